package com.microchip.project.grp;

/**
 * This class defines the LogFont structure which is used for importing projects.
 */
public class LogFont 
{
    /**
     * Length in bytes of the font block that ProjectGRPLoad skips after each bitmap, JPEG or
     * palette record.
     */
    public static final int SIZE_BYTES = 92;
    
    public long height;
    public long width;
    public long escapement;
    public long orientation;
    public long weight;
    public byte italic;
    public byte underline;
    public byte strikeout;
    public byte charSet;
    public byte outPrecision;
    public byte clipPrecision;
    public byte quality;
    public byte pitchAndFamily;
    public String name;
}
