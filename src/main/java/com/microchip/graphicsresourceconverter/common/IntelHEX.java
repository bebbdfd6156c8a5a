/*
 * Formats bytes as Intel HEX text. Extended linear address records set the upper 16 address bits,
 * data records carry at most maxRecordLength bytes under the lower 16, and a fixed end-of-file
 * record closes the file. getDataArrayRecords returns its records as one string. writeRecords
 * streams them and starts a new extended address record each time the data crosses a 64 KB
 * boundary.
 */
package com.microchip.graphicsresourceconverter.common;

import java.io.FileOutputStream;
import java.io.IOException;

public class IntelHEX {

	private int maxRecordLength;
	
	public IntelHEX(int length)
	{
		this.maxRecordLength = length;
	}

	/**
	 * The checksum is the two's complement of byte count 2, record type 4 and the two upper
	 * address bytes; e.g. 0x00010000 gives ":020000040001F9".
	 */
	public String getExtendedAddressRecord(long address)
	{
		byte checksum = (byte) (address >> 16); 
		checksum += (byte) (address >> 24);
		checksum += 0x02;
		checksum += 0x04;
		checksum ^= 0xFF;
		checksum++;

		return String.format(":02000004%04X%02X\r\n", (short)(address >> 16), checksum);		
	}
	
	/**
	 * length must fit in one byte, because the count field and the checksum use only its low byte;
	 * the address field keeps only the low 16 bits.
	 */
	public String getDataRecord(long address, byte[] data, int off, int length)
	{
		byte checksum = (byte) length; 
		checksum += (byte) address; 
		checksum += (byte) (address >>8);
		String record = String.format(":%02X%04X00", (byte)length, (short)address);
		
		for(int i = 0; i < length; i++)
		{
			checksum += data[off + i];
			record = record + String.format("%02X", data[off + i]);
		}
		
		checksum ^= 0xFF;
		checksum++;
		
		record = record + String.format("%02X\r\n", checksum);
		
		return record;
	}
	
	public String getEndOfFileRecord()
	{
		return  ":00000001FF\r\n";
	}
	
	public String getDataArrayRecords(long address, byte[] data, int off, int length)
	{
		String records = new String();
		int idx = 0;
		int recordLength;

		records = getExtendedAddressRecord(address);
		
		while(idx < length)
		{
			recordLength = maxRecordLength;
			
			// The last record takes the remainder, e.g. 40 bytes with 16-byte records gives 16, 16
			// and 8.
			if((idx + recordLength) > length)
			{
				recordLength = length - idx;
			}
			
			records = records + getDataRecord(address, data, off + idx, recordLength);
			
			idx += recordLength;
			address += recordLength;
		}
		
		return records;
	}
	
	public void writeRecords(FileOutputStream outputStream, long address, byte[] data, int offset, int length) throws IOException
	{
		int recordLength;
		String record = getExtendedAddressRecord(address);
		outputStream.write(record.getBytes());
		
		// This is the next 64 KB boundary above address. For example, 0x0000FFF8 with 20 bytes and
		// 16-byte records writes 8 bytes, then a new extended record for 0x0001, then 12 bytes.
		long extendedAddress = address & 0xFFFF0000;
		extendedAddress += 0x00010000;
		
		while(length > 0)
		{
			recordLength = maxRecordLength;
			
			if(recordLength > length)
			{
				recordLength = length;
			}
			
			if((address + recordLength) > extendedAddress)
			{
				recordLength = (int)(extendedAddress - address);				
			}
			
			record = getDataRecord(address, data, offset, recordLength);
			outputStream.write(record.getBytes());
			
			address += recordLength;
			offset += recordLength;
			length -= recordLength;
			
			if((length > 0) && (address >= extendedAddress))
			{
				record = getExtendedAddressRecord(address);
				outputStream.write(record.getBytes());
				
				extendedAddress += 0x00010000;
			}			
		}
		
		return;
	}
}
