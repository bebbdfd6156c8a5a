package com.microchip.convert;

import com.microchip.common.GraphicsModelType;
import com.microchip.resource.common.ResourceIdentifier;
import com.microchip.resource.common.ResourceList;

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
    public static long createCRC32(ResourceList list, GraphicsModelType gfxModel) throws Exception
    {
        CRC32 crc = new CRC32();
        for(int i = 0; i < list.size(); i++)
        {
            ResourceIdentifier id = (ResourceIdentifier)list.get(i);
            byte[] resourceData = ConvertBinary.getDataBuffer(id, gfxModel);
            crc.update(resourceData);
        }

    return crc.getValue();
    }
}
