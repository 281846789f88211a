/*
 * Builds and draws a rounded-rectangle callout whose pointed tail runs from one side toward a tip
 * set by two adjustment values. The constructor saves and mirrors the canvas for element zOrder 2,
 * 3 and 4, then records the text rectangle. createPath passes the element's data links and a
 * rectangle to the static buildCalloutPath. That method returns either a plain rounded rectangle
 * or one with a three-point tail placed into one side. drawContent insets the stored rectangle
 * with adjustBounds, adds a further horizontal mirror for zOrder 2 and 4, and then draws the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.system.Converter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renderer for one callout element; its only state of its own is the text rectangle, and it uses
 * the inherited canvas and element fields, which the superclass constructor must set before the
 * code below reads them.
 */
class CalloutShape6 extends ElementRenderer {
    /**
     * The text rectangle is replaced in the constructor and then inset in place by drawContent, so
     * each call to drawContent shrinks this same object again.
     */
    private RectangleF2 bounds = new RectangleF2();

    CalloutShape6(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
        // Centre of the element, taken from the element's own position fields; the mirrors below
        // reflect about this point. For example, left 10 and width 40 give dx = 30.
        float dx = this.element.getLeftPos() + this.element.getBounds().getWidth() / 2f,
                dy = this.element.getTopPos() + this.element.getBounds().getHeight() / 2f;


        // Only zOrder 2, 3 and 4 change the canvas; any other value leaves it unmirrored and skips
        // the save. Each flip is preceded by a save, so the state from before the flip stays on
        // the canvas's save stack.
        switch (this.element.zOrder) {
            case 2: {
                // Vertical mirror about y = dy: y maps to 2*dy - y and x is unchanged, so with dy
                // = 50 a point at y 40 lands at 60.
                Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, dy * 2);
                this.canvas.save();
                this.canvas.concatTransform(matrix);
                break;
            }
            case 3: {
                // Both axes negated about the centre, a half-turn: x maps to 2*dx - x and y maps
                // to 2*dy - y.
                Matrix2 matrix = new Matrix2(-1, 0, 0, -1, dx * 2, dy * 2);
                this.canvas.save();
                this.canvas.concatTransform(matrix);
                break;
            }
            case 4: {
                // Horizontal mirror about x = dx: x maps to 2*dx - x and y is unchanged.
                Matrix2 matrix = new Matrix2(-1, 0, 0, 1, dx * 2, 0);
                this.canvas.save();
                this.canvas.concatTransform(matrix);
                break;
            }
        }

