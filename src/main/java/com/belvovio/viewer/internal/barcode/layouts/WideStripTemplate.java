/*
 * Adds a linear aspect ratio of 10 and padding of 69 px above and 202 px below to the base bar
 * sizes. GtinWideTemplate extends it.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class WideStripTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Base sizes come first; the parent sets neither an aspect ratio nor padding.
        super.configure(settings);
        settings.getSymbology().getLinearSettings().setAspectRatio(10);
        settings.setTopPadding(Lengths.create(69f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(202f, GraphicsUnit.PIXEL));
    }
}
