package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFont;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontHeader;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontOrientation;
import com.microchip.graphicsresourceconverter.resource.font.ResourceGlyphEntry;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

/**
 * Base for all font resources. The type field picks how compare and getSize work: installed fonts
 * by Font and filter, file fonts by path.
 */
public class ResourceFontIdentifier extends ResourceIdentifier {

	protected Font font = null;
	protected FontMetrics fontMetrics = null;
	protected FontFilter fontFilter = null;
	protected boolean fontExtendedGlyph = false;
	/**
	 * Defaults are one bit per pixel, unextended glyph entries and no rotation.
	 */
	protected ResourceFontBPP fontAntiAlaising = ResourceFontBPP.BitsPerPixel_1;
	protected ResourceFontOrientation fontOrientation = ResourceFontOrientation.DEGREES_0;
	protected File commentFile = null;

	public ResourceFontIdentifier() {
		this.type = ResourceType.TYPE_INSTALLED_FONT;
	}

	public ResourceFontIdentifier(String fontLabel, String fontDescription, Font font, FontMetrics metrics,
			FontFilter filter) {

		// The file is always null here, so an installed font is never compared by path.
		super(null, fontLabel, ResourceType.TYPE_INSTALLED_FONT, fontDescription);

		this.font = font;
		this.fontMetrics = metrics;
		this.fontFilter = filter;
	}

	public ResourceFontIdentifier(String fontLabel, String fontDescription, Font font, FontMetrics metrics,
			FontFilter filter, boolean extendGlyph) {

		super(null, fontLabel, ResourceType.TYPE_INSTALLED_FONT, fontDescription);

		this.font = font;
		this.fontMetrics = metrics;
		this.fontFilter = filter;
		this.fontExtendedGlyph = extendGlyph;
	}

	public ResourceFontIdentifier(String fontLabel, String fontDescription, Font font, FontMetrics metrics,
			FontFilter filter, boolean extendGlyph, ResourceFontBPP antiAlaising) {

		super(null, fontLabel, ResourceType.TYPE_INSTALLED_FONT, fontDescription);

		this.font = font;
		this.fontMetrics = metrics;
		this.fontFilter = filter;
		this.fontExtendedGlyph = extendGlyph;
		this.fontAntiAlaising = antiAlaising;
	}

	// Set internal data members

	public void setFont(Font resourceFont) {

		this.font = resourceFont;
	}

	public void setFontFilter(FontFilter filter) {

		this.fontFilter = filter;
	}

	public void setFontMetrics(FontMetrics metrics) {

		this.fontMetrics = metrics;
	}

	public void setFontExtendedGlyph(boolean glyph) {

		this.fontExtendedGlyph = glyph;
	}

	public void setFontAntiAliasing(ResourceFontBPP anitAliasing) {

		this.fontAntiAlaising = anitAliasing;
	}

	public void setFontOrientation(ResourceFontOrientation orientation) {

		this.fontOrientation = orientation;
	}

	// Get internal data members

	public FontFilter getFontFilter() {

		return this.fontFilter;
	}

	public FontMetrics getFontMetrics() {

		return this.fontMetrics;
	}

	public Font getFont() {

		return this.font;
	}

	public boolean isFontExtendedGlyph() {

		return this.fontExtendedGlyph;
	}

	public ResourceFontBPP getFontAntiAliasing() {

		return this.fontAntiAlaising;
	}

	public ResourceFontOrientation getFontOrientation() {

		return this.fontOrientation;
	}

	// Compare two ResourceFontIdentifier

	@Override
	public boolean compare(ResourceIdentifier compareID) {

		// Label and type are checked first, so the cast below only runs when both sides share the
		// installed-font type. If compareID is not a ResourceFontIdentifier, the cast throws.
		if (!this.label.equals(compareID.getLabel()))
			return false;

		if (!this.type.equals(compareID.getType()))
			return false;

		if (this.type.equals(ResourceType.TYPE_INSTALLED_FONT)) {

			// Installed fonts have no file. They match on name, style, point size and the filter's
			// character range.
			ResourceFontIdentifier fontID = (ResourceFontIdentifier) compareID;

			Font compareFont = fontID.getFont();
			if (!this.font.getName().equals(compareFont.getName()))
				return false;

			if (this.font.isBold() != compareFont.isBold())
				return false;

			if (this.font.isItalic() != compareFont.isItalic())
				return false;

			if (this.font.getSize() != compareFont.getSize())
				return false;

			FontFilter compareFilter = fontID.getFontFilter();
			if (this.fontFilter.getFirstCharacter() != compareFilter.getFirstCharacter())
				return false;

			if (this.fontFilter.getFirstCharacterIdx() != compareFilter.getFirstCharacterIdx())
				return false;

			if (this.fontFilter.getLastCharacter() != compareFilter.getLastCharacter())
				return false;

			if (this.fontFilter.getLastCharacterIdx() != compareFilter.getLastCharacterIdx())
				return false;

		} else {

			// File-based fonts match on absolute path alone, so different fonts loaded from one
			// file compare equal.
			if (!this.file.getAbsolutePath().equals(compareID.getFile().getAbsolutePath()))
				return false;
		}

		return true;
	}

