package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.engine.base.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * One font face: its names, metrics and tables, plus helpers that convert font units to sizes by
 * dividing by unitsPerEm.
 */
public class FontFace
{
	/**
	 * Getter of the field <code>charMap</code>.
	 * @return  the charMap.
	 */
	public final GlyphIndexMap getCharMap()
    {
        // The map is created on first use. This getter has no lock of its own; the measuring
        // methods here call it inside synchronized(this).
        if (charMap == null)
        {
            charMap = new GlyphIndexMap(this, false);
        }
        return charMap;
    }

    private GlyphIndexMap charMap;

    /**
     * Name of font family (Family)
     */
    private String familyName;

    public String getFamilyName()
    {
        return familyName;
    }

    /**
     * Name of font subfamily (Style)
     */
    private String subfamilyName;

    public String getSubfamilyName()
    {
        return subfamilyName;
    }

    /**
     * Name of full name (FamilyName + SubfamilyName)
     */
    private String fullName;

    public String getFullName()
    {
        return fullName;
    }

    /**
     * Name of postScript name
     */
    private String postScriptName;

    public String getPostScriptName()
    {
        return postScriptName;
    }

    /**
     * Get file name
     */
    public String getFileName()
    {
        // Returns null when there is no source. A NamedFontSource supplies its own name; any other
        // source gets a name built from the family-name hash and the checksum.
        return (source == null) ? (null) : (TypeHelper.isInstanceOf(source, NamedFontSource.class)) ? (((NamedFontSource) source).getFontName()) : (buildFileName());
    }

    /**
     * Getter of the field <code>horizontalMetrics</code>.
     * @return  the horizontalMetrics.
     */
    /**
     * Setter of the field <code>horizontalMetrics</code>.
     * @param  the horizontalMetrics.
     */
    private GlyphTable horizontalMetrics;

    public GlyphTable getHorizontalMetrics()
    {
        return horizontalMetrics;
    }

    public void setHorizontalMetrics(GlyphTable value)
    {
        horizontalMetrics = value;
    }

    /**
     * Getter of the field <code>checksum</code>.
     * @return  the checksum.
     */
    /**
     * Setter of the field <code>checksum</code>.
     * @param  the checksum.
     */
    private int checksum;

    public int getChecksum()
    {
        return checksum;
    }

    public void setChecksum(int value)
    {
        checksum = value;
    }

    /**
     * Getter of the field <code>unitsPerEm</code>.
     * @return  the unitsPerEm.
     */
    /**
     * Setter of the field <code>unitsPerEm</code>.
     * @param  the unitsPerEm.
     */
    private int unitsPerEm;

    public int getUnitsPerEm()
    {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int value)
    {
        unitsPerEm = value;
    }

    /**
     * Getter of the field <code>ascent</code>.
     * @return  the ascent.
     */
    /**
     * Setter of the field <code>ascent</code>.
     * @param  the ascent.
     */
    private int ascent;

    public int getAscent()
    {
        return ascent;
    }

    public void setAscent(int value)
    {
        ascent = value;
    }

    /**
     * Getter of the field <code>descent</code>.
     * @return  the descent.
     */
    /**
     * Setter of the field <code>descent</code>.
     * @param  the descent.
     */
    private int descent;

    public int getDescent()
    {
        return descent;
    }

    public void setDescent(int value)
    {
        descent = value;
    }

    /**
     * Getter of the field <code>lineGap</code>.
     * @return  the lineGap.
     */
    /**
     * Setter of the field <code>lineGap</code>.
     * @param  the lineGap.
     */
    private int lineGap;

    public int getLineGap()
    {
        return lineGap;
    }

    public void setLineGap(int value)
    {
        lineGap = value;
    }

    /**
     * Setter of the field <code>xMin</code>.
     * @param  the xMin.
     */
    private int xMin;
    public void setXMin(int value)
    {
        xMin = value;
    }

    /**
     * Setter of the field <code>yMin</code>.
     * @param  the yMin.
     */
    private int yMin;
    public void setYMin(int value)
    {
        yMin = value;
    }

    /**
     * Setter of the field <code>xMax</code>.
     * @param  the xMax.
     */
    private int xMax;
    public void setXMax(int value)
    {
        xMax = value;
    }

    /**
     * Setter of the field <code>yMax</code>.
     * @param  the yMax.
     */
    private int yMax;
    public void setYMax(int value)
    {
        yMax = value;
    }

