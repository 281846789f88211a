/*
 * Holds font-level metrics for a font program. Names and dimensions have plain setters, while the
 * bounding box, font matrix, units per em and Y extremes are derived lazily and cached. For a
 * FallbackFace, which has no state, those derived values fall back to defaults: an empty box, a
 * default matrix and 1000 units. For other programs they are read from the program's state on
 * first use. Glyph widths come from the base class first and then from outlines, and
 * getStringWidth adds up one width per character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class FallbackMetrics extends FontMetricsBase {
    /**
     * Guards the lazy bounding box and units per em; the font matrix has a lock of its own.
     */
    private Object metricsLock = new Object();
    private Object fontMatrixLock = new Object();
    private String styleName;
    private String familyName;
    private String fontName;
    private double italicAngle;
    private double ascent;
    private double descent;
    private double capHeight;
    private double xHeight;
    private double stemV;
    private double stemH;
    /**
     * -Double.MAX_VALUE marks both extremes as not yet computed.
     */
    double maxY = -Double.MAX_VALUE;
    double minY = -Double.MAX_VALUE;
    /**
     * Zero means not yet computed, so setUnitsPerEm(0) makes the next read derive the value again.
     */
    private long unitsPerEm;
    private BoundingBox boundingBox;
    private AffineMatrix2 fontMatrix;
    private FontProgram4 fontProgram;

    FallbackMetrics(FontProgram4 fontProgram) {
        this.fontProgram = fontProgram;
    }

    String getStyleName() {
        return this.styleName;
    }

    void setStyleName(String value) {
        this.styleName = value;
    }

    String getFamilyName() {
        return this.familyName;
    }

    void setFamilyName(String value) {
        this.familyName = value;
    }

    public String getFontName() {
        return this.fontName;
    }

    void setFontName(String value) {
        this.fontName = value;
    }

    public double getItalicAngle() {
        return this.italicAngle;
    }

    void setItalicAngle(double value) {
        this.italicAngle = value;
    }

    public double getAscent() {
        return this.ascent;
    }

    void setAscent(double value) {
        this.ascent = value;
    }

    public double getDescent() {
        return this.descent;
    }

    void setDescent(double value) {
        this.descent = value;
    }

    public double getCapHeight() {
        return this.capHeight;
    }

    void setCapHeight(double value) {
        this.capHeight = value;
    }

    public double getXHeight() {
        return this.xHeight;
    }

    void setXHeight(double value) {
        this.xHeight = value;
    }

    public double getStemV() {
        return this.stemV;
    }

    void setStemV(double value) {
        this.stemV = value;
    }

    public double getStemH() {
        return this.stemH;
    }

    void setStemH(double value) {
        this.stemH = value;
    }

    @Override
    public double getMaxY() {
        // Filled from the bounding box on the first call, without locking.
        if (maxY == -Double.MAX_VALUE) {
            this.maxY = getBoundingBox().getYMax();
        }
        return this.maxY;
    }

    @Override
    public double getMinY() {
        if (minY == -Double.MAX_VALUE) {
            this.minY = getBoundingBox().getYMin();
        }
        return this.minY;
    }

    @Override
    public BoundingBox getBoundingBox() {
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // inside the lock stops two threads from both building the box.
        if (this.boundingBox != null) {
            return this.boundingBox;
        }
        synchronized (metricsLock) {
            if (this.boundingBox != null) {
                return this.boundingBox;
            }

            // For a non-fallback program, the program's state is read four times and the four
            // values are passed in order to the constructor. A FallbackFace gets an empty box,
            // because its getState throws.
            this.boundingBox = !(this.fontProgram instanceof FallbackFace)
                    ? new BoundingBox(this.fontProgram.getState().getBoundingBox().getValues()[0], this.fontProgram.getState().getBoundingBox().getValues()[1], this.fontProgram.getState().getBoundingBox().getValues()[2], this.fontProgram.getState().getBoundingBox().getValues()[3])
                    : new BoundingBox();
            return this.boundingBox;
        }
    }

    @Override
    void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public AffineMatrix2 getFontMatrix() {
        // Uses the same double-checked pattern as the bounding box, but under a separate lock so
        // the two don't block each other.
        if (this.fontMatrix == null) {

            synchronized (fontMatrixLock) {
                if (this.fontMatrix == null) {
                    if (!(this.fontProgram instanceof FallbackFace)) {
                        this.fontMatrix = new AffineMatrix2(this.fontProgram.getState().getFontMatrix().getValues());
                    }
                    else {
                        this.fontMatrix = new AffineMatrix2();
                    }
                }
            }
        }
        return this.fontMatrix;
    }

    @Override
    void setFontMatrix(AffineMatrix2 value) {
        this.fontMatrix = value;
    }

    @Override
    public long getUnitsPerEm() {
        if (this.unitsPerEm != 0) {
            return this.unitsPerEm;
        }

        synchronized (metricsLock) {
            if (this.unitsPerEm != 0) {
                return this.unitsPerEm;
            }

            // Derived as the truncated reciprocal of the first matrix value: a matrix starting
            // with 0.00048828125 gives 2048.
            this.unitsPerEm = !(this.fontProgram instanceof FallbackFace)
                    ? ((long) (1.0 / this.fontProgram.getState().getFontMatrix().getValues()[0]))
                    : 1000;
            return this.unitsPerEm;
        }
    }

    @Override
    public void setUnitsPerEm(long value) {
        this.unitsPerEm = value;
    }

    @Override
    int getGlyphHash(Paint2 code) {
        // Glyph names hash by their string, so two GlyphName objects with the same name share a
        // hash. Other codes use their own hashCode.
        GlyphName glyphName = TypeHelper.safeCast(code, GlyphName.class);
        if (glyphName != null)
            return glyphName.getName().hashCode();
        return code.hashCode();
    }

    @Override
    public double getGlyphWidth(Paint2 code) {
        // A zero width from the base class falls back to the outline's getSkew value, except for
        // FallbackFace, which has no outlines.
        double result = super.getGlyphWidth(code);
        if ((result == 0.0) && !(this.fontProgram instanceof FallbackFace)) {
            DrawingObject contours = this.fontProgram.getGlyph(code);
            if (contours != null)
                return contours.getSkew();
        }
        return result;
    }

    @Override
    public double getStringWidth(String text, double fontSize) {
        double result = 0.0;
        // This cast requires the char map to be a GlyphMapping. A null char map leaves reverseMap
        // null, so the non-fallback path finds no glyphs.
        GlyphMapping encodingMap = (GlyphMapping) this.fontProgram.getCharMap();
        ReverseGlyphMap reverseMap = encodingMap != null ? encodingMap.getReverseMap() : null;
        // A FallbackFace looks up widths by glyph name through its own metrics. Other programs
        // turn the name into an index in the reverse map and take the outline's getSkew.
        boolean glyphNameSearch = this.fontProgram instanceof FallbackFace;
        FallbackMetrics metrics = null;
        if (glyphNameSearch) {
            metrics = (FallbackMetrics) this.fontProgram.getMetrics();
        }
        // A character with no candidate names, or with none that yields a width, adds nothing.
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            int count = CharNameTable.getInstance().getNameCount(c);
            // Use the first candidate glyph name that yields a width
            for (int i = 0; i < count; i++) {
                String charName = CharNameTable.getInstance().getName(c, i);
                if (glyphNameSearch) {
                    double cw = metrics.getGlyphWidth(new GlyphName(charName));
                    if (cw != 0.0) {
                        result += cw;
                        break;
                    }
                }
                else {
                    if (reverseMap != null && reverseMap.containsName(charName)) {
                        int idx = reverseMap.getIndex(charName);
                        DrawingObject contours = this.fontProgram.getGlyph(new LongObject(idx));
                        if (contours != null) {
                            result += contours.getSkew();
                            break;
                        }
                    }
                }
            }
        }
        // Widths are in thousandths of the font size: a total of 500 at size 12 gives 6.0.
        result = (result * fontSize) / 1000.0f;
        return result;
    }
}
