/*
 * Names every XML element a project file uses, so readers look tags up by constant rather than by
 * literal text. getNodeText returns the exact, case-sensitive tag name.
 */
package com.microchip.project;

public enum ProjectNode {
	/**
	 * Two root names exist, the current one and an older one; ProjectLoad.checkRoot accepts
	 * either.
	 */
	ROOT("Graphics_Resource_Converter"),
	OLD_ROOT("Graphics_Resources"),
	BITMAPS("Bitmaps"),
	JPEGS("JPEGs"),
	FONTS("Fonts"),
	FONT_FILES("Font_Files"),
	BINARY("Binary_Files"),
	BITMAP_RESOURCE("Bitmap_Resource"),
	JPEG_RESOURCE("JPEG_Resource"),
	FONT_RESOURCE("Font_Resource"),
	FONT_FILE_RESOURCE("Font_File_Resource"),
	BINARY_RESOURCE("Binary_Resource"),
	LABEL("label"),
	PATH("path"),
	NAME("name"),
	SIZE("size"),
	HEIGHT("height"),
	BOLD("bold"),
	ITALIC("italic"),
	FIRST_CHARACTER("first_character"),
	LAST_CHARACTER("last_character"),
	PALETTE("Palette"),
	PALETTE_RESOURCE("Palette_Resource"),
	FONT_FILTER("font_filter"),
	CONFIGURATION("Configuration"),
	COMPILER("compiler"),
	VERSION("version"),
	VERSION_MAJOR("major"),
	VERSION_MINOR("minor"),
	FORMAT("format"),
	COMPRESSION("compression"),
	GFX_MODULE("graphics_module"),
	GFX_MODEL("graphics_model"),
	;
	
	/**
	 * Set once by the constructor and compared exactly against parsed tag names.
	 */
	private String nodeText;
	
	private ProjectNode(String text) {
		nodeText = text;
	}
	
	public String getNodeText() {
		return nodeText;
	}
}
