package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.io.File;

/**
 * Builds the header, glyph table and character table for one font, from either an FNT file or an
 * AWT font, and returns each one as raw bytes or as C array text.
 */
public class ResourceFont {
    
    private ResourceFontHeader header;
    private ResourceGlyphTable glyphTable;
    private ResourceFontCharTable charTable;
    
    public ResourceFont(ResourceFontIdentifier fontID) throws FNTFontException {
        FontFilter filter = fontID.getFontFilter();         // generate a filter for characters of interest
        // Only TYPE_FNT_FONT_FILE reads from the file. Every other type is rendered from the AWT
        // font and its metrics.
        if (isFNTFont(fontID)) {
            createResourceFont(fontID, fontID.getFile(), filter);
        } else {
            createResourceFont(fontID, fontID.getFont(), fontID.getFontMetrics(), filter);
        }
    }
    
    private boolean isFNTFont(ResourceFontIdentifier fontID) {
        if (!fontID.getType().equals(ResourceType.TYPE_FNT_FONT_FILE))
            return false;
        return true;
    }
    
    private void createResourceFont(ResourceFontIdentifier fontID, Font font, FontMetrics metrics, FontFilter filter) {
        // create accompanying header structure
        header = new ResourceFontHeader((byte) 0, 
                fontID.getFontAntiAliasing(), 
                fontID.getFontOrientation(), 
                fontID.isFontExtendedGlyph(), 
                (short) filter.getFirstCharacterIdx(), 
                (short) filter.getLastCharacterIdx(), 
                (short) metrics.getHeight());
        
        // create accompanying glyph table
        glyphTable = new ResourceGlyphTable(font, metrics, filter, fontID.isFontExtendedGlyph(), fontID.getFontAntiAliasing());
        
        // create accompanying character table
        charTable = new ResourceFontCharTable(font, 
                metrics, 
                filter, 
                fontID.getFontAntiAliasing(), 
                fontID.isFontExtendedGlyph());
    }

    /**
     * If the FNT file cannot be read, its FNTFontException reaches the caller.
     */
    private void createResourceFont(ResourceFontIdentifier fontID, File fntFile, FontFilter filter) throws FNTFontException {
        // due to the layout of the fnt file, certain aspects of the header will be determined from
        // an actual read of the file
        short height = 0;
        try {
            FNTFontHeader fntHeader = new FNTFontHeader(fntFile);
            height = fntHeader.pixHeight;
        } catch (FNTFontException ex) {
            throw ex;
        }
        
        // create accompanying header structure; FNT glyphs are 1 bit per pixel with short entries
        header = new ResourceFontHeader((byte) 0, 
                ResourceFontBPP.BitsPerPixel_1, 
                fontID.getFontOrientation(), 
                false, 
                (short) filter.getFirstCharacterIdx(), 
                (short) filter.getLastCharacterIdx(), 
                height);
        
        // create accompanying glyph table
        glyphTable = new ResourceGlyphTable(fntFile, filter);
        
        // create accompanying character table
        charTable = new ResourceFontCharTable(fntFile, filter);
    }

    public byte []getHeaderStructure() {
        return header.getStructure();
    }

    /**
     * Copies the header bytes into structure at offset and returns their count, so the caller can
     * advance its offset. The structure must have room for them, or arraycopy throws.
     */
    public int getHeaderStructure( byte [] structure, int offset ) {
        byte []data;
        data = header.getStructure();
        System.arraycopy(data, 0, structure, offset, data.length);
        return data.length;
    }
    
    public byte []getGlyphStructure() {
        return glyphTable.getTable();
    }

    /**
     * The glyph table fills structure itself. The returned length lets the caller advance its
     * offset to the next section.
     */
    public int getGlyphStructure( byte [] structure, int offset ) {
        glyphTable.getTable(structure, offset);
        return glyphTable.getTable().length;
    }
    
    public byte []getCharacterStructure() {
        return charTable.getTableStructure();
    }
    
    public int getCharacterStructure(byte [] structure, int offset) {
        byte []data;
        data = charTable.getTableStructure();
        System.arraycopy(data, 0, structure, offset, data.length);
        return data.length;
    }
    
    public String getHeaderArray() {
        String array;
        array = header.getStructureHeader();
        array = array + header.getCArray();
        return array;
    }
    
    public String getGlyphArray() {
        String array = glyphTable.getTableHeader();
        array = array + glyphTable.getTableCArray();
        return array;
    }
    
    public String getFontCharacters() {
        String array = charTable.getCArrayCommentBlock();
        array = array + charTable.getTableCArray();
        return array;
    }
    
