/*
 * Computes one CRC32 checksum over the binary form of every resource in a list, using
 * ConvertBinary to produce each resource's bytes for the chosen controller type and padding.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.util.zip.CRC32;

public class ConvertHEXCRC
{
    public ConvertHEXCRC()
    {
    }

    /**
     * Computes one CRC32 over every resource's data buffer, fed in list order. An empty list
     * yields 0.
     */
    public static long createCRC32(ResourceList list, ProjectGfxControllerType gfxModel, ProjectBitmapPaddingType padding) throws Exception
    {
        CRC32 crc = new CRC32();
        for(int i = 0; i < list.size(); i++)
        {
            ResourceIdentifier id = list.get(i);
            // Any exception from building a buffer propagates, so no partial checksum is returned.
            byte[] resourceData = ConvertBinary.getDataBuffer(id, list, gfxModel, padding);
            crc.update(resourceData);
        }

    // The long holds the unsigned 32-bit value, from 0 to 2^32 - 1, in its low bits.
    return crc.getValue();
    }
}
