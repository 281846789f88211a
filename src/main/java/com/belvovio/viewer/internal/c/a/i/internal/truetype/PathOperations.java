/*
 * Turns path commands into path segments. Each method updates the untransformed current point,
 * which is read through getBlendMode and written through setBlendMode on the context's path state,
 * maps the points through the state's matrix, and appends the segment to the list from
 * getClipPath().a(). Relative commands add their offsets to the stored point, so calls must follow
 * the program's order. Returned segments hold transformed coordinates, while the stored point
 * stays untransformed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class PathOperations {
    /**
     * The current point moves by (x, y): from (100, 50), an offset of (10, -5) stores (110, 45),
     * and the segment gets that point after the matrix.
     */
    public static LineSegment relativeLineTo(FontProgramContext context, double x, double y) {
        GraphicsState state = context.getPathState().a();

        state
                .setBlendMode(
                        new Point2D2(
                                x + state.getBlendMode().getXPosition(),
                                y + state.getBlendMode().getYPosition()));


        // The one-element arrays receive the matrix output, since a() returns both coordinates
        // through its arguments.
        double[] x1 = new double[]{0};
        double[] y1 = new double[]{0};
        state.getMatrix().a(state.getBlendMode().getXPosition(), state.getBlendMode().getYPosition(), x1, y1);
        double targetX = x1[0];
        double targetY = y1[0];

        LineSegment segment = new LineSegment(targetX, targetY);

        state.getClipPath().a().add(segment);

        return segment;
    }

    /**
     * Unlike the relative form, the stored point is replaced outright by (x, y) before it is
     * transformed.
     */
    public static MoveSegment moveTo(FontProgramContext context, double x, double y) {
        GraphicsState state = context.getPathState().a();

        state
                .setBlendMode(
                        new Point2D2(
                                x,
                                y));
        double[] x1 = {0};
        double[] y1 = {0};
        state.getMatrix().a(state.getBlendMode().getXPosition(), state.getBlendMode().getYPosition(), x1, y1);
        double targetX = x1[0];
        double targetY = y1[0];

        MoveSegment segment = new MoveSegment(targetX, targetY);
        state.getClipPath().a().add(segment);

        return segment;
    }

    public static MoveSegment relativeMoveTo(FontProgramContext context, double x, double y) {
        GraphicsState state = context.getPathState().a();

        state
                .setBlendMode(
                        new Point2D2(
                                x + state.getBlendMode().getXPosition(),
                                y + state.getBlendMode().getYPosition()));

        double[] x1 = {0};
        double[] y1 = {0};
        state.getMatrix().a(state.getBlendMode().getXPosition(), state.getBlendMode().getYPosition(), x1, y1);
        double targetX = x1[0];
        double targetY = y1[0];

        MoveSegment segment = new MoveSegment(targetX, targetY);
        state.getClipPath().a().add(segment);

        return segment;
    }

    /**
     * Each control offset is relative to the previous point, not to the start: from (0, 0),
     * offsets (10, 0), (10, 10) and (0, 10) give the points (10, 0), (20, 10) and (20, 20).
     */
    public static CurveSegment curveTo(FontProgramContext context, double x1, double y1, double x2, double y2, double x3, double y3) {
        GraphicsState state = context.getPathState().a();

        // get the first point
        double xPos = state.getBlendMode().getXPosition();
        double yPos = state.getBlendMode().getYPosition();
        // then apply the offset to the first point to get the second and hence the last.
        double ax = xPos + x1;
        double ay = yPos + y1;

        double bx = ax + x2;
        double by = ay + y2;

        double cx = bx + x3;
        double cy = by + y3;

        double[] targetX1 = {0};
        double[] targetY1 = {0};

        double[] targetX2 = {0};
        double[] targetY2 = {0};

        double[] targetX3 = {0};
        double[] targetY3 = {0};


        // The untransformed end point becomes the new current point, so the next relative command
        // continues from it; the three points are transformed only afterwards.
        state
                .setBlendMode(
                        new Point2D2(
                                cx,
                                cy));
        state.getMatrix().a(ax, ay, targetX1, targetY1);
        ax = targetX1[0];
        ay = targetY1[0];

        state.getMatrix().a(bx, by, targetX2, targetY2);
        bx = targetX2[0];
        by = targetY2[0];

        state.getMatrix().a(cx, cy, targetX3, targetY3);
        cx = targetX3[0];
        cy = targetY3[0];

        CurveSegment segment = new CurveSegment(ax, ay, bx, by, cx, cy);
        state.getClipPath().a().add(segment);

        return segment;
    }

    /**
     * Scans the path backwards for the most recent line segment and appends a close segment built
     * from its a() and b(); when the path holds no line segment, nothing is added and null is
     * returned.
     */
    static ClosePathSegment closePath(
            FontProgramContext context) {
        GraphicsState state = context.getPathState().a();
        ClosePathSegment segment = null;
        for (int j = state.getClipPath().a().size() - 1; j >= 0; j--) {
            if (state.getClipPath().a().get_Item(j) instanceof LineSegment) {
                LineSegment lineSegment = (LineSegment) state.getClipPath().a().get_Item(j);

                segment = new ClosePathSegment(lineSegment.a(), lineSegment.b());
                state.getClipPath().a().add(segment);
                break;
            }
        }
        return segment;
    }

}
