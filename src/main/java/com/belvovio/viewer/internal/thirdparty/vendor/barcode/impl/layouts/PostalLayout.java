/*
 * Shared by the HIBC PAS symbologies for Aztec, Data Matrix and QR: BaseLayout defaults, 100 px of
 * padding above and below, and one fixed sample text.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class PostalLayout extends BaseLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		settings.setTopPadding(Lengths.create(100f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(100f, GraphicsUnit.PIXEL));
		// One sample text serves all three symbologies, since the factory returns this class for
		// each of them.
		settings.getSymbology().setText("+/EU720060FF0/O523201/Z34H159/M9842431340V");
    }
}
