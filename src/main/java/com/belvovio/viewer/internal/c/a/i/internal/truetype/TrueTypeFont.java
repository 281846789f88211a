/*
 * Font program of type TTF, built with no data stream, that holds an info entry for its name and
 * bounds plus glyph entries in two maps. addGlyph puts every glyph into glyphsById under its glyph
 * id and also puts IndexedGlyph instances into indexedGlyphs under their glyph index. getFamily
 * and getFamilyName read the name from the info entry, so setInfo must be called before them or
 * they fail with a NullPointerException. The nested entry classes only carry values; FontFileEntry
 * adds raw font file bytes, which TrueTypeGlyphSource reads.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class TrueTypeFont extends FontProgram {

    /**
     * Receives each glyph passed to addGlyph, stored with set_Item under getGlyphId.
     */
    private Dictionary2<Integer, GlyphEntry> glyphsById = new Dictionary2<Integer, GlyphEntry>();
    /**
     * Holds only IndexedGlyph objects, keyed by glyph index rather than glyph id; the same object
     * is also in glyphsById.
     */
    private Dictionary2<Integer, GlyphEntry> indexedGlyphs = new Dictionary2<Integer, GlyphEntry>();
    /**
     * Null until setInfo is called.
     */
    private FontEntry info;

    public TrueTypeFont() {
        // The type is fixed to TTF and no stream is passed, so the glyph data comes only from the
        // entries added later.
        super(FontType.TTF, (DataStream) null);
    }

    @Override
    public String getFamily() {
        return getInfo().getName();
    }

    @Override
    public LanguageMap getFamilyName() {
        // Builds a new LanguageMap from the family name on each call.
        return new LanguageMap(getFamily());
    }

    /**
     * @return the entry describing the font
     */
    FontEntry getInfo() {
        // Package-private access; TrueTypeGlyphSource casts the result to FontFileEntry.
        return info;
    }

    public void setInfo(FontEntry info) {
        this.info = info;
    }

    /**
     * @return glyphs keyed by glyph id
     */
    Dictionary2<Integer, GlyphEntry> getGlyphsById() {
        return glyphsById;
    }

    /**
     * @return indexed glyphs keyed by glyph index
     */
    Dictionary2<Integer, GlyphEntry> getIndexedGlyphs() {
        return indexedGlyphs;
    }

    /**
     * Example: an IndexedGlyph with id 5 and index 12 goes into glyphsById under 5 and into
     * indexedGlyphs under 12, while any other GlyphEntry goes only into glyphsById.
     */
    public void addGlyph(GlyphEntry glyph) {
        glyphsById.set_Item(glyph.getGlyphId(), glyph);
        if (glyph instanceof IndexedGlyph) {
            indexedGlyphs.set_Item(((IndexedGlyph) glyph).getGlyphIndex(), glyph);
        }
    }

    /**
     * Base for info entries: a name plus a bounding box given as four floats.
     */
    static abstract class FontEntry {

        private String name;
        private float xMin;
        private float yMin;
        private float xMax;
        private float yMax;

        public FontEntry(String name, float xMin, float yMin, float xMax, float yMax) {
            // Arguments are assigned in a different order than they are passed, but each goes to
            // its own field.
            this.name = name;
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMax = yMax;
            this.yMin = yMin;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getXMin() {
            return xMin;
        }

        public void setXMin(float xMin) {
            this.xMin = xMin;
        }

        public float getYMin() {
            return yMin;
        }

        public void setYMin(float yMin) {
            this.yMin = yMin;
        }

        public float getXMax() {
            return xMax;
        }

        public void setXMax(float xMax) {
            this.xMax = xMax;
        }

        public float getYMax() {
            return yMax;
        }

        public void setYMax(float yMax) {
            this.yMax = yMax;
        }
    }

    /**
     * Font entry holding the font file data
     */
    public static class FontFileEntry extends FontEntry {

        /**
         * The flag is stored as given; nothing here reads it when the data is used.
         */
        private boolean embedded;
        /**
         * Kept by reference, so TrueTypeGlyphSource wraps these same bytes as its default glyph
         * table.
         */
        private byte[] fontFileData;

        public FontFileEntry(boolean embedded, String name, float xMin, float yMin, float xMax, float yMax, byte[] fontData) {
            super(name, xMin, yMin, xMax, yMax);
            this.embedded = embedded;
            this.fontFileData = fontData;
        }

        byte[] getFontFileData() {
            return fontFileData;
        }

        void setFontFileData(byte[] value) {
            fontFileData = value;
        }

        public boolean isEmbedded() {
            return embedded;
        }

        public void setEmbedded(boolean embedded) {
            this.embedded = embedded;
        }
    }

    /**
     * Info entry that adds flags and weight to the name and bounds.
     */
    public static class NameRecord extends FontEntry {

        private int flags;
        private int weight;

        public NameRecord(String name, float xMin, float yMin, float xMax, float yMax, short flags, short weight) {
            super(name, xMin, yMin, xMax, yMax);
            // The short arguments widen to int with sign extension, so (short) -1 is stored as -1
            // rather than 65535.
            this.flags = flags;
            this.weight = weight;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Stores raw glyph data together with the glyph id
     */
    abstract static class GlyphEntry {

        /**
         * Identity used as the key in glyphsById; it is separate from the glyph index that
         * IndexedGlyph adds.
         */
        private int glyphId;
        private byte[] data;

        public GlyphEntry(int glyphId, byte[] bytes) {
            // The byte array is kept by reference, not copied.
            this.data = bytes;
            this.glyphId = glyphId;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] value) {
            this.data = value;
        }

        public int getGlyphId() {
            return glyphId;
        }

        public void setGlyphId(int value) {
            this.glyphId = value;
        }
    }

    /**
     * Glyph entry that also carries a glyph index
     */
    public static class IndexedGlyph extends GlyphEntry {

        /**
         * Key for indexedGlyphs and for per-glyph lookups in TrueTypeGlyphSource.
         */
        private int glyphIndex;
        /**
         * Held as a short, so widths above 32767 cannot be represented.
         */
        private short advanceWidth;

        public IndexedGlyph(int glyphId, int glyphIndex, byte[] data, short width) {
            super(glyphId, data);
            this.glyphIndex = glyphIndex;
            this.advanceWidth = width;
        }

        public int getGlyphIndex() {
            return glyphIndex;
        }

        public void setGlyphIndex(int value) {
            glyphIndex = value;
        }

        public short getAdvanceWidth() {
            return advanceWidth;
        }

        public void setAdvanceWidth(short value) {
            advanceWidth = value;
        }
    }

    /**
     * A GlyphEntry subtype that adds seven short metrics to the id and data; it is not an
     * IndexedGlyph, so addGlyph stores it only in glyphsById.
     */
    public static class HorizontalHeader extends GlyphEntry {

        private short ascender;
        private short descender;
        private short lineGap;
        private short advanceWidthMax;
        private short minLeftSideBearing;
        private short minRightSideBearing;
        private short xMaxExtent;

        public HorizontalHeader(int glyphId,
                                short ascender,
                                short descender,
                                short lineGap,
                                short advanceWidthMax,
                                short minLeftSideBearing,
                                short minRightSideBearing,
                                short xMaxExtent,
                                byte[] data) {

            // Here the data comes last among the arguments, while the superclass takes it second,
            // after the id.
            super(glyphId, data);
            this.ascender = ascender;
            this.descender = descender;
            this.lineGap = lineGap;
            this.advanceWidthMax = advanceWidthMax;
            this.minLeftSideBearing = minLeftSideBearing;
            this.minRightSideBearing = minRightSideBearing;
            this.xMaxExtent = xMaxExtent;
        }

        /**
         * Gets the object's ascender
         */
        public short getAscender() {
            return ascender;
        }

        public void setAscender(short value) {
            ascender = value;
        }

        /**
         * Gets the objects descender
         */
        public short getDescender() {
            return descender;
        }

        public void setDescender(short value) {
            descender = value;
        }

        /**
         * Gets the object's line gap
         */
        public short getLineGap() {
            return lineGap;
        }

        public void setLineGap(short value) {
            lineGap = value;
        }

        /**
         * Gets the object's advance width max value
         */
        public short getAdvanceWidthMax() {
            return advanceWidthMax;
        }

        public void setAdvanceWidthMax(short value) {
            advanceWidthMax = value;
        }

        /**
         * Gets the object's minimum left side bearing
         */
        public short getMinLeftSideBearing() {
            return minLeftSideBearing;
        }

        public void setMinLeftSideBearing(short value) {
            minLeftSideBearing = value;
        }

        /**
         * Gets the object's minimum right side bearing
         */
        public short getMinRightSideBearing() {
            return minRightSideBearing;
        }

        public void setMinRightSideBearing(short value) {
            minRightSideBearing = value;
        }

        /**
         * Gets the object's X max extension
         */
        public short getXMaxExtent() {
            return xMaxExtent;
        }

        public void setXMaxExtent(short value) {
            xMaxExtent = value;
        }
    }
}
