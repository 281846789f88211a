/*
 * Supplies the font-wide metrics of a CffGlyphSource: its transform, the units per em derived from
 * that transform, advances with a fallback to the glyph outline, and hash codes for glyph codes.
 * It reads the font's default glyph set on each call, so that set must be in place first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.handlers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.raster.RenderSettings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.model.AffineTransform2;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.render.model.ShapeBase;

public class GlyphMetrics extends ShapeBase {
    private CffGlyphSource font;
    private long scale;

    //region Synchronization
    private Object scaleLock;
    //endregion


    GlyphMetrics(CffGlyphSource font) {
        scaleLock = new Object();
        this.font = font;
    }


    @Override
    public AffineTransform2 getParent() {
        if (font.getDefaultGlyphSet().getSettings().weights != null)
            return font.getDefaultGlyphSet().getSettings().weights;
        else
            return RenderSettings.defaultWeights;
    }


    @Override
    public long getUnitsPerEm() {
        // Computed once under scaleLock as 1 divided by the transform's A, so A = 0.001 gives
        // 1000. A result of 0 is recomputed on every call.
        if (scale == 0) {
            synchronized (scaleLock) {
                if (scale == 0)
                    scale = TypeHelper.toLong(1.0 / getParent().getA());
            }
        }
        return scale;
    }


    @Override
    public double getAdvance(GlyphCode glyphCode, FontSize size) {
        double result = super.getAdvance(glyphCode, size);
        // A zero advance from the base class falls back to the glyph's min x, which
        // getGlyphByIndex seeds with the glyph set's offset. A name that resolves to no glyph
        // gives null and keeps 0.
        if (result == 0) {
            FontBoundsCalculator m = font.getGlyph(glyphCode, size);
            if (m != null)
                return m.getMinX();
        }
        return result;
    }


    @Override
    public int measure(GlyphCode obj) {
        NumericGlyphCode code;
        if ((code = TypeHelper.as(obj, NumericGlyphCode.class)) != null)
            return (IntFormatter.hash(code.getCode()));
        return (obj.hashCode());
    }


}
