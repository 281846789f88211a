/*
 * Declares the operations of a sized font: settable size, width, height, ascent and descent, plus
 * advance, kerning and bounds per glyph, conversion between points and pixels, normalization and
 * rounding of values, and a lookup by string key that returns a default value when needed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public interface TextFont
{
	boolean isValid();

	Rectangle2 getBounds();

	GlyphTable getGlyphTable();

	long getSize();

	void setSize(long value);

	double getWidth();

	void setWidth(double value);

	double getHeight();

	void setHeight(double value);

	double getAscent();

	void setAscent(double value);

	double getDescent();

	void setDescent(double value);

	double getAdvance();

	double getMaxAdvance();

	double getKerning(GlyphKey glyphLeft, GlyphKey glyphRight);

	double getAdvanceWidth(GlyphKey glyph);

	Rectangle2 getGlyphBounds(GlyphKey glyph);

	double toPoints(double pixels);

	double toPixels(double points);

	double normalize(double value);

	double denormalize(double value);

	double round(double value);

	double getValueOrDefault(String key, double defaultValue);
}
