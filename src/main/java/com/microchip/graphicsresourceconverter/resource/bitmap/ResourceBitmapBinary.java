/*
 * Builds the byte image of a bitmap resource for binary output. getStructure sizes one array by
 * the identifier's size for the controller and starts it with either the bitmap's own color
 * palette or a two-byte palette ID, when the identifier links a separate palette resource. It then
 * writes the pixel body after that prefix. The controller type, padding mode and palette given to
 * the constructor are passed to each Bitmap it creates.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

/*************************************************************************
 * This class retrieves bitmap data (color table or palette id, and body)
 * as appropriate for the target controller.
 *************************************************************************/
public class ResourceBitmapBinary {

    /*************************************************************************
     * PRIVATE MEMBERS
     *************************************************************************/
    private ProjectGfxControllerType gfxControllerType; ///< Set the appropriate bit depth for the target controller.
    /**
     * Passed to Bitmap to enable or disable padding pixels; the constructor overwrites this
     * initial value.
     */
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING; ///< disable or enable padding pixels.

    private Palette palette = null;
    
    /*************************************************************************
     * PUBLIC MEMBERS
     *************************************************************************/
    public ResourceBitmapBinary(Palette palette, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType) {
        this.gfxControllerType = gfxController;
        this.bitmapPaddingType = paddingType;
        this.palette = palette;
    }

    public byte[] getStructure(ResourceIdentifier id) throws Exception { 
        // The size has to cover both the palette or ID prefix and the body, since both are written
        // into this one array.
        byte[] structure = new byte[id.getSize(gfxControllerType)];
        Bitmap bitmap = new Bitmap(id.getFile(),
                this.gfxControllerType,
                this.bitmapPaddingType,
                this.palette);
        
        int offset = 0;
        try {
            // id must be a ResourceBitmapIdentifier; any other type throws ClassCastException,
            // which the BitmapException handler below does not catch.
            ResourcePaletteIdentifier paletteIdentifier = ((ResourceBitmapIdentifier)id).getPaletteResource ();
            
            if (paletteIdentifier == null) {
                //Palette
                //Write palette only if there is palette to be written.
                if (bitmap.getColorPaletteSize() > 0)
                {
                    bitmap.getColorPalette(structure, offset);
                    offset += bitmap.getColorPaletteSize();
                }
            }
            else {
                // The ID is masked to 16 bits and stored low byte first; for example, ID 0x1234
                // gives structure[0]=0x34 and structure[1]=0x12, and the body then starts at
                // offset 2.
                int paletteID = paletteIdentifier.getPaletteID () & 0xFFFF;
                
                structure [0] = (byte)(paletteID & 0xFF);
                structure [1] = (byte)((paletteID >> 8) & 0xFF);
                offset = 2;
            }
        }catch (BitmapException e){}
            
        // Body bytes follow the prefix; with neither a palette resource nor a bitmap palette, the
        // offset stays 0.
        bitmap.getBody(structure, offset);
        
        return structure;
    }    
};
