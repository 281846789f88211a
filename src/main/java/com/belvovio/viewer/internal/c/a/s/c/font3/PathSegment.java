package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 Segment of a path.
 */
class PathSegment implements ShapeMarker {
    /**
     X coordinates.
     */
    private double[] xValues;
    /**
     Y coordinates.
     */
    private double[] yValues;
    /**
     X offset.
     */
    private double offsetX;
    /**
     Y offset.
     */
    private double offsetY;

    /**
     Initializes a new instance of the {@link PathSegment} class.
     @param segmentXValues
     Segment X coordinates.
     @param segmentYValues
     Segment Y coordinates.
     @param startX
     X offset.
     @param startY
     Y offset.
     */
    public PathSegment(double[] segmentXValues, double[] segmentYValues, double startX, double startY) {
        // Either coordinate array may be null; the matching field then stays null.
        if (segmentXValues != null) {
            xValues = ArrayConverter.copyDoubles(segmentXValues);
        }
        if (segmentYValues != null) {
            yValues = ArrayConverter.copyDoubles(segmentYValues);
        }
        offsetX = startX;
        offsetY = startY;
    }
}