    /**
     * getFontCharSize returns the size of a font character measured in bytes.
     * The calculation makes use of the width dimension as well as the passed
     * maximum height dimension.
     * 
     * Each row is byte aligned.
     * 
     * @param metrics
     * @param fontChar
     * @param fontBPP
     * @param maxHeight
     * @param extended
     * @return size 
     */
    public static int getFontCharSize(FontMetrics metrics, int fontChar, ResourceFontBPP fontBPP, int maxHeight, boolean extended) {
        // Worked example: a 10 pixel wide glyph at 2 bpp needs 20 bits, which rounds up to 3 bytes
        // per row. With a maxHeight of 16 that gives 48 bytes.
        int size;
        // start with the aspect (width) determined by multiplying the font width
        // by the number of bits per pixel (only integral bits are important)
        size = getFontBufferWidth(metrics, fontChar, fontBPP, extended);
        // multiply the width by the height of font
        size *= maxHeight;
        return size;
    }
    
    /**
     * getFontBufferWidth returns the width of a character glyph bitmap measured
     * in bytes. This should be byte aligned.
     * 
     * @param metrics
     * @param fontChar
     * @param fontBPP
     * @param extended
     * @return width
     */
    public static int getFontBufferWidth(FontMetrics metrics, int fontChar, ResourceFontBPP fontBPP, boolean extended) {
        int width;
        // start with aspect (width) - bits per pixel * character width 
        width = getGlyphCharacterWidth(metrics, fontChar, extended);
        width *= fontBPP.getBitsPerPixel();     // to produce a width in number of bits
        // Adding 7 before dividing by 8 rounds up to whole bytes, so 9 bits take 2 bytes and 8
        // bits take 1.
        width += 7;
        width /= 8;                             // to produce a width in number bytes (rounded up)
        return width;
    }
    
    /**
     * FNT glyphs are sized at one bit per pixel. A width of 12 gives 2 bytes per row, and a
     * pixHeight of 14 then gives 28 bytes. The file header is read again on every call. If that
     * read fails, its FNTFontException reaches the caller.
     */
    public static int getFontCharSize(File fntFile, FNTFontGlyphEntry entry) throws FNTFontException {
        int size = 0;
        try {
            FNTFontHeader header = new FNTFontHeader(fntFile);
            // start with aspect (width) - character width in bytes, rounded up
            size = entry.width + 7;
            size /= 8;
            // multiply by the character height
            size *= header.pixHeight;
        } catch (FNTFontException ex) {
            throw ex;
        }
        return size;
    }
    
    /**
     * getGlyphCharacterWidth returns the pixel advance for the given character
     * for the font metrics. Calculation is based on font metrics settings.
     * For example, if a character advance is greater than the actual glyph 
     * width, then the glyph width is adjusted.
     * 
     * Note that this calculation has support for "extended glyphs"
     * 
     * @param metrics
     * @param fontChar
     * @param extended
     * @return width
     */
    public static int getGlyphCharacterWidth(FontMetrics metrics, int fontChar, boolean extended) {
        // Extended glyphs use only the inked pixel width. Otherwise a positive left offset is
        // added, and the width is never less than the advance. Example: x=1, width 6 and advance 8
        // give 7, which is then raised to 8.
        int glyphWidth;

        // get some metrics for the requested character
        TextLayout characterLayout  = new TextLayout("" + (char) fontChar, metrics.getFont(), metrics.getFontRenderContext()); 
        // Bounds are measured from the baseline origin, so a negative y lies above the baseline.
        Rectangle boundRectangle    = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0.0f, 0.0f);

