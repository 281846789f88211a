/*
 * Draws a stacked-pages shape: a front sheet whose bottom edge is a Bezier wave, and two stepped
 * bands behind it, each shifted one margin step further right and up, and then draws the item's
 * text on top. draw() computes the horizontal and vertical margins from the item bounds and stores
 * them in fields that getTextBounds also reads. Text layout therefore uses the margins of the
 * latest draw, and zero margins before the first one. Fill and outline are painted in separate
 * passes over the same three paths, all between one graphics save and restore.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class PageShadow extends FrameElement {
    /**
     * Set only by draw() to 7.4% of the item bounds width; it is the step by which each back sheet
     * is shifted right.
     */
    private float horizontalMargin = 0;
    /**
     * Set only by draw() to 9.2% of the item bounds height; it is the step by which each back
     * sheet is raised.
     */
    private float verticalMargin = 0;

    PageShadow(DrawingCanvas shapeRenderer, float x, float y, Style style) {
        super(shapeRenderer, x, y, style);
    }

    @Override
    void draw() throws Exception {
        // Example: bounds 100 wide and 50 high give margins of 7.4 and 4.6, so the front sheet
        // starts 9.2 below startY and is 85.2 wide and 40.8 high.
        horizontalMargin = ((float) 0.074) * textItem.getBounds().getWidth();
        verticalMargin = ((float) 0.092) * textItem.getBounds().getHeight();

        GraphicsState graphicsState = graphics.save();
        graphics.setRenderingFlag(4, true);

        // The front sheet is aligned with startX, lowered by two vertical steps and narrowed by
        // two horizontal steps, so the two back sheets fit above it and to its right.
        RectangleF2 textRectangle = new RectangleF2(this.startX, this.startY + 2 * verticalMargin,
                textItem.getBounds().getWidth() - 2 * horizontalMargin, textItem.getBounds().getHeight() - 2 * verticalMargin);
        GraphicsState2 lineOptions1 = textRenderer.createPen(textItem.getLine());
        PathBuilder gp = new PathBuilder();
        gp.addRectangle(textItem.getBounds());
        // The brush is built against a rectangle covering the whole item bounds, and this one
        // brush fills all three sheets.
        Brush2 brush = textRenderer.createBrush(textItem.getFill(), gp);
        // The fill pass is skipped when the fill is empty; it runs before the outline pass so that
        // outlines are painted over the fills.
        if (!textItem.getFill().isEmpty()) {
            PathBuilder path1 = new PathBuilder();
            PointF2[] points1 = new PointF2[4];
            points1[0] = new PointF2((textRectangle.getX()), (textRectangle.getY()));
            points1[1] = new PointF2((textRectangle.getX() + textRectangle.getWidth()), (textRectangle.getY()));
            points1[2] = new PointF2((textRectangle.getX() + textRectangle.getWidth()),
                    (textRectangle.getY() + 0.80f * textRectangle.getHeight()));
            points1[3] = new PointF2((textRectangle.getX()), (textRectangle.getY() + 0.93f * textRectangle.getHeight()));


            // The right edge stops at 80% of the height and the left edge at 93%; the curve
            // between them is pulled toward 0.80 and then 1.13 of the height at the horizontal
            // centre, which makes the wavy bottom edge.
            PointF2 controlPoint1 = new PointF2((textRectangle.getX() + textRectangle.getWidth() / 2),
                    (textRectangle.getY() + 1.13f * textRectangle.getHeight()));
            PointF2 controlPoint2 = new PointF2((textRectangle.getX() + textRectangle.getWidth() / 2),
                    (textRectangle.getY() + 0.80f * textRectangle.getHeight()));

            path1.addLine(points1[0], points1[1]);
            path1.addLine(points1[1], points1[2]);
            path1.addBezier(points1[2], controlPoint2, controlPoint1, points1[3]);
            path1.addLine(points1[3], points1[0]);
            path1.closeFigure();

            // The bands painted after this lie above the front sheet and to its right, so painting
            // them second does not cover it.
            graphics.fillPath(brush, path1);

            // The middle sheet is an L-shaped band: its top strip lies one vertical step above the
            // front sheet, and its right strip is one horizontal step wide and reaches down to 66%
            // of the item height plus one step.
            PathBuilder path3 = new PathBuilder();
            PointF2[] points3 = new PointF2[6];
            points3[0] = new PointF2((startX + horizontalMargin), (startY + 2 * verticalMargin));
            points3[1] = new PointF2((startX + horizontalMargin), (startY + verticalMargin));
            points3[2] = new PointF2((startX + textItem.getWidth() - horizontalMargin), (startY + verticalMargin));
            points3[3] = new PointF2((startX + textItem.getWidth() - horizontalMargin),
                    (startY + verticalMargin + 0.66f * textItem.getHeight()));
            points3[4] = new PointF2((startX + textItem.getWidth() - 2 * horizontalMargin),
                    (startY + verticalMargin + 0.66f * textItem.getHeight()));
            points3[5] = new PointF2((startX + textItem.getWidth() - 2 * horizontalMargin),
                    (startY + 2 * verticalMargin));
            path3.addLines(points3);

            graphics.fillPath(brush, path3);

            // The rear sheet is the same band moved one more step right and up, so it reaches
            // startY and the full item width.
            PathBuilder path2 = new PathBuilder();
            PointF2[] points2 = new PointF2[6];
            points2[0] = new PointF2((startX + 2 * horizontalMargin), (startY + verticalMargin));
            points2[1] = new PointF2((startX + 2 * horizontalMargin), (startY));
            points2[2] = new PointF2((startX + textItem.getWidth()), (startY));
            points2[3] = new PointF2((startX + textItem.getWidth()), (startY + 0.66f * textItem.getHeight()));
            points2[4] = new PointF2((startX + textItem.getWidth() - horizontalMargin),
                    (startY + 0.66f * textItem.getHeight()));
            points2[5] = new PointF2((startX + textItem.getWidth() - horizontalMargin), (startY + verticalMargin));

            path2.addLines(points2);

            graphics.fillPath(brush, path2);
        }

        // The outline pass traces the same three paths with the pen made from the item's line, and
        // it is skipped when the line is empty.
        if (!textItem.getLine().isEmpty()) {
            PathBuilder path1 = new PathBuilder();
            PointF2[] points1 = new PointF2[4];
            points1[0] = new PointF2((textRectangle.getX()), (textRectangle.getY()));
            points1[1] = new PointF2((textRectangle.getX() + textRectangle.getWidth()), (textRectangle.getY()));
            points1[2] = new PointF2((textRectangle.getX() + textRectangle.getWidth()),
                    (textRectangle.getY() + 0.80f * textRectangle.getHeight()));
            points1[3] = new PointF2((textRectangle.getX()), (textRectangle.getY() + 0.93f * textRectangle.getHeight()));


            PointF2 controlPoint1 = new PointF2((textRectangle.getX() + textRectangle.getWidth() / 2),
                    (textRectangle.getY() + 1.13f * textRectangle.getHeight()));
            PointF2 controlPoint2 = new PointF2((textRectangle.getX() + textRectangle.getWidth() / 2),
                    (textRectangle.getY() + 0.80f * textRectangle.getHeight()));

            path1.addLine(points1[0], points1[1]);
            path1.addLine(points1[1], points1[2]);
            path1.addBezier(points1[2], controlPoint2, controlPoint1, points1[3]);
            path1.addLine(points1[3], points1[0]);
            path1.closeFigure();

            graphics.drawPath(lineOptions1, path1);


            PathBuilder path3 = new PathBuilder();
            PointF2[] points3 = new PointF2[6];
            points3[0] = new PointF2((startX + horizontalMargin), (startY + 2 * verticalMargin));
            points3[1] = new PointF2((startX + horizontalMargin), (startY + verticalMargin));
            points3[2] = new PointF2((startX + textItem.getWidth() - horizontalMargin), (startY + verticalMargin));
            points3[3] = new PointF2((startX + textItem.getWidth() - horizontalMargin),
                    (startY + verticalMargin + 0.66f * textItem.getHeight()));
            points3[4] = new PointF2((startX + textItem.getWidth() - 2 * horizontalMargin),
                    (startY + verticalMargin + 0.66f * textItem.getHeight()));
            points3[5] = new PointF2((startX + textItem.getWidth() - 2 * horizontalMargin),
                    (startY + 2 * verticalMargin));
            path3.addLines(points3);

            graphics.drawPath(lineOptions1, path3);

            PathBuilder path2 = new PathBuilder();
            PointF2[] points2 = new PointF2[6];
            points2[0] = new PointF2((startX + 2 * horizontalMargin), (startY + verticalMargin));
            points2[1] = new PointF2((startX + 2 * horizontalMargin), (startY));
            points2[2] = new PointF2((startX + textItem.getWidth()), (startY));
            points2[3] = new PointF2((startX + textItem.getWidth()), (startY + 0.66f * textItem.getHeight()));
            points2[4] = new PointF2((startX + textItem.getWidth() - horizontalMargin),
                    (startY + 0.66f * textItem.getHeight()));
            points2[5] = new PointF2((startX + textItem.getWidth() - horizontalMargin), (startY + verticalMargin));

            path2.addLines(points2);

            graphics.drawPath(lineOptions1, path2);
        }
        // Text is drawn after both passes so that it sits over the shapes, and before the saved
        // state is restored.
        super.drawText();
        graphics.restore(graphicsState);
    }

    @Override
    void layoutText(RectangleF2 rect) throws Exception {
        // Shrinks the layout rectangle to the front sheet's text area before the base layout runs.
        super.layoutText(getTextBounds(rect));
    }

    // Text area below the top margin, kept clear of the wavy bottom edge
    private RectangleF2 getTextBounds(RectangleF2 rect) {
        // Uses the margins stored by the last draw, not margins derived from rect. Example: a rect
        // at y 0, 100 by 50, with margins of 7.4 and 4.6 gives top 9.2, width 85.2 and height 45 -
        // 9.2 = 35.8; the 0.9 factor keeps text off the wavy edge.
        RectangleF2 rectangle = new RectangleF2(rect.getX(),
                (rect.getY() + 2 * verticalMargin), (rect.getWidth() - 2 * horizontalMargin),
                ((0.9f * rect.getHeight()) - 2 * verticalMargin));
        return rectangle;
    }
}
