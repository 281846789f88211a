/*
 * Lays out two bands for the segmented renderer as (start, end) pairs. One starts at 0 and is 3
 * modules plus a margin tall; the other ends at the scaled height minus the horizontal padding and
 * is 5 modules plus the margin tall.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.lib.imaging.engine.core.allocation.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class TwoBandLayout extends AbstractSegmentedBarcodeRenderer {
    /**
     * Initializes a new instance of the {@link TwoBandLayout} class.
     */
    public TwoBandLayout(BarcodeSettings settings, String secondaryText, String fontFamily, CaptionSettings fontSize,
                         String textColor, String tertiaryText, CaptionSettings tertiarySize,
                         FontProvider fontProvider) {
        super(settings, secondaryText, fontFamily, fontSize, textColor, tertiaryText, tertiarySize, fontProvider);
    }

    /**
     * Initializes a new instance of the {@link TwoBandLayout} class.
     */
    public TwoBandLayout(BarcodeSettings context, String secondaryText, String fontFamily, CaptionSettings fontSize,
                         String textColor, String tertiaryText, CaptionSettings tertiarySize,
                         FontProvider resolver, BarcodeType type) {
        super(context, secondaryText, fontFamily, fontSize, textColor, tertiaryText, tertiarySize,
                resolver, type);
    }

    @Override
    protected BasicAllocator[] createSegments(BarcodeRenderSettings context) {
        // Calculate matrix offsets
        int x = context.getEncoding().getModuleWidth();
        // Integer halving gives 0 for a module width of 1, so the margin is held at a minimum of
        // 1.
        int marginLeft = DoubleMath.max(1, x / 2);

        // Calculate matrix offsets
        BarcodeMetrics matrix = context.getMetrics();

        // Bottom edge of the lower band, which is measured upward from it.
        int y1Bottom = matrix.getScaledHeight() - matrix.getHorizontalPadding();


        // Sizes are rounded after scaling, e.g. module 4, scale 1.5 and margin 2 give a top band
        // (0, 2 + 18) = (0, 20). With scaled height 120 and padding 8 the lower band is (112 - 2 -
        // 30, 112) = (80, 112).
        return new BasicAllocator[]
                {new BasicAllocator(0, marginLeft + CharFactory.toInt32(DoubleMath.round((3 * x * matrix.getScale())), 14)),
                        new BasicAllocator(y1Bottom - marginLeft - CharFactory.toInt32(DoubleMath.round((5 * x * matrix.getScale())), 14), y1Bottom)};
    }
}
