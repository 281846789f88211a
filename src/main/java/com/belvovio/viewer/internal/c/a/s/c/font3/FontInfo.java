package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
/// Represents information that describes the font's characteristics.
/// </summary>
public class FontInfo extends AbstractFontMetrics {
    /**
     * Bounding box, matrix and units per em are computed lazily from the font program. MetricFont
     * gets defaults instead, because its getTables always throws.
     */
    private OpenTypeFont metricFont;
    private long unitsPerEm;
    private Rectangle2 fontBox;
    private AffineMatrix fontMatrix;
    private Object fontBoxLock = new Object();
    private Object metricsLock = new Object();

    private String fullName;
    private String styleName;
    private String postScriptName;
    private double ascent;
    private double descent;
    private double lineGap;
    private double capHeight;
    private double xHeight;
    /**
     * -Double.MAX_VALUE marks a value that has not been computed yet.
     */
    public double cachedBaseline = -Double.MAX_VALUE;

    public double cachedAscent = -Double.MAX_VALUE;
    private double stemV;
    private double stemH;

    public FontInfo(OpenTypeFont metricFont) {
        this.metricFont = metricFont;
    }

    /// <summary>
    /// Gets the full name of the font.
    /// </summary>
    public final String getFullName() {
        return this.fullName;
    }

    public final void setFullName(String value) {
        this.fullName = value;
    }

    /// <summary>
    /// Sets the style name of the font, e.g. 'Bold', 'Italic'.
    /// </summary>
    public final void setStyleName(String value) {
        this.styleName = value;
    }

    /// <summary>
    /// Sets the PostScript name of the font.
    /// </summary>
    public final void setPostScriptName(String value) {
        this.postScriptName = value;
    }

    /// <summary>
    /// Sets the typographic ascent.
    /// </summary>
    public final void setAscent(double value) {
        this.ascent = value;
    }

    public final void setDescent(double value) {
        this.descent = value;
    }

    public final void setLineGap(double value) {
        this.lineGap = value;
    }

    /// <summary>
    /// Sets the cap height of the font.
    /// </summary>
    public final void setCapHeight(double value) {
        this.capHeight = value;
    }

    /// <summary>
    /// Sets the x-height of the font.
    /// </summary>
    public final void setXHeight(double value) {
        this.xHeight = value;
    }

    /// <summary>
    /// Gets the ascent, taken from the top of the font's bounding box and cached.
    /// </summary>
    @Override
    public double getScale() {
        // Cached on first call; the ascent is the top of the bounding box.
        if (this.cachedAscent == -Double.MAX_VALUE)
            this.cachedAscent = this.getOwner().getTop();
        return this.cachedAscent;
    }

    /// <summary>
    /// Sets vertical stem width (thickness).
    /// </summary>
    public final void setStemV(double value) {
        this.stemV = value;
    }

    /// <summary>
    /// Sets horizontal stem width (thickness).
    /// </summary>
    public final void setStemH(double value) {
        this.stemH = value;
    }

    /// <summary>
    /// Gets bounding box of the font.
    /// </summary>
    @Override
    public Rectangle2 getOwner() {
        // Double-checked under fontBoxLock. A MetricFont gets an empty rectangle.
        if (this.fontBox == null)

            synchronized (fontBoxLock) {

                if (this.fontBox == null) {
                    if (TypeUtil.isInstance(this.metricFont, MetricFont.class)) {
                        this.fontBox = new Rectangle2();
                        return fontBox;
                    }
                    // Bounding-box coordinates 0 to 3 are passed to Rectangle2 in stored order.
                    this.fontBox = new Rectangle2(metricFont.getTables().getFontBBox().getCoordinates()[0],
                            metricFont.getTables().getFontBBox().getCoordinates()[1], metricFont.getTables().getFontBBox().getCoordinates()[2],
                            metricFont.getTables().getFontBBox().getCoordinates()[3]);
                }
            }

        return this.fontBox;
    }

    @Override
    public void setOwner(Rectangle2 value) {
        this.fontBox = value;
    }

    /// <summary>
    /// Returns font matrix.
    /// </summary>
    @Override
    public AffineMatrix getFontData() {
        // Double-checked under metricsLock. A MetricFont gets a default AffineMatrix.
        if (this.fontMatrix == null)

            synchronized (metricsLock) {

                if (this.fontMatrix == null) {
                    if (TypeUtil.isInstance(this.metricFont, MetricFont.class)) {
                        this.fontMatrix = new AffineMatrix();
                        return fontMatrix;
                    }
                    this.fontMatrix = new AffineMatrix(metricFont.getTables().getFontMatrix().getElements());
                }
            }

        return this.fontMatrix;
    }

    /// <summary>
    /// Gets units per em of this font; a metric font reports 1000.
    /// </summary>
    @Override
    public long getLength() {
        // 0 means not yet computed. Units per em is 1 / matrix[0], rounded at 14 digits to absorb
        // floating error: 0.001 gives 1000, and 1/2048 gives 2048.
        if (this.unitsPerEm == 0L)

            synchronized (fontBoxLock) {

                if (this.unitsPerEm == 0L) {
                    if (!TypeUtil.isInstance(this.metricFont, MetricFont.class)) {
                        this.unitsPerEm = TypeUtil
                                .roundToLong(1.0D / metricFont.getTables().getFontMatrix().getElements()[0], 14);
                    } else
                        this.unitsPerEm = 1000L;
                }
            }

        return this.unitsPerEm;
    }

    /// <summary>
    /// Gets the index of a key: glyph names are hashed by their name, other keys by themselves.
    /// </summary>
    /// <param name="index">The character code in the font or name of the glyph.</param>
    @Override
    public int indexOf(FontKey index) {
        // Glyph names hash by their name string, so equal names give equal indices. Other keys use
        // their own hashCode.
        GlyphName name = TypeUtil.cast(index, GlyphName.class);
        if (name == null)
            return (index).hashCode();
        return (name.getName()).hashCode();
    }

    /// <summary>
    /// Measures the width of a character, falling back to the glyph's width.
    /// </summary>
    @Override
    public double measure(FontKey index) {
        // The glyph width is used only when the measured width is exactly 0 and the font is not a
        // MetricFont. A missing glyph leaves 0.
        double value = super.measure(index);
        if (value == 0.0D && !TypeUtil.isInstance(this.metricFont, MetricFont.class)) {
            Element3 glyph = this.metricFont.getGlyph(index);
            if (glyph != null)
                return glyph.getWidth();
        }
        return value;
    }
}
