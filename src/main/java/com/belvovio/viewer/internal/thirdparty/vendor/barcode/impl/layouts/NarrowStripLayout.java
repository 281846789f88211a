/*
 * Gives DATABAR_EXPANDED the AbstractGS1BarcodeLayout setup, with 150 px of top padding and 320 px
 * of bottom padding.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class NarrowStripLayout extends AbstractGS1BarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Set after super.configure, so these paddings override any padding the parent chose.
		settings.setTopPadding(Lengths.create(150f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(320f, GraphicsUnit.PIXEL));
    }
}
