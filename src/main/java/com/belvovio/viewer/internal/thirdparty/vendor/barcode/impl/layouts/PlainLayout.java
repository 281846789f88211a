/*
 * Gives DATABAR_LIMITED the AbstractGS1BarcodeLayout setup and changes only the padding.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class PlainLayout extends AbstractGS1BarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Written after super.configure, so these pixel values override the parent's. The total
		// vertical padding is 72 + 158 = 230 px.
		settings.setTopPadding(Lengths.create(72f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(158f, GraphicsUnit.PIXEL));
    }
}
