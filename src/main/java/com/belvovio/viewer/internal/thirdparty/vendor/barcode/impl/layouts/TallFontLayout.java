/*
 * Configures DATABAR_EXPANDED_STACKED on AbstractGS1BarcodeLayout, with a larger spacing 9 and
 * pixel paddings.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TallFontLayout extends AbstractGS1BarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		// Set after super.configure so it overrides the parent. Spacing 9 becomes 34, one more
		// than SymbologyLayout's 33.
		settings.getSymbology().getSpacing9().setValue(34f);
		settings.setTopPadding(Lengths.create(165f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(204f, GraphicsUnit.PIXEL));
    }
}
