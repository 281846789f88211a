/*
 * Renders a shape whose outline comes from lists of drawing commands. buildPaths turns each list
 * into a PathBuilder, scaling the list's own coordinate space onto the element bounds. It tracks a
 * current point through move, line, cubic Bézier, close and arc commands. computeArcPoint places
 * each arc's ellipse so the arc starts at the current point. draw fills and strokes every path
 * with one shared brush and stroke, then calls drawText, which mirrors text about the shape center
 * for flips and applies any enabled 3D camera rotation; each step runs between a saved and a
 * restored canvas state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.shapes.system.core.drawing.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.system.core.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;

class PathGeometry2 extends ElementRenderer {
    PathGeometry2(DrawingCanvas canvas, float flipH,
                   float flipV, ShapeElement sourcePresetShape) throws Exception {
        super(canvas, flipH, flipV, sourcePresetShape);
    }

    PathBuilder[] buildPaths() {

        RectangleF2 bound = new RectangleF2(element.getBounds().getX(),element.getBounds().getY(),
                element.getBounds().getWidth(), element.getBounds().getHeight());
        // A null result makes draw return before drawing anything, text included.
        if (element.getGroupInfo() == null) return null;
        ItemListHolder cmds = element.getGroupInfo();
        int len = cmds.getItems().size();
        PathBuilder[] segs = new PathBuilder[len];
        // The current point x, y is declared outside the loop, so it carries over from one path
        // into the next.
        float x = 0, y = 0, xc = 0, yc = 0;
        float oldX = 0f, oldY = 0f;
        // Bounds are truncated to whole numbers before they are used as offset and target size.
        float left = (int)bound.getX();
        float top = (int)bound.getY();
        int width = (int)bound.getWidth();
        int  height = (int)bound.getHeight();
        float starx = 0f, stary = 0f;
        for (int n = 0; n < len; n++) {
            // Each list's own coordinate width and height come from getEnd and getStart,
            // truncated.
            float w = (int)((SlotState)cmds.getItems().get(n)).getEnd();
            float h = (int)((SlotState)cmds.getItems().get(n)).getStart();
            float xs = 0, ys = 0;
            // A zero extent falls back to a fixed scale built from the converter's dpi and
            // emuPerPoint. Otherwise the list is stretched to fit: bound width 200 with w 100
            // gives xs = 2, so a point at x 30 maps to 60 + left.
            if (w == 0f) xs = UnitConverter.getDpi()
                    * (1 / 72f) / UnitConverter.emuPerPoint;
            else xs = width / w;
            if (h == 0f) ys = UnitConverter.getDpi()
                    * (1 / 72f) / UnitConverter.emuPerPoint;
            else ys = height / h;
            PathBuilder path = new PathBuilder();

            for (ElementGroup data :
                    (ArrayList<ElementGroup>) ((SlotState) cmds.getItems().get(n)).getItems()) {
                PointF2[] ps = new PointF2[4];
                // Groups of one to four points are copied in order. With any other count every
                // slot stays null, and a command that reads an empty slot throws
                // NullPointerException.
                if (data.getItems().size() == 0) {
                    // no points; the command is still processed below
                }
                else if (data.getItems().size() == 1) ps[0]
                        = (PointF2) data.getItems().get(0);
                else if (data.getItems().size() == 2) {
                    ps[0] = (PointF2) data.getItems().get(0);
                    ps[1] = (PointF2) data.getItems().get(1);
                } else if (data.getItems().size() == 3) {
                    ps[0] = (PointF2) data.getItems().get(0);
                    ps[1] = (PointF2) data.getItems().get(1);
                    ps[2] = (PointF2) data.getItems().get(2);
                }
                else if (data.getItems().size() == 4) {
                    ps[0] = (PointF2) data.getItems().get(0);
                    ps[1] = (PointF2) data.getItems().get(1);
                    ps[2] = (PointF2) data.getItems().get(2);
                    ps[3] = (PointF2) data.getItems().get(3);
                }
                PointF2 cpoint = null;
                switch (data.getIndex()) {
                    case 2: // move to
                        // The move draws nothing; it starts a new figure and sets the current
                        // point.
                        path.startFigure();
                        x = scale(ps[0].getX(), xs) + left;
                        y = scale(ps[0].getY(), ys) + top;
                        break;
                    case 0: // line to
                        oldX = x;
                        oldY = y;
                        // A line takes its end point from the second point, not the first.
                        x = scale(ps[1].getX(), xs) + left;
                        y = scale(ps[1].getY(), ys) + top;
                        path.addLine(oldX, oldY, x, y);
                        break;
                    case 1: // cubic bezier
                        oldX = x;
                        oldY = y;
                        // The second and third points are the control points and the fourth is the
                        // end point.
                        float x1 = scale(ps[1].getX(), xs) + left;
                        float y1 = scale(ps[1].getY(), ys) + top;
                        float x2 = scale(ps[2].getX(), xs) + left;
                        float y2 = scale(ps[2].getY(), ys) + top;
                        x = scale(ps[3].getX(), xs) + left;
                        y = scale(ps[3].getY(), ys) + top;
                        path.addBezier(oldX, oldY, x1, y1, x2, y2, x, y);
                        break;
                    case 3: // close
                        path.closeIfOpen();
                        break;
                    case 5: // arc
                        oldX = x;
                        oldY = y;
                        float wa = scale(ps[1].getX(), xs);
                        float ha = scale(ps[1].getY(), ys);
                        // The third point's x is the angle passed to both computeArcPoint and
                        // addArc. Its y, forced to 0.1 when zero, is addArc's last argument.
                        float num = ps[2].getX();
                        float check = ps[2].getY();
                        if (0 == check) check = 0.1f;
                        // The corner comes from the current point, and the arc size uses the
                        // doubled radii.
                        cpoint = computeArcPoint(oldX, oldY, wa, ha, num);
                        path.addArc(cpoint.getX(), cpoint.getY(), wa * 2, ha*2, num, check);
                        // The arc's end is computed inside PathBuilder, so the new current point
                        // is read back from the path.
                        cpoint = path.getCurrentPoint();
                        x = cpoint.getX();
                        y = cpoint.getY();
                        break;
                }
            }
            segs[n] = path;
        }
        return segs;
    }

    private float scale(float n, float scaleSize) {
        return n * scaleSize;
    }

    /**
     * Places an ellipse with radii width and height so that (px, py) lies on it at the given
     * angle, and returns its bounding-box corner. Multiples of 180 and of ±90 or ±270 are handled
     * exactly: angle 0 gives center (px - width, py), 180 gives (px + width, py) and 90 gives (px,
     * py - height).
     */
    private PointF2 computeArcPoint(
            float px, float py, float width, float height, float angle) {
        double x;
        double y;
        double ha = 0;
        double v = 0;
        double esp = 1e-10;
        if (0 == angle % 180f) {
            if (0 == angle % 360f) {
                x = px - width;
                y = py;
            } else {
                x = px + width;
                y = py;
            }
        } else {
            double reducedAngle = angle % 360f;
            if (90f == reducedAngle || -270f == reducedAngle) {
                x = px;
                y = py - height;
            } else if (-90f == reducedAngle || 270f == reducedAngle) {
                x = px;
                y = py + height;
            } else {
                double andr = angle/180f * Math.PI;
                double vTan = Math.tan(andr);
                double top = width * height;
                double bom = (width * width * Math.tan(andr) * Math.tan(andr) + height * height);
                // The x offset from the center to the ellipse point at this angle is width*height
                // / sqrt(width² tan² + height²), which puts the two candidate centers on either
                // side of px.
                double xx1 = px + -(top / Math.sqrt(bom));
                double yy1 = py + vTan * ( xx1 - px);
                double xx2 = px + top / Math.sqrt(bom);
                double yy2 = py + vTan * ( xx2 - px);
                double leng = Math.sqrt((px - xx1) * (px - xx1) + (py - yy1) * (py - yy1));
                // The second candidate is kept when the direction from it to the point matches
                // cos(angle) within esp; otherwise the first is used.
                double cosX = (px - xx2) / leng;
                ha = Math.cos(andr);
                v = ha - cosX;
                if (v < esp && v > -esp) {
                    x = xx2;
                    y = yy2;
                } else {
                    x = xx1;
                    y = yy1;
                }
            }
        }
        PointF2 point = new PointF2();
        // Subtracting the radii turns the center into the top-left corner that addArc takes.
        point.setX((float)(x - width));
        point.setY((float)(y -height));
        return point;
    }

    @Override
    void draw() throws Exception {
        PathBuilder[] segs = buildPaths();
        if (segs == null) return;
        int len = segs.length;
        if (len > 0) {
            float x = (float)element.getBounds().getX();
            float y = (float)element.getBounds().getY();
            float w = (float)element.getBounds().getWidth();
            float h = (float)element.getBounds().getHeight();
            RectangleF2 ao = new RectangleF2(x, y, w, h);
            GraphicsState state = canvas.saveState();
            // The quality setting and any transforms applied inside are undone by the restoreState
            // at the end.
            canvas.setQuality(4, true);
            PathBuilder pathOfRect = new PathBuilder();
            pathOfRect.addRectangle(ao);
            // One brush is built over the whole bounds rectangle and shared by all paths.
            Brush2 br = PaintFactory.createFillFor(element.getShapeTransform(), pathOfRect);
            GraphicsState2 gs = PaintFactory.createStroke(element.getSizing());
            for (int i = 0; i < len; i++) {

                // Per path, an empty shape transform skips the fill and an empty sizing skips the
                // stroke.
                if (!element.getShapeTransform().isEmpty()) {
                    canvas.fillPath(br, segs[i]);
                }
                if (!element.getSizing().isEmpty()) {
                    canvas.strokePath(gs, segs[i]);
                }
            }
            drawText(element.getBounds());
            canvas.restoreState(state);
        }
    }

    @Override
    void drawText(RectangleF2 ao) throws Exception {
        GraphicsState state = canvas.saveState();
        float cx = ao.getX() + (ao.getWidth() / 2f);
        float cy = ao.getY() + (ao.getHeight() / 2f);
        float sx = 1;
        float sy = 1;

        double angle = 0;

        if(flipped) {

            if (element.element.isFlipH())
                sx = -sx;

            // Trace from sy = 1: negatedY = -1, so sy returns to 1. A vertical flip negates sx
            // only, and flipping both ways leaves sx at 1.
            if (element.element.isFlipV()) {
                float negatedY = -sy;
                sx = -sx;
                sy = -negatedY;
            }
        }
        // angle is always 0 here, so the rotation below leaves the matrix unchanged.
        angle = (float)(angle % 360.0);
        Matrix2 m = new Matrix2();
        // Translating to the center, scaling, then translating back mirrors about the shape center
        // rather than the origin.
        m.translate(CoordinateUtils.normalize(cx), CoordinateUtils.normalize(cy));
        m.rotate(-(float)angle);
        m.multiply(new Matrix2(sx, 0, 0, sy, 0, 0), 0);
        m.translate(-CoordinateUtils.normalize( cx), -CoordinateUtils.normalize( cy));
        canvas.applyTransform(m);

        // The camera rotation is applied after the flip transform, around the same center.
        if(element.element.getScene3d().getCamera().isEnabled()) {
            Matrix2 rotation = TransformFactory.create(element.element.getScene3d().getCamera()
                    .getRotX(), element.element.getScene3d().getCamera().getRotY(), element.element
                    .getScene3d().getCamera().getRotZ(),
                    new PointF2(cx, cy));
            canvas.applyTransform(rotation);
        }
        super.drawText(ao);
        canvas.restoreState(state);
    }


}
