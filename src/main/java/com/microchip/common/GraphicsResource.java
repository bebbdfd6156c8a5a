package com.microchip.common;

/*
 * 
 *  Datastructure - (<Type> | <Image> | <Compression>)
 *  Type        - memory type
 *  Image       - image type
 *  Compression - compression type
 * 
 */
public class GraphicsResource {

    /**
     * FLASH, IMG_BITMAP and COMP_NONE give "(FLASH | IMAGE_MBITMAP | COMP_NONE)".
     */
    public static String getGraphicsResourceValue(MemoryType memory, ImageType image, CompressionType compression) {
        return String.format("(%s | %s | %s)", memory.getType(), image.getType(), compression.getStructureText());
    }

    //(<Type>|<Compression>)
    public static String getGraphicsResourceValue(MemoryType memory, CompressionType compression) {
        // Two-field form, without the image type.
        return String.format("(%s | %s)", memory.getType(), compression.getStructureText());
    }
}
