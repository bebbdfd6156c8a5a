/*
 * Describes a TrueType font taken from a file, carrying the AWT font, metrics and character filter
 * that the parent's TTF sizing path uses for each glyph. Each constructor chains to the parent,
 * then sets the file and the TTF type.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

public class ResourceFontFileIdentifier extends ResourceFontIdentifier {

	public ResourceFontFileIdentifier() {

		setType(ResourceType.TYPE_TTF_FONT_FILE);
	}

	public ResourceFontFileIdentifier(File fontFile, String fontLabel, String fontDescription, Font font,
			FontMetrics metrics, FontFilter filter) {

		// Order matters: the parent constructor stores a null file and the installed-font type,
		// which these two calls then replace.
		super(fontLabel, fontDescription, font, metrics, filter);

		setFile(fontFile);
		setType(ResourceType.TYPE_TTF_FONT_FILE);
	}

	public ResourceFontFileIdentifier(File fontFile, String fontLabel, String fontDescription, Font font,
			FontMetrics metrics, FontFilter filter, boolean extendGlyph) {

		super(fontLabel, fontDescription, font, metrics, filter, extendGlyph);

		setFile(fontFile);
		setType(ResourceType.TYPE_TTF_FONT_FILE);
	}

	public ResourceFontFileIdentifier(File fontFile, String fontLabel, String fontDescription, Font font,
			FontMetrics metrics, FontFilter filter, boolean extendGlyph, ResourceFontBPP antiAlaising) {

		super(fontLabel, fontDescription, font, metrics, filter, extendGlyph, antiAlaising);

		setFile(fontFile);
		setType(ResourceType.TYPE_TTF_FONT_FILE);
	}

	public ResourceFontFileIdentifier(File fontFile, String fontLabel, String fontDescription, Font font,
			FontMetrics metrics, FontFilter filter, File commentFile, boolean extendGlyph, ResourceFontBPP antiAlaising) {

		super(fontLabel, fontDescription, font, metrics, filter, extendGlyph, antiAlaising);

		setFile(fontFile);
		setType(ResourceType.TYPE_TTF_FONT_FILE);
		// Only this constructor sets the comment file; the others leave it null unless
		// setCommentFile is called later.
		this.commentFile = commentFile;
	}
}
