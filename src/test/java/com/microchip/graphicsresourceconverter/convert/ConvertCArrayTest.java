/*
 * Feeds ConvertCArray resource lists built from generated files and checks the three files it
 * writes beside the output: the .c source with a label line for each resource, the .h with extern
 * declarations and the _reference.c with a header structure for each. The expected compressed
 * sizes come from calling the RLE and IPU compressors directly, so the tests check that those
 * sizes reach the output files rather than fixing exact values. The other tests check that a
 * palette needs colours and that a damaged bitmap makes conversion throw.
 */
package com.microchip.graphicsresourceconverter.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.microchip.graphicsresourceconverter.TestFiles;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteCArray;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertCArrayTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final ProjectGfxControllerType BPP16 = ProjectGfxControllerType.BitsPerPixel_16;
	private static final ProjectBitmapPaddingType PAD = ProjectBitmapPaddingType.PADDING;

	private static String read(File file) throws Exception {
		// ISO_8859_1 maps each byte to one char, so any bytes read back without loss.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void writesEachResourceUnderItsLabel() throws Exception {
		ResourceList list = new ResourceList();
		list.add(new ResourceBitmapIdentifier(TestFiles.bitmap(folder.newFile("logo.bmp"), 4, 10, 3, TestFiles.colors(16)), "logo", "d"));
		list.add(new ResourceJPEGIdentifier(TestFiles.jpeg(folder.newFile("photo.jpg"), 8, 8), "photo", "d"));
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		// A font resource from the platform sans-serif at 12 points, characters A to D at 1 bit
		// per pixel, with its metrics taken from the graphics of a 1x1 image.
		list.add(new ResourceFontInstalledIdentifier("sans", "d", font,
				new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font),
				new FontFilter('A', 'D'), false, ResourceFontBPP.BitsPerPixel_1));
		File blob = folder.newFile("blob.bin");
		Files.write(blob.toPath(), new byte[] { 1, 2, 3 });
		list.add(new ResourceBinaryIdentifier(blob, "blob", "d"));

		File output = new File(folder.getRoot(), "res.c");
		// The .h and _reference.c names are derived from res.c, and a default ProjectConfiguration
		// is used.
		new ConvertCArray(output, list, new ProjectConfiguration()).createResourceOutput();

		String source = read(output);
		String header = read(new File(folder.getRoot(), "res.h"));
		String reference = read(new File(folder.getRoot(), "res_reference.c"));
		for (String label : new String[] { "logo", "photo", "sans", "blob" }) {
			assertTrue(label, source.contains("\r\n__" + label + ":"));
			assertTrue(label, header.contains("extern const GFX_RESOURCE_HDR " + label + ";"));
			assertTrue(label, reference.contains("const GFX_RESOURCE_HDR " + label + " ="));
			// Each reference entry ends by pointing at the label's data, __label.
			assertTrue(label, reference.contains("*) __" + label + "    }"));
		}
		// The binary's three bytes are written as one .byte line.
		assertTrue(source.contains(".byte 0x01, 0x02, 0x03\r\n"));
	}

	@Test
	public void compressedBitmapsWriteTheirSizes() throws Exception {
		ResourceList list = new ResourceList();
		ResourceIdentifier rle = new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("rle.bmp"), 8, 40, 4, TestFiles.colors(256)), "rle", "d");
		rle.setCompressionType(GraphicsCompressionType.RLE);
		// random colours do not shrink
		BufferedImage noise = new BufferedImage(16, 16, BufferedImage.TYPE_3BYTE_BGR);
		// A fixed seed gives the same noise on every run.
		Random random = new Random(1);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				noise.setRGB(x, y, random.nextInt());
		File noiseFile = folder.newFile("noise.bmp");
		ImageIO.write(noise, "bmp", noiseFile);
		ResourceIdentifier ipu = new ResourceBitmapIdentifier(noiseFile, "ipu", "d");
		ipu.setCompressionType(GraphicsCompressionType.IPU);
		list.add(rle);
		list.add(ipu);

		File output = new File(folder.getRoot(), "packed.c");
		new ConvertCArray(output, list, new ProjectConfiguration()).createResourceOutput();
		String reference = read(new File(folder.getRoot(), "packed_reference.c"));

		// The RLE size in the reference file is the compressed pixels plus 6 plus the bitmap's
		// palette size.
		int rleSize = ResourceCompressionRLE.compressBuffer(rle, BPP16).length + 6
				+ new Bitmap(rle.getFile(), BPP16, PAD).getColorPaletteSize();
		assertTrue(reference.contains(String.format("    %-24s// compressed size", rleSize + ",")));

		byte[] compressed = ResourceCompressionIPU.compressBuffer(ipu, list, BPP16, PAD);
		assertTrue(reference.contains(String.format("    %-24s// compressed size", compressed.length + ",")));
		// The source rounds an odd size up to even for the buffer check: 101 bytes gives 102.
		assertTrue(read(output).contains(String.format("(GFX_COMPRESSED_BUFFER_SIZE < %d)", compressed.length + (compressed.length & 1))));

		// the deflated data inflates back to the bitmap data, padded to a multiple of four
		byte[] data = ConvertBinary.getDataBuffer(ipu, list, BPP16, PAD);
		// nowrap true reads raw deflate data, with no zlib header or checksum.
		Inflater inflater = new Inflater(true);
		inflater.setInput(compressed);
		byte[] inflated = new byte[data.length + 4];
		// inflate must fill the whole buffer, so the bitmap data is followed by exactly four more
		// bytes.
		assertTrue(inflater.inflate(inflated) == data.length + 4);
		assertArrayEquals(data, Arrays.copyOf(inflated, data.length));
	}

	@Test
	public void rleBitmapStartsWithItsHeader() throws Exception {
		ResourceList list = new ResourceList();
		ResourceIdentifier rle = new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("small.bmp"), 4, 3, 2, TestFiles.colors(16)), "small", "d");
		rle.setCompressionType(GraphicsCompressionType.RLE);
		list.add(rle);

		File output = new File(folder.getRoot(), "small.c");
		new ConvertCArray(output, list, new ProjectConfiguration()).createResourceOutput();
		// The expected text is built from a header of 4 bits per pixel and 3x2 pixels, so the RLE
		// output must start the label with that header's structure and array text.
		ResourceBitmapHeader header = new ResourceBitmapHeader((byte) 0, (byte) 4, (short) 3, (short) 2);
		assertTrue(read(output).contains("__small:     // for XC32\r\n" + header.getStructureHeader() + header.getC30ArrayStructure()));
	}

	@Test(expected = IOException.class)
	public void paletteWithoutColorsFails() throws Exception {
		// A 24-bit bitmap has no colour table, so writing a palette from it throws IOException.
		File palette = TestFiles.bitmap(folder.newFile("true.bmp"), 24, 2, 2);
		try (FileOutputStream output = new FileOutputStream(new File(folder.getRoot(), "pal.c"))) {
			new ResourcePaletteCArray(new ResourcePaletteIdentifier(palette, "pal", "d"), BPP16).writePaletteArray(output);
		}
	}

	@Test
	public void aBitmapThatFailsReachesTheCaller() throws Exception {
		File cut = TestFiles.bitmap(folder.newFile("cut.bmp"), 4, 10, 3, TestFiles.colors(16));
		// Cut to its first 60 bytes, which is too short to hold even its 16-entry palette at 4
		// bytes an entry, let alone the pixels.
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(cut.toPath()), 60));
		ResourceList list = new ResourceList();
		list.add(new ResourceBitmapIdentifier(cut, "cut", "d"));
		try {
			// Any exception passes; only a normal return reaches fail.
			new ConvertCArray(new File(folder.getRoot(), "cut.c"), list, new ProjectConfiguration()).createResourceOutput();
			fail();
		} catch (Exception expected) {
		}
	}
}
