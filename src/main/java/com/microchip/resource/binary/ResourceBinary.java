package com.microchip.resource.binary;

import com.microchip.resource.ResourceImageBody;

/**
 * Contains a raw binary file image.
 */
public class ResourceBinary extends ResourceImageBody
{
    /**
     * Creates a RawBinary-type resource file with the given payload.
     */
    public ResourceBinary(byte[] data) 
    {
        super(data);
    }

    /**
     * Gets the header node for the structure.
     */
    @Override
    public String getStructureHeader() 
    {
        // Returns a fixed C comment banner. Each line ends in \r\n to match the rest of the
        // generated source.
        String header = new String();
        header = "/********************************\r\n";
        header += " * Raw Binary\r\n";
        header += " *********************************/\r\n";

        return(header);
    }
    
}
// end class ResourceBinary


// end file ResourceBinary.java
