/*
 * Enumerates the bit depths a font glyph can use. Each constant pairs a bit-field value with a bit
 * count, a pixel mask covering that many bits and a display name. The two getFontBPP lookups turn
 * a stored bit-field value or a name back into a constant.
 */
package com.microchip.graphicsresourceconverter.resource.font;

public enum ResourceFontBPP {
    BitsPerPixel_1(0, 1, 0x1, "1 bit per pixel"),
    BitsPerPixel_2(4, 2, 0x3, "2 bits per pixel"),
    BitsPerPixel_4(8, 4, 0xF, "4 bits per pixel"),
    BitsPerPixel_8(12, 8, 0xFF, "8 bits per pixel"),
    MASK(12, 0, 0xFF, "");  // will be applied as bitfield mask

    private int bitField;
    private String description;
    private int bpp;
    private int mask;
    private ResourceFontBPP(int bitField, int bpp, int mask, String description) {
        this.bitField = bitField;
        this.description = description;
        this.bpp = bpp;
        this.mask = mask;
    }

    public int getBitFieldValue() {
        return bitField;
    }

    public int getBitsPerPixel() {
        return bpp;
    }

    /**
     * Returns the bit count, so the shift step equals one pixel's width, e.g. 4 for
     * BitsPerPixel_4.
     */
    public int getShift() {
        return bpp;
    }

    public int getMask() {
        return mask;
    }    
    
    public String getDescription() {
        return description;
    }

    /**
     * Scans in declaration order and stops at the first match, so value 12 yields BitsPerPixel_8
     * and never MASK; an unmatched value such as 3 falls back to BitsPerPixel_1.
     */
    public static ResourceFontBPP getFontBPP(int bitField) {
        ResourceFontBPP fontBPP = BitsPerPixel_1;
        ResourceFontBPP fontBPPlist[] = ResourceFontBPP.values();
        for (int i = 0; i < fontBPPlist.length; i ++) {
            if (fontBPPlist[i].getBitFieldValue() == bitField) {
                fontBPP = fontBPPlist[i];
                break;
            }
        }
        return fontBPP;
    }

    /**
     * Matching is exact and case-sensitive; an unknown name falls back to BitsPerPixel_1.
     */
    public static ResourceFontBPP getFontBPP(String description) {
        ResourceFontBPP fontBPP = BitsPerPixel_1;
        ResourceFontBPP fontBPPlist[] = ResourceFontBPP.values();
        for (int i = 0; i < fontBPPlist.length; i ++) {
            if (fontBPPlist[i].getDescription().equals(description)) {
                fontBPP = fontBPPlist[i];
                break;
            }
        }
        return fontBPP;
    }
}
