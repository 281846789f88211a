/*
 * Exposes a Type 1 font program through the common font program interface, drawing names, glyph
 * counts and outlines from a FontState whose table directory lists glyph entries by index and by
 * name. The name getters read the state's encoding record and font name, while the public name
 * setters always throw, so names change only through the package-level setters. The name record,
 * post table, charstring provider and character map are each created on first request under a lock
 * of their own. Outlines are built by running a glyph entry's data through a GlyphBuilder on one
 * shared buffer, with a callback filling the returned DrawingObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class FontProgram4 extends FontProgram {
    private FontState state;
    private GlyphMapping glyphSource;
    private CharstringStateProvider glyphTable;
    private FontProgram2 source;
    private SegmentedBuffer glyphBuffer;
    /**
     * Width list exposed through getWidths; it starts empty and nothing in this class adds to it.
     */
    private GenericList<Double> widths;

    /**
     * Back getNameRecord and getPostTable; each is built from the style name on first read unless
     * a setter stored one earlier.
     */
    private FontDescriptor2 glyphMetrics;
    private FontDescriptor2 glyphBounds;

    /**
     * Each lock guards only the lazy creation of one field: stateLock the name record, flagsLock
     * the post table, cmapLock the character map, glyphTableLock the charstring provider.
     */
    private Object stateLock = new Object();
    private Object flagsLock = new Object();
    private Object cmapLock = new Object();
    private Object glyphTableLock = new Object();

    FontProgram4(FontProgram2 source) {
        state = new FontState();
        glyphBuffer = new SegmentedBuffer();
        this.source = source;
        widths = new GenericList<Double>();
    }

    FontState getState() {
        return state;
    }

    void setState(FontState value) {
        state = value;
    }

    GenericList<Double> getWidths() {
        return widths;
    }

    @Override
    public FontFormat getFontType() {
        return FontFormat.Type1;
    }

    @Override
    public String getFamilyName() {
        return getState().getEncoding().getFamilyName();
    }

    @Override
    public void setFamilyName(String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the encoding's family name, which getFamilyName then returns.
     */
    void setSubsetName(String value)
    {
        getState().getEncoding().setFamilyName(value);
    }

    @Override
    public String getStyleName() {
        return getState().getFontNameValue();
    }

    @Override
    public void setStyleName(String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the font name value that getStyleName returns.
     */
    void setStateName(String value)
    {
        getState().setFontNameValue(value);
    }

    @Override
    public FontDescriptor2 getNameRecord() {
        // The style name is captured when the record is created, so a later setStateName does not
        // change a record that already exists.
        if (glyphMetrics == null) {
            synchronized (stateLock) {
                if (glyphMetrics == null) {
                    glyphMetrics = new FontDescriptor2(getStyleName());
                }
            }
        }

        return glyphMetrics;
    }

    /**
     * For internal use.
     */
    @Override
    void setNameRecord(FontDescriptor2 value) {
        glyphMetrics = value;
    }

    @Override
    public FontDescriptor2 getPostTable() {
        if (glyphBounds == null) {
            synchronized (flagsLock) {
                if (glyphBounds == null) {
                    glyphBounds = new FontDescriptor2(getStyleName());
                }
            }
        }

        return glyphBounds;
    }

    /**
     * For internal use.
     */
    @Override
    void setPostTable(FontDescriptor2 value) {
        glyphBounds = value;
    }

    @Override
    public String getFontName() {
        return getState().getEncoding().getFullName();
    }

    @Override
    public void setFontName(String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the encoding's full name, which both getFontName and computeStyleFlags read.
     */
    void setFamilyName2(String value)
    {
        getState().getEncoding().setFullName(value);
    }

    @Override
    public int getStyleCount() {
        // Returns the style flag bits (1 regular, 2 bold, 4 italic, 6 bold italic), not a count of
        // styles.
        return computeStyleFlags();
    }

    @Override
    public int getGlyphCount() {
        // Unlike getCharCodes, there is no null check here, so a missing glyph array throws
        // NullPointerException.
        return getState().getTableDirectory().glyphs.length;
    }

    @Override
    public CharstringState getMetrics() {
        if (glyphTable == null) {
            synchronized (glyphTableLock) {
                if (glyphTable == null) {
                    glyphTable = new CharstringStateProvider(this);
                }
            }
        }

        return glyphTable;
    }

    @Override
    public IGlyphMapping getCharMap() {
        if (glyphSource == null) {
            synchronized (cmapLock) {
                if (glyphSource == null) {
                    glyphSource = new GlyphMapping(this);
                }
            }
        }

        return glyphSource;
    }

    public DrawingObject getGlyphByName(String index) {
        DrawingObject drawing = null;
        // A name missing from indexByName yields null instead of throwing.
        if (getState().getTableDirectory().indexByName.containsKey(index)) {
            drawing = getGlyphByIndex(getState().getTableDirectory().indexByName.get_Item(index).intValue());
        }
        return drawing;
    }

    public DrawingObject getGlyphByIndex(long index) {
        // The index is narrowed to int and used directly, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        GlyphEntry entry = getState().getTableDirectory().glyphs[(int)index];
        DrawingObject drawing = new DrawingObject();

        // The callback is given the builder, this font and the drawing, so the outline produced by
        // run accumulates into the returned drawing.
        GlyphBuilder builder = new GlyphBuilder(getState().getMetrics().getFontMatrix());
        builder.setCallback(new GlyphCallback(builder, this, drawing));

        // The shared buffer is held for the whole run, so concurrent calls cannot interleave.
        synchronized (glyphBuffer) {
            // The finally block pops the segment appended here even when run throws, leaving the
            // buffer as the next caller expects.
            try {
                glyphBuffer.append(entry.getData());
                builder.run(glyphBuffer);
            }
            finally {
                glyphBuffer.moveToPrevious();
            }
        }

        glyphContext.complete();

        return drawing;
    }

    @Override
    public DrawingObject getGlyph(Paint2 glyph) {
        // Names go through the name lookup and LongObject values through the index lookup; any
        // exception in either becomes null, and a Paint2 of neither type reaches the throw below.
        GlyphName name = TypeHelper.cast(glyph, GlyphName.class);
        try {
            if (name != null) {
                return getGlyphByName(name.getName());
            } else {
                LongObject number = TypeHelper.cast(glyph, LongObject.class);
                if (number != null) {
                    return getGlyphByIndex(number.getValue());
                }
            }
        } catch (Exception ignored) {
            return null;
        }

        throw new FontException("Integer Glyph ID is not supported for this font type.");
    }

    @Override
    public Paint2[] getCharCodes() {
        // Null when the directory or its glyph array is absent; otherwise one GlyphName per entry,
        // so an array position equals the glyph index.
        Paint2[] glyphs = null;

        if (getState().getTableDirectory() != null && getState().getTableDirectory().glyphs != null) {
            glyphs = new Paint2[getState().getTableDirectory().glyphs.length];
            int i = 0;
            for (GlyphEntry entry : getState().getTableDirectory().glyphs) {
                glyphs[i] = new GlyphName(entry.getName());
                i++;
            }
        }

        return glyphs;
    }

    @Override
    public IndexType getIndexType() {
        return IndexType.ASCIIStringName;
    }

    @Override
    public FontProgram2 getSource() {
        return source;
    }

    @Override
    SymbolFont createTableWriter() {
        // FallbackFace instances cannot be subset; every other instance gets a SubsetSymbolFont
        // over this font.
        if (this instanceof FallbackFace) {
            throw new UnsupportedFontException("Requested font type subsetting is not supported.");
        } else {
            return new SubsetSymbolFont(this);
        }
    }

    @Override
    public FontProgram getFontTypeFor(FontFormat format) {
        // Only conversion to TTF is accepted; it is resolved through the service locator's charset
        // resolver.
        if (format != FontFormat.TTF) {
            throw new UnsupportedFontException();
        }

        return FontServiceLocator.getInstance().getCharsetResolver().resolve(this).create();
    }

    /**
     * Derives style bits from the lower-cased full name and the italic angle; for example
     * "Times-BoldItalic" contains "bold" and "italic", giving 2 | 4 = 6, and "Helvetica" with
     * angle -12 gives 4.
     */
    private int computeStyleFlags(){
        int flags = 0;
        String style = getState().getEncoding().getFullName();
        double italicAngle = getState().getEncoding().getItalicAngle();

        if (style != null) {
            String normalizedStyle = StringHelper.toLower(style);

            if (StringHelper.indexOf(normalizedStyle, "bold") != -1) {
                // bold
                flags |= 2;
            }

            if (italicAngle != 0
                    || StringHelper.indexOf(normalizedStyle, "italic") != -1
                    || StringHelper.indexOf(normalizedStyle, "oblique") != -1) {

                // italic
                flags |= 4;
            }
        }

        // Neither bold nor italic matched, or there is no full name, so the font counts as
        // regular.
        if (flags == 0) {
            // regular
            flags = 1;
        }

        return flags;
    }
}
