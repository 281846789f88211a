/*
 * Draws a bracket-like figure as five separate paths inside the element box, sized by two optional
 * adjustment values given out of 100000, then places text in the gap between the brackets. draw()
 * gets every path from buildCornerPath. It fills the first three with one brush and the last two
 * with another when the shape transform is non-empty, and strokes all five when sizing is
 * non-empty. buildCornerPath recomputes the insetX and insetY fields on every call. Its index-0
 * call also replaces the bounds field that drawContent passes to drawText, so that call must run
 * before drawContent.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.shapes.platform.core.UnitConverter;
import com.belvovio.viewer.internal.office.cells.shapes.platform.core.drawing.Brush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Renders a shape made of five sub-paths.
 * 
 * The first adjustment value scales the vertical inset, the second the horizontal inset.
 */
class CornerBracketShape extends ElementRenderer {

    /**
     * Both insets are overwritten at the start of every buildCornerPath call, so values from an
     * earlier call are never reused.
     */
    private float insetX = 0f;
    private float insetY = 0f;

    /**
     * Text area for drawContent: it starts as the element's full size at the constructor offsets
     * and becomes the gap between the brackets once buildCornerPath runs with index 0.
     */
    private RectangleF2 bounds = new RectangleF2();

    CornerBracketShape(DrawingCanvas canvas, float offsetX, float offsetY, ShapeElement shape) throws Exception {
        super(canvas, offsetX, offsetY, shape);

        bounds = new RectangleF2(offsetX, offsetY, shape.getBounds().getWidth(), shape.getBounds().getHeight());

    }

    /**
     * Fills and strokes the five sub-paths, then draws the content into the text bounds.
     */
    @Override
    void draw() throws Exception {
        float left = element.getLeftPos();
        float top = element.getTopPos();
        float width = element.getWidth();
        float height = element.getHeight();



        // This local shadows the field; both brushes are built from this whole element box rather
        // than from each sub-path.
        RectangleF2 bounds = new RectangleF2(left, top, width, height);
        PathBuilder path = new PathBuilder();
        path.addRectangle(bounds);
        Brush2 shapeFill = ShapeGeometry4.createFillFor(element.getShapeTransform(), path);
        Brush2 lineFill = ShapeGeometry4.createDefaultFill(element.getShapeTransform(), path);
        GraphicsState2 strokeStyle = ShapeGeometry4.createStroke(element.getSizing());

        PathBuilder cornerTopLeftPath = buildCornerPath(left, top, width, height, 0);
        PathBuilder cornerBottomLeftPath = buildCornerPath(left, top, width, height, 1);
        PathBuilder cornerBottomRightPath = buildCornerPath(left, top, width, height, 2);
        PathBuilder cornerTopRightPath = buildCornerPath(left, top, width, height, 3);
        PathBuilder cornerInnerRightPath = buildCornerPath(left, top, width, height, 4);

        // Pieces 0 to 2 take the shape fill and pieces 3 and 4 the default fill; fills are skipped
        // when the shape transform is empty, while strokes depend only on sizing.
        if (!element.getShapeTransform().isEmpty()) {
            canvas.fillPath(shapeFill, cornerTopLeftPath);
            canvas.fillPath(shapeFill, cornerBottomLeftPath);
            canvas.fillPath(shapeFill, cornerBottomRightPath);

            canvas.fillPath(lineFill, cornerTopRightPath);
            canvas.fillPath(lineFill, cornerInnerRightPath);
        }
        if (!element.getSizing().isEmpty())    {
            canvas.drawPath(strokeStyle, cornerTopLeftPath);
            canvas.drawPath(strokeStyle, cornerBottomLeftPath);
            canvas.drawPath(strokeStyle, cornerBottomRightPath);
            canvas.drawPath(strokeStyle, cornerTopRightPath);
            canvas.drawPath(strokeStyle, cornerInnerRightPath);
        }

        // Runs after the paths are drawn and uses the bounds set by the index-0 call above.
        drawContent();
            

    }

