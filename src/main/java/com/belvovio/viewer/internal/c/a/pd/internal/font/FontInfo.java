/*
 * Holds descriptive properties of a font as plain fields, each with one getter and one setter:
 * names, matrices, bounding and hint arrays, angles, underline metrics, type and flags. Nothing
 * here validates or cross-checks values, so keeping fields consistent with each other, such as
 * encodingName with encodingOffset, is up to whoever fills the object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class FontInfo {
    /**
     * Created in the constructor, so getFontMatrix returns a non-null matrix unless setFontMatrix
     * is given null.
     */
    private Matrix2 fontMatrix;
    /**
     * fontName, familyName and fullName are separate fields, and setting one never fills in the
     * others.
     */
    private String fontName;
    private String familyName;
    private String fullName;
    /**
     * Unlike fontMatrix, this stays null until setBaseMatrix is called, so callers must check it
     * before use.
     */
    private Matrix2 baseMatrix;
    private int uniqueId;
    /**
     * No length is enforced on these arrays. Each starts null, and the setters keep the caller's
     * array itself, so later changes to that array show through the getters.
     */
    private double fontBBox[];
    private double glyphBounds[];
    private double blueValues[], otherBlues[];
    /**
     * Numeric and boolean fields left unset keep Java's defaults of 0, 0.0 or false, which cannot
     * be told apart from an explicitly stored zero.
     */
    private double italicAngle;
    private int lenIV;
    private int encodingOffset;
    private String encodingName;
    private String notice;

    private String copyright;
    private String version;

    private boolean fixedPitch;

    /**
     * Stored as ints, with no unit conversion or sign rule applied on set or get.
     */
    private int underlinePosition;
    private int underlineThickness;

    /**
     * A bare int with no range check, so any value is accepted.
     */
    private int fontType;

    private String fontId;

    private boolean forceBold;

    public FontInfo() {
        fontMatrix = new Matrix2();
    }

    public Matrix2 getFontMatrix() {
        return fontMatrix;
    }

    public void setFontMatrix(Matrix2 fontMatrix) {
        this.fontMatrix = fontMatrix;
    }

    public Matrix2 getBaseMatrix() {
        return baseMatrix;
    }

    public void setBaseMatrix(Matrix2 baseMatrix) {
        this.baseMatrix = baseMatrix;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Returns the stored array, not a copy, so writes into it change this object.
     */
    public double[] getFontBBox() {
        return fontBBox;
    }

    /**
     * Stores the reference, so passing null clears the bounding box.
     */
    public void setFontBBox(double[] fontBBox) {
        this.fontBBox = fontBBox;
    }

    public double[] getGlyphBounds() {
        return glyphBounds;
    }

    public void setGlyphBounds(double[] glyphBounds) {
        this.glyphBounds = glyphBounds;
    }

    public double[] getBlueValues() {
        return blueValues;
    }

    public void setBlueValues(double[] blueValues) {
        this.blueValues = blueValues;
    }

    public double[] getOtherBlues() {
        return otherBlues;
    }

    public void setOtherBlues(double[] otherBlues) {
        this.otherBlues = otherBlues;
    }

    public double getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(double italicAngle) {
        this.italicAngle = italicAngle;
    }

    public int getLenIV() {
        return lenIV;
    }

    public void setLenIV(int lenIV) {
        this.lenIV = lenIV;
    }

    public int getEncodingOffset() {
        return encodingOffset;
    }

    public void setEncodingOffset(int encodingOffset) {
        this.encodingOffset = encodingOffset;
    }

    public String getEncodingName() {
        return encodingName;
    }

    public void setEncodingName(String encodingName) {
        this.encodingName = encodingName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    public void setFixedPitch(boolean fixedPitch) {
        this.fixedPitch = fixedPitch;
    }

    public int getUnderlinePosition() {
        return underlinePosition;
    }

    public void setUnderlinePosition(int underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public int getUnderlineThickness() {
        return underlineThickness;
    }

    public void setUnderlineThickness(int underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public boolean isForceBold() {
        return forceBold;
    }

    public void setForceBold(boolean forceBold) {
        this.forceBold = forceBold;
    }
}
