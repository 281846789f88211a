/*
 * Inherits the code text from the abstract GS1 layout, which runs after the base margin template,
 * and then adds only the vertical paddings.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class GS1ExtendedBarcodeLayout extends AbstractGS1BarcodeLayout {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The paddings are 150 pixels at the top and 320 at the bottom, and they override any
        // padding from the base margin template.
        settings.setTopPadding(Lengths.create(150.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(320.0f, GraphicsUnit.PIXEL));
    }
}
