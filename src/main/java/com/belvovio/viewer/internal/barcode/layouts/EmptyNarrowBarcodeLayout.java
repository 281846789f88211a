/*
 * Applies the base margin template and then sets only the vertical paddings, leaving the code text
 * as the parent chain set it.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class EmptyNarrowBarcodeLayout extends BaseMarginTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // Top padding of 80 pixels and bottom padding of 254 pixels, both replacing any values the
        // base margin template set.
        settings.setTopPadding(Lengths.create(80.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(254.0f, GraphicsUnit.PIXEL));
    }

}
