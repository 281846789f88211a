/*
 * Draws the text attached to an element's ImageRef and sizes its bounds. apply prefers the shapes
 * whose type matches the ref id and draws them line by line through drawItems. Only when there are
 * none does it fall back to the TextRun with that id, draw its contents, and then add a vertical
 * translation chosen by the run's alignment. resetBounds sets the element's bounds from the same
 * TextRun's size. Line position passes between RenderGeometry.drawTextLine calls in one-element
 * arrays, which the code reads back after the loop.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.BoundedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ImageRef;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.TextContent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrix.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.ShapeCollection;

public class AlignedTextHandler extends RenderNode {
    @Override
    public void apply(RenderContext renderContext, ObjectContext element) {
        ImageRef ref = TypeHelper.findNode(element, ImageRef.class);
        if (ref == null) {
            return;
        }

        ShapeCollection shapes = renderContext.getSubject().getShapes();
        XpsElementVisitor[] shapeItems = shapes.getShapesByType(ref.getId());
        // Matching shapes take priority: when any exist, the text run is never looked up and no
        // alignment shift is applied.
        if (shapeItems.length > 0) {
            drawItems(shapeItems, renderContext, ref);
            return;
        }

        TextRun textRun = shapes.findById(ref.getId());
        if (textRun == null) {
            return;
        }

        ItemList contents = textRun.getContents();
        int count = contents.size();
        // An empty run draws nothing and leaves the graphics transform untouched.
        if (count == 0) {
            return;
        }

        float startX = renderContext.getOffsetX();
        float startY = renderContext.getOffsetY();
        SizeF2 boxSize = ref.getBoundsInPixels().getSize();

        boolean firstLine = true;
        int alignmentValue = textRun.getAlignment();
        float previousHeight = 0;

        GraphicsContext gc = renderContext.getGraphics();
        // The transform is restored with null before the first line, so the lines and the later
        // translation start from that state.
        gc.restoreTransform(null);

        // Single-element arrays act as in/out parameters: drawTextLine receives the pen position
        // and line offset, and the code after the loop relies on currentY[0] holding the position
        // after the last line.
        float[] currentX = new float[] { startX };
        float[] currentY = new float[] { startY };
        float[] yOffset = new float[] { 0 };

        for (int i = 0; i < count; i++) {
            TextContent content = (TextContent) contents.get_Item(i);

            // yOffset is cleared before each line, so the value captured for the first line
            // belongs to that line alone.
            yOffset[0] = 0;
            RenderGeometry.drawTextLine(renderContext, content, false, firstLine, boxSize.Clone(), currentX, currentY, yOffset);
            // Only the first line's yOffset is kept; it is subtracted below so the first line's
            // own offset does not count toward the block height.
            if (firstLine) {
                previousHeight = yOffset[0];
                firstLine = false;
            }
        }

        // Shift the whole text block vertically according to its alignment.
        float offsetValue = currentY[0] - (renderContext.getOffsetY() + previousHeight);
        float verticalOffset = 0;
        // Worked example: offsetY 10, a first-line offset of 12 and currentY 58 after the loop
        // give offsetValue 36. In a box 100 high, alignment 1 centers with a shift of 32 and
        // alignment 2 bottom-aligns with 64. Any other alignment value leaves the shift at 0.
        switch (alignmentValue) {
            case 1:
                verticalOffset = (boxSize.getHeight() - Math.abs(offsetValue)) / 2f;
                break;
            case 2:
                verticalOffset = boxSize.getHeight() - Math.abs(offsetValue);
                break;
        }

        // The shift is a pure y translation appended to the current transform, followed by a
        // flush.
        gc.appendTransform(new Matrix2(1, 0, 0, 1, 0, verticalOffset));
        gc.flush();
    }

    /**
     * Builds a TextContent from each shape's text, font and format and draws them in order from
     * the context offset, with the ref's pixel bounds as the box. yOffset is cleared after each
     * line, so every later line starts from zero.
     */
    private static void drawItems(XpsElementVisitor[] items, RenderContext renderContext, ImageRef ref) {
        float startX = renderContext.getOffsetX();
        float startY = renderContext.getOffsetY();
        SizeF2 boxSize = ref.getBoundsInPixels().getSize();

        boolean firstLine = true;
        float[] currentX = new float[] { startX };
        float[] currentY = new float[] { startY };
        float[] yOffset = new float[] { 0 };

        for (XpsElementVisitor item : items) {
            TextContent content = new TextContent();
            content.setText(item.getText());
            content.setFont(item.getFont());
            content.setFormat(item.getFormat());

            RenderGeometry.drawTextLine(renderContext, content, false, firstLine, boxSize.Clone(), currentX, currentY, yOffset);
            firstLine = false;
            yOffset[0] = 0;
        }
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }

    @Override
    public void resetBounds(BoundedObject element, RenderContext renderContext) {
        ImageRef ref = TypeHelper.findNode(element, ImageRef.class);
        if (ref == null) {
            return;
        }

        TextRun textRun = renderContext.getSubject().getShapes().findById(ref.getId());
        if (textRun == null) {
            return;
        }

        // Bounds start at the origin and take the run's size converted from points to pixels.
        // Without an ImageRef or a matching TextRun, the element's bounds are left as they were.
        DoublePoint size = textRun.getSize();
        element.setBoundsInPixels(new RectangleF2(0, 0, ShapeConverter.pointsToPixels(size.getX()), ShapeConverter.pointsToPixels(size.getY())));
    }
}
