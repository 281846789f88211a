/*
 * Configures SINGAPORE_POST by extending BarcodeSerialTemplate, the same template AUSTRALIA_POST
 * uses, then sets its own sample text and paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SmallStripLayout extends BarcodeSerialTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);

		// Applied after super.configure, so this text and the 45 px and 118 px paddings replace
		// the template's values.
		settings.getSymbology().setText("012345");
		settings.setTopPadding(Lengths.create(45f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(118f, GraphicsUnit.PIXEL));
    }
}
