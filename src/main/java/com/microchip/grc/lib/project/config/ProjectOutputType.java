/*
 * Lists output forms for generated resources, each with a short identifier text and a descriptive
 * item text, such as HEX with "External Flash".
 */
package com.microchip.grc.lib.project.config;

public enum ProjectOutputType {
    HEX("HEX", "External Flash"),
    CArray("CArray", "Internal Flash"),
    BIN("BIN", "Binary File"),
    EDS_EPMP("EDS_EPMP", "EDS EPMP");

    private ProjectOutputType(String text, String itemText) {
        this.text = text;
        this.itemText = itemText;
    }

    public String getText() {
        return text;
    }

    public String getItemText() {
        return itemText;
    }

    private String text;
    private String itemText;
}
