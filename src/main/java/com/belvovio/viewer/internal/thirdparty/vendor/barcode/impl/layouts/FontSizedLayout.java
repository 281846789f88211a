/*
 * Sets up the UPCA layout on top of BaseMarginTemplate, with a sample text, a 1.25 inch height, a
 * 12 pt Arial caption font and pixel paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class FontSizedLayout extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);

		settings.getSymbology().setText("(00)00614141234567890");
		// Height and font are applied after super.configure, so they replace whatever
		// BaseMarginTemplate chose. Note that the height is given in inches while the paddings
		// below are in pixels.
		settings.getSymbology().setHeight(Lengths.create(1.25f, GraphicsUnit.INCH));
		settings.getSymbology().getTextSettings().setFont(
				FontFactory.create("Arial", 12f, GraphicsUnit.POINT, 96f, 0));
		settings.setTopPadding(Lengths.create(143f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(312f, GraphicsUnit.PIXEL));
    }
}
