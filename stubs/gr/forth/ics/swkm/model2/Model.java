// Stand-in for the SWKM library, which no registry serves: a model held in Apache Jena.
package gr.forth.ics.swkm.model2;

/**
 * The Jena model that files are read into; with type inference it is an RDFS inference model
 * over the triples read.
 */
public class Model {

	public final org.apache.jena.rdf.model.Model jena;

	Model(org.apache.jena.rdf.model.Model jena) {
		this.jena = jena;
	}
}
