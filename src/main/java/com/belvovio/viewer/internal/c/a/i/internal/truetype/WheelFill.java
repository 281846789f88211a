/*
 * Supplies font metrics for a Type1Font. Names, angles and heights are set by callers, while
 * bounds, the glyph table, size, ascent and descent are derived lazily from the font's FontBBox
 * and FontMatrix. A MetricFont gets an empty Rectangle2, a default GlyphTable and a size of 1000
 * instead. Widths come from the base class first and fall back to the font's shapes, and
 * getStringWidth sums per-character widths found through glyph names and scales the total to a
 * point size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class WheelFill extends FontMetricsBase {
    private Type1Font font;
    private long size;
    private Rectangle2 bounds;
    private GlyphTable glyphTable;
    /**
     * Bounds and size share boundsLock, and the glyph table has its own lock.
     */
    private Object boundsLock = new Object();
    private Object glyphTableLock = new Object();

    private String name;
    private String familyName;
    private String styleName;
    private double italicAngle;
    private double underlinePosition;
    private double underlineThickness;
    private double capHeight;
    private double xHeight;
    private double stemV;
    private double leading;

    /**
     * -Double.MAX_VALUE means not yet computed. setBounds does not reset these, so ascent and
     * descent keep the values taken from the first bounds read.
     */
    double cachedAscent = -Double.MAX_VALUE;
    double cachedDescent = -Double.MAX_VALUE;

    WheelFill(Type1Font font) {
        this.font = font;
    }

    String getName() { return this.name; }
    void setName(String name) { this.name = name; }

    String getFamilyName() {
        return familyName;
    }
    void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getStyleName() {
        return styleName;
    }
    void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public double getItalicAngle() {
        return italicAngle;
    }
    void setItalicAngle(double italicAngle) {
        this.italicAngle = italicAngle;
    }

    public double getUnderlinePosition() {
        return underlinePosition;
    }
    void setUnderlinePosition(double underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public double getUnderlineThickness() {
        return underlineThickness;
    }
    void setUnderlineThickness(double underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public double getCapHeight() {
        return capHeight;
    }
    void setCapHeight(double capHeight) {
        this.capHeight = capHeight;
    }

    public double getXHeight() {
        return xHeight;
    }

    void setXHeight(double xHeight) {
        this.xHeight = xHeight;
    }

    @Override
    public double getAscent() {
        // Ascent is the minimum Y of the bounds and descent, below, is the maximum Y, each cached
        // on its first call.
        if (cachedAscent == -Double.MAX_VALUE)
            cachedAscent = getBounds().getMinY();
        return cachedAscent;
    }

    @Override
    public double getDescent() {
        if (cachedDescent == -Double.MAX_VALUE)
            cachedDescent = getBounds().getMaxY();
        return cachedDescent;
    }

    public double getStemV() {
        return stemV;
    }
    void setStemV(double stemV) {
        this.stemV = stemV;
    }

    public double getLeading() {
        return leading;
    }
    void setLeading(double leading) {
        this.leading = leading;
    }


    @Override
    public Rectangle2 getBounds() {
        if (bounds != null)
            return bounds;

        // The second null check inside the lock keeps two threads that both saw null from building
        // the rectangle twice.
        synchronized (boundsLock) {
            if (bounds != null)
                return bounds;

            // The four FontBBox entries go to the Rectangle2 constructor in array order.
            bounds = !(font instanceof MetricFont)
                    ? new Rectangle2(
                    font.getFontInfo().getFontBBox().toArray()[0],
                    font.getFontInfo().getFontBBox().toArray()[1],
                    font.getFontInfo().getFontBBox().toArray()[2],
                    font.getFontInfo().getFontBBox().toArray()[3])
                    : new Rectangle2();
        }

        return bounds;
    }
    @Override
    void setBounds(Rectangle2 bounds) {
        this.bounds = bounds;
    }

    @Override
    public GlyphTable getGlyphTable() {
        if (this.glyphTable == null) {
            synchronized (glyphTableLock) {
                if (this.glyphTable == null) {
                    if (!(font instanceof MetricFont)) {
                        glyphTable = new GlyphTable(font.getFontInfo().getFontMatrix().toArray());
                    } else {
                        glyphTable = new GlyphTable();
                    }
                }
            }
        }
        return this.glyphTable;
    }
    @Override
    void setGlyphTable(GlyphTable glyphTable) {
        this.glyphTable = glyphTable;
    }

    @Override
    public long getSize() {
        // 0 means not computed, so a size that itself works out to 0 is recomputed on every call.
        if (size != 0) {
            return size;
        }

        synchronized (boundsLock) {
            if (size != 0) {
                return size;
            }

            // Size is the reciprocal of the matrix's first entry, truncated: 0.001 gives 1000, and
            // 0.00048828125 gives 2048.
            size = !(font instanceof MetricFont) ? (long) (1.0 / font.getFontInfo().getFontMatrix().toArray()[0]) : 1000;
        }

        return size;
    }
    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    int computeKeyHash(GlyphKey glyphKey) {
        // PdfName keys hash by their name string, so two PdfName objects with the same name get
        // the same hash; other keys use their own hashCode.
        PdfName pdfName = TypeHelper.tryCast(glyphKey, PdfName.class);
        if (pdfName != null)
            return pdfName.getName().hashCode();

        return glyphKey.hashCode();
    }

    @Override
    public double getAdvanceWidth(GlyphKey glyphKey) {
        double width = super.getAdvanceWidth(glyphKey);

        // A width of 0 from the base class counts as missing. For a font other than a MetricFont,
        // the shape found for the key supplies the width; with no shape, 0 is returned.
        if (width == 0 && !(font instanceof MetricFont)) {
            ShapeState shape = font.findShape(glyphKey);
            if (shape != null)
                return shape.getWidth();
        }

        return width;
    }

    @Override
    public double getStringWidth(String s, double sizeInPoints) {
        double width = 0;
        // A font without an encoding gets no name map. Any other encoding must be a Type1Encoding,
        // or this cast throws ClassCastException.
        NameIndexMap glyphNamesMap = font.getEncoding() != null ? ((Type1Encoding) font.getEncoding()).getNameMap() : null;
        boolean mf = font instanceof MetricFont;
        // For a MetricFont, widths come from the font's own metrics, which must be a WheelFill for
        // this cast to succeed.
        WheelFill umf = mf ? (WheelFill) font.getMetrics() : null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The allocator gives n candidate glyph names for the character; if n is 0 or no name
            // has a width, the character adds nothing.
            int n = BasicAllocator.getInstance().getNameCount(c);
            // the first glyph name of the character that has a width is used
            for (int j = 0; j < n; j++) {
                String glyphName = BasicAllocator.getInstance().getName(c, j);
                if (mf) {
                    double glyphWidth = umf.getAdvanceWidth(new PdfName(glyphName));
                    if (glyphWidth != 0) {
                        width += glyphWidth;
                        break;
                    }
                } else if (glyphNamesMap != null && glyphNamesMap.containsKey(glyphName)) {
                    // For a font that is not a MetricFont, the name maps to a character code
                    // through the encoding, and the code maps to a shape.
                    int code = glyphNamesMap.getValue(glyphName);
                    ShapeState shape = font.findShape(new PdfNumber(code));
                    if (shape != null) {
                        width += shape.getWidth();
                        break;
                    }
                }
            }
        }
        // glyph widths are given in thousandths of the font size
        return width * sizeInPoints / 1000;
    }
}
