/*
 * Keeps the (01) code text from GtinBaseTemplate, sets tight padding of 35 px above and 32 px
 * below, and picks the linear component type of the composite.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;
import com.belvovio.viewer.internal.barcode.api.generation.symbology.encoding.codec.types.EncodeTypes;

class SmallCodeTemplate extends GtinBaseTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
        settings.setTopPadding(Lengths.create(35f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(32f, GraphicsUnit.PIXEL));
        // The type comes from passing EncodeTypes' default through normalize, so it follows that
        // default rather than a fixed constant.
        settings.getSymbology().getCompositeSettings()
                .setLinearComponentType(EncodeTypes.normalize(EncodeTypes.getDefault()));
    }
}
