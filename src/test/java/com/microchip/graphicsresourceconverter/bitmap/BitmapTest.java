/*
 * Builds small bitmaps with TestFiles and checks how Bitmap sizes, describes and lays out their
 * pixels for 16 and 24 bpp controllers and for padded or packed rows, then checks that JPEG reads
 * its size from the file. Every bitmap here is 10x3, with a full palette at 1, 4 or 8 bits and
 * none at 24.
 */
package com.microchip.graphicsresourceconverter.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.microchip.graphicsresourceconverter.TestFiles;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BitmapTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final ProjectGfxControllerType BPP16 = ProjectGfxControllerType.BitsPerPixel_16;
	private static final ProjectGfxControllerType BPP24 = ProjectGfxControllerType.BitsPerPixel_24;
	private static final ProjectBitmapPaddingType PAD = ProjectBitmapPaddingType.PADDING;

	private Bitmap read(int bits, ProjectGfxControllerType gfx, ProjectBitmapPaddingType padding) throws Exception {
		// 1 << bits gives 2, 16 or 256 palette entries; at 24 bits colors(0) gives an empty
		// palette, which bitmap does not use.
		File file = TestFiles.bitmap(folder.newFile(), bits, 10, 3, TestFiles.colors(bits == 24 ? 0 : 1 << bits));
		return new Bitmap(file, gfx, padding);
	}

	@Test
	public void descriptionAndSizeByDepth() throws Exception {
		// palette entries * pixel size + row bytes * height
		assertEquals(2 * 2 + 2 * 3, read(1, BPP16, PAD).getResourceSize());
		// 1-bit rows need 10 bits, rounded up to 2 bytes; on a 24 bpp controller each palette
		// entry takes 4 bytes.
		assertEquals(2 * 4 + 2 * 3, read(1, BPP24, PAD).getResourceSize());
		assertEquals(16 * 2 + 5 * 3, read(4, BPP16, PAD).getResourceSize());
		assertEquals(256 * 2 + 10 * 3, read(8, BPP16, PAD).getResourceSize());
		// 24-bit images carry no palette, so only their pixels count, at 2 or 4 bytes each.
		assertEquals(10 * 2 * 3, read(24, BPP16, PAD).getResourceSize());
		assertEquals(10 * 4 * 3, read(24, BPP24, PAD).getResourceSize());

		assertEquals("10x3 pixels, 4-bits per pixel", read(4, BPP16, PAD).getDescription());
		// For 24-bit files the description gives the controller's depth, not the file's.
		assertEquals("10x3 pixels, 16-bits per pixel", read(24, BPP16, PAD).getDescription());
		assertEquals("10x3 pixels, 24-bits per pixel", read(24, BPP24, PAD).getDescription());
	}

	@Test
	public void trueColourPixelsKeepTheirChannels() throws Exception {
		byte[] body = new byte[60];
		// 60 = 10 pixels * 2 bytes * 3 rows.
		read(24, BPP16, PAD).getBody(body);
		// red 0xF800, then blue 0x001F, low byte first
		assertArrayEquals(new byte[] { 0x00, (byte) 0xF8, 0x1F, 0x00 }, new byte[] { body[0], body[1], body[2], body[3] });

		body = new byte[120];
		// 120 = 10 pixels * 4 bytes * 3 rows.
		read(24, BPP24, PAD).getBody(body);
		// blue, green, red, 0
		assertArrayEquals(new byte[] { 0, 0, (byte) 0xFF, 0, (byte) 0xFF, 0, 0, 0 },
				new byte[] { body[0], body[1], body[2], body[3], body[4], body[5], body[6], body[7] });
	}

	@Test
	public void trueColourRowReadAloneIsThatRowOfTheBody() throws Exception {
		// 10 pixels a row: 32 bytes in the file, 20 at 16 bits per pixel
		Bitmap bitmap = read(24, BPP16, PAD);
		byte[] body = new byte[60];
		bitmap.getBody(body);
		// Each line read alone must equal that row's 20-byte slice of the whole body.
		for (int y = 0; y < 3; y++)
			assertArrayEquals(Arrays.copyOfRange(body, 20 * y, 20 * y + 20), bitmap.getHorizontalLine(y));
		// green 0x07E0 after the red pixel of the second row
		assertArrayEquals(new byte[] { (byte) 0xE0, 0x07 }, Arrays.copyOfRange(body, 22, 24));
	}

	@Test
	public void paddingKeepsOrPacksTheRows() throws Exception {
		// 1 bit, 10 pixels a row: the pixel of row y at x is (x + y) % 2, leftmost in bit 0
		byte[] padded = new byte[6];
		read(1, BPP16, PAD).getBody(padded);
		// Row 0 from x = 0 is 0101010101: bits 1, 3, 5 and 7 give 0xAA, and x = 9 lands in bit 1
		// of the next byte, 0x02.
		assertArrayEquals(new byte[] { (byte) 0xAA, 0x02, 0x55, 0x01, (byte) 0xAA, 0x02 }, padded);

		byte[] packed = new byte[6];
		read(1, BPP16, ProjectBitmapPaddingType.NO_PADDING).getBody(packed);
		// 30 bits back to back: 0101010101 1010101010 0101010101
		assertArrayEquals(new byte[] { (byte) 0xAA, 0x56, (byte) 0xA5, 0x2A }, Arrays.copyOf(packed, 4));
	}

	@Test
	public void jpegFrameHeaderGivesItsSize() throws Exception {
		// A 33x17 JPEG whose size must come from its frame header; the resource size is the whole
		// file.
		File file = TestFiles.jpeg(folder.newFile("photo.jpg"), 33, 17);
		JPEG jpeg = new JPEG(file);
		assertEquals(33, jpeg.getWidth());
		assertEquals(17, jpeg.getHeight());
		assertEquals(file.length(), jpeg.getResourceSize());
		assertEquals("33x17 pixels, 24-bits per pixel", jpeg.getDescription());
	}
}
