package com.microchip.graphicsresourceconverter.rle;

import java.io.ByteArrayOutputStream;

/**
 * Run-length encodes one row of palette indices as the bitmap format's RLE8 and RLE4 do: a count
 * and a value repeat the value count times; 0, n and n indices (padded to an even byte count)
 * give n indices as they are; 0, 0 ends the row. In RLE4 the row holds two indices a byte, the
 * left one in the low nibble, and values and absolute data keep that order.
 */
public class RLE {

    private static final int MAX_COUNT = 255;
    private static final int MIN_RUN = 3;

    public static byte[] encode(byte[] row, RLEType type) {
        int perByte = type.getNumberPerByte();
        int[] pixels = new int[row.length * perByte];
        for (int i = 0; i < pixels.length; i++) {
            if (perByte == 1)
                pixels[i] = row[i] & 0xFF;
            else
                pixels[i] = (row[i / 2] >> (4 * (i % 2))) & 0x0F;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int i = 0;
        while (i < pixels.length) {
            int run = runLength(pixels, i);
            if (run >= MIN_RUN) {
                writeRun(output, run, pixels[i], perByte);
                i += run;
                continue;
            }

            // Gather the pixels up to the next run worth encoding.
            int start = i;
            while (i < pixels.length && i - start < MAX_COUNT && runLength(pixels, i) < MIN_RUN)
                i++;

            if (i - start < MIN_RUN) {
                for (int p = start; p < i; p++)
                    writeRun(output, 1, pixels[p], perByte);
            } else {
                output.write(0);
                output.write(i - start);
                int bytes = 0;
                for (int p = start; p < i; p += perByte) {
                    int value = pixels[p];
                    if (perByte == 2 && p + 1 < i)
                        value |= pixels[p + 1] << 4;
                    output.write(value);
                    bytes++;
                }
                if ((bytes & 0x01) == 1)
                    output.write(0);
            }
        }

        // end of line
        output.write(0);
        output.write(0);
        return output.toByteArray();
    }

    private static int runLength(int[] pixels, int start) {
        int run = 1;
        while (start + run < pixels.length && run < MAX_COUNT && pixels[start + run] == pixels[start])
            run++;
        return run;
    }

    private static void writeRun(ByteArrayOutputStream output, int count, int pixel, int perByte) {
        output.write(count);
        output.write(perByte == 1 ? pixel : pixel | (pixel << 4));
    }
}
