/*
 * Tests Convertor.convert end to end: each test writes XML records into a temporary folder,
 * converts one named file, and then parses the resulting .rdf file with Jena to check its types,
 * labels and properties. convert returns false after a normal conversion and after a malformed
 * file, and true for a record with an unknown class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFParser;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.junit.Test;

public class ConvertorTest {

	static final String CRM = "http://www.cidoc-crm.org/cidoc-crm/";

	/**
	 * Builds one E1 record with Identifier and in_class children first, followed by the given
	 * inner XML, which is inserted without escaping.
	 */
	static String entity(String id, String cls, String inner) {
		return "<E1><Identifier>" + id + "</Identifier><in_class>" + cls + "</in_class>" + inner + "</E1>";
	}

	/**
	 * Returns the folder, not the file, because convert takes the folder and the file name as
	 * separate arguments.
	 */
	static File write(File dir, String name, String records) throws Exception {
		Files.writeString(new File(dir, name).toPath(), "<records>\n" + records + "\n</records>\n");
		return dir;
	}

	static Model read(File out, String name) {
		return RDFParser.source(new File(out, name).toPath()).lang(Lang.RDFXML).toModel();
	}

	/**
	 * next() throws when no subject has this English-tagged label, which fails the test.
	 */
	static Resource labelled(Model m, String label) {
		return m.listSubjectsWithProperty(RDFS.label, m.createLiteral(label, "en")).next();
	}

	/**
	 * Works only where /proc/self/fd exists: each entry there links to a file this process holds
	 * open, and canonicalising resolves that link for the comparison.
	 */
	static boolean isOpen(File f) throws Exception {
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalFile().equals(f.getCanonicalFile()))
				return true;
		return false;
	}

	@Test
	public void writesTheRdfFileUnderTheInputName() throws Exception {
		new Convertor();
		File in = write(Files.createTempDirectory("in").toFile(), "my_xml.xml", entity("Cervantes", "E21 Person",
			"<P3_has_note><String>Novelist</String></P3_has_note>"
			+ "<P14i_performed><Identifier>Writing</Identifier><in_class>F28 Expression Creation</in_class></P14i_performed>"));
		File out = Files.createTempDirectory("out").toFile();

		// The output name is the input name with .xml replaced by .rdf.
		assertFalse(Convertor.convert("my_xml.xml", in.getPath(), out.getPath()));
		assertFalse(isOpen(new File(out, "my_xml.rdf")));
		Model m = read(out, "my_xml.rdf");
		Resource person = labelled(m, "Cervantes");
		Resource writing = labelled(m, "Writing");
		assertTrue(person.hasProperty(RDF.type, m.createResource(CRM + "E21_Person")));
		assertTrue(writing.hasProperty(RDF.type, m.createResource("http://iflastandards.info/ns/fr/frbr/frbroo/F28_Expression_Creation")));
		assertTrue(person.hasProperty(m.createProperty(CRM + "P14i_performed"), writing));
		assertEquals("Novelist", person.getProperty(m.createProperty(CRM + "P3_has_note")).getString().trim());
	}

	@Test
	public void escapesMarkupInLabelsAndText() throws Exception {
		new Convertor();
		// The entities are decoded on input, so the label and note hold a raw ampersand and angle
		// bracket that the RDF/XML output must escape for it to parse.
		File in = write(Files.createTempDirectory("in").toFile(), "amp.xml", entity("Tom \"Fish\" &amp; Chips", "E21 Person",
			"<P3_has_note><String>Salt &amp; vinegar &lt;3</String></P3_has_note>"));
		assertFalse(Convertor.convert("amp.xml", in.getPath(), in.getPath()));
		Model m = read(in, "amp.rdf");
		assertEquals("Salt & vinegar <3", labelled(m, "Tom \"Fish\" & Chips").getProperty(m.createProperty(CRM + "P3_has_note")).getString().trim());
	}

	@Test
	public void takesAClassBeforeTheIdentifierAndEmptyElements() throws Exception {
		new Convertor();
		File in = write(Files.createTempDirectory("in").toFile(), "compact.xml",
			"<E21_Person><in_class>E21 Person</in_class><Identifier>Compact</Identifier><P3_has_note/></E21_Person>");
		assertFalse(Convertor.convert("compact.xml", in.getPath(), in.getPath()));
		Model m = read(in, "compact.rdf");
		assertTrue(labelled(m, "Compact").hasProperty(RDF.type, m.createResource(CRM + "E21_Person")));
	}

	@Test
	public void reusesUuidsAndKeepsAddresses() throws Exception {
		new Convertor();
		File in = Files.createTempDirectory("in").toFile();
		write(in, "a.xml", entity("Shared", "E21 Person", ""));
		write(in, "b.xml", entity("Shared", "E21 Person", "") + entity("http://example.org/p", "E21 Person", ""));

		assertFalse(Convertor.convert("a.xml", in.getPath(), in.getPath()));
		assertFalse(Convertor.convert("b.xml", in.getPath(), in.getPath()));
		// The same identifier converted in two calls gets the same uuid: URI, so the mapping lasts
		// beyond a single convert call.
		String uuid = labelled(read(in, "a.rdf"), "Shared").getURI();
		assertTrue(uuid.startsWith("uuid:"));
		Model b = read(in, "b.rdf");
		assertEquals(uuid, labelled(b, "Shared").getURI());
		// An identifier that is already an http address is used as the resource's URI unchanged.
		assertTrue(b.contains(b.createResource("http://example.org/p"), RDF.type, b.createResource(CRM + "E21_Person")));
	}

	@Test
	public void reportsUndeclaredClassesAndSkipsMalformedFiles() throws Exception {
		new Convertor();
		File in = write(Files.createTempDirectory("in").toFile(), "bad.xml", "<E1><unclosed></E1>");
		assertFalse(Convertor.convert("bad.xml", in.getPath(), in.getPath()));
		// No .rdf file is written for XML that fails to parse.
		assertFalse(new File(in, "bad.rdf").exists());

		write(in, "odd.xml", entity("Odd", "E999 Unknown", ""));
		assertTrue(Convertor.convert("odd.xml", in.getPath(), in.getPath()));
	}
}
