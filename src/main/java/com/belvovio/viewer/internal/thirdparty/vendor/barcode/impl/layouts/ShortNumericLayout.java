/*
 * Configures HIBC_CODE39_LIC on the BaseMarginTemplate setup, with an eight-digit sample text and
 * pixel paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ShortNumericLayout extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);

		// Applied after super.configure so it replaces the parent's text. The paddings are 80 px
		// top and 256 px bottom.
		settings.getSymbology().setText("01234567");
		settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(256f, GraphicsUnit.PIXEL));
    }
}
