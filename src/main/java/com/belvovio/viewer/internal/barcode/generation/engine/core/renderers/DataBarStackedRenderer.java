/*
 * Renderer for stacked DataBar that differs from BarcodeRenderer only in how it splits the symbol
 * height into three bands in the fixed ratio 5 : 1 : 7. The bands are sized either from the module
 * scale or by fitting them to a requested total.
 */
package com.belvovio.viewer.internal.barcode.generation.engine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class DataBarStackedRenderer extends BarcodeRenderer {
    /**
     * Relative sizes of the three bands; when fitting, createBarWidths divides the requested total
     * by their sum, 13.
     */
    private float firstUnits = 5.0f;
    private float secondUnits = 1.0f;
    private float thirdUnits = 7.0f;

    public DataBarStackedRenderer(BarcodeSettings context, String expr, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider) {
        super(context, expr, optionalDescription, captionSettings, captionFontProvider);
    }

    public DataBarStackedRenderer(BarcodeSettings context, String expr, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider, BarcodeType representationType) {
        super(context, expr, optionalDescription, captionSettings, captionFontProvider, representationType);
    }

    /**
     * Without interpolation each band is its ratio times scaleWidth, so a scaleWidth of 2 gives
     * 10, 2 and 14.
     */
    @Override
    protected int[] createBarWidths(int scaleWidth, int width, InterpolationMode mode) {
        int first = CharFactory.convert(DoubleMath.round(scaleWidth * this.firstUnits), 14);
        int second = CharFactory.convert(DoubleMath.round(scaleWidth * this.secondUnits), 14);
        int third = CharFactory.convert(DoubleMath.round(scaleWidth * this.thirdUnits), 14);
        if (mode != InterpolationMode.NONE) {
            // When fitting, a unit of floor(width / 13) is used. A width of 100 gives a unit of 7
            // and bands of 35, 7 and 49, which total 91; the 9-unit shortfall is added to the
            // middle band, making it 16, so the three sum to exactly 100.
            int unit = CharFactory.convert(DoubleMath.floor(width / ((this.firstUnits + this.thirdUnits) + this.secondUnits)), 14);
            first = CharFactory.convert(DoubleMath.round(unit * this.firstUnits), 14);
            second = CharFactory.convert(DoubleMath.round(unit * this.secondUnits), 14);
            third = CharFactory.convert(DoubleMath.round(unit * this.thirdUnits), 14);
            if ((first + third) + second < width) {
                second += width - ((first + third) + second);
            }
        }
        return new int[]{first, second, third};
    }
}
