package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This abstract class provides a font options dialog box. It defines the
 * basic layout that is common to the font dialog boxes.
 *
 */
public abstract class FontOptionsDlg extends JDialog
{
	/** This variable determines the option that the user selected. **/
	protected int Closed_Option = JOptionPane.CLOSED_OPTION;

	/** This variable stores its parent frame **/
	protected GraphicsResourceConverterView grcView;

	/** This variable stores the Unicode range **/
	protected JComboBox unicodeRange = new JComboBox();

	/** This variable stores the convert from character range **/
	protected JComboBox firstCharCmbo;

	/** This variable stores the convert from character range **/
	protected JComboBox lastCharCmbo;

	/** This variable stores the convert from character range **/
	protected JTextField firstCharTxt;

	/** This variable stores the convert from character range **/
	protected JTextField lastCharTxt;

	/** This variable stores the bold state **/
	protected JCheckBox boldCheckBox = new JCheckBox("Bold");

	/** This variable stores the italic state **/
	protected JCheckBox italicCheckBox = new JCheckBox("Italic");

	/**
	 * This variable stores whether the resource is a extended glyph table or
	 * not
	 **/
	protected JCheckBox extendedCheckBox = new JCheckBox("Extended Glyph");

	/** This variable stores the anti-aliasing state of the font **/
	protected JCheckBox antiAlisingCheckBox = new JCheckBox("Anti-Aliasing");

	/** This variable stores text fields for font filter label **/
	protected JLabel fontFilterLabel;

	/**
	 * This variable is the button that launches the file chooser for the font
	 * filtering mapper
	 */
	protected JButton btFilterChooser;

	/**
	 * This variable stores the label for the font comment block file
	 */
	protected JLabel fontCommentLabel;

	/**
	 * This variable is the button that launches the file chooser for the font
	 * comment block
	 */
	protected JButton fontCommentButton;

	/** This variable stores the font size list box **/
	protected InputList fontSizeInputList;

	/** This variable stores the possible font sizes **/
	private String[] fontSizes = {"8", "9", "10", "11", "12", "14", "16", "18",
			"20", "22", "24", "26", "28", "36", "48", "72"};

