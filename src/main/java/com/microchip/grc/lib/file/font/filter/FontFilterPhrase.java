package com.microchip.grc.lib.file.font.filter;

/**
 * One phrase of a font filter file. A named phrase is used: it is written out as a C array of the
 * font's character indices, ended by 0, with its extern declaration for the header.
 */
public class FontFilterPhrase {

    private String text;
    private String name;
    private int[] indices;

    FontFilterPhrase(String text, String name, int[] indices) {
        this.text = text;
        this.name = name;
        this.indices = indices;
    }

    public boolean getUse() {
        return name.length() > 0;
    }

    public String getPhrase() {
        StringBuilder phrase = new StringBuilder(String.format("const uint16_t %s[] = { ", name));
        for (int i = 0; i < indices.length; i++) {
            phrase.append(String.format("0x%04X, ", indices[i]));
        }
        phrase.append(String.format("0x0000 }; // %s\r\n", text));
        return phrase.toString();
    }

    public String getExtern() {
        return String.format("extern const uint16_t %s[];\r\n", name);
    }
}
