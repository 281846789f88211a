/*
 * Draws text for an element's RenderState, using the state's level both as a shape type and as a
 * text-run id. apply draws the matching shapes first and returns; only when there are none does it
 * draw the TextRun with that id. resetBounds gives the element bounds covering the whole context,
 * with the origin at zero. Both drawing paths pass true as the third drawTextLine argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.BoundedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.TextContent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

import java.util.Iterator;

public class ImageLayerHandler extends RenderNode {
    @Override
    public void resetBounds(BoundedObject element, RenderContext context) {
        element.setBoundsInPixels(new RectangleF2(0, 0, context.getWidth(), context.getHeight()));
    }

    @Override
    public void apply(RenderContext renderContext, ObjectContext element) {
        RenderState state = TypeHelper.findNode(element, RenderState.class);
        if (state == null) {
            return;
        }

        // Shapes matched by type take priority; the TextRun lookup is skipped whenever at least
        // one exists.
        XpsElementVisitor[] shapes = renderContext.getSubject().getShapes().getShapesByType(state.getLevel());
        if (shapes.length > 0) {
            drawItems(shapes, renderContext, state);
            return;
        }

        TextRun textRun = renderContext.getSubject().getShapes().findById(state.getLevel());
        if (textRun == null) {
            return;
        }

        // The run is drawn from (0, 0) with an empty box, unlike drawItems, which starts at the
        // context offset and uses the state's pixel bounds.
        SizeF2 boxSize = SizeF2.getEmpty();

        float[] currentX = new float[] { 0 };
        float[] currentY = new float[] { 0 };
        float[] yOffset = new float[] { 0 };

        boolean firstLine = true;
        // The contents are walked with a raw iterator and each item is cast to TextContent, so an
        // item of any other type throws ClassCastException.
        Iterator iterator = textRun.getContents().iterator();
        while (iterator.hasNext()) {
            RenderGeometry.drawTextLine(
                renderContext,
                (TextContent) iterator.next(),
                true,
                firstLine,
                boxSize.Clone(),
                currentX,
                currentY,
                yOffset
            );

            // The line offset is cleared after each line, and only the first call sees firstLine
            // as true.
            yOffset[0] = 0;
            firstLine = false;
        }
    }

    /**
     * Builds each line the same way as the text run path, but clears yOffset before each line
     * rather than after.
     */
    private static void drawItems(XpsElementVisitor[] items, RenderContext renderContext, RenderState state) {
        float startX = renderContext.getOffsetX();
        float startY = renderContext.getOffsetY();
        SizeF2 boxSize = state.getBoundsInPixels().getSize();

        boolean firstLine = true;
        float[] currentX = new float[] { startX };
        float[] currentY = new float[] { startY };
        float[] yOffset = new float[] { 0 };

        for (XpsElementVisitor item : items) {
            TextContent content = new TextContent();
            content.setText(item.getText());
            content.setFont(item.getFont());
            content.setFormat(item.getFormat());

            yOffset[0] = 0;
            RenderGeometry.drawTextLine(renderContext, content, true, firstLine, boxSize.Clone(), currentX, currentY, yOffset);
            firstLine = false;
        }
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }
}
