/*
 * Maps glyph identifiers to font-wide glyph indices for a named table whose body comes in one of
 * two formats. A constructor stores the name, which also creates an empty map sorted by
 * GlyphIdComparator and resets ignoreErrors to false. read seeks to the table offset, reads a
 * 16-bit format number and passes the reader on to the format 1 or format 2 reader installed
 * beforehand, if there is one. Those readers fill the map through addGlyphIndex, and lookups go
 * through getGlyphIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.a.collections.SortedItemMap;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.KeyNotFoundException2;

import java.util.Comparator;

public abstract class AbstractGlyphTable extends TableBase2 {
    /**
     * Keys are ordered by their GlyphId index. The comparator throws ArgumentException2 when
     * either key is not a GlyphId.
     */
    protected SortedItemMap<FontObject, Integer> glyphIndexMap;
    protected int format;
    /**
     * When true, addGlyphIndex swallows any ArgumentException2 raised while adding, so that entry
     * is left out of the map instead of failing the read.
     */
    private boolean ignoreErrors;
    protected String name;

    private Format1Reader format1Reader;
    private Format2Reader format2Reader;


    public AbstractGlyphTable(long offset, long length, String name) {
        super(offset, length);
        setName(name);
    }

    public AbstractGlyphTable(long offset, String name) {
        super(offset);
        setName(name);
    }


    public final boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public final void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }


    /**
     * Called only from the constructors. Each call replaces the map, because the comparator
     * captures the name for its error message.
     */
    private void setName(String value) {
        name = value;
        glyphIndexMap = new SortedItemMap<FontObject, Integer>(new GlyphIdComparator(name));
        setIgnoreErrors(false);
    }

    /**
     * @param glyph glyph name or index
     * @param index glyph index
     */
    protected final void addGlyphIndex(FontObject glyph, int index) {
        // An ArgumentException2 from addItem or from the comparator becomes a
        // DuplicateGlyphException carrying the glyph and the table name, unless ignoreErrors is
        // set.
        try {
            glyphIndexMap.addItem(glyph, index);
        } catch (ArgumentException2 exc) {
            if (!isIgnoreErrors()) {
                throw new DuplicateGlyphException(glyph, name, exc);
            }
        }
    }

    /**
     * Maps glyph id or Name to font-wide glyph index.
     *
     * @param glyph glyph name or index
     * @return font-wide glyph index, or -1 if the glyph is not found
     */
    protected final int getGlyphIndex(FontObject glyph) {
        try {
            // Only KeyNotFoundException2 is turned into -1. A key that is not a GlyphId still
            // throws ArgumentException2 from the comparator.
            return glyphIndexMap.get_Item(glyph);

        } catch (KeyNotFoundException2 exc) {
            return -1;
        }
    }

    @Override
    public void read(FontStreamReader reader)
    {
        reader.seek(offset);
        // The mask keeps the value in 0..65535. For example, the bytes 00 02 select format 2.
        format = reader.readUnsignedShort() & 0xFFFF; // 16 bit
        if (format == 1)
        {
            // With no reader installed for the format, read consumes only the format field and the
            // map stays empty.
            if (getFormat1Reader() != null)
            {
                getFormat1Reader().read(reader);
            }
        }
        else if (format == 2)
        {
            if (getFormat2Reader() != null)
            {
                getFormat2Reader().read(reader);
            }
        }
        else
        {
            // Any other format number is only logged, not thrown, so the table is left unfilled.
            Diagnostics.logFormatted("Incorrect format number({0}) for table of type {1}", format, name);
        }
    }

    public final Format1Reader getFormat1Reader() {
        return format1Reader;
    }

    public final void setFormat1Reader(Format1Reader value) {
        format1Reader = value;
    }

    public final Format2Reader getFormat2Reader() {
        return format2Reader;
    }

    public final void setFormat2Reader(Format2Reader value) {
        format2Reader = value;
    }

    /**
     * Raw Comparator so it can back SortedItemMap. It orders keys by GlyphId.getIndex.
     */
    protected static class GlyphIdComparator implements Comparator {
        private String tableName;

        public GlyphIdComparator(String name) {
            tableName = name;
        }

        public final int compareGlyphs(FontObject glyph1, FontObject glyph2) {
            GlyphId g1 = TypeUtil.cast(glyph1, GlyphId.class);
            GlyphId g2 = TypeUtil.cast(glyph2, GlyphId.class);
            if (g1 == null || g2 == null) {
                throw new ArgumentException2(StringUtil.format("Incorrect GlyphID instance in {0} list!", tableName));
            }

            return IntUtils.compareInts(g1.getIndex(), g2.getIndex());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareGlyphs((FontObject) o1, (FontObject) o2);
        }
    }


    public static abstract class Format1Reader extends Delegate {
        public abstract void read(FontStreamReader reader);
    }

    public static abstract class Format2Reader extends Delegate {
        public abstract void read(FontStreamReader reader);
    }
}
