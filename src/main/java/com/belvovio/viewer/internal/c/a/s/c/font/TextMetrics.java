/*
 * Measures text for layout: kerning between a pair of characters, the width of a string, and a
 * single character at a given position and glyph size.
 */
package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public interface TextMetrics
{
	float getKerning(char lastSymbol, char currentSymbol);

	float measureText(String text);

	float measureChar(SvgElement textNode, char currentSymbol, float x, float y, float baseline,
							 SizeF2 glyphSize);
}
