package com.belvovio.viewer.internal.c.a.s.c.shaping;

import com.belvovio.viewer.internal.c.a.s.c.color.ArchiveException;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;

/**
 * Defines methods for measuring the exact size of a text in output.
 * 
 */
public interface ShapingProvider
{
	/**
	 * Measures the exact size of a text in output.
	 * 
	 * @param text
	 *            The text.
	 * @param font
	 *            The font of text.
	 * @return The size of text.
	 */
	SizeF2 shape(String text, ArchiveException font);

	/**
	 * Gets the layout options.
	 * 
	 * @return The layout options.
	 */
	StringFormat2 getLayoutOptions();
}
