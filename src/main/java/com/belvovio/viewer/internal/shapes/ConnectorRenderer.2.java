/*
 * Draws a three-segment polyline inside a shape's box and then its label. The constructor may
 * mirror the canvas according to zOrder. draw() builds four control points from the element's data
 * links, or from fixed fractions, and strokes start to end, end to line, and line to endLine. It
 * then calls drawContent(), which repeats the same point and bounds arithmetic so the text gets
 * the same shift as the lines. Points that stick out left of or above the box push the whole
 * drawing right or down by the overflow; element flips mirror the points and use the opposite
 * side's overflow instead.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.shapes.system.common.ValueParser;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ConnectorRenderer extends ElementRenderer {

    /**
     * zOrder 2, 3 and 4 each save the canvas state before applying a matrix that negates one or
     * both axes and offsets by the matching layout height or width, so a mirrored coordinate v
     * becomes size - v (with height 50, y 10 becomes 40). Any other zOrder leaves the canvas
     * untouched.
     */
    ConnectorRenderer(DrawingCanvas canvas, float startX, float startY, ShapeElement element) throws Exception {
        super(canvas, startX, startY, element);
        if (this.element.zOrder == 2) {
            Matrix2 flipHorizontal = new Matrix2(1, 0, 0, -1, 0, this.element.getLayoutBounds().getHeight());
            this.canvas.save();
            this.canvas.transform(flipHorizontal);
        } else if (this.element.zOrder == 3) {
            Matrix2 flipBoth = new Matrix2(-1, 0, 0, -1, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds().getHeight());
            this.canvas.save();
            this.canvas.transform(flipBoth);
        } else if (this.element.zOrder == 4) {
            Matrix2 flipVertical = new Matrix2(-1, 0, 0, 1, this.element.getLayoutBounds().getWidth(), 0);
            this.canvas.save();
            this.canvas.transform(flipVertical);
        }
    }

    @Override
    void draw() throws Exception {
        PathBuilder path = new PathBuilder();
        float x = element.getLeftPos();
        float y = element.getTopPos();
        float elementWidth = element.getWidth();
        float elementHeight = element.getHeight();
        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;
        float lineX = 0;
        float lineY = 0;
        float endXLine = 0;
        float endYLine = 0;

        // Each data-link entry is a coordinate in 1/100000ths of the box: odd indices are scaled
        // by width to give x, and even indices by height to give y. With width 200, an entry of
        // 25000 gives x = 50. A non-empty list must hold at least eight entries.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().els.size() > 0) {

                startX = (float) ValueParser.parseValue(element.getDataLinks().els.get(1)) / 100000 * element.getWidth();
                startY = (float) ValueParser.parseValue(element.getDataLinks().els.get(0)) / 100000 * element.getHeight();
                endX = (float) ValueParser.parseValue(element.getDataLinks().els.get(3)) / 100000 * element.getWidth();
                endY = (float) ValueParser.parseValue(element.getDataLinks().els.get(2)) / 100000 * element.getHeight();
                lineX = (float) ValueParser.parseValue(element.getDataLinks().els.get(5)) / 100000 * element.getWidth();
                lineY = (float) ValueParser.parseValue(element.getDataLinks().els.get(4)) / 100000 * element.getHeight();
                endXLine = (float) ValueParser.parseValue(element.getDataLinks().els.get(7)) / 100000 * element.getWidth();
                endYLine = (float) ValueParser.parseValue(element.getDataLinks().els.get(6)) / 100000 * element.getHeight();

            } else {
                // With no data-link values, fixed fractions place every point left of the box
                // (negative x) and the last point below it (1.12963 of the height).
                startX = (float) -0.08333F * element.getWidth();
                startY = (float) 0.1875F * element.getHeight();
                endX = (float) -0.16667F * element.getWidth();
                endY = (float) 0.1875F * element.getHeight();
                lineX = (float) -0.16667F * element.getWidth();
                lineY = (float) 1 * element.getHeight();
                endXLine = (float) -0.08333F * element.getWidth();
                endYLine = (float) 1.12963F * element.getHeight();
            }
        } else {

            startX = (float) -0.08333F * element.getWidth();
            startY = (float) 0.1875F * element.getHeight();
            endX = (float) -0.16667F * element.getWidth();
            endY = (float) 0.1875F * element.getHeight();
            lineX = (float) -0.16667F * element.getWidth();
            lineY = (float) 1 * element.getHeight();
            endXLine = (float) -0.08333F * element.getWidth();
            endYLine = (float) 1.12963F * element.getHeight();
        }

        // minx ends as the smallest of the four x values: the nested test takes the lesser of
        // startX and endX unless lineX is smaller, and the next statement folds in endXLine. maxx,
        // miny and maxy follow the same pattern, with the comparisons reversed or applied to y.
        float minx = 0;
        if (lineX > (startX > endX ? endX : startX)) {
            if (startX > endX)
                minx = endX;
            else
                minx = startX;
        } else {
            minx = lineX;
        }
        minx = endXLine > minx ? minx : endXLine;

        float maxx = 0;
        if (lineX < (startX < endX ? endX : startX)) {
            if (startX < endX)
                maxx = endX;
            else
                maxx = startX;
        } else {
            maxx = lineX;
        }

        maxx = endXLine < maxx ? maxx : endXLine;


        float miny = 0;
        if (lineY > (startY > endY ? endY : startY)) {
            if (startY > endY) {
                miny = endY;
            } else {
                miny = startY;
            }

        } else {
            miny = lineY;
        }
        miny = endYLine > miny ? miny : endYLine;

        float maxy = 0;
        if (lineY < (startY < endY ? endY : startY)) {
            if (startY < endY)
                maxy = endY;
            else
                maxy = startY;
        } else {
            maxy = lineY;

        }

        maxy = endYLine < maxy ? maxy : endYLine;

        // diffX and diffY are how far points stick out left of and above the box, and diffWidth
        // and diffHeight how far they pass its right and bottom edges; each stays 0 when the
        // points are inside. With the default points and width 120, minx is about -20, so diffX is
        // about 20 and everything moves about 20 units right.
        float diffX = 0;
        float diffWidth = 0;
        float diffY = 0;
        float diffHeight = 0;

        if (minx < 0)
            diffX = -minx;

        if (maxx > elementWidth)
            diffWidth = maxx - elementWidth;

        if (maxy > elementHeight) {
            diffHeight = maxy - elementHeight;
        }
        if (miny < 0)
            diffY = -miny;

        // The first block mirrors x, the second y. A mirrored x point w - x moves overflow to the
        // right side, so the right-side overflow becomes the shift. With width 100, startX -10
        // becomes 110.
        if (element.isFlipHorizontal()) {
            startX = -startX + elementWidth;
            endX = -endX + elementWidth;
            lineX = -lineX + elementWidth;
            endXLine = -endXLine + elementWidth;
            diffX = diffWidth;
        }

        if (element.isFlipVertical()) {
            startY = -startY + elementHeight;
            endY = -endY + elementHeight;
            lineY = -lineY + elementHeight;
            endYLine = -endYLine + elementHeight;
            diffY = diffHeight;
        }

        // The box gets the same shift as the points, so the clip rectangle and the strokes stay
        // aligned.
        RectangleF2 rect = new RectangleF2(x + diffX, y + diffY, elementWidth, elementHeight);


        PathBuilder borderPath = new PathBuilder();
        borderPath.addRectangle(rect);

        // The brush is derived from the shape transform over the shifted box outline, and the pen
        // from the element's sizing.
        Brush2 brush = ShapeGeometry4.createFillFor(element.getShapeTransform(), borderPath);
        GraphicsState2 pen = ShapeGeometry4.createStroke(element.getSizing());

        // Clipping happens only for a non-empty shape transform; otherwise the strokes are drawn
        // unclipped.
        if (!(element.getShapeTransform().isEmpty())) {

            path.addRectangle(rect);
            canvas.clip(brush, path);
        }

        // The three strokes share endpoints, so they form one connected path; each point is offset
        // by the element position plus the overflow shift.
        canvas.drawLine(pen, x + startX + diffX, y + startY + diffY, x + endX + diffX, y + endY + diffY);
        canvas.drawLine(pen, x + endX + diffX, y + endY + diffY, x + lineX + diffX, y + lineY + diffY);
        canvas.drawLine(pen, x + lineX + diffX, y + lineY + diffY, x + endXLine + diffX, y + endYLine + diffY);
        drawContent();
    }

    /**
     * Recomputes the control points, overflow shift and flips exactly as draw() does, so the text
     * box moves with the lines. Unlike draw(), a non-null data-link list is read without a size
     * check, so it must hold at least eight entries here.
     */
    @Override
    void drawContent() throws Exception {
        float x = element.getLeftPos();
        float y = element.getTopPos();
        float elementWidth = element.getWidth();
        float elementHeight = element.getHeight();
        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;
        float lineX = 0;
        float lineY = 0;
        float endXLine = 0;
        float endYLine = 0;
        if (element.getDataLinks() != null) {

            startX = (float) ValueParser.parseValue(element.getDataLinks().els.get(1)) / 100000 * element.getWidth();
            startY = (float) ValueParser.parseValue(element.getDataLinks().els.get(0)) / 100000 * element.getHeight();
            endX = (float) ValueParser.parseValue(element.getDataLinks().els.get(3)) / 100000 * element.getWidth();
            endY = (float) ValueParser.parseValue(element.getDataLinks().els.get(2)) / 100000 * element.getHeight();
            lineX = (float) ValueParser.parseValue(element.getDataLinks().els.get(5)) / 100000 * element.getWidth();
            lineY = (float) ValueParser.parseValue(element.getDataLinks().els.get(4)) / 100000 * element.getHeight();
            endXLine = (float) ValueParser.parseValue(element.getDataLinks().els.get(7)) / 100000 * element.getWidth();
            endYLine = (float) ValueParser.parseValue(element.getDataLinks().els.get(6)) / 100000 * element.getHeight();

        } else {
            startX = (float) -0.08333F * element.getWidth();
            startY = (float) 0.1875F * element.getHeight();
            endX = (float) -0.16667F * element.getWidth();
            endY = (float) 0.1875F * element.getHeight();
            lineX = (float) -0.16667F * element.getWidth();
            lineY = (float) 1 * element.getHeight();
            endXLine = (float) -0.08333F * element.getWidth();
            endYLine = (float) 1.12963F * element.getHeight();
        }

        float minx = 0;
        if (lineX > (startX > endX ? endX : startX)) {
            if (startX > endX)
                minx = endX;
            else
                minx = startX;
        } else {
            minx = lineX;
        }
        minx = endXLine > minx ? minx : endXLine;

        float maxx = 0;
        if (lineX < (startX < endX ? endX : startX)) {
            if (startX < endX)
                maxx = endX;
            else
                maxx = startX;
        } else {
            maxx = lineX;
        }

        maxx = endXLine < maxx ? maxx : endXLine;


        float miny = 0;
        if (lineY > (startY > endY ? endY : startY)) {
            if (startY > endY) {
                miny = endY;
            } else {
                miny = startY;
            }

        } else {
            miny = lineY;
        }
        miny = endYLine > miny ? miny : endYLine;

        float maxy = 0;
        if (lineY < (startY < endY ? endY : startY)) {
            if (startY < endY)
                maxy = endY;
            else
                maxy = startY;
        } else {
            maxy = lineY;

        }

        maxy = endYLine < maxy ? maxy : endYLine;

        float diffX = 0;
        float diffWidth = 0;
        float diffY = 0;
        float diffHeight = 0;

        if (minx < 0)
            diffX = -minx;

        if (maxx > elementWidth)
            diffWidth = maxx - elementWidth;

        if (maxy > elementHeight) {
            diffHeight = maxy - elementHeight;
        }
        if (miny < 0)
            diffY = -miny;

        if (element.isFlipHorizontal()) {
            startX = -startX + elementWidth;
            endX = -endX + elementWidth;
            lineX = -lineX + elementWidth;
            endXLine = -endXLine + elementWidth;
            diffX = diffWidth;
        }

        if (element.isFlipVertical()) {
            startY = -startY + elementHeight;
            endY = -endY + elementHeight;
            lineY = -lineY + elementHeight;
            endYLine = -endYLine + elementHeight;
            diffY = diffHeight;
        }

        RectangleF2 rect = new RectangleF2(x + diffX, y + diffY, elementWidth, elementHeight);

        // A non-empty sizing moves the text box up and left by half the line width; a line width
        // of 2 shifts it by 1 on each axis.
        if (!element.getSizing().isEmpty()) {
            rect.offset(-(element.getSizing().getLineWidth() / 2), -(element.getSizing().getLineWidth() / 2));
        }

        // A quarter of the font height is used as a side margin. styleA 7 or 9 moves the left edge
        // right by it, styleA 0 or 8 narrows the box from the right, and other values leave the
        // box as it is.
        float height = ShapeGeometry4.getQuarterHeight(element.getFontMetrics());
        if (element.getStyleA() == 7 || element.getStyleA() == 9) {
            rect.setX(rect.getX() + height);
        } else if (element.getStyleA() == 0 || element.getStyleA() == 8) {
            rect.setWidth(rect.getWidth() - height);
        }
        // A label that is just a newline draws nothing; getTextName() must be non-null because
        // equals is called on it.
        if (element.getTextName().equals("\n"))
            return;
        ShapeGeometry4.drawText(canvas, element, rect, element.getTextName(), element.getStyleD(), element.getFontMetrics(), element.getStyleSet(),
                element.getStyleA(), element.getStyleB(), element.getStyleC());
    }
}
