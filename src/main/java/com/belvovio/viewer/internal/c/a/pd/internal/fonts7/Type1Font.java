package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fontinfo.BaseFontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.numerics.Tolerance;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.DocumentStore;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.standardfonts.StandardFontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.CharCodeState;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.FontCache;

/**
 Class for Type1 font representation.
 
*/
public class Type1Font extends SimpleFont
{
	/** 
	 Constructor for a Type1 font.
	 
	 @param docStore The document store that the font exists within.
	 @param fontIndex Type1 STANDARD FONT index
	*/
	public Type1Font(DocumentStore docStore, int fontIndex)
	{
		super(ObjectFactory.createFontObject(docStore, docStore.getDocument().getNextObjectNumber(), 0));
		PdfDictionary fDict = ObjectFactory.createDictionaryFor(docStore);
		fDict.put("Type", ObjectFactory.createName2("Font"));
		fDict.put("Subtype", ObjectFactory.createName2("Type1"));
		fDict.put("BaseFont", ObjectFactory.createName2(StandardFontTable.lookupFontName(fontIndex)));
		fDict.put("Encoding", ObjectFactory.createName2(StandardFontTable.getEncodingName(2)));

		// The dictionary must be attached before getFontDictionary() is used on the next lines.
		setPrimitive(fDict);

		// Create a default font descriptor object.
		FontDescriptor fontDescriptor = ObjectFactory.createFontDescriptor(this, fontIndex);
		getFontDictionary().set("FontDescriptor", fontDescriptor);

		setCidFont(true);
		setProgramLoaded(false);

		this.fontIndex = fontIndex;
	}
	/** 
	 A Font implementation used only for Type1 fonts.
	 
	 @param fontPs The serialisable object data for the font.
	*/
	public Type1Font(PdfReference fontPs)
	{
		super(fontPs);
		refreshEmbedState();
		PdfPrimitive objectValue = getPrimitive();

		if (!objectValue.isDictionary())
		{
			throw new ArgumentException3("Font object should be a dictionary.");
		}
		PdfDictionary fontDict = objectValue.asDictionary();

		// Get the Font's official BaseFont
		String baseFontName = StringHelper.Empty;
		// The descriptor's FontName is used first, and BaseFont only when that is missing. With
		// neither, the name stays empty.
		if ((getFontDescriptor() != null) && (getFontDescriptor().getFontName() != null))
		{
			baseFontName = getFontDescriptor().getFontName().getValue();
		}
		else if (fontDict.containsKey("BaseFont"))
		{
			baseFontName = fontDict.get("BaseFont").asName().getValue();
		}

		// Standard fonts are flagged with setCidFont(true) and all other fonts with false.
		if (StandardFontTable.isStandardFont(baseFontName))
		{
			setCidFont(true);
			// The array is seeded with the current index before the lookup writes its result into
			// it.
			int[] result = new int[]{fontIndex};
			StandardFontTable.tryGetStandardFontIndex(baseFontName, result);
			fontIndex = result[0];
		}
		else
		{
			setCidFont(false);
		}
	}

	private final Object cacheLock = new Object();
	public StandardFontMetrics getFontProgram()
	{
		// The metrics are loaded and cached only for embedded fonts. A value given to
		// setFontProgram is returned as is and not reloaded.
		if ((fontProgram2 == null) && isEmbedded())
		{
			synchronized (cacheLock)
			{
				fontProgram2 = ObjectFactory.getFontMetrics(fontIndex);
			}
		}
		return fontProgram2;
	}
	private StandardFontMetrics fontProgram2;

	public void setFontProgram(StandardFontMetrics value)
	{
		fontProgram2 = value;
	}

	@Override
	public double measureString(String text, double fontSize)
	{
		return measureText(text, fontSize, null);
	}

