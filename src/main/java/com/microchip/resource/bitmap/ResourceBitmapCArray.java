package com.microchip.resource.bitmap;

import com.microchip.common.CompilerType;
import com.microchip.common.GraphicsModelType;
import com.microchip.palette.Palette;
import com.microchip.resource.ResourceImageCArray;
import com.microchip.resource.common.ResourceIdentifier;

import java.io.FileOutputStream;

/**
 * Writes a bitmap image as a C array for the C30 or C32 compiler.
 */
public class ResourceBitmapCArray extends ResourceImageCArray
{
    /**
     * Stays null when built with the one-argument constructor. Only the C30 writer receives it.
     */
    private Palette palette = null;
    /**
     * Default used by the one-argument constructor.
     */
    private GraphicsModelType gfxModel = GraphicsModelType.BitsPerPixel_16;

    public ResourceBitmapCArray(ResourceIdentifier resourceId)
    {
        super(resourceId);
    }

    public ResourceBitmapCArray(ResourceIdentifier resourceId, Palette palette, GraphicsModelType gfxModel)
    {
        this(resourceId);
        this.palette = palette;
        this.gfxModel = gfxModel;
    }

    public void write(FileOutputStream outputFile, CompilerType compiler) throws Exception
    {
        // Any compiler other than C30 takes the C32 path.
        if(compiler == CompilerType.C30)
        {
            writeC30(outputFile);
        }
        else
        {
            writeC32(outputFile);
        }
    }

    /**
     * Writes the structure-identifying header comment, then the array body to the specified FileOutputStream.
     */
    @Override
    public void writeC30(FileOutputStream outputFile) throws Exception
    {
        ResourceBitmapCArrayC30 c30bitmap;

        // The palette is passed only to the C30 writer. The C32 writer builds its bitmap from the
        // file and gfxModel alone.
        c30bitmap = new ResourceBitmapCArrayC30(resourceid, palette, gfxModel);
        String arrayHeader = this.getArrayStructureCommentBlock();
        outputFile.write(arrayHeader.getBytes());
        c30bitmap.writeBitmapArray(outputFile);

    }

    /**
     * Writes the structure-identifying header comment, then the array body to the specified FileOutputStream.
     */
    @Override
    public void writeC32(FileOutputStream outputFile) throws Exception
    {
        ResourceBitmapCArrayC32 c32bitmap;

        c32bitmap = new ResourceBitmapCArrayC32(resourceid, gfxModel);
        String arrayHeader = this.getArrayStructureCommentBlock();
        outputFile.write(arrayHeader.getBytes());
        c32bitmap.writeBitmapArray(outputFile);
    }

}
// end class ResourceBitmapCArray


// end file ResourceBitmapCArray.java
