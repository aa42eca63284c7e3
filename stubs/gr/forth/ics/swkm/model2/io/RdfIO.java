// Stand-in for the SWKM library, which no registry serves: reads RDF files with Apache Jena.
package gr.forth.ics.swkm.model2.io;

import gr.forth.ics.swkm.model2.Model;

import java.io.File;
import java.io.IOException;

import org.apache.jena.riot.RDFParser;
import org.apache.jena.riot.RiotException;

public class RdfIO {

	private final File file;
	private final Format format;
	private String base;

	private RdfIO(File file, Format format) {
		this.file = file;
		this.format = format;
	}

	public static RdfIO read(File file, Format format) {
		return new RdfIO(file, format);
	}

	/**
	 * Relative names are resolved against base, which may be a uri or a plain file path.
	 */
	public RdfIO withBase(String base) {
		this.base = base.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? base : new File(base).toURI().toString();
		return this;
	}

	/**
	 * Adds the file's triples to the model; a file that can't be read or parsed is thrown as an
	 * IOException.
	 */
	public void into(Model model) throws IOException {
		try {
			RDFParser.source(file.toPath()).lang(format.lang).base(base).parse(model.jena);
		} catch (RiotException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}
}
