/*
 * Describes a font installed on the system, keeping the font, metrics, filter, glyph entry form
 * and bits per pixel given to the parent.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.Font;
import java.awt.FontMetrics;

public class ResourceFontInstalledIdentifier extends ResourceFontIdentifier {

	/**
	 * The parent's no-argument constructor already sets the installed-font type.
	 */
	public ResourceFontInstalledIdentifier() {

		
	}

	public ResourceFontInstalledIdentifier(String label, String description, Font font, FontMetrics fontMetrics,
			FontFilter filter, boolean extendedGlyphEntry, ResourceFontBPP resourceFontBPP) {

		super(label, description, font, fontMetrics, filter, extendedGlyphEntry, resourceFontBPP);
	}
}
