/*
 * Bundles a loaded font file, its option dictionary and its parsed font object so table readers
 * can reach all three. Both stream getters hand back the file's data stream, the parent link
 * starts null and is set later through setParent, and the format is reported as Ttf.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class FontTableSource {
    private FontFile tableSource;
    private OpenTypeFont fontData;
    private FontTableSource parent = null;
    private FontDictionary options;

    public FontTableSource(FontFile loadedFile, FontDictionary options, OpenTypeFont fontData) {
        this.tableSource = loadedFile;
        this.fontData = fontData;
        this.options = options;
    }

    public DataStream getGlyphTable() {
        return tableSource.getDataStream();
    }


    public DataStream getGlyphTableFor(int index) {
        return tableSource.getDataStream();
    }

    public OpenTypeFont getFontData() {
        return fontData;
    }

    public FontDictionary getOptions() {
        return options;
    }

    FontTableSource getParent() {
        return parent;
    }

    void setParent(FontTableSource value) {
        this.parent = value;
    }

    FontFile getTableSource() {
        return this.tableSource;
    }


    public FontFormat getFormat() {
        return FontFormat.Ttf;
    }
}
