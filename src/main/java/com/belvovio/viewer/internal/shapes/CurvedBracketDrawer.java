/*
 * Draws a shape made of an arc in the top third of its bounds, vertical sides from one sixth to
 * five sixths of the height, and an arc in the bottom third, plus a filled and stroked rectangle
 * over the top third. Fill runs only when the shape transform is not none, and stroke only when
 * the sizing is not none. The element's content is drawn after both, with text kept to the middle
 * band. The canvas state is saved first and restored last, so the mode change here does not
 * outlast the call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CurvedBracketDrawer extends ElementRenderer {
    CurvedBracketDrawer(DrawingCanvas canvas, float currentX, float currentY,
                        ShapeElement element) throws Exception {
        super(canvas, currentX, currentY, element);
    }

    @Override
    void draw() throws Exception {
        final float left = currentX;
        final float top = currentY;
        final float width = element.getBounds().getWidth();
        final float height = element.getBounds().getHeight();

        RectangleF2 mainRect = new RectangleF2(left, top, width, height);

        GraphicsState currentState = canvas.saveState();

        canvas.setMode(4, true);

        PathBuilder mainPath = new PathBuilder();
        mainPath.addRectangle(mainRect);

        Brush2 fillBrush = ShapeGeometry4.createFillFor(element
            .getShapeTransform(), mainPath);
        GraphicsState2 strokeGraphicsState = ShapeGeometry4
            .createStroke(element.getSizing());

        if (!element.getShapeTransform().isNone()) {
            // Fills the top third first, then the outlined body, with the same brush.
            canvas.fillRect(fillBrush, left, top, width, height / 3.0f);

            PathBuilder fillPath = new PathBuilder();
            fillPath.addArc(left, top, width, height / 3.0f, 0f, 180f);
            // Sides run between the vertical centres of the top and bottom arc boxes; e.g. height
            // 60 gives y from top + 10 to top + 50.
            fillPath.addLine(left, top + height / 6.0f, left, top + 5.0f * height
                / 6.0f);
            // Starting at 180 degrees with a negative sweep begins the bottom arc where the left
            // side ended and finishes it where the right side starts, so the path stays connected.
            fillPath.addArc(left, top + 2.0f * height / 3.0f, width,
                height / 3.0f, 180f, -180f);
            fillPath.addLine(left + width, top + 5.0f * height / 6.0f, left + width,
                top + height / 6.0f);
            fillPath.closeIfOpen();

            canvas.fillPath(fillBrush, fillPath);
        }

        if (!element.getSizing().isNone()) {
            canvas.strokeRect(strokeGraphicsState, left, top, width, height / 3.0f);

            canvas
                .strokeArc(strokeGraphicsState, left, top, width, height / 3.0f, 0f, 180f);

            canvas.strokeLine(strokeGraphicsState, left, top + height / 6.0f, left, top
                + 5f * height / 6.0f);

            canvas.strokeArc(strokeGraphicsState, left, top + 2.0f * height / 3.0f,
                width, height / 3.0f, 180f, -180f);

            canvas.strokeLine(strokeGraphicsState, left + width, top + 5f * height
                / 6.0f, left + width, top + height / 6.0f);
        }

        super.drawContent();

        // Restored only after drawContent, so the content is drawn under the same mode.
        canvas.restoreState(currentState);
    }

    @Override
    void drawText(RectangleF2 bounds) throws Exception {
        super.drawText(shrinkBounds(bounds));
    }

    /**
     * Keeps text to the band from 2/6 to 5/6 of the height; e.g. bounds at y 0 with height 60 give
     * y 20 and height 30.
     */
    private RectangleF2 shrinkBounds(RectangleF2 bounds) {
        float shrinkedX = bounds.getX();
        float shrinkedY = bounds.getY() + 2.0f * bounds.getHeight() / 6.0f;
        float shrinkedWidth = bounds.getWidth();
        float shrinkedHeight = bounds.getHeight() * 3.0f / 6.0f;
        return new RectangleF2(shrinkedX, shrinkedY, shrinkedWidth, shrinkedHeight);
    }
}
