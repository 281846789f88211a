package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

/**
 * Base bars with 80 px above and 218 px below, the smallest bottom padding of the 80 px strip
 * layouts.
 */
class StripTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
        settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(218f, GraphicsUnit.PIXEL));
    }
}
