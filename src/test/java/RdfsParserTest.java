/*
 * Checks that validateRdfs returns false for the configured schemas and true once a schema is
 * added whose class subclasses an undeclared one.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class RdfsParserTest {

	@Test
	public void shippedSchemasPassAndAnUndeclaredClassIsReported() throws Exception {
		// As the start builds it: reads ./Paths.txt and ends the program if the schemas fail.
		RdfsParser parser = new RdfsParser();
		assertFalse(parser.validateRdfs());

		File bad = File.createTempFile("bad", ".rdfs");
		bad.deleteOnExit();
		Files.writeString(bad.toPath(), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\">\n"
			+ "<rdfs:Class rdf:about=\"X1_Thing\"><rdfs:subClassOf rdf:resource=\"X2_Undeclared\"/></rdfs:Class>\n"
			+ "</rdf:RDF>\n");
		// The file, uri and namespace are appended together so the three lists keep the same
		// length.
		parser.filerdfs.add(bad.getPath());
		parser.uri.add("http://example.org/x/");
		parser.namespace.add("x");
		assertTrue(parser.validateRdfs());
	}
}
