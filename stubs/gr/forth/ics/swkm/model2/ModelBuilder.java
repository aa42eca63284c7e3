// Stand-in for the SWKM library, which no registry serves: builds a Model backed by Apache Jena.
package gr.forth.ics.swkm.model2;

import org.apache.jena.rdf.model.ModelFactory;

public class ModelBuilder {

	private boolean typeInference;

	public static ModelBuilder newSparse() {
		return new ModelBuilder();
	}

	/**
	 * Classes are then derived from rdfs:domain, rdfs:range and rdfs:subClassOf.
	 */
	public ModelBuilder withTypeInference() {
		typeInference = true;
		return this;
	}

	public Model build() {
		org.apache.jena.rdf.model.Model read = ModelFactory.createDefaultModel();
		return new Model(typeInference ? ModelFactory.createRDFSModel(read) : read);
	}
}
