/*
 * Holds the four fields of a bitmap header (compression, color depth, height and width) and
 * renders them three ways: as a six-byte array, as C initializer text and as assembler .byte
 * lines, with a separate comment banner. Every form uses the same order, compression, then color
 * depth, then height, then width, and writes both 16-bit values low byte first.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

public class ResourceBitmapHeader {

    /*************************************************************************
     * PRIVATE MEMBERS
     *************************************************************************/
    private byte  compression;
    /**
     * Written unchanged as the second byte; ResourceBitmapCArray fills it with the bitmap's bits
     * per pixel.
     */
    private byte  colorDepth;
    /**
     * Stored as a signed short; each output splits it into a low and a high byte, so any 16-bit
     * pattern is written intact even when the short reads as negative.
     */
    private short height;
    private short width;

    /*************************************************************************
     * PUBLIC MEMBERS
     *************************************************************************/
    public ResourceBitmapHeader()
    {}

    /**
     * The parameters come width before height, while every output form writes height before width,
     * so callers must follow this constructor's order.
     */
    public ResourceBitmapHeader(byte compression, byte colorDepth, short width, short height)
    {
        this.compression = compression;
        this.colorDepth  = colorDepth;
        this.height      = height;
        this.width       = width;
    }

    /*************************************************************************
     * GETTER AND SETTER MEMBERS
     *************************************************************************/

    public byte getCompression()
    {
        return this.compression;
    }

    public byte getColorDepth()
    {
        return this.colorDepth;
    }

    public short getHeight()
    {
        return this.height;
    }

    public short getWidth()
    {
        return this.width;
    }

    public void setCompression(byte value)
    {
        this.compression = value;
    }

    public void setColorDepth(byte value)
    {
        this.colorDepth = value;
    }

    public void setHeight(short value)
    {
        this.height = value;
    }

    public void setWidth(short value)
    {
        this.width = value;
    }

    /*************************************************************************
     * PUBLIC MEMBERS
     *************************************************************************/

    /**
     * Returns bitmap resource header as an array of bytes
     * @return array of bytes
     */
    public byte [] getStructure()
    {
        // For example, compression 0, depth 16, height 240 (0x00F0) and width 320 (0x0140) give
        // the bytes 00 10 F0 00 40 01.
        byte[] structure = new byte [RAWDATA_SIZE_BYTE];

        structure [0] = this.compression;
        structure [1] = this.colorDepth;
        structure [2] = (byte)this.height;
        structure [3] = (byte)(this.height >> 8 );  // Get the high byte only.
        structure [4] = (byte)this.width;
        structure [5] = (byte)(this.width >> 8);   //Get the high byte only.

        return structure;
    }

    /**
     * Copies bitmap resource header into the array of bytes
     * @param structure array to be filled out starting with offset.
     * @param offset offset
     */
    public void getStructure(byte[] structure, int offset)
    {
        // Writes the same six bytes at offset through offset+5 and changes nothing else; the
        // caller must leave that much room, or an ArrayIndexOutOfBoundsException is thrown.
        structure [ 0 + offset] = this.compression;
        structure [ 1 + offset] = this.colorDepth;
        structure [ 2 + offset] = (byte)this.height;
        structure [ 3 + offset] = (byte)(this.height >> 8); // Get the high byte only.
        structure [ 4 + offset] = (byte)this.width;
        structure [ 5 + offset] = (byte)(this.width >> 8);   // Get the high byte only.
    }

    /**
     * Returns string representation of GFX resource header used in text based
     * resource compilers
     * @return string
     */
    public String getStructureHeader()
    {
        // The new String() is replaced at once; only the three literal banner lines are returned.
        String header = new String();

        header =  "/****************************************\r\n";
        header += " * Bitmap header\r\n";
        header += " ****************************************/\r\n";
        return header;
    }

    /**
     * Renders the header as comma-terminated C initializer lines; the values are formatted as
     * bytes, and Java prints a negative byte in hex as its unsigned value, so each 0x%02X gives
     * exactly two digits.
     */
    public String getC32ArrayStructure()
    {
        String structure = new String();

        //Compression
        structure = String.format( "    0x%02X,           // Compresssion\r\n", this.compression);
        //Color depth
        structure+= String.format( "    0x%02X,           // Color Depth\r\n", this.colorDepth);
        //Height
        structure+= String.format( "    0x%02X, 0x%02X,     // Height\r\n",
                (byte)this.height,
                (byte)(this.height >> 8)
                );
        //Width
        structure+= String.format( "    0x%02X, 0x%02X,     // Width\r\n",
                (byte)this.width,
                (byte)(this.width >> 8)
                );
        
        return structure;
    }

    /**
     * Assembler form used by ResourceBitmapCArray: each field becomes one .byte directive with no
     * trailing comma, and height and width each take one line as low byte then high byte.
     */
    public String getC30ArrayStructure()
    {
        String structure = new String();

        //Compression
        structure = String.format( ".byte 0x%02X             // Compresssion\r\n", this.compression);
        //Color depth
        structure+= String.format( ".byte 0x%02X             // Color Depth\r\n", this.colorDepth);
        //Height
        structure+= String.format( ".byte 0x%02X, 0x%02X     // Height\r\n",
                (byte)this.height,
                (byte)(this.height >> 8)
                );
        //Width
        structure+= String.format( ".byte 0x%02X, 0x%02X     // Width\r\n",
                (byte)this.width,
                (byte)(this.width >> 8)
                );

        return structure;
    }

    /*************************************************************************
     * BITMAP HEADER CONSTANT
     *************************************************************************/
    public static final int RAWDATA_SIZE_BYTE = 6;
};
