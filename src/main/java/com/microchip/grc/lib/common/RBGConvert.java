package com.microchip.grc.lib.common;

/**
 * Colour conversions between the bitmap file formats and the controller's pixel formats. Colour
 * bytes arrive in bitmap order: blue, green, red.
 */
public class RBGConvert {

    /**
     * {blue, green, red} to 5-6-5.
     */
    public static short convert888RGBTo565RGB(byte[] rgb) {
        int blue = rgb[0] & 0xFF;
        int green = rgb[1] & 0xFF;
        int red = rgb[2] & 0xFF;

        return (short) (((red & 0xF8) << 8) | ((green & 0xFC) << 3) | (blue >> 3));
    }

    /**
     * A little-endian x-5-5-5 pixel to 5-6-5; the top bit of green is copied into its new low
     * bit.
     */
    public static short convertx555RGBto565RGB(byte[] rgb) {
        int value = (rgb[0] & 0xFF) | ((rgb[1] & 0xFF) << 8);
        int red = (value >> 10) & 0x1F;
        int green = (value >> 5) & 0x1F;
        int blue = value & 0x1F;

        return (short) ((red << 11) | (((green << 1) | (green >> 4)) << 5) | blue);
    }

    /**
     * A little-endian 5-6-5 pixel as it is.
     */
    public static short convert565RGBto565RGB(byte[] rgb) {
        return (short) ((rgb[0] & 0xFF) | ((rgb[1] & 0xFF) << 8));
    }

    /**
     * 5-6-5 to 0x00RRGGBB, so that its bytes from the lowest are blue, green, red.
     */
    public static int convert565RGBto888RGB(short color) {
        int red = ((color >> 11) & 0x1F) << 3;
        int green = ((color >> 5) & 0x3F) << 2;
        int blue = (color & 0x1F) << 3;

        return (red << 16) | (green << 8) | blue;
    }
}
