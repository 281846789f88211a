/*
 * Draws the point text of an AnchorShape with the font, color, opacity and miter limit of the
 * DrawContext's current style, which TextStringHandler sets from each text run it handles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.AnchorShape;

/**
 * Draws the text of an {@link AnchorShape} with the current style.
 */
public class TextBoxHandler extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.AbstractElementHandler {
    /**
     * Returns without drawing when the item is not an AnchorShape or its point is null. The
     * context style is used without a null check, so one must already be set. Word wrapping
     * follows the context's flag.
     */
    @Override
    protected void handleElement(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final AnchorShape textBox = TypeHelper.cast(item, AnchorShape.class);
        if (textBox == null) {
            return;
        }

        if (textBox.getPoint() == null) {
            return;
        }

        final RenderStyle style = context.getStyle();
        context.getRenderContext().drawText(
            textBox.getPoint(),
            PaintConverter.toFont(style.getFont()),
            style.getColor(),
            style.getOpacity(),
            style.getMiterLimit(),
            context.isWordWrap()
        );
    }
}
