/*
 * Tests FontFilter built from a character range and from a filter file of phrases, along with the
 * phrase-delimiter check on such files.
 */
package com.microchip.grc.lib.file.font.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FontFilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String text) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void rangeIndicesAreTheCodes() {
		FontFilter filter = new FontFilter('A', 'E');
		assertEquals(5, filter.getFontRangeSize());
		assertEquals('C', filter.getCharacter(2));
		assertEquals('A', filter.getFirstCharacter());
		assertEquals('E', filter.getLastCharacter());
		// For a range, indices are the character codes, A being 65.
		assertEquals(65, filter.getFirstCharacterIdx());
		assertEquals(69, filter.getLastCharacterIdx());
		assertEquals(0, filter.getFontPhraseSize());
	}

	@Test
	public void filterFileGivesSortedCharactersAndPhrases() throws Exception {
		// The file has a BOM, CRLF line ends and a blank line. The first phrase is named hello,
		// and the second has no name after //.
		File file = write("\uFEFFHello//hello\r\n\r\nWorld!//\r\n");
		assertTrue(FontFilter.checkForValidPhraseDelimiter(file));

		FontFilter filter = new FontFilter(file.getPath());
		// ! H W d e l o r
		assertEquals(8, filter.getFontRangeSize());
		assertEquals('!', filter.getFirstCharacter());
		assertEquals('r', filter.getLastCharacter());
		assertEquals('e', filter.getCharacter(4));
		// From a file, indices run on from the first character's code by sorted position: r is at
		// position 7, so 0x21 + 7 = 0x28.
		assertEquals(0x21, filter.getFirstCharacterIdx());
		assertEquals(0x28, filter.getLastCharacterIdx());

		assertEquals(2, filter.getFontPhraseSize());
		FontFilterPhrase hello = filter.getFontPhrase(0);
		assertTrue(hello.getUse());
		// Each character becomes its index, so H at position 1 gives 0x0022, and the array ends
		// with 0x0000.
		assertEquals("const uint16_t hello[] = { 0x0022, 0x0025, 0x0026, 0x0026, 0x0027, 0x0000 }; // Hello\r\n",
				hello.getPhrase());
		assertEquals("extern const uint16_t hello[];\r\n", hello.getExtern());
		// A phrase with no name is not used.
		assertFalse(filter.getFontPhrase(1).getUse());
	}

	@Test
	public void fileWithoutDelimiterIsRefused() throws Exception {
		// The second line has no //, so the check fails and the constructor refuses the file.
		File file = write("Hello//\nWorld\n");
		assertFalse(FontFilter.checkForValidPhraseDelimiter(file));
		try {
			new FontFilter(file.getPath());
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("delimiter"));
		}
		try {
			// A name containing spaces is not a C identifier.
			new FontFilter(write("Hi//not a name\n").getPath());
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("not a C name"));
		}
	}
}
