/*
 * Builds one glyph-table record for a font resource and turns it into either little-endian bytes
 * or assembler-style ".byte" text lines. A record has one of two layouts: a short 4-byte form (a
 * width byte, then a 24-bit glyph data offset) or an extended 12-byte form (32-bit offset, cursor
 * advance, width, x adjust and y adjust, two bytes each except the offset). The constructor used
 * sets extendedEntry, and the serializers branch on that flag, so the field order differs between
 * the two forms. getEntryLength is static, so callers can size a whole table before any entry
 * exists.
 */
package com.microchip.graphicsresourceconverter.resource.font;

public class ResourceGlyphEntry
{
    private char characterCode;
    private int offset;
    private int glyphWidth;
    private int cursorAdvance;
    private short xAdjust;
    private short yAdjust;
    /**
     * Chooses the layout for the whole life of the object; only the constructors set it.
     */
    private boolean extendedEntry;

    /**
     * Short form. The width arrives as a signed byte, so 200 passed as (byte)200 is stored as -56,
     * but only its low byte is written back out, giving 0xC8 again. Advance and x/y adjust stay
     * zero and are never written in this form.
     */
    public ResourceGlyphEntry( char character, int glyphOffset, byte glyphWidth )
    {
        characterCode = character;
        offset = glyphOffset;
        this.glyphWidth = glyphWidth;
        extendedEntry = false;
    }

    /**
     * Extended form. Every field has room in the 12-byte layout; the x and y adjust keep their
     * sign as 16-bit values.
     */
    public ResourceGlyphEntry( char character,
                               int glyphOffset,
                               int glyphWidth,
                               int advance,
                               short x,
                               short y )
    {
        characterCode = character;
        offset = glyphOffset;
        this.glyphWidth = glyphWidth;
        cursorAdvance = advance;
        xAdjust = x;
        yAdjust = y;
        extendedEntry = true;
    }


    public static final int SHORT_LENGTH_BYTES = 4;
    public static final int EXTENDED_LENGTH_BYTES = 12;

    /**
     * Allocates exactly the entry length for the current layout and fills it from index 0.
     */
    public byte[] getStructure()
    {
        byte[] structure;
        if( extendedEntry )
        {
            structure = new byte[ ResourceGlyphEntry.EXTENDED_LENGTH_BYTES ];
        }
        else
        {
            structure = new byte[ ResourceGlyphEntry.SHORT_LENGTH_BYTES ];
        }

        getStructure( structure, 0 );

        return( structure );
    }

    /**
     * The caller's array must hold at least getEntryLength(extendedEntry) bytes, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void getStructure( byte[] structure )
    {
        getStructure( structure, 0 );
    }

    /**
     * The parameter offset is the write position in the array and shadows the field; this.offset
     * is the glyph data offset being encoded. All values are written low byte first.
     */
    public void getStructure( byte[] structure, int offset )
    {
        if( extendedEntry )
        {
            // Extended layout: bytes 0-3 offset, 4-5 cursor advance, 6-7 width, 8-9 x adjust,
            // 10-11 y adjust.
            structure[ 0 + offset ] = (byte)this.offset;
            structure[ 1 + offset ] = (byte)(this.offset >> 8);
            structure[ 2 + offset ] = (byte)(this.offset >> 16);
            structure[ 3 + offset ] = (byte)(this.offset >> 24);
            structure[ 4 + offset ] = (byte)(this.cursorAdvance);
            structure[ 5 + offset ] = (byte)(this.cursorAdvance >> 8);
            structure[ 6 + offset ] = (byte)this.glyphWidth;
            structure[ 7 + offset ] = (byte)(this.glyphWidth >> 8);
            structure[ 8 + offset ] = (byte)this.xAdjust;
            structure[ 9 + offset ] = (byte)(this.xAdjust >> 8);
            structure[ 10 + offset ] = (byte)this.yAdjust;
            structure[ 11 + offset ] = (byte)(this.yAdjust >> 8);
        }
        else
        {
            // Short layout puts the width first and keeps only 24 bits of the offset, so an offset
            // of 0x01000010 is written as 10 00 00.
            structure[ 0 + offset ] = (byte)this.glyphWidth;
            structure[ 1 + offset ] = (byte)this.offset;
            structure[ 2 + offset ] = (byte)(this.offset >> 8);
            structure[ 3 + offset ] = (byte)(this.offset >> 16);
        }
    }

