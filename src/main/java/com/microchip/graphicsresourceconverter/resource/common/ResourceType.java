package com.microchip.graphicsresourceconverter.resource.common;

/**
 * The kinds of resource a project holds, with the text shown for each.
 */
public enum ResourceType {
	TYPE_BITMAP("Bitmap"),
	TYPE_JPEG("JPEG"),
	TYPE_PALETTE("Palette"),
	TYPE_BINARY("Binary"),
	TYPE_INSTALLED_FONT("Installed Font"),
	TYPE_TTF_FONT_FILE("Font File"),
	TYPE_FNT_FONT_FILE("Raster Font File");

	private String text;

	ResourceType(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
