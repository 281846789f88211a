/*
 * Configures PZN on the BaseMarginTemplate setup, with a six-digit sample text and pixel paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ShortStripLayout extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Set after super.configure so it overrides the parent's values. Padding is 80 px top and
		// 320 px bottom.
		settings.getSymbology().setText("012345");
		settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(320f, GraphicsUnit.PIXEL));
    }
}
