/*
 * Collects seven points between begin and end and turns them into two curves, each built by
 * ShapeFactory from three points. The first point is an origin and the second is offset by it. The
 * second, third and fourth points form the first curve and points 4 to 6 the second. end stores
 * both for getCurves and clears the active flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class CurveBuilder {
    private boolean active = false;
    private FontContext source;
    private double[] xs1;
    private double[] ys1;
    private double[] xs2;
    private double[] ys2;
    private double startX;
    private double startY;
    private int pointIndex;
    private Matrix2D[] curves;

    public CurveBuilder(FontContext source) {
        this.source = source;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final Matrix2D[] getCurves() {
        return this.curves;
    }

    /**
     * Must run before addPoint or end, because it allocates the arrays they write; it also
     * restarts the point count.
     */
    public final void begin() {
        this.active = true;
        this.pointIndex = 0;
        this.curves = new Matrix2D[2];
        this.ys1 = new double[3];
        this.xs1 = new double[3];
        this.ys2 = new double[3];
        this.xs2 = new double[3];
    }

    /**
     * Points not supplied since begin stay 0 in the arrays.
     */
    public final void end() {
        this.curves[0] = ShapeFactory.createCurve(this.source, this.xs1[0], this.ys1[0], this.xs1[1], this.ys1[1], this.xs1[2], this.ys1[2]);
        this.curves[1] = ShapeFactory.createCurve(this.source, this.xs2[0], this.ys2[0], this.xs2[1], this.ys2[1], this.xs2[2], this.ys2[2]);
        this.active = false;
    }

    public final void addPoint(double x, double y) {
        double px = x;
        double py = y;
        switch(this.pointIndex) {
            case 0:
                this.startX = px;
                this.startY = py;
                break;
            // Only this point is shifted by the origin: e.g. origin (10, 20) and point (1, 2)
            // store (11, 22); points 2 and 3 are stored as given.
            case 1:
                this.xs1[this.pointIndex - 1] = px + this.startX;
                this.ys1[this.pointIndex - 1] = py + this.startY;
                break;
            case 2:
            case 3:
                this.xs1[this.pointIndex - 1] = px;
                this.ys1[this.pointIndex - 1] = py;
                break;
            case 4:
            case 5:
            case 6:
                this.xs2[this.pointIndex - 4] = px;
                this.ys2[this.pointIndex - 4] = py;
        }

        // Points after index 6 match no case and are dropped, but they still advance pointIndex.
        ++this.pointIndex;
    }
}
