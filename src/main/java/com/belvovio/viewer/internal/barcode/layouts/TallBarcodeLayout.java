/*
 * Sets vertical pixel paddings after the base margin template, and leaves the code text as the
 * parent chain set it.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TallBarcodeLayout extends BaseMarginTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The paddings are 80 pixels at the top and 218 at the bottom, and they override the base
        // margin template's values.
        settings.setTopPadding(Lengths.create(80.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(218.0f, GraphicsUnit.PIXEL));
    }
}