	// get size in bytes of resource object
	@Override
	public int getSize(ProjectGfxControllerType gfxController) {

		// Types outside the three font kinds leave the result at -1.
		int size = -1;

		// set the initial resource size (8-byte font header)
		// and sum all the char sizes

		switch (this.type) {

		// Total is an 8-byte header, one table entry per index in the range, and then every
		// glyph's bitmap. Indices 32 to 126 give 95 entries. The entry length depends on the
		// extended-glyph flag.
		case TYPE_INSTALLED_FONT:
			// construct the idx entries and sum their sizes
			// must add one because we are using the index as a count
			size = ResourceFontHeader.LENGTH_BYTES
					+ (((this.fontFilter.getLastCharacterIdx() - this.fontFilter.getFirstCharacterIdx()) + 1) * ResourceGlyphEntry
							.getEntryLength(this.fontExtendedGlyph));

			// The loop walks the filter's range size, which may differ from the span of indices
			// used for the table.
			for (int idx = 0; idx < this.fontFilter.getFontRangeSize(); idx++) {

				// first get the font character from filter
				int fontCharacter = this.fontFilter.getCharacter(idx);

				// then get character's height
				int characterHeight = ResourceFont.getCharacterHeight(this.fontMetrics, fontCharacter);

				// Now that we have font, character and character height, deliver them to
				// a function the calculate the character's size
				size += ResourceFont.getFontCharSize(this.fontMetrics, fontCharacter, this.fontAntiAlaising,
						characterHeight, this.fontExtendedGlyph);

			}
			break;
		// TTF fonts are sized the same way as installed fonts, through their FontMetrics. The file
		// itself is not read here.
		case TYPE_TTF_FONT_FILE:
			// construct the idx entries and sum their sizes
			// must add one because we are using the index as a count
			size = ResourceFontHeader.LENGTH_BYTES
					+ (((this.fontFilter.getLastCharacterIdx() - this.fontFilter.getFirstCharacterIdx()) + 1) * ResourceGlyphEntry
							.getEntryLength(this.fontExtendedGlyph));

			for (int idx = 0; idx < this.fontFilter.getFontRangeSize(); idx++) {

				// first get the font character from filter
				int fontCharacter = this.fontFilter.getCharacter(idx);

				// then get character's height
				int characterHeight = ResourceFont.getCharacterHeight(this.fontMetrics, fontCharacter);

				// Now that we have font, character and character height, deliver them to
				// a function the calculate the character's size
				size += ResourceFont.getFontCharSize(this.fontMetrics, fontCharacter, this.fontAntiAlaising,
						characterHeight, this.fontExtendedGlyph);
			}
			break;
		case TYPE_FNT_FONT_FILE:
			// construct the idx entries and sum their sizes
			// must add one because we are using the index as a count; FNT entries are always short
			size = ResourceFontHeader.LENGTH_BYTES
					+ (((this.fontFilter.getLastCharacterIdx() - this.fontFilter.getFirstCharacterIdx()) + 1) * ResourceGlyphEntry
							.getEntryLength(false));

			// Glyph sizes come from the FNT glyph table, reread on each call.
			try {
				// pull character table from file
				FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(this.file, this.fontFilter.getFirstCharacter(),
						this.fontFilter.getLastCharacter());

				for (int idx = 0; idx < this.fontFilter.getFontRangeSize(); idx++) {

					FNTFontGlyphEntry entry = glyphTable.getEntry(this.fontFilter.getCharacter(idx));

					size += ResourceFont.getFontCharSize(this.file, entry);
				}

			} catch (FNTFontException e) {
			}
			break;
		default:
			break;
		}

		return size;
	}

	/**
	 * Returns the byte size of the biggest glyph in the filter's range. It is -1 for an empty
	 * range, an unknown type, or an unreadable FNT file.
	 */
	public int getLargestCharacterSize() {

		int size = -1;

		switch (this.type) {

		case TYPE_INSTALLED_FONT:
		case TYPE_TTF_FONT_FILE:

			for (int idx = 0; idx < this.fontFilter.getFontRangeSize(); idx++) {

				// first get the font character from filter
				int fontCharacter = this.fontFilter.getCharacter(idx);

				// then get character's height
				int characterHeight = ResourceFont.getCharacterHeight(this.fontMetrics, fontCharacter);

				// Now that we have font, character and character height, deliver them to
				// a function the calculate the character's size
				int characterSize = ResourceFont.getFontCharSize(this.fontMetrics, fontCharacter, this.fontAntiAlaising,
						characterHeight, this.fontExtendedGlyph);

				// Starting at -1, the first glyph always replaces the initial value.
				if (size < characterSize)
					size = characterSize;
			}
			break;

		case TYPE_FNT_FONT_FILE:

			try {
				// pull character table from file
				FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(this.file, this.fontFilter.getFirstCharacter(),
						this.fontFilter.getLastCharacter());

				for (int idx = 0; idx < this.fontFilter.getFontRangeSize(); idx++) {

					FNTFontGlyphEntry entry = glyphTable.getEntry(this.fontFilter.getCharacter(idx));

					int characterSize = ResourceFont.getFontCharSize(this.file, entry);

					if (size < characterSize)
						size = characterSize;
				}

			} catch (FNTFontException e) {

				// Unlike getSize, a read failure discards any partial maximum.
				size = -1;
			}
			break;
		default:
			break;
		}

		return size;
	}

	// defines the file to retrieve the comment from
	public void setCommentFile(File file) {

		this.commentFile = file;
	}

	// returns the file to retrieve the comment from
	public File getCommentFile() {

		return this.commentFile;
	}
}
