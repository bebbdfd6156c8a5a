/*
 * Lists the two RLE variants with how many values each packs per byte: one for RLE8, two for RLE4.
 */
package com.microchip.graphicsresourceconverter.rle;

public enum RLEType {
    RLE8(1),
    RLE4(2);
    
    private int numberPerByte;
    
    RLEType(int numberPerByte) {
        this.numberPerByte = numberPerByte;
    }
    
    public int getNumberPerByte() {
        return this.numberPerByte;
    }
}
