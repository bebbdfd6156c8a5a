/*
 * Describes a JPEG resource, matched by label, type and absolute file path, with its size taken
 * from a JPEG object built over the file.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class ResourceJPEGIdentifier extends ResourceIdentifier {

	public ResourceJPEGIdentifier() {
			
			this.type = ResourceType.TYPE_JPEG;
	}

	public ResourceJPEGIdentifier(File jpegFile, String jpegLabel, String jpegDescription) {
		
		super(jpegFile, jpegLabel, ResourceType.TYPE_JPEG, jpegDescription);
	}

	// compare two JPEGIdentifier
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

		return getSize(ProjectGfxControllerType.BitsPerPixel_16);
	}

	@Override
	public int getSize(ProjectGfxControllerType gfxController) {
		
		// The controller is not used, and a new JPEG object is built from the file on every call.
		JPEG jpeg = new JPEG(this.file);

		return jpeg.getResourceSize();
	}
}
