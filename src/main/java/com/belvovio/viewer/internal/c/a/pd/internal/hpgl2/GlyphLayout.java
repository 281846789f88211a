package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Single line glyph layout.
/// </summary>
public class GlyphLayout extends TextLayoutEngine
{
	/**
	 * Keeps the text from the latest layoutText call.
	 */
	char[] text;
	int[] advances;
	int[] offsets;

	public GlyphLayout(Hpgl2GraphicsContext context)
	{
		super(context);
	}

	/**
	 * Single line glyph layout.
	 *
	 * @param text      The text.
	 * @param x         The x coordinate of the start point.
	 * @param y         The y coordinate of the start point.
	 * @param pclObject The font.
	 * @return List of glyphs.
	 */
	public List<TextElement2> layoutText(char[] text, float x, float y, PaintObject pclObject)
	{
		this.text = text;
		List<TextElement2> glyphs = new ArrayList<>();
		// Origin and cursor are reset on every call, so no position carries over from a previous
		// layout.
		origin = new Point2D.Float(x, y);
		cursor = new Point2D.Float(origin.x, origin.y);
		// The font is set before the empty check, so even an empty call replaces the current font.
		setFont(pclObject);
		// Null or empty text yields an empty list, never null.
		if (this.text == null || this.text.length == 0)
		{
			return glyphs;
		}
		layoutChars(this.text, glyphs);
		return glyphs;
	}

	/// <summary>
	/// Layouts a single input char.
	/// </summary>
	/// <param name="c">Char to be laid out.</param>
	/// <param name="x">The x coordinate of the start point.</param>
	/// <param name="y">The y coordinate of the start point.</param>
	/// <param name="pclObject">The font.</param>
	public TextElement2 layoutChar(char c, float x, float y, PaintObject pclObject)
	{
		origin = new Point2D.Float(x, y);
		cursor = new Point2D.Float(origin.x, origin.y);
		setFont(pclObject);
		if (c == -1)
		{
			return null;
		}
		return super.layoutSingleChar(c);
	}

	/**
	 * Only stores the font reference.
	 */
	@Override
	public void setFont(PaintObject font)
	{
		this.font = font;
	}

}
