/*
 * Writes the BITMAPS section of a C header: a section banner, then for each bitmap a comment
 * block, an extern declaration and WIDTH, HEIGHT and SIZE defines through
 * ResourceHeaderImage.writeEntry. Each bitmap file is loaded with the configured graphics
 * controller type and padding type so that the reported size and dimensions come from the
 * converted bitmap.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderBitmap
{
    private ProjectGfxControllerType gfxControllerType;
    /**
     * This default is always replaced by the constructor's argument.
     */
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;

    public ResourceHeaderBitmap( ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType )
    {
        gfxControllerType = gfxController;
        bitmapPaddingType = paddingType;
    }

    public void write( FileOutputStream output, ResourceList list ) throws IOException
    {
        ResourceList    bitList = list.getBitmapList();
        MCHPSource      header = new MCHPSource();

        // An empty list writes nothing at all, not even the banner.
        if( bitList.size() == 0 )
        {
            return;
        }

        output.write( header.getSection( "BITMAPS" ).getBytes() );
        output.write( "\r\n".getBytes() );

        for( int i = 0; i < bitList.size(); i++ )
        {
            try
            {
                ResourceIdentifier  id = bitList.get( i );
                Bitmap              bitmap = new Bitmap( id.getFile(), gfxControllerType, bitmapPaddingType );

                // The size covers the converted pixel data plus the fixed bitmap resource header
                // bytes.
                int size = bitmap.getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                ResourceHeaderImage.writeEntry( output, id, size, width, height );
            }
            catch( BitmapException excpt )
            {
                // The first failing bitmap stops the loop; entries already written stay in the
                // output, and only the message is carried into the IOException.
                throw new IOException( excpt.getMessage() );
            }
        }
    }
}
