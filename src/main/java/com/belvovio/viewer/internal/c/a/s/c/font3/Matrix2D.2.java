package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Holds structured font program information.
 */
public class Matrix2D {
    /**
     * Holds font info.
     */
    private StringList fontInfo = new StringList();

    /**
     * The encoding.
     */
    private FontMetrics2 encoding = new FontMetrics2();

    /**
     * The name.
     */
    private String fontName;

    /**
     * The charset.
     */
    @Deprecated
    private StandardEncodingTable charset = new StandardEncodingTable();

    /**
     * The ascent.
     */
    private int ascent;

    /**
     * The descent.
     */
    private int descent;

    /**
     * The Font matrix.
     */
    private DoubleArrayHolder fontMatrix = new DoubleArrayHolder();

    /**
     * The Font bounding box.
     */
    private ValueHolder fontBBox = new ValueHolder();

    /**
     * The paint type.
     */
    private int paintType;

    /**
     * The Private dictionary.
     */
    private TagHolder privateDict = new TagHolder();

    /**
     * The Italic angle.
     */
    private double italicAngle;

    /**
     * The CID info.
     */
    private TextStyle cidInfo = new TextStyle();

    /**
     * The metrics data.
     */
    private GlyphMetrics metrics = new GlyphMetrics();

    /**
     * The data.
     */
    private byte[] data;

    /**
     * Initializes a new instance of the {@link Matrix2D}.
     */
    public Matrix2D() {
        // Defaults apply until a font sets these values: the identity matrix 1 0 0 1 0 0 and an
        // all-zero box.
        fontMatrix.setValues(new double[] { 1, 0, 0, 1, 0, 0 });
        fontBBox.setValues(new double[] { 0, 0, 0, 0 });
    }

    /**
     * Gets the raw data used in this font program.
     *
     * @return The raw data.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets the raw data used in this font program.
     *
     * @param value The raw data.
     */
    public final void setData(byte[] value) {
        // The array is stored as given, not copied, so the caller and this object share it.
        data = value;
    }

    /**
     * Gets the font name.
     *
     * @return The font name.
     */
    public final String getFontName() {
        return fontName;
    }

    /**
     * Sets the font name.
     *
     * @param value The name.
     */
    public final void setFontName(String value) {
        fontName = value;
    }

    /**
     * Sets the font ascent.
     *
     * @param value The font ascent.
     */
    public final void setAscent(int value) {
        ascent = value;
    }

    /**
     * Sets the font descent.
     *
     * @param value The font descent.
     */
    public final void setDescent(int value) {
        descent = value;
    }

    /**
     * Gets the font matrix.
     *
     * @return The font matrix.
     */
    public final DoubleArrayHolder getFontMatrix() {
        // Returns the live holder created with this object, never null. Changes made through it
        // update this font program.
        return fontMatrix;
    }

    /**
     * Gets the font bounding box.
     *
     * @return The font bounding box.
     */
    public final ValueHolder getFontBBox() {
        // Same holder on every call; it holds the all-zero box until values are set.
        return fontBBox;
    }

    /**
     * Sets the font paint type.
     *
     * @param value The paint type.
     */
    public final void setPaintType(int value) {
        paintType = value;
    }

    /**
     * Gets the font private dictionary.
     *
     * @return The font private dictionary.
     */
    public final TagHolder getPrivateDict() {
        // Same holder on every call, created with the object.
        return privateDict;
    }

    /**
     * Sets the italic angle.
     *
     * @param value The italic angle.
     */
    public final void setItalicAngle(double value) {
        italicAngle = value;
    }

    /**
     * Gets the character IDs information.
     *
     * @return The CID info.
     */
    public final TextStyle getCidInfo() {
        // Same holder on every call, created with the object.
        return cidInfo;
    }

    /**
     * Gets the metrics data.
     *
     * @return The metrics data.
     */
    public final GlyphMetrics getMetrics() {
        return metrics;
    }

    /**
     * Gets the font encoding.
     *
     * @return The encoding.
     */
    public final FontMetrics2 getEncoding() {
        // Same holder on every call, created with the object, so callers fill it in place.
        return encoding;
    }
}
