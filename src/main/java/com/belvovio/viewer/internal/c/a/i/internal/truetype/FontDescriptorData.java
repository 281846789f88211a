/*
 * Mutable holder for a font's naming strings, metrics, style flags and file references, filled and
 * read through plain accessors that do no validation or conversion. Only primaryFile has an
 * initializer; every other reference field starts as null, the numeric fields as zero and the
 * booleans as false. The setters assign arrays and TextString objects by reference, so caller and
 * holder share one instance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * Contains information about the font such as names, metrics and flags
 */
class FontDescriptorData {

    private boolean fixedPitch;
    private boolean embeddable;

    private String fontName;
    private String styleName;
    private String familyName;
    private String designer;
    private String manufacturer;
    private String trademark;
    private String copyright;

    /**
     * Starts as a fresh TextString, so getPrimaryFile returns non-null until setPrimaryFile is
     * given null; alternateFile, by contrast, is null until set.
     */
    private TextString primaryFile = new TextString();
    private TextString alternateFile;

    /**
     * The four per-glyph arrays are independent: nothing here requires them to have matching
     * lengths or to be set at all.
     */
    private double[] widths;
    private double[] heights;
    private double[] leftBearings;
    private double[] rightBearings;
    /**
     * Kept as a double while the other scalar metrics are ints, so fractional angles are held
     * without rounding.
     */
    private double italicAngle;
    private int stemV;
    private int stemH;
    private int fontWeight;
    /**
     * Raw bit set, stored and returned exactly as given; no bit is read or changed by this class.
     */
    private int flags;
    private int ascent;
    private int descent;
    private String charset;

    /**
     * Does nothing itself, so the field defaults above give the initial state.
     */
    public FontDescriptorData() {

    }

    public TextString getPrimaryFile() {
        return primaryFile;
    }

    /**
     * Replaces the default instance; passing null is accepted and makes later getPrimaryFile calls
     * return null.
     */
    public void setPrimaryFile(TextString value) {
        primaryFile = value;
    }

    public TextString getAlternateFile() {
        return alternateFile;
    }

    public void setAlternateFile(TextString value) {
        alternateFile = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String value) {
        familyName = value;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String value) {
        styleName = value;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int value) {
        fontWeight = value;
    }

    public double[] getWidths() {
        return widths;
    }

    /**
     * The array is kept by reference, so changes the caller makes to it afterwards show through
     * getWidths.
     */
    public void setWidths(double[] value) {
        widths = value;
    }

    public double[] getHeights() {
        return heights;
    }

    public void setHeights(double[] value) {
        heights = value;
    }

    public double[] getLeftBearings() {
        return leftBearings;
    }

    public void setLeftBearings(double[] value) {
        leftBearings = value;
    }

    public double[] getRightBearings() {
        return rightBearings;
    }

    public void setRightBearings(double[] value) {
        rightBearings = value;
    }

    public double getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(double value) {
        italicAngle = value;
    }

    public int getAscent() {
        return ascent;
    }

    /**
     * Ascent and descent are stored as given; no sign rule is applied to either.
     */
    public void setAscent(int value) {
        ascent = value;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int value) {
        descent = value;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String value) {
        copyright = value;
    }

    public String getTrademark() {
        return trademark;
    }

    public void setTrademark(String value) {
        trademark = value;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String value) {
        manufacturer = value;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String value) {
        designer = value;
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    public void setFixedPitch(boolean value) {
        fixedPitch = value;
    }

    public int getStemV() {
        return stemV;
    }

    public void setStemV(int value) {
        stemV = value;
    }

    public int getStemH() {
        return stemH;
    }

    public void setStemH(int value) {
        stemH = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String value) {
        charset = value;
    }

    public boolean isEmbeddable() {
        return embeddable;
    }

    /**
     * False until set here; nothing in this class sets it from other fields.
     */
    public void setEmbeddable(boolean value) {
        embeddable = value;
    }
}
