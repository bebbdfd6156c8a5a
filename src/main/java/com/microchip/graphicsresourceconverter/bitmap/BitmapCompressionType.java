/*
 * Names the numeric compression field of the bitmap information header, each constant pairing its
 * stored value with a readable description.
 */
package com.microchip.graphicsresourceconverter.bitmap;

public enum BitmapCompressionType {
		
	BI_RGB   (0, "RGB"),
	BI_RLE8  (1, "RLE 8-bit/pixel"),
	BI_RLE4  (2, "RLE 4-bit/pixel"),
	BI_BITFIELDS (3, "Bit field"),
	BI_JPEG  (4, "JPEG"),
	BI_PNG   (5, "PNG");

	
	private int value;
	private String description;
	
	BitmapCompressionType(int value, String text) {
		this.value = value;
		this.description = text;
	}
	
	public int getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	public static BitmapCompressionType getTypeFromValue(int value) {

		// Unmatched values, such as 7, fall through to BI_RGB, so the 16-bit pixel reader treats
		// them as 555 pixels.
		BitmapCompressionType type = BitmapCompressionType.BI_RGB;
		
		final BitmapCompressionType[] typeValues = BitmapCompressionType.values();
		for (int i = 0; i < typeValues.length; i++) {
			if (typeValues[i].getValue() == value) {
				type = typeValues[i];
				break;
			}
		}
		
		return type;
	}
}
