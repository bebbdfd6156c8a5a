/*
 * Describes a bitmap resource that may be tied to a palette resource. Matching uses label, type
 * and absolute file path, while size is found by loading the bitmap with padding for the given
 * controller, through the linked palette's file when one was set with setPaletteResource, so the
 * palette must be linked before getSize for its size to count.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class ResourceBitmapIdentifier extends ResourceIdentifier {

	// Bitmap identifier may have a palette associated with it.
	ResourcePaletteIdentifier paletteID = null;

	public ResourceBitmapIdentifier() {
		this.type = ResourceType.TYPE_BITMAP;
	}

	public ResourceBitmapIdentifier(File bitmapFile, String bitmapLabel, String bitmapDescription) {

		super(bitmapFile, bitmapLabel, ResourceType.TYPE_BITMAP, bitmapDescription);
	}

	// compare two BitmapIdentifier
	@Override
	public boolean compare(ResourceIdentifier compareID) {

		if (!this.label.equals(compareID.getLabel()))
			return false;

		if (!this.type.equals(compareID.getType()))
			return false;

		if (!this.file.getAbsolutePath().equals(compareID.getFile().getAbsolutePath()))
			return false;

		return true;
	}

	@Override
	public int getSize() {

		// Without a controller, size is computed for the 16 bits-per-pixel setting.
		return getSize(ProjectGfxControllerType.BitsPerPixel_16);
	}

	@Override
	public int getSize(ProjectGfxControllerType gfxController) {

		// Stays -1 if loading the bitmap or palette throws anything, since the catch records no
		// result.
		int size = -1;
		Bitmap bitmap;

		try {
			if (this.paletteID == null) {

				bitmap = new Bitmap(this.file, gfxController, ProjectBitmapPaddingType.PADDING);

			} else {

				Palette bitmapPalette = new Palette(this.paletteID.getFile(), gfxController);

				bitmap = new Bitmap(this.file, gfxController, ProjectBitmapPaddingType.PADDING, bitmapPalette);
			}

			size = bitmap.getResourceSize();

		} catch (Throwable e) {

		}

		return size;
	}

	// associate palette with this bitmap
	public void setPaletteResource(ResourcePaletteIdentifier id) {

		this.paletteID = id;
	}

	// retrieve associated palette resource
	public ResourcePaletteIdentifier getPaletteResource() {
		
		return this.paletteID;
	}
}
