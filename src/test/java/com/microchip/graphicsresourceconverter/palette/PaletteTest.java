package com.microchip.graphicsresourceconverter.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.microchip.graphicsresourceconverter.TestFiles;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PaletteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final ProjectGfxControllerType BPP16 = ProjectGfxControllerType.BitsPerPixel_16;

	@Test
	public void gimpPaletteReadsBack() throws Exception {
		File file = folder.newFile("colors.gpl");
		Files.write(file.toPath(), ("GIMP Palette\nName: test\nColumns: 2\n# comment\n\n"
				+ "255   0   0\tRED\n  0 255   0\n  0   0 255 DARK_BLUE\n").getBytes(StandardCharsets.UTF_8));

		Palette palette = new Palette(file, BPP16);
		assertEquals(6, palette.getResourceSize());
		assertEquals("3 Colors", palette.getDescription());
		assertEquals(0xF80000, palette.getColor(0));
		assertEquals(0x00FC00, palette.getColor(1));
		assertEquals(0x0000F8, palette.getColor(2));
		assertEquals("RED", palette.getColorComment(0));
		assertEquals("", palette.getColorComment(1));
		assertEquals("DARK_BLUE", palette.getColorComment(2));

		Files.write(file.toPath(), "not a palette\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(-1, new ResourcePaletteIdentifier(file, "p", "").getSize(BPP16));
	}

	@Test
	public void paletteCreatedFromBitmapsIsLinkedToEach() throws Exception {
		int[] colors = TestFiles.colors(16);
		ResourceList list = new ResourceList();
		ResourceBitmapIdentifier two = new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("two.bmp"), 1, 8, 2, colors[0], colors[1]), "two", "");
		ResourceBitmapIdentifier sixteen = new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("sixteen.bmp"), 4, 8, 2, colors), "sixteen", "");
		list.add(two);
		list.add(sixteen);

		File gpl = folder.newFile("made.gpl");
		Palette.createPalette(gpl, "made", list, BPP16);
		Palette made = new Palette(gpl, BPP16);
		assertEquals(16, made.getNumberofColors());
		assertEquals(colors[15] & 0xF8FCF8, made.getColor(15));

		ResourcePaletteIdentifier paletteId = new ResourcePaletteIdentifier(gpl, "made", "");
		list.add(paletteId);
		Palette.createPaletteIds(list);
		Palette.linkBitmapsAndPalette(list, BPP16);
		assertSame(paletteId, two.getPaletteResource());
		assertSame(paletteId, sixteen.getPaletteResource());
		// linked to a 16-colour palette, both bitmaps are stored at 4 bits per pixel
		assertEquals(4 * 2 + 2, two.getSize(BPP16));
	}

	@Test
	public void paletteCreatedFromBitmapsWithShortTablesHoldsTheirColors() throws Exception {
		int[] colors = TestFiles.colors(25);
		ResourceList list = new ResourceList();
		list.add(new ResourceBitmapIdentifier(tableBitmap(folder.newFile("twenty.bmp"), 8, 12, 6,
				Arrays.copyOfRange(colors, 0, 20)), "twenty", ""));
		list.add(new ResourceBitmapIdentifier(tableBitmap(folder.newFile("five.bmp"), 4, 7, 3,
				Arrays.copyOfRange(colors, 20, 25)), "five", ""));
		list.add(new ResourceBitmapIdentifier(
				TestFiles.bitmap(folder.newFile("mono.bmp"), 1, 9, 4, 0x000000, 0xFFFFFF), "mono", ""));

		File gpl = folder.newFile("made.gpl");
		Palette.createPalette(gpl, "made", list, BPP16);
		Palette made = new Palette(gpl, BPP16);
		assertEquals(27, made.getNumberofColors());
		Set<Integer> madeColors = new HashSet<Integer>();
		for (int i = 0; i < made.getNumberofColors(); i++)
			madeColors.add(made.getColor(i));
		for (int color : colors)
			assertTrue(madeColors.contains(color & 0xF8FCF8));
		assertTrue(madeColors.contains(0xF8FCF8));
	}

	/**
	 * A bitmap whose colour table holds just the given colours (0xRRGGBB), with biClrUsed set to
	 * their number, and all pixels 0.
	 */
	private static File tableBitmap(File file, int bits, int width, int height, int... table) throws IOException {
		int rowSize = (width * bits + 31) / 32 * 4;
		int dataOffset = 14 + 40 + 4 * table.length;
		ByteBuffer bmp = ByteBuffer.allocate(dataOffset + rowSize * height).order(ByteOrder.LITTLE_ENDIAN);
		bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(dataOffset);
		bmp.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) bits).putInt(0)
				.putInt(rowSize * height).putInt(0).putInt(0).putInt(table.length).putInt(0);
		for (int color : table)
			bmp.putInt(color);
		Files.write(file.toPath(), bmp.array());
		return file;
	}
}