        // determine the glyph width based on the bounding rectangle (does not take into account any glyph issues)
        glyphWidth = boundRectangle.width;
        // based on concept of extended glyph (or not)
        if (!extended) {
            if (boundRectangle.x > 0)
                glyphWidth += boundRectangle.x;
            // the width should be at least as big as the character advance
            if (glyphWidth < metrics.charWidth(fontChar))
                glyphWidth = metrics.charWidth(fontChar);
        }
        return glyphWidth;
    }
    
    /**
     * getMaxCharacterHeight returns the font height from the given font but
     * will also search the set of characters of interest by filter to see
     * if any of the glyphs rise above the font height. If so the height will
     * be adjusted.
     * 
     * @param metrics
     * @param filter
     * @return height
     */
    public static int getMaxCharacterHeight(FontMetrics metrics, FontFilter filter) {
        // For each filtered glyph that rises above the baseline, the candidate height is
        // maxDescent minus y. Example: descent 4 and y -13 give 17. The result is never below
        // metrics.getHeight().
        int fontHeight      = metrics.getMaxDescent();
        int metricsHeight   = metrics.getHeight();
        
        // parse every character for the legal range
        for (int i = 0; i < filter.getFontRangeSize(); i ++) {
            int fontChar = filter.getCharacter(i);
            TextLayout characterLayout  = new TextLayout("" + (char) fontChar, metrics.getFont(), metrics.getFontRenderContext()); 
            Rectangle boundRectangle    = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0.0f, 0.0f);
            // if the top of the rectangle is above the baseline, check the glyph
            // height plus descent against the largest height found so far
            if (boundRectangle.y < 0)
                if ((metrics.getMaxDescent() - boundRectangle.y) > fontHeight)
                    fontHeight = metrics.getMaxDescent() - boundRectangle.y;
        }
        // compare the calculated - based on glyph stuff - version versus the standard
        // font height supplied by metrics
        if (fontHeight > metricsHeight)
            return fontHeight;
        return metricsHeight;        
    }
    
    /**
     * Based on metrics this method determines the actual character height that
     * is based on best estimate properties.
     * @param metrics               font metrics
     * @param fontChar              character of interest
     * @return           the adjusted height
     */
    public static int getCharacterHeight(FontMetrics metrics, int fontChar) {
        // This accounts for a single glyph reaching above the font height or below the max
        // descent. The result is never below metrics.getHeight().
        int fontHeight      = metrics.getMaxDescent();
        int metricsHeight   = metrics.getHeight();

        TextLayout characterLayout  = new TextLayout("" + (char) fontChar, metrics.getFont(), metrics.getFontRenderContext()); 
        Rectangle boundRectangle    = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0.0f, 0.0f);

        // bottom of the glyph relative to the baseline
        int characterDescent = (boundRectangle.height + boundRectangle.y);

        if (boundRectangle.y < 0) {                                     // glyph rises above the baseline
            if (characterDescent <= 0) {                                // glyph does not extend below the baseline
                // This is compared against metricsHeight, not the running fontHeight. Example:
                // maxDescent 4 and y -14 give 18 against 16, so the result is 18.
                if ((metrics.getMaxDescent() - boundRectangle.y) > metricsHeight)
                    fontHeight = metrics.getMaxDescent() - boundRectangle.y;
            } else {
                characterDescent -= metrics.getMaxDescent();
                if (characterDescent > 0)
                    fontHeight = metricsHeight + characterDescent;
            }
        } else {
            characterDescent -= metrics.getMaxDescent();
            if (characterDescent > 0) {
                fontHeight = metricsHeight + characterDescent;
            }
        }
        // compare the calculated - based on glyph stuff - version versus the standard
        // font height supplied by metrics
        if (fontHeight > metricsHeight)
            return fontHeight;
        return metricsHeight;
    }
    
    /**
     * getMaxDescent will return the maximum descent value of a character
     * based on the style.  This can be compared to the baseline for the
     * font as seen in the metrics properties.
     * 
     * @param metrics
     * @param fontChar
     * @return descent
     */
    public static int getMaxDescent(FontMetrics metrics, int fontChar) {
        // Returns the larger of the glyph's bottom below the baseline and the font's max descent.
        TextLayout characterLayout  = new TextLayout("" + (char) fontChar, metrics.getFont(), metrics.getFontRenderContext()); 
        Rectangle boundRectangle    = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0.0f, 0.0f);

        int characterDescent = (boundRectangle.height + boundRectangle.y);
        characterDescent -= metrics.getMaxDescent();
        if (characterDescent > 0)
            return characterDescent + metrics.getMaxDescent();
        return metrics.getMaxDescent();
    }
    
    /**
     * Returns the positive overflow below max descent for glyphs that start at or below the
     * baseline. For glyphs rising past the font height it returns a negative shift: height 16,
     * maxDescent 4 and y -14 give -2. Otherwise it returns 0.
     */
    public static int getYAdjust(FontMetrics metrics, int fontChar) {
        int fontHeight      = metrics.getMaxDescent();
        int metricsHeight   = metrics.getHeight();

        TextLayout characterLayout  = new TextLayout("" + (char) fontChar, metrics.getFont(), metrics.getFontRenderContext()); 
        Rectangle boundRectangle    = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0.0f, 0.0f);

        if (boundRectangle.y < 0) {
            if ((metrics.getMaxDescent() - boundRectangle.y) > metricsHeight)
                fontHeight = metrics.getMaxDescent() - boundRectangle.y;
        } else {
            int characterDescent = (boundRectangle.height + boundRectangle.y);
            characterDescent -= metrics.getMaxDescent();
            if (characterDescent > 0)
                return characterDescent;
        }
        // compare the calculated - based on glyph stuff - version versus the standard
        // font height supplied by metrics
        if (fontHeight > metricsHeight)
            return metricsHeight - fontHeight;
        return 0;
    }
}
