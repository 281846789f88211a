package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.TransitionShape;
import com.belvovio.viewer.internal.drawing.model.shapes.render.graphics.Casts;
import com.belvovio.viewer.internal.drawing.model.shapes.render.graphics.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.drawing2.PathPoint;
import com.belvovio.viewer.internal.drawing2.SizeF2;

// Text size measurement, extent helpers, Bezier curve math, line intersection
// and the construction of the outline paths for a shape.
final class ShapeGeometry4 {
    static String maxWidthKey = "MAXWIDTH";
    static String endLineKey = "ENDLINE";

    /**
     * If neither cast yields a value, the size is returned as constructed.
     */
    static TextSize extractSize(SizeF2 sizeF) {
        TextSize size = new TextSize();
        PathPoint pathpoint = Casts.cast(sizeF, PathPoint.class);
        TransitionShape rectangleF = Casts.cast(sizeF, TransitionShape.class);
        if (pathpoint != null) {
            size.setWidth(pathpoint.getX());
            size.setHeight(pathpoint.getY());
        } else if (rectangleF != null) {
            size.setWidth((float) rectangleF.getEndNode().getBounds().getWidth());
            size.setHeight((float) rectangleF.getEndNode().getBounds().getHeight());
        }

        return size;
    }

    static double measureExtent(Shape2 shape, boolean xAxis) {
        // In layout mode 0 the extent is measured from the shape rather than taken from its
        // rectangle.
        if (shape.getLayoutMode() == 0) {
            return shape.measureLength(true);
        }

        double length;
        if (xAxis) {
            length = (shape.getRect().getRight() - shape.getRect().getLeft());
        } else {
            length = (shape.getRect().getBottom() - shape.getRect().getTop());
        }
        // One unit is removed only from extents above 1, so a span of 10 becomes 9 while spans of
        // 1 or less come back unchanged.
        if (length > 1.0) {
            length -= 1.0D;
        }

        return length;
    }

