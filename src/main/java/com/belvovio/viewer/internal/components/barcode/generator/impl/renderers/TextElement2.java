/*
 * A barcode renderer that can chain a second renderer for an extra text. The constructors store
 * that text with its font family and caption settings, and getNextRenderer builds a BigNumber
 * renderer from them. The symbology handed to the chained renderer is first remapped by
 * selectFont, while the base renderer gets the unmapped one.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.c.a.a.c.barcode.RasterFactory;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class TextElement2 extends BarcodeRenderer {
    protected String text3;
    protected String fontFamily;
    protected CaptionSettings fontSize;
    private BarcodeType font;

    public TextElement2(
            final BarcodeSettings context,
            final String text,
            final String text2,
            final CaptionSettings captionStyle,
            final String text3,
            final String fontFamily,
            final CaptionSettings fontSize,
            final FontProvider textFormat) {
        // The symbology defaults to the one held in the barcode settings.
        this(context, text, text2, captionStyle, text3, fontFamily, fontSize, textFormat, context.getSymbology());
    }

    public TextElement2(
            final BarcodeSettings context,
            final String text,
            final String text2,
            final CaptionSettings captionStyle,
            final String text3,
            final String fontFamily,
            final CaptionSettings fontSize,
            final FontProvider textFormat,
            final BarcodeType font) {
        super(context, text, text2, captionStyle, textFormat, font);
        this.font = this.selectFont(font);
        this.text3 = text3;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
    }

    @Override
    protected RasterFactory getNextRenderer() {
        // No renderer is chained when the extra text is null or empty.
        if (StringUtils.isNullOrEmpty(text3)) {
            return null;
        }
        return new BigNumber(context, text3, fontFamily, fontSize, colorScheme, font);
    }

    private BarcodeType selectFont(
            final BarcodeType font) {
        // Only UPCA_GS1_DATABAR_COUPON maps to DATABAR_EXPANDED_STACKED; any other value, null
        // included, maps to GS1_CODE128.
        if (font == Symbologies.UPCA_GS1_DATABAR_COUPON) {
            return Symbologies.DATABAR_EXPANDED_STACKED;
        }
        return Symbologies.GS1_CODE128;
    }
}
