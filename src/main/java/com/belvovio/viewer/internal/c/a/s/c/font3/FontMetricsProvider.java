/*
 * Answers font-wide and per-glyph metrics from parsed sfnt tables: advance widths from hmtx or
 * hhea, scale from hhea, the bounding box from head, a font matrix of one over units per em, and
 * kerning from either inherited pairs or the kern table. Missing tables fall back to fixed
 * defaults instead of failing, for example 1000 units per em. The bounding box and the matrix are
 * built lazily on first request, each under its own lock, and then reused.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;

public class FontMetricsProvider extends AbstractFontMetrics {

    private FontTables metrics;
    private Rectangle2 boundsCache;
    private AffineMatrix matrixCache;
    private Object boundsLock = new Object();
    private Object matrixLock = new Object();

    /**
     * Holds the first platform 3, encoding 1 subtable of the cmap (Windows Unicode BMP in
     * OpenType), and is set only when the cmap has one.
     */
    @Deprecated
    private CmapSubtable defaultName;

    public FontMetricsProvider(FontTables fontMetrics) {
        this.metrics = fontMetrics;
        if (fontMetrics != null && fontMetrics.getCmapTable() != null) {
            // locate an appropriate cmap subtable
            CmapSubtable[] tables = fontMetrics.getCmapTable().findSubtables(3, 1);
            if (tables != null && tables.length > 0) {
                defaultName = tables[0];
            }
        }
    }

    @Override
    public double measure(FontObject key) {
        // Only GlyphId keys use the table lookup; any other key goes to the base implementation.
        GlyphId k = TypeUtil.cast(key, GlyphId.class);
        if (k != null) {
            double val = 0;
            // A single-entry hmtx gives entry 0's advance to every glyph. An index past the last
            // entry takes the last entry's advance; without entries hhea's advanceWidthMax is used.
            // With neither table the result is 0. The 0xFFFF mask reads the width as unsigned, so a
            // stored -1 becomes 65535.
            if (metrics.getHmtxTable() != null && metrics.getHmtxTable().getHorizontalMetrics().getCount() == 1) {
                val = metrics.getHmtxTable().getHorizontalMetrics().getMetric(0).getAdvanceWidth() & 0xFFFF;
            } else if (metrics.getHmtxTable() != null && k.getIndex() <= metrics.getHmtxTable().getHorizontalMetrics().getCount() - 1) {
                val = metrics.getHmtxTable().getHorizontalMetrics().getMetric(k.getIndex()).getAdvanceWidth() & 0xFFFF;
            } else if (metrics.getHmtxTable() != null && metrics.getHmtxTable().getHorizontalMetrics().getCount() > 0) {
                int last = metrics.getHmtxTable().getHorizontalMetrics().getCount() - 1;
                val = metrics.getHmtxTable().getHorizontalMetrics().getMetric(last).getAdvanceWidth() & 0xFFFF;
            } else if (metrics.getHheaTable() != null) {
                val = metrics.getHheaTable().getAdvanceWidthMax() & 0xFFFF;
            }
            return val;
        }
        return super.measure(key);
    }


    @Override
    public double getScale() {
        if (metrics.getHheaTable() != null) return metrics.getHheaTable().getScaleFactor();
        return 0;
    }


    @Override
    public Rectangle2 getOwner() {
        if (boundsCache == null) {
            synchronized (boundsLock) {
                if (boundsCache == null) {
                    // The box is computed once, so later changes to the head table are not seen.
                    // Without a head table every coordinate is zero.
                    if (metrics.getHeadTable() != null) {
                        boundsCache = new Rectangle2(metrics.getHeadTable().getXMin(),
                                metrics.getHeadTable().getYMin(),
                                metrics.getHeadTable().getXMax(),
                                metrics.getHeadTable().getYMax());
                    } else {
                        boundsCache = new Rectangle2(0, 0, 0, 0);
                    }
                }
            }
        }
        return boundsCache;
    }


    @Override
    public AffineMatrix getFontData() {
        if (matrixCache == null) {
            synchronized (matrixLock) {
                // Scales both axes by 1/unitsPerEm with no translation, so 2048 units gives about
                // 0.000488. The mask reads the length as unsigned 32 bits, and a length of 0 gives
                // an infinite scale rather than an exception.
                if (matrixCache == null)
                    matrixCache = new AffineMatrix(new double[]{
                            1d / (getLength() & 0xFFFFFFFFL),
                            0,
                            0,
                            1d / (getLength() & 0xFFFFFFFFL),
                            0, 0});
            }
        }
        return matrixCache;
    }


    @Override
    public double computeDistance(FontObject i1, FontObject i2) {
        // Inherited kern pairs take precedence over the kern table; with neither, the distance is
        // 0.
        if (kernPairs.size() > 0) {
            return super.computeDistance(i1, i2);
        } else {
            if (metrics.getKernTable() != null && metrics.getKernTable().getKerningMetrics().kernPairs.size() > 0) {
                return metrics.getKernTable().getKerningMetrics().computeDistance(i1, i2);
            } else {
                return 0;
            }
        }
    }

    @Override
    public long getLength() {
        if (metrics.getHeadTable() == null) return 1000;
        return metrics.getHeadTable().getUnitsPerEm();
    }

    @Override
    public int indexOf(FontObject k) {
        GlyphId k_ = TypeUtil.cast(k, GlyphId.class);
        // For a GlyphId this gives the same value as its hashCode, so both paths agree for glyph
        // keys.
        if (k_ != null) return IntUtils.identity(k_.getIndex());
        else return k.hashCode();
    }


}
