/*
 * Adds nothing to ResourceFontIdentifier and behaves exactly like it.
 */
package com.microchip.resource.common;

public class ResourceSuperIdentifier extends ResourceFontIdentifier {
}
