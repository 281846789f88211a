/*
 * Divides the scaled barcode width into three segments from the module width, the metrics height
 * and the scale, each length rounded up with DoubleMath.ceil and passed through
 * CharFactory.toFixed with 14. The two outer segments are ten scaled modules wide and lie against
 * the ends of the padded width. The middle segment starts at a point derived from the height, as
 * in the other triple-band renderer, and ends four scaled modules past the sum of both starts.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.vendor.barcode.engine.core.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class TripleBandTopLayout
        extends AbstractSegmentedBarcodeRenderer {

    public TripleBandTopLayout(
            final BarcodeSettings context,
            final String text,
            final String text2,
            final CaptionSettings fontFamily,
            final String fontSize,
            final String pages,
            final CaptionSettings fontStyle,
            final FontProvider textFormat) {
        super(context, text, text2, fontFamily, fontSize, pages, fontStyle, textFormat);
    }

    public TripleBandTopLayout(
            final BarcodeSettings info,
            final String text,
            final String measure,
            final CaptionSettings wrap,
            final String height,
            final String compensate,
            final CaptionSettings rasterize,
            final FontProvider margins,
            final BarcodeType type) {
        super(info, text, measure, wrap, height, compensate, rasterize, margins, type);
    }

    @Override
    protected BasicAllocator[] createSegments(
            final BarcodeRenderSettings settings) {
        final int xDimension = settings.getEncoding().getXDimension();
        final BarcodeMetrics metrics = settings.getMetrics();
        // Half a module by integer division, never below 1: xDimension 1 gives 0, raised to 1;
        // xDimension 4 gives 2.
        final int startFirstSegment = DoubleMath.max(1, xDimension / 2);
        // The height in modules less five, halved and scaled, sets the middle start; xDimension 2,
        // height 40 and scale 1 give a ceil argument of 2 * (20 - 5) / 2.0 * 1 = 15.0.
        final int startSecondSegment =
                startFirstSegment + CharFactory
                        .toFixed(DoubleMath
                                .ceil(xDimension * (metrics.getHeight() / xDimension - 5) / 2.0F *
                                        metrics.getScale()), 14);
        // The right bound for the last segment: the scaled width less the horizontal padding.
        final int scaledHeight = metrics.getScaledHeight() - metrics.getHorizontalPadding();
        // The first segment ends ten scaled modules past the first start, and the last begins that
        // far before the right bound less the first start. The middle one ends at
        // startFirstSegment + startSecondSegment plus four scaled modules, so it is four modules
        // plus the first start long.
        return new BasicAllocator[]{
                new BasicAllocator(0, startFirstSegment +
                        CharFactory
                                .toFixed(DoubleMath.ceil(10 * xDimension * metrics.getScale()), 14)),
                new BasicAllocator(startSecondSegment,
                        startFirstSegment + startSecondSegment +
                                CharFactory.toFixed(DoubleMath.ceil(4 * xDimension * metrics.getScale()), 14)),
                new BasicAllocator(scaledHeight - startFirstSegment - CharFactory
                        .toFixed(DoubleMath.ceil(10 * xDimension * metrics.getScale()), 14), scaledHeight)};
    }
}
