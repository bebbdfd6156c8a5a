package com.microchip.grc.lib.project.config;

/**
 * Whether each horizontal line of a bitmap is padded to a whole byte (the default) or its pixels
 * are packed across lines.
 */
public enum ProjectBitmapPaddingType {
    PADDING("padding"),
    NO_PADDING("no padding");

    private ProjectBitmapPaddingType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    private String description;
}