    // Builds the six outline paths of the shape from its bounds and adjustment values.
    static PathBuilder[] buildCurves(ShapeStyle shape, boolean exportBorders) {
        PathBuilder[] curves;
        float scale = 100000.0F;
        float xCoordinate = shape.getBounds().getX();
        float yCoordinate = shape.getBounds().getY();
        float totalWidth = shape.getBounds().getWidth();
        float totalHeight = shape.getBounds().getHeight();
        long adjust1;
        long adjust2;
        long adjust3;
        if (shape.getDataLinks() != null) {
            if (shape.getDataLinks().els.size() > 0) {
                adjust1 = UnitConverter.toLongValue(shape.getDataLinks().els.get(0));
                adjust2 = UnitConverter.toLongValue(shape.getDataLinks().els.get(1));
                adjust3 = UnitConverter.toLongValue(shape.getDataLinks().els.get(2));
                // Caps the band width at 75% of the total width.
                if (adjust2 > 75000L) {
                    adjust2 = 75000L;
                }
            } else {
                adjust1 = 25000L;
                adjust2 = 50000L;
                adjust3 = 12500L;
            }
        } else {
            adjust1 = 25000L;
            adjust2 = 50000L;
            adjust3 = 12500L;
        }

        // Adjust values are fractions scaled by 100000. With the default 25000 and a height of
        // 200, bandHeight is 0.25 * 200 = 50.
        float bandHeight = adjust1 / scale * totalHeight;
        float bandWidth = adjust2 / scale * totalWidth;
        float waveHeight = adjust3 / scale * totalHeight;
        float inset = totalWidth * 0.25F;
        float ribbonDepth = totalHeight - bandHeight;
        boolean flipped = true;
        // Only sub type 108 keeps the unflipped orientation. Every other value mirrors the waves
        // vertically.
        if (shape.getSubType() == 108) {
            flipped = false;
        }

        float waveY = waveHeight;
        float midY = 0.0F;
        if (flipped) {
            waveY = totalHeight - waveHeight;
            midY = totalHeight;
        }

        PointF2 pt1 = new PointF2(xCoordinate, yCoordinate + waveY);
        PointF2 ptx1 = new PointF2(xCoordinate + totalWidth, yCoordinate + waveY);
        // control point height so that the curve passes through the middle point
        float pty = (8.0F * new PointF2(xCoordinate + totalWidth / 2.0F, yCoordinate + midY).getY() - pt1.getY()
                - ptx1.getY()) / 6.0F;
        float a = totalWidth * 0.3F;
        PointF2 pt3 = new PointF2(xCoordinate + totalWidth / 2.0F - a / 2.0F, pty);
        PointF2 ptx3 = new PointF2(xCoordinate + totalWidth / 2.0F + a / 2.0F, pty);
        PointF2 pt4 = new PointF2();
        PointF2 ptx2 = new PointF2();
        pt4.setX(xCoordinate + totalWidth / 2.0F - bandWidth / 2.0F);
        // The curve parameter is taken as the fraction of the width at this x. The control x
        // values sit at 0.35 and 0.65 of the width, so this is close to, but not exactly, the
        // point on the curve at that x.
        float bandT = (pt4.getX() - xCoordinate) / totalWidth;
        pt4.setY((float) cubicBezier(pt1.getY(), pt3.getY(), ptx3.getY(), ptx1.getY(), bandT));
        PointF2[] h4PointF2s = subdivideCurve(pt1, pt3, ptx3, ptx1, bandT, false);
        ptx2.setX(pt4.getX() + bandWidth);
        ptx2.setY(pt4.getY());

        // The band's share of the right-hand piece of the curve, which runs from pt4 to ptx1 and
        // has length W - (W - bandWidth) / 2. With W = 100 and bandWidth = 50 this gives 50 / 75,
        // about 0.667.
        float bandSpanT = bandWidth / (totalWidth - (totalWidth - bandWidth) / 2.0F);
        PointF2[] h5PointF2s = subdivideCurve(pt4, h4PointF2s[0], h4PointF2s[1], ptx1, bandSpanT, true);
        PointF2 bandControl1 = h5PointF2s[0];
        PointF2 bandControl2 = h5PointF2s[1];
        float depthOffset = ribbonDepth;
        if (flipped) {
            depthOffset = -ribbonDepth;
        }

        PointF2 lowerLeft = new PointF2(pt4.getX(), pt4.getY() + depthOffset);
        PointF2 lowerControl1 = new PointF2(h5PointF2s[0].getX(), h5PointF2s[0].getY() + depthOffset);
        PointF2 lowerControl2 = new PointF2(h5PointF2s[1].getX(), h5PointF2s[1].getY() + depthOffset);
        PointF2 lowerRight = new PointF2(ptx2.getX(), ptx2.getY() + depthOffset);
        float backOffset = totalHeight - waveHeight - ribbonDepth;
        if (flipped) {
            backOffset = -backOffset;
        }

        PointF2 backStart = new PointF2(pt1.getX(), pt1.getY() + backOffset);
        PointF2 backControl1 = new PointF2(pt3.getX(), pt3.getY() + backOffset);
        PointF2 backControl2 = new PointF2(ptx3.getX(), ptx3.getY() + backOffset);
        PointF2 backEnd = new PointF2(ptx1.getX(), ptx1.getY() + backOffset);
        PointF2 leftOuter = backStart;
        PointF2 backLeft = new PointF2();
        backLeft.setX(pt4.getX());
        backLeft.setY((float) cubicBezier(backStart.getY(), backControl1.getY(), backControl2.getY(),
                backEnd.getY(), bandT));
        PointF2[] backLeftSplit = subdivideCurve(backStart, backControl1, backControl2, backEnd, bandT, true);
        PointF2 backLeftControl1 = backLeftSplit[0];
        PointF2 backLeftControl2 = backLeftSplit[1];
        PointF2 rightOuter = backEnd;
        PointF2 backRight = new PointF2();
        backRight.setX(ptx2.getX());
        // By the left-right symmetry of the control points, 1 - bandT gives the mirror of
        // backLeft.
        backRight.setY((float) cubicBezier(backStart.getY(), backControl1.getY(), backControl2.getY(),
                backEnd.getY(), 1.0F - bandT));
        PointF2[] backRightSplit = subdivideCurve(backStart, backControl1, backControl2, backEnd, 1.0F - bandT,
                false);
        PointF2 backRightControl1 = backRightSplit[0];
        PointF2 backRightControl2 = backRightSplit[1];
        float frontOffset = totalHeight - waveHeight;
        if (flipped) {
            frontOffset = -frontOffset;
        }

        PointF2 frontStart = new PointF2(pt1.getX(), pt1.getY() + frontOffset);
        PointF2 frontControl1 = new PointF2(pt3.getX(), pt3.getY() + frontOffset);
        PointF2 frontControl2 = new PointF2(ptx3.getX(), ptx3.getY() + frontOffset);
        PointF2 frontEnd = new PointF2(ptx1.getX(), ptx1.getY() + frontOffset);
        PointF2 leftTail = frontStart;
        PointF2 frontLeft = new PointF2();
        frontLeft.setX(xCoordinate + totalWidth / 2.0F - bandWidth / 2.0F + inset / 2.0F);
        float frontT = (frontLeft.getX() - xCoordinate) / totalWidth;
        frontLeft.setY((float) cubicBezier(frontStart.getY(), frontControl1.getY(), frontControl2.getY(),
                frontEnd.getY(), frontT));
        PointF2[] frontLeftSplit = subdivideCurve(frontStart, frontControl1, frontControl2, frontEnd, frontT, true);
        PointF2 frontLeftControl1 = frontLeftSplit[0];
        PointF2 frontLeftControl2 = frontLeftSplit[1];
        PointF2 rightTail = frontEnd;
        PointF2 frontRight = new PointF2();
        frontRight.setX(xCoordinate + totalWidth / 2.0F + bandWidth / 2.0F - inset / 2.0F);
        frontRight.setY((float) cubicBezier(frontStart.getY(), frontControl1.getY(), frontControl2.getY(),
                frontEnd.getY(), 1.0F - frontT));
        PointF2[] frontRightSplit = subdivideCurve(frontStart, frontControl1, frontControl2, frontEnd,
                1.0F - frontT, false);
        PointF2 frontRightControl1 = frontRightSplit[0];
        PointF2 frontRightControl2 = frontRightSplit[1];
        PointF2 foldLeft = new PointF2();
        foldLeft.setX(frontLeft.getX());
        float foldT = (foldLeft.getX() - lowerLeft.getX()) / bandWidth;
        foldLeft.setY((float) cubicBezier(lowerLeft.getY(), lowerControl1.getY(), lowerControl2.getY(),
                lowerRight.getY(), foldT));
        PointF2[] foldLeftSplit = subdivideCurve(lowerLeft, lowerControl1, lowerControl2, lowerRight, foldT, true);
        PointF2 foldLeftControl1 = foldLeftSplit[0];
        PointF2 foldLeftControl2 = foldLeftSplit[1];
        PointF2 foldRight = new PointF2();
        foldRight.setX(frontRight.getX());
        // Both folds sit symmetrically on the same curve, so they share one height. The same holds
        // for the two notches.
        foldRight.setY(foldLeft.getY());
        PointF2[] foldRightSplit = subdivideCurve(lowerLeft, lowerControl1, lowerControl2, lowerRight,
                1.0F - foldT, false);
        PointF2 foldRightControl1 = foldRightSplit[0];
        PointF2 foldRightControl2 = foldRightSplit[1];
        float notchOffset = backOffset + ribbonDepth / 2.0F;
        if (flipped) {
            notchOffset = backOffset - ribbonDepth / 2.0F;
        }

        PointF2 notchStart = new PointF2(pt1.getX(), pt1.getY() + notchOffset);
        PointF2 notchControl1 = new PointF2(pt3.getX(), pt3.getY() + notchOffset);
        PointF2 notchControl2 = new PointF2(ptx3.getX(), ptx3.getY() + notchOffset);
        PointF2 notchEnd = new PointF2(ptx1.getX(), ptx1.getY() + notchOffset);
        PointF2 leftNotch = new PointF2();
        leftNotch.setX(xCoordinate + 0.125F * totalWidth);
        float notchT = (leftNotch.getX() - xCoordinate) / totalWidth;
        leftNotch.setY((float) cubicBezier(notchStart.getY(), notchControl1.getY(), notchControl2.getY(),
                notchEnd.getY(), notchT));
        PointF2 rightNotch = new PointF2();
        rightNotch.setX(xCoordinate + 0.875F * totalWidth);
        rightNotch.setY(leftNotch.getY());

        PathBuilder lgp = new PathBuilder();
        lgp.addLine(pt4, ptx2);
        lgp.addLine(ptx2, new PointF2(ptx2.getX(), yCoordinate + bandHeight));
        lgp.addLine(new PointF2(ptx2.getX(), yCoordinate + bandHeight),
                new PointF2(pt4.getX(), yCoordinate + bandHeight));
        lgp.closeIfOpen();

        PathBuilder pgp = new PathBuilder();
        pgp.addBezier(pt4, bandControl1, bandControl2, ptx2);
        pgp.addLine(ptx2, lowerRight);
        // The control points are passed in reverse order so the curve runs from right to left and
        // continues the path from lowerRight back to lowerLeft.
        pgp.addBezier(lowerRight, lowerControl2, lowerControl1, lowerLeft);
        pgp.closeIfOpen();

        PathBuilder pgp2 = new PathBuilder();
        pgp2.addBezier(backRight, backRightControl1, backRightControl2, rightOuter);
        pgp2.addLine(rightOuter, rightNotch);
        pgp2.addLine(rightNotch, rightTail);
        pgp2.addBezier(rightTail, frontRightControl2, frontRightControl1, frontRight);

        // Without borders, this path and the three after it are left open.
        if (exportBorders) {
            pgp2.addLine(frontRight, lowerRight);
            pgp2.closeIfOpen();
        }

        PathBuilder pgp3 = new PathBuilder();
        pgp3.addBezier(backLeft, backLeftControl2, backLeftControl1, leftOuter);
        pgp3.addLine(leftOuter, leftNotch);
        pgp3.addLine(leftNotch, leftTail);
        pgp3.addBezier(leftTail, frontLeftControl1, frontLeftControl2, frontLeft);

        if (exportBorders) {
            pgp3.addLine(frontLeft, lowerLeft);
            pgp3.closeIfOpen();
        }

        PathBuilder pgp4 = new PathBuilder();
        pgp4.addLine(foldRight, frontRight);
        pgp4.addLine(frontRight, lowerRight);

        if (exportBorders) {
            pgp4.addBezier(lowerRight, foldRightControl2, foldRightControl1, foldRight);
        }

        PathBuilder pgp5 = new PathBuilder();
        pgp5.addLine(foldLeft, frontLeft);
        pgp5.addLine(frontLeft, lowerLeft);

        if (exportBorders) {
            pgp5.addBezier(lowerLeft, foldLeftControl1, foldLeftControl2, foldLeft);
        }

        // The array always holds these six paths in this fixed order.
        curves = new PathBuilder[6];
        curves[0] = lgp;
        curves[1] = pgp;
        curves[2] = pgp2;
        curves[3] = pgp3;
        curves[4] = pgp4;
        curves[5] = pgp5;

        return curves;
    }