        // Uses the constructor's x and y rather than the element's position fields, together with
        // the element's width and height.
        this.bounds = new RectangleF2(x, y, element.getBounds().getWidth(), element.getBounds().getHeight());
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        // Delegates to the static builder, so the same outline can be built from any adjustment
        // list and rectangle.
        return buildCalloutPath(element.getDataLinks(), bounds);
    }

    /**
     * Items 0 and 1 of the list set the tip. The tip's offset from the top-left corner is half the
     * size plus the absolute adjustment over 100000 times that size, so it is always at least
     * halfway across and down. The sign of each raw adjustment later picks the quadrant, and
     * negative values mirror the tip back across the centre. A null list uses the built-in
     * defaults and never takes the plain-rectangle shortcut.
     */
    static PathBuilder buildCalloutPath(ElementHolder links, RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();

        float validCalloutX = 0;
        float validCalloutY = 0;
        float newcalloutX = 0;
        float newcalloutY = 0;
        PointF2[] points = new PointF2[7];
        // The arc box is radius by radius, so the visible corner radius is half of this value: 0.3
        // of the shorter side. For example, 100 by 60 gives 18.
        float radius = 2 * Math.min(bounds.getWidth(), bounds.getHeight()) * 0.15f;

        if (links != null) {
            // The adjustments are read only when at least two items are present, since index 1 is read.
            if (links.items.size() > 1) {
                // The validCallout values keep the raw signed adjustments for the quadrant test
                // below; the newcallout values use only their magnitudes.
                validCalloutX = Converter.convert(links.items.get(0));
                validCalloutY = Converter.convert(links.items.get(1));
                newcalloutX = (bounds.getWidth() / 2) + (bounds.getWidth() * Math.abs(Converter.convert(links.items.get(0)) / 100000));
                newcalloutY = (bounds.getHeight() / 2) + (bounds.getHeight() * Math.abs(Converter.convert(links.items.get(1)) / 100000));
            } else {
                // These defaults match the constants used when there is no list: .20473 and .61957
                // are these values over 100000. With a 100 by 100 rectangle the tip lands at
                // 70.473, 111.957, which is below the bottom edge.
                validCalloutX = -20473;
                validCalloutY = 61957;
                newcalloutX = (bounds.getWidth() / 2) + (bounds.getWidth() * Math.abs(-.20473f));
                newcalloutY = (bounds.getHeight() / 2) + (bounds.getHeight() * Math.abs(.61957f));
            }

            // callout point lies inside the shape: plain rounded rectangle without a tail
            if (newcalloutX <= bounds.getWidth() && newcalloutY <= bounds.getHeight()) {
                // The tip lies within the rectangle only when both magnitudes are at most 50000;
                // exactly 50000 puts it on the right or bottom edge. In that case the four corner
                // arcs are chained clockwise from the top left and the path is returned without a
                // tail.
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                // top left arc
                path.addArc(arc, 180, 90);
                // One arc box is moved from corner to corner, first right, then down, then left,
                // so each setX or setY must follow the arc drawn before it.
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);

                path.closeIfOpen();
                return path;
            }
        } else {
            validCalloutX = -20473;
            validCalloutY = 61957;
            newcalloutX = (bounds.getWidth() / 2) + (bounds.getWidth() * Math.abs(-.20473f));
            newcalloutY = (bounds.getHeight() / 2) + (bounds.getHeight() * Math.abs(.61957f));
        }

        // angle is atan(width/height) in degrees, so 90 - angle is the slope of the rectangle's
        // diagonal from the horizontal. For example, 100 by 100 gives 45, and 200 by 100 gives
        // about 63.4, which leaves a diagonal of 26.6.
        float angle = (float) (Math.atan(bounds.getWidth() / bounds.getHeight()) * 180 / Math.PI);

        float newAngle = 0;

        // atan(newcalloutY/newcalloutX) always lies between 0 and 90 and is placed in a quadrant
        // by the raw signs: +x,+y stays as is, -x,+y gives 180 minus it, and -x,-y gives 180 plus
        // it. Every other case gives 360 minus it, including a zero Y adjustment. Angles grow
        // clockwise on screen, with 90 pointing down. With the defaults on 100 by 100,
        // atan(111.957/70.473) ≈ 57.8, so newAngle ≈ 122.2.
        if (validCalloutX >= 0 && validCalloutY > 0) {
            newAngle = (float) (Math.atan(newcalloutY / newcalloutX) * 180 / Math.PI);
        } else if (validCalloutX < 0 && validCalloutY > 0)
            newAngle = 180 - (float) (Math.atan(newcalloutY / newcalloutX) * 180 / Math.PI);
        else if (validCalloutX < 0 && validCalloutY < 0)
            newAngle = 180 + (float) (Math.atan(newcalloutY / newcalloutX) * 180 / Math.PI);
        else
            newAngle = 360 - (float) (Math.atan(newcalloutY / newcalloutX) * 180 / Math.PI);


        // Eight sectors bounded by the axes and the diagonals choose the side, and which half of
        // it, that carries the tail base. Bases sit at 0.17 to 0.42 or 0.58 to 0.83 of that side.
        // Neighbouring ranges share their end values, and the first match wins. For example, 122.2
        // with angle 45 falls in the second bottom sector.
        if (newAngle >= 0 && newAngle <= 90 - angle) {
            //RIGHT

            TextSize textSize = new TextSize(radius, radius);
            RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);


            // Right edge, lower half: the base runs from 58% down to 83% of the height and the tip
            // uses the unmirrored offset. The lines come after the top-right arc so the outline
            // meets the tail in clockwise order.
            points[0] = new PointF2((bounds.getX() + bounds.getWidth()), bounds.getY() + (bounds.getHeight() * 0.58f));
            points[1] = new PointF2(bounds.getX() + newcalloutX, bounds.getY() + newcalloutY);
            points[2] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + (bounds.getHeight() * .83f));

            // top left arc
            path.addArc(arc, 180, 90);
            arc.setX((bounds.getRight() - radius));

            // top right arc
            path.addArc(arc, 270, 90);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);

            // bottom right arc
            arc.setY((bounds.getBottom() - radius));
            path.addArc(arc, 0, 90);

            // bottom left arc
            arc.setX(bounds.getLeft());
            path.addArc(arc, 90, 90);

        } else if (newAngle >= (90 - angle) && newAngle <= 90) {
            //BOTTOM

            TextSize textSize = new TextSize(radius, radius);
            RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

            // Bottom edge, right half: the base runs from 83% to 58% of the width, right to left,
            // matching the clockwise walk after the bottom-right arc.
            points[0] = new PointF2(bounds.getX() + (bounds.getWidth() * .83f), bounds.getY() + bounds.getHeight());
            points[1] = new PointF2(bounds.getX() + newcalloutX, bounds.getY() + newcalloutY);
            points[2] = new PointF2(bounds.getX() + (bounds.getWidth() * .58f), bounds.getY() + bounds.getHeight());

            // top left arc
            path.addArc(arc, 180, 90);
            arc.setX((bounds.getRight() - radius));

            // top right arc
            path.addArc(arc, 270, 90);

            // bottom right arc
            arc.setY((bounds.getBottom() - radius));
            path.addArc(arc, 0, 90);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);

            // bottom left arc
            arc.setX(bounds.getLeft());
            path.addArc(arc, 90, 90);

        } else if (newAngle > 90 && newAngle <= (90 + angle)) {
            //BOTTOM
            if (newcalloutX > bounds.getWidth()) {
                // Bottom edge, left half: the base runs from 42% to 17% of the width. With the
                // defaults on 100 by 100, the tip is at x + 29.527, y + 111.957.
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                // Width minus the tip offset mirrors the tip across the vertical centre line, to
                // the left of centre.
                float dx = (-newcalloutX + bounds.getWidth());
                points[0] = new PointF2((bounds.getWidth() * .42f) + bounds.getX(), bounds.getHeight() + bounds.getY());
                points[1] = new PointF2((bounds.getX() + dx), newcalloutY + bounds.getY());
                points[2] = new PointF2((bounds.getWidth() * .17f) + bounds.getX(), bounds.getHeight() + bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);
            } else {
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                points[0] = new PointF2((bounds.getWidth() * .42f) + bounds.getX(), bounds.getHeight() + bounds.getY());
                // The tip x is likewise mirrored to width - newcalloutX from the left edge.
                points[1] = new PointF2((bounds.getX() + bounds.getWidth()) - newcalloutX, newcalloutY + bounds.getY());
                points[2] = new PointF2((bounds.getWidth() * .17f) + bounds.getX(), bounds.getHeight() + bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);
            }
        } else if (newAngle >= (90 + angle) && newAngle <= 180) {
            //LEFT
            TextSize textSize = new TextSize(radius, radius);
            RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

            // The tip x is mirrored across the vertical centre, as in the bottom-left sector.
            float dx = (-newcalloutX + bounds.getWidth());

            // Left edge, lower half: the base runs from 83% up to 58% of the height. The lines are
            // added after the bottom-left arc, so they follow the clockwise walk up the left side.
            points[0] = new PointF2(bounds.getX(), bounds.getHeight() * .83f + bounds.getY());
            points[1] = new PointF2(bounds.getX() + dx, newcalloutY + bounds.getY());
            points[2] = new PointF2(bounds.getX(), bounds.getHeight() * .58f + bounds.getY());

            // top left arc
            path.addArc(arc, 180, 90);
            arc.setX((bounds.getRight() - radius));

            // top right arc
            path.addArc(arc, 270, 90);

            // bottom right arc
            arc.setY((bounds.getBottom() - radius));
            path.addArc(arc, 0, 90);

            // bottom left arc
            arc.setX(bounds.getLeft());
            path.addArc(arc, 90, 90);

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
        } else if (newAngle > 180 && newAngle <= (180 + (90 - angle))) {
            //LEFT
            if (newcalloutY > bounds.getHeight()) {
                // Left edge, upper half: the base runs from 42% up to 17% of the height. Both tip
                // coordinates are mirrored across the centre lines, so the tip's y is height -
                // newcalloutY from the top.
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                float dx = (-newcalloutX + bounds.getWidth());
                float dy = (-newcalloutY + bounds.getHeight());
                points[0] = new PointF2(bounds.getX(), bounds.getHeight() * .42f + bounds.getY());
                points[1] = new PointF2(bounds.getX() + dx, bounds.getY() + dy);
                points[2] = new PointF2(bounds.getX(), bounds.getHeight() * .17f + bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            } else {
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                float dx = (-newcalloutX + bounds.getWidth());
                points[0] = new PointF2(bounds.getX(), bounds.getHeight() * .42f + bounds.getY());
                // Same mirrored tip as the branch above, written inline.
                points[1] = new PointF2(bounds.getX() + dx, bounds.getHeight() - newcalloutY + bounds.getY());
                points[2] = new PointF2(bounds.getX(), bounds.getHeight() * .17f + bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }
        } else if (newAngle >= (180 + (90 - angle)) && newAngle <= 270) {

            //TOP
            if (newcalloutX > bounds.getWidth()) {
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                float dx = (-newcalloutX + bounds.getWidth());
                float dy = (-newcalloutY + bounds.getHeight());

                // Top edge, left half: the lines go in right after the top-left arc and before the
                // arc box moves right. They run left to right from 17% to 42% of the width, and
                // the tip is mirrored in both axes.
                points[0] = new PointF2(bounds.getWidth() * .17f + bounds.getX(), bounds.getY());
                points[1] = new PointF2(bounds.getX() + dx, bounds.getY() + dy);
                points[2] = new PointF2(bounds.getWidth() * .42f + bounds.getX(), bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                path.addLine(points[0], points[1]);

                path.addLine(points[1], points[2]);

                // top right arc
                arc.setX((bounds.getRight() - radius));
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);

            } else {
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                float dy = (-newcalloutY + bounds.getHeight());

                points[0] = new PointF2((bounds.getWidth() * .17f) + bounds.getX(), bounds.getY());
                points[1] = new PointF2(bounds.getX() + bounds.getWidth() - newcalloutX, bounds.getY() + dy);
                points[2] = new PointF2(bounds.getWidth() * .42f + bounds.getX(), bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                path.addLine(points[0], points[1]);

                path.addLine(points[1], points[2]);

                // top right arc
                arc.setX((bounds.getRight() - radius));
                path.addArc(arc, 270, 90);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);

            }
        } else if (newAngle > 270 && newAngle <= 270 + angle) {
            //TOP
            TextSize textSize = new TextSize(radius, radius);
            RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

            float dy = (-newcalloutY + bounds.getHeight());

            // Top edge, right half: the base runs from 58% to 83% of the width; the tip x is
            // unmirrored and its y is mirrored above the top.
            points[0] = new PointF2(bounds.getWidth() * .58f + bounds.getX(), bounds.getY());
            points[1] = new PointF2(bounds.getX() + newcalloutX, bounds.getY() + dy);
            points[2] = new PointF2(bounds.getWidth() * .83f + bounds.getX(), bounds.getY());

            // top left arc
            path.addArc(arc, 180, 90);

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            // The arc box moves right only after the tail lines, because these lines belong
            // between the two top corners.
            arc.setX((bounds.getRight() - radius));

            // top right arc
            path.addArc(arc, 270, 90);

            // bottom right arc
            arc.setY((bounds.getBottom() - radius));
            path.addArc(arc, 0, 90);

            // bottom left arc
            arc.setX(bounds.getLeft());
            path.addArc(arc, 90, 90);

        } else if (newAngle >= (270 + angle) && newAngle <= 360) {
            //RIGHT
            if (newcalloutY > bounds.getHeight()) {
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);

                float dx = (newcalloutX - bounds.getWidth());
                float dy = (-newcalloutY + bounds.getHeight());

                // Right edge, upper half: the base runs from 17% down to 42% of the height; the
                // tip x uses newcalloutX directly and its y is mirrored.
                points[0] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() * .17f + bounds.getY());
                points[1] = new PointF2(bounds.getX() + newcalloutX, bounds.getY() + dy);
                points[2] = new PointF2(bounds.getWidth() + bounds.getX(), .42f * bounds.getHeight() + bounds.getY());

                // top left arc
                path.addArc(arc, 180, 90);
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);
            } else {
                TextSize textSize = new TextSize(radius, radius);
                RectangleF2 arc = new RectangleF2(bounds.getLocation(), textSize);


                float dx = (newcalloutX - bounds.getWidth());

                points[0] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() * .17f + bounds.getY());
                // Same tip as the branch above, with the y mirror written inline.
                points[1] = new PointF2(bounds.getX() + newcalloutX, bounds.getY() + bounds.getHeight() - newcalloutY);
                points[2] = new PointF2(bounds.getWidth() + bounds.getX(), .42f * bounds.getHeight() + bounds.getY());


                // top left arc
                path.addArc(arc, 180, 90);
                arc.setX((bounds.getRight() - radius));

                // top right arc
                path.addArc(arc, 270, 90);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);

                // bottom right arc
                arc.setY((bounds.getBottom() - radius));
                path.addArc(arc, 0, 90);

                // bottom left arc
                arc.setX(bounds.getLeft());
                path.addArc(arc, 90, 90);
            }
        }

        // Closes the outline back to the start of the top-left arc; if no sector matched, the path
        // is returned with no segments.
        path.closeIfOpen();
        return path;
    }

    @Override
    void drawContent() throws Exception {
        // adjustBounds takes a one-element array and changes the rectangle's fields in place.
        // Reading rects[0] back leaves the field pointing at the same rectangle, now inset.
        RectangleF2[] rects = new RectangleF2[]{this.bounds};
        adjustBounds(rects);
        bounds = rects[0];

        // For zOrder 2 and 4 this adds a horizontal mirror about the inset rectangle's centre
        // before the text is drawn. While the constructor's flip is still on the canvas, the two
        // compose: for 4 the two horizontal mirrors cancel when both centres share the same x, and
        // for 2 the vertical and horizontal mirrors make a half-turn. zOrder 3 keeps only the
        // constructor's half-turn.
        switch (element.zOrder) {
            case 2:
            case 4:
                float dx = bounds.getX() + bounds.getWidth() / 2f;
                Matrix2 matrix = new Matrix2(-1, 0, 0, 1, dx * 2, 0);
                canvas.concatTransform(matrix);
                break;
        }

        super.drawText(bounds);
    }

    // Shrinks the rectangle to the area inside the rounded corners.
    public static void adjustBounds(RectangleF2[] bounds) {
        // Uses the same radius rule as buildCalloutPath, so the inset matches the drawn corners;
        // an arc box of this size has its centre radius/2 in from each side.
        float radius = 2 * Math.min(bounds[0].getWidth(), bounds[0].getHeight()) * 0.15f;

        // The square root is never negative, so the minimum is always the minus term: dx = x +
        // radius/2 - radius/(2*sqrt 2), the x of the 45-degree point on the top-left corner arc.
        float dx = Math.min(bounds[0].getX() + radius / 2f - (float) Math.sqrt(radius * radius / 8),
                bounds[0].getX() + radius / 2f + (float) Math.sqrt(radius * radius / 8));
        // Gives y the same inset as x, so all four sides move in by one offset.
        float dy = dx + bounds[0].getY() - bounds[0].getX();

        // Example: 100 by 60 gives radius 18 and an offset of 9 - 6.364 = 2.636, so the rectangle
        // becomes 94.73 by 54.73, shifted 2.636 right and down.
        float offset = dx - bounds[0].getX();

        bounds[0].setX(dx);
        bounds[0].setY(dy);
        bounds[0].setWidth(bounds[0].getWidth() - 2 * offset);
        bounds[0].setHeight(bounds[0].getHeight() - 2 * offset);
    }
}
