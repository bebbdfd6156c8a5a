/*
 * Writes the Palettes section of a C header: a banner, then for each palette a comment block, an
 * extern declaration and a SIZE define. Each palette file is loaded with the configured controller
 * type to get its size; a failure there becomes a #error line in the output instead of stopping
 * the run.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderPalette
{
    private ProjectGfxControllerType gfxControllerType;

    public ResourceHeaderPalette( ProjectGfxControllerType gfxController )
    {
        gfxControllerType = gfxController;
    }

    public void write( FileOutputStream output, ResourceList list ) throws IOException
    {
        ResourceList    paletteList = list.getPaletteList();
        MCHPSource      header = new MCHPSource();

        // An empty list writes nothing, not even the banner.
        if( paletteList.size() == 0 )
        {
            return;
        }

        output.write( header.getSection( "Palettes" ).getBytes() );
        output.write( "\r\n".getBytes() );

        for( int i = 0; i < paletteList.size(); i++ )
        {
            ResourceIdentifier id = paletteList.get( i );

            String  sourceLine = new String();
            ResourceImageCArray commentBlock = new ResourceImageCArray( id );

            output.write( commentBlock.getArrayStructureCommentBlock().getBytes() );

            // The extern is written before the size is known, so a palette that fails below still
            // gets its extern line.
            sourceLine = String.format( "extern const GFX_RESOURCE_HDR %s;\r\n", id.getLabel() );
            output.write( sourceLine.getBytes() );

            // getResourceSize on this palette may throw GraphicsResourceException, handled just
            // below.
            Palette palette = new Palette( id.getFile(), gfxControllerType );
            try
            {
                sourceLine = String.format( "#define %s_SIZE    (%d)\r\n", id.getLabel(), palette.getResourceSize() );
            }
            catch( GraphicsResourceException excpt )
            {
                // The #error directive makes the C build fail naming this palette, while the
                // remaining palettes are still processed.
                sourceLine = String.format( "#error unable to create the extern for palette resource: %s\r\n", id.getLabel() );
            }

            output.write( sourceLine.getBytes() );
        }
    }
}
