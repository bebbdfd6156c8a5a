package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.util.LinkedList;

/**
 * Extended Linked list class with some helpful methods for the resource lists
 * 
 */
public class ResourceList extends LinkedList<ResourceIdentifier>{
	
	/**
	 * Cleared by remove(String) when a palette entry is removed, so the flag never outlives the
	 * palette it refers to.
	 */
	boolean autoGeneratePalette=false;
	
	/**
	 * Stops at the first bitmap entry; an empty list gives false.
	 */
	public boolean hasBitmap(){
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_BITMAP))
					return true;
		}	
		return false;
	}
	/**
	 * The returned list holds the same identifier objects in their original order, and its
	 * autoGeneratePalette starts false.
	 */
	public ResourceList getBitmapList(){
		ResourceList bitList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_BITMAP))
					bitList.add(id);
		}	
		return bitList;
	}
	
	public boolean hasJPEG(){
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_JPEG))
					return true;
		}	
		return false;
	}
	public ResourceList getJPEGList(){
		ResourceList jpegList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_JPEG))
				jpegList.add(id);
		}	
		return jpegList;
	}
	
	public ResourceList getRawBinaryList(){
		ResourceList binaryList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_BINARY))
				binaryList.add(id);
		}	
		return binaryList;
	}
	public boolean hasPalette(){
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);			
			if(id.getType().equals(ResourceType.TYPE_PALETTE))
					return true;
		}	
		return false;		
	}
	public ResourceList getPaletteList(){
		ResourceList paletteList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_PALETTE))
				paletteList.add(id);
		}	
		return paletteList;
	}
	public void setAutoGeneratePalette(boolean auto){
		autoGeneratePalette=auto;		
	}
	public boolean getAutoGeneratePalette(){
		return autoGeneratePalette;		
	}
	public boolean hasFont(){
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_INSTALLED_FONT))
					return true;
		}	
		return false;		
	}
	public ResourceList getFontList(){
		ResourceList fontList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_INSTALLED_FONT))
					fontList.add(id);
		}	
		return fontList;
	}
	public boolean hasFontFile(){
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_TTF_FONT_FILE))
					return true;
		}	
		return false;		
	}
	public ResourceList getFontFileList(){
		ResourceList fontList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_TTF_FONT_FILE))
					fontList.add(id);
		}	
		return fontList;
	}
	/**
	 * Installed, TTF and FNT font entries stay interleaved in list order rather than grouped by type.
	 */
	public ResourceList getAllFontList(){
		ResourceList fontList = new ResourceList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if(id.getType().equals(ResourceType.TYPE_TTF_FONT_FILE))
				fontList.add(id);
			if(id.getType().equals(ResourceType.TYPE_INSTALLED_FONT))
				fontList.add(id);
			if(id.getType().equals(ResourceType.TYPE_FNT_FONT_FILE))
				fontList.add(id);
		}	
		return fontList;
	}
	/**
	 * Exact, case-sensitive match against every entry's label.
	 */
	public boolean checkLabel(String checkLabel){
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			if (id.getLabel().equals(checkLabel)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns checkLabel if it is unused, else the first free "label_N" with N counting from 1.
	 * The suffix always goes on the original text: if "img" and "img_1" are taken the result is
	 * "img_2". The free name is checked before createLabel is applied.
	 */
	public String getNewLabel(String checkLabel){
		int number=1;
		String newLabel = new String(checkLabel);
		while(checkLabel(newLabel)){
			newLabel = String.format("%s_%d", checkLabel,number);
			number++;
		}
		return ResourceIdentifier.createLabel(newLabel);
	}
	/**
	 * Same search, but it stops once it reaches ignoreLabel. A resource renamed to its own label
	 * keeps it, e.g. "logo" with ignoreLabel "logo" returns "logo" and not "logo_1".
	 */
	public String getNewLabel(String checkLabel, String ignoreLabel){
		int number=1;
		String newLabel = new String(checkLabel);
		while(checkLabel(newLabel)){
			if(newLabel.equals(ignoreLabel))
				break;
			newLabel = String.format("%s_%d", checkLabel,number);
			number++;
		}
		return ResourceIdentifier.createLabel(newLabel);
	}
	/**
	 * compare the two Lists if they contain the same elements
	 * Same elements checked by using compare of each Element
	 * @param list
	 * @return true if the lists contain the same elements
	 */
	public boolean compareList(ResourceList list){
		if(list.size()!=this.size())
			return false;
		
		// Order does not matter. Matches are not consumed, so each element of list only needs some
		// equal element here; [a,a] against [a,b] gives true.
		for(int i=0;i<list.size();i++){
			ResourceIdentifier listID = list.get(i);
			int j=0;
			for(j=0;j<this.size();j++){
				ResourceIdentifier id = this.get(j);
				if(id.compare(listID))
					break;
			}
			if(j==this.size())
				return false;
		}
		return true;
	}
	
	/**
	 * Go through the list and return the accumulative resource size
	 * @param gfxModel
	 * @return sum of the sizes of all resources in the list
	 */
	public int getResourceSize(ProjectGfxControllerType gfxModel){
		// A palette whose size cannot be read adds -1 to the sum.
		int size=0;
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			size += id.getSize(gfxModel);			
		}		
		return size;
	}
	/**
	 * Only the first entry with this label is removed; an unknown label changes nothing.
	 */
	public void remove(String label){
		int item=0;
		for(item=0;item<size();item++){
			ResourceIdentifier id = this.get(item);
			if(id.getLabel().equals(label)){
				if(id.getType().equals(ResourceType.TYPE_PALETTE))
					autoGeneratePalette=false;
				break;
			}
		}
		// item equals size() only when no label matched. The int argument selects
		// LinkedList.remove(int index).
		if(item<this.size())
			this.remove(item);	
	}
	
	/**
	 * check that the files of all resources exist,
	 * resources without a file are skipped
	 * @return true if all files exist for resources that have a file
	 */
	public boolean isResourceFilesValid(){
		// Entries without a file count as valid, so an empty list gives true.
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			File resourceFile = id.getFile();
			if(resourceFile!=null){
				if(!resourceFile.exists()){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Go through the list to figure out which of the resources have missing files
	 * @return list of invalid resources
	 */
	public LinkedList getInvalidResources(){
		// Missing-file identifiers in list order; entries with no file are never included.
		LinkedList invalidResourcesList = new LinkedList();
		for(int i=0;i<this.size();i++){
			ResourceIdentifier id = this.get(i);
			File resourceFile = id.getFile();
			if(resourceFile!=null){
				if(!resourceFile.exists()){
					invalidResourcesList.add(id);
				}
			}
		}
		return invalidResourcesList;
	}
}
