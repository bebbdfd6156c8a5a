/*
 * Loads a font file, trying TrueType first and then Type 1, and builds a dialog for choosing its
 * size, bold and italic style, extended glyphs, anti-aliasing, Unicode ranges and the converted
 * character range, using controls inherited from the parent dialog. The loaded base font is shared
 * by every method: updatePreview derives the chosen font and a 12-point preview from it, and the
 * range hooks derive a 12-point working font that they pass to the parent's versions. The
 * constructor runs these hooks once after layout so the preview and ranges match the defaults. OK
 * and Cancel record which button closed the dialog, so getSelectedFont and getFontFile are meant
 * to be read after it closes.
 */
package com.microchip.graphicsresourceconverter;

import static javax.swing.GroupLayout.Alignment.BASELINE;
import static javax.swing.GroupLayout.Alignment.LEADING;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Font chooser dialog.
 * Used for TrueType and Type 1 font files.
 * 
 */
@SuppressWarnings("serial")
public class FontFileOptionDlg extends FontOptionsDlg {

    /** Font preview label */
    protected FontLabel     previewLabel;

    /**
     * Font as loaded from the file; every font derived in this class starts from it, and the
     * constructor is the only place it is assigned.
     */
    private Font            ttfBase;
    /**
     * Starts equal to ttfBase and is replaced each time updatePreview runs with a positive size.
     */
    private Font            selectedFont;
    /**
     * Assigned only after a load succeeds, so it always names the file the fonts were read from.
     */
    private File            fontFile;

