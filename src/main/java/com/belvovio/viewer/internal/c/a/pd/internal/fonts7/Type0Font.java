/*
 * Represents a Type0 PDF font whose metrics, embedding and error state are forwarded to one
 * descendant font, which readFontBytes resolves lazily from the first entry of the DescendantFonts
 * array and caches. computeEmbedFlags turns a streamed or named Encoding into an EncodingSource,
 * and onAfterEmbed uses it to replace a non-identity named encoding with an embedded CMap stream.
 * tryFindGlyphs maps text to a name object built from two-character codes, filling in the
 * ToUnicode CMap, the CID descriptor, the loaded program's glyph table and the width cache as it
 * goes. Per-code strings and the last call's result are kept in fields so later calls reuse
 * earlier work, and copyFrom clones descendant state, encoding and ToUnicode data from another
 * font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.pdf.FontResource;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.SymbolFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.FontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapNames;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.EncodingSource;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.LayoutEngine.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.StreamDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Type0Font extends SimpleFont implements FontMetrics
{
	/**
	 * Receives the exceptions swallowed while measuring glyph widths, at INFO level, so a failed
	 * measurement only lowers the success result.
	 */
	private final static Logger LOGGER = Diagnostics.createLogger(Type0Font.class.getName());
	/**
	 * Cached descendant font; every forwarding member reaches it through readFontBytes, and once
	 * set it wins over the DescendantFonts entry in the dictionary.
	 */
	private DescendantFont descendantFont;
	/**
	 * Lazily built CMap for the Encoding entry; it stays null when the encoding is neither a
	 * stream nor a name.
	 */
	private EncodingSource cmapFont;
	/**
	 * Shared glyph handed out for empty text, created on first use and then reused.
	 */
	private Glyph notDefGlyph = null;
	/**
	 * Maps a character code to its two-character encoded string; both glyph lookup methods read
	 * and fill it, so each code is encoded only once per font.
	 */
	private Dictionary3<Long, String> glyphNames = new Dictionary3<Long, String>();
	/**
	 * Result of the identity test, valid only after identityResolved is true.
	 */
	private boolean identityChecked = false;
	private boolean identityResolved = false;
	/**
	 * One-entry memo of tryFindGlyphs: the last text, its glyph and its success flag, written in
	 * the finally block on every exit.
	 */
	private String lastText = null;
	private Glyph lastResult = null;
	private boolean lastSuccess;

	/**
	 * Runs once when the class loads, so TypeHelper can create RectangleD instances, as the
	 * fallback path of measureCodeArray does when it builds a typed array.
	 */
	static
	{
		// Registers a factory for RectangleD instances.
		TypeHelper.registerFactory(RectangleD.class, new ObjectFactory()
		{
			public RectangleD create()
			{
				return new RectangleD();
			}

			@Override
			public Object createInstance()
			{
				return this.create();
			}
		});
	}

	/**
	 * Wraps an existing font dictionary; initialize runs before readFontBytes so the dictionary is
	 * ready to supply the DescendantFonts entry.
	 */
	public Type0Font(PdfReference parentFont)
	{
		super(parentFont);

		this.initialize();

		// Links the descendant back to this font so calls it makes on its parent reach this
		// wrapper.
		readFontBytes().setParentFont(this);
	}

	/**
	 * Builds a new Type0 dictionary around an existing descendant, always with Identity-H encoding
	 * and a one-entry DescendantFonts array.
	 */
	public Type0Font(DescendantFont cidFont)
	{
		super(PdfObjectFactory.createObject(cidFont, cidFont.getDocument().getNumber(), 0));

		// The primitive must point at the descendant's store before getFontDictionary is written
		// to.
		setPrimitive(PdfObjectFactory.createReference((EngineObjectStore) cidFont));
		getFontDictionary().put("Type", PdfObjectFactory.createName2("Font"));
		getFontDictionary().put("Subtype", PdfObjectFactory.createName2("Type0"));
		getFontDictionary().put("BaseFont", PdfObjectFactory.createName2(cidFont.getBaseFontObject().getName()));
		getFontDictionary().put("Encoding", PdfObjectFactory.createName2("Identity-H"));
		// Set before DescendantFonts is written, so readFontBytes returns this descendant instead
		// of trying to read the array it is about to fill.
		this.descendantFont = cidFont;
		getFontDictionary().put("DescendantFonts",
				PdfObjectFactory.createObject(cidFont, ArrayUtil.toArray(new PdfObject[] {readFontBytes()})));
		cidFont.setParentFont(this);
	}

	/**
	 * Returns true only for a named encoding that CMapNames knows, either by the encoding name
	 * itself or by the descendant's registry-ordering pair; stream encodings and missing names
	 * give false.
	 */
	public boolean clearError()
	{
		// Joins registry and ordering as, for example, "Adobe-Japan1" and strips NUL characters,
		// which the raw string values may carry.
		String cidSystemInfo = StringHelper.replace(StringHelper.replace(
				StringHelper.format("{0}-{1}", new Object[] {readFontBytes().getCidSystemInfo().getRegistry(),
						readFontBytes().getCidSystemInfo().getOrdering()}), "\0", StringHelper.EMPTY),
				"\0", StringHelper.EMPTY);

		if (getEncoding().isName())
		{
			String name = getEncoding().asName().getName();
			if (CMapNames.getInstance().isCMapName(name) || CMapNames.getInstance().isAdobeName(cidSystemInfo))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public FontDescriptor getFontEncoding()
	{
		if (readFontBytes() != null)
		{
			return readFontBytes().getFontEncoding();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Resolves the descendant from DescendantFonts[0]: a direct dictionary is wrapped in a new
	 * object of this document, an indirect one is converted from its reference. Returns null when
	 * there is no font dictionary and no cached descendant.
	 */
	public DescendantFont readFontBytes()
	{
		if (this.descendantFont == null && getFontDictionary() != null)
		{
			PdfArray array = getFontDictionary().getOrDefault("DescendantFonts").asArray();

			// Only the first array element is used; further descendants are ignored.
			if (!array.get(0).isIndirect())
			{
				DescendantFont cidFont = PdfObjectFactory.toDescendantFont(PdfObjectFactory.createObject(this,
						getDocument().getNumber(), 0, array.get(0)));
				this.descendantFont = cidFont;
			}
			else
			{
				DescendantFont cidFont = PdfObjectFactory.toDescendantFont(array.get(0).asIndirect());
				this.descendantFont = cidFont;
			}
		}
		return this.descendantFont;
	}

	/**
	 * Replaces the cached descendant; later forwarding calls use it without re-reading the
	 * dictionary.
	 */
	public final void setDescendantFontRef(CidFont value)
	{
		this.descendantFont = value;
	}

	/**
	 * Builds the encoding CMap once: from the stream's bytes when Encoding is a stream, or an
	 * indirect reference to one, and from the CMapFactory cache or a predefined CMap when it is a
	 * name.
	 */
	public EncodingSource computeEmbedFlags()
	{
		if (this.cmapFont == null && getEncoding() != null)
		{
			if (getEncoding().isStream() || (getEncoding().isIndirect() && getEncoding().asIndirect().getPrimitive()
					.isStream()))
			{
				StreamHandle stream = getEncoding().asStream().getStreamHandle();
				try
				{
					this.cmapFont = (EncodingSource) CMapFactory.createCMapFromStream((byte) 0,
							getEncoding().asStream().getStreamHandle().getStream());
				}
				finally
				{
					// The stream handle is disposed even when CMap parsing throws.
					if (stream != null)
					{
						stream.dispose();
						stream = null;
					}
				}
			}
			else if (getEncoding().isName())
			{
				// A cached CMap under the same name is reused instead of being built again.
				String name = getEncoding().asName().getName();
				if (CMapFactory.getCache().containsKey(name))
				{
					this.cmapFont = (EncodingSource) CMapFactory.getCache().get(name, (byte) 0);
				}
				else
				{
					this.cmapFont = (EncodingSource) CMapFactory.createPredefinedCMap((byte) 0);
				}
			}

		}
		return this.cmapFont;
	}

	@Override
	public boolean isItalic()
	{
		return readFontBytes().isItalic();
	}

	@Override
	public void setDirty(boolean value)
	{
		readFontBytes().setDirty(value);
	}

	@Override
	boolean isStrict()
	{
		return ((PdfFontBase) readFontBytes()).isStrict();
	}

	@Override
	public void setStrict(boolean value)
	{
		((PdfFontBase) readFontBytes()).setStrict(value);
	}

	@Override
	public String getLastError()
	{
		return ((PdfFontBase) readFontBytes()).getLastError();
	}

	@Override
	public void copyErrorFrom(FontFaceInfo otherFont)
	{
		((PdfFontBase) readFontBytes()).copyErrorFrom(otherFont);
	}

	@Override
	public void setFontResource(FontResource fontResource)
	{
		((PdfFontBase) readFontBytes()).setFontResource(fontResource);
	}

	/**
	 * After embedding, a named encoding other than identity is swapped for an embedded, filtered
	 * CMap stream built from computeEmbedFlags; when no CMap can be built, the dictionary keeps
	 * its name.
	 */
	@Override
	void onAfterEmbed()
	{
		// The name is lowercased first, so "Identity" and "IDENTITY" are both left as names.
		if (getEncoding() != null && getEncoding().isName() && !StringHelper.equals(
				StringHelper.toLowerCase(getEncoding().asName().getName()), "identity"))
		{
			EncodingSource cmap = computeEmbedFlags();
			if (cmap != null)
			{
				// Replace the named encoding by an embedded CMap stream.
				getFontDictionary().remove("Encoding");
				StreamFilter encode = FilterFactory.createFilter(2);
				Codec filter = CodecFactory.createFilter(2);
				LazyStream cmapStream = new LazyStream(this);
				PdfDictionary parameters = new PdfDictionary(this);
				cmapStream.getActiveAccessor().writeTo(encode, parameters,
						new MemoryStream2(filter.encode(CMapFactory.getCache().serialize(cmap), null)));
				PdfReference stream = PdfObjectFactory.createObject(this, getDocument().getNumber(), 0);
				stream.setValue(cmapStream);
				getFontDictionary().put("Encoding", stream);
			}
		}
	}

	@Override
	public int embedFont()
	{
		return ((PdfFontBase) readFontBytes()).embedFont();
	}

	@Override
	public void allowEmbedding()
	{
		((PdfFontBase) readFontBytes()).allowEmbedding();
	}

	@Override
	public void disallowEmbedding()
	{
		((PdfFontBase) readFontBytes()).disallowEmbedding();
	}

	@Override
	public boolean isCompatible()
	{
		return readFontBytes().isCompatible();
	}

	/**
	 * Tests once whether the descendant's font info is a TrueType font with a font program, then
	 * returns the cached answer; a later change of font program is not seen.
	 */
	public boolean isIdentity()
	{
		if (!this.identityResolved)
		{
			this.identityChecked = FontFallback.hasFontProgram(TypeHelper.tryCast(getFontInfo(), TrueTypeFont.class));
			this.identityResolved = true;
		}
		return this.identityChecked;
	}

	@Override
	public Font2 getFontInfo()
	{
		return readFontBytes().getFontInfo();
	}

	@Override
	public double measureGlyph(Glyph glyph, double fontSize)
	{
		return readFontBytes().measureGlyph(glyph, fontSize);
	}

	@Override
	public double measureGlyph(Glyph glyph, double fontSize, RectangleD[][] glyphBounds)
	{
		return readFontBytes().measureGlyph(glyph, fontSize, glyphBounds);
	}

	@Override
	public double getGlyphWidth(Glyph glyph, int horizontalScale, int verticalScale, double fontSize,
			RectangleD[][] glyphBounds, boolean addToCache)
	{
		return readFontBytes().getGlyphWidth(glyph, horizontalScale, verticalScale, fontSize, glyphBounds,
				addToCache);
	}

	@Override
	public void layoutGlyph(Glyph glyph, double fontSize, double[] horizontalScale,
			double[] verticalScale, RectangleD[][] glyphBounds,
			boolean[] boundsReliable, boolean addToCache)
	{
		readFontBytes().layoutGlyph(glyph, fontSize, horizontalScale, verticalScale, glyphBounds, boundsReliable,
				addToCache);
	}

	@Override
	public double getGlyphWidth(Glyph glyph, int horizontalScale, int verticalScale, double fontSize)
	{
		return readFontBytes().getGlyphWidth(glyph, horizontalScale, verticalScale, fontSize);
	}

	@Override
	public double getGlyphWidth(Glyph glyph, int horizontalScale, int verticalScale, double fontSize,
			RectangleD[][] glyphBounds)
	{
		return readFontBytes().getGlyphWidth(glyph, horizontalScale, verticalScale, fontSize, glyphBounds);
	}

	@Override
	public double measureString(String text, double fontSize)
	{
		return readFontBytes().measureString(text, fontSize);
	}

	@Override
	public double measureString(String s, double fontSize, RectangleD[][] glyphBounds)
	{
		return readFontBytes().measureString(s, fontSize, glyphBounds);
	}

	@Override
	public double getCharWidth(char c, double fontSize)
	{
		return readFontBytes().getCharWidth(c, fontSize);
	}

	@Override
	public final void measureCodeArray(Font2 font, FontRun run, double fontSize,
			double[] horizontalScale, double[] verticalScale,
			RectangleD[][] glyphBounds, boolean[] boundsReliable,
			boolean addToCache)
	{
		// The measurement is delegated only when the descendant is a CidFont; any other descendant
		// gets the neutral values below.
		CidFont cFont = TypeHelper.tryCast(readFontBytes(), CidFont.class);

		if (cFont != null)
		{
			cFont.measureCodeArray(font, run, fontSize, horizontalScale, verticalScale, glyphBounds,
					boundsReliable, addToCache);
		}
		else
		{
			// Fallback: zero horizontal scale, vertical scale equal to the font size and a bounds
			// array sized to the run's characters.
			horizontalScale[0] = 0;
			verticalScale[0] = fontSize;
			glyphBounds[0] = (RectangleD[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.typeOf(RectangleD.class),
					run.getChars().size()));
			BaseFont sFont = TypeHelper.tryCast(getFontObject(), BaseFont.class);
			if (sFont != null)
			{
				// Bounds count as reliable only when the base font's glyph map is empty; a font
				// object that is not a BaseFont is also treated as reliable.
				boundsReliable[0] = sFont.getGlyphMap().getMap().isEmpty();
			}
			else
			{
				boundsReliable[0] = true;
			}
		}
	}

	@Override
	public final void measureCodeArray(Font2 font, FontRun run, double fontSize,
			double[] horizontalScale, double[] verticalScale,
			RectangleD[][] glyphBounds, boolean[] boundsReliable)
	{
		CidFont cFont = TypeHelper.tryCast(readFontBytes(), CidFont.class);

		if (cFont != null)
		{
			cFont.measureCodeArray(font, run, fontSize, horizontalScale, verticalScale, glyphBounds, boundsReliable);
		}
		else
		{
			horizontalScale[0] = 0;
			verticalScale[0] = fontSize;
			glyphBounds[0] = (RectangleD[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.typeOf(RectangleD.class),
					run.getChars().size()));
			BaseFont sFont = TypeHelper.tryCast(getFontObject(), BaseFont.class);
			if (sFont != null)
			{
				boundsReliable[0] = sFont.getGlyphMap().getMap().isEmpty();
			}
			else
			{
				boundsReliable[0] = true;
			}
		}
	}

	@Override
	public double getDefaultWidth()
	{
		return readFontBytes().getDefaultWidth();
	}

	@Override
	public double toTextSpace(double textUnit)
	{
		return readFontBytes().toTextSpace(textUnit);
	}

	@Override
	public double fromTextSpace(double pdfUnit)
	{
		return readFontBytes().fromTextSpace(pdfUnit);
	}

	@Override
	public double toUserSpace(double em)
	{
		return readFontBytes().toUserSpace(em);
	}

	@Override
	public double fromUserSpace(double pdf)
	{
		return readFontBytes().fromUserSpace(pdf);
	}

	// Implementation of the FontMetrics members.

	@Override
	public boolean tryFindGlyphs(ShapeData shape, Glyph[] glyphs)
	{
		return this.tryFindGlyphs(shape, glyphs, null);
	}

	@Override
	public boolean tryFindGlyphs(ShapeData shape, Glyph[] glyphs, FontFlags flag)
	{
		// The output slot is cleared first, so every false return before a glyph is built leaves
		// null in it.
		glyphs[0] = null;
		boolean success = true;
		TextBuilder sb = new TextBuilder();

		// Reuse the result of the previous call for the same text.
		if (StringHelper.areEqual(lastText, shape.getName()) && lastResult != null)
		{
			glyphs[0] = lastResult;
			return lastSuccess;
		}

		// The finally block records text, glyph and success on every exit; a null glyph is stored
		// too but never served, since the memo check needs lastResult to be non-null.
		try
		{
			// Empty text always succeeds with the shared notDef glyph and touches no CMap or
			// width.
			if (StringHelper.areEqual(shape.getName(), StringHelper.EMPTY))
			{
				if (notDefGlyph == null)
				{
					notDefGlyph = PdfObjectFactory.createNameObject(StringHelper.EMPTY, this, true);
					notDefGlyph.setOwner(getFontObject());
				}
				glyphs[0] = notDefGlyph;
				return true;
			}

			// A named encoding whose lowercased name the current culture orders before "identity",
			// with the given compare option, gives false with no glyph.
			if (getEncoding().isName() && CultureInfo2.getCurrent().getCompareInfo().compare(
					StringHelper.toLowerCase(getEncoding().asName().getName(), CultureInfo2.getCurrent()),
					"identity", 1073741824L) == -1)
			{
				return false;
			}

			// Without font info, the code after this block returns the text as a plain name object
			// with no encoding work.
			if (getFontInfo() != null)
			{
				// Complex script text is resolved through the TrueType glyph data.
				if (isIdentity() && FontFallback.isComplexScriptFont(shape.getName(),
						TypeHelper.tryCast(getFontInfo(), TrueTypeFont.class)))
				{
					if (tryFindGlyphsInTrueType(TypeHelper.tryCast(getFontInfo(), TrueTypeFont.class),
							shape.duplicate(), glyphs))
					{
						return true;
					}
					// When the TrueType path fails, the general path below runs only if flags are
					// supplied and hasFlags reports some.
					if (flag == null || !flag.hasFlags())
					{
						return false;
					}
				}

				Type0Font fontParent = this;
				DescendantFont font = fontParent.readFontBytes();
				GlyphMap glyphMap = getFontInfo().getGlyphMap();

				// Create a ToUnicode CMap when the font has none.
				if (fontParent.getToUnicode() == null)
				{
					// A missing ToUnicode CMap is created here with the descendant's CIDSystemInfo
					// and WMode 0, and the font object is marked dirty so the new stream is
					// written out.
					String cmapStream = "Sample-Identity-UCS";
					FontProgramSource ucsFont = (FontProgramSource) CMapFactory.createCMapWithOrdering((byte) 1,
							cmapStream, true, font.getCidSystemInfo().getRegistry().getValue(),
							font.getCidSystemInfo().getOrdering().getValue(),
							font.getCidSystemInfo().getSupplement().intValue());
					StreamDictionary toUnicodeDict = PdfObjectFactory.createStream((EngineObjectStore) this);
					toUnicodeDict.put("Type", PdfObjectFactory.createName2("CMap"));
					toUnicodeDict.put("CMapName", PdfObjectFactory.createName2(cmapStream));
					toUnicodeDict.put("CIDSystemInfo", font.getCidSystemInfo());
					toUnicodeDict.put("WMode", PdfObjectFactory.createInteger(0));
					ucsFont.setStream(PdfObjectFactory.createObject(this, getDocument().getNumber(), 0, toUnicodeDict)
							.asStream());
					fontParent.setToUnicode(ucsFont);
					this.getFontObject().markDirty();
				}

				FontProgramSource unicodeCMap = fontParent.getToUnicode();
				WidthTable cidMap = readFontBytes().getWidthCache();

				boolean widthsAdded = false;

				// Each character becomes one code; whitespace and characters ByteStringConverter
				// treats as skippable produce no output at all.
				for (int charIndex = 0; charIndex < shape.getName().length(); charIndex++)
				{
					char c = shape.getName().charAt(charIndex);
					long newCID = c;
					if (Char.isWhitespace(c) || ByteStringConverter.isSkippable(c))
					{
						continue;
					}

					// A high surrogate is combined with the following low surrogate.
					if ((newCID & 0xffffffffL) >= 55296L && (newCID & 0xffffffffL) <= 56319L)
					{
						// For a trailing high surrogate the index is not advanced, so the
						// low-surrogate check below sees the high surrogate again and skips it.
						if (charIndex < shape.getName().length() - 1)
						{
							charIndex++;
						}
						char lowSurrogate = shape.getName().charAt(charIndex);
						if ((lowSurrogate & 0xffffffffL) < 56320L || (lowSurrogate & 0xffffffffL) > 57343L)
						{
							continue;
						}
						newCID = FontResolver.getCodePointFromSurrogate(newCID, lowSurrogate);
					}

					// A code already in the ToUnicode map is reused, looked up first by the code
					// point and then by the label character at the same index; with explicit
					// indices, no lookup is done.
					long gIndex = 0L;
					if (shape.getIndices() == null)
					{
						gIndex = unicodeCMap.getCharMap().lookup((int) newCID);
						if ((gIndex & 0xffffffffL) == 0L)
						{
							long labelChar = shape.getLabel().charAt(charIndex);
							gIndex = unicodeCMap.getCharMap().lookup((int) labelChar);
						}
					}

					// Code 0 means unmapped: the CID comes from the shape's indices when one
					// exists at this index, otherwise from the TrueType cmap.
					int lcid = 0;
					if (TypeHelper.convertToLong(Long.valueOf(gIndex), 10) == 0L)
					{
						// No code mapped yet: take the CID from the indices or the TrueType cmap.
						Paint2 glyph = null;
						if (shape.getIndices() != null && shape.getIndices().length > charIndex)
						{
							lcid = shape.getIndices()[charIndex];
							glyph = new LongObject(lcid);
						}
						else if (TypeHelper.isInstance(getFontInfo(), TrueTypeFont.class)
								&& ((TrueTypeFont) getFontInfo()).getTables().getCmapTable() != null)
						{
							glyph = glyphMap.lookup(newCID);
							if (TypeHelper.isInstance(glyph, LongObject.class))
							{
								// A glyph mapped to zero counts as not found, so no code is
								// assigned and no ToUnicode entry is added.
								if (Paint2.equalsNullSafe(glyph, LongObject.getZero()))
								{
									glyph = null;
								}
								else
								{
									lcid = (char) (int) ((LongObject) glyph).getValue();
								}
							}
						}

						if (glyph != null)
						{
							// For a CIDFontType2 descendant whose descriptor is not pass-through,
							// the code is the descriptor key for the CID; it falls back to the CID
							// itself when no key is found and the descriptor has no value for that
							// CID.
							if (readFontBytes().getDescriptor() != null
									&& "CIDFontType2".equals(readFontBytes().getFontFile().getName())
									&& !readFontBytes().getDescriptor().isPassThrough())
							{
								gIndex = readFontBytes().getDescriptor().findKey(lcid);
								if ((gIndex & 0xffffffffL) == 0L && readFontBytes().getDescriptor().getValue(lcid) == 0)
								{
									gIndex = lcid;
								}
							}
							else
							{
								gIndex = lcid;
							}

							// Existing ToUnicode entries are never overwritten, so the first
							// character mapped to a code keeps it.
							if (!unicodeCMap.getCharMap().containsKey(gIndex))
							{
								unicodeCMap.getCharMap().put(gIndex, newCID);
							}

							// Records the code-to-CID pair in the descriptor of a CIDFontType2
							// descendant so later lookups find this code.
							if (readFontBytes().getDescriptor() != null
									&& "CIDFontType2".equals(readFontBytes().getFontFile().getName()))
							{
								readFontBytes().getDescriptor().setValue(
										TypeHelper.maskBits(Integer.valueOf(TypeHelper.shiftBits(Long.valueOf(gIndex), 11)), 8),
										TypeHelper.maskBits(Integer.valueOf(TypeHelper.shiftBits(Integer.valueOf(lcid), 9)), 8));
							}

							// Adds the glyph to the loaded program's glyph table once, so only
							// used glyphs are collected.
							SymbolFont units = getLoadedProgram();
							if (units != null && !units.getGlyphTable().contains(glyph))
							{
								units.getGlyphTable().add(glyph);
							}
						}
					}
					else
					{
						// Bind the CID to its glyph id in the loaded program.
						SymbolFont units = getLoadedProgram();
						// For an already mapped code, the glyph id comes from the descriptor value
						// of the code, cut to 16 bits.
						if (units != null && font.getDescriptor() != null
								&& "CIDFontType2".equals(font.getFontFile().getName()))
						{
							LongObject glyphId = new LongObject(font.getDescriptor().getValue(
									TypeHelper.maskBits(Integer.valueOf(TypeHelper.shiftBits(Long.valueOf(gIndex), 10)), 8)
											& 0xffff));
							if (!units.getGlyphTable().contains(glyphId))
							{
								units.getGlyphTable().add(glyphId);
							}
						}
					}

					// The width and encoding work runs only the first time a code is seen; later
					// occurrences reuse the string stored in glyphNames.
					if (!glyphNames.containsKey(gIndex))
					{
						// A width is measured only when the width cache has no entry for the
						// masked code.
						if (!cidMap.hasEntry(TypeHelper.maskBits(gIndex, 10)))
						{
							if (font.getDescriptor() != null && "CIDFontType2".equals(font.getFontFile().getName()))
							{
								lcid = font.getDescriptor().getValue((int) gIndex);
							}

							// With no CID from the descriptor, the masked code is used as the
							// glyph id and the result is marked unsuccessful.
							if (lcid == 0)
							{
								lcid = TypeHelper.maskBits(gIndex, 10);
								success = false;
							}

							// The width is in thousandths of an em: an advance of 1024 with 2048
							// units per em gives 1024 / 2048 * 1000 = 500.
							double width = 0.0;
							try
							{
								width = getFontInfo().getFontCache().getAdvanceWidth(new LongObject(lcid))
										/ TypeHelper.convertToDouble(getFontInfo().getFontCache().getUnitsPerEm(), 10)
										* 1000.0;
							}
							catch (SystemException systemEx)
							{
								// A failed measurement keeps width 0 unless the descendant has a
								// default width, and the call then reports failure.
								LOGGER.log(Level.INFO, "Exception occur", systemEx);
								success = false;
								if (readFontBytes().getDefaultWidth2() != null
										&& !readFontBytes().getDefaultWidth2().isNull())
								{
									width = readFontBytes().getDefaultWidth2().toDouble();
								}
							}
							catch (ArrayIndexOutOfBoundsException aioobe)
							{
								// An out-of-range glyph id leaves width 0 and marks failure,
								// without logging.
								success = false;
							}

							cidMap.setWidth(TypeHelper.maskBits(Long.valueOf(gIndex), 10), width);
							widthsAdded = true;
						}
						else if (ByteStreamHelper.isWithin(cidMap.getWidth(TypeHelper.maskBits(Long.valueOf(gIndex), 10)),
								0.0, 0.1))
						{
							// A cached width that isWithin flags against 0.0 and 0.1 also makes
							// the call unsuccessful, although the code is still encoded.
							success = false;
						}

						// Encode the code as two characters built from its hex bytes.
						String hex = ByteStringConverter.toHex(TypeHelper.maskBits(Long.valueOf(gIndex), 10), 4);
						// For code 0x0041 the four-digit form "0041" yields the two characters
						// U+0000 and U+0041, one per byte.
						String utf3 = StringHelper.concat(new Object[] {
								Char.toString(ByteStringConverter.fromHexPair(hex.charAt(0), hex.charAt(1))),
								Character.valueOf(ByteStringConverter.fromHexPair(hex.charAt(2), hex.charAt(3)))});
						sb.append(utf3);
						// The string is cached under the unmasked code, which is the key the
						// containsKey check above uses.
						glyphNames.set_Item(gIndex, utf3);
					}
					else
					{
						sb.append(glyphNames.get_Item(Long.valueOf(gIndex)));
					}
				}

				// The descendant's error state is cleared only when new widths were recorded in
				// this call.
				if (widthsAdded)
				{
					((CidFont) readFontBytes()).clearError();
				}

				// Whatever success is, a glyph holding the encoded string is returned and owned by
				// the font object.
				glyphs[0] = PdfObjectFactory.createNameObject(sb.toString(), this, true);
				glyphs[0].setOwner(getFontObject());
				// Page tracking only applies when the font is vertical or valid; otherwise the
				// success flag is returned at once.
				if (!isVertical() && !isValid())
				{
					return success;
				}

				// The page index set on the font encoding is created on first use, from the
				// descendant cast to CidFont.
				if (fontParent.getFontEncoding().getPages() == null)
				{
					fontParent.getFontEncoding().setPages(new PageIndexSet((CidFont) fontParent.readFontBytes()));
				}

				fontParent.getFontEncoding().getPages().addPages(glyphs[0]);
				// Stores this font under the allocator's current font through FontAccess after the
				// glyph is tracked.
				FontAccess.setFont(FontAccess.getFont(getAllocator()), fontParent);
				return success;
			}

			// The text is passed on unchanged, and the name object is created with false instead
			// of true as on the encoded paths.
			glyphs[0] = PdfObjectFactory.createNameObject(shape.getName(), this, false);
			glyphs[0].setOwner(getFontObject());
			lastText = shape.getName();
			return success;
		}
		finally
		{
			lastText = shape.getName();
			lastResult = glyphs[0];
			lastSuccess = success;
		}
	}

	@Override
	public String getGlyphName(Glyph glyph, boolean extractUnicodeName)
	{
		// A null glyph or one without a key gives null with no text extraction.
		if ((glyph != null) && glyph.getKey() != null)
		{
			BaseFont sFont = TypeHelper.tryCast(getFontObject(), BaseFont.class);
			if (sFont != null)
			{
				sFont.extractText(glyph, extractUnicodeName);
			}
			// extractText on a BaseFont font object runs first, so the name read here can depend
			// on that call.
			return extractUnicodeName ? glyph.getUnicodeName() : glyph.getStandardName();
		}
		return null;
	}

	/**
	 * Copies descendant state and encoding from fc; both descendants must be CidFont instances, or
	 * the casts throw.
	 */
	public void copyFrom(Type0Font fc)
	{
		CidFont from = (CidFont) fc.readFontBytes();
		Type0Font font = this;
		CidFont to = (CidFont) font.readFontBytes();
		PdfDictionaryBase dictionary = font.getPrimitive().asDictionary();
		to.copyFrom(from);
		// The source's Encoding object is put into this dictionary in place of any existing entry.
		if (fc.getEncoding() != null)
		{
			if (dictionary.containsKey("Encoding"))
			{
				dictionary.remove("Encoding");
			}
			dictionary.put("Encoding", fc.getEncoding());
		}
		if (fc.getToUnicode() != null)
		{
			// A missing ToUnicode CMap is created with the name ordering plus "-H", for example
			// "Japan1-H", and mapped in the CMap cache from the source's ToUnicode.
			if (font.getToUnicode() == null)
			{
				String cmapName =
						StringHelper.concat(new String[] {to.getCidSystemInfo().getOrdering().getValue(), "-H"});

				FontProgramSource cmap =
						(FontProgramSource) CMapFactory.createCMapWithOrdering((byte) 1, cmapName, true,
								to.getCidSystemInfo().getRegistry().getValue(),
								to.getCidSystemInfo().getOrdering().getValue(),
								to.getCidSystemInfo().getSupplement().intValue());
				StreamDictionary encodingDict = PdfObjectFactory.createStream((EngineObjectStore) this);
				encodingDict.put("Type", PdfObjectFactory.createName2("CMap"));
				encodingDict.put("CMapName", PdfObjectFactory.createName2(cmapName));
				encodingDict.put("CIDSystemInfo", to.getCidSystemInfo());
				encodingDict.put("WMode", PdfObjectFactory.createInteger(0));
				cmap.setStream(PdfObjectFactory
						.createObject(this, getDocument().getNumber(), 0, encodingDict).asStream());
				font.setToUnicode(cmap);
				CMapFactory.getCache().put(fc.getToUnicode(), font.getToUnicode());
			}
			// Rebuilds the descriptor from this font's ToUnicode map: each code's Unicode
			// character is looked up in the target glyph map, and numeric results become
			// code-to-glyph-id pairs, both cut to 16 bits.
			IndexMap map = new IndexMap((CidFont) readFontBytes());
			Iterator iterator = font.getToUnicode().getCharMap().keys().iterator();
			while (iterator.hasNext())
			{
				int key = TypeHelper.unbox(iterator.next(), int.class).intValue();
				// Only the low 16 bits of the mapped value are kept, so Unicode values above
				// 0xFFFF do not round-trip.
				char unicode = (char) font.getToUnicode().getCharMap().get(TypeHelper.convertToLong(key, 9));
				Paint2 glyph = to.getFontInfo().getGlyphMap().lookup(unicode);

				if (glyph instanceof LongObject)
				{
					map.setValue(key & 0xFFFF, (int) (((LongObject) glyph).getValue() & 0xFFFFL) & 0xFFFF);
				}
			}
			// The new map replaces the descendant's descriptor whole, so codes without a numeric
			// glyph lose their entries.
			to.setDescriptor(map);
		}
	}

	@Override
	public void setOwner(PdfReference parent)
	{
		((CidFont) readFontBytes()).setOwner(parent);
	}

	@Override
	void onBeforeEmbed()
	{
		((CidFont) readFontBytes()).onBeforeEmbed();
	}

	@Override
	public void updateEmbedState()
	{
		((CidFont) readFontBytes()).updateEmbedState();
	}

	@Override
	public void dispose()
	{
		// The descendant is disposed before this font's own resources.
		readFontBytes().dispose();
		super.dispose();
	}

	@Override
	public void saveFontDescriptor(FontDescriptor value)
	{
		if (readFontBytes() != null)
		{
			((PdfFontBase) readFontBytes()).saveFontDescriptor(value);
		}

	}

	@Override
	public void setFontFile(FontProgram2 value, PdfName2 type)
	{
		// A null program is ignored, leaving base font and name unchanged.
		if (value == null)
		{
			return;
		}

		TypeHelper.tryCast(readFontBytes(), PdfFontBase.class).setFontFile(value, type);

		if (isVertical())
		{
			super.dispose();
		}

		// The base font name is reset to the given type and parsed again after the descendant gets
		// the program.
		setBaseFont(type);
		parseBaseFontName();
	}

	/**
	 * Maps text through the TrueType font's glyph infos, so one text may give a different number
	 * of codes than it has characters; returns false with no glyph when hasFontFile rejects the
	 * text.
	 */
	private boolean tryFindGlyphsInTrueType(TrueTypeFont f, ShapeData shape, Glyph[] glyphs)
	{
		glyphs[0] = null;
		if (!FontFallback.hasFontFile(f, shape.getName()))
		{
			return false;
		}

		boolean success = true;
		String unicodeString = StringHelper.EMPTY;

		Type0Font fontParent = this;
		DescendantFont font = fontParent.readFontBytes();
		getFontInfo().getGlyphMap();

		// Create a ToUnicode CMap when the font has none.
		if (fontParent.getToUnicode() == null)
		{
			String cmapStream = "Sample-Identity-UCS";
			FontProgramSource ucsFont = (FontProgramSource) CMapFactory.createCMapWithOrdering((byte) 1,
					cmapStream, true, font.getCidSystemInfo().getRegistry().getValue(),
					font.getCidSystemInfo().getOrdering().getValue(),
					font.getCidSystemInfo().getSupplement().intValue());
			StreamDictionary toUnicodeDict = PdfObjectFactory.createStream((EngineObjectStore) this);
			toUnicodeDict.put("Type", PdfObjectFactory.createName2("CMap"));
			toUnicodeDict.put("CMapName", PdfObjectFactory.createName2(cmapStream));
			toUnicodeDict.put("CIDSystemInfo", font.getCidSystemInfo());
			toUnicodeDict.put("WMode", PdfObjectFactory.createInteger(0));
			ucsFont.setStream(PdfObjectFactory.createObject(this, getDocument().getNumber(), 0, toUnicodeDict)
					.asStream());
			fontParent.setToUnicode(ucsFont);
			this.getFontObject().markDirty();
		}

		FontProgramSource unicodeCMap = fontParent.getToUnicode();
		WidthTable cidMap = readFontBytes().getWidthCache();

		boolean widthsAdded = false;

		// Glyph infos come from the font state cache for this text; a null entry keeps code 0 and
		// CID 0 and is still encoded.
		for (Paint2 glyphInfo : FontStateCache.getInstance().getState(f).getGlyphInfos(shape.getName()))
		{
			long charIndex = 0;
			int cid = 0;
			if (glyphInfo != null)
			{
				if (TypeHelper.isInstance(glyphInfo, LongObject.class))
				{
					cid = TypeHelper.convertToInt(((LongObject) glyphInfo).getValue(), 11);
				}
				// The code is the descriptor key for the CID, falling back to the CID when the key
				// is 0; without a non-pass-through CIDFontType2 descriptor it is always the CID.
				if (readFontBytes().getDescriptor() != null
						&& "CIDFontType2".equals(readFontBytes().getFontFile().getName())
						&& !readFontBytes().getDescriptor().isPassThrough())
				{
					charIndex = readFontBytes().getDescriptor().findKey(cid);
					if (TypeHelper.convertToLong(Long.valueOf(charIndex), 10) == 0L)
					{
						charIndex = TypeHelper.convertToLong(cid, 9);
					}
				}
				else
				{
					charIndex = TypeHelper.convertToLong(cid, 9);
				}
				// For a new code, ToUnicode stores the glyph map's code for this glyph info, not
				// the code point of a text character.
				if (!unicodeCMap.getCharMap().containsKey(charIndex))
				{
					long glyphIndex = getFontInfo().getGlyphMap().codeOf(glyphInfo);
					unicodeCMap.getCharMap().put(charIndex, glyphIndex);
				}
				if (readFontBytes().getDescriptor() != null
						&& "CIDFontType2".equals(readFontBytes().getFontFile().getName()))
				{
					readFontBytes().getDescriptor().setValue(
							TypeHelper.maskBits(Integer.valueOf(TypeHelper.shiftBits(Long.valueOf(charIndex), 10)), 8),
							TypeHelper.maskBits(Integer.valueOf(TypeHelper.shiftBits(Integer.valueOf(cid), 9)), 8));
				}
				if (getLoadedProgram() != null && !getLoadedProgram().getGlyphTable().contains(glyphInfo))
				{
					getLoadedProgram().getGlyphTable().add(glyphInfo);
				}
			}

			// As in tryFindGlyphs, width measurement and encoding happen once per code, shared
			// through glyphNames.
			if (!glyphNames.containsKey(charIndex))
			{
				if (!cidMap.hasEntry(TypeHelper.maskBits(charIndex, 10)))
				{
					if (font.getDescriptor() != null && "CIDFontType2".equals(font.getFontFile().getName()))
					{
						cid = font.getDescriptor().getValue((int) charIndex);
					}
					// When no CID is known, the masked code doubles as the glyph id for the bounds
					// lookup.
					if (cid == 0)
					{
						cid = TypeHelper.maskBits(charIndex, 10);
					}
					DrawingObject bounds = null;
					try
					{
						bounds = getFontInfo().getMetricsTable().getGlyphBounds(new LongObject(cid));
					}
					catch (SystemException systemEx)
					{
						LOGGER.log(Level.INFO, "Exception occur", systemEx);
					}
					// A bounds lookup that failed or returned null records no width and, unlike
					// tryFindGlyphs, leaves success true.
					if (bounds != null)
					{
						// The width is getSkew divided by getFlags, times 1000, for example 512 /
						// 2048 * 1000 = 250.
						cidMap.setWidth(TypeHelper.maskBits(Long.valueOf(charIndex), 10),
								bounds.getSkew() / bounds.getFlags() * 1000.0);
						widthsAdded = true;
					}
				}
				else if (cidMap.getWidth(TypeHelper.maskBits(Long.valueOf(charIndex), 10)) == 0.0)
				{
					// A previously cached width of exactly 0.0 marks the result as unsuccessful.
					success = false;
				}

				// Encode the code as two characters built from its hex bytes.
				String hex = ByteStringConverter.toHex(TypeHelper.maskBits(Long.valueOf(charIndex), 10), 4);
				String utf3 = StringHelper.concat(StringHelper.concat(StringHelper.EMPTY,
						TypeHelper.castValue(Character.valueOf(ByteStringConverter.fromHexPair(hex.charAt(0),
								hex.charAt(1))))),
						TypeHelper.castValue(Character.valueOf(ByteStringConverter.fromHexPair(hex.charAt(2),
								hex.charAt(3)))));
				// Encoded strings are appended in glyph-info order.
				unicodeString = StringHelper.concat(unicodeString, utf3);
				glyphNames.set_Item(charIndex, utf3);
			}
			else
			{
				unicodeString = StringHelper.concat(unicodeString, glyphNames.get_Item(Long.valueOf(charIndex)));
			}
		}
		// The descendant's error state is cleared only if a width was recorded during this call.
		if (widthsAdded)
		{
			((CidFont) readFontBytes()).clearError();
		}
		glyphs[0] = PdfObjectFactory.createNameObject(unicodeString, this, true);
		glyphs[0].setOwner(getFontObject());
		// Unlike tryFindGlyphs, this check does not return early, so the success flag is returned
		// on both paths.
		if (isVertical() || isValid())
		{
			if (fontParent.getFontEncoding().getPages() == null)
			{
				fontParent.getFontEncoding().setPages(new PageIndexSet((CidFont) fontParent.readFontBytes()));
			}

			fontParent.getFontEncoding().getPages().addPages(glyphs[0]);
			FontAccess.setFont(FontAccess.getFont(getAllocator()), fontParent);
		}
		// The caller returns true only when this is true, and otherwise may fall back to the
		// character-by-character mapping.
		return success;
	}
}
