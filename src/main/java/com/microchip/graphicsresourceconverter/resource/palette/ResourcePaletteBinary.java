/*
 * Converts a palette file into raw bytes for binary output. The controller type given at
 * construction selects the palette's data layout, and the array is sized to the palette's reported
 * resource size.
 */
package com.microchip.graphicsresourceconverter.resource.palette;

import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

public class ResourcePaletteBinary {
	private ProjectGfxControllerType gfxControllerType;
	 
	public ResourcePaletteBinary(ProjectGfxControllerType gfxController) {
		gfxControllerType = gfxController;
	}

    public byte[] getStructure(ResourceIdentifier id) throws Exception {   	    	
    	Palette palette = new Palette(id.getFile(), gfxControllerType);
    	
    	byte[] structure = new byte[palette.getResourceSize()];
		palette.getData(structure);

		return structure;
    }	
}
