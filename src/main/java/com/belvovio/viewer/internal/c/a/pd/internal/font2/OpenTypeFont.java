/*
 * Holds one loaded font: its names, metrics, encoding table, glyph map and the source its bytes
 * come from, filled through setters and loadNames. The glyph map and em size feed the measuring
 * methods, which sum glyph advance widths and scale them from font units to a font size. The
 * integer key is what FontFace groups variants by, and the cap-height and x-height caches are read
 * by FontMetrics2, where 0 means not yet known.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;

public class OpenTypeFont implements FontObject
{
	private boolean symbolic;
	private boolean cff;
	private boolean fixedPitch;
	private CmapTable encoding;
	/**
	 * Every family name from the name table; null until loadNames runs.
	 */
	private String[] aliases;
	private String familyName;
	private String subfamilyName;
	private String fullName;
	private String postScriptName;
	private int key;
	private int ascender;
	private int descender;
	private GlyphMap glyphTable;
	
	private int xMin;
	private int yMin;
	private int yMax;
	private int advanceWidthMax;
	private int xMax;
	private int minLeftBearing;
	private int minRightBearing;
	private int maxExtent;
	private int caretSlopeRise;
	private int caretSlopeRun;
	private int caretOffset;
	private int capHeightCache;
	private int xHeightCache;
	private int emSize;
	private float scale;
	
	private FontSource2 source;
	private byte[] data;
	
	private short flagsA;
	private short flagsB = 0;
	private short flagsC = 0;
	
	public String getFamilyName()
	{
		return this.familyName;
	}
	
	public String getSubfamilyName()
	{
		return this.subfamilyName;
	}
	
	public String getFullName()
	{
		return this.fullName;
	}
	
	public String getPostScriptName()
	{
		return this.postScriptName;
	}
	
	/**
	 * Returns null without a source; a file source yields its path, any other source a name built
	 * from the family name and key.
	 */
	public String getFileName()
	{
		if (this.getSource() == null)
		{
			return null;
		}

		return getSource() instanceof FileFontSource2 ? ((FileFontSource2)getSource()).getPath() : buildFileName();
	}
	
	/**
	 * Needs a source set first, otherwise the call throws NullPointerException.
	 */
	public Stream openStream()
	{
		return this.source.openStream();
	}
	
	public float getSourceLength()
	{
		return this.source.getLength();
	}
		
	public GlyphMap getGlyphTable()
	{
		return this.glyphTable;
	}
	
	public void setGlyphTable(GlyphMap value)
	{
		this.glyphTable = value;
	}
	
	public int getKey()
	{
		return this.key;
	}
	
	public void setKey(int value)
	{
		this.key = value;
	}
	
	public int getEmSize()
	{	
		return this.emSize;
	}
	
	public void setEmSize(int value)
	{
		this.emSize = value;
	}
	
	public int getAscender()
	{
		return this.ascender;
	}
	
	public void setAscender(int value)
	{
		this.ascender = value;
	}
	
	public int getDescender()
	{
		return this.descender;
	}
	
	public void setDescender(int value)
	{
		this.descender = value;
	}

	/**
	 * Adds the two values as stored, so the result depends on the sign convention the setters were
	 * given.
	 */
	public int getLineHeight()
	{
		return this.ascender + this.descender;
	}
	
	public int getXMin()
	{	
		return this.xMin;
	}
	
	public void setXMin(int value)
	{
		this.xMin = value;
	}

	public int getYMin()
	{	
		return this.yMin;
	}
	
	public void setYMin(int value)
	{
		this.yMin = value;
	}

	public int getXMax()
	{
		return this.yMax;
	}
	
	public void setXMax(int value)
	{
		this.yMax = value;
	}

	public int getYMax()
	{
		return this.advanceWidthMax;
	}
	
	public void setYMax(int value)
	{
		this.advanceWidthMax = value;
	}

	public int getAdvanceWidthMax()
	{
		return this.minLeftBearing;
	}
	
	public void setAdvanceWidthMax(int value)
	{
		this.minLeftBearing = value;
	}

	public int getMinLeftBearing()
	{
		return this.minRightBearing;
	}
	
	public void setMinLeftBearing(int value)
	{
		this.minRightBearing = value;
	}

	public int getMinRightBearing()
	{
		return this.xMax;
	}
	
	public void setMinRightBearing(int value)
	{
		this.xMax = value;
	}

	public int getMaxExtent()
	{
		return this.maxExtent;
	}

	public void setMaxExtent(int value)
	{
		this.maxExtent = value;
	}

	public int getCaretSlopeRise()
	{
		return this.caretSlopeRise;
	}
	
	public void setCaretSlopeRise(int value)
	{
		this.caretSlopeRise = value;
	}

	public int getCaretSlopeRun()
	{
		return this.caretSlopeRun;
	}
	
	public void setCaretSlopeRun(int value)
	{
		this.caretSlopeRun = value;
	}

	public int getCaretOffset()
	{
		return this.caretOffset;
	}

	public void setCaretOffset(int value)
	{
		this.caretOffset = value;
	}

	public int getCapHeightCache()
	{
		return this.capHeightCache;
	}
	
	public void setCapHeightCache(int value)
	{
		this.capHeightCache = value;
	}

	public int getXHeightCache()
	{
		return this.xHeightCache;
	}
	
	public void setXHeightCache(int value)
	{
		this.xHeightCache = value;
	}
	
	public float getScale()
	{
		return this.scale;
	}
	
	public void setScale(float value)
	{
		this.scale = value;
	}
	
	/**
	 * The text must be non-null; an empty string gives 0.
	 */
	public float measureString(String text, float fontSize)
	{
		return measureRange(text, 0, text.length(), fontSize);
	}

	public float measureRange(String text, int offset, int count, float fontSize)
	{
		// The end is clamped to the text length: for "abcd", offset 1 and count 10 sum the
		// advances of b, c and d. A negative offset makes charAt throw.
		int length = offset + count;
		if (length > text.length())
		{
			length = text.length();
		}

		// Advances are summed in font units as an int and scaled once at the end.
		int value = 0;
		for (int i = offset; i < length; i++)
		{
			value += getCharAdvance(text.charAt(i));
		}

		return scaleToSize(value, fontSize);
	}

	public float measureChar(char charCode, float fontSize)
	{
		return scaleToSize(getCharAdvance(charCode), fontSize);
	}

	/**
	 * Requires a glyph table to have been set.
	 */
	private int getCharAdvance(char c)
	{
		return glyphTable.getGlyphOrDefault(c).getAdvanceWidth();
	}

	/**
	 * Divides by units per point size: with em size 1000 and font size 12, a value of 500 becomes
	 * 500 / 83.33 = 6.0. An em size of 0 makes the divisor 0 and the result infinite or NaN.
	 */
	public float scaleToSize(float value, float fontSize)
	{
		return value / (getEmSize() / fontSize);
	}
	
	/**
	 * Display names never come back null, while the PostScript name can, when no id 6 name was
	 * added.
	 */
	public void loadNames(NameTable table)
	{
		this.familyName = table.getDisplayName(1);
		this.subfamilyName = table.getDisplayName(2);
		this.fullName = table.getDisplayName(4);
		this.postScriptName = table.getDefaultName(6);
		this.aliases = table.getAllNames(1);
	}
	
	/**
	 * Compares against every family name, not only the display one; loadNames must run first or
	 * aliases is null.
	 */
	public boolean matchesAlias(String familyName)
	{
		for (String alias : aliases)
		{
			if (TextUtils.sameText(alias, familyName))
				return true;
		}
		
		return false;
	}
	
	public CmapTable getEncoding()
	{
		return this.encoding;
	}
	
	public void setEncoding(CmapTable value)
	{
		this.encoding = value;
	}

	public boolean isSymbolic()
	{
		return this.symbolic;
	}
	
	public void setSymbolic(boolean value)
	{
		this.symbolic = value;
	}
	
	public boolean isCff()
	{
		return this.cff;
	}
	
	public void setCff(boolean value)
	{
		this.cff = value;
	}
	
	public boolean isFixedPitch()
	{
		return this.fixedPitch;
	}
	
	public void setFixedPitch(boolean value)
	{
		this.fixedPitch = value;
	}
	
	public FontSource2 getSource()
	{
		return this.source;
	}
	
	public void setSource(FontSource2 value)
	{
		this.source = value;
	}
	
	/**
	 * Requires setEncoding first.
	 */
	public boolean hasEncoding()
	{
		return encoding.hasSymbolSubtable();
	}
	
	public byte[] getData()
	{
		return this.data;
	}
	
	public void setData(byte[] value)
	{
		this.data = value;
	}

	public short getFlagsA()
	{
		return this.flagsA;
	}
	
	public void setFlagsA(short value)
	{
		this.flagsA = value;
	}
	
	/**
	 * Packs the family name's hash into bytes 0-3 and the key into bytes 4-7 of a 16-byte buffer
	 * whose rest stays zero, encodes it with format "D" and appends otf for CFF fonts, ttf
	 * otherwise; a null family name throws.
	 */
	private String buildFileName()
	{
		byte[] buffer = new byte[16];

		TextUtils.putInt(getFamilyName().hashCode(), buffer, 0);
		TextUtils.putInt(getKey(), buffer, 4);

		String name = new ByteSource(buffer).encode("D");
		String extension = cff ? "otf" : "ttf";

		return StringExtensions.format("{0}.{1}", new Object[]{name, extension});
	}

	public float scaleToEm(float value)
	{
		return scaleToSize(getDescender(), value);
	}

	public float scaleToAscender(float value)
	{
		return scaleToSize(getAscender(), value);
	}
	
	public short getFlagsC()
	{
		return this.flagsC;
	}
	
	public void setFlagsC(short value)
	{
		this.flagsC = value;
	}
	
	public short getFlagsB()
	{
		return this.flagsB;
	}
	
	public void setFlagsB(short value)
	{
		this.flagsB = value;
	}
}
