/*
 * Opens bundled classpath resources by name under one fixed package folder, returning the stream
 * to the caller to close.
 */
package com.belvovio.viewer.internal.records2;

import java.io.InputStream;

public class ResourceLoader {

	private ResourceLoader() {
	}

	public static InputStream getResource(String resourceName) {

		// getResourceAsStream returns null when nothing exists at that path.
		return ResourceLoader.class.getResourceAsStream(String.format("/com/belvovio/viewer/internal/c/a/n/resources/%s", resourceName));
	}

	public static InputStream getTagIconsStream() {

		return getResource("TagIcons.png");
	}

	public static InputStream getGeoFontStream() {

		return getResource("fonts/geo_1.ttf");
	}
}
