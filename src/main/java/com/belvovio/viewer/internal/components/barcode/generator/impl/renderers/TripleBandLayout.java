/*
 * Divides the scaled barcode width into three segments whose bounds come from the module width
 * xDimension, the metrics height and the scale. The first is narrow and starts at 0, the second is
 * placed according to the height, and the last ends at the scaled width minus the horizontal
 * padding. Every computed length passes through DoubleMath.ceil or floor, then CharFactory.toFixed
 * with 14, before it is added.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.vendor.barcode.engine.core.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class TripleBandLayout
        extends AbstractSegmentedBarcodeRenderer {

    public TripleBandLayout(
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

    public TripleBandLayout(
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
        // Half a module by integer division, but at least 1: xDimension 1 gives 0, raised to 1,
        // and xDimension 5 gives 2.
        final int startFirstSegment = DoubleMath.max(1, xDimension / 2);
        // The second segment begins past the first start by the height in modules less five,
        // halved and scaled; xDimension 2, height 40 and scale 1 give a ceil argument of 2 * (20 -
        // 5) / 2.0 * 1 = 15.0.
        final int startSecondSegment =
                startFirstSegment + CharFactory
                        .toFixed(DoubleMath
                                .ceil(xDimension * (settings.getMetrics().getHeight() / xDimension - 5) /
                                        2.0F * settings.getMetrics().getScale()), 14);
        // The right bound of every segment: the scaled width less the horizontal padding.
        final int scaledHeight = settings.getMetrics().getScaledHeight() - settings.getMetrics().getHorizontalPadding();
        // The first segment reaches three scaled modules past the first start, and the second is
        // four scaled modules long. The third ends at the padded width and starts four scaled
        // modules before it, rounded down, shifted right by the first start.
        return new BasicAllocator[]{new BasicAllocator(0,
                startFirstSegment +
                        CharFactory.toFixed((DoubleMath.ceil(3 * xDimension * settings.getMetrics().getScale())), 14)),
                new BasicAllocator(startSecondSegment,
                        startSecondSegment +
                                CharFactory.toFixed(DoubleMath
                                        .ceil(4 * xDimension * settings.getMetrics().getScale()), 14)),
                new BasicAllocator(
                        startFirstSegment + scaledHeight - CharFactory
                                .toFixed(DoubleMath.floor(4 * xDimension * settings.getMetrics().getScale()), 14), scaledHeight)};
    }
}
