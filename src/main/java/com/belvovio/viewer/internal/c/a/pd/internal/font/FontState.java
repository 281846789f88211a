/*
 * Holds the parsed state of a font program as a set of mutable fields with plain getters and
 * setters and no validation. The constructor fills the object-valued parts with fresh instances,
 * an identity font matrix and an all-zero bounding box, so those getters return non-null until a
 * setter replaces them. Raw data and the font name start null, and the numeric fields start at
 * zero. FontProgram4 reads its encoding names, font name value, metrics and glyph table directory
 * from here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class FontState {
    private OutlineTable outlines;
    private FontNames encoding;
    /**
     * Kept separate from the names in the encoding record; read back through getFontNameValue.
     */
    private String fontName;
    /**
     * Still created by the constructor, so getLegacyMap is non-null until replaced.
     */
    @Deprecated
    private StandardEncoding legacyMap;
    private int unitsPerEm;
    private int indexToLocFormat;
    private FontMatrix fontMatrix;
    private BoundingBox boundingBox;
    /**
     * Independent of the glyph array in the table directory; FontProgram4.getGlyphCount uses that
     * array's length, not this field.
     */
    private int glyphCount;
    private HintingInfo hinting;
    private double italicAngle;
    private FontInfo metrics;
    private TableDirectory tableDirectory;
    /**
     * Null until setRawData; the setter stores the given array reference, so later writes to that
     * array show through here.
     */
    private byte[] rawData;

    public FontState() {
        outlines = new OutlineTable();
        encoding = new FontNames();
        legacyMap = new StandardEncoding();

        fontMatrix = new FontMatrix();
        // Six values in a b c d e f order; 1, 0, 0, 1, 0, 0 is the identity transform.
        fontMatrix.setValues(new double[] { 1, 0, 0, 1, 0, 0 });

        boundingBox = new BoundingBox();
        boundingBox.setValues(new double[] { 0, 0, 0, 0 });

        hinting = new HintingInfo();
        metrics = new FontInfo();
        tableDirectory = new TableDirectory();
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public OutlineTable getOutlines() {
        return outlines;
    }

    public void setOutlines(OutlineTable outlines) {
        this.outlines = outlines;
    }

    public FontNames getEncoding() {
        return encoding;
    }

    public void setEncoding(FontNames encoding) {
        this.encoding = encoding;
    }

    public String getFontNameValue() {
        return fontName;
    }

    public void setFontNameValue(String fontName) {
        this.fontName = fontName;
    }

    StandardEncoding getLegacyMap()
    {
        return legacyMap;
    }

    void setLegacyMap(StandardEncoding legacyMap)
    {
        this.legacyMap = legacyMap;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public int getIndexToLocFormat() {
        return indexToLocFormat;
    }

    public void setIndexToLocFormat(int indexToLocFormat) {
        this.indexToLocFormat = indexToLocFormat;
    }

    public FontMatrix getFontMatrix() {
        return fontMatrix;
    }

    public void setFontMatrix(FontMatrix fontMatrix) {
        this.fontMatrix = fontMatrix;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(int glyphCount) {
        this.glyphCount = glyphCount;
    }

    public HintingInfo getHinting() {
        return hinting;
    }

    public void setHinting(HintingInfo hinting) {
        this.hinting = hinting;
    }

    public double getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(double italicAngle) {
        this.italicAngle = italicAngle;
    }

    public FontInfo getMetrics() {
        return metrics;
    }

    public void setMetrics(FontInfo metrics) {
        this.metrics = metrics;
    }

    public TableDirectory getTableDirectory() {
        return tableDirectory;
    }

    public void setTableDirectory(TableDirectory tableDirectory) {
        this.tableDirectory = tableDirectory;
    }
}
