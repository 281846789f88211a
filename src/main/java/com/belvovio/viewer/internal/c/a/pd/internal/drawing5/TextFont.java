/*
 * Font abstraction that reports names, flags, feature map, size, style and transform, derives
 * variants through the with* methods and copy, each returning a TextFont, and turns into an AWT
 * Font or gives a character's width and its glyph outline placed at x, y.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public interface TextFont {
	public String getName();

	public String getFamilyName();

	public String[] getFontNames();

	public int getFlags();

	public int getFontFlags();

	public HashMap<String, FontFeature> getFeatures();

	public float getSize();

	public int getStyle();

	public AffineTransform getTransform();

	public com.belvovio.viewer.internal.foundation.drawing.DrRectangle getFontFile();

	public TextFont withSize(float size);

	public TextFont withStyle(int style);

	public TextFont withSizeAndStyle(float size, int style);

	public TextFont withTransform(AffineTransform transform);

	public Font toAwtFont();

	public float getCharWidth(char c);

	public Shape getGlyphShape(char c, float x, float y);

	public TextFont copy();
}
