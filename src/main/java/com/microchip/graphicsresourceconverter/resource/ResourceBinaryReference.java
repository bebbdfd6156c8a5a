package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.common.GraphicsResource;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceMemoryType;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the packed record of each resource for the reference binary, little-endian: a 16-bit
 * resource type (external memory), a 16-bit memory ID and the 32-bit start address, then the
 * values of that kind of resource:
 * <ul>
 * <li>bitmap: 16-bit width and height, 32-bit compressed and uncompressed sizes, 8-bit bits per
 * pixel and palette type, 16-bit palette ID;</li>
 * <li>JPEG: 16-bit width and height;</li>
 * <li>font and binary: 32-bit size;</li>
 * <li>palette: 16-bit palette ID and number of colors.</li>
 * </ul>
 */
public class ResourceBinaryReference
{
    private static final int HEADER_SIZE = 8;

    public static byte[] getBitmapImageStructure(ResourceIdentifier id, short memoryId, short width, short height,
            int compressedSize, int uncompressedSize, byte bitsPerPixel, byte paletteType, int paletteID)
    {
        ByteBuffer record = getRecord(id, GraphicsResourceType.MCHP_BITMAP, id.getCompressionType(), memoryId, 16);
        record.putShort(width).putShort(height).putInt(compressedSize).putInt(uncompressedSize);
        record.put(bitsPerPixel).put(paletteType).putShort((short) paletteID);
        return record.array();
    }

    public static byte[] getJEGImageStructure(ResourceIdentifier id, short memoryId, short width, short height)
    {
        ByteBuffer record = getRecord(id, GraphicsResourceType.JPEG, id.getCompressionType(), memoryId, 4);
        record.putShort(width).putShort(height);
        return record.array();
    }

    public static byte[] getFontStructure(ResourceFontIdentifier id, GraphicsCompressionType compression, int memoryId)
    {
        ByteBuffer record = getRecord(id, GraphicsResourceType.FONT, compression, memoryId, 4);
        record.putInt(id.getSize());
        return record.array();
    }

    public static byte[] getPaletteStructure(ResourceIdentifier id, short memoryId, int numberOfColors)
    {
        ByteBuffer record = getRecord(id, GraphicsResourceType.PALETTE, GraphicsCompressionType.NONE, memoryId, 4);
        record.putShort(((ResourcePaletteIdentifier) id).getPaletteID()).putShort((short) numberOfColors);
        return record.array();
    }

    public static byte[] getBinaryStructure(ResourceIdentifier id, short memoryId, int size)
    {
        ByteBuffer record = getRecord(id, GraphicsResourceType.BINARY, id.getCompressionType(), memoryId, 4);
        record.putInt(size);
        return record.array();
    }

    private static ByteBuffer getRecord(ResourceIdentifier id, GraphicsResourceType type,
            GraphicsCompressionType compression, int memoryId, int valuesSize)
    {
        ByteBuffer record = ByteBuffer.allocate(HEADER_SIZE + valuesSize).order(ByteOrder.LITTLE_ENDIAN);
        record.putShort((short) GraphicsResource.getBinaryValue(GraphicsResourceMemoryType.EXTERNAL, type, compression));
        record.putShort((short) memoryId);
        record.putInt(id.getStartAddress());
        return record;
    }
}
