/*
 * Draws a cylinder: a rectangular body between two elliptical caps whose height comes from the
 * shape's first adjust value, filled and outlined, with the shape's text drawn inside it. render
 * saves the graphics state and computes the cap height into the field m. It then fills the full
 * cap ellipse and the body path, strokes the same outline, calls drawText and restores the state.
 * drawText reads m to push the text down, so it relies on render having set m first. Direction 1
 * or 4 puts the full cap ellipse at the top, and 2 or 3 puts it at the bottom.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.engine.layout.shapes.styles.pens.Pen;

class BorderedBlock extends ShapeRenderer4 {

    /**
     * Height of each cap ellipse in drawing units. It stays 0 until render runs, and 0 makes
     * render draw a plain rectangle.
     */
    private float m;

    /**
     * Only zeroes the cap height; the shape's geometry is read later, in render.
     */
    BorderedBlock(DrawingCanvas context, float startX, float startY, ShapeStyle8 textItem) {
        super(context, startX, startY, textItem);
        this.m = 0;
    }

    /**
     * Fill and outline repeat the same cap and side geometry, so a change to one branch must be
     * mirrored in the other.
     */
    @Override
    void render() throws Exception {
        // draw text box
        float x = this.startX;
        float y = this.startY;
        float width = textItem.getBounds().getWidth();
        float height = textItem.getBounds().getHeight();
        RectangleF2 r = new RectangleF2(x, y, width, height);

        // save graphical context
        GraphicsState val1 = graphics.saveState();

        graphics.setOption(4, true);
        PathBuilder path = new PathBuilder();
        path.addRectangle(r);
        Brush2 brush = ShapeRenderHelper.createBrush(textItem.getFill(), path);
        Pen pen = ShapeRenderHelper.createPen(textItem.getLine());
        // Worked example: height 100 with adjust value 5400 gives 5400 * 100 / 21600 = 25; with no
        // adjust values the cap defaults to a quarter of the height, also 25.
        if (textItem.geometry.adjustValues.size() > 0) {
            this.m = (((ShapeAdjustment) textItem.geometry.adjustValues.get(0)).getValue() * r.getHeight() / 21600);
        } else {
            this.m = 0.25F * r.getHeight();
        }
        // Side-line endpoints in the order left-cap, right-cap, right-far, left-far, shared by the
        // fill and outline code.
        PointF2[] points = new PointF2[4];

        // draw rect
        if (!textItem.getFill().isNone()) {
            // A zero cap height falls back to a plain rectangle fill. Direction values other than
            // 1 to 4 match no case, so the shape is not filled.
            if (this.m == 0) {
                graphics.fillRectangle(brush, r);
            } else {
                RectangleF2 Topleft2 = null;
                RectangleF2 Bottomleft2 = null;
                switch (textItem.direction) {
                    case 1:
                    case 4:

                        // Both rectangles start at the top with height m; Bottomleft2 is moved to
                        // the bottom later, after its first arc is added.
                        Topleft2 = new RectangleF2(r.getLocation(), new TextSize(r.getWidth(), this.m));
                        Bottomleft2 = new RectangleF2(r.getLocation(), new TextSize(r.getWidth(), this.m));
                        points[0] = new PointF2(this.startX, this.m / 2.0F + y);
                        points[1] = new PointF2(this.startX + r.getWidth(), this.m / 2.0F + y);
                        // m + (h - 2m) + m/2 simplifies to h - m/2, the vertical middle of the
                        // bottom ellipse; with y 0, h 100 and m 25 that is 87.5.
                        points[2] = new PointF2(this.startX + r.getWidth(), this.m + (r.getHeight() - 2.0F * this.m) + this.m / 2.0F + y);
                        points[3] = new PointF2(this.startX, this.m + (r.getHeight() - 2.0F * this.m) + this.m / 2.0F + y);

                        Brush2 brush2 = null;
                        // Gradient fills are shaded over the whole rectangle path, and solid white
                        // reuses the body brush. Any other solid colour gets a shaded brush fitted
                        // to the cap rectangle.
                        if (textItem.getFill().isGradient()) {
                            brush2 = ShapeRenderHelper.createShadedBrush(textItem.getFill(), path, 0.8f, 0.0f);
                        } else {
                            if (textItem.getFill().getColor().toArgb() == ArgbColor.white().toArgb()) {
                                brush2 = brush;
                            } else {
                                brush2 = ShapeRenderHelper.createShadedBrush(textItem.getFill(), Topleft2, 0.8f, 80.0f);
                            }
                        }
                        // The cap is filled before the body. The body path is bounded by the cap's
                        // lower arc, so the two fills meet along that arc instead of overlapping.
                        graphics.fillEllipse(brush2, Topleft2);
                        PathBuilder border2 = new PathBuilder();
                        // Sweeping 0 to 180 traces the lower half of the top ellipse from right to
                        // left, so the path ends near points[0] where the left side line begins.
                        border2.addArc(Bottomleft2, 0.0F, 180.0F);
                        border2.addLine(points[0], points[3]);
                        // Moves the arc rectangle so it spans y + h - m to y + h; a sweep of -180
                        // from 180 then runs along the bottom ellipse's lower half back to the
                        // right side.
                        Bottomleft2.setY(this.m + (r.getHeight() - 2.0F * this.m + y));
                        border2.addArc(Bottomleft2, 180, -180);
                        border2.addLine(points[2], points[1]);
                        border2.closeFigure();
                        graphics.fillPath(brush, border2);
                        break;
                    case 2:
                    case 3:

                        // With the cap at the bottom, both rectangles start at y + h - m, and
                        // Bottomleft2 later moves up to y for the top arc.
                        Topleft2 = new RectangleF2(x, y + height - this.m, width, this.m);
                        Bottomleft2 = new RectangleF2(x, y + height - this.m, width, this.m);
                        // Points 0 and 1 sit at the middle of the bottom ellipse and points 2 and
                        // 3 at the middle of the top ellipse.
                        points[0] = new PointF2(this.startX, height - this.m / 2.0F + y);
                        points[1] = new PointF2(this.startX + r.getWidth(), height - this.m / 2.0F + y);
                        points[2] = new PointF2(this.startX + r.getWidth(), this.m / 2.0F + y);
                        points[3] = new PointF2(this.startX, this.m / 2.0F + y);
                        brush2 = null;
                        if (textItem.getFill().isGradient()) {
                            brush2 = ShapeRenderHelper.createShadedBrush(textItem.getFill(), path, 0.8f, 0.0f);
                        } else {
                            if (textItem.getFill().getColor().toArgb() == ArgbColor.white().toArgb()) {
                                brush2 = brush;
                            } else {
                                brush2 = ShapeRenderHelper.createShadedBrush(textItem.getFill(), Topleft2, 0.8f, 80.0f);
                            }
                        }
                        graphics.fillEllipse(brush2, Topleft2);
                        border2 = new PathBuilder();
                        // A sweep of -180 from 0 traces the upper half of the bottom cap, so the
                        // body is bounded by that cap's visible edge.
                        border2.addArc(Bottomleft2, 0.0F, -180.0F);
                        border2.addLine(points[0], points[3]);
                        Bottomleft2.setY(y);
                        // Sweeping 180 from 180 follows the top ellipse's upper half, closing the
                        // body over the top edge.
                        border2.addArc(Bottomleft2, 180, 180);
                        border2.addLine(points[2], points[1]);
                        border2.closeFigure();
                        graphics.fillPath(brush, border2);

                        break;
                }
            }
        }

        // draw rect bounds
        if (!textItem.getLine().isNone()) {
            if (this.m == 0) {
                // The coordinates are truncated to int, so fractional bounds lose their fractional
                // part only in this no-cap outline.
                graphics.drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
            } else {
                RectangleF2 Topleft2 = null, Bottomleft2 = null;
                switch (textItem.direction) {
                    case 1:
                    case 4:
                        Topleft2 = new RectangleF2(r.getLocation(), new TextSize(r.getWidth(), this.m));
                        Bottomleft2 = new RectangleF2(r.getLocation(), new TextSize(r.getWidth(), this.m));
                        points[0] = new PointF2(this.startX, this.m / 2.0F + y);
                        points[1] = new PointF2(this.startX + r.getWidth(), this.m / 2.0F + y);
                        points[2] = new PointF2(this.startX + r.getWidth(), this.m + (r.getHeight() - 2.0F * this.m) + this.m / 2.0F + y);
                        points[3] = new PointF2(this.startX, this.m + (r.getHeight() - 2.0F * this.m) + this.m / 2.0F + y);

                        // The full cap ellipse is stroked. The other ellipse gets only its lower
                        // arc, so the back of the bottom rim stays hidden.
                        graphics.drawEllipse(pen, Topleft2);
                        graphics.drawArc(pen, Bottomleft2, 0.0F, 180.0F);
                        graphics.drawLine(pen, points[0], points[3]);
                        Bottomleft2.setY(this.m + (r.getHeight() - 2.0F * this.m + y));
                        graphics.drawArc(pen, Bottomleft2, 180, -180);
                        graphics.drawLine(pen, points[2], points[1]);

                        break;
                    case 2:
                    case 3:

                        Topleft2 = new RectangleF2(x, y + height - this.m, width, this.m);
                        Bottomleft2 = new RectangleF2(x, y + height - this.m, width, this.m);
                        points[0] = new PointF2(this.startX, height - this.m / 2.0F + y);
                        points[1] = new PointF2(this.startX + r.getWidth(), height - this.m / 2.0F + y);
                        points[2] = new PointF2(this.startX + r.getWidth(), this.m / 2.0F + y);
                        points[3] = new PointF2(this.startX, this.m / 2.0F + y);

                        // Mirrors the top-cap outline: the full bottom ellipse, plus only the
                        // upper arc of the top ellipse at y.
                        graphics.drawEllipse(pen, Topleft2);
                        graphics.drawArc(pen, Bottomleft2, 0.0F, -180.0F);
                        graphics.drawLine(pen, points[0], points[3]);
                        Bottomleft2.setY(y);
                        graphics.drawArc(pen, Bottomleft2, 180, 180);
                        graphics.drawLine(pen, points[2], points[1]);

                        break;
                }
            }
        }

        // draw text data
        drawText();

        // restore graphical context
        graphics.restoreState(val1);
    }

    /**
     * Clears any transform so text is positioned in untransformed coordinates within the shape's
     * bounds.
     */
    @Override
    void drawText() throws Exception {
        graphics.resetTransform();
        //draw text
        RectangleF2 rect = textItem.getBounds();
        if (!textItem.getLine().isNone()) {
            // shrink by half the border width
            rect.inflate(-(textItem.getLine().getWidth() / 2.0F), -(textItem.getLine().getWidth() / 2.0F));
        }

        // Alignments 7 and 9 move the left edge by this shift, and 0 and 8 narrow the width. Each
        // applies only when the matching margin truncates to 0.
        float firetLineShift = ShapeRenderHelper.getFirstLineShift(textItem.getFont().getSize());
        if (textItem.getTextAlignment() == 7 || textItem.getTextAlignment() == 9) {
            if ((int) textItem.getMargins().getLeft() == 0) {
                rect.setX(rect.getX() + firetLineShift);
            }
        } else if (textItem.getTextAlignment() == 0 || textItem.getTextAlignment() == 8) {
            if ((int) textItem.getMargins().getRight() == 0) {
                rect.setWidth(rect.getWidth() - firetLineShift);
            }
        }

        rect.setX(rect.getX() + (float) textItem.getMargins().getLeft());
        // Adding m moves the text start below a cap of that height, whichever end the full cap is
        // on.
        rect.setY(rect.getY() + ((float) textItem.getMargins().getTop() + this.m));
        rect.setWidth(rect.getWidth() - (float) textItem.getMargins().getRight());
        rect.setHeight(rect.getHeight() - (float) textItem.getMargins().getBottom());
        int curPartHeight = textItem.getFont().getHeight();
        RectangleF2 target = rect;
        // A box shorter than one font line is grown to that height around its centre: height 10
        // with font height 14 gives carry 2, so the target starts 2 units higher with height 14.
        if (rect.getHeight() < curPartHeight) {
            float carry = (float) (curPartHeight - rect.getHeight()) / 2.0F;
            target = new RectangleF2(rect.getX(), rect.getY() - carry, rect.getWidth(), curPartHeight);
        }

        // Text consisting of a single newline returns before any drawing.
        if (textItem.getText().equals("\n")) {
            return;
        }

        ShapeRenderHelper.drawText(graphics, textItem, target, textItem.getText(), textItem.getTextStyle(),
                textItem.getFont(), textItem.getTextFormat(),
                textItem.getTextAlignment(), textItem.getTextDirection());

    }
}
