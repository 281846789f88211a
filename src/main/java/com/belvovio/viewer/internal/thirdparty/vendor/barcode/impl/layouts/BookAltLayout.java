/*
 * Configures the ISMN layout: the Ean13SmallTemplate setup, then a fixed 12-digit sample text and
 * pixel paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class BookAltLayout extends Ean13SmallTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Set after super.configure, so it replaces any text the parent wrote. Only this text
		// differs from BookLayout.
		settings.getSymbology().setText("979012345678");

		settings.setTopPadding(Lengths.create(95f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(104f, GraphicsUnit.PIXEL));
    }
}
