/*
 * Describes a raw binary resource: two identifiers match only when label, type and absolute file
 * path are all equal, and the size is the file's length in bytes regardless of the controller
 * passed.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class ResourceBinaryIdentifier extends ResourceIdentifier {

	public ResourceBinaryIdentifier() {
		this.type = ResourceType.TYPE_BINARY;
	}

	public ResourceBinaryIdentifier(File binaryFile, String binaryLabel,
			String binaryDescription) {
		super(binaryFile, binaryLabel, ResourceType.TYPE_BINARY,
				binaryDescription);
	}

	// compare two BinaryIdentifier
	@Override
	public boolean compare(ResourceIdentifier compareID) {

		if (!this.label.equals(compareID.getLabel()))
			return false;

		if (!this.type.equals(compareID.getType()))
			return false;

		if (!this.file.getAbsolutePath().equals(
				compareID.getFile().getAbsolutePath()))
			return false;

		return true;
	}

	// get size of binary in bytes
	@Override
	public int getSize(ProjectGfxControllerType gfxController) {

		// File.length() gives 0 for a missing file, so an absent binary reports size 0.
		return (int) this.file.length();
	}
}
