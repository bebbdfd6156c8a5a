package com.microchip.graphicsresourceconverter;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The preview of a font: its text in the font, centred on white.
 */
@SuppressWarnings("serial")
public class FontLabel extends JLabel
{
    public FontLabel(String text)
    {
        super(text, SwingConstants.CENTER);
        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLoweredBevelBorder());
        setPreferredSize(new Dimension(250, 50));
    }
}
