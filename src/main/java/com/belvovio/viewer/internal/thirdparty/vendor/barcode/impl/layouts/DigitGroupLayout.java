/*
 * Produces the SSCC18 layout: the CaptionTemplate setup, then a dotted sample text, 144 px of top
 * padding and 268 px of bottom padding.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class DigitGroupLayout extends CaptionTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);

		// Written after super.configure, so this text overrides any text CaptionTemplate sets.
		settings.getSymbology().setText("12.34.567890.12345678");
		settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(268f, GraphicsUnit.PIXEL));
    }
}
