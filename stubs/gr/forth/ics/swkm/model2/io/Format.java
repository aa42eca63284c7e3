// Stand-in for the SWKM library, which no registry serves: the RDF syntaxes, as Jena names them.
package gr.forth.ics.swkm.model2.io;

import org.apache.jena.riot.Lang;

public enum Format {
	RDFXML(Lang.RDFXML);

	final Lang lang;

	Format(Lang lang) {
		this.lang = lang;
	}
}
