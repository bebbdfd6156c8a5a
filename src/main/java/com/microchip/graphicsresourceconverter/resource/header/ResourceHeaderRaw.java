/*
 * Writes the Raw Binary section of a C header: a banner, then for each raw binary resource a
 * comment block, an extern GFX_RESOURCE_HDR declaration and a SIZE define. No file is read; an
 * empty list writes nothing.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderRaw
{
    public void write( FileOutputStream output, ResourceList list ) throws IOException
    {
        ResourceList    binaryList = list.getRawBinaryList();

        if( binaryList.size() == 0 )
        {
            return;
        }

        output.write( MCHPSource.getSection( "Raw Binary" ).getBytes() );
        output.write( "\r\n".getBytes() );

        for( int i = 0; i < binaryList.size(); i++ )
        {
            ResourceIdentifier  id = binaryList.get( i );

            String  sourceLine = new String();
            ResourceImageCArray commentBlock = new ResourceImageCArray( id );

            output.write( commentBlock.getArrayStructureCommentBlock().getBytes() );

            sourceLine = String.format( "extern const GFX_RESOURCE_HDR %s;\r\n", id.getLabel() );
            output.write( sourceLine.getBytes() );

            // The size is taken as stored on the identifier, for example "#define R_SIZE    (512)"
            // for label R and size 512.
            sourceLine = String.format( "#define %s_SIZE    (%d)\r\n", id.getLabel(), id.getSize() );
            output.write( sourceLine.getBytes() );
        }
    }
}
