package com.microchip.grc.lib.file.jpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A JPEG file, stored unchanged as a resource. The frame header gives its width and height.
 */
public class JPEG {

    private File jpegFile;
    private int resourceSize = -1;
    private int width;
    private int height;
    private int bitsPerPixel;

    /**
     * An unreadable file gives a size of -1. A readable file that holds no JPEG frame header throws
     * IllegalArgumentException.
     */
    public JPEG(File file) {
        jpegFile = file;

        byte[] data;
        try {
            data = read(file);
        } catch (IOException e) {
            return;
        }
        resourceSize = data.length;

        if (data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8)
            throw new IllegalArgumentException(String.format("%s is not a JPEG file", file.getName()));

        // Walk the marker segments up to the first start of frame (SOF0-SOF15, but not DHT, JPG
        // and DAC, which share the range).
        int idx = 2;
        while (idx + 9 < data.length) {
            if ((data[idx] & 0xFF) != 0xFF) {
                idx++;
                continue;
            }
            int marker = data[idx + 1] & 0xFF;
            if (marker == 0xFF || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                idx++;
                continue;
            }
            int length = ((data[idx + 2] & 0xFF) << 8) | (data[idx + 3] & 0xFF);
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                int precision = data[idx + 4] & 0xFF;
                height = ((data[idx + 5] & 0xFF) << 8) | (data[idx + 6] & 0xFF);
                width = ((data[idx + 7] & 0xFF) << 8) | (data[idx + 8] & 0xFF);
                bitsPerPixel = precision * (data[idx + 9] & 0xFF);
                return;
            }
            idx += 2 + length;
        }
        throw new IllegalArgumentException(String.format("%s holds no JPEG frame header", file.getName()));
    }

    private static byte[] read(File file) throws IOException {
        FileInputStream input = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int total = 0;
            while (total < data.length) {
                int count = input.read(data, total, data.length - total);
                if (count < 0)
                    throw new IOException("Unexpected end of " + file.getName());
                total += count;
            }
            return data;
        } finally {
            input.close();
        }
    }

    /**
     * The file's length in bytes, or -1 if it can't be read.
     */
    public int getResourceSize() {
        return resourceSize;
    }

    /**
     * Copies the whole file into body.
     */
    public void getBody(byte[] body) throws IOException {
        byte[] data = read(jpegFile);
        System.arraycopy(data, 0, body, 0, data.length);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDescription() {
        return String.format("%dx%d pixels, %d-bits per pixel", width, height, bitsPerPixel);
    }
}