    /**
     * Setter of the field <code>advanceWidthMax</code>.
     * @param  the advanceWidthMax.
     */
    private int advanceWidthMax;
    public void setAdvanceWidthMax(int value)
    {
        advanceWidthMax = value;
    }

    /**
     * Setter of the field <code>advanceHeightMax</code>.
     * @param  the advanceHeigthMax.
     */
    private int advanceHeightMax;
    public void setAdvanceHeightMax(int value)
    {
        advanceHeightMax = value;
    }

    /**
     * Getter of the field <code>width</code>.
     * @return  the width.
     */
    /**
     * Setter of the field <code>width</code>.
     * @param  the width.
     */
    private int width;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    /**
     * Getter of the field <code>height</code>.
     * @return  the height.
     */
    /**
     * Setter of the field <code>height</code>.
     * @param  the height.
     */
    private int height;

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    /**
     * Getter of the field <code>depth</code>.
     * @return  the depth.
     */
    /**
     * Setter of the field <code>depth</code>.
     * @param  the depth.
     */
    private int depth;

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    /**
     * Getter of the field <code>style</code>.
     * @return  the style.
     */
    /**
     * Setter of the field <code>style</code>.
     * @param  the style.
     */
    private int style;

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int value)
    {
        style = value;
    }

    /**
     * Getter of the field <code>leading</code>.
     * @return  the leading.
     */
    /**
     * Setter of the field <code>leading</code>.
     * @param  the leading.
     */
    private int leading;

    public int getLeading()
    {
        return leading;
    }

    public void setLeading(int value)
    {
        leading = value;
    }

    /**
     * Getter of the field <code>underlinePosition</code>.
     * @return  the underlinePosition.
     */
    /**
     * Setter of the field <code>underlinePosition</code>.
     * @param  the underlinePosition.
     */
    private int underlinePosition;

    public int getUnderlinePosition()
    {
        return underlinePosition;
    }

    public void setUnderlinePosition(int value)
    {
        underlinePosition = value;
    }

    /**
     * Getter of the field <code>spacing</code>.
     * @return  the spacing.
     */
    /**
     * Setter of the field <code>spacing</code>.
     * @param  the spacing.
     */
    private float spacing;

    public float getSpacing()
    {
        return spacing;
    }

    public void setSpacing(float value)
    {
        spacing = value;
    }

    /**
     * Gets the string width in pixels.
     *
     * @param str      The string.
     * @param fontSize The font size.
     * @return  the width in pixels.
     */
    public float measureString(String str, float fontSize)
    {
        // Measures the whole string. A null str throws from str.length().
        return measureSubstring(str, 0, str.length(), fontSize);
    }

    /**
     * Measures the string width; the last character counts with the larger
     * of its glyph extent and its advance width.
     *
     * @param str      The string.
     * @param fontSize The font size.
     * @return  the string width.
     */
    public final double getStringWidth(String str, double fontSize)
    {
        GlyphIndexMap charMap;
        AttributeMap glyphMap;
        int width;
        int i;
        // Every character is looked up first, so the glyph map taken next covers them all. Both
        // steps happen under the lock, and the loop below works on the local references without
        // it.
        synchronized (this)
        {
            charMap = this.getCharMap();
            for (int j = 0; j < str.length(); j++)
            {
                charMap.getGlyphIndex(str.charAt(j));
            }
            glyphMap = charMap.takeNewGlyphMap();
            width = 0;
            i = 0;
        }

        for (; i < str.length(); i++)
        {
            GlyphEntry gl = this.horizontalMetrics.getGlyph(str.charAt(i));
            // Only the last character uses the glyph data. If its glyph index is negative, it adds
            // nothing.
            if (i == str.length() - 1)
            {
                int glyphIndx = charMap.getGlyphIndex(str.charAt(i));
                if (glyphIndx >= 0)
                {
                    width += MathOps.max(((GlyphPathBuilder) glyphMap.get(Integer.valueOf(glyphIndx))).getXMax(), gl.getFlags());
                }
            }
            else
            {
                width += gl.getFlags();
            }
        }

        // Computed in double. Example: 1024 units at fontSize 12 with unitsPerEm 2048 gives 6.0. A
        // unitsPerEm of 0 yields Infinity or NaN rather than an exception.
        return width * fontSize / this.getUnitsPerEm();
    }

    /**
     * Measures the substring width in pixels.
     *
     * @param str      The string.
     * @param index    The index.
     * @param count    The count.
     * @param fontSize Size of the font.
     * @return  the width in pixels.
     */
    public float measureSubstring(String str, int index, int count, float fontSize)
    {
        // A count that runs past the end is clipped to the string length.
        int endPosition = index + count;
        if (endPosition > str.length())
        {
            endPosition = str.length();
        }

        int width = 0;
        for (int i = index; i < endPosition; i++)
        {
            width += this.getAdvance(str.charAt(i));
        }

        // Example: 1500 units at fontSize 10 with unitsPerEm 1000 gives 15.0.
        return this.scaleToEm(width, fontSize);
    }

    /**
     * Measures the character width in pixels.
     *
     * @param charValue The character.
     * @param fontSize  Size of the font.
     * @return  the width in pixels.
     */
    public float measureChar(char charValue, float fontSize)
    {
        return this.scaleToEm(this.getAdvance(charValue), fontSize);
    }

    /**
     * Gets the char advance width.
     *
     * @param charValue The character.
     * @return  the char advance width.
     */
    private int getAdvance(char charValue)
    {
        GlyphEntry gl = this.getHorizontalMetrics().getGlyph(charValue);
        return gl.getFlags();
    }

    /**
     * Get maximum of Y for a string.
     * @param str The string.
     * @return  the maximum Y of the string's glyphs, or -1 if none is found.
     */
    public final short getMaxValue(String str)
    {
        // Stays -1 for an empty string, or when no glyph is found with a yMax above -1. Each yMax
        // is narrowed to short.
        short result = -1;
        GlyphIndexMap charMap;
        AttributeMap glyphMap;
        // Same lock pattern as getStringWidth: look up every character, then take the glyph map,
        // then read it without the lock.
        synchronized (this)
        {
            charMap = this.getCharMap();
            for (int i = 0; i < str.length(); i++)
            {
                charMap.getGlyphIndex(str.charAt(i));
            }
            glyphMap = charMap.takeNewGlyphMap();
        }

        for (int i = 0; i < str.length() - 0; i++)
        {

            int glyphIndx = charMap.getGlyphIndex(str.charAt(i));
            if (glyphIndx >= 0)
            {
                GlyphPathBuilder gl = (GlyphPathBuilder) glyphMap.get(Integer.valueOf(glyphIndx));
                if (null != gl && gl.getYMax() > result)
                {
                    result = (short) gl.getYMax();
                }
            }
        }
        return result;
    }

    /**
     * Get the xMin, xMax for a character.
     * @param charValue The character.
     * @param xmin Receives the minimum X.
     * @param xmax Receives the maximum X.
     * @return  <c>true</c> if the glyph was found.
     */
    public final boolean getGlyphMetrics(char charValue, short[] xmin, short[] xmax)
    {
        // xmin and xmax are one-element output arrays; only index 0 is written. A negative index
        // sets both to 0. A missing glyph leaves both untouched, and false is returned in either
        // case.
        boolean result = true;
        GlyphIndexMap charMap;
        AttributeMap glyphMap;
        int glyphIndx = 0;
        synchronized (this)
        {
            charMap = this.getCharMap();
            glyphIndx = charMap.getGlyphIndex(charValue);
            glyphMap = charMap.takeNewGlyphMap();
        }

        glyphIndx = charMap.getGlyphIndex(charValue);
        if (glyphIndx < 0)
        {
            xmin[0] = 0;
            xmax[0] = 0;
            result = false;
        }
        else
        {
            GlyphPathBuilder gl = (GlyphPathBuilder) glyphMap.get(Integer.valueOf(glyphIndx));
            if (null == gl)
            {
                result = false;
            }
            else
            {
                xmin[0] = (short) gl.getXMin();
                xmax[0] = (short) gl.getXMax();
            }
        }

        return result;
    }

    /**
     * Scales the widths in font unit to the width in pixels.
     *
     * @param width    The width in font units.
     * @param fontSize Size of the font.
     * @return  the width in pixels.
     */
    public float scaleToEm(float width, float fontSize)
    {
        // Equivalent to width * fontSize / unitsPerEm in float arithmetic. Example: 500 units at
        // fontSize 10 with unitsPerEm 1000 gives 5.0.
        return width / (unitsPerEm / fontSize);
    }

    /**
     * Reads the name table and assigns the font names.
     *
     * @param nameTable Name table.
     */
    public void readNameTable(NameTable nameTable)
    {
        // Name IDs 1, 2 and 4 (family, subfamily, full name) go through getRequiredName; the
        // PostScript name (ID 6) goes through getName.
        familyName = nameTable.getRequiredName(1);
        subfamilyName = nameTable.getRequiredName(2);
        fullName = nameTable.getRequiredName(4);
        postScriptName = nameTable.getName(6);

        // Every ID 1 entry becomes an alias. hasAlias iterates this array, so readNameTable must
        // run before hasAlias is called.
        aliases = nameTable.getNames(1);
    }

    /**
     * Array of aliases of font family name.
     */
    private String[] aliases;

    /**
     * Determines whether font is alias of font family name.
     *
     * @param familyName Font family name.
     * @return  <c>true</c> if familyName is alias of font family name; otherwise, <c>false</c>.
     */
    public boolean hasAlias(String familyName)
    {
        for (String alias : aliases)
        {
            if (StreamUtils.stringEquals(alias, familyName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines wheater font has outlines.
     *
     * @return  <c>true</c> if font has outlines.
     */
    final boolean hasOutlines()
    {
        // Re-reads the table directory from the source on every call. Exceptions from
        // readTableDirectory are not caught.
        CmapBuilder reader = new CmapBuilder(this.getSource());
        reader.readTableDirectory(this.fullName);

        try
        {
            // Returns true only when both glyf and loca are found. An InvalidOperationException2
            // from either lookup counts as having no outlines.
            reader.findTable("glyf", this.fullName);
            reader.findTable("loca", this.fullName);
            return true;
        }
        catch (InvalidOperationException2 e)
        {
            return false;
        }
    }

    private CmapTable headTable;

    CmapTable getHeadTable()
    {
        return this.headTable;
    }

    void setHeadTable(CmapTable value)
    {
        this.headTable = value;
    }

    private boolean hinted;

    /**
     * Setter of the field <code>hinted</code>.
     * @param  the hinted value.
     */
    void setHinted(boolean value)
    {
        this.hinted = value;
    }

    /**
     * Getter of the field <code>cff</code>.
     * @return  the cff.
     */
    /**
     * Setter of the field <code>cff</code>.
     * @param  the cff.
     */
    private boolean cff;

    public boolean isCff()
    {
        return this.cff;
    }

    void setCff(boolean value)
    {
        this.cff = value;
    }

    /**
     * Getter of the field <code>bold</code>.
     * @return  the bold.
     */
    /**
     * Setter of the field <code>bold</code>.
     * @param  the bold.
     */
    private boolean bold;

    public boolean isBold()
    {
        return this.bold;
    }

    void setBold(boolean value)
    {
        bold = value;
    }

    /**
     * Getter of the field <code>source</code>.
     * @return  the source.
     */
    /**
     * Setter of the field <code>source</code>.
     * @param  the source.
     */
    private FontFile source;

    public FontFile getSource()
    {
        return source;
    }

    public void setSource(FontFile value)
    {
        source = value;
    }

    /**
     * Determines the index-to-location format of this font.
     *
     * @return  the format flag of the font's table.
     */

    public boolean isLongIndexToLoc()
    {
        // setHeadTable must have been called first; a null headTable throws here.
        return this.headTable.isLongIndexFormat();
    }

    /**
     * Setter of the field <code>tableData</code>.
     * @param  the tableData.
     */
    private byte[] tableData;

    public void setTableData(byte[] value)
    {
        tableData = value;
    }

    private short weight;

    /**
     * Setter of the field <code>weight</code>.
     * @param  the weight to a short value.
     */
    public void setWeight(short value)
    {
        this.weight = value;
    }

    /**
     * Builds the name of the file.
     *
     * @return  File name
     */
    private String buildFileName()
    {
        // Bytes 0–3 hold the family-name hash and bytes 4–7 the checksum, both little-endian; the
        // remaining eight stay zero. familyName must be set.
        byte[] bytes = new byte[16];
        StreamUtils.writeInt32LittleEndian(familyName.hashCode(), bytes, 0);
        StreamUtils.writeInt32LittleEndian(checksum, bytes, 4);
        String text = new Disposables(bytes).format("D");

        // Faces flagged as CFF get "otf"; all others get "ttf".
        String extension = this.cff ? "otf" : "ttf";
        return Strings.format("{0}.{1}", new Object[]{text, extension});
    }

    private short panose = 0;

    /**
     * Setter of the field <code>panose</code>.
     * @param  the panose to a short value.
     */
    public void setPanose(short value)
    {
        this.panose = value;
    }

    private short fsType = 0;

    /**
     * Setter of the field <code>fsType</code>.
     * @param  the fsType to a short value.
     */
    public void setFsType(short value)
    {
        this.fsType = value;
    }
}
