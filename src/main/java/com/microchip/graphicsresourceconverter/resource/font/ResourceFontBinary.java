/*
 * Builds a font's binary image by copying its header, glyph table and character table back to back
 * into one array sized by the identifier.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;

public class ResourceFontBinary {
    public byte [] getStructure(ResourceFontIdentifier fontID) throws Exception {
        byte []binary = new byte[fontID.getSize()];
        ResourceFont font = new ResourceFont(fontID);
        int offset = 0;
        offset += font.getHeaderStructure( binary, offset );
        offset += font.getGlyphStructure( binary, offset );
        font.getCharacterStructure( binary, offset );
        return binary;
    }
}
