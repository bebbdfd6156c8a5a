/*
 * Reads an XML project file whose root tag is one of two accepted names and turns it into either a
 * ResourceList of bitmap, JPEG, installed-font, font-file, palette and binary identifiers, or a
 * ProjectConfiguration. load stores the project's directory in homeDirectory and clears
 * resolvedFiles before the section readers run. Relative resource paths are then tried against
 * that directory, and a missing file sets the flag. Each section reader takes the first matching
 * section element and builds an identifier per resource element found under it. A missing file
 * makes a window-less loader throw, while a loader with a parent frame asks the user and may let
 * them pick a replacement.
 */
package com.microchip.project;

import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFileIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectLoad {

	/**
	 * Directory of the project last passed to load, with a trailing slash; it is prefixed to paths
	 * that do not exist as written. Only load sets it.
	 */
	private String homeDirectory;
	/**
	 * When null, a missing file aborts loading with an exception; otherwise it parents the confirm
	 * dialog and the file chooser.
	 */
	private JFrame parentFrame;
	/**
	 * Becomes true when any referenced file was not found at its written or project-relative path,
	 * even if the user then picked a replacement.
	 */
	private boolean resolvedFiles = false;

	public ProjectLoad(JFrame parent) {
		parentFrame = parent;
	}

	/**
	 * Accepts both the current and the older root tag, so either kind of project file is read; any
	 * other name gives false, and a null root throws since equals is called on it.
	 */
	public boolean checkRoot(String root) {
		if(root.equals(ProjectNode.ROOT.getNodeText())) {
			return true;
		} else if(root.equals(ProjectNode.OLD_ROOT.getNodeText())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An unrecognised root gives an empty list, not an error. Sections are read in a fixed order
	 * (bitmaps, JPEGs, installed fonts, font files, palettes, binaries), so identifiers are
	 * grouped in that order. Any exception from parsing or from a missing-file prompt propagates
	 * and discards the partial list.
	 */
	public ResourceList load(String fileName) throws Exception {
		ResourceList list = new ResourceList();
		File file = new File(fileName);

		// getAbsoluteFile gives a bare name such as project.xml a parent (the working directory)
		// rather than null; the appended slash lets a relative path be concatenated directly, e.g.
		// /work/ plus img/a.bmp.
		homeDirectory = file.getAbsoluteFile().getParent() + "/";
		// Cleared per load so the flag reflects only this project's files.
		resolvedFiles = false;
		
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from project files
		docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuildFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(file);
		// Merges adjacent text nodes so each value element's first child holds its whole text,
		// which every reader relies on when it takes item(0).
		doc.getDocumentElement().normalize();
		
		String root = doc.getDocumentElement().getNodeName();
		if(!checkRoot(root)) {
			return list;
		}
		
		getBitmaps(list, doc);
		getJPEGs(list, doc);
		getFonts(list, doc);
		getFileFonts(list, doc);
		getPalettes(list, doc);
		getRawBinaries(list, doc);

		return list;
	}
	
	/**
	 * Parses the file on its own, leaving homeDirectory and resolvedFiles untouched. An
	 * unrecognised root or no configuration element yields a default ProjectConfiguration. Inside
	 * the first configuration element, compiler, format, major and minor are required: each is the
	 * text of the first matching descendant, and a missing or empty one throws because item(0) is
	 * then null.
	 */
	public ProjectConfiguration getConfiguration(String fileName) throws Exception {
		ProjectConfiguration config = new ProjectConfiguration();
		File file = new File(fileName);
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from project files
		docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuildFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(file);
		doc.getDocumentElement().normalize();
		
		String root = doc.getDocumentElement().getNodeName();
		if(!checkRoot(root)) {
			return config;
		}
		
		// getElementsByTagName searches every descendant of the document, so a configuration
		// element nested at any depth is found; only the first is used.
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.CONFIGURATION.getNodeText());
		if(nodeList.getLength() == 0) {
			return config;
		}
		
		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element configuration = (Element)node;
			
			NodeList compilerList = configuration.getElementsByTagName(ProjectNode.COMPILER.getNodeText());
			Element compilerElement = (Element)compilerList.item(0);
			NodeList compiler = compilerElement.getChildNodes();
			config.setCompiler(compiler.item(0).getNodeValue());
			
			NodeList formatList = configuration.getElementsByTagName(ProjectNode.FORMAT.getNodeText());
			Element formatElement = (Element)formatList.item(0);
			NodeList format = formatElement.getChildNodes();
			config.setFormat(format.item(0).getNodeValue());
			
			NodeList majorList = configuration.getElementsByTagName(ProjectNode.VERSION_MAJOR.getNodeText());
			Element majorElement = (Element)majorList.item(0);
			NodeList major = majorElement.getChildNodes();
			config.setMajorVersion(major.item(0).getNodeValue());
			
			NodeList minorList = configuration.getElementsByTagName(ProjectNode.VERSION_MINOR.getNodeText());
			Element minorElement = (Element)minorList.item(0);
			NodeList minor = minorElement.getChildNodes();
			config.setMinorVersion(minor.item(0).getNodeValue());
			
			NodeList graphicsModuleList = configuration.getElementsByTagName(ProjectNode.GFX_MODULE.getNodeText());
			// The module flag is optional. Absent means false, and only the exact, case-sensitive
			// text true turns it on, so True gives false.
			if(graphicsModuleList.getLength() > 0) {
				Element graphicsModuleElement = (Element)graphicsModuleList.item(0);
				NodeList graphicsModule = graphicsModuleElement.getChildNodes();
				String graphicsModuleValue = graphicsModule.item(0).getNodeValue();
				if(graphicsModuleValue.equals("true")) {
					config.setGraphicsModule(true);
				} else {
					config.setGraphicsModule(false);
				}
			} else {
				config.setGraphicsModule(false);
			}

			// An absent model element defaults to 16 bits per pixel. Present text is mapped by
			// ProjectGfxControllerType; when that returns null, the controller type is left as the
			// new configuration had it.
			NodeList graphicsModelList = configuration.getElementsByTagName(ProjectNode.GFX_MODEL.getNodeText());
			if(graphicsModelList.getLength() > 0) {
				Element graphicsModelElement = (Element)graphicsModelList.item(0);
				NodeList graphicsModel = graphicsModelElement.getChildNodes();
				String graphicsModelValue = graphicsModel.item(0).getNodeValue();
				ProjectGfxControllerType gfxType = ProjectGfxControllerType.getGraphicsModuleType(graphicsModelValue);
				if(gfxType != null) {
					config.setGraphicsControllerType(gfxType);
				}
			} else {
				config.setGraphicsControllerType(ProjectGfxControllerType.BitsPerPixel_16);
			}
		}
		
		return config;
	}

	/**
	 * Meaningful after load returns, since each load resets it; it tells the caller some paths
	 * were not found as stored.
	 */
	public boolean resolvedFiles() {
		return resolvedFiles;
	}

	/**
	 * Reads only the first bitmaps section but collects bitmap resources from all its descendants,
	 * giving each a label, resolved file and compression type. getFile may prompt or throw, so a
	 * single missing file can stop the whole load.
	 */
	private void getBitmaps(ResourceList list, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.BITMAPS.getNodeText());
		if(nodeList.getLength() == 0) {
			return;
		}
		
		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element resources = (Element)node;
			
			NodeList resourceList = resources.getElementsByTagName(ProjectNode.BITMAP_RESOURCE.getNodeText());
			for(int i = 0; i < resourceList.getLength(); i++) {
				Node bitmapNode = resourceList.item(i);
				if(bitmapNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				ResourceBitmapIdentifier id = new ResourceBitmapIdentifier();
				Element firstElement = (Element)bitmapNode;

				id.setLabel(getLabel(firstElement));
				id.setFile(getFile(firstElement));
				id.setCompressionType(getCompressionType(firstElement));
								
				list.add(id);
			}
		}
	}

	/**
	 * Same walk as getBitmaps, but JPEG identifiers carry only a label and a file, with no
	 * compression.
	 */
	private void getJPEGs(ResourceList list, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.JPEGS.getNodeText());
		if(nodeList.getLength() == 0) {
			return;
		}

		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element resources = (Element)node;

			NodeList resourceList = resources.getElementsByTagName(ProjectNode.JPEG_RESOURCE.getNodeText());
			for(int i = 0; i < resourceList.getLength(); i++) {
				Node resourceNode = resourceList.item(i);
				if(resourceNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}

				ResourceJPEGIdentifier id = new ResourceJPEGIdentifier();
				Element firstElement = (Element)resourceNode;

				id.setLabel(getLabel(firstElement));
				id.setFile(getFile(firstElement));

				list.add(id);
			}
		}
	}

	/**
	 * Builds identifiers for fonts installed on the system, made from name, size and style
	 * elements rather than a file. The character filter is a first/last character range when no
	 * filter element exists, or otherwise a filter file found the way getFile finds files, with a
	 * chosen replacement kept as a path string.
	 */
	private void getFonts(ResourceList list, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.FONTS.getNodeText());
		if(nodeList.getLength() == 0) {
			return;
		}

		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element resources = (Element)node;
			
			NodeList resourceList = resources.getElementsByTagName(ProjectNode.FONT_RESOURCE.getNodeText());
			for(int i = 0; i < resourceList.getLength(); i++) {
				Node resourceNode = resourceList.item(i);
				if(resourceNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				ResourceFontInstalledIdentifier id = new ResourceFontInstalledIdentifier();
				Element firstElement = (Element)resourceNode;

				id.setLabel(getLabel(firstElement));
				id.setFont(getFont(firstElement));

				String fontFilterName = getFilterFileName(firstElement);
				FontFilter filter = null;
				// None is the value getFilterFileName returns when no filter element exists, and a
				// filter element whose text is None is handled the same way. Bounds are decoded
				// integers cast to char, e.g. 0x20 and 0x7E give space through tilde.
				if(fontFilterName.equals("None")) {
					filter = new FontFilter((char)getFirstCharacter(firstElement), (char)getLastCharacter(firstElement));
				} else {
					// Tries the name as written, then relative to the project directory, then asks
					// the user; answering No keeps the project-relative path and builds the filter
					// from it.
					File file = new File(fontFilterName);
					if(!file.exists()) {
						fontFilterName = homeDirectory + fontFilterName;
						file = new File(fontFilterName);
						if(!file.exists()) {
							resolvedFiles = true;
							if(parentFrame == null) {
								throw new Exception("Unable to load the current project due to non-existent file.");
							} else {
								int result = JOptionPane.showConfirmDialog(parentFrame, String.format("Unable to find the file, %s.\r\nWould you like to search for it?", file.getAbsolutePath()), "Project Load Error", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
								if(result == JOptionPane.YES_OPTION) {
									JFileChooser chooser = new JFileChooser();
									chooser.setDialogTitle("Find Project File");
									chooser.setCurrentDirectory(new File(homeDirectory));
									chooser.setAcceptAllFileFilterUsed(true);
									int chooserResult = chooser.showOpenDialog(parentFrame);
									if(chooserResult != JFileChooser.APPROVE_OPTION) {
										throw new Exception("Unable to load the current project due to non-existent file.");
									}

									fontFilterName = chooser.getSelectedFile().getAbsolutePath();	
								}
							}
						}
					}

					filter = new FontFilter(fontFilterName);
				}

				id.setFontFilter(filter);

				// The metrics come from an image, so no display is needed.
				id.setFontMetrics(getFontMetrics(id.getFont()));
				
				list.add(id);
			}
		}
	}

	/**
	 * Reads font resources backed by a file. The lowercased file name picks the kind: a name
	 * ending in fnt gives a ResourceFontFNTIdentifier with no Font or metrics, and any other name
	 * gives a ResourceFontFileIdentifier with a Font loaded from the file and its metrics. So
	 * Title.FNT takes the first path and title.ttf the second.
	 */
	private void getFileFonts(ResourceList list, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.FONT_FILES.getNodeText());
		if(nodeList.getLength() == 0) {
			return;
		}

		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element resources = (Element)node;

			NodeList resourceList = resources.getElementsByTagName(ProjectNode.FONT_FILE_RESOURCE.getNodeText());
			for(int i = 0; i < resourceList.getLength(); i++) {
				Node resourceNode = resourceList.item(i);
				if(resourceNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				Element firstElement = (Element)resourceNode;
				String label = getLabel(firstElement);
				File fontFile = getFile(firstElement); // 1. This font file may not exist on the project
				String fontFileName = fontFile.getName();
				fontFileName = fontFileName.toLowerCase();
				Font font = null;
				FontMetrics fontMetrics = null;
				// Lowercasing makes the test case-insensitive; the suffix has no dot, so any name
				// ending in those three letters counts.
				if(!fontFileName.endsWith("fnt")) {
					font = getFontFromFile(firstElement, fontFile);
					
					fontMetrics = getFontMetrics(font);
				}
				
				String fontFilterName = getFilterFileName(firstElement); // 1. This filter may not exist on the project
				FontFilter filter = null;
				if(fontFilterName.equals("None")) {
					filter = new FontFilter((char)getFirstCharacter(firstElement), (char)getLastCharacter(firstElement));
				} else {
					File file = new File(fontFilterName);
					if(!file.exists()) {
						fontFilterName = homeDirectory + fontFilterName;
						file = new File(fontFilterName);
						if(!file.exists()) {
							resolvedFiles = true;
							if(parentFrame == null) {
								throw new Exception("Unable to load the current project due to non-existent file.");
							} else {
								int result = JOptionPane.showConfirmDialog(parentFrame, String.format("Unable to find the file, %s.\r\nWould you like to search for it?", file.getAbsolutePath()), "Project Load Error", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
								if(result == JOptionPane.YES_OPTION) {
									JFileChooser chooser = new JFileChooser();
									chooser.setDialogTitle("Find Project File");
									chooser.setCurrentDirectory(new File(homeDirectory));
									chooser.setAcceptAllFileFilterUsed(true);
									int chooserResult = chooser.showOpenDialog(parentFrame);
									if(chooserResult != JFileChooser.APPROVE_OPTION) {
										throw new Exception("Unable to load the current project due to non-existent file.");
									}

									fontFilterName = chooser.getSelectedFile().getAbsolutePath();
								}
							}
						}
					}

					filter = new FontFilter(fontFilterName);
				}

				// font stays null only on the fnt branch, so it selects the identifier type; both
				// kinds get the fixed description text.
				if(font == null) {
					ResourceFontFNTIdentifier fontID = new ResourceFontFNTIdentifier(fontFile, label, "No Description", filter);
					list.add(fontID);
				} else {
					ResourceFontFileIdentifier fontID = new ResourceFontFileIdentifier(fontFile, label, "No Description", font, fontMetrics, filter);
					list.add(fontID);
				}
			}
		}
	}

	/**
	 * Same walk as getJPEGs for palette resources, each getting a label and a resolved file.
	 */
	private void getPalettes(ResourceList list, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.PALETTE.getNodeText());
		if(nodeList.getLength() == 0) {
			return;
		}

		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element resources = (Element)node;

			NodeList resourceList = resources.getElementsByTagName(ProjectNode.PALETTE_RESOURCE.getNodeText());
			for(int i = 0; i < resourceList.getLength(); i++) {
				Node resourceNode = resourceList.item(i);
				if(resourceNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				ResourcePaletteIdentifier id = new ResourcePaletteIdentifier();
				Element firstElement = (Element)resourceNode;

				id.setLabel(getLabel(firstElement));
				id.setFile(getFile(firstElement));
				
				list.add(id);
			}
        }
	}

	/**
	 * Same walk for raw binary resources: label plus resolved file per element, in document order.
	 */
	private void getRawBinaries(ResourceList list, Document doc) throws Exception {
		NodeList nodeList = doc.getElementsByTagName(ProjectNode.BINARY.getNodeText());
		if(nodeList.getLength() == 0) {
			return;
		}

		Node node = nodeList.item(0);
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element resources = (Element)node;
			
			NodeList resourceList = resources.getElementsByTagName(ProjectNode.BINARY_RESOURCE.getNodeText());
			for(int i = 0; i < resourceList.getLength(); i++) {
				Node resourceNode = resourceList.item(i);
				if(resourceNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				ResourceBinaryIdentifier id = new ResourceBinaryIdentifier();
				Element firstElement = (Element)resourceNode;
				
				id.setLabel(getLabel(firstElement));
				id.setFile(getFile(firstElement));			
				
				list.add(id);
			}
        }
	}

	/**
	 * Returns the text of the first label element anywhere under the resource; a missing or empty
	 * label throws because item(0) is then null.
	 */
	private String getLabel(Element startElement) {
		NodeList labelList = startElement.getElementsByTagName(ProjectNode.LABEL.getNodeText());
		Element labelElement = (Element)labelList.item(0);
		NodeList label = labelElement.getChildNodes();
		return label.item(0).getNodeValue();
	}
	
	/**
	 * An absent compression element means NONE. Present text is mapped by GraphicsCompressionType.
	 */
	private GraphicsCompressionType getCompressionType(Element startElement) {
		NodeList compressionList = startElement.getElementsByTagName(ProjectNode.COMPRESSION.getNodeText());
		if(compressionList.getLength() == 0) {
			return GraphicsCompressionType.NONE;
		}
		
		Element compressionElement = (Element)compressionList.item(0);
		NodeList compression = compressionElement.getChildNodes();
		String compressionName = compression.item(0).getNodeValue();
		return GraphicsCompressionType.getTypeFromText(compressionName);
	}

	/**
	 * Resolves a resource path in up to three steps: as written, then prefixed with homeDirectory,
	 * then chosen by the user. An existing /img/a.bmp is kept as is, while img/a.bmp missing from
	 * the working directory becomes the project directory plus img/a.bmp. With no parent frame, a
	 * still-missing file throws; answering No returns the missing project-relative File, and
	 * cancelling the chooser throws.
	 */
	private File getFile(Element startElement) throws Exception {
		NodeList filePathList = startElement.getElementsByTagName(ProjectNode.PATH.getNodeText());
		Element filePathElement =	(Element)filePathList.item(0);
		NodeList filePath =	filePathElement.getChildNodes();
		String fileName = filePath.item(0).getNodeValue();
		
		File file = new File(fileName);
		if(!file.exists()) { // if path is relative to project file
			fileName = homeDirectory + fileName;
			file = new File(fileName);
		}
		if(!file.exists()) {
			// Set before any prompt, so it stays true even if the user supplies a replacement.
			resolvedFiles = true;
			if(parentFrame == null) {
				throw new Exception("Unable to load the current project due to non-existent file.");
			} else {
				int result = JOptionPane.showConfirmDialog(parentFrame, String.format("Unable to find the file, %s.\r\nWould you like to search for it?", file.getAbsolutePath()), "Project Load Error", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(result == JOptionPane.YES_OPTION) {
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogTitle("Find Project File");
					// Opens in the project directory, where the relative path was expected.
					chooser.setCurrentDirectory(new File(homeDirectory));
					chooser.setAcceptAllFileFilterUsed(true);
					int chooserResult = chooser.showOpenDialog(parentFrame);
					if(chooserResult != JFileChooser.APPROVE_OPTION) {
						throw new Exception("Unable to load the current project due to non-existent file.");
					}

					file = chooser.getSelectedFile();
				}
			}
		}
		
		return file;
	}

	/**
	 * Builds an installed font by family name. Bold and italic come from whether their elements
	 * exist, whatever their text, and size uses Integer.decode, so 12, 0xC and 014 all give 12
	 * points. The height element must be present for the reads to succeed, and the font is made
	 * from name, style and size.
	 */
	private Font getFont(Element startElement) {
		NodeList nameList = startElement.getElementsByTagName(ProjectNode.NAME.getNodeText());
		Element nameElement = (Element)nameList.item(0);
		NodeList name = nameElement.getChildNodes();
		String fontName = name.item(0).getNodeValue();
		
		NodeList sizeList =	startElement.getElementsByTagName(ProjectNode.SIZE.getNodeText());
		Element sizeElement = (Element)sizeList.item(0);
		NodeList size =	sizeElement.getChildNodes();
		String fontSize = size.item(0).getNodeValue();
		
		NodeList heightList = startElement.getElementsByTagName(ProjectNode.HEIGHT.getNodeText());
		Element heightElement = (Element)heightList.item(0);
		NodeList height =	heightElement.getChildNodes();
		String fontHeight = height.item(0).getNodeValue();
		
		int fontStyle = Font.PLAIN;
		
		NodeList boldList = startElement.getElementsByTagName(ProjectNode.BOLD.getNodeText());
		if(boldList.getLength() > 0) {
			// Styles combine by OR, so with both elements the style is BOLD|ITALIC, value 3.
			fontStyle |= Font.BOLD;
		}
		
		NodeList italicList = startElement.getElementsByTagName(ProjectNode.ITALIC.getNodeText());
		if(italicList.getLength() > 0) {
			fontStyle |= Font.ITALIC;
		}
		
		Integer integer = Integer.decode(fontSize);
		return new Font(fontName, fontStyle, integer.intValue());
	}

	/**
	 * Takes metrics from the graphics of a 1x1 off-screen image, so no window or screen is needed;
	 * it uses no instance state.
	 */
	private static FontMetrics getFontMetrics(Font font) {
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
	}

	/**
	 * Reads the same name, size, height and style elements as getFont, but the glyphs come from
	 * the file loaded as TrueType. Format and I/O errors are rethrown as a plain Exception that
	 * keeps only the message.
	 */
	private Font getFontFromFile(Element startElement, File fontFile) throws Exception {
		NodeList nameList = startElement.getElementsByTagName(ProjectNode.NAME.getNodeText());
		Element nameElement = (Element)nameList.item(0);
		NodeList name = nameElement.getChildNodes();
		String fontName = name.item(0).getNodeValue();
		
		NodeList sizeList =	startElement.getElementsByTagName(ProjectNode.SIZE.getNodeText());
		Element sizeElement = (Element)sizeList.item(0);
		NodeList size =	sizeElement.getChildNodes();
		String fontSize = size.item(0).getNodeValue();

		NodeList heightList = startElement.getElementsByTagName(ProjectNode.HEIGHT.getNodeText());
		Element heightElement = (Element)heightList.item(0);
		NodeList height =	heightElement.getChildNodes();
		String fontHeight = height.item(0).getNodeValue();
		
		int fontStyle = Font.PLAIN;
		
		NodeList boldList = startElement.getElementsByTagName(ProjectNode.BOLD.getNodeText());
		if(boldList.getLength() > 0) {
			fontStyle |= Font.BOLD;
		}
		
		NodeList italicList = startElement.getElementsByTagName(ProjectNode.ITALIC.getNodeText());
		if(italicList.getLength() > 0) {
			fontStyle |= Font.ITALIC;
		}
		
		Integer integer = Integer.decode(fontSize);
		Font ttfBase = null;
		try {
			ttfBase = Font.createFont(Font.TRUETYPE_FONT, fontFile);
		} catch(FontFormatException e) {
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		}

		// The int size widens to float, selecting deriveFont(style, size), which applies both the
		// style flags and the point size to the loaded base font.
		return ttfBase.deriveFont(fontStyle, integer.intValue());
	}

	/**
	 * Returns the text of the first font_filter element, or None when there is none, which the
	 * callers read as use a character range.
	 */
	private String getFilterFileName(Element startElement) {
		NodeList nameList = startElement.getElementsByTagName(ProjectNode.FONT_FILTER.getNodeText());
		if(nameList.getLength() > 0) {
			Element nameElement = (Element)nameList.item(0);
			NodeList name = nameElement.getChildNodes();
			return name.item(0).getNodeValue();
		}
		
		return "None";
	}

	/**
	 * Decodes the range's first code with Integer.decode, which takes decimal, 0x hex or
	 * leading-zero octal; e.g. 0x41 is 65, which the caller casts to A. Missing or non-numeric
	 * text throws.
	 */
	private int getFirstCharacter(Element startElement) {
		NodeList firstCharacterList = startElement.getElementsByTagName(ProjectNode.FIRST_CHARACTER.getNodeText());
		Element firstCharacterElement = (Element)firstCharacterList.item(0);
		NodeList firstCharacter =	firstCharacterElement.getChildNodes();
		String firstCharacterName = firstCharacter.item(0).getNodeValue();
		return Integer.decode(firstCharacterName);
	}

	/**
	 * Same as getFirstCharacter for the range's upper bound, e.g. 126 becomes tilde after the
	 * caller's cast.
	 */
	private int getLastCharacter(Element startElement) {
		NodeList lastCharacterList = startElement.getElementsByTagName(ProjectNode.LAST_CHARACTER.getNodeText());
		Element lastCharacterElement = (Element)lastCharacterList.item(0);
		NodeList lastCharacter =	lastCharacterElement.getChildNodes();
		String lastCharacterName = lastCharacter.item(0).getNodeValue();
		return Integer.decode(lastCharacterName);
	}
}
