/*
 * Gives PIXEL_STRIP the BaseMarginTemplate setup and changes only the vertical padding.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class PixelStripLayout extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Uses 80 px top and 312 px bottom. ShortCodeLayout uses the same top padding but 326 px
		// at the bottom.
		settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(312f, GraphicsUnit.PIXEL));
    }
}
