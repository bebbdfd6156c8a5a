/*
 * Round-trips rows through RLE.encode and a decoder written here, for 8-bit and 4-bit pixels.
 */
package com.microchip.graphicsresourceconverter.rle;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class RLETest {

	/**
	 * Decodes one row of count/value runs and 0, n absolute runs up to the 0, 0 end of line.
	 */
	private static byte[] decode(byte[] data, RLEType type) {
		int perByte = type.getNumberPerByte();
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		int i = 0;
		while (true) {
			int count = data[i++] & 0xFF;
			int value = data[i++] & 0xFF;
			// A count above 0 repeats one value; at 4 bits only the low nibble is used, so a run
			// repeats a single index.
			if (count > 0) {
				for (int p = 0; p < count; p++)
					pixels.write(perByte == 1 ? value : value & 0x0F);
			} else if (value == 0) {
				break;
			} else {
				// An absolute run of value pixels takes value divided by pixels per byte, rounded
				// up, then padded to an even byte count. For example, 5 pixels at 4 bits take 3
				// bytes and skip 4.
				int bytes = (value + perByte - 1) / perByte;
				for (int p = 0; p < value; p++)
					pixels.write(perByte == 1 ? data[i + p] & 0xFF : (data[i + p / 2] >> (4 * (p % 2))) & 0x0F);
				i += bytes + (bytes & 1);
			}
		}
		byte[] indices = pixels.toByteArray();
		if (perByte == 1)
			return indices;
		// Packs indices back two per byte, the first in the low nibble.
		byte[] row = new byte[indices.length / 2];
		for (int p = 0; p < indices.length; p++)
			row[p / 2] |= indices[p] << (4 * (p % 2));
		return row;
	}

	@Test
	public void rle8RowsDecodeBack() {
		// 280 equal bytes exceed one 255 count, so the encoder must split the run; row[3] also
		// breaks it early.
		byte[] row = new byte[300];
		for (int i = 0; i < row.length; i++)
			row[i] = (byte) (i < 280 ? 7 : i);
		row[3] = 1;
		assertArrayEquals(row, decode(RLE.encode(row, RLEType.RLE8), RLEType.RLE8));

		byte[] mixed = { 1, 2, 3, 4, 4, 9, 9, 9, 9, 5, 6 };
		assertArrayEquals(mixed, decode(RLE.encode(mixed, RLEType.RLE8), RLEType.RLE8));
	}

	@Test
	public void rle4RowsDecodeBack() {
		byte[] row = { 0x21, 0x43, 0x55, 0x55, 0x55, 0x76, 0x00, (byte) 0xF1, 0x11 };
		assertArrayEquals(row, decode(RLE.encode(row, RLEType.RLE4), RLEType.RLE4));
	}
}
