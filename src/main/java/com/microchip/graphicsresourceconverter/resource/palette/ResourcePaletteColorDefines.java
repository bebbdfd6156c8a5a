package com.microchip.graphicsresourceconverter.resource.palette;

import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Writes a C header that defines each named palette color as its index within the palette.
 */
public class ResourcePaletteColorDefines {
    class ColorDefines {
        String paletteName;
        String colorName;
        int    colorIdx;
    }
    
	/**
	 * Creates the constants definitions for the colors in the palettes.
	 * Each color name is referenced to its palette and index.
	 * If two or more color names are identical but from different palette the palette name is appended 
     * to the color name duplications, ensuring the color names is unique.
     * If the color name and the index are identical, then it's the same color name but later referenced in more
     * than one palette, and only one define is written. 
     * 
	 * @param list
	 * @param path
	 * @throws IOException 
	 */
    public void create(ResourceList list, File path) throws IOException {
        //
        // See if there are any palettes.
        //
        ResourceList paletteList = list.getPaletteList();
        
        // No palettes means no header file is created at all.
        if (paletteList.size() == 0) {
            return;
        }
        
        //
        // Create file
        //
        String fileName = path.getAbsolutePath();
        // Everything from the last dot of the file name is replaced, so /out/res.c becomes
        // /out/res_color_defines.h; a name with no dot is kept whole.
        int dotPos = fileName.lastIndexOf(".");
        
        if (dotPos > fileName.lastIndexOf(File.separatorChar))
            fileName = fileName.substring(0, dotPos);
        fileName += "_color_defines.h";
        
        File file = new File(fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        
        //
        // Write header
        //
        ConvertCArray sourceBlock = new ConvertCArray(ProjectBitmapPaddingType.PADDING, list);
        sourceBlock.createFileBlockHeaderLicenseAggreement(file.getName(), outputStream);
		
		outputStream.write("\r\n".getBytes());
		
		String sourceLine = "#ifndef ";
		// The guard comes from the file name: res_color_defines.h gives RES_COLOR_DEFINES_H_FILE.
		String headerTag = file.getName().replace(".", "_").toUpperCase();
        headerTag = headerTag.replace(" ", "_");
		
		sourceLine += headerTag;
		sourceLine += "_FILE\r\n";
		outputStream.write(sourceLine.getBytes());
		
		sourceLine = "#define ";
		sourceLine += headerTag;
		sourceLine += "_FILE\r\n";
		outputStream.write(sourceLine.getBytes());
		
		outputStream.write("\r\n".getBytes());
        
        //
        // Get defines
        //
        LinkedList colorDefineList = getColorDefines(paletteList);
        
        //
        // Write the color defines.
        //
        for (int colorIdx = 0; colorIdx < colorDefineList.size(); colorIdx++) {
            ColorDefines colorDefine = (ColorDefines)colorDefineList.get(colorIdx);
            // Writes lines such as #define RED_pal1   (3).
            String symbolDefine = String.format("#define %s   (%d)\r\n", colorDefine.colorName, colorDefine.colorIdx); 
            
            outputStream.write(symbolDefine.getBytes());        
        }
        
        outputStream.write("#endif\r\n".getBytes());
        outputStream.write("\r\n".getBytes());
        outputStream.close();
    }

    private LinkedList getColorDefines(ResourceList paletteList) {
        @SuppressWarnings("rawtypes")
		LinkedList colorList = new LinkedList();
        
        for (int paletteIdx = 0; paletteIdx < paletteList.size(); paletteIdx++) {
            ResourceIdentifier id = paletteList.get(paletteIdx);
            // Palettes are read as 16 bits per pixel whatever the project setting; only the color
            // count and comments are used here.
            Palette palette = new Palette(id.getFile(), ProjectGfxControllerType.BitsPerPixel_16);
            
            for (int i = 0; i < palette.getNumberofColors(); i++) {
                String symbol = palette.getColorComment(i);
            
                // Colors without a comment get no define.
                if (!symbol.equals("")) {
                    ColorDefines colorDefine = new ColorDefines();
                    
                    colorDefine.paletteName = id.getLabel();
                    colorDefine.colorName   = symbol;
                    colorDefine.colorIdx    = i;
                    
                    colorList.add(colorDefine);
                }
            }
        }
        //
        // Resolve duplicate color names.
        //
        for (int colorIdx = 0; colorIdx < colorList.size(); colorIdx++) {
            boolean changeColorName = false;
            ColorDefines color = (ColorDefines)colorList.get(colorIdx);
            
            // compareIdx advances only when nothing was removed, since removal shifts the next
            // entry into the current slot.
            for (int compareIdx = colorIdx + 1; compareIdx < colorList.size(); ) {
                ColorDefines compareColor = (ColorDefines)colorList.get(compareIdx);
                
                if (compareColor.colorName.equals(color.colorName) && (compareColor.colorIdx == color.colorIdx)) {
                    //
                    // Same name and same color index. Just remove since it defines the same value
                    //
                    colorList.remove(compareIdx);
                } else {
                    //
                    // Same name but from other palettes. Append to color name.
                    //
                    if (compareColor.colorName.equals(color.colorName)) {
                        compareColor.colorName += "_" + compareColor.paletteName;
                        
                        changeColorName = true;
                    }
                    
                    // go to next index
                    compareIdx++;
                }
            }
            
            // The color is renamed after the inner scan so every comparison used the name without
            // a suffix.
            if (changeColorName) {
                //
                // If one compare matched this color name needs to be changed too.
                //
                color.colorName += "_" + color.paletteName;
            }
        }
        return colorList;
    }

}
