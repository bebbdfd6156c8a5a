/*
 * Describes the graphics controller color formats, each with display text, bytes per pixel and
 * color depth; 24-bit color takes four bytes.
 */
package com.microchip.grc.lib.project.config;

public enum ProjectGfxControllerType {
    BitsPerPixel_16("16 bpp", 2, 16),
    BitsPerPixel_24("24 bpp", 4, 24);

    private ProjectGfxControllerType(String text, int size, int depth) {
        this.text = text;
        pixelSize = size;
        colorDepth = depth;
    }

    public String getText() {
        return text;
    }

    public int getPixelSizeBytes() {
        return pixelSize;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    /**
     * Exact match on display text such as "16 bpp"; unlike the CompressionType lookup, no match
     * returns null.
     */
    public static ProjectGfxControllerType getGraphicsModuleType(String itemText) {
        String item;
        ProjectGfxControllerType[] types = ProjectGfxControllerType.values();

        for (int i = 0; i < types.length; i++) {
            item = types[i].getText();
            if (item.equals(itemText)) {
                return types[i];
            }
        }
        return null;
    }

    private String text;
    private int pixelSize;
    private int colorDepth;
}
