/*
 * Holds metric values for a Type1Font, filled in through setters, and derives the font's transform
 * and units-per-em lazily from the font's matrix. Both derivations and getAdvance treat a
 * MetricFont specially, because MetricFont refuses getFontData and glyph lookups. For a MetricFont
 * the transform is a default AffineTransform2 and units per em is 1000. Advances come from
 * ShapeBase, with a glyph-outline fallback when that gives zero.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

import com.belvovio.viewer.internal.render.model.AffineTransform2;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.render.model.ShapeBase;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontMetrics2 extends ShapeBase {
    private Type1Font font;
    private Rectangle2 source;
    private long unitsPerEm;
    private AffineTransform2 metrics;
    private Object lengthLock = new Object();
    private Object metricsLock = new Object();

    public FontMetrics2(Type1Font font) {
        this.font = font;
    }

    private String fontName;

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    private String familyName;

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    private String encodingName;

    public final void setEncodingName(String value) {
        this.encodingName = value;
    }

    private double minX;

    public final void setMinX(double value) {
        this.minX = value;
    }

    private double minY;

    public final void setMinY(double value) {
        this.minY = value;
    }

    private double maxX;

    public final void setMaxX(double value) {
        this.maxX = value;
    }

    private double maxY;

    public final void setMaxY(double value) {
        this.maxY = value;
    }

    private double ascender;

    public final void setAscender(double value) {
        this.ascender = value;
    }

    private double descender;

    public final void setDescender(double value) {
        this.descender = value;
    }

    private double italicAngle;

    public final void setItalicAngle(double value) {
        this.italicAngle = value;
    }

    @Override
    public void setBounds(Rectangle2 value) {
        this.source = value;
    }

    @Override
    public AffineTransform2 getParent() {
        // Built once under metricsLock from the font matrix values, and later calls return the
        // same instance.
        if (metrics == null) {
            synchronized (metricsLock) {
                if (metrics == null) {
                    if (!TypeHelper.isType(this.font, MetricFont.class))
                        metrics = new AffineTransform2(this.font.getFontData().getMatrix().getValues());
                    else
                        metrics = new AffineTransform2();
                }
            }
        }
        return metrics;
    }

    @Override
    public long getUnitsPerEm() {
        // Zero serves as the not-yet-computed marker. A matrix whose first value is 0.001 gives
        // the reciprocal 1000 as units per em.
        if (unitsPerEm == 0) {
            synchronized (lengthLock) {
                if (unitsPerEm == 0) {
                    if (!TypeHelper.isType(this.font, MetricFont.class))
                        unitsPerEm = TypeHelper.castToLong(1.0 / this.font.getFontData().getMatrix().getValues()[0].doubleValue());
                    else
                        unitsPerEm = 1000L;
                }
            }
        }
        return unitsPerEm;
    }

    @Override
    public int measure(GlyphCode code) {
        // Named codes measure by the hash of their name, so two distinct named-code objects with
        // the same name give the same result.
        NamedGlyphCode namedCode = TypeHelper.asType(code, NamedGlyphCode.class);
        if (namedCode != null)
            return namedCode.getName().hashCode();
        return code.hashCode();
    }

    @Override
    public double getAdvance(GlyphCode code, FontSize size) {
        double advance = super.getAdvance(code, size);
        // The fallback is skipped for MetricFont, whose glyphById throws; a null glyph also leaves
        // the zero advance.
        if (advance == 0.0 && !TypeHelper.isType(this.font, MetricFont.class)) {
            FontBoundsCalculator glyph = this.font.glyphById(code, size);
            // The fallback returns the glyph's getMinX value as the advance.
            if (glyph != null)
                return glyph.getMinX();
        }
        return advance;
    }

    double lowestValue = -Double.MAX_VALUE;
    double highestValue = -Double.MAX_VALUE;
}