	@Override
	public double measureString(String text, double fontSize, RectangleD[][] glyphRectangles)
	{
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), text.length()));
		return measureText(text, fontSize, glyphRectangles[0]);
	}

	@Override
	public double measureGlyph(PdfString textRun, double fontSize)
	{
		return getGlyphWidth(textRun, 0, textRun.getValue().length() - 1, fontSize);
	}

	@Override
	public double measureGlyph(PdfString textRun, double fontSize, RectangleD[][] glyphRectangles)
	{
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), textRun.getLength()));
		return getWidth(textRun, 0, textRun.getLength() - 1, fontSize, glyphRectangles[0]);
	}

	@Override
	public void layoutGlyph(PdfString textRun, double lineWidth, double[] totalWidth, double[] currentWidth, RectangleD[][] glyphRectangles, boolean[] containsNonSpaceGlyphs, boolean trimmingFlag)
	{
		currentWidth[0] = lineWidth;
		containsNonSpaceGlyphs[0] = true;
		totalWidth[0] = this.measureGlyph(textRun, lineWidth, glyphRectangles);
	}

	@Override
	public double getGlyphWidth(PdfString textRun, int start, int end, double fontSize)
	{
		return getWidth(textRun, start, end, fontSize, null);
	}

	@Override
	public double getGlyphWidth(PdfString textRun, int start, int end, double fontSize, RectangleD[][] glyphRectangles)
	{
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), end - start + 1));
		return getWidth(textRun, start, end, fontSize, glyphRectangles[0]);
	}

	@Override
	public double getGlyphWidth(PdfString textRun, int start, int end, double fontSize, RectangleD[][] glyphRectangles, boolean compressed)
	{
		glyphRectangles[0] = (RectangleD[])ArrayHelper.cast(ArrayHelper.createArray(TypeHelper.getType(RectangleD.class), end - start + 1));
		return getWidth(textRun, start, end, fontSize, glyphRectangles[0]);
	}

	private double measureText(String text, double fontSize, RectangleD[] glyphRectangles)
	{
		FontCache encoding = null;
		if (getEncodingHandler() != null)
		{
			encoding = getFontCache();
		}

		PdfString textRun = ObjectFactory.createTextRun(text, this, false);
		textRun.setState(encoding);
		// For empty text, end is -1, so no glyph is measured and the width is 0.
		return getWidth(textRun, 0, text.length() - 1, fontSize, glyphRectangles);
	}

	/** 
	 Calculate the width of the given text run in text space units.
	 
	 @param text The text run.
	 @param fontSize The font size for which to determine the width.
	 @return The width.
	*/
	private double getWidth(PdfString text, int start, int end, double fontSize, RectangleD[] glyphRectangles)
	{
		// A run with no state, for example from measureText when there is no encoding handler,
		// gets the font cache here.
		if (text.getState() == null)
		{
			text.setState(getFontCache());
		}
		return sumGlyphWidths(text, start, end, fontSize, glyphRectangles);
	}

	private double sumGlyphWidths(PdfString text, int start, int end, double fontSize, RectangleD[] glyphRectangles)
	{
		double width = 0;
		double realWidth;
		GenericList widths = getWidths();
		if (widths != null)
		{
			int ifirstChar = getFirstChar();

			// Widths are indexed by char code minus FirstChar. With FirstChar 32, 'A' (65) reads
			// entry 33, and a width of 722 at size 12 becomes 722*12/1000 = 8.664.
			for (int i = start; i <= end; i++)
			{
				realWidth = 0;
				if ((text.getText().charAt(i) >= ifirstChar) && (widths.size() > (text.getText().charAt(i) - ifirstChar)))
				{
					realWidth = ((PdfPrimitive)widths.get_Item(text.getText().charAt(i) - ifirstChar)).asNumber().getValue();
				}
				else if ((getFontDescriptor() != null) && (getFontDescriptor().getDefaultWidth() != null) && !getFontDescriptor().getDefaultWidth().isEmpty())
				{
					realWidth = getFontDescriptor().getDefaultWidth().asNumber().getValue();
				}
				realWidth = realWidth * fontSize / 1000;
				width += realWidth;
				if (glyphRectangles != null)
				{
					// Rectangles are stored at i - start, so the array must hold end - start + 1
					// entries.
					glyphRectangles[i - start] = new RectangleD(realWidth, fontSize);
				}
			}
		}
		else if (getFontProgram() != null)
		{
			// The cast needs a CharCodeState in the text state. getWidth installs one before this
			// method runs.
			return getFontProgram().measureGlyph(text.getText(), start, end, fontSize, ((CharCodeState)text.getState()).getCodes(), glyphRectangles);
		}
		else if (getFontInfo() != null)
		{
			// Take the widths from the font info.
			for (int i = start; i <= end; i++)
			{
				realWidth = getFontInfo().getFontCache().getCharWidth(StringHelper.getChar(text.getText().charAt(i), 1), fontSize);
				width += realWidth;
				if (glyphRectangles != null)
				{
					glyphRectangles[i - start] = new RectangleD(realWidth, fontSize);
				}
			}
		}
		return width;
	}

	/** 
	 Retreive then conversion factor for this font to convert the values in the width strcutre to per unit text space.
	 
	 @return The value to multiply the size by.
	*/
	@Override
	public double toTextSpace(double size)
	{
		if (getFontProgram() == null)
		{
			return 0;
		}
		return getFontProgram().toTextSpace(size);
	}

	/** 
	 Retreive then conversion factor for this font to convert the values in the width strcutre from per unit text space.
	 
	 @return The value to divide the size by.
	*/
	@Override
	public double fromTextSpace(double size)
	{
		if (getFontProgram() == null)
		{
			return 0;
		}
		return getFontProgram().fromTextSpace(size);
	}


	/** 
	 Retreive then conversion factor for this font to convert the values in the width strcutre to per unit user space (that is point==1 for the default user space).
	 This override looks in the internal metrics if calculated size is '0'.
	 
	 @return The value to multiply the size by.
	*/
	@Override
	public double toUserSpace(double pointSize)
	{
		double size = super.toUserSpace(pointSize);
		// A base result within 0.1 of zero counts as missing, so the ascender is used instead. An
		// ascender of 718 at 10 points gives 7.18.
		if (Tolerance.isInRange(size, 0.0, 0.1))
		{
			if (getFontProgram() != null)
			{
				size = ((double)getFontProgram().getAscender()) / 1000 * pointSize;
			}
			else if (getFontInfo() instanceof Type1Font)
			{
				Type1Font font = (Type1Font)getFontInfo();
				if (font.getFontProgram() != null)
				{
					size = ((double)font.getFontProgram().getAscender()) / 1000 * pointSize;
				}
			}
		}
		return size;
	}

	/** 
	 Retreive then conversion factor for this font to convert the values in the width strcutre from per unit user space (that is point==1 for the default user space).
	 
	 @return The value to divide the size by.
	*/
	@Override
	public double fromUserSpace(double pointSize)
	{
		double size = super.fromUserSpace(pointSize);
		// Same zero test as in toUserSpace. The font program branch uses the descender scaled by
		// pointSize/1000.
		if (Tolerance.isInRange(size, 0.0, 0.1))
		{
			if (getFontProgram() != null)
			{
				size = ((double)getFontProgram().getDescender()) / 1000 * pointSize;
			}
			else if (getFontInfo() instanceof BaseFontInfo)
			{
				BaseFontInfo baseFont = (BaseFontInfo)getFontInfo();

				if (baseFont.getFontCache() != null)
				{
					size = ((double)baseFont.getFontCache().getAscender()) / 1000 * pointSize;
				}
			}
		}
		return size;
	}

	/** 
	 Sets font file stream for embedded font
	 
	 @param value Font file stream.
	*/
	@Override
	public void setFontFile(PdfReference value)
	{
		if (getFontDescriptor() != null)
		{
			PdfDictionary fd = getFontDescriptor().asDictionary();
			// An existing FontFile key is replaced with set, and a new one is added with put.
			// Without a descriptor the call does nothing.
			if (fd.containsKey("FontFile"))
			{
				fd.set("FontFile", value);
			}
			else
			{
				fd.put("FontFile", value);
			}
		}
	}


	private int fontIndex;
}
