/*
 * Builds Intel HEX extended-address, data and end-of-file records, each ending in CRLF with a
 * two's-complement checksum. maxRecordLength caps the data bytes per record. writeRecords never
 * adds the end-of-file record, so callers append getEndOfFileRecord themselves.
 */
package com.microchip.common;

import java.io.FileOutputStream;
import java.io.IOException;

public class IntelHEX {
	private int maxRecordLength;
	
	public IntelHEX(int length)
	{
		maxRecordLength = length;
	}
	
	/**
	 * Encodes address bits 16 to 31; for 0x00010000 the sum is 1+0+2+4 = 7, giving
	 * :020000040001F9.
	 */
	public String getExtendedAddressRecord(long address)
	{
		//Extended Address : 16 bits
		byte checksum = (byte) (address >> 16);
		checksum += (byte) (address >> 24);
		checksum += (byte) (0x02);
		checksum += (byte) (0x04);
		checksum = (byte) ~checksum;
		checksum += 1;
		return String.format(":02000004%04X%02X\r\n",(short) (address >> 16), checksum);
	}
	
	public String getDataRecord(long address, byte[] data, int off, int length)
	{
		// The length goes into a single byte field, so one record holds at most 255 data bytes;
		// only the low 16 address bits are written.
		byte checksum = (byte) length;
		checksum += (byte) (address);
		checksum += (byte) (address >> 8);
        String record = String.format(":%02X%04X00", (byte)length,(short)(address));

		for (int i = 0; i < length; i++) {
			checksum += data[off + i];
			record += String.format("%02X", data[off + i]);
		}
		
		checksum = (byte) ~checksum;
		checksum += 1;
		record += String.format("%02X\r\n",checksum);
		
		return record;
	}
	
	public String getEndOfFileRecord()
	{
		return ":00000001FF\r\n";
	}
	
	/**
	 * Emits a single extended address record up front, then splits the data into records of
	 * maxRecordLength; for example, 40 bytes at 16 give 16, 16 and 8.
	 */
	public String getDataArrayRecords(long address, byte[] data, int off, int length)
	{
		String records = new String();
		int idx = 0;
		
		records = getExtendedAddressRecord(address);
		
		while (idx < length) {
			int recordLength = maxRecordLength;
			if ((idx + recordLength) > length) {
				recordLength = length - idx;
			}
			records += getDataRecord(address, data, off + idx, recordLength);
			idx += recordLength;
			address += recordLength;
		}
		
		return records;
	}
	
	public void writeRecords(FileOutputStream outputStream, long address, byte[] data, int offset, int length) throws IOException
	{
		String record = getExtendedAddressRecord(address);
		long extendedAddress;

		outputStream.write(record.getBytes());
		extendedAddress = address & (~0xFFFF);
		extendedAddress += 1 << 16;
		
		while (length > 0) {
			int recordLength = maxRecordLength;
			if (recordLength > length) {
				recordLength = length;
			}
			// Clips a record at the next 64 KB boundary. Starting at 0x1FFF8 with 32 bytes and a
			// record length of 16, it writes 8 bytes, then an extended record for 0x0002, then 16
			// and 8.
			if ((address + recordLength) > extendedAddress)
			{
				recordLength = (int) (extendedAddress - address);
			}
			record = getDataRecord(address, data, offset, recordLength);
			outputStream.write(record.getBytes());
			address += recordLength;
			offset += recordLength;
			length -= recordLength;
			
			if ((length > 0) && (address >= extendedAddress)) {
				record = getExtendedAddressRecord(address);
				outputStream.write(record.getBytes());
				extendedAddress += 1 << 16;
			}
		}
	}
}
