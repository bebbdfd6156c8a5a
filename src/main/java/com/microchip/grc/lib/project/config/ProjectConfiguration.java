package com.microchip.grc.lib.project.config;

import java.io.File;

/**
 * Contains the project information and configurations.
 * This class is used to hold the manager settings.
 */
public class ProjectConfiguration 
{
    /**
     * Every constructor sets all six fields. The defaults are the C30 compiler, C array output, no
     * graphics module, 16 bits per pixel and version "0"."0".
     */
    private ProjectCompilerType        compiler;
    private ProjectOutputType          format; 
    private String              majorVersion;
    private String              minorVersion;
    private boolean             graphicsModule;
    private ProjectGfxControllerType   gfxModel;
    private ProjectBitmapPaddingType   bitmapPadding = ProjectBitmapPaddingType.PADDING;
    
    /**
     * Constructs a default ProjectConfiguration object.
     */
    public ProjectConfiguration()
    {
        majorVersion = "0";
        minorVersion = "0";
        this.compiler = ProjectCompilerType.C30;
        this.format = ProjectOutputType.CArray;
        this.graphicsModule = false;
        this.gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(ProjectCompilerType compiler,
                                ProjectOutputType   format)
    {
        // Only the compiler and format come from the caller. A null compiler or format is stored
        // as is, and getCompilerString or getFormatString then throws NullPointerException.
        majorVersion = "0";
        minorVersion = "0";
        this.compiler = compiler;
        this.format = format;
        this.graphicsModule = false;
        this.gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(int major, int minor)
    {
        this.compiler = ProjectCompilerType.C30;
        this.format = ProjectOutputType.CArray;
        this.graphicsModule = false;
        this.gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
        // Integers are stored as decimal text, so 3 becomes "3" and -1 becomes "-1". The getters
        // always return strings.
        majorVersion = String.format("%d", major);
        minorVersion = String.format("%d", minor);
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(String major, String minor)
    {
        this.compiler = ProjectCompilerType.C30;
        this.format = ProjectOutputType.CArray;
        this.graphicsModule = false;
        this.gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
        // Strings are stored unchanged, including null or non-numeric text.
        majorVersion = major;
        minorVersion = minor;
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(ProjectCompilerType compiler, 
                                ProjectOutputType   format, 
                                int major, 
                                int minor)
    {
        this.compiler = compiler;
        this.format = format;
        this.graphicsModule = false;
        this.gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
        majorVersion = String.format("%d", major);
        minorVersion = String.format("%d", minor);
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(ProjectCompilerType compiler, 
                                ProjectOutputType   format, 
                                String major,
                                String minor)
    {
        this.compiler = compiler;
        this.format = format;
        this.graphicsModule = false;
        this.gfxModel = ProjectGfxControllerType.BitsPerPixel_16;
        majorVersion = major;
        minorVersion = minor;
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(ProjectCompilerType compiler, 
                                ProjectOutputType   format,
                                ProjectGfxControllerType gfxType,
                                int major, 
                                int minor)
    {
        this.compiler = compiler;
        this.format = format;
        this.graphicsModule = false;
        // Only the two constructors that take a ProjectGfxControllerType override the 16 bits per pixel
        // default.
        this.gfxModel = gfxType;
        majorVersion = String.format("%d", major);
        minorVersion = String.format("%d", minor);
    }
    
    /**
     * Constructs a ProjectConfiguration object.
     */
    public ProjectConfiguration(ProjectCompilerType compiler, 
                                ProjectOutputType   format,
                                ProjectGfxControllerType gfxType,
                                String major,
                                String minor)
    {
        this.compiler = compiler;
        this.format = format;
        this.graphicsModule = false;
        this.gfxModel = gfxType;
        majorVersion = major;
        minorVersion = minor;
    }
    
    /**
     * Sets the compiler type.
     * 
     * @param compiler The compiler type.
     */
    public void setCompiler(ProjectCompilerType compiler)
    {
        this.compiler = compiler;
    }
    
    /**
     * Sets the compiler type.
     * 
     * @param compiler The compiler type.
     */
    public void setCompiler(String compiler)
    {
        // Matching is exact and case-sensitive. Any text other than the C30 text selects C32,
        // including an unknown name. A null argument throws NullPointerException.
        if(compiler.equals(ProjectCompilerType.C30.getText()))
        {
            this.compiler = ProjectCompilerType.C30;
        }
        else
        {
            this.compiler = ProjectCompilerType.C32;
        }
    }
    
    /**
     * Gets the compiler type.
     * 
     * @return ProjectCompilerType The compiler type.
     */
    public ProjectCompilerType getCompilerType()
    {
        return this.compiler;
    }
    
    /**
     * Gets the compiler type.
     * 
     * @return String The compiler type.
     */
    public String getCompilerString()
    {
        // Throws NullPointerException if the compiler was set to null.
        return this.compiler.getText();
    }
    
    /**
     * Sets the project format type.
     * 
     * @param format The format type.
     */
    public void setOutputType(ProjectOutputType format)
    {
        this.format = format;
    }
    
    /**
     * Sets the project format type.
     * 
     * @param format The format type.
     */
    public void setFormat(String format)
    {
        // Unrecognised text selects BIN rather than keeping the current format. A null argument
        // throws NullPointerException.
        if(format.equals(ProjectOutputType.CArray.getText()))
        {
            this.format = ProjectOutputType.CArray;
        }
        else if(format.equals(ProjectOutputType.HEX.getText()))
        {
            this.format = ProjectOutputType.HEX;
        }
        else if(format.equals(ProjectOutputType.EDS_EPMP.getText()))
        {
            this.format = ProjectOutputType.EDS_EPMP;
        }
        else
        {
            this.format = ProjectOutputType.BIN;
        }
    }
    
    /**
     * Sets whether the project is a module.
     * 
     * @param gfxModule The flag to signify whether the project is a module.
     */
    public void setGraphicsModule(boolean gfxModule)
    {
        graphicsModule = gfxModule;
        
        // The temporary directory is created relative to the process working directory, and only
        // when the flag is turned on. Turning the flag off leaves an existing directory in place.
        if (gfxModule)
        {
            // create temp working directory
            File tempDirectory = new File("grc_temp_dir");
            
            if (!tempDirectory.exists())
            {
                tempDirectory.mkdir();                
            }
        }
    }
    
    /**
     * Gets whether the project is a module.
     * 
     * @return true, if project is a module
     */
    public boolean getGraphicsModule()
    {
        return graphicsModule;
    }
    
    /**
     * Gets the project format type.
     * 
     * @return ProjectOutputType The format type.
     */
    public ProjectOutputType getOutputType()
    {
        return this.format;
    }
    
    /**
     * Gets the project format type.
     * 
     * @return String The format type.
     */
    public String getFormatString()
    {
        return this.format.getText();
    }
    
    /**
     * Sets the major version.
     * 
     * @param major The major version.
     */
    public void setMajorVersion(int major)
    {
        // Uses the same decimal conversion as the integer constructors, so 12 becomes "12".
        majorVersion = String.format("%d", major);
    }
    
    /**
     * Sets the major version.
     * 
     * @param major The major version.
     */
    public void setMajorVersion(String major)
    {
        majorVersion = major;
    }
    
    /**
     * Gets the major version.
     * 
     * @return String The major version.
     */
    public String getMajorVersion()
    {
        return majorVersion;
    }
    
    /**
     * Sets the minor version.
     * 
     * @param minor The minor version.
     */
    public void setMinorVersion(int minor)
    {
        this.minorVersion = String.format("%d", minor);
    }
    
    /**
     * Sets the minor version.
     * 
     * @param minor The minor version.
     */
    public void setMinorVersion(String minor)
    {
        this.minorVersion = minor;
    }
    
    /**
     * Gets the minor version.
     * 
     * @return String The minor version.
     */
    public String getMinorVersion()
    {
        return this.minorVersion;
    }
    
    /**
     * Sets the graphics model type.
     * 
     * @param type The graphics model type.
     */
    public void setGraphicsControllerType(ProjectGfxControllerType type)
    {
        gfxModel = type;
    }
    
    /**
     * Returns the graphics model type.
     * 
     * @return type The graphics model type.
     */
    public ProjectGfxControllerType getGraphicsContollerType()
    {
        return gfxModel;
    }
    
    /**
     * Sets the bitmap padding type.
     * 
     * @param type The bitmap padding type.
     */
    public void setBitmapPaddingType(ProjectBitmapPaddingType type)
    {
        bitmapPadding = type;
    }
    
    /**
     * Returns the bitmap padding type.
     * 
     * @return type The bitmap padding type.
     */
    public ProjectBitmapPaddingType getBitmapPaddingType()
    {
        return bitmapPadding;
    }
}
