/*
 * Draws a shape made of five separate paths inside the item's bounds: a central band with rounded
 * corners, a closed piece at each side edge, and two small pieces beside the band's lower corners.
 * render asks buildBracketPath for each piece by number, 0 to 4, and pairs each path with a brush
 * built from the item's fill. It then fills all five paths before stroking all five with one pen,
 * so every outline lands on top of every fill. buildBracketPath derives the band's inset and the
 * side height from the item's adjust values on every call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class BracketRenderer2 extends ShapeRenderer4 {

    /**
     * Recomputed at the start of every buildBracketPath call, so they only hold the values from
     * the last call; they shape the geometry only through secondLineX and secondLineY.
     */
    private float sideWidth = 0, sideHeight = 0;

    BracketRenderer2(DrawingCanvas canvas, float f, float f1, ShapeStyle8 shapeStyle) {
        super(canvas, f, f1, shapeStyle);
    }

    @Override
    void render() throws Exception {
        float x = textItem.getX();
        float y = textItem.getY();
        float w = textItem.getWidth();
        float h = textItem.getHeight();

        new RectangleF2(x, y, w, h);

        GraphicsState2 pen = TextRenderer.createPen(textItem.getLine());
        PathBuilder leftPath = buildBracketPath( x, y, w, h, 0);
        Brush2 leftBrush = TextRenderer.createBrush( textItem.getFill(), leftPath);

        PathBuilder rightPath = buildBracketPath( x, y, w, h, 1);
        Brush2 rightBrush = TextRenderer.createBrush( textItem.getFill(), rightPath);

        PathBuilder bottomPath = buildBracketPath( x, y, w, h, 2);
        Brush2 bottomBrush = TextRenderer.createBrush( textItem.getFill(), bottomPath);

        PathBuilder current1 = buildBracketPath( x, y, w, h, 3);
        // Paths 3 and 4 get a shaded brush built with 0.8f and 0.0f, instead of the plain fill
        // brush used for the other three paths.
        Brush2 brush1 = TextRenderer.createShadedBrush( textItem.getFill(), current1, 0.8f, 0.0f);

        PathBuilder current2 = buildBracketPath( x, y, w, h, 4);
        Brush2 brush2 = TextRenderer.createShadedBrush( textItem.getFill(), current2, 0.8f, 0.0f);

        // All fills come before any stroke, so no later fill can cover an outline; each of the two
        // passes is skipped on its own when that part is hidden.
        if (!textItem.getFill().isHidden()) {
            canvas.fillPath(leftBrush, leftPath);
            canvas.fillPath(rightBrush, rightPath);
            canvas.fillPath(bottomBrush, bottomPath);
            canvas.fillPath(brush1, current1);
            canvas.fillPath(brush2, current2);
        }

        if (!textItem.getLine().isHidden()) {
            canvas.drawPath(pen, leftPath);
            canvas.drawPath(pen, rightPath);
            canvas.drawPath(pen, bottomPath);
            canvas.drawPath(pen, current1);
            canvas.drawPath(pen, current2);
        }

        // Text is drawn last, over both the fills and the outlines.
        super.drawText();
    }

    PathBuilder buildBracketPath(float x, float y, float w, float h, int pathNumber) {
        PathBuilder gp = new PathBuilder();
        // Adjust values are fractions of 21600: with two values, the first scales sideHeight
        // against the height and the second scales sideWidth against one third of the width.
        if (textItem.properties.adjustValues.size() == 2) {
            sideHeight = textItem.getHeight() * UnitConverter.toSingle(Integer.valueOf(((AdjustValue) textItem.properties.adjustValues.get(0)).getValue())) / 21600;
            sideWidth = (textItem.getWidth() / 3) * (UnitConverter.toSingle(Integer.valueOf(((AdjustValue) textItem.properties.adjustValues.get(1)).getValue()))) / 21600;
        } else if (textItem.properties.adjustValues.size() == 1) {
            // With one value, its id decides which dimension it drives: 327 feeds sideHeight and
            // 328 feeds sideWidth, and the other dimension falls back to its default.
            if (((AdjustValue) textItem.properties.adjustValues.get(0)).getId() == 327)
                sideHeight = textItem.getHeight() * UnitConverter.toSingle(Integer.valueOf(((AdjustValue) textItem.properties.adjustValues.get(0)).getValue())) / 21600;
            else
                sideHeight = textItem.getHeight() * 5452 / 21600;

            if (((AdjustValue) textItem.properties.adjustValues.get(0)).getId() == 328)
                sideWidth = (textItem.getWidth() / 3) * (UnitConverter.toSingle(Integer.valueOf(((AdjustValue) textItem.properties.adjustValues.get(0)).getValue()))) / 21600;
            else
                sideWidth = (textItem.getWidth() / 3) * 18753 / 21600;

        } else {
            // Defaults traced for a 300 by 216 item: sideHeight = 216 * 5452 / 21600 = 54.52 and
            // sideWidth = 100 * 18753 / 21600 ≈ 86.82.
            sideHeight = textItem.getHeight() * 5452 / 21600;
            sideWidth = (textItem.getWidth() / 3) * 18753 / 21600;
        }

        float secondLineX, secondLineY, secondLineHieght;

        // Continuing the example: secondLineX = 150 - 86.82 = 63.18 is the band's inset from each
        // side, and secondLineY = 216 - 54.52 = 161.48; secondLineHieght then comes back out equal
        // to sideHeight (54.52).
        secondLineX = (w / 2) - sideWidth;
        secondLineY = h - sideHeight;
        secondLineHieght = h - secondLineY;

        // Path 0 is the central band between x + secondLineX and x + w - secondLineX, with its
        // lower edge at y + secondLineY and its top at y. Its corners are arcs 0.0555 * w wide and
        // half the side height tall, and 0.0277 * w, half that arc width, is where the straight
        // edges start and end.
        if (pathNumber == 0) {

            gp.addArc(x + secondLineX, y + secondLineY, 0.0555f * w, secondLineHieght / 2, 180, 90);
            gp.addLine(x + secondLineX + 0.0277f * w, y + secondLineY, x + w - 0.0277f * w - secondLineX, y + secondLineY);
            gp.addArc(x + w - 0.0555f * w - secondLineX, y + secondLineY, 0.0555f * w, secondLineHieght / 2, -90, 90);
            // startFigure splits the band into two figures, the lower edge and then the right
            // side, top and left side, so the two are not joined into one outline.
            gp.startFigure();
            gp.addLine(x + w - secondLineX, y + h - 3 * secondLineHieght / 4, x + w - secondLineX, y + secondLineHieght / 4);
            gp.addArc(x + w - 0.0555f * w - secondLineX, y, 0.0555f * w, secondLineHieght / 2, 0, -90);
            gp.addLine(x + w - secondLineX - 0.0277f * w, y, x + secondLineX + 0.0277f * w, y);
            gp.addArc(x + secondLineX, y, 0.0555f * w, secondLineHieght / 2, 270, -90);
            gp.addLine(x + secondLineX, y + secondLineHieght / 4, x + secondLineX, y + h - 3 * secondLineHieght / 4);

        } else if (pathNumber == 1) {

            // Path 1 is the left edge piece. It runs from the item's left edge at the side height
            // across to the band and down the band's side, curls under through two arcs, then
            // returns to the left edge by way of a point at 0.125 * w, and is closed.
            gp.addLine(x, y + secondLineHieght, x + secondLineX, y + secondLineHieght);
            gp.addLine(x + secondLineX, y + secondLineHieght, x + secondLineX, y + h - 3 * secondLineHieght / 4);
            gp.addArc(x + secondLineX, y + secondLineY, 0.0555f * w, secondLineHieght / 2, 180, -90);
            gp.addLine(x + secondLineX + 0.0277f * w, y + h - secondLineHieght / 2, x + secondLineX + 0.1f * w, y + h - secondLineHieght / 2);
            gp.addArc(x + secondLineX + 0.0722f * w, y + secondLineY + secondLineHieght / 2, 0.0555f * w, secondLineHieght / 2, 270, 180);
            gp.addLine(x, y + h, x + 0.125f * w, y + secondLineHieght + secondLineY / 2);
            gp.addLine(x + 0.125f * w, y + secondLineHieght + secondLineY / 2, x, y + secondLineHieght);
            gp.closeFigure();

        } else if (pathNumber == 2) {

            // Path 2 mirrors path 1 about the vertical centre, with its point at 0.875 * w.
            gp.addLine(x + w, y + secondLineHieght, x + w - secondLineX, y + secondLineHieght);
            gp.addLine(x + w - secondLineX, y + secondLineHieght, x + w - secondLineX, y + h - 3 * secondLineHieght / 4);
            gp.addArc(x + w - 0.0555f * w - secondLineX, y + secondLineY, 0.0555f * w, secondLineHieght / 2, 0, 90);
            gp.addArc(x + w - secondLineX - 0.1277f * w, y + secondLineY + secondLineHieght / 2, 0.0555f * w, secondLineHieght / 2, 270, -180);
            gp.addLine(x + w, y + h, x + 0.875f * w, y + secondLineHieght + secondLineY / 2);
            gp.addLine(x + 0.875f * w, y + secondLineHieght + secondLineY / 2, x + w, y + secondLineHieght);
            gp.closeFigure();

        } else if (pathNumber == 3) {

            // Path 3 is the small left piece between the band's lower-left corner and the curl of
            // path 1: two arcs, then a separate figure of two lines at 0.1277 * w. It is never
            // closed.
            gp.addArc(x + secondLineX, y + secondLineY, 0.0555f * w, secondLineHieght / 2, 270, -180);
            gp.addArc(x + secondLineX + 0.0722f * w, y + secondLineY + secondLineHieght / 2, 0.0555f * w, secondLineHieght / 2, 270, 90);
            gp.startFigure();
            gp.addLine(x + secondLineX + 0.1277f * w, y + h - secondLineHieght / 4, x + secondLineX + 0.1277f * w, y + secondLineY);
            gp.addLine(x + secondLineX + 0.1277f * w, y + secondLineY, x + secondLineX + 0.0277f * w, y + secondLineY);

        } else {

            // Path 4 is the right-hand mirror of path 3; any pathNumber other than 0 to 3 also
            // lands here.
            gp.addArc(x + w - 0.0555f * w - secondLineX, y + secondLineY, 0.0555f * w, secondLineHieght / 2, 270, 180);
            gp.addArc(x + w - secondLineX - 0.1277f * w, y + secondLineY + secondLineHieght / 2, 0.0555f * w, secondLineHieght / 2, 270, -90);
            gp.startFigure();
            gp.addLine(x + w - secondLineX - 0.1277f * w, y + h - secondLineHieght / 4, x + w - secondLineX - 0.1277f * w, y + secondLineY);
            gp.addLine(x + w - secondLineX - 0.1277f * w, y + secondLineY, x + w - secondLineX - 0.0277f * w, y + secondLineY);

        }
        return gp;
    }
}
