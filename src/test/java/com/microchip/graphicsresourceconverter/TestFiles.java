package com.microchip.graphicsresourceconverter;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Assume;

/**
 * Makes the image files the tests convert.
 */
public class TestFiles {

	/**
	 * A bitmap of 1, 4 or 8 bits per pixel with the given palette (0xRRGGBB), pixel (x, y) taking
	 * colour (x + y) % colours; or, at 24 bits, pure red on the left column and blue elsewhere, but
	 * green on the second row.
	 */
	public static File bitmap(File file, int bits, int width, int height, int... palette) throws IOException {
		BufferedImage image;
		if (bits == 24) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					image.setRGB(x, y, x == 0 ? 0xFF0000 : y == 1 ? 0x00FF00 : 0x0000FF);
		} else {
			byte[] r = new byte[palette.length], g = new byte[palette.length], b = new byte[palette.length];
			for (int i = 0; i < palette.length; i++) {
				r[i] = (byte) (palette[i] >> 16);
				g[i] = (byte) (palette[i] >> 8);
				b[i] = (byte) palette[i];
			}
			IndexColorModel model = new IndexColorModel(bits, palette.length, r, g, b);
			image = new BufferedImage(width, height,
					bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, model);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					image.getRaster().setSample(x, y, 0, (x + y) % palette.length);
		}
		ImageIO.write(image, "bmp", file);
		return file;
	}

	/**
	 * A palette of n distinct colours, also distinct at 5-6-5.
	 */
	public static int[] colors(int n) {
		int[] palette = new int[n];
		for (int i = 0; i < n; i++)
			palette[i] = ((i & 0x1F) << 19) | ((i >> 5) << 10) | 0x80;
		return palette;
	}

	public static File jpeg(File file, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/**
	 * A version 2 raster FNT font of the characters first.. with the given widths, each glyph row
	 * having only its leftmost pixel set. The glyph bitmaps start at dataOffset.
	 */
	public static File fnt(File file, int height, char first, int dataOffset, int... widths) throws IOException {
		int tableEnd = 118 + 4 * widths.length;
		int size = dataOffset;
		for (int width : widths)
			size += (width + 7) / 8 * height;
		byte[] data = new byte[size];
		data[1] = 0x02; // version 0x0200
		data[88] = (byte) height;
		data[95] = (byte) first;
		data[96] = (byte) (first + widths.length - 1);
		int offset = dataOffset;
		for (int i = 0; i < widths.length; i++) {
			data[tableEnd - 4 * (widths.length - i)] = (byte) widths[i];
			data[tableEnd - 4 * (widths.length - i) + 2] = (byte) offset;
			data[tableEnd - 4 * (widths.length - i) + 3] = (byte) (offset >> 8);
			for (int y = 0; y < height; y++)
				data[offset + y] = (byte) 0x80;
			offset += (widths[i] + 7) / 8 * height;
		}
		Files.write(file.toPath(), data);
		return file;
	}

	/**
	 * A TrueType file installed on this machine (.ci/run installs it).
	 */
	public static File trueTypeFile() {
		File dejaVu = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		Assume.assumeTrue("no TrueType font installed", dejaVu.isFile());
		return dejaVu;
	}
}
