/*
 * Names each supported image format with the identifier text that getType supplies to resource
 * descriptors.
 */
package com.microchip.common;

public enum ImageType {
    IMG_BITMAP("IMAGE_MBITMAP"),
    IMG_JPEG("IMAGE_JPEG"),
    IMG_GIF("IMAGE_GIF"),
    IMG_PNG("IMAGE_PNG");

    private ImageType(String text) {
        this.text = text;
    }

    public String getType() {
        return text;
    }

    private String text;
}
