/*
 * Loads an XML project that names every resource kind, running it through the command-line entry
 * point, and checks the generated source and reference files. project() writes the input files
 * into the temporary folder and returns the XML text, with paths relative to the working
 * directory. writeProject puts that XML in the working directory itself. The second test points
 * the binary resource at a file that does not exist, then checks the printed message and that no
 * output appears.
 */
package com.microchip.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.TestFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectLoadTest {

	// inside the working directory, so that the project can be named without a folder
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File(System.getProperty("user.dir")));

	private String project(String binaryPath) throws Exception {
		// The folder's name plus a slash is the path prefix from the working directory, against
		// which the project's paths are read.
		String res = folder.getRoot().getName() + "/";
		File ttf = TestFiles.trueTypeFile();
		// Six files are written here, and the missing-file test counts on that number.
		TestFiles.bitmap(new File(folder.getRoot(), "pic.bmp"), 8, 6, 4, TestFiles.colors(256));
		TestFiles.jpeg(new File(folder.getRoot(), "photo.jpg"), 8, 8);
		Files.copy(ttf.toPath(), new File(folder.getRoot(), "font.ttf").toPath());
		Files.write(new File(folder.getRoot(), "filter.txt").toPath(), "Hello//hello\n".getBytes(StandardCharsets.UTF_8));
		// A two-colour GIMP palette with named colours.
		Files.write(new File(folder.getRoot(), "pal.gpl").toPath(), "GIMP Palette\n0 0 0 BLACK\n255 255 255 WHITE\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder.getRoot(), "data.bin").toPath(), new byte[] { 9, 8, 7 });
		// first_character is decimal and last_character is hex, so both number forms must be read;
		// only binaryPath varies between tests.
		return "<?xml version=\"1.0\"?>\n<Graphics_Resource_Converter>\n"
				+ "<Configuration><compiler>C30</compiler><format>CArray</format><major>4</major><minor>1</minor>"
				+ "<graphics_module>true</graphics_module><graphics_model>16 bpp</graphics_model></Configuration>\n"
				+ "<Bitmaps><Bitmap_Resource><label>pic</label><path>" + res + "pic.bmp</path><compression>RLE</compression></Bitmap_Resource></Bitmaps>\n"
				+ "<JPEGs><JPEG_Resource><label>photo</label><path>" + res + "photo.jpg</path></JPEG_Resource></JPEGs>\n"
				+ "<Fonts><Font_Resource><label>sans</label><name>SansSerif</name><size>12</size><height>15</height>"
				+ "<first_character>32</first_character><last_character>0x7E</last_character></Font_Resource></Fonts>\n"
				+ "<Font_Files><Font_File_Resource><label>dejavu</label><path>" + res + "font.ttf</path><name>DejaVu Sans</name>"
				+ "<size>14</size><height>17</height><font_filter>" + res + "filter.txt</font_filter></Font_File_Resource></Font_Files>\n"
				+ "<Palette><Palette_Resource><label>pal</label><path>" + res + "pal.gpl</path></Palette_Resource></Palette>\n"
				+ "<Binary_Files><Binary_Resource><label>blob</label><path>" + res + binaryPath + "</path></Binary_Resource></Binary_Files>\n"
				+ "</Graphics_Resource_Converter>\n";
	}

	private File writeProject(String text) throws Exception {
		// Placed in the working directory and named after the folder, so -XML can take a bare
		// name; deleteOnExit backs up the delete in each test's finally block.
		File project = new File(folder.getRoot().getName() + ".xml");
		project.deleteOnExit();
		Files.write(project.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return project;
	}

	@Test
	public void projectNamedWithoutFolderConvertsEveryResource() throws Exception {
		File project = writeProject(project("data.bin"));
		File output = new File(folder.getRoot(), "out.c");
		try {
			GraphicsResourceConverterApp.main(new String[] { "-XML", project.getName(), "-O", output.getPath() });
		} finally {
			project.delete();
		}

		String source = new String(Files.readAllBytes(output.toPath()), StandardCharsets.ISO_8859_1);
		String reference = new String(Files.readAllBytes(new File(folder.getRoot(), "out_reference.c").toPath()), StandardCharsets.ISO_8859_1);
		for (String label : new String[] { "pic", "photo", "sans", "dejavu", "blob" }) {
			// Each label must appear in the source as __label: after a CRLF, and in the reference
			// as a GFX_RESOURCE_HDR.
			assertTrue(label, source.contains("\r\n__" + label + ":"));
			assertTrue(label, reference.contains("const GFX_RESOURCE_HDR " + label + " ="));
		}
		// The palette's data is written under __palData.
		assertTrue(source.contains("\r\n__palData:"));
		// The RLE compression element reaches the reference.
		assertTrue(reference.contains("GFX_RESOURCE_COMP_RLE"));
		// The filter file's named phrase is emitted as an array.
		assertTrue(reference.contains("const uint16_t hello[] ="));
	}

	@Test
	public void missingFileIsReportedAndNothingWritten() throws Exception {
		File project = writeProject(project("missing.bin"));
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures the console so the message can be checked; finally restores it even if the
		// conversion throws.
		System.setOut(new PrintStream(printed, true));
		try {
			GraphicsResourceConverterApp.main(new String[] { "-XML", project.getName(), "-O", new File(folder.getRoot(), "out.c").getPath() });
		} finally {
			System.setOut(console);
			project.delete();
		}
		assertTrue(printed.toString().contains("Unable to load the current project due to non-existent file."));
		// Only the six inputs remain, so no output file was written.
		assertEquals(6, folder.getRoot().list().length);
	}
}
