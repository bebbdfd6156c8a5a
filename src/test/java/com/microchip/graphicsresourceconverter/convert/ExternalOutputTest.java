/*
 * Checks the converter's external-memory outputs (Intel HEX, EDS and raw binary) by reading back
 * what it writes and comparing bytes at the addresses its generated references name. Each test
 * creates inputs in a JUnit temporary folder. It then runs a conversion, either through the
 * command-line entry point or by calling convertResourceList, ConvertBinary or
 * ConvertReferenceBinary directly. readHex rebuilds a sparse address-to-byte map from HEX text,
 * and bytesAt reads a span of that map. referencedAddress pulls an address out of generated C
 * reference text, so data and reference are checked against each other, not against fixed offsets
 * alone.
 */
package com.microchip.graphicsresourceconverter.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.TestFiles;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalOutputTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Only builds the path, and the file need not exist, so the same helper names outputs before a
	 * conversion and reads them after it.
	 */
	private File file(String name) {
		return new File(folder.getRoot(), name);
	}

	private String read(String name) throws Exception {
		// ISO-8859-1 maps every byte to one char, so HEX text and C source come back unchanged
		// whatever bytes they hold.
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.ISO_8859_1);
	}

	/**
	 * The memory an Intel HEX file fills, every record's checksum checked.
	 */
	private static Map<Long, Byte> readHex(String hex) {
		Map<Long, Byte> memory = new HashMap<Long, Byte>();
		// Upper 16 bits of the address, set by an extended linear address record and added to each
		// data record's 16-bit offset; it starts at 0.
		long base = 0;
		boolean end = false;
		// Records must end in CRLF, and split drops the trailing empty string; each line must
		// start with a colon and come before the end record.
		for (String line : hex.split("\r\n")) {
			assertTrue(line, line.startsWith(":") && !end);
			byte[] record = new byte[(line.length() - 1) / 2];
			int sum = 0;
			for (int i = 0; i < record.length; i++) {
				record[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
				// Summing signed bytes gives the same low byte as summing unsigned ones, and the
				// low byte is all the checksum test looks at.
				sum += record[i];
			}
			// All bytes of a record, checksum included, must add up to 0 modulo 256.
			assertEquals(line, 0, sum & 0xFF);
			// The count byte, two address bytes, type byte and checksum are the 5 bytes around the
			// data, so a 16-byte data record decodes to 21 bytes.
			assertEquals(line, record[0] + 5, record.length);
			int address = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
			// Type 4 sets the base (payload 0x0001 gives 0x10000) and type 1 ends the file; any
			// other type is stored as data at base plus offset.
			if (record[3] == 4)
				base = (((record[4] & 0xFF) << 8) | (record[5] & 0xFF)) << 16;
			else if (record[3] == 1)
				end = true;
			else
				for (int i = 0; i < record[0]; i++)
					memory.put(base + address + i, record[4 + i]);
		}
		// A file with no end record fails here.
		assertTrue(end);
		return memory;
	}

	private static byte[] bytesAt(Map<Long, Byte> memory, long address, int length) {
		byte[] bytes = new byte[length];
		// An address the HEX file never filled gives null, and unboxing it throws, so a gap inside
		// the span fails the test.
		for (int i = 0; i < length; i++)
			bytes[i] = memory.get(address + i);
		return bytes;
	}

	private static long referencedAddress(String reference, String label) {
		// Matches the label, " =", a CRLF, the opening brace line and two whole lines. On the
		// third line it takes the last 0x constant of exactly 8 uppercase hex digits, because the
		// greedy .* backs off only as far as the final match.
		Matcher matcher = Pattern.compile(label + " =\r\n\\{\r\n.*\r\n.*\r\n.*0x([0-9A-F]{8})").matcher(reference);
		assertTrue(matcher.find());
		return Long.parseLong(matcher.group(1), 16);
	}

	@Test
	public void hexRecordsCheckOutAtTheReferencedAddresses() throws Exception {
		// A 16-colour bitmap at 4 bits per pixel, 10 pixels wide and 3 rows high.
		TestFiles.bitmap(file("logo.bmp"), 4, 10, 3, TestFiles.colors(16));
		File jpeg = TestFiles.jpeg(file("photo.jpg"), 8, 8);
		// Two conversions run in one call, split by the ";" argument, and each writes a HEX file
		// from address 0x10000. Reference files take the output's base name, as logo_reference.c
		// and photo.h show.
		GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", file("logo.bmp").getPath(), "-O", file("logo.hex").getPath(),
				"-F", "H", "-HA", "0x10000", ";", "-T", "I", "-I", jpeg.getPath(), "-O", file("photo.hex").getPath(), "-F", "H", "-HA", "0x10000" });

		Map<Long, Byte> logo = readHex(read("logo.hex"));
		// The output starts at the -HA address with the four ASCII bytes MCHP.
		assertArrayEquals("MCHP".getBytes(), bytesAt(logo, 0x10000, 4));
		ResourceIdentifier id = new ResourceBitmapIdentifier(file("logo.bmp"), "logo", "");
		// The expected bitmap bytes are built by the same routine at 16 bpp with padding, so the
		// HEX content must match them exactly.
		byte[] data = ConvertBinary.getDataBuffer(id, new ResourceList(), ProjectGfxControllerType.BitsPerPixel_16,
				ProjectBitmapPaddingType.PADDING);
		// The bitmap sits 8 bytes past the start address, after the 4-byte marker and 4 more
		// bytes.
		assertEquals(0x10008, referencedAddress(read("logo_reference.c"), "logo"));
		assertArrayEquals(data, bytesAt(logo, 0x10008, data.length));

		Map<Long, Byte> photo = readHex(read("photo.hex"));
		byte[] jpegBytes = Files.readAllBytes(jpeg.toPath());
		// The JPEG is stored byte for byte at whatever address its reference gives.
		assertArrayEquals(jpegBytes, bytesAt(photo, referencedAddress(read("photo_reference.c"), "photo"), jpegBytes.length));
		// The header carries the start address as an 8-digit constant with a ul suffix.
		assertTrue(read("photo.h").contains("#define GRC_CRC32_EXTERNAL_ADDR 0x00010000ul"));
	}

	@Test
	public void edsNamesTheChipSelect() throws Exception {
		File jpeg = TestFiles.jpeg(file("photo.jpg"), 8, 8);
		GraphicsResourceConverterApp.main(new String[] { "-T", "I", "-I", jpeg.getPath(), "-O", file("eds.hex").getPath(), "-F", "E", "-CS", "1" });

		String reference = read("eds_reference.c");
		assertTrue(reference.contains("GFX_RESOURCE_MEMORY_EDS_EPMP"));
		// The -CS value picks the chip-select macro that the offset 0x00000008 is added to.
		assertTrue(reference.contains("(0x00000008 + GFX_EPMP_CS1_BASE_ADDRESS)"));
		// The EDS output must still be well-formed HEX; the returned map is not used.
		readHex(read("eds.hex"));
	}

	@Test
	public void binaryFileMatchesItsReferences() throws Exception {
		File blob = file("blob.bin");
		Files.write(blob.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		ResourceList list = new ResourceList();
		// Added in the order binary, JPEG, bitmap, while the reference table lists bitmap, JPEG,
		// binary.
		list.add(new ResourceBinaryIdentifier(blob, "blob", ""));
		list.add(new ResourceJPEGIdentifier(TestFiles.jpeg(file("photo.jpg"), 8, 8), "photo", ""));
		list.add(new ResourceBitmapIdentifier(TestFiles.bitmap(file("logo.bmp"), 8, 5, 3, TestFiles.colors(256)), "logo", ""));
		ProjectConfiguration config = new ProjectConfiguration();
		config.setOutputType(ProjectOutputType.BIN);

		GraphicsResourceConverterView.convertResourceList(list, config, file("out.bin"), 0, 0);

		byte[] output = Files.readAllBytes(file("out.bin").toPath());
		ByteBuffer references = ByteBuffer.wrap(Files.readAllBytes(file("out_reference.bin").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// bitmap (24 bytes), JPEG (12), binary (12), each at the offset its data is written at
		int bitmapAt = references.getInt(4);
		// Each entry's data offset is its second little-endian int. The JPEG entry at 24 has it at
		// 28, and the binary entry at 36 has it at 40 with its size after it at 44.
		int jpegAt = references.getInt(24 + 4);
		int blobAt = references.getInt(36 + 4);
		int blobSize = references.getInt(36 + 8);
		// The bitmap is written first, at offset 0, though it was added last.
		assertEquals(0, bitmapAt);
		byte[] jpegBytes = Files.readAllBytes(file("photo.jpg").toPath());
		assertArrayEquals(jpegBytes, Arrays.copyOfRange(output, jpegAt, jpegAt + jpegBytes.length));
		assertEquals(5, blobSize);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Arrays.copyOfRange(output, blobAt, blobAt + 5));
		// The blob is the last data written; the file ends 8 bytes after its offset, 3 bytes past
		// its 5 data bytes.
		assertEquals(blobAt + 8, output.length);
		// The C reference gives the same offset as 8 uppercase hex digits.
		assertTrue(read("out_reference.c").contains(String.format("(uint32_t) 0x%08X", blobAt)));

		// the caller's list is left whole
		config.setOutputType(ProjectOutputType.HEX);
		GraphicsResourceConverterView.convertResourceList(list, config, file("out.hex"), 0, 0);
		assertEquals(3, list.size());
		// The HEX run rewrites out_reference.c, and in it a resource starts at 0x00000008.
		assertTrue(read("out_reference.c").contains("(uint32_t) 0x00000008"));
	}

	@Test
	public void binaryOutputFailsOnAResourceThatFails() throws Exception {
		File cut = TestFiles.bitmap(file("cut.bmp"), 4, 10, 3, TestFiles.colors(16));
		// Cutting the bitmap file to its first 60 bytes makes the conversion below fail.
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(cut.toPath()), 60));
		ResourceList list = new ResourceList();
		list.add(new ResourceBitmapIdentifier(cut, "cut", ""));
		ProjectConfiguration config = new ProjectConfiguration();
		config.setOutputType(ProjectOutputType.BIN);
		try {
			// fail() throws an AssertionError, which the catch of Exception does not take, so a
			// conversion that returns normally still fails the test.
			new ConvertBinary(file("out.bin"), list, config).createResourceOutput();
			fail();
		} catch (Exception expected) {
		}

		// a JPEG the reference cannot describe is not left out of it
		File text = file("text.jpg");
		Files.write(text.toPath(), "not a JPEG".getBytes());
		list.set(0, new ResourceJPEGIdentifier(text, "text", ""));
		try {
			// Only the reference writer runs here, and it must throw IOException for the text
			// file.
			new ConvertReferenceBinary(0, config).createFile(list, file("out.bin"));
			fail();
		} catch (IOException expected) {
		}
	}
}
