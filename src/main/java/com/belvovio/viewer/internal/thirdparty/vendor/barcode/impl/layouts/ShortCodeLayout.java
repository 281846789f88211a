/*
 * Gives IATA_2OF5 the BaseMarginTemplate setup and changes only the vertical padding.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ShortCodeLayout extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Set after super.configure, so these override the parent's padding. The result is 80 px
		// above and 326 px below, 406 px in total.
		settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(326f, GraphicsUnit.PIXEL));
    }
}
