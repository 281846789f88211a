/*
 * Collects the parts of one font program: a FontBoundsEntry holding its name and bounds (plus a
 * raw payload when it is a FontBinaryEntry), and glyph entries indexed two ways. addGlyph files
 * every entry by id and also files FontCharEntry values by character code. Package code such as
 * FontDictionaryReader reads those maps and the font info directly. setFontInfo has to be called
 * before getName or getDescriptor, because both dereference the stored info.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class FontProgram3 extends FontProgram2 {
    /**
     * Only addGlyph fills this map, and only with FontCharEntry values, which lets readers cast
     * entries taken from it.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontEntry> glyphsByCode = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontEntry>();
    /**
     * Holds every entry passed to addGlyph, of any subtype, keyed by its id.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontEntry> glyphsById = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontEntry>();
    private FontBoundsEntry fontInfo;

    public FontProgram3() {
        // The base is given the TTF format and no stream, because the glyph bytes live in the
        // entries added later.
        super(FontFormat.TTF, (FontStream)null);
    }

    @Override
    public String getName() {
        return this.getFontInfo().getName();
    }

    @Override
    public FontDescriptor2 getDescriptor() {
        // Builds a new descriptor on each call from the current name, so a later setName on the
        // font info is reflected.
        return new FontDescriptor2(this.getName());
    }

    public void setFontInfo(FontBoundsEntry fontInfo){
        this.fontInfo=fontInfo;
    }

    /**
     * Example: a FontCharEntry with id 7 and code 65 lands in both maps, while a FontHeaderRecord
     * with id 1 lands only in glyphsById. Keys are read at insertion time, so changing an entry's
     * id or code afterwards does not move it.
     */
    public void addGlyph(FontEntry entry) {
        this.glyphsById.set_Item(entry.getId(), entry);
        if (entry instanceof FontCharEntry) {
            this.glyphsByCode.set_Item(((FontCharEntry)entry).getCode(), entry);
        }
    }

    /*package*/ com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontEntry> getGlyphsByCode() {
        // Returns the live map rather than a copy, so callers see, and can alter, the program's
        // own index.
        return this.glyphsByCode;
    }

    /*package*/ com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<Integer, FontEntry> getGlyphsById() {
        return this.glyphsById;
    }

    /*package*/ FontBoundsEntry getFontInfo() {
        return this.fontInfo;
    }

    /**
     * Header-level metrics stored as signed 16-bit shorts alongside the raw bytes from FontEntry,
     * so values above 32767 cannot be held.
     */
    public static class FontHeaderRecord extends FontEntry {
        private short flags;
        private short ascent;
        private short descent;
        private short lineGap;
        private short weight;
        private short style;
        private short unitsPerEm;

        public FontHeaderRecord(int id, short flags, short ascent, short descent, short lineGap, short weight, short style, short unitsPerEm, byte[] data) {
            super(id, data);
            this.flags = flags;
            this.ascent = ascent;
            this.descent = descent;
            this.lineGap = lineGap;
            this.weight = weight;
            this.style = style;
            this.unitsPerEm = unitsPerEm;
        }

        public short getFlags() {
            return this.flags;
        }

        public void setFlags(short flags) {
            this.flags = flags;
        }

        public short getAscent() {
            return this.ascent;
        }

        public void setAscent(short ascent) {
            this.ascent = ascent;
        }

        public short getDescent() {
            return this.descent;
        }

        public void setDescent(short descent) {
            this.descent = descent;
        }

        public short getLineGap() {
            return this.lineGap;
        }

        public void setLineGap(short lineGap) {
            this.lineGap = lineGap;
        }

        public short getWeight() {
            return this.weight;
        }

        public void setWeight(short weight) {
            this.weight = weight;
        }

        public short getStyle() {
            return this.style;
        }

        public void setStyle(short style) {
            this.style = style;
        }

        public short getUnitsPerEm() {
            return this.unitsPerEm;
        }

        public void setUnitsPerEm(short unitsPerEm) {
            this.unitsPerEm = unitsPerEm;
        }
    }

    /**
     * The only FontEntry subtype that addGlyph also indexes by code. Its width is a signed short.
     */
    public static class FontCharEntry extends FontEntry {
        private int code;
        private short width;

        public FontCharEntry(int id, int code, byte[] data, short width) {
            super(id, data);
            this.code = code;
            this.width = width;
        }

        public int getCode() {
            return this.code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public short getWidth() {
            return this.width;
        }

        public void setWidth(short width) {
            this.width = width;
        }
    }

    /**
     * Base for glyph and header records: an id used as the glyphsById key, and a byte array kept
     * by reference, not copied.
     */
    public abstract static class FontEntry {
        private byte[] data;
        private int id;

        public FontEntry(int id, byte[] data) {
            this.data = data;
            this.id = id;
        }

        public byte[] getData() {
            return this.data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * The constructor takes advance and kerning as shorts and widens them into int fields, so the
     * setters accept wider values than construction does.
     */
    public static class FontMetricsEntry extends FontBoundsEntry {
        private int advance;
        private int kerning;

        public FontMetricsEntry(String name, float xMin, float yMin, float xMax, float yMax, short advance, short kerning) {
            super(name, xMin, yMin, xMax, yMax);
            this.advance = advance;
            this.kerning = kerning;
        }

        public int getAdvance() {
            return this.advance;
        }

        public void setAdvance(int advance) {
            this.advance = advance;
        }

        public int getKerning() {
            return this.kerning;
        }

        public void setKerning(int kerning) {
            this.kerning = kerning;
        }
    }

    /**
     * Font-info variant carrying a raw payload. FontDictionaryReader requires this subtype,
     * because it casts getFontInfo() to it to build its default stream.
     */
    public static class FontBinaryEntry extends FontBoundsEntry {
        private byte[] payload;
        private boolean embedded;

        public FontBinaryEntry(boolean embedded, String name, float xMin, float yMin, float xMax, float yMax, byte[] data) {
            super(name, xMin, yMin, xMax, yMax);
            this.embedded = embedded;
            this.payload = data;
        }

        /**
         * Package-private, unlike the other accessors, so only code in this package can read or
         * replace the payload.
         */
        byte[] getPayload() {
            return this.payload;
        }

        void setPayload(byte[] payload) {
            this.payload = payload;
        }

        public boolean isEmbedded() {
            return this.embedded;
        }

        public void setEmbedded(boolean embedded) {
            this.embedded = embedded;
        }
    }

    /**
     * Common part of the font info: the name that FontProgram3.getName returns, and a float
     * bounding box with no check that each min is below its max.
     */
    public abstract static class FontBoundsEntry {
        private String name;
        private float xMin;
        private float yMin;
        private float xMax;
        private float yMax;

        public FontBoundsEntry(String name, float xMin, float yMin, float xMax, float yMax) {
            this.name = name;
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMax = yMax;
            this.yMin = yMin;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getXMin() {
            return this.xMin;
        }

        public void setXMin(float xMin) {
            this.xMin = xMin;
        }

        public float getYMin() {
            return this.yMin;
        }

        public void setYMin(float yMin) {
            this.yMin = yMin;
        }

        public float getXMax() {
            return this.xMax;
        }

        public void setXMax(float xMax) {
            this.xMax = xMax;
        }

        public float getYMax() {
            return this.yMax;
        }

        public void setYMax(float yMax) {
            this.yMax = yMax;
        }
    }
}
