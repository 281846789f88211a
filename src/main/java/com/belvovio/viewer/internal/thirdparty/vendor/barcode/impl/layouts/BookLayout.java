/*
 * Configures the ISBN layout from the Ean13SmallTemplate setup, plus a fixed sample text and
 * paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class BookLayout extends Ean13SmallTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Written after super.configure so it wins over the parent's values. The 95 px top and 104
		// px bottom paddings match BookAltLayout, and the two differ only in the sample text.
		settings.getSymbology().setText("978012345678");
		settings.setTopPadding(Lengths.create(95f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(104f, GraphicsUnit.PIXEL));
    }
}
