/*
 * Maps KnownColor values to Color objects through one static Hashtable: fifteen entries are built
 * when the class loads, and getColor adds any other known color on first request, so later lookups
 * return the same instance.
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;

import java.util.Hashtable;

/**
 * The class gives access to cached named colors.
 * 
 */
public class NamedColors
{
	private static Hashtable cache;
	static
	{
		cache = new Hashtable();
		// Preloaded entries are built with fromKnownColor, while entries added later by getColor
		// are built from the raw ARGB value.
		cache.put(KnownColor.Aqua, Color.fromKnownColor(KnownColor.Aqua));
		cache.put(KnownColor.Black, Color.fromKnownColor(KnownColor.Black));
		cache.put(KnownColor.Blue, Color.fromKnownColor(KnownColor.Blue));
		cache.put(KnownColor.Fuchsia, Color.fromKnownColor(KnownColor.Fuchsia));
		cache.put(KnownColor.Lime, Color.fromKnownColor(KnownColor.Lime));
		cache.put(KnownColor.Maroon, Color.fromKnownColor(KnownColor.Maroon));
		cache.put(KnownColor.Navy, Color.fromKnownColor(KnownColor.Navy));
		cache.put(KnownColor.Olive, Color.fromKnownColor(KnownColor.Olive));
		cache.put(KnownColor.Purple, Color.fromKnownColor(KnownColor.Purple));
		cache.put(KnownColor.Red, Color.fromKnownColor(KnownColor.Red));
		cache.put(KnownColor.Silver, Color.fromKnownColor(KnownColor.Silver));
		cache.put(KnownColor.Teal, Color.fromKnownColor(KnownColor.Teal));
		cache.put(KnownColor.White, Color.fromKnownColor(KnownColor.White));
		cache.put(KnownColor.Transparent, Color.fromKnownColor(KnownColor.Transparent));
		cache.put(KnownColor.WindowText, Color.fromKnownColor(KnownColor.WindowText));
	}

	/**
	 * Gets the color for the specified known color.
	 * 
	 * @param knownColor
	 *            The known color.
	 * @return The color.
	 */
	public static Color getColor(KnownColor knownColor)
	{
		// Hashtable rejects null keys, so a null knownColor throws NullPointerException here.
		if (cache.containsKey(knownColor))
		{
			return (Color) cache.get(knownColor);
		}

		// A miss builds the color from its ARGB value and stores it, so the next call with this
		// key takes the branch above.
		Color color = Color.fromArgb(knownColor.getArgb());
		cache.put(knownColor, color);

		return color;
	}
}
