/*
 * Writes, for each font resource, the extern lines of its filter phrases: a section banner named
 * after the font's label when the filter has any phrases, then the extern text of each phrase
 * marked in use. Fonts without phrases contribute nothing.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.filter.FontFilterPhrase;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderFontFilter
{
    public void write( FileOutputStream output, ResourceList list ) throws IOException
    {
        ResourceList    fontList = list.getAllFontList();

        if( fontList.size() == 0 )
        {
            return;
        }

        for( int i = 0; i < fontList.size(); i++ )
        {
            // The cast assumes every entry of the font list is a ResourceFontIdentifier; any other
            // type throws ClassCastException.
            ResourceFontIdentifier  id = (ResourceFontIdentifier)fontList.get( i );
            FontFilter  filter = id.getFontFilter();

            // The banner depends only on the phrase count, so a font whose phrases are all unused
            // still gets an empty section.
            if( filter.getFontPhraseSize() > 0 )
            {
                output.write( MCHPSource.getSection( id.getLabel() ).getBytes() );
                output.write( "\r\n".getBytes() );
            }
            for( int idx = 0; idx < filter.getFontPhraseSize(); idx++ )
            {
                FontFilterPhrase    phrase = filter.getFontPhrase(idx);
                if( phrase.getUse() )
                {
                    // The phrase's extern text is written as is, with whatever line ending it
                    // carries.
                    output.write( phrase.getExtern().getBytes() );
                }
            }
        }
    }
}
