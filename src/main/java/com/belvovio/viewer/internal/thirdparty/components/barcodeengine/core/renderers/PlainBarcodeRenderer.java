/*
 * Adds nothing to BarcodeRenderer; the constructor only passes its five arguments through.
 * MatrixBarcodeRenderer creates instances of it to draw its edge strips.
 */
package com.belvovio.viewer.internal.thirdparty.components.barcodeengine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;

public class PlainBarcodeRenderer extends BarcodeRenderer {
    public PlainBarcodeRenderer(BarcodeSettings context, String encodeValue, String esc, CaptionSettings captionSettings, FontProvider colorScheme) {
        super(context, encodeValue, esc, captionSettings, colorScheme);
    }
}
