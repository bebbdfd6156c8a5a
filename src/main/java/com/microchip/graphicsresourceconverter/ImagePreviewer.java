/*
 * Shows a thumbnail of the file selected in a file chooser. The label listens for selection
 * changes on the given chooser, decodes the new file with ImageIO and shows it as its icon, scaled
 * down to the label's width when the image is wider. A cleared selection, an undecodable file or a
 * read error leaves the label empty.
 */
package com.microchip.graphicsresourceconverter;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class ImagePreviewer extends JLabel
{
	public ImagePreviewer(JFileChooser chooser)
	{
		// 100 by 100 is only the preferred size. Scaling uses the label's actual width at the
		// moment the selection changes.
		setPreferredSize(new Dimension(100, 100));
		setBorder(BorderFactory.createEtchedBorder());

		chooser.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
				{
					File file = (File) event.getNewValue();
					if (file == null)
					{
						setIcon(null);
						return;
					}

					try
					{
						Image image = ImageIO.read(file);
						// No reader decodes the file, so there is nothing to preview.
						if (image == null)
						{
							setIcon(null);
							return;
						}
						ImageIcon icon = new ImageIcon(image);

						// The width is set to the label's and a height of -1 keeps the aspect
						// ratio, so a 400 by 300 image in a 100-pixel-wide label becomes 100 by
						// 75. Narrower images are shown at full size.
						if (icon.getIconWidth() > getWidth())
							icon = new ImageIcon(icon.getImage().getScaledInstance(getWidth(), -1, Image.SCALE_DEFAULT));

						setIcon(icon);
					}
					catch (IOException e)
					{
						setIcon(null);
						e.printStackTrace();
					}
				}
			}
		});
	}
}
