/*
 * Packs a bitmap into one byte array sized by the identifier for the chosen graphics model. A
 * header from ResourceBitmapHeader goes at offset 0, then the colour palette when there is one,
 * then the pixel body at the offset that follows.
 */
package com.microchip.resource.bitmap;

import com.microchip.bitmap.Bitmap;
import com.microchip.bitmap.BitmapException;
import com.microchip.common.GraphicsModelType;
import com.microchip.resource.common.ResourceIdentifier;

public class ResourceBitmapBinary {

        private GraphicsModelType gfxModel;

        public ResourceBitmapBinary(GraphicsModelType gfxModel)
        {
            this.gfxModel = gfxModel;
        }

        public byte[] getStructure(ResourceIdentifier resourceId) throws Exception
        {
            byte[] binary = new byte[resourceId.getSize(gfxModel)];
            Bitmap bitmap = new Bitmap(resourceId.getFile(), gfxModel);
            ResourceBitmapHeader bitmapHeader = new ResourceBitmapHeader( (byte) 0,
                    bitmap.getBitsPerPixel(),
                    bitmap.getWidth(),
                    bitmap.getHeight() );
            bitmapHeader.getStructure(binary, 0);
            // the header occupies the first 6 bytes
            int ptr = 6;
            try {
                // A BitmapException from the palette calls is ignored and leaves ptr at 6; with a
                // 32-byte palette the body would instead start at offset 38.
                if(bitmap.getColorPaletteSize()>0)
                {
                    bitmap.getColorPalette(binary, ptr);
                    ptr += bitmap.getColorPaletteSize();
                }
            }
            catch(BitmapException e) {
            }
            bitmap.getBody(binary, ptr);

            return binary;
        }
}
// end class ResourceBitmapBinary


// end file ResourceBitmapBinary.java
