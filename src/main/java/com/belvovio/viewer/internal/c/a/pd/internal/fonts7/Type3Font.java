/*
 * Represents a Type 3 font loaded from a font dictionary reference. Accessors take its FontMatrix
 * array, CharProcs dictionary and Resources dictionary directly from that dictionary, and the
 * resources are wrapped once and cached. Every width and measuring method returns zero. Overloads
 * with a rectangle output slot only fill it with a newly sized array. Setting the font file or the
 * dirty flag does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/**
 Class for Type3 font representation.
*/
public class Type3Font extends SimpleFont implements TextMeasurer
{

	public Type3Font(PdfReference reference)
	{
		super(reference);
		refreshEmbedState();
		// Registration happens only when there is no font encoding or its name equals the empty
		// string.
		if ((getFontEncoding() == null) || StringHelper.equals(getFontEncoding().getName(), StringHelper.Empty))
		{
			// Register the font with the object store it belongs to.
			List2.getInstance(reference.getObjectStore()).add(this);
		}
	}
	/** 
	 Defines a transformation from glyph space to text space.
	*/
	@Override
	public PdfArray clearError()
	{
		return getFontDictionary().get("FontMatrix").asArray();
	}

	@Override
	public PdfDictionary readFontBytes()
	{
		return getFontDictionary().get("CharProcs").asDictionary();
	}

	@Override
	public ResourceDictionary computeEmbedFlags()
	{
		// The cache is filled on the first call that finds a Resources entry. If the entry is
		// missing, the field stays null and later calls check the dictionary again.
		if ((resources == null) && getFontDictionary().containsKey("Resources"))
		{
			resources = ObjectFactory.createResources(getFontDictionary().get("Resources").asDictionary());
		}
		return resources;
	}
	private ResourceDictionary resources;// cached resources

	@Override
	public boolean isItalic()
	{
		return true;
	}

	@Override
	public void setDirty(boolean dirty)
	{
	}

	@Override
	public double measureGlyph(PdfString textRun, double fontSize)
	{
		return 0;
	}

	@Override
	public double measureGlyph(PdfString textRun, double fontSize, RectangleD[][] glyphRectangles)
	{
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), textRun.getValue().length()));
		return 0;
	}

	@Override
	public void layoutGlyph(PdfString textRun, double lineWidth, double[] totalWidth, double[] currentWidth, RectangleD[][] glyphRectangles, boolean[] containsNonSpaceGlyphs, boolean trimmingFlag)
	{
		currentWidth[0] = lineWidth;
		containsNonSpaceGlyphs[0] = true;
		// lineWidth is passed where measureGlyph expects a font size, but that overload returns 0,
		// so totalWidth is always 0.
		totalWidth[0] = this.measureGlyph(textRun, lineWidth, glyphRectangles);
	}

	@Override
	public double getGlyphWidth(PdfString textRun, int start, int end, double fontSize)
	{
		return 0;
	}

	@Override
	public double getGlyphWidth(PdfString textRun, int start, int end, double fontSize, RectangleD[][] glyphRectangles)
	{
		// The array size is the inclusive range length, so start 2 and end 5 give 4 slots.
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), end - start + 1));
		return 0;
	}

	@Override
	public double measureString(String text, double fontSize)
	{
		return 0;
	}

	@Override
	public double measureString(String text, double fontSize, RectangleD[][] glyphRectangles)
	{
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), text.length()));
		return 0;
	}

	@Override
	public double getGlyphWidth(PdfString textRun, int start, int end, double fontSize, RectangleD[][] glyphRectangles, boolean compressed)
	{
		// The compressed flag is ignored, so the result matches the five-argument overload.
		return getGlyphWidth(textRun, start, end, fontSize, glyphRectangles);
	}

	@Override
	public void setFontFile(PdfReference value)
	{
	}
}
