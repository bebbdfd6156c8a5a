/*
 * Describes a font loaded from an FNT file, whose size the parent computes by reading glyph
 * entries from that file for each character in the filter.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.io.File;

public class ResourceFontFNTIdentifier extends ResourceFontIdentifier {

	public ResourceFontFNTIdentifier() {
		setType(ResourceType.TYPE_FNT_FONT_FILE);
	}

	public ResourceFontFNTIdentifier(File fontFile, String fontLabel,
			String fontDescription, FontFilter filter) {

		// The parent passes a null file and the installed-font type, so the file and FNT type must
		// be set afterwards; font and metrics stay null since FNT sizing reads only the file and
		// filter.
		super(fontLabel, fontDescription, null, null, filter);
		setFile(fontFile);
		setType(ResourceType.TYPE_FNT_FONT_FILE);
	}

	public ResourceFontFNTIdentifier(File fontFile, String fontLabel,
			String fontDescription, FontFilter filter, boolean extendGlyph) {
		super(fontLabel, fontDescription, null, null, filter, false);
		setFile(fontFile);
		setType(ResourceType.TYPE_FNT_FONT_FILE);
	}

	public ResourceFontFNTIdentifier(File fontFile, String fontLabel,
			String fontDescription, FontFilter filter, boolean extendGlyph,
			ResourceFontBPP antiAlaising) {
		super(fontLabel, fontDescription, null, null, filter, false,
				ResourceFontBPP.BitsPerPixel_1);
		setFile(fontFile);
		setType(ResourceType.TYPE_FNT_FONT_FILE);
	}
}
