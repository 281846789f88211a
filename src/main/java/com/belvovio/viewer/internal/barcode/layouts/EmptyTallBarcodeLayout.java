/*
 * Sets only vertical paddings after the base margin template has run, and takes the code text
 * unchanged from the parent chain.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class EmptyTallBarcodeLayout extends BaseMarginTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // These paddings are applied after super.configure, so they override the base margin
        // template's values.
        settings.setTopPadding(Lengths.create(80.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(254.0f, GraphicsUnit.PIXEL));
    }
}
