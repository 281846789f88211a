/*
 * Builds the DATA_MATRIX_ALT layout on BaseLayout's defaults, with 150 px top and bottom padding
 * and an encoded value on spacing 7.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.layouts;

import com.belvovio.viewer.internal.thirdparty.vendor.barcode.impl.encoding.codec.text.Encodings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class CodecLayout extends BaseLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
		settings.setTopPadding(Lengths.create(150f, GraphicsUnit.PIXEL));
		settings.setBottomPadding(Lengths.create(150f, GraphicsUnit.PIXEL));
		// Runs after super.configure, which set spacing 7's numeric value to 1. This step stores
		// the default codec's encoding on that same spacing through setEncoded.
		settings.getSymbology().getSpacing7().setEncoded(Encodings.encode(Encodings.defaultCodec()));
    }
}
