/*
 * Holds parsed Type 1 font data as plain mutable fields with getters and setters. The constructor
 * gives each object-valued field a fresh empty instance, so those getters return non-null until a
 * setter replaces them. fontName and rawData start null, and the numeric fields start at zero. The
 * font matrix starts as the identity {1,0,0,1,0,0} and the bounding box as all zeros.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class Type1FontData2 {

    private MatrixBuffer matrixBuffer;
    private CharStringTable charStringTable;
    private String fontName;
    @Deprecated
    private StandardGlyphNameMap legacyTable;
    private int weight;
    private int capHeight;
    private FontMatrix fontMatrix;
    private BoundingBox fontBBox;
    private int uniqueId;
    private PrivateDictionary privateDict;
    private double italicAngle;
    /**
     * The charstring interpreter reads widths, heights, italic angle and ascent from this to build
     * the font's metrics table. Type1Font takes the primary file from it for the charstring
     * handler.
     */
    private FontDescriptorData encodingVector;
    /**
     * Type1Font indexes entries by glyph id and uses nameToIndex to map glyph names to ids.
     */
    private AnnotationItem glyphTable;
    /**
     * The getter and setter pass the array by reference, so changes made through either side are
     * visible to the other.
     */
    private byte[] rawData;

    public Type1FontData2() {
        this.matrixBuffer = new MatrixBuffer();
        this.charStringTable = new CharStringTable();
        this.legacyTable = new StandardGlyphNameMap();
        this.fontMatrix = new FontMatrix();
        this.fontBBox = new BoundingBox();
        this.privateDict = new PrivateDictionary();
        this.encodingVector = new FontDescriptorData();
        this.glyphTable = new AnnotationItem();

        // The identity matrix applies no scaling, skew or offset until a parsed matrix replaces
        // it.
        fontMatrix.setValues(new double[] {1, 0, 0, 1, 0, 0});
        fontBBox.setValues(new double[] {0, 0, 0, 0});
    }

    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Setters store whatever they get, including null, and the getters then return that value.
     */
    public void setRawData(byte[] value) {
        rawData = value;
    }

    public MatrixBuffer getMatrixBuffer() {
        return matrixBuffer;
    }

    public void setMatrixBuffer(MatrixBuffer aValue) {
        matrixBuffer = aValue;
    }

    public CharStringTable getCharStringTable() {
        return charStringTable;
    }

    public void setCharStringTable(CharStringTable aValue) {
        charStringTable = aValue;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String aValue) {
        fontName = aValue;
    }

    StandardGlyphNameMap getLegacyTable() {
        return legacyTable;
    }

    void setLegacyTable(StandardGlyphNameMap aValue) {
        legacyTable = aValue;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int aValue) {
        weight = aValue;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int aValue) {
        capHeight = aValue;
    }

    public FontMatrix getFontMatrix() {
        return fontMatrix;
    }

    public void setFontMatrix(FontMatrix aValue) {
        fontMatrix = aValue;
    }

    public BoundingBox getFontBBox() {
        return fontBBox;
    }

    public void setFontBBox(BoundingBox aValue) {
        fontBBox = aValue;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int aValue) {
        uniqueId = aValue;
    }

    public PrivateDictionary getPrivateDict() {
        return privateDict;
    }

    public void setPrivateDict(PrivateDictionary aValue) {
        privateDict = aValue;
    }

    public double getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(double aValue) {
        italicAngle = aValue;
    }

    public FontDescriptorData getEncodingVector() {
        return encodingVector;
    }

    public void setEncodingVector(FontDescriptorData aValue) {
        encodingVector = aValue;
    }

    public AnnotationItem getGlyphTable() {
        return glyphTable;
    }

    public void setGlyphTable(AnnotationItem aValue) {
        glyphTable = aValue;
    }

}
