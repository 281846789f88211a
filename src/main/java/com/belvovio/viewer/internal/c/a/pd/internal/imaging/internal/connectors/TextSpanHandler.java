/*
 * Measures each PdfNameObject's text with its style font and adds the width to the DrawContext's
 * size, which CalloutHandler later compares with the callout's top edge. Only items of kind 3 also
 * draw anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNameObject;

/**
 * Handles text shape
 */
public class TextSpanHandler extends AbstractStateHandler {
    /**
     * Null values are skipped before measuring, so they add no width. Height is kept as is; for
     * example, a context width of 40 and a span measuring 25 give a width of 65.
     */
    @Override
    protected void applyContent(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfNameObject text = TypeHelper.cast(item, PdfNameObject.class);
        if (text == null) {
            return;
        }

        final String value = text.getValue();
        if (value == null) {
            return;
        }

        final Font2 font = PaintConverter.toFont(text.getStyle().getFont());
        context.setSize(new SizeF2(context.getSize().getWidth() + font.measure(text.getValue()).getWidth(), context.getSize().getHeight()));

        // Kind 3 draws a single space in the span's font, color, opacity and miter limit, always
        // with word wrap off.
        if (text.getKind() == 3) {
            context.getRenderContext().drawText(
                " ",
                font,
                text.getStyle().getColor(),
                text.getStyle().getOpacity(),
                text.getStyle().getMiterLimit(),
                false);
        }
    }
}