    /**
     * t = 0 yields a and t = 1 yields b. Values outside 0 to 1 extrapolate.
     */
    static double lerp(double a, double b, double t) {
        return (1 - t) * a + t * b;
    }

    static double quadBezier(double z1, double z2, double z3, double t) {
        return (1 - t) * (1 - t) * z1 + 2 * t * (1 - t) * z2 + t * t * z3;
    }

    /**
     * At t = 0 this yields z1 and at t = 1 it yields z4.
     */
    static double cubicBezier(double z1, double z2, double z3, double z4, double t) {
        return (1 - t) * (1 - t) * (1 - t) * z1 + 3 * t * (1 - t) * (1 - t) * z2 + 3 * t * t * (1 - t) * z3 + t * t * t * z4;
    }

    /**
     * Performs one de Casteljau split at t. With left set, it returns the two inner control points
     * of the piece from 0 to t. Otherwise it returns those of the piece from t to 1. The split
     * point itself is not returned.
     */
    static PointF2[] subdivideCurve(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4, float t, boolean left) {
        PointF2[] res = new PointF2[2];
        res[0] = new PointF2();
        res[1] = new PointF2();

        float x, y;
        if (left) {
            x = (float) lerp(pt1.getX(), pt2.getX(), t);
            y = (float) lerp(pt1.getY(), pt2.getY(), t);
            res[0].setX(x);
            res[0].setY(y);

            // The quadratic over the first three points equals the second-level de Casteljau point
            // on that side.
            x = (float) quadBezier(pt1.getX(), pt2.getX(), pt3.getX(), t);
            y = (float) quadBezier(pt1.getY(), pt2.getY(), pt3.getY(), t);
            res[1].setX(x);
            res[1].setY(y);
        } else {
            x = (float) quadBezier(pt2.getX(), pt3.getX(), pt4.getX(), t);
            y = (float) quadBezier(pt2.getY(), pt3.getY(), pt4.getY(), t);
            res[0].setX(x);
            res[0].setY(y);

            x = (float) lerp(pt3.getX(), pt4.getX(), t);
            y = (float) lerp(pt3.getY(), pt4.getY(), t);
            res[1].setX(x);
            res[1].setY(y);
        }

        return res;
    }

