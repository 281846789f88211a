/*
 * Gives OMNI the AbstractGS1BarcodeLayout setup and changes only the vertical padding.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SquareLayout extends AbstractGS1BarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Set after super.configure so these win over the parent's padding. The values are 80 px
		// top and 192 px bottom.
		settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(192f, GraphicsUnit.PIXEL));
    }
}
