/*
 * Tests font resources built from FNT files and from installed AWT fonts. The FNT tests check the
 * header and glyph table, that a filter picks which characters are converted, and how pixels are
 * packed into bytes. Every test that builds a binary checks that the size an identifier reports
 * equals the length ResourceFontBinary writes, so the two must change together.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.microchip.graphicsresourceconverter.TestFiles;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceFontTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fntFontReadsHeightAndGlyphs() throws Exception {
		// glyph bitmaps past 0x8000, where a signed offset would go wrong
		File fnt = TestFiles.fnt(folder.newFile("small.fnt"), 8, 'A', 0x8000, 5, 9, 3);
		// The file is built with height 8, first character A, bitmaps at 0x8000 and glyph widths
		// 5, 9 and 3, as the asserts read back.
		assertEquals(8, new FNTFontHeader(fnt).pixHeight);
		// Reads the entries for A through C.
		FNTFontGlyphTable table = new FNTFontGlyphTable(fnt, 'A', 'C');
		assertEquals(5, table.getEntry('A').width);
		assertEquals(9, table.getEntry('B').width);
		assertEquals(3, table.getEntry('C').width);

		File filterFile = folder.newFile("filter.txt");
		// The filter file names C and A before an empty phrase name, so B is left out.
		Files.write(filterFile.toPath(), "CA//\n".getBytes(StandardCharsets.UTF_8));
		ResourceFontIdentifier id = new ResourceFontFNTIdentifier(fnt, "small", "", new FontFilter(filterFile.getPath()));

		// header, two glyph entries, two 8-row glyphs of one byte a row
		assertEquals(8 + 2 * 4 + 8 + 8, id.getSize());
		ResourceFont font = new ResourceFont(id);
		// 4 bytes for each of the two filtered glyphs.
		assertEquals(2 * 4, font.getGlyphStructure().length);
		byte[] characters = font.getCharacterStructure();
		// Widths 5 and 3 each fit in one byte a row, so 2 glyphs of 8 rows give 16 bytes.
		assertEquals(16, characters.length);
		// the leftmost pixel lands in bit 0
		assertEquals(0x01, characters[0]);
		assertEquals(id.getSize(), new ResourceFontBinary().getStructure(id).length);
	}

	@Test(expected = FNTFontException.class)
	public void fntFontWithoutTheFilterCharactersFails() throws Exception {
		File fnt = TestFiles.fnt(folder.newFile("abc.fnt"), 8, 'A', 0x200, 5, 9, 3);
		// The filter asks for A to F while the file holds only A to C, so building the font
		// throws.
		new ResourceFont(new ResourceFontFNTIdentifier(fnt, "abc", "", new FontFilter('A', 'F')));
	}

	@Test
	public void fntFontOfNoHeightWritesEmptyCharacters() throws Exception {
		// At height 0 the font gives a text note instead of glyph rows.
		File fnt = TestFiles.fnt(folder.newFile("flat.fnt"), 0, 'A', 0x200, 5);
		ResourceFont font = new ResourceFont(new ResourceFontFNTIdentifier(fnt, "flat", "", new FontFilter('A', 'A')));
		assertTrue(font.getFontCharacters().contains("does not contain any raster information"));
	}

	@Test
	public void eightBitGlyphOnePixelWide() throws Exception {
		Font awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awtFont);
		// Checks that the platform font draws l one pixel wide, which the rest of this test relies
		// on.
		assertEquals(1, ResourceFont.getGlyphCharacterWidth(metrics, 'l', true));
		ResourceFontIdentifier id = new ResourceFontInstalledIdentifier("sans", "", awtFont, metrics,
				new FontFilter('l', 'l'), true, ResourceFontBPP.BitsPerPixel_8);

		// At 8 bits per pixel, a one-pixel glyph still gives a binary matching the reported size.
		assertEquals(id.getSize(), new ResourceFontBinary().getStructure(id).length);
	}

	@Test
	public void installedFontHasOneEntryPerCharacter() throws Exception {
		Font awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awtFont);
		ResourceFontIdentifier id = new ResourceFontInstalledIdentifier("sans", "", awtFont, metrics,
				new FontFilter('A', 'D'), false, ResourceFontBPP.BitsPerPixel_1);

		ResourceFont font = new ResourceFont(id);
		// A to D is four characters, each with one 4-byte entry.
		assertEquals(4 * 4, font.getGlyphStructure().length);
		// The 8-byte header, the glyph entries and the character data make up the whole size.
		assertEquals(8 + 4 * 4 + font.getCharacterStructure().length, id.getSize());
		assertEquals(id.getSize(), new ResourceFontBinary().getStructure(id).length);
	}
}