    /**
     * Intersects the infinite lines through each pair of points. res must have room for one entry,
     * and res[0] is replaced even when false is returned.
     */
    static boolean intersectLines(PointF2[] l1, PointF2[] l2, PointF2[] res) {
        res[0] = new PointF2();

        float d1 = l1[0].getX() - l1[1].getX();
        float d2 = l2[0].getX() - l2[1].getX();

        if (d1 == d2) {
            return false;
        }

        float a, b, a2, b2;
        // A vertical first line fixes x, and y is read from the second line at that x.
        if (0 == d1) {
            a2 = (l2[0].getY() - l2[1].getY()) / d2;
            b2 = l2[0].getY() - a2 * l2[0].getX();
            res[0].setX(l1[0].getX());
            res[0].setY(a2 * l1[0].getX() + b2);
        } else if (0 == d2) {
            a = (l1[0].getY() - l1[1].getY()) / d1;
            b = l1[0].getY() - a * l1[0].getX();
            res[0].setX(l2[0].getX());
            res[0].setY(a * l2[0].getX() + b);
        } else {
            // Both lines are in the form y = a*x + b, so they meet at x = (b2 - b) / (a - a2).
            a = (l1[0].getY() - l1[1].getY()) / d1;
            b = l1[0].getY() - a * l1[0].getX();
            a2 = (l2[0].getY() - l2[1].getY()) / d2;
            b2 = l2[0].getY() - a2 * l2[0].getX();

            // Equal slopes give no single intersection.
            if (a == a2) {
                return false;//parallel
            }

            res[0].setX(-(b - b2) / (a - a2));
            res[0].setY(a * res[0].getX() + b);
        }

        return true;
    }

    /**
     * No flip maps to 1, both flips to 3, a vertical flip only to 2 and a horizontal flip only to
     * 4.
     */
    static int flagsToMode(boolean flipH, boolean flipV) {
        int mode = 1;

        if (flipH == false && flipV == false) {
            mode = 1;
        } else if (flipH == true && flipV == true) {
            mode = 3;
        } else if (flipH == false && flipV == true) {
            mode = 2;
        } else {
            mode = 4;
        }
        return mode;
    }

}
