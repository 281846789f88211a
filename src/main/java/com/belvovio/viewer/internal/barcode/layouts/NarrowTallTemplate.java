/*
 * Keeps the base bar height and X dimension and adds padding of 80 px above and 254 px below, 334
 * px in all.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class NarrowTallTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // The base sizes come first; the parent sets no padding, so nothing here is overwritten.
        super.configure(settings);
        settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(254f, GraphicsUnit.PIXEL));
    }
}
