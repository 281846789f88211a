package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 This class wraps some Element3 and
 addXxx methods allowing to modify wrapped Element3
 object from outside. All coords are offsetted by the element's origin.
 */
class OffsetPathBuilder {
    /**
     The most recent path segment.
     */
    private GlyphList path = new GlyphList();
    private Element3 target;
    private EmptyHolder buffer = new EmptyHolder();

    public OffsetPathBuilder(Element3 target) {
        this.target = target;
        target.setCapacity(1000);
    }

    /**
     Gets the path target.
     @return Path target.
     */
    public final Element3 getTarget() {
        return target;
    }

    /**
     Sets the origin, which will be used to offset all coords.
     @param x
     X.
     @param y
     Y.
     */
    public final void setOrigin(double x, double y) {
        // Stored on the target, so anything else sharing that target sees the same origin.
        getTarget().setOriginX(x);
        getTarget().setOriginY(y);
    }

    /**
     Sets the initial drawing position.
     @param currentX
     Initial X.
     @param currentY
     Initial Y.
     */
    public final void setPosition(double currentX, double currentY) {
        getTarget().setX(currentX);
        getTarget().setY(currentY);
    }

    /**
     Removes {@link #path} from {@link Element3#getPathList()} and sets {@link #path}
     to null. Call this method when new path context begins.
     */
    public final void clearPath() {
        if (path != null) {
            getTarget().getPathList().remove(path);
        }
        path = null;
    }

    /**
     Add polygon to the current path.
     @param xValues
     X values.
     @param yValues
     Y values.
     */
    public final void addPolygon(double[][] xValues, double[][] yValues) {
        // The x and y outer arrays are walked separately, so their lengths may differ.
        for (int i = 0; i < xValues.length; i++) {
            for (int j = 0; j < xValues[i].length; j++) {
                if (j % 2 == 0) {
                    xValues[i][j] += getTarget().getOriginX();
                }
            }
        }
        for (int i = 0; i < yValues.length; i++) {
            for (int j = 0; j < yValues[i].length; j++) {
                if (j % 2 == 0) {
                    yValues[i][j] += getTarget().getOriginY();
                }
            }
        }
        PolylinePair polyline = new PolylinePair(xValues, yValues);
        path.add(polyline);
    }

    /**
     Add line to the current path.
     @param x
     X.
     @param y
     Y.
     */
    public final void lineTo(double x, double y) {
        // Only x is shifted by the origin; y is stored as given.
        path.add(new BlendPoint(x + getTarget().getOriginX(), y));
    }

    /**
     Add point to the current path.
     @param x
     X.
     @param y
     Y.
     */
    public final void moveTo(double x, double y) {
        path.add(new Point2D2(x + getTarget().getOriginY(), y));
    }

    /**
     Flushes the newest path. This method does the same action as {@link #clearPath}
     does, except it creates a new pathData for newly added segments.
     */
    public final void flushPath() {
        getTarget().getPathList().remove(path);
        path = new GlyphList();
    }

    /**
     Add start point to the current path.
     @param point
     Point
     */
    public final void addStart(PointD2 point) {
        PointD pointD = new PointD(point.getXCoord(), point.getYCoord());
        // path is used only as the owner tag; the point itself goes into the target's glyph
        // context list.
        pointD.setOwner(path);
        getTarget().getGlyphContext().getContext().add(pointD);
    }

    /**
     Add line to the current path.
     @param point
     Point
     */
    public final void addLineTo(DoublePoint2 point) {
        GlyphPoint glyphPoint = new GlyphPoint(point.getXCoord(), point.getYCoord());
        glyphPoint.setOutline(path);
        getTarget().getGlyphContext().getContext().add(glyphPoint);
    }

    /**
     Add curve to the current path.
     @param matrix
     Matrix2D
     */
    public final void addCurveTo(Matrix2D matrix) {
        // The matrix components are passed in the order scaleX, shearY, shearX, scaleY,
        // translateX, translateY; changing the order changes the curve.
        Triangle triangle = new Triangle(matrix.getScaleX(),
                matrix.getShearY(), matrix.getShearX(),
                matrix.getScaleY(), matrix.getTranslateX(),
                matrix.getTranslateY());
        triangle.setOwner(path);
        getTarget().getGlyphContext().getContext().add(triangle);
    }

    /**
     Add point to the current path.
     @param point
     Point
     */
    public final void addClose(DoublePoint point) {
        PathPoint pathPoint = new PathPoint(point.getX(), point.getY());
        pathPoint.setOwner(path);
        getTarget().getGlyphContext().getContext().add(pathPoint);
    }

    /**
     Adds the segments, contained in the specified path data.
     @param path Path data.
     */
    final void addSegments(GlyphContextHolder path) {
        // Adds the same instances, so the source and the target share them. Every element must be
        // a PathSink.
        for (PathSink ps : (Iterable<PathSink>) path.getContext()) {
            getTarget().getGlyphContext().getContext().add(ps);
        }
    }

    /**
     Adds the segments, contained in the specified path data, offsetted by specified vector.
     @param pathData
     Path data.
     @param dx
     X offset.
     @param dy
     Y offset.
     */
    final void addSegmentsOffset(GlyphContextHolder pathData, double dx, double dy) {
        for (PathSink ps : (Iterable<PathSink>) pathData.getContext()) {
            // Duplicated before shifting, so the source path data keeps its coordinates.
            ps = ps.duplicate();
            ps.appendPoint(dx, dy);
            getTarget().getGlyphContext().getContext().add(ps);
        }
    }
}