	/** This function is the constructor of this class. **/
	public FontOptionsDlg(GraphicsResourceConverterView parent, String title)
	{
		// The dialog is not modal, so the chosen option is read later through getOption.
		super(parent.getFrame(), title, false);
		grcView = parent;

		// Create the font sizes list box
		fontSizeInputList = new InputList(fontSizes, "Point Size:");
		ListSelectionListener fontSizeListSelectListener = new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updatePreview();
			}
		};
		fontSizeInputList.addListSelectionListener(fontSizeListSelectListener);
		KeyAdapter fontSizeKeyListener = new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent keyEvent)
			{
				// Enter or Tab in the size text refreshes the preview. Losing focus and selecting
				// from the list do the same.
				if (keyEvent.getKeyChar() == KeyEvent.VK_ENTER
						|| keyEvent.getKeyChar() == KeyEvent.VK_TAB)
				{
					updatePreview();
				}
			}
		};
		fontSizeInputList.addTextKeyListener(fontSizeKeyListener);
		FocusAdapter fontSizeKeyFocus = new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent focusEvent)
			{
				updatePreview();
			}
		};
		fontSizeInputList.addTextFocusListener(fontSizeKeyFocus);

		// Create the convert character fields
		final Font convertFont = new Font("Tahoma", Font.PLAIN, 12);
		firstCharTxt = new JTextField();
		firstCharTxt.setHorizontalAlignment(JTextField.CENTER);
		firstCharTxt.setFont(convertFont);
		lastCharTxt = new JTextField();
		lastCharTxt.setHorizontalAlignment(JTextField.CENTER);
		lastCharTxt.setFont(convertFont);

		// Create the convert character combo boxes
		firstCharCmbo = new JComboBox();
		firstCharCmbo.setFont(convertFont);
		lastCharCmbo = new JComboBox();
		lastCharCmbo.setFont(convertFont);

		fontFilterLabel = new JLabel();
		fontFilterLabel.setFont(convertFont);

		final ActionListener charTextFieldAction = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// The range is corrected before the combos are synced, so the last combo follows a
				// raised end value.
				checkConvertCharacterRange(firstCharTxt, lastCharTxt);
				setConvertCharacterCombo(firstCharTxt, firstCharCmbo);
				setConvertCharacterCombo(lastCharTxt, lastCharCmbo);
			}
		};

		final FocusListener charTextFieldFocus = new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent evt)
			{
			}

			@Override
			public void focusLost(FocusEvent evt)
			{
				checkConvertCharacterRange(firstCharTxt, lastCharTxt);
				setConvertCharacterCombo(firstCharTxt, firstCharCmbo);
				setConvertCharacterCombo(lastCharTxt, lastCharCmbo);
			}
		};

		firstCharTxt.addActionListener(charTextFieldAction);
		lastCharTxt.addActionListener(charTextFieldAction);
		firstCharTxt.addFocusListener(charTextFieldFocus);
		lastCharTxt.addFocusListener(charTextFieldFocus);

		final ItemListener firstCharCmboItemListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					setConvertCharacterText(firstCharCmbo, firstCharTxt);

					// Determine the decimal value of the char
					String selectedChar = (String) firstCharCmbo
							.getSelectedItem();

					// Refilling the last-character list from the chosen first character keeps the
					// range from running backwards.
					setComboTextRange(lastCharCmbo, selectedChar.charAt(4));
				}
			}
		};

		final ItemListener lastCharCmboItemListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					setConvertCharacterText(lastCharCmbo, lastCharTxt);
				}
			}
		};

		firstCharCmbo.addItemListener(firstCharCmboItemListener);
		lastCharCmbo.addItemListener(lastCharCmboItemListener);

		final ActionListener rangeListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// The range list fires action events while it is cleared and refilled, so the
				// update is skipped while the list is empty.
				if (unicodeRange.getItemCount() > 0)
				{
					updateConvertCharacterRange();
				}

				// Any range change returns to range mode by re-enabling the character fields and
				// clearing the filter name. The old path stays in the tooltip but is ignored while
				// the fields are enabled.
				firstCharTxt.setEnabled(true);
				lastCharTxt.setEnabled(true);
				firstCharCmbo.setEnabled(true);
				lastCharCmbo.setEnabled(true);
				fontFilterLabel.setText("");
			}
		};
		unicodeRange.addActionListener(rangeListener);

		this.btFilterChooser = new JButton("Font Filter");
		this.btFilterChooser
				.setToolTipText("Select Font Filter File");

		this.getRootPane().setDefaultButton(this.btFilterChooser);

		ActionListener acFilterChooser = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();

				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"Font Filtering File (*.txt)", "txt");
				chooser.setFileFilter(filter);
				chooser.setDialogTitle("Open Font Filter File");
				chooser.setCurrentDirectory(grcView.getCurrentDirectory());
				chooser.setAcceptAllFileFilterUsed(false);
				int result = chooser
						.showOpenDialog(GraphicsResourceConverterApp
								.getApplication().getMainFrame());
				if (result == JFileChooser.APPROVE_OPTION)
				{
					try
					{
						// A file without the phrase delimiter is rejected before any state
						// changes, so the dialog stays in range mode.
						if (!FontFilter.checkForValidPhraseDelimiter(chooser
								.getSelectedFile()))
						{
							JOptionPane
									.showMessageDialog(
											grcView.getFrame(),
											String.format("This file, %s, does not contain or end with the phrase // delimiter",
													chooser.getSelectedFile()
															.getName()));

							return;
						}
					}
					catch (IOException ioException)
					{
						JOptionPane.showMessageDialog(grcView.getFrame(),
								ioException.getMessage());

						return;
					}

					fontFilterLabel.setText(chooser.getSelectedFile()
							.getName());
					fontFilterLabel.setToolTipText(chooser.getSelectedFile()
							.getAbsolutePath());

					// Disabling the fields is what makes getFontFilter read the chosen file
					// instead of the range.
					firstCharTxt.setEnabled(false);
					lastCharTxt.setEnabled(false);
					firstCharCmbo.setEnabled(false);
					lastCharCmbo.setEnabled(false);

					grcView.setCurrentDirectory(chooser.getSelectedFile());
				}
			}
		};
		this.btFilterChooser.addActionListener(acFilterChooser);

		ActionListener checkBoxActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updatePreview();
			}
		};

		boldCheckBox.addActionListener(checkBoxActionListener);
		italicCheckBox.addActionListener(checkBoxActionListener);

		// Create the comment block label and button
		Font commentFont = new Font("Tahoma", Font.PLAIN, 12);
		fontCommentLabel = new JLabel();
		fontCommentLabel.setFont(commentFont);
		fontCommentLabel.setText("");
		this.fontCommentButton = new JButton("Comment Block");
		this.fontCommentButton
				.setToolTipText("Select Comment Block File");

		// This replaces the filter button set above as the default, so Enter activates the comment
		// block chooser.
		this.getRootPane().setDefaultButton(this.fontCommentButton);

		ActionListener acCommentBlockChooser = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();

				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"Font Comment Block File (*.txt)", "txt");
				chooser.setFileFilter(filter);
				chooser.setDialogTitle("Open Comment Block File");
				chooser.setCurrentDirectory(grcView.getCurrentDirectory());
				chooser.setAcceptAllFileFilterUsed(false);
				int result = chooser
						.showOpenDialog(GraphicsResourceConverterApp
								.getApplication().getMainFrame());
				if (result == JFileChooser.APPROVE_OPTION)
				{

					fontCommentLabel.setText(chooser.getSelectedFile()
							.getName());
					fontCommentLabel.setToolTipText(chooser.getSelectedFile()
							.getAbsolutePath());
				}
			}
		};
		this.fontCommentButton.addActionListener(acCommentBlockChooser);
	}

	/**
	 * This function returns the font filter for the convert font filters.
	 *
	 * @return A <a href="FontFilter.html">FontFilter</a> object.
	 */
	public FontFilter getFontFilter()
	{
		FontFilter fontFilter = null;

		// The enabled state of the first text field selects the mode. Enabled means a character
		// range; disabled means the chooser accepted a filter file.
		if (firstCharTxt.isEnabled())
		{
			String firstCharText = firstCharTxt.getText();
			String lastCharText = lastCharTxt.getText();

			// Integer.decode also accepts hex prefixes such as "0x41". The cast to char keeps only
			// the low 16 bits.
			fontFilter = new FontFilter((char) Integer.decode(firstCharText)
					.intValue(), (char) Integer.decode(lastCharText).intValue());
		}
		else
		{
			try
			{
				// The filter file path is kept in the label's tooltip. If reading fails, the
				// message is shown and null is returned.
				fontFilter = new FontFilter(fontFilterLabel.getToolTipText());
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		}

		return fontFilter;
	}

	/**
	 * This function determines whether or not this glyph table is an extended
	 * table.
	 *
	 * @return The extended state of this glyph table.
	 */
	public boolean getExtendedGlyph()
	{
		return extendedCheckBox.isSelected();
	}

	/**
	 * This function returns the bits per pixel specified for this font.
	 *
	 * @return The bits per pixel as a <a href="ResourceFontBPP.html">
	 *         ResourceFontBPP</a>.
	 */
	public ResourceFontBPP getFontBPP()
	{
		// Anti-aliasing selects two bits per pixel; otherwise one is used.
		if (antiAlisingCheckBox.isSelected())
		{
			return ResourceFontBPP.BitsPerPixel_2;
		}
		else
		{
			return ResourceFontBPP.BitsPerPixel_1;
		}
	}

	/**
	 * This function returns the parent window of this dialog box.
	 *
	 * @return The parent window pointer.
	 */
	public GraphicsResourceConverterView getParentWindow()
	{
		return grcView;
	}

	/**
	 * This function determines what option was selected in this dialog box.
	 */
	public int getOption()
	{
		// Returns JOptionPane.CLOSED_OPTION until Closed_Option is set.
		return Closed_Option;
	}

	/**
	 * This function returns the File object associated for the font comment
	 * block
	 *
	 * @return the value of File object
	 */
	public File getCommentFile()
	{
		String fileName = fontCommentLabel.getText();
		// An empty label means no comment file was chosen. The full path is kept in the tooltip.
		if (fileName.equals(""))
			return null;
		return new File(fontCommentLabel.getToolTipText());
	}

	/**
	 * This function centers the window based on its parent size.
	 */
	protected void centerWindow()
	{
		Container myParent = getParent();
		// getLocationOnScreen needs the parent to be showing on screen.
		Point topLeft = myParent.getLocationOnScreen();
		Dimension parentSize = myParent.getSize();
		Dimension mySize = getSize();

		int x, y;
		// If the dialog is wider or taller than its parent, it aligns to the parent's edge instead
		// of being offset negatively. For example, a parent at x 100 and 800 wide with a dialog
		// 400 wide gives x 300.
		if (parentSize.width > mySize.width)
			x = ((parentSize.width - mySize.width) / 2) + topLeft.x;
		else
			x = topLeft.x;
		if (parentSize.height > mySize.height)
			y = ((parentSize.height - mySize.height) / 2) + topLeft.y;
		else
			y = topLeft.y;

		setLocation(x, y);
	}

	/**
	 * This function handles modifying the preview text field.
	 */
	protected abstract void updatePreview();

	/**
	 * This function updates the Unicode range based on the selected font.
	 *
	 * @param selectedFont
	 *            The current selected font displayed in the JComboBox.
	 */
	protected void updateUnicodeRange(Font selectedFont)
	{
		// Lists, in FontRangeType order, each range in which the font can display at least one
		// character.
		unicodeRange.removeAllItems();

		FontRangeType[] fontRange = FontRangeType.values();
		for (int i = 0; i < fontRange.length; i++)
		{
			for (int character = fontRange[i].getStartingCharacter(); character <= fontRange[i]
					.getEndingCharacter(); character++)
			{
				// One displayable character is enough to list the range, so the scan of that range
				// stops here.
				if (selectedFont.canDisplay(character))
				{
					unicodeRange.addItem(fontRange[i].getDiscription());
					break;
				}
			}
		}
	}

	/** This function handles updating the convert character range. **/
	protected abstract void updateConvertCharacterRange();

	/**
	 * This function updates the Unicode convert character range based on the
	 * selected font.
	 *
	 * @param selectedFont
	 *            The current selected font displayed in the JComboBox.
	 */
	protected void updateConvertCharacterRange(Font selectedFont)
	{
		firstCharCmbo.removeAllItems();
		lastCharCmbo.removeAllItems();
		// Each item holds five code points: four spaces (32) then the character, giving strings
		// like "    A".
		int[] item = new int[5];
		int character;

		// Get the font range
		FontRangeType fontRange = FontRangeType
				.getFontRangeType((String) unicodeRange.getSelectedItem());
		// An unknown range description leaves both combos empty.
		if (fontRange == null)
		{
			return;
		}

		// List fonts in 12 Point size
		Font cmboFont = selectedFont.deriveFont(12.0f);
		firstCharCmbo.setFont(cmboFont);
		lastCharCmbo.setFont(cmboFont);

		// Create the first 4 characters of the string
		for (character = 0; character < 4; character++)
			item[character] = 32;

		for (character = fontRange.getStartingCharacter(); character <= fontRange
				.getEndingCharacter(); character++)
		{
			// Only add the character if the font can display the information
			if (selectedFont.canDisplay(character))
			{
				// Fill in the last character in the string
				item[4] = character;

				firstCharCmbo.addItem(new String(item, 0, 5));
				lastCharCmbo.addItem(new String(item, 0, 5));
			}
		}

		// Set the initial values of the first and last character
		firstCharCmbo.setSelectedIndex(0);
		// By default the range spans every displayable character, from the first item to the last.
		lastCharCmbo.setSelectedIndex(lastCharCmbo.getItemCount() - 1);
		setConvertCharacterText(firstCharCmbo, firstCharTxt);
		setConvertCharacterText(lastCharCmbo, lastCharTxt);
	}

	/**
	 * This function sets the text field at the specified character. This sets
	 * the JComboBox with the JTextField.
	 *
	 * @param cmbo
	 *            The combo box to obtain the range from.
	 * @param tf
	 *            The text field to set.
	 */
	protected void setConvertCharacterText(JComboBox cmbo, JTextField tf)
	{
		// Make sure the combo is initialized
		String text = new String();
		if (cmbo.getItemCount() > 0)
		{
			// Determine the decimal value of the char
			text = (String) cmbo.getSelectedItem();
			// Every combo item is four spaces followed by the character, so index 4 holds the
			// character; for "    A" the field gets "65".
			int character = text.charAt(4);

			// Change the text box
			tf.setText(String.format("%d", character));
		}
	}

	/**
	 * This function populates the character combo with the correct character
	 * range.
	 *
	 * @param cmbo
	 *            The combo box to obtain the range from.
	 * @param startChar
	 *            The character to start with.
	 */
	protected abstract void setComboTextRange(JComboBox cmbo, char startChar);

	/**
	 * This function populates the character combo with the correct range.
	 *
	 * @param cmbo
	 *            The combo box to obtain the range from.
	 * @param selectedFont
	 *            The selected font displayed by the combo box.
	 * @param startChar
	 *            The character to start with.
	 */
	protected void setComboTextRange(JComboBox cmbo, Font selectedFont,
			char startChar)
	{
		// Get the font range
		FontRangeType fontRange = FontRangeType
				.getFontRangeType((String) unicodeRange.getSelectedItem());
		// A start below this range's first character leaves the list as it is.
		if (startChar < (char) fontRange.getStartingCharacter())
		{
			return;
		}

		// Obtain the selected character
		String selectedChar = (String) cmbo.getSelectedItem();

		// Start Updating the combo box
		cmbo.removeAllItems();

		// List fonts at 12 Point
		Font cmboFont = selectedFont.deriveFont(12.0f);
		cmbo.setFont(cmboFont);

		// Uses the same five-character format as the initial lists, so setSelectedItem can match
		// the earlier selection.
		int[] item = new int[5];
		int character;

		// Create the first 4 characters of the string
		for (character = 0; character < 4; character++)
			item[character] = 32;

		for (character = startChar; character <= fontRange.getEndingCharacter(); character++)
		{
			// Only add the character if the font can display the information
			if (selectedFont.canDisplay(character))
			{
				// Fill in the last character in the string
				item[4] = character;

				cmbo.addItem(new String(item, 0, 5));
			}
		}

		// Restores the previous choice when it is still listed. If it fell below the new start,
		// the first listed character stays selected.
		cmbo.setSelectedItem(selectedChar);
	}

	/**
	 * This function sets the combo box character based on the text field
	 * character.
	 *
	 * @param text
	 *            The text field to obtain the character number from.
	 * @param cmbo
	 *            The combo box to set.
	 */
	protected void setConvertCharacterCombo(JTextField text, JComboBox cmbo)
	{
		String textString = text.getText();
		String cmboString = (String) cmbo.getSelectedItem();
		// The text field holds a decimal code, so the selection is turned into the same form
		// before comparing. When they already match, nothing is reselected.
		cmboString = String.format("%d", (int) (cmboString.charAt(4)));

		if (textString.equals(cmboString))
		{
			return;
		}

		// Determine the integer of the starting character, read as getFontFilter reads it; text
		// that is no number takes the combo's character back.
		Integer character;
		try
		{
			character = Integer.decode(textString);
		}
		catch (NumberFormatException e)
		{
			setConvertCharacterText(cmbo, text);
			return;
		}

		// Set the combo box selection
		cmboString = String.format("    %c", (char) character.intValue());
		cmbo.setSelectedItem(cmboString);
	}

	/**
	 * This function checks whether or not the start range is smaller then the
	 * end range. If it is larger, the end range is set to the start range.
	 *
	 * @param start
	 *            The beginning of the convert character range.
	 * @param end
	 *            The end of the convert character range.
	 */
	protected void checkConvertCharacterRange(JTextField start, JTextField end)
	{
		String startText = start.getText();
		String endText = end.getText();

		Integer startCharacter;
		Integer endCharacter;
		try
		{
			startCharacter = Integer.decode(startText);
			endCharacter = Integer.decode(endText);
		}
		catch (NumberFormatException e)
		{
			// setConvertCharacterCombo puts the combo's character back in a field that holds no
			// number.
			return;
		}

		// Both fields are read as getFontFilter reads them. For example, start 90 and end 65 sets
		// end to "90".
		if (startCharacter.intValue() > endCharacter.intValue())
		{
			end.setText(start.getText());
		}
	}

}
