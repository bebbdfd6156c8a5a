/*
 * Checks how names become C identifiers and how ResourceList splits resources by type and finds
 * free labels.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ResourceListTest {

	@Test
	public void createLabelMakesCIdentifiers() {
		assertEquals("_int", ResourceIdentifier.createLabel("int"));
		// Keyword matching is case-sensitive: Int is left alone while int gets an underscore.
		assertEquals("Int", ResourceIdentifier.createLabel("Int"));
		assertEquals("_1logo", ResourceIdentifier.createLabel("1logo"));
		// Spaces and hyphens become underscores.
		assertEquals("my_logo_v2", ResourceIdentifier.createLabel("my-logo v2"));
		assertEquals("a_b", ResourceIdentifier.createLabel("a.b"));
	}

	@Test
	public void listsByTypeAndFreeLabels() {
		ResourceList list = new ResourceList();
		list.add(new ResourceBinaryIdentifier(new File("a.bin"), "logo", "d"));
		list.add(new ResourceBinaryIdentifier(new File("b.bin"), "logo_1", "d"));

		assertEquals(2, list.getRawBinaryList().size());
		assertEquals(0, list.getBitmapList().size());
		assertEquals(0, list.getAllFontList().size());
		// logo and logo_1 are taken, so the first free suffix is _2.
		assertEquals("logo_2", list.getNewLabel("logo"));
		assertEquals("logo", list.getNewLabel("logo", "logo"));
		assertEquals("_1img", list.getNewLabel("1img"));

		// Removing by label frees logo again.
		list.remove("logo");
		assertEquals(1, list.size());
		assertEquals("logo", list.getNewLabel("logo"));
	}
}