    /**
     * Create Font Option dialog box.
     *
     * @exception GraphicsResourceException if Font File read error.
     *
     */
    public FontFileOptionDlg(GraphicsResourceConverterView owner,
                             File fontFile)
    throws GraphicsResourceException {
        
        // The parent constructor must run first, so the loading below cannot come before it.
        super(owner, "Font Style Chooser");

        try {
            // A FontFormatException here is not fatal; it sends control to the Type 1 attempt
            // below.
            ttfBase = Font.createFont(Font.TRUETYPE_FONT, fontFile);
            selectedFont = ttfBase;
            this.fontFile = fontFile;
        } catch (FontFormatException e) {
            try {
                ttfBase = Font.createFont(Font.TYPE1_FONT, fontFile);
                selectedFont = ttfBase;
                this.fontFile = fontFile;
            } catch (FontFormatException exception) {
                // Either failure of the Type 1 attempt ends construction before any controls are
                // built, keeping only the exception message.
                throw new GraphicsResourceException(exception.getMessage()); 
            } catch (IOException exception) {
                throw new GraphicsResourceException(exception.getMessage()); 
            }
        } catch (IOException e) {
            // An I/O error on the TrueType attempt is not retried as Type 1, because only a format
            // error triggers the fallback.
            throw new GraphicsResourceException(e.getMessage()); 
        }

        String title;
        title = fontFile.getName() + ":  Style Chooser";
        setTitle(title);

        // Set Dialog and Layout
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        // One row of two cells, with the size list on the left and the style options on the right.
        JPanel fontWeightPanel = new JPanel(new GridLayout(1, 2, 15, 2));
        fontWeightPanel.setBorder(new TitledBorder(new EtchedBorder(), "Font Style and Size"));

        JPanel fontSizePanel = new JPanel();
        fontSizeInputList.setDisplayedMnemonic('s');
        fontSizeInputList.setToolTipText("Font size");
        // With 12 preselected, the updatePreview call at the end of the constructor yields a
        // 12-point selectedFont.
        fontSizeInputList.setSelectedInt(12); // default font size
        fontSizeInputList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fontSizePanel.add(fontSizeInputList);

        // Seven rows of one column; each component added below takes the next row.
        JPanel stylePanel = new JPanel(new GridLayout(7, 1, 10, 2));
        boldCheckBox.setMnemonic('b');
        boldCheckBox.setToolTipText("Bold font");
        stylePanel.add(boldCheckBox);
        italicCheckBox.setMnemonic('i');
        italicCheckBox.setToolTipText("Italic font");
        stylePanel.add(italicCheckBox);
        // add extended character
        extendedCheckBox.setMnemonic('y');
        extendedCheckBox.setToolTipText("Extended Glyph Support");
        stylePanel.add(extendedCheckBox);
        antiAlisingCheckBox.setMnemonic('g');
        antiAlisingCheckBox.setToolTipText("Anti-aliased font");
        stylePanel.add(antiAlisingCheckBox);
        final JLabel lbl = new JLabel("Font Unicode Ranges:");
        lbl.setDisplayedMnemonic('r');
        stylePanel.add(lbl);
        stylePanel.add(unicodeRange);

        fontWeightPanel.add(fontSizePanel);
        fontWeightPanel.add(stylePanel);
        getContentPane().add(fontWeightPanel);

        getContentPane().add(Box.createVerticalStrut(5));
        JPanel previewPanel = new JPanel(new BorderLayout());
        previewPanel.setBorder(new TitledBorder(new EtchedBorder(), "Preview"));
        previewLabel = new FontLabel("Preview Font");
        previewPanel.add(previewLabel, BorderLayout.CENTER);

        getContentPane().add(previewPanel);
        
        JPanel filterPanel = new JPanel();
        GroupLayout layout = new GroupLayout(filterPanel);
        filterPanel.setBorder(new TitledBorder(new EtchedBorder(), "Converted Character Range"));
        filterPanel.setLayout(layout);
        JLabel startLabel = new JLabel("Starting Character");
        startLabel.setDisplayedMnemonic('f');
        JLabel endLabel = new JLabel("Ending Character");
        endLabel.setDisplayedMnemonic('f');
        // Three columns: labels and buttons, then the text fields, then the combos and the labels
        // that show the filter and comment.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(LEADING)
                                .addComponent(startLabel)
                                .addComponent(endLabel)
                                .addComponent(btFilterChooser)
                                .addComponent(fontCommentButton))
                        .addGroup(layout.createParallelGroup(LEADING)
                                .addComponent(firstCharTxt)
                                .addComponent(lastCharTxt))
                        .addGroup(layout.createParallelGroup(LEADING)
                                .addComponent(firstCharCmbo)
                                .addComponent(lastCharCmbo)
                                .addComponent(fontFilterLabel)
                                .addComponent(fontCommentLabel)));
        // Four rows, each aligned on the text baseline: start character, end character, filter
        // chooser and comment.
        layout.setVerticalGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(startLabel)
                                .addComponent(firstCharTxt)
                                .addComponent(firstCharCmbo))
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(endLabel)
                                .addComponent(lastCharTxt)
                                .addComponent(lastCharCmbo))
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(btFilterChooser)
                                .addComponent(fontFilterLabel))
                        .addGroup(layout.createParallelGroup(BASELINE)
                                .addComponent(fontCommentButton)
                                .addComponent(fontCommentLabel)));
        getContentPane().add(filterPanel);
        getContentPane().add(Box.createVerticalStrut(5));

        // control buttons panel
        JPanel controlPanel = new JPanel(new FlowLayout());
        JPanel p1 = new JPanel(new GridLayout(1, 2, 10, 2));
        
        // OK button
        JButton btOK = new JButton("OK");
        btOK.setToolTipText("Save and exit");
        // Pressing Enter anywhere in the dialog fires this button.
        getRootPane().setDefaultButton(btOK);
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The choice is stored before dispose so it can still be read after the window is
            	// gone.
            	Closed_Option = JOptionPane.OK_OPTION;
                dispose();
            }
        };
        btOK.addActionListener(actionListener);
        p1.add(btOK);

        // Cancel button
        JButton btCancel = new JButton("Cancel");
        btCancel.setToolTipText("Exit without save");
        // The variable is reused; the OK button already keeps its own listener, so reassigning it
        // does not affect that button.
        actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	Closed_Option = JOptionPane.CANCEL_OPTION;
                dispose();
            }
        };
        btCancel.addActionListener(actionListener);
        p1.add(btCancel);
        controlPanel.add(p1);
        getContentPane().add(controlPanel);

        pack();
        // pack has already sized the dialog to its components, and this keeps that size fixed.
        setResizable(false); // ensure that one doesn't mess with layout
        // The preview and ranges are filled only now, after every control exists, and the window
        // is centred last.
        updatePreview();
        updateUnicodeRange();
        updateConvertCharacterRange();
        centerWindow();
    }

    /**
     * Return selected font.
     *
     * @return selected font
     */
    public Font getSelectedFont() {
        // Returns the font from the last updatePreview call with a positive size, or the
        // unmodified base font if there was none.
        return selectedFont;
    }

    /**
     * Return font file.
     *
     * @return font file
     */
    public File getFontFile() {
        return fontFile;
    }

    /*
     * (non-Javadoc)
     * @see com.microchip.graphicsresourceconverter.FontOptionsDlg#updatePreview()
     */
    protected void updatePreview() {
        // A size of zero or less returns at once, leaving selectedFont and the preview as they
        // were.
        int size = fontSizeInputList.getSelectedInt();
        if (size <= 0)
            return;
        Map<TextAttribute, Object> textAttribute;
        textAttribute = new HashMap<TextAttribute, Object>();
        textAttribute.put(TextAttribute.SIZE, (float)size);
        textAttribute.put(TextAttribute.FAMILY, ttfBase.getFamily());
        // ttfReal is built only to read its style, which comes from the base font's attributes.
        Font ttfReal = ttfBase.getFont(textAttribute);
        // Bold and italic are ORed into that style; for example, a plain base with both boxes
        // ticked gives 0 | 2 | 1 = 3, bold italic.
        int style = ttfReal.getStyle();
        
        // set the Bold and Italic
        if (italicCheckBox.isSelected()) {
            style |= Font.ITALIC;
        }
        if (boldCheckBox.isSelected()) {
            style |= Font.BOLD;
        }
        
        // This is the font returned to callers; for example, size 20 with Bold ticked gives a bold
        // 20-point font.
        selectedFont = ttfBase.deriveFont(style, size);
        textAttribute.put(TextAttribute.SIZE, (float)12);
        // The preview is always drawn at 12 points, whatever size is chosen.
        Font previewFont = ttfBase.deriveFont(style, 12.0f);
        // The metrics come from selectedFont, not the preview font, so the label reports the
        // height at the chosen size even though it shows 12-point text.
        FontMetrics metrics = getFontMetrics(selectedFont);
        previewLabel.setFont(previewFont);
        String text = String.format("Font height %d pixels.", metrics.getHeight());
        previewLabel.setText(text);
        previewLabel.repaint();
    }

    /**
     * Ranges are computed from a fixed 12-point copy of the base font, so the chosen size and
     * style have no effect on them.
     */
    protected void updateUnicodeRange() {
        // creates a "working" font
        Font ttfReal = ttfBase.deriveFont(12.0f);
        super.updateUnicodeRange(ttfReal);
    }

    /*
     * (non-Javadoc)
     * @see com.microchip.graphicsresourceconverter.FontOptionsDlg#updateConvertCharacterRange()
     */
    protected void updateConvertCharacterRange() {
        // creates a "working" font
        Font ttfReal = ttfBase.deriveFont(12.0f);
        // The same 12-point working font is used here, so the converted range is computed from the
        // same font as the Unicode ranges.
        super.updateConvertCharacterRange(ttfReal);
    }

    /*
     * (non-Javadoc)
     * @see com.microchip.graphicsresourceconverter.FontOptionsDlg#setComboTextRange(javax.swing.JComboBox, char)
     */
    protected void setComboTextRange(JComboBox cmbo, char startChar) {
        // creates a "working" font
        Font fn = ttfBase.deriveFont(12.0f);
        // The combo range is likewise built from the 12-point base copy, starting at startChar.
        super.setComboTextRange(cmbo, fn, startChar);
    }

}
