/*
 * Runs the application's main with command-line switches against files in a temporary folder and
 * checks the C source, header and reference files it writes. Entries separated by a lone ";" are
 * converted separately, each to its own outputs. A switch that is unknown, lacks its value or is
 * missing makes main print the help and write nothing.
 */
package com.microchip.graphicsresourceconverter.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

public class CommandLineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(path(name)).toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void bitmapToCSource() throws Exception {
		// The dash in the file name becomes an underscore in the label, my_logo.
		TestFiles.bitmap(new File(path("my-logo.bmp")), 4, 10, 3, TestFiles.colors(16));
		GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", path("my-logo.bmp"), "-O", path("out.c"), "-F", "C" });

		assertTrue(read("out.c").contains("\r\n__my_logo:"));
		assertTrue(read("out.h").contains("#define my_logo_WIDTH     (10)"));
		assertTrue(read("out_reference.c").contains("const GFX_RESOURCE_HDR my_logo ="));

		// an output named without an extension, in a folder whose name has a dot
		new File(path("d.x")).mkdir();
		GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", path("my-logo.bmp"), "-O", path("d.x/res"), "-F", "B" });
		assertTrue(read("d.x/res.h").contains("#define my_logo_WIDTH     (10)"));
		assertTrue(read("d.x/res_reference.c").contains("const GFX_RESOURCE_HDR my_logo ="));
		assertTrue(new File(path("d.x/res_reference.bin")).isFile());
	}

	@Test
	public void entriesSplitBySemicolonWriteOutputsEach() throws Exception {
		TestFiles.jpeg(new File(path("photo.jpeg")), 8, 6);
		TestFiles.bitmap(new File(path("pic.bmp")), 8, 4, 4, TestFiles.colors(256));
		// -X gives the first entry the label shot in place of its file name; -P RLE marks the
		// second entry's compression, seen in its reference file.
		GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", path("photo.jpeg"), "-X", "shot", "-O", path("a.c"),
				";", "-T", "I", "-I", path("pic.bmp"), "-P", "RLE", "-O", path("b.c") });

		assertTrue(read("a.c").contains("\r\n__shot:"));
		assertTrue(read("a.h").contains("#define shot_HEIGHT    (6)"));
		assertTrue(read("b.c").contains("\r\n__pic:"));
		assertTrue(read("b_reference.c").contains("GFX_RESOURCE_COMP_RLE"));
		// Each output holds only its own entry.
		assertFalse(read("a.c").contains("pic"));
	}

	@Test
	public void fontsToCSource() throws Exception {
		// Glyphs for A, B and C, of widths 5, 9 and 3 at height 8, with their bitmaps from offset
		// 200.
		File fnt = TestFiles.fnt(new File(path("raster.fnt")), 8, 'A', 200, 5, 9, 3);
		// Three font entries: an installed SansSerif at size 12 over characters 32 to 126, the
		// TrueType file with its range given in hex, and the raster FNT with its range in decimal.
		GraphicsResourceConverterApp.main(new String[] { "-T", "F", "-U", "I", "-N", "SansSerif", "-Z", "12", "-S", "32", "-E", "126",
				"-O", path("installed.c"), ";", "-T", "F", "-U", "T", "-I", TestFiles.trueTypeFile().getPath(), "-D", "-FAA", "-S", "0x41", "-E", "0x43",
				"-O", path("ttf.c"), ";", "-T", "F", "-U", "R", "-I", fnt.getPath(), "-S", "65", "-E", "67", "-O", path("fnt.c") });

		String installed = read("installed.c");
		assertTrue(installed.contains("\r\n__SansSerif_12:"));
		assertTrue(installed.contains(" * Character - 126\r\n"));
		assertTrue(read("ttf.c").contains("\r\n__DejaVuSans:"));
		assertTrue(read("ttf.c").contains("2 bits per pixel"));
		assertTrue(read("fnt.c").contains("\r\n__raster:"));
		assertTrue(read("fnt.h").contains("#define raster_SIZE    (52)"));
	}

	@Test
	public void badSwitchPrintsHelpAndConvertsNothing() throws Exception {
		TestFiles.bitmap(new File(path("pic.bmp")), 24, 4, 4);
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The first call pairs a good entry with one holding an unknown switch; the second
			// gives -O no value, and the third leaves -O out.
			GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", path("pic.bmp"), "-O", path("good.c"), ";",
					"-T", "I", "-Q", path("pic.bmp"), "-O", path("bad.c") });
			GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", path("pic.bmp"), "-O" });
			GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", path("pic.bmp") });
		} finally {
			System.setOut(console);
		}
		String help = printed.toString();
		// Each of the three calls prints the help once.
		assertEquals(3, help.split("Command Help Menu", -1).length - 1);
		assertTrue(help.contains("Unknown switch -Q"));
		assertTrue(help.contains("The switch -O needs a value"));
		assertTrue(help.contains("The switch -O is missing"));
		// Only pic.bmp remains, so none of the calls wrote anything, good.c included.
		assertEquals(1, folder.getRoot().list().length);
	}
}
