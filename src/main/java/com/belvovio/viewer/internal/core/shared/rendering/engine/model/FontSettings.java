/*
 * Holds a text position, baseline and scale, plus a font map that each new instance seeds with the
 * default family names.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.model;

import com.belvovio.viewer.internal.core.shared.rendering.engine.maps.AttributeMap;

public class FontSettings
{

	public float x;
	public float y;
	public float baseline;
	/**
	 * Arrays.asList gives a fixed-size list, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final java.util.List<String> defaultFonts = java.util.Arrays.asList("Arial", "Times", "Courier");
	public AttributeMap fontMap;
	float scale;

	/**
	 * Font settings
	 */
	public FontSettings()
	{
		fontMap = new AttributeMap();
		// Each default name is put with a null value, so its key exists before any font is
		// resolved for it.
		for (String font : defaultFonts)
		{
			this.fontMap.put(font, null);
		}
	}
}