    /**
     * Builds the sub-path selected by the given index (0 to 4).
     */
    PathBuilder buildCornerPath(float x, float y, float width, float height, int corner) {
        PathBuilder path = new PathBuilder();
        // With no data links, or an empty list, the defaults 16667 (vertical) and 50000
        // (horizontal) apply; a list with a single value sets only the vertical inset.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {
                insetY = element.getHeight() * UnitConverter.toValue(element.getDataLinks().els.get(0)) / 100000;
                insetX = element.getDataLinks().els.size() > 1
                        ? (element.getWidth() / 2) * UnitConverter.toValue(element.getDataLinks().els.get(1)) / 100000
                        : (element.getWidth() / 2) * 50000 / 100000;
            } else {
                insetY = element.getHeight() * 16667 / 100000;
                insetX = (element.getWidth() / 2) * 50000 / 100000;
            }
        } else {
            insetY = element.getHeight() * 16667 / 100000;
            insetX = (element.getWidth() / 2) * 50000 / 100000;

        }

        // Example with defaults, width 200 and height 120: insetY = 120 * 16667 / 100000 = 20.0004
        // and insetX = 100 * 50000 / 100000 = 50, so deltaX = 50 and deltaY = 99.9996.
        float deltaX = width / 2 - insetX;
        float deltaY = height - insetY;
        // This equals insetY, because deltaY is height - insetY; every arc uses half of it as its
        // height argument.
        float bracketThickness = height - deltaY;

        if (corner == 0) {
            // Every arc takes 0.0555f * width as its width argument; the 0.0277f offsets are about
            // half of that.
            path.addArc(x + deltaX, y + deltaY, 0.0555f * width, bracketThickness / 2, 180, 90);
            path.addLine(x + deltaX + 0.0277f * width, y + deltaY, (x + width - 0.0277f * width - deltaX), y + deltaY);
            path.addArc(x + width - 0.0555f * width - deltaX, y + deltaY, 0.0555f * width, bracketThickness / 2, -90, 90);

            path.clear();
            path.addLine(x + width - deltaX, y + height - 3 * bracketThickness / 4, x + width - deltaX, y + bracketThickness / 4);
            path.addArc(x + width - 0.0555f * width - deltaX, y, 0.0555f * width, bracketThickness / 2, 0, -90);
            path.addLine(x + width - deltaX - 0.0277f * width, y, x + deltaX + 0.0277f * width, y);
            path.addArc(x + deltaX, y, 0.0555f * width, bracketThickness / 2, 270, -90);
            path.addLine(x + deltaX, y + bracketThickness / 4, x + deltaX, y + height - 3 * bracketThickness / 4);

            // Sets the text area to the span between the two deltaX margins, from the top down to
            // deltaY; in the example above that is x + 50, y, 100 wide and about 100 high.
            bounds = new RectangleF2(x + deltaX, y, width - 2 * deltaX, deltaY);

        } else if (corner == 1) {
            // Index 1 builds the left piece, from the bracketThickness line down to the bottom
            // curl, plus two lines meeting at a point 0.125 of the width in from the left edge.
            path.addLine(x, y + bracketThickness, x + deltaX, y + bracketThickness);
            path.addLine(x + deltaX, y + bracketThickness, x + deltaX, y + height - 3 * bracketThickness / 4);
            path.addArc(x + deltaX, y + deltaY, 0.0555f * width, bracketThickness / 2, 180, -90);
            path.addLine(x + deltaX + 0.0277f * width, y + height - bracketThickness / 2, x + deltaX + 0.1f * width, y + height - bracketThickness / 2);
            path.addArc(x + deltaX + 0.0722f * width, y + deltaY + bracketThickness / 2, 0.0555f * width, bracketThickness / 2, 270, 180);

            path.addLine(x, y + height, x + 0.125f * width, y + bracketThickness + deltaY / 2);
            path.addLine(x + 0.125f * width, y + bracketThickness + deltaY / 2, x, y + bracketThickness);

            path.closeIfOpen();
        } else if (corner == 2) {
            // Index 2 mirrors index 1 about the vertical centre: x offsets are measured back from
            // x + width, and 0.875 replaces 0.125.
            path.addLine(x + width, y + bracketThickness, x + width - deltaX, y + bracketThickness);
            path.addLine(x + width - deltaX, y + bracketThickness, x + width - deltaX, y + height - 3 * bracketThickness / 4);
            path.addArc(x + width - 0.0555f * width - deltaX, y + deltaY, 0.0555f * width, bracketThickness / 2, 0, 90);
            path.addArc(x + width - deltaX - 0.1277f * width, y + deltaY + bracketThickness / 2, 0.0555f * width, bracketThickness / 2, 270, -180);

            path.addLine(x + width, y + height, x + 0.875f * width, y + bracketThickness + deltaY / 2);
            path.addLine(x + 0.875f * width, y + bracketThickness + deltaY / 2, x + width, y + bracketThickness);

            path.closeIfOpen();
        } else if (corner == 3) {
            path.addArc(x + deltaX, y + deltaY, 0.0555f * width, bracketThickness / 2, 270, -180);
            path.addArc(x + deltaX + 0.0722f * width, y + deltaY + bracketThickness / 2, 0.0555f * width, bracketThickness / 2, 270, 90);

            path.clear();
            path.addLine(x + deltaX + 0.1277f * width, y + height - bracketThickness / 4, x + deltaX + 0.1277f * width, y + deltaY);
            path.addLine(x + deltaX + 0.1277f * width, y + deltaY, x + deltaX + 0.0277f * width, y + deltaY);

        } else {

            // Any index other than 0 to 3 reaches this branch, so it gets the same path as index
            // 4.
            path.addArc(x + width - 0.0555f * width - deltaX, y + deltaY, 0.0555f * width, bracketThickness / 2, 270, 180);
            path.addArc(x + width - deltaX - 0.1277f * width, y + deltaY + bracketThickness / 2, 0.0555f * width, bracketThickness / 2, 270, -90);

            path.clear();
            path.addLine(x + width - deltaX - 0.1277f * width, y + height - bracketThickness / 4, x + width - deltaX - 0.1277f * width,
                    y + deltaY);
            path.addLine(x + width - deltaX - 0.1277f * width, y + deltaY, x + width - deltaX - 0.0277f * width, y + deltaY);

        }
        return path;
    }

    @Override
    void drawContent() throws Exception {
        super.drawText(this.bounds);
    }
}
