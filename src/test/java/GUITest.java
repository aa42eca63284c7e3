/*
 * Drives the GUI's Swing fields and convert button directly, then checks the .rdf files it writes
 * and the status messages it shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

// Needs a display: run under xvfb-run.
public class GUITest {

	/**
	 * With no names, this returns an empty folder for use as the output folder.
	 */
	static File folder(String... names) throws Exception {
		File dir = Files.createTempDirectory("gui").toFile();
		for (String name : names)
			Files.writeString(new File(dir, name).toPath(), "<records><E1><Identifier>" + name
				+ "</Identifier><in_class>E21 Person</in_class></E1></records>");
		return dir;
	}

	static void type(javax.swing.JTextField field, String text) {
		field.setText(text);
		// Fires the field's action listeners as pressing Enter would, so the GUI takes in the
		// typed value.
		field.postActionEvent();
	}

	@Test
	public void convertsTypedFoldersIntoThemselves() throws Exception {
		GUI gui = new GUI();
		gui.convert.doClick();
		assertEquals("Select input folder please!", gui.statusText.getText());

		File a = folder("one.xml", "two.xml");
		type(gui.inputFolder, a.getPath());
		gui.convert.doClick();
		assertTrue(new File(a, "one.rdf").exists() && new File(a, "two.rdf").exists());
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of success messages, one for each converted file.
		assertEquals(2, gui.statusText.getText().split("Conversion completed successfully", -1).length - 1);

		File b = folder("three.xml");
		type(gui.inputFolder, b.getPath());
		gui.convert.doClick();
		assertTrue(new File(b, "three.rdf").exists());
	}

	@Test
	public void convertsATypedFileIntoTheTypedOutputFolder() throws Exception {
		GUI gui = new GUI();
		File in = folder("four.xml");
		File out = folder();
		type(gui.inputFolder, new File(in, "four.xml").getPath());
		type(gui.outputFolder, out.getPath());
		gui.convert.doClick();
		assertTrue(new File(out, "four.rdf").exists());
	}
}
