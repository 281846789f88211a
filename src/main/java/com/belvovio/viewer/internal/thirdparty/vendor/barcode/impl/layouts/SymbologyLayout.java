/*
 * Configures GS1_COMPOSITE_BAR on BaseMarginTemplate. It sets a sample text of two parts split by
 * a slash, EAN8 as the symbol settings' type, pixel paddings and height, and two spacing values.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

public class SymbologyLayout extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);

		settings.getSymbology().setText("12345670/(21)A12345678");
		// Sets the type inside the symbol settings to EAN8, which is separate from the
		// GS1_COMPOSITE_BAR type the factory used to pick this layout.
		settings.getSymbology().getSymbolSettings().setSymbologyType(Symbologies.EAN8);
		settings.setTopPadding(Lengths.create(134f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(157f, GraphicsUnit.PIXEL));
		settings.getSymbology().setHeight(Lengths.create(86f, GraphicsUnit.PIXEL));
		// Only spacings 9 and 4 change here, to 33 and 2. The other spacings keep whatever the
		// parent chain set.
		settings.getSymbology().getSpacing9().setValue(33f);
		settings.getSymbology().getSpacing4().setValue(2f);
    }
}
