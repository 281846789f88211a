/*
 * Renderer for the DataBar Limited form that adds no behaviour of its own: both constructors pass
 * every argument unchanged to BarcodeRenderer, so layout, bar widths and painting all come from
 * the base class. The second constructor also passes the representation type, which is how
 * Gs1CompositeRenderer builds its DATABAR_LIMITED linear part.
 */
package com.belvovio.viewer.internal.barcode.generation.engine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;

public class DataBarLimitedRenderer extends BarcodeRenderer {
    public DataBarLimitedRenderer(BarcodeSettings context, String expr, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider) {
        super(context, expr, optionalDescription, captionSettings, captionFontProvider);
    }

    public DataBarLimitedRenderer(BarcodeSettings context, String expr, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider, BarcodeType representationType) {
        super(context, expr, optionalDescription, captionSettings, captionFontProvider, representationType);
    }
}
