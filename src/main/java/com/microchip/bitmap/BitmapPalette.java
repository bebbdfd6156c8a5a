/*
 * Reads the color table of an indexed bitmap (fewer than 16 bits per pixel) from disk and repacks
 * each entry for the chosen graphics model. The info header is parsed once in the constructor. Its
 * bit count decides whether a palette exists, how many entries it has and how large the output is.
 * The byte-array readers open a fresh stream, skip both headers and pack each entry. The int-array
 * readers build that byte array through getColorPalette() and then unpack one value per entry.
 */
package com.microchip.bitmap;

import com.microchip.common.GraphicsModelType;
import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapPalette {
    File bitmapFile;
    BitmapInfoHeader infoHeader;
    /**
     * Defaults to the 16-bit model, which packs each entry as two bytes; any other model packs
     * four.
     */
    GraphicsModelType gfxModel = GraphicsModelType.BitsPerPixel_16;

    public BitmapPalette(File file) throws BitmapException {
        bitmapFile = file;
        infoHeader = new BitmapInfoHeader(bitmapFile);
    }

    public BitmapPalette(File file, GraphicsModelType model) throws BitmapException {
        this(file);
        gfxModel = model;
    }

    public boolean hasPalette() {
        if (infoHeader.getBitCount() < 16) {
            return true;
        }
        return false;
    }

    public int getColorPaletteSize() throws BitmapException {
        if (infoHeader.getBitCount() < 16) {
            // Entry count times the model's bytes per pixel; an 8 bpp file has 256 entries and a 4
            // bpp file has 16.
            int size = ((1 << infoHeader.getBitCount()) * gfxModel.getPixelSizeBytes());
            return size;
        } else {
            throw new BitmapException(String.format("Invalid Palette Size:  %dbpp", infoHeader.getBitCount()));
        }
    }

    public int getNumberPaletteEntries() throws BitmapException {
        if (infoHeader.getBitCount() < 16) {
            int entries = (1 << infoHeader.getBitCount());
            return entries;
        } else {
            throw new BitmapException(String.format("Invalid Palette Entry:  %dbpp", infoHeader.getBitCount()));
        }
    }

    public boolean getColorPalette(int[] palette) throws BitmapException {
        return getColorPalette(palette, 0);
    }

    public boolean getColorPalette(int[] palette, int offset) throws BitmapException {
        byte[] bytePalette = getColorPalette();
        int length = bytePalette.length / gfxModel.getPixelSizeBytes();
        int paletteIdx = 0;

        // An empty array means the byte reader failed, so nothing is written to the caller's
        // array.
        if (length == 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (gfxModel == GraphicsModelType.BitsPerPixel_16) {
                // Masked so the 16-bit value stays non-negative in the int.
                palette[i + offset] = Helper.getShort(bytePalette, paletteIdx) & 0xFFFF;
            } else {
                palette[i + offset] = Helper.getInt(bytePalette, paletteIdx);
            }
            paletteIdx += gfxModel.getPixelSizeBytes();
        }
        return true;
    }

    public byte[] getColorPalette() throws BitmapException {
        byte[] palette = new byte[getColorPaletteSize()];
        // On any read failure a zero-length array is returned instead of a partly filled one.
        if (!getColorPalette(palette)) {
            palette = new byte[0];
        }
        return palette;
    }

    public boolean getColorPalette(byte[] palette) {
        return getColorPalette(palette, 0);
    }

    public boolean getColorPalette(byte[] palette, int offset) {
        if (infoHeader.getBitCount() < 16) {
            try (FileInputStream fileinput = new FileInputStream(bitmapFile)) {
                // Entries are taken from the bytes right after the two fixed-size headers.
                fileinput.skip(BitmapFileHeader.FILE_SIZE_BYTE);
                fileinput.skip(BitmapInfoHeader.INFO_SIZE_BYTE);

                int p_idx = offset;
                int palette_size = (1 << infoHeader.getBitCount());
                for (int i = 0; i < palette_size; i++) {
                    byte[] rgb;
                    rgb = new byte[4];

                    // Each entry occupies four bytes in the file. A read of fewer than three,
                    // including -1 at end of file, returns false and leaves the earlier entries
                    // already written.
                    if (fileinput.read(rgb) < 3) {
                        return false;
                    }
                    if (gfxModel == GraphicsModelType.BitsPerPixel_16) {
                        int rgb16bit = Bitmap.convert888RGBTo565RGB(rgb);
                        // Stored low byte first, matching what Helper.getShort reads back.
                        palette[p_idx++] = (byte) rgb16bit;
                        palette[p_idx++] = (byte) (rgb16bit >> 8);
                    } else {
                        // Four bytes per entry: the first three in file order, then a zero pad.
                        palette[p_idx++] = rgb[0];
                        palette[p_idx++] = rgb[1];
                        palette[p_idx++] = rgb[2];
                        palette[p_idx++] = 0;
                    }
                }
                return true;
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }
}
