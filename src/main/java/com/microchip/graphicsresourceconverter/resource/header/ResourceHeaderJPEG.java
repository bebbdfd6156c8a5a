/*
 * Writes the JPEGS section of a C header: a banner, then for each JPEG resource its width, height
 * and size, read by opening the file, written through ResourceHeaderImage.writeEntry. An empty
 * list writes nothing.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.file.jpeg.JPEG;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderJPEG
{
    public void write( FileOutputStream output, ResourceList list ) throws IOException
    {
        ResourceList    jpegList = list.getJPEGList();

        if( jpegList.size() == 0 )
        {
            return;
        }

        output.write( MCHPSource.getSection( "JPEGS" ).getBytes() );
        output.write( "\r\n".getBytes() );

        for( int i = 0; i < jpegList.size(); i++ )
        {
            ResourceIdentifier id = jpegList.get( i );
            JPEG   jpeg = new JPEG( id.getFile() );

            int width = jpeg.getWidth();
            int height = jpeg.getHeight();

            // The SIZE here is jpeg.getResourceSize() alone, whereas the bitmap writer adds the
            // bitmap header length to its size.
            ResourceHeaderImage.writeEntry( output, id, jpeg.getResourceSize(), width, height );
        }
    }
}
