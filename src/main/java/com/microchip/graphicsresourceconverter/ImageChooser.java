/*
 * Opens a file dialog for picking one or more .bmp, .jpg or .jpeg images. showChooser installs
 * three extension filters, a preview accessory and the starting folder, then shows an open dialog
 * over the application's main frame and returns its result code. The selected files are read from
 * the chooser afterwards.
 */
package com.microchip.graphicsresourceconverter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ImageChooser extends JFileChooser
{
	/**
	 * The folder the dialog opens in, applied when showChooser runs rather than in the
	 * constructor.
	 */
	private File currentDirectory;
	
	public ImageChooser(File currentDirectory)
	{	
		this.currentDirectory = currentDirectory;
	}
	
	public int showChooser()
	{
		FileNameExtensionFilter allImageFilter = new FileNameExtensionFilter("All Image Files (*.bmp, *.jpg, *.jpeg)",
				"bmp", "jpg", "jpeg");
		FileNameExtensionFilter bitmapImageFilter = new FileNameExtensionFilter("Bitmap Image Files (*.bmp)", "bmp");
		FileNameExtensionFilter jpegImageFilter = new FileNameExtensionFilter("JPEG Image Files (*.jpg, *.jpeg)",
				"jpg", "jpeg");

		addChoosableFileFilter(allImageFilter);
		addChoosableFileFilter(bitmapImageFilter);
		addChoosableFileFilter(jpegImageFilter);

		setDialogTitle("Images");
		setCurrentDirectory(currentDirectory);
		setAccessory(new ImagePreviewer(this));
		// Only the three filters above can be chosen, with all images as the default.
		setAcceptAllFileFilterUsed(false);
		setMultiSelectionEnabled(true);
		setFileFilter(allImageFilter);

		// Returns JFileChooser's option code, such as APPROVE_OPTION when the user confirms.
		return showOpenDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());
	}
}
