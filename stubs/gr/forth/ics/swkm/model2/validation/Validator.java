// Stand-in for the SWKM library, which no registry serves: checks a Model's names with Apache Jena.
package gr.forth.ics.swkm.model2.validation;

import gr.forth.ics.swkm.model2.Model;

import java.util.HashSet;
import java.util.Set;

import org.apache.jena.rdf.model.InfModel;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;

public class Validator {

	public static Validator defaultValidator() {
		return new Validator();
	}

	/**
	 * Errors: each class or property that the triples read use but no file read declares, once
	 * each. Warnings: each subject that has no class but rdfs:Resource, inferred ones included.
	 */
	public void validate(Model model, ValidationHandler handler) {
		org.apache.jena.rdf.model.Model read = model.jena instanceof InfModel ? ((InfModel) model.jena).getRawModel() : model.jena;
		Set<RDFNode> reported = new HashSet<RDFNode>();
		for (Statement s : read.listStatements().toList()) {
			Property p = s.getPredicate();
			check(read, p, RDF.Property, s.getSubject(), handler, reported);
			if (p.equals(RDF.type) || p.equals(RDFS.subClassOf) || p.equals(RDFS.domain) || p.equals(RDFS.range))
				check(read, s.getObject(), RDFS.Class, s.getSubject(), handler, reported);
			else if (p.equals(RDFS.subPropertyOf))
				check(read, s.getObject(), RDF.Property, s.getSubject(), handler, reported);
		}
		for (Resource r : read.listSubjects().toList()) {
			if (!model.jena.listObjectsOfProperty(r, RDF.type).filterDrop(RDFS.Resource::equals).hasNext())
				handler.handleWarning(new ValidationProblem(r + " has no class"));
		}
	}

	private static void check(org.apache.jena.rdf.model.Model read, RDFNode name, Resource kind, Resource user, ValidationHandler handler, Set<RDFNode> reported) {
		String uri = name.isURIResource() ? name.asResource().getURI() : "";
		boolean declared = uri.startsWith(RDF.uri) || uri.startsWith(RDFS.uri) || (name.isResource() && read.contains(name.asResource(), RDF.type, kind));
		if (!declared && reported.add(name))
			handler.handleError(new ValidationProblem(name + ", used by " + user + ", is not declared as " + kind.getLocalName()));
	}
}
