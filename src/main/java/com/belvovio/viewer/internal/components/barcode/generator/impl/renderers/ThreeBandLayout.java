/*
 * Lays out three bands as (start, end) pairs along the barcode's scaled height: a top band, a
 * middle band whose start depends on how many modules fit in the metrics height, and a bottom band
 * ending at the padded bottom edge. When a tertiary text is set, getNextRenderer chains to a
 * further renderer that draws it.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.RasterFactory;
import com.belvovio.viewer.internal.lib.imaging.engine.core.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class ThreeBandLayout extends AbstractSegmentedBarcodeRenderer {
    /**
     * Initializes a new instance of the {@link ThreeBandLayout} class.
     */
    public ThreeBandLayout(BarcodeSettings settings, String secondaryText, String fontFamily, CaptionSettings fontSize,
                           String textColor, String tertiaryText, CaptionSettings tertiarySize,
                           FontProvider fontProvider) {
        super(settings, secondaryText, fontFamily, fontSize, textColor, tertiaryText, tertiarySize, fontProvider);
    }

    @Override
    protected BasicAllocator[] createSegments(BarcodeRenderSettings context) {
        int x = context.getEncoding().getModuleWidth();
        // Kept at 1 or more because x / 2 is 0 for a module width of 0 or 1.
        int marginLeft = DoubleMath.max(1, x / 2);
        BarcodeMetrics matrix = context.getMetrics();

        // Module count in the height, less five; the middle band starts at half of it, scaled,
        // e.g. height 40, module 2, scale 1 give x1Top = 15 and y1Top = 1 + round(2 * 15 / 2.0) =
        // 16.
        int x1Top = matrix.getHeight() / x - 5;
        int y1Top = marginLeft + CharFactory.toInt32(DoubleMath.round(x * x1Top / 2.0F * matrix.getScale()), 14);

        int y1Bottom = matrix.getScaledHeight() - matrix.getHorizontalPadding();

        // Band sizes are 10, 4 and 10 modules plus the margin, each rounded after scaling. With
        // the values above the bands are (0, 21) and (16, 25), and for scaled height 100 and
        // padding 10 the last is (69, 90).
        return new BasicAllocator[]
                {new BasicAllocator(0, marginLeft + CharFactory.toInt32(DoubleMath.round((10 * x * matrix.getScale())), 14)),
                        new BasicAllocator(y1Top, y1Top + marginLeft + CharFactory.toInt32(DoubleMath.round((4 * x * matrix.getScale())), 14)),
                        new BasicAllocator(y1Bottom - marginLeft - CharFactory.toInt32(DoubleMath.round((10 * x * matrix.getScale())), 14), y1Bottom)};
    }

    @Override
    protected RasterFactory getNextRenderer() {
        // Without a tertiary text there is nothing more to draw, so the chain ends with null.
        if (StringUtils.isNullOrEmpty(text3)) {
            return null;
        }
        return new DateTime(context, text3, fontFamily, fontSize, colorScheme);
    }
}
