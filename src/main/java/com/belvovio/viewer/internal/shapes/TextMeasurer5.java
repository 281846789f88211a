/*
 * Base for text measurers: the constructor stores font and layout settings, subclasses supply
 * character, string and value measurement and layout, and the width and height fields hold the
 * results. measureDigits draws the ten digit glyphs of a font at a pixel height derived from the
 * point size, averages their widths and rescales the result to the current DPI. measureText asks
 * the TextMetrics cache first and falls back to that digit width.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.pdf.content.DpiUtil;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;

import java.util.ArrayList;

abstract class TextMeasurer5
{

	/**
	 * Read once when the class loads, so later changes to DpiUtil.getDpi() do not reach it.
	 */
	protected static float defaultScale = DpiUtil.getDpi();
	protected boolean bold;
    protected float fontSize;
	protected boolean[] flags;
	protected float spacing;
	protected float padding;
	protected TextSize wordContext;
	protected double[] dashPattern;

	ArrayList items;
	LayoutOptions units;
	float width = 0;
	float height = 0;
	float ascent = 0;
	float descent = 0;
	float leading = 0;
	float offset = 0;
	boolean measured = false;
	PathVisitor fontStyle = null;
	RenderSettings3 shape = null;

	protected TextMeasurer5(boolean bold, boolean[] flags, float spacing, float padding,
                            LayoutOptions units, float fontSize, double[] dashPattern)
	{
		this.bold = bold;
		this.flags = flags;
		this.spacing = spacing;
		this.padding = padding;
		this.units = units;
		this.fontSize = fontSize;
		this.dashPattern = dashPattern;
		this.items = new ArrayList();
		this.wordContext = new TextSize();
	}



	/// <summary>
	///     Measures width of specified digits set in specified font and size
	/// </summary>
	public static int measureDigits(String fontName, float size, int style)
		throws Exception
	{
		// Converts the point size to pixels at 96 DPI through twips, rounded to nearest, then
		// negates it by two's complement: size 10 gives (19200 + 720) / 1440 = 13, so -13.
		int negativeHeight= ~(int)((size * 20.0F * 96 + 720.0F) / 1440.0F) + 1;
		int[] widths=new int[10];
		ArgumentSource source=FontCache.getInstance().getFont(fontName, style, false);

		// Codes 48 to 57 are the characters '0' to '9'.
		for (int digit= 48; digit < 58; digit++)
		{
			widths[digit - 48]=source.measureGlyph(Math.abs(negativeHeight), (char)digit,
									 (int)size).getWidth();
		}

		int total= 0;
		int width= 0;
		int unused= 0;
		int max=widths[0];

		for (int index= 0; index < 10; index++)
		{
			width=widths[index];
			total+= width;
			if (max < width)
			{
				max=width;
			}
		}

		// Average digit width rounded up, e.g. a total of 61 gives 7.
		width=(total + 9) / 10;
		if (max < width)
		{
			max=width;
		}

		// Takes a quarter of the average, rounded up (7 gives 2), then scales it from the default
		// DPI to the current one, rounded to nearest.
		width=(width + 3) / 4;
		width=(int)((float)width * defaultScale / DpiUtil.getDefaultDpi() + 0.5);
		return width;
	}

	/// <summary>
	///     Measure text
	/// </summary>
	protected float measureText(String fontName, float size, int style)
		throws Exception
	{
		float cached=TextMetrics.measureCached(fontName, size, this.fontSize);
		// Any value above -1 counts as a cache hit.
		if (cached > - 1.0F)
		{
			return cached;
		}

		return (float)(measureDigits(fontName, size, style) * 2 + 1);
	}

	protected abstract float measureChar(ArgumentSource source, int character, float size)
		throws Exception;

	protected abstract float measureString(ArgumentSource source, String text, float size)
		throws Exception;

	protected float measureWidth(ArgumentSource source, float size, TextRun3 run)
	{
		return TextMetrics.toLayoutUnits(source.scale(size), run.font, this.fontSize, this.fontStyle,
							 this.units);
	}

	protected abstract float convert(double value, float scale);

	abstract void layout()
		throws Exception;

	protected float measureLength(ArgumentSource source, TextRun3 run)
		throws Exception
	{
		// Measures a single '|' in the run's own font and style; the source argument plays no
		// part.
		return ArgumentSource.create(run.font.getName(), (float)run.font.getSize(), "|",
			   run.font.getStyle()).getLength();
	}
}
