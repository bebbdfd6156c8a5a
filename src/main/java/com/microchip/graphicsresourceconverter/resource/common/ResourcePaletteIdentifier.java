/*
 * Represents a palette resource; both constructors set its type to palette. Its size comes from
 * loading the palette file through Palette for a given controller model. It also holds a short
 * palette ID that can be set and read back.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class ResourcePaletteIdentifier extends ResourceIdentifier{

	/**
	 * The ID the bitmaps linked to this palette name it by; Palette.createPaletteIds assigns it.
	 */
	private short paletteID = 0;

	public ResourcePaletteIdentifier(){
		type = ResourceType.TYPE_PALETTE;
	}

	public ResourcePaletteIdentifier(File paletteFile, String paletteLabel, String paletteDescription){
		super(paletteFile, paletteLabel, ResourceType.TYPE_PALETTE, paletteDescription);
	}

	public boolean compare(ResourceIdentifier compareID){	
		if(!label.equals(compareID.getLabel())) return false;
		if(!type.equals(compareID.getType())) return false;
		// Equal only when label, type and absolute file path all match, which is what
		// ResourceList.compareList relies on.
		if(!file.getAbsolutePath().equals(compareID.getFile().getAbsolutePath())) return false;	
		return true;
	}
	public int getSize(){
		// Without a model, the size is taken as for a 16-bits-per-pixel controller.
		return getSize(ProjectGfxControllerType.BitsPerPixel_16);
	}
	public int getSize(ProjectGfxControllerType gfxModel){	
		// Stays -1 when reading the palette throws GraphicsResourceException, which is swallowed
		// below.
		int size=-1;
		Palette palette = new Palette(file, gfxModel);
		try {
			size = palette.getResourceSize();	
		} 
		catch (GraphicsResourceException e) {}	
		return size;
	}

	public void setPaletteID(short id){
		paletteID = id;
	}

	public short getPaletteID(){
		return paletteID;
	}
}
