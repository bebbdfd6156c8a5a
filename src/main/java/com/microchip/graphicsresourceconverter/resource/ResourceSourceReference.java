/*
 * Builds the C source text of one resource header initializer for each kind of resource. Each
 * public method formats its kind's values through value() and passes them, with the label of the
 * data, to getStructure. getStructure picks the address form from the memory type, adds an extern
 * declaration when the data sits in device memory, and assembles the header. All lines end with
 * \r\n.
 */
package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.common.GraphicsResource;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceMemoryType;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceType;
import com.microchip.graphicsresourceconverter.common.MemoryLocationType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

/**
 * Builds the GFX_RESOURCE_HDR structure of each resource for the reference source: the resource
 * type, the memory ID, the address of the data, then the values of that kind of resource, one a
 * line. Data in the device's own memory is named by the label its array was written under.
 */
public class ResourceSourceReference
{
    /**
     * Every value but the last carries a trailing comma, since the last one closes the
     * initializer. The palette ID is masked to 16 bits, so an index of -1 prints as 0xFFFF.
     */
    public static String getBitmapImageStructure(ResourceIdentifier id, ProjectCompilerType compiler,
            GraphicsResourceMemoryType memory, short memoryId, short width, short height, int compressedSize,
            int uncompressedSize, byte bitsPerPixel, byte paletteType, int paletteIndex)
    {
        return getStructure(id, id.getLabel(), compiler, memory, GraphicsResourceType.MCHP_BITMAP,
                id.getCompressionType(), memoryId,
                value(width + ",", "width")
                + value(height + ",", "height")
                + value(compressedSize + ",", "compressed size")
                + value(uncompressedSize + ",", "uncompressed size")
                + value(bitsPerPixel + ",", "bits per pixel")
                + value(String.format("0x%02X,", paletteType), "palette type")
                + value(String.format("0x%04X", paletteIndex & 0xFFFF), "palette ID"));
    }

    public static String getJEGImageStructure(ResourceIdentifier id, ProjectCompilerType compiler,
            GraphicsResourceMemoryType memory, short memoryId, short width, short height)
    {
        // Height is the last value here, so it gets no comma.
        return getStructure(id, id.getLabel(), compiler, memory, GraphicsResourceType.JPEG,
                id.getCompressionType(), memoryId, value(width + ",", "width") + value("" + height, "height"));
    }

    public static String getFontStructure(ResourceFontIdentifier id, ProjectCompilerType compiler,
            GraphicsResourceMemoryType memory, GraphicsCompressionType compression, int memoryId)
    {
        return getStructure(id, id.getLabel(), compiler, memory, GraphicsResourceType.FONT, compression,
                memoryId, value("" + id.getSize(), "size"));
    }

    public static String getPaletteStructure(ResourceIdentifier id, ProjectCompilerType compiler,
            GraphicsResourceMemoryType memory, short memoryId, int numberOfColors)
    {
        // The palette data is written under the label with a Data suffix.
        return getStructure(id, id.getLabel() + "Data", compiler, memory, GraphicsResourceType.PALETTE,
                GraphicsCompressionType.NONE, memoryId,
                value(String.format("0x%04X,", ((ResourcePaletteIdentifier) id).getPaletteID() & 0xFFFF), "palette ID")
                + value("" + numberOfColors, "number of colors"));
    }

    public static String getBinaryStructure(ResourceIdentifier id, ProjectCompilerType compiler,
            GraphicsResourceMemoryType memory, short memoryId, int size)
    {
        return getStructure(id, id.getLabel(), compiler, memory, GraphicsResourceType.BINARY,
                id.getCompressionType(), memoryId, value("" + size, "size"));
    }

    /**
     * Pads the value text to 24 columns so the trailing comments line up; value("320,", "width")
     * gives four spaces, then "320," padded to 24 characters, then "// width".
     */
    private static String value(String value, String comment)
    {
        return String.format("    %-24s// %s\r\n", value, comment);
    }

    private static String getStructure(ResourceIdentifier id, String dataLabel, ProjectCompilerType compiler,
            GraphicsResourceMemoryType memory, GraphicsResourceType type, GraphicsCompressionType compression,
            int memoryId, String values)
    {
        // The location supplies the union member name and the type cast used for the address; both
        // depend on the memory type and the compiler.
        MemoryLocationType location = MemoryLocationType.getMemoryLocationType(memory, compiler);
        String structure = "";
        String address;

        switch (memory)
        {
            case EXTERNAL:
                address = String.format("0x%08X", id.getStartAddress());
                break;

            // For example, memoryId 1 with start address 0x100 gives "(0x00000100 +
            // GFX_EPMP_CS1_BASE_ADDRESS)".
            case EDS_PMP:
                address = String.format("(0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)", id.getStartAddress(), memoryId);
                break;

            default:
                // The data is in the device's memory, under the label that the array file defines.
                String cast = location.getTypeCast();
                // The element type is the cast without its first character and without everything
                // from its last '*'; a cast of "(const uint8_t *)" gives "const uint8_t". The cast
                // must hold a '*' after its first character, or substring throws.
                structure += String.format("extern %s __%s[];\r\n", cast.substring(1, cast.lastIndexOf('*')).trim(), dataLabel);
                address = String.format("__%s", dataLabel);
                break;
        }

        // The header takes the plain label, while the data array is referenced as __ plus the data
        // label.
        structure += String.format("const GFX_RESOURCE_HDR %s =\r\n{\r\n", id.getLabel());
        structure += String.format("    %s,\r\n", GraphicsResource.getSourceValue(memory, type, compression));
        // The memory ID is masked to 16 bits and printed as four hex digits.
        structure += value(String.format("0x%04X,", memoryId & 0xFFFF), "memory ID");
        // The address is placed after the cast inside a braced, designated initializer for the
        // chosen union member.
        structure += String.format("    {    .%s = %s %s    },\r\n", location.getLocationType(), location.getTypeCast(), address);
        structure += values;
        // The blank line after the closing brace separates consecutive structures when they are
        // concatenated.
        structure += "};\r\n\r\n";

        return structure;
    }
}
