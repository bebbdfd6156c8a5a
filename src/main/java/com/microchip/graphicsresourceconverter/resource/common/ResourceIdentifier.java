package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.grc.lib.common.KeyWords;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

/**
 * Common identity for every resource kind. Subclasses define equality through compare and byte
 * size through getSize.
 */
public abstract class ResourceIdentifier {

	protected File file;
	protected String label;
	protected ResourceType type;
	protected String description;
	protected int startAddr;
	protected GraphicsCompressionType compressionType;

	// constructors
	public ResourceIdentifier() {
		this.file = null;
		this.label = null;
		this.type = null;
		// The default constructor gives a placeholder description. The other constructors take the
		// caller's value as given, null included.
		this.description = "no description";
		this.startAddr = 0;
		this.compressionType = GraphicsCompressionType.NONE;
	}

	public ResourceIdentifier(File resourcefile, String resourcelabel, ResourceType resourcetype,
			String resourcedescription) {

		this.file = resourcefile;
		this.label = resourcelabel;
		this.type = resourcetype;
		this.description = resourcedescription;
		// startAddr is not set here, so Java's default of 0 applies.
		this.compressionType = GraphicsCompressionType.NONE;
	}

	public ResourceIdentifier(File resourcefile, String resourcelabel, ResourceType resourcetype,
			String resourcedescription, int addr) {

		this.file = resourcefile;
		this.label = resourcelabel;
		this.type = resourcetype;
		this.description = resourcedescription;
		this.startAddr = addr;
		this.compressionType = GraphicsCompressionType.NONE;
	}

	// set parameters
	public void setFile(File resourcefile) {
		this.file = resourcefile;
	}

	/**
	 * Only spaces are replaced here. Use createLabel for a full C-identifier conversion.
	 */
	public void setLabel(String resourcelabel) {
		this.label = resourcelabel;

		// remove spaces from the label
		this.label = this.label.replace(' ', '_');
	}

	public void setType(ResourceType resourcetype) {
		this.type = resourcetype;
	}

	public void setDescription(String resourcedescription) {
		this.description = resourcedescription;
	}

	public void setStartAddress(int addr) {
		this.startAddr = addr;
	}

	public void setCompressionType(GraphicsCompressionType compression) {
		this.compressionType = compression;
	}

	// get parameters
	public File getFile() {
		return this.file;
	}

	public String getLabel() {
		return this.label;
	}

	public ResourceType getType() {
		return this.type;
	}

	public String getDescription() {
		return this.description;
	}

	public int getStartAddress() {
		return this.startAddr;
	}

	public GraphicsCompressionType getCompressionType() {
		return this.compressionType;
	}

	public abstract boolean compare(ResourceIdentifier compareID);

	public int getSize() {
		return getSize(ProjectGfxControllerType.BitsPerPixel_16);
	}

	/**
	 * Returns -1 when the size cannot be worked out.
	 */
	public abstract int getSize(ProjectGfxControllerType gfxController);

	// ensures that label does not have any spaces and that
	// it matches c-variable naming convention
	public static String createLabel(String label) {

		// replace spaces with underscore
		label = label.replace(' ', '_');

		// replace hyphen with underscore
		label = label.replace('-', '_');

		// if label starts with a number, add a character to the label
		int first = label.charAt(0);
		// A C identifier cannot start with a digit, so an underscore is prepended.
		if ((first >= '0') && (first <= '9'))
			label = "_" + label;

		// any character outside of (0-9), (a-z), (A-Z) or (_)
		// must be replaced with an underscore
		for (int i = 0; i < label.length(); i++) {

			// Replacing a character with '_' keeps the length the same, so the index stays valid.
			// Each replace also clears later copies of that character.
			int character = label.charAt(i);

			if (((character < '0') || (character > '9')) && ((character < 'a') || (character > 'z'))
					&& ((character < 'A') || (character > 'Z')) && (character != '_'))
				label = label.replace((char) character, '_');
		}

		// search for c keywords
		// if found, prepend an underscore
		if (KeyWords.checkForKeyWords(label))
			label = "_" + label;

		return label;
	}
}
