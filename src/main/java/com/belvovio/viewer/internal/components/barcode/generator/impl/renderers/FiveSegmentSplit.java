/*
 * Produces the widths of a five-bar pattern: two outside bars of equal width around three inside
 * bars, each inside bar one module wide. createBarWidths picks the outside width either from the
 * bar options' legacy aspect ratio or by filling the bounds, depending on the interpolation mode.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class FiveSegmentSplit extends BarcodeRenderer {
    /**
     * Initializes a new instance of the {@link FiveSegmentSplit} class.
     */
    public FiveSegmentSplit(BarcodeSettings context, String text, String fontFamily, CaptionSettings fontSize,
                            FontProvider colorScheme) {
        super(context, text, fontFamily, fontSize, colorScheme);
    }


    public FiveSegmentSplit(BarcodeSettings context, String text, String fontFamily,
                            CaptionSettings color, FontProvider fontName, BarcodeType fontSize) {
        super(context, text, fontFamily, color, fontName, fontSize);
    }


    @Override
    protected int[] createBarWidths(int moduleWidth, int boundsWidth, InterpolationMode widthMode) {
        // The width of inside regions
        int narrowBarWidth = moduleWidth;

        // The width of the outside regions
        int wideBarWidth = CharFactory.toInt32(DoubleMath.floor(narrowBarWidth * context.getBarOptions()
                .getLegacyAspectRatio()), 14);

        // NONE keeps the aspect-ratio width. Any other mode splits what is left after the three
        // inside bars between the two outside bars, e.g. bounds 51 and module 2 give (51 - 6) / 2
        // = 22.
        if (widthMode != InterpolationMode.NONE) {
            wideBarWidth = (boundsWidth - 3 * narrowBarWidth) / 2;

            // NEAREST raises the outside width to at least 33 modules, so the five bars can then
            // be wider than boundsWidth.
            if (widthMode == InterpolationMode.NEAREST && wideBarWidth < 33 * narrowBarWidth) {
                wideBarWidth = 33 * narrowBarWidth;
            }
        }

        int[] barWidths = new int[]{
                wideBarWidth, // 1. Outside
                narrowBarWidth, // 2. Inside
                narrowBarWidth, // 3. Inside
                narrowBarWidth, // 4. Inside
                wideBarWidth, // 5. Outside
        };

        // INTERPOLATION hands back one at a time, from the first bar, the pixels lost to the
        // integer halving. Since 2 * wide + 3 * narrow is boundsWidth or one less, at most one
        // pixel is added, e.g. 51 - 50 = 1 widens the first outside bar to 23.
        if (widthMode == InterpolationMode.INTERPOLATION) {
            int barsWidth = 0;
            for (int i = 0; i < barWidths.length; i++) {
                barsWidth += barWidths[i];
            }

            int i = 0;
            int remainder = boundsWidth - barsWidth;
            while (remainder > 0) {
                barWidths[i % barWidths.length]++;
                i++;
                remainder--;
            }
        }

        return barWidths;
    }
}
