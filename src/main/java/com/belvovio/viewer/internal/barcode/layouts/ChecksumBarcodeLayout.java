/*
 * Configures a layout on top of the parent template's settings. It sets fixed top and bottom
 * paddings in pixels and the matrix text encoding. It calls super.configure first, so each value
 * set here overrides one set earlier in the chain.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.external.vendor.barcode.core.encoding.text.codec.TextEncoding;
import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ChecksumBarcodeLayout extends GtinBaseTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.setTopPadding(Lengths.create(46.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(42.0f, GraphicsUnit.PIXEL));
        // TextEncoding.from wraps the library default encoding, which replaces any matrix encoding
        // chosen earlier in the chain.
        settings.getSymbology().getMatrixParameters().setTextEncoding(TextEncoding.from(TextEncoding.getDefault()));
    }
}
