/*
 * Holds the settings gathered from one command line: the resources to convert, the output file,
 * the project configuration, the starting address for HEX output and the EDS chip select. Setters
 * and add methods may be called in any order. Getters hand back the held objects themselves, so
 * changes made through a returned list or configuration show up here.
 */
package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectConfiguration;

import java.io.File;

public class CommandLineEntry {

	ResourceList resourceList;
	File outputFile;
	ProjectConfiguration projectConfig;
	/**
	 * Both numeric settings stay 0 unless their setter is called.
	 */
	int hexStartingAddress = 0;
	int edsChipSelect = 0;
	
	public CommandLineEntry() {
		
		this.resourceList = new ResourceList();
		// Stays null until one of the setOutputFile overloads runs, so readers of getOutputFile
		// must handle null.
		this.outputFile = null;
		this.projectConfig = new ProjectConfiguration();		
	}

	public void setOutputFile(File output) {
		this.outputFile = output;		
	}
	
	public void setOutputFile(String fileName) {
		this.outputFile = new File(fileName);
	}
	
	public void setProjectConfiguration(ProjectConfiguration config) {
		this.projectConfig = config;
	}
	
	public void setResourceList(ResourceList list) {
		this.resourceList = list;
	}
	
	public void setHexStartingAddress( int startingAddress ) {
		this.hexStartingAddress = startingAddress;
	}
	
	public void setEDSChipSelect( int chipSelect ) {
		this.edsChipSelect = chipSelect;
	}
	
	public void addResourceIdentifier(ResourceIdentifier id) {
		this.resourceList.add(id);
	}
	
	public void addResourceIdentifierArray(ResourceIdentifier[] ids) {
		for (int i = 0; i < ids.length; i++) {
			this.resourceList.add(ids[i]);
		}
	}
	
	public File getOutputFile() {
		return this.outputFile;
	}
	
	public ResourceList getResourceList() {
		return this.resourceList;
	}
	
	public  ProjectConfiguration getProjectConfiguration() {
		return this.projectConfig;
	}
	
	public int getHexStartingAddress()
	{
		return this.hexStartingAddress;
	}
	
	public int getEDSChipSelect() {
		return this.edsChipSelect;
	}
}
