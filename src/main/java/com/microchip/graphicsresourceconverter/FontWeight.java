/*
 * Pairs each java.awt.font.TextAttribute weight constant with a display label, for example REGULAR
 * with 1.0 and BOLD with 2.0. The constants are declared in ascending weight order, and both
 * getters are package-private.
 */
package com.microchip.graphicsresourceconverter;

import java.awt.font.TextAttribute;

public enum FontWeight {

    EXTRA_LIGHT(TextAttribute.WEIGHT_EXTRA_LIGHT, "Extra Light"),
    LIGHT(TextAttribute.WEIGHT_LIGHT, "Light"),
    DEMI_LIGHT(TextAttribute.WEIGHT_DEMILIGHT, "Demi Light"),
    REGULAR(TextAttribute.WEIGHT_REGULAR, "Regular"),
    SEMI_BOLD(TextAttribute.WEIGHT_SEMIBOLD, "Semi Bold"),
    MEDIUM(TextAttribute.WEIGHT_MEDIUM, "Medium"),
    DEMI_BOLD(TextAttribute.WEIGHT_DEMIBOLD, "Demi Bold"),
    BOLD(TextAttribute.WEIGHT_BOLD, "Bold"),
    HEAVY(TextAttribute.WEIGHT_HEAVY, "Heavy"),
    EXTRA_BOLD(TextAttribute.WEIGHT_EXTRABOLD, "Extra Bold"),
    ULTRA_BOLD(TextAttribute.WEIGHT_ULTRABOLD, "Ultra Bold");
    
    /**
     * The TextAttribute weight value, which ranges from 0.5 for EXTRA_LIGHT to 2.75 for
     * ULTRA_BOLD.
     */
    private float value;
    private String text;

    FontWeight(float value, String text) {
        this.value = value;
        this.text = text;
    }

    String getText() {
        return text;
    }

    float getValue() {
        return value;
    }
}
