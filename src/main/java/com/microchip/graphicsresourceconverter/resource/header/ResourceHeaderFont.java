/*
 * Writes the Fonts section of a C header: a banner, then for each font resource a comment block,
 * an extern GFX_RESOURCE_HDR declaration and a SIZE define. No font file is opened; the size is
 * whatever the identifier reports.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderFont
{
    public void write( FileOutputStream output, ResourceList list ) throws IOException
    {
        ResourceList    fontList = list.getAllFontList();
        MCHPSource      header = new MCHPSource();

        // With no fonts, neither the banner nor any entry is written.
        if( fontList.size() == 0 )
        {
            return;
        }

        output.write( header.getSection( "Fonts" ).getBytes() );
        output.write( "\r\n".getBytes() );

        for( int i = 0; i < fontList.size(); i++ )
        {
            ResourceIdentifier id = fontList.get( i );

            String  sourceLine = new String();
            ResourceImageCArray commentBlock = new ResourceImageCArray( id );

            output.write( commentBlock.getArrayStructureCommentBlock().getBytes() );


            sourceLine = String.format( "extern const GFX_RESOURCE_HDR %s;\r\n", id.getLabel() );
            output.write( sourceLine.getBytes() );

            // For a label F and size 1234 this writes "#define F_SIZE    (1234)".
            sourceLine = String.format( "#define %s_SIZE    (%d)\r\n", id.getLabel(), id.getSize() );
            output.write( sourceLine.getBytes() );
        }
    }
}