    /**
     * Emits the fields in the same order as getStructure writes them for each layout, so the text
     * and binary forms describe identical bytes.
     */
    public String getCArray()
    {
        String headerArray;

        if( extendedEntry )
        {
            headerArray = getCArrayCharacterOffset();
            headerArray += getCArrayCursorAdvance();
            headerArray += getCArrayGlyphWidth();
            headerArray += getCArrayXAdjust();
            headerArray += getCArrayYAdjust();
        }
        else
        {
            headerArray = getCArrayGlyphWidth();
            headerArray += getCArrayCharacterOffset();
        }

        return( headerArray );
    }

    private String getCArrayCharacterOffset()
    {
        String characterOffset;
        if( extendedEntry )
        {
            // Each value is cast to byte before %02X; the formatter prints a negative Byte as its
            // unsigned value, so every field stays two hex digits (for example 0xC8, not a
            // sign-extended int).
            characterOffset = String.format( ".byte 0x%02X, 0x%02X, 0x%02X, 0x%02X",
                    (byte)offset, (byte)(offset >> 8), (byte)(offset >> 16), (byte)(offset >> 24) );
        }
        else
        {
            characterOffset = String.format( ".byte 0x%02X, 0x%02X, 0x%02X",
                  (byte)offset, (byte)(offset >> 8), (byte)(offset >> 16) );
        }

        // The trailing comment shows the character code in decimal and the full offset in eight
        // hex digits, even when the short form emitted only three bytes of it.
        characterOffset += String.format( "       // Character - %d, offset (0x%08X)\r\n", (int)characterCode, offset );

        return( characterOffset );
    }

    private String getCArrayGlyphWidth()
    {
        String glyphWidthString;

        if( extendedEntry )
        {
            glyphWidthString = String.format( ".byte 0x%02X, 0x%02X",
                  (byte)glyphWidth, (byte)(glyphWidth >> 8) );
        }
        else
        {
            glyphWidthString = String.format( ".byte 0x%02X",
                   (byte)glyphWidth );
        }

        // Each helper ends its own line with CRLF, so concatenation in getCArray yields one output
        // line per field.
        glyphWidthString += "              // width of the glyph\r\n";

        return( glyphWidthString );
    }

    private String getCArrayCursorAdvance()
    {
        String cursorAdvanceString = String.format( ".byte 0x%02X, 0x%02X",
              (byte)cursorAdvance, (byte)(cursorAdvance >> 8) );
        cursorAdvanceString += "              // cursor advance\r\n";

        return( cursorAdvanceString );
    }

    private String getCArrayYAdjust()
    {
        String yAdjustString = String.format( ".byte 0x%02X, 0x%02X",
                (byte)yAdjust, (byte)(yAdjust >> 8) );
        yAdjustString += "              // y-position is adjusted\r\n";

        return( yAdjustString );
    }

    private String getCArrayXAdjust()
    {
        String xAdjustString = String.format( ".byte 0x%02X, 0x%02X",
              (byte)xAdjust, (byte)(xAdjust >> 8) );
        xAdjustString += "              // x-position is adjusted\r\n";

        return( xAdjustString );
    }

    /**
     * Used by ResourceGlyphTable to compute offsets and table sizes before entries are built.
     */
    public static int getEntryLength( boolean isExtended )
    {
        if( isExtended )
        {
            return( ResourceGlyphEntry.EXTENDED_LENGTH_BYTES );
        }
        else
        {
            return( ResourceGlyphEntry.SHORT_LENGTH_BYTES );
        }
    }
}
