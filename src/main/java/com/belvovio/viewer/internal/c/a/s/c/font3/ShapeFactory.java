/*
 * Appends path elements to the path of the descriptor in the context's current state, taking
 * relative offsets. Each add method passes the moved position to the descriptor's setFontType,
 * maps coordinates through the descriptor's transform, and appends the mapped point or curve to
 * the path's handle list. replaceLastPoint copies the newest DoublePoint2 handle into a new
 * DoublePoint appended at the end.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeFactory {
    /**
     * With current point (10, 20) and deltas (5, -3), setFontType receives (15, 17); the handle
     * added is the transform of getCurrentPoint read after that call.
     */
    public static DoublePoint2 addFontPoint(FontContext context, double dx, double dy) {
        FontDescriptor descriptor = context.getState().getDescriptor();
        double shiftX = dx;
        double shiftY = dy;
        double zeroX = 0;
        double zeroY = 0;
        // The new position is computed from the current point as it stands before setFontType
        // runs.
        descriptor.setFontType(new DoubleRange(descriptor.getCurrentPoint().getX() + shiftX, descriptor.getCurrentPoint().getY() + shiftY));
        double[] x = {0};
        double[] y = {0};
        // transform writes its result into the one-element arrays, which act as output parameters.
        descriptor.getTransform().transform(descriptor.getCurrentPoint().getX(), descriptor.getCurrentPoint().getY(), x, y);
        DoublePoint2 point = new DoublePoint2(x[0], y[0]);
        descriptor.getPath().getHandles().addHandle(point);
        return point;
    }

    /**
     * Same steps as addFontPoint, only storing the mapped coordinates as a PointD2.
     */
    public static PointD2 addPoint(FontContext context, double dx, double dy) {
        FontDescriptor descriptor = context.getState().getDescriptor();
        double shiftX = dx, shiftY = dy, zeroX = 0, zeroY = 0;
        descriptor.setFontType(new DoubleRange(descriptor.getCurrentPoint().getX() + shiftX, descriptor.getCurrentPoint().getY() + shiftY));
        double[] x = {0};
        double[] y = {0};
        descriptor.getTransform().transform(descriptor.getCurrentPoint().getX(), descriptor.getCurrentPoint().getY(), x, y);
        PointD2 point = new PointD2(x[0], y[0]);
        descriptor.getPath().getHandles().addHandle(point);
        return point;
    }

    /**
     * Control points chain: from current point (0, 0) with deltas (1, 0), (1, 1), (0, 2) they are
     * (1, 0), (2, 1) and (2, 3), and only the last goes to setFontType.
     */
    public static Matrix2D addCurve(FontContext context, double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
        FontDescriptor descriptor = context.getState().getDescriptor();
        // Unlike the point methods, the current point is read once before setFontType, so all
        // three control points derive from the earlier position.
        double x = descriptor.getCurrentPoint().getX(), y = descriptor.getCurrentPoint().getY();

        // Each control point is relative to the previous one
        double x1 = x + dx1;
        double y1 = y + dy1;
        double x2 = x1 + dx2;
        double y2 = y1 + dy2;
        double x3 = x2 + dx3;
        double y3 = y2 + dy3;

        double z1 = 0, z2 = 0, z3 = 0, z4 = 0, z5 = 0, z6 = 0;
        descriptor.setFontType(new DoubleRange(x3, y3));

        // Each transform call writes through one-element arrays whose values are then copied back
        // into z1 to z6.
        double[] z1_ = {z1};
        double[] z2_ = {z2};
        descriptor.getTransform().transform(x1, y1, z1_, z2_);
        z1 = z1_[0];
        z2 = z2_[0];

        double[] z3_ = {z3};
        double[] z4_ = {z4};
        descriptor.getTransform().transform(x2, y2, z3_, z4_);
        z3 = z3_[0];
        z4 = z4_[0];

        double[] z5_ = {z5};
        double[] z6_ = {z6};
        descriptor.getTransform().transform(x3, y3, z5_, z6_);
        z5 = z5_[0];
        z6 = z6_[0];

        // The six mapped coordinates go into Matrix2D in point order, x then y for each control
        // point.
        Matrix2D curve = new Matrix2D(z1, z2, z3, z4, z5, z6);
        descriptor.getPath().getHandles().addHandle(curve);
        return curve;
    }

    /**
     * Scans handles from newest to oldest and appends a DoublePoint copy of the first DoublePoint2
     * found; returns null and appends nothing if none exists, including on an empty list.
     */
    static DoublePoint replaceLastPoint(FontContext context) {
        FontDescriptor descriptor = context.getState().getDescriptor();
        DoublePoint newPoint = null;
        boolean flag = true;

        // The flag in the loop condition ends the scan right after the first match, so at most one
        // point is appended.
        for (int i = descriptor.getPath().getHandles().size() - 1; i >= 0 && flag; i--) {
            if (flag) {
                if (TypeUtil.isInstance(descriptor.getPath().getHandles().getHandleAt(i), DoublePoint2.class)) {
                    DoublePoint2 point = (DoublePoint2) descriptor.getPath().getHandles().getHandleAt(i);
                    newPoint = new DoublePoint(point.getXCoord(), point.getYCoord());
                    descriptor.getPath().getHandles().addHandle(newPoint);
                    flag = false;
                }
            }
        }

        return newPoint;
    }
}
