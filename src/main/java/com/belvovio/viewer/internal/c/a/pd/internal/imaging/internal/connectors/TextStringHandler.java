/*
 * Draws the text of a TextSpacesShape after advancing the origin's X by the style's miter limit
 * and making that style the DrawContext's current style. Later handlers such as TextBoxHandler and
 * GroupShapeHandler read that current style, so each text run changes what they use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.PaintConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextSpacesShape;

/**
 * Append text
 */
public class TextStringHandler extends AbstractStateHandler {
    /**
     * The origin shift and the style change happen before the null-text check, so a run with no
     * text still advances X and replaces the style; for example, origin X 50 and a miter limit of
     * 4 give 54. The text is then drawn with the same miter limit value and the context's
     * word-wrap flag.
     */
    @Override
    protected void applyContent(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final TextSpacesShape spaces = TypeHelper.cast(item, TextSpacesShape.class);
        if (spaces == null) {
            return;
        }

        final PointF2 currentOrigin = context.getRenderContext().getGraphicsState().getOrigin();
        final RenderStyle style = spaces.getStyle();
        context.getRenderContext().getGraphicsState().setOrigin(new PointF2(currentOrigin.getX() + style.getMiterLimit(), currentOrigin.getY()));
        context.setStyle(style);

        final String text = spaces.getText();
        if (text == null) {
            return;
        }

        context.getRenderContext().drawText(
            text,
            PaintConverter.toFont(style.getFont()),
            style.getColor(),
            style.getOpacity(),
            style.getMiterLimit(),
            context.isWordWrap()
        );
    }
}
