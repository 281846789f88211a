/*
 * Collects the points of two consecutive relative curves and turns them into two path segments.
 * Calls must run begin, then addPoint once per point, then finish: begin allocates the arrays that
 * addPoint fills and finish reads. Point 0 sets a start offset, points 1 to 3 fill the first curve
 * and points 4 to 6 the second; finish passes each triple of coordinates to
 * PathBuilder.addRelativeCurveTo and clears the open flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CurveBuilder {
    private boolean isOpen = false;
    private AffineMatrix[] segments;
    private CffFontContext context;
    private int pointIndex;

    private double[] firstY;
    private double[] firstX;
    private double[] secondY;
    private double[] secondX;
    private double startX;
    private double startY;

    public CurveBuilder(CffFontContext context) {
        this.context = context;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public AffineMatrix[] getSegments() {
        return segments;
    }

    /**
     * Resets the point counter and allocates fresh zero-filled arrays, so any coordinate never
     * supplied reaches finish as 0.
     */
    public void begin() {
        isOpen = true;
        pointIndex = 0;
        segments = new AffineMatrix[2];
        firstY = new double[3];
        firstX = new double[3];
        secondY = new double[3];
        secondX = new double[3];
    }

    public void finish() {
        segments[0] = PathBuilder.addRelativeCurveTo(context, firstX[0], firstY[0], firstX[1], firstY[1], firstX[2], firstY[2]);
        segments[1] = PathBuilder.addRelativeCurveTo(context, secondX[0], secondY[0], secondX[1], secondY[1], secondX[2], secondY[2]);
        isOpen = false;
    }

    public void addPoint(double x, double y) {
        double x1 = x;
        double y1 = y;
        // With start (10,20), a point 1 of (5,5) is stored as (15,25); only point 1 is offset by
        // the start, and points 2 to 6 are stored as given. A point after index 6 matches no case
        // and is dropped, but the counter still advances.
        switch (pointIndex) {
            case 0:
                startX = x1;
                startY = y1;
                break;
            case 1:
                firstX[pointIndex - 1] = x1 + startX;
                firstY[pointIndex - 1] = y1 + startY;
                break;
            case 2:
            case 3:
                firstX[pointIndex - 1] = x1;
                firstY[pointIndex - 1] = y1;
                break;
            case 4:
            case 5:
            case 6:
                secondX[pointIndex - 4] = x1;
                secondY[pointIndex - 4] = y1;
                break;
        }
        pointIndex++;
    }
}
