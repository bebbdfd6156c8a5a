/*
 * Writes one image resource's entry in a C header and is shared by the bitmap and JPEG writers: a
 * comment block, an extern GFX_RESOURCE_HDR declaration, then WIDTH, HEIGHT and SIZE defines
 * joined into a single write. For label L at 320 by 240 the first define reads "#define L_WIDTH
 * (320)".
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderImage
{
    /**
     * entrySize is written exactly as the caller computed it; this method adds nothing to it.
     */
    public static void writeEntry( FileOutputStream output, ResourceIdentifier entryID,
            int entrySize, int width, int height ) throws IOException
    {
        String sourceLine = new String();
        ResourceImageCArray commentBlock = new ResourceImageCArray( entryID );

        output.write( commentBlock.getArrayStructureCommentBlock().getBytes() );

        sourceLine = String.format( "extern const GFX_RESOURCE_HDR %s;\r\n", entryID.getLabel() );
        output.write( sourceLine.getBytes() );

        sourceLine =  String.format( "#define %s_WIDTH     (%d)\r\n", entryID.getLabel(), width );
        sourceLine += String.format( "#define %s_HEIGHT    (%d)\r\n", entryID.getLabel(), height );
        sourceLine += String.format( "#define %s_SIZE      (%d)\r\n", entryID.getLabel(), entrySize );
        output.write( sourceLine.getBytes() );
    }
}
