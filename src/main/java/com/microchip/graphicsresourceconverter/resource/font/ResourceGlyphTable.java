/*
 * Builds the glyph table of a font resource, one ResourceGlyphEntry per character in a
 * FontFilter's range, either from an AWT font and its metrics or from an FNT file, and emits it as
 * bytes or C array text. Each entry's offset points to where that glyph's data will sit: counting
 * starts past the font header and the whole table, then grows by each glyph's data size as the
 * loop proceeds. extendedEntry must match the layout used to build the entries, because sizing and
 * serialization step by getEntryLength(extendedEntry).
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.io.File;

public class ResourceGlyphTable
{
    /**
     * Entries in filter order; index idx corresponds to filter.getCharacter(idx).
     */
    private ResourceGlyphEntry[] glyphEntry;
    private boolean extendedEntry;

    public ResourceGlyphTable( Font font, FontMetrics metrics, FontFilter filter, boolean extended, ResourceFontBPP fontBPP )
    {
        createTable( font, metrics, filter, extended, fontBPP );

        extendedEntry = extended;
    }

    public ResourceGlyphTable( File fntFile, FontFilter filter ) throws FNTFontException
    {
        createTable( fntFile, filter );

        // The FNT path only ever builds short 4-byte entries.
        extendedEntry = false;
    }

    private void createTable( Font font, FontMetrics metrics, FontFilter filter, boolean extended, ResourceFontBPP fontBPP )
    {
        // glyph data starts after an 8 byte header and the glyph table
        int offset = ResourceFontHeader.LENGTH_BYTES + (filter.getLastCharacterIdx() - filter.getFirstCharacterIdx() + 1) * ResourceGlyphEntry.getEntryLength(extended);

        // The starting offset above counts last minus first index plus one entries, while the
        // array holds getFontRangeSize entries; for a range from index 32 to 126 that is 95
        // entries, and 95 * 4 = 380 bytes of short table follow the header before the first
        // glyph's data.
        glyphEntry = new ResourceGlyphEntry[ filter.getFontRangeSize() ];

        for( int idx = 0; idx <  filter.getFontRangeSize(); idx++ )
        {
            int     fontCharacter = filter.getCharacter(idx);
            // The height feeds getFontCharSize below, which gives this glyph's data length.
            int     characterHeight = ResourceFont.getCharacterHeight( metrics, fontCharacter );

            // Laying out the single character and taking its pixel bounds at origin 0,0 gives the
            // inked width and the horizontal bearing as the bounds' x.
            TextLayout  characterLayout = new TextLayout( "" + (char)fontCharacter, font, metrics.getFontRenderContext() );
            Rectangle   boundRectangle = characterLayout.getPixelBounds( metrics.getFontRenderContext(), 0, 0 );

            if( extended )
            {
                // Extended entry: width from the inked bounds, advance from charWidth, x adjust
                // from the bounds' x, y adjust from ResourceFont; both adjusts are cut to 16 bits.
                glyphEntry[ idx ] = new ResourceGlyphEntry( (char)fontCharacter, offset, boundRectangle.width, metrics.charWidth( fontCharacter ), (short)boundRectangle.x, (short)ResourceFont.getYAdjust( metrics, fontCharacter ) );
            }
            else
            {
                // Short entry: only the low 8 bits of the width survive the byte cast.
                glyphEntry[ idx ] = new ResourceGlyphEntry( (char)fontCharacter, offset, (byte)ResourceFont.getGlyphCharacterWidth( metrics, fontCharacter, extended ) );
            }

            // Moves the offset past this glyph's data so the next entry points just after it.
            offset += ResourceFont.getFontCharSize( metrics, fontCharacter, fontBPP, characterHeight, extended );
        }
    }

    private void createTable( File fntFile, FontFilter filter ) throws FNTFontException
    {
        try
        {
            // Same offset rule as the AWT path, fixed to the short entry length.
            int offset = ResourceFontHeader.LENGTH_BYTES + (filter.getLastCharacterIdx() - filter.getFirstCharacterIdx() + 1) * ResourceGlyphEntry.getEntryLength(false);

            glyphEntry = new ResourceGlyphEntry[ filter.getFontRangeSize() ];

            // Reads glyph records from the FNT file for the filter's first through last character.
            FNTFontGlyphTable   glyphTable = new FNTFontGlyphTable( fntFile, filter.getFirstCharacter(), filter.getLastCharacter() );

            for( int idx = 0; idx < filter.getFontRangeSize(); idx++ )
            {
                FNTFontGlyphEntry entry = glyphTable.getEntry( filter.getCharacter(idx) );

                glyphEntry[ idx ] = new ResourceGlyphEntry( filter.getCharacter(idx), offset, (byte)entry.width );
                // Advances by this glyph's size as the FNT file describes it.
                offset += ResourceFont.getFontCharSize( fntFile, entry );
            }
        }
        catch( FNTFontException excpt )
        {
            throw excpt;
        }
    }

    public int getTableSize()
    {
        // An empty table yields -1, which getTable() turns into a null result.
        if( glyphEntry.length <= 0 )
        {
            return( -1 );
        }

        return( glyphEntry.length * ResourceGlyphEntry.getEntryLength( extendedEntry ) );
    }

    public byte[] getTable()
    {
        if( getTableSize() < 0 )
        {
            return( null );
        }

        // Filled entry by entry, each getEntryLength bytes after the previous one.
        byte[] table = new byte[ getTableSize() ];

        int offset = 0;

        for( int i = 0; i < glyphEntry.length; i++ )
        {
            glyphEntry[ i ].getStructure( table, offset );
            offset += ResourceGlyphEntry.getEntryLength( extendedEntry );
        }

        return( table );
    }

    /**
     * The caller's array must hold getTableSize() bytes; writing starts at index 0.
     */
    public void getTable( byte[] table )
    {
        int offset = 0;

        for( int i = 0; i < glyphEntry.length; i++ )
        {
            glyphEntry[ i ].getStructure(table, offset);
            offset += ResourceGlyphEntry.getEntryLength( extendedEntry );
        }
    }

    /**
     * The offset is a local copy; the caller's own position is not advanced.
     */
    public void getTable( byte[] table, int offset )
    {
        for( int i = 0; i < glyphEntry.length; i++ )
        {
            glyphEntry[ i ].getStructure(table, offset);
            offset += ResourceGlyphEntry.getEntryLength( extendedEntry );
        }
    }

    public String getTableHeader()
    {
        String header = new String();

        header   = "/****************************************\r\n";
        header  += " * Font Glyph Table\r\n";
        header  += " ****************************************/\r\n";

        return( header );
    }

    /**
     * Concatenates each entry's text lines in table order; the banner from getTableHeader is not
     * included.
     */
    public String getTableCArray()
    {
        String table = new String();

        for( int i = 0; i < glyphEntry.length; i++ )
        {
            table += glyphEntry[ i ].getCArray();
        }

        return( table );
    }
}
