package com.microchip.resource.bitmap;

import com.microchip.resource.ResourceImageBody;

/**
 * Contains binary of image of Bitmap image body
 */
public class ResourceBitmapBody extends ResourceImageBody
{

    public ResourceBitmapBody(byte[] data)
    {
        super(data);
    }

    /**
     * Get structure title header comment for bitmap file.
     */
    @Override
    public String getStructureHeader()
    {
        // Fixed banner written above the body rows. Each line ends in \r\n to match the rest of
        // the generated source.
        String header = new String();
        header = "/********************************\r\n";
        header += " * Bitmap Image Body\r\n";
        header += " *********************************/\r\n";

        return (header);
    }

}
// end class ResourceBitmapBody


// end file ResourceBitmapBody.java
