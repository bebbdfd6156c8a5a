/*
 * Defines the compression options for graphics resources. Each has a structure text used in
 * generated descriptors and a short display text used for lookup.
 */
package com.microchip.common;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

public enum CompressionType {
    COMP_NONE("COMP_NONE", "None"),
    COMP_IPU("COMP_IPU", "IPU"),
    COMP_RLE("COMP_RLE", "RLE");

    private CompressionType(String structure, String text) {
        this.text = text;
        this.structureText = structure;
    }

    public String getText() {
        return text;
    }

    public String getStructureText() {
        return structureText;
    }

    /**
     * Matches on display text such as "RLE", not on structure text; unknown or null text falls
     * back to COMP_NONE.
     */
    public static CompressionType getTypeFromText(String compressionText) {
        CompressionType type = CompressionType.COMP_NONE;
        CompressionType[] values = CompressionType.values();

        for (int i = 0; i < values.length; i++) {
            if (values[i].getText().equals(compressionText)) {
                type = values[i];
                break;
            }
        }

        return type;
    }

    /**
     * The result depends only on gfxModule: None and RLE always, with IPU appended third when the
     * module is present.
     */
    static public CompressionType[] getTypesFromDeviceType(ProjectCompilerType compilerType,
                                                           boolean gfxModule) {
        CompressionType[] types;
        if (!gfxModule) {
            types = new CompressionType[2];
            types[0] = CompressionType.COMP_NONE;
            types[1] = CompressionType.COMP_RLE;
        } else {
            types = new CompressionType[3];
            types[0] = CompressionType.COMP_NONE;
            types[1] = CompressionType.COMP_RLE;
            types[2] = CompressionType.COMP_IPU;
        }
        return types;
    }

    private String text;
    private String structureText;
}
