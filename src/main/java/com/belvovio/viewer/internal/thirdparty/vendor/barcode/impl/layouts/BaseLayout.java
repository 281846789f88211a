/*
 * Sets the baseline that directly extending layouts start from: no caption text, a 15 mm symbol
 * height, a 0.6 mm border and all nine spacing values at 1.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;

abstract class BaseLayout implements BarcodeLayout {
	@Override
	public void configure(BarcodeRenderSettings settings) {
		// disable text and set all spacings to 1
		settings.getSymbology().getTextSettings().setTextPosition(TextPosition.NONE);
		// Subclasses such as CodecLayout and PostalLayout call super.configure first, so anything
		// they set afterwards overrides these defaults. A value set before the super call would be
		// reset here.
		settings.getSymbology().setHeight(Lengths.create(15f, GraphicsUnit.MILLIMETER));
		settings.getSymbology().setBorderWidth(Lengths.create(0.6f, GraphicsUnit.MILLIMETER));

		settings.getSymbology().getSpacing1().setValue(1f);
		settings.getSymbology().getSpacing2().setValue(1f);
		settings.getSymbology().getSpacing3().setValue(1f);
		settings.getSymbology().getSpacing4().setValue(1f);
		settings.getSymbology().getSpacing5().setValue(1f);
		settings.getSymbology().getSpacing6().setValue(1f);
		settings.getSymbology().getSpacing7().setValue(1f);
		settings.getSymbology().getSpacing8().setValue(1f);
		settings.getSymbology().getSpacing9().setValue(1f);
	}
}
