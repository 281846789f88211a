package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 This class wraps some Element3 and
 addXxx methods allowing to modify wrapped Element3
 object from outside.
 */
class PathBuilder {
    /**
     The most recent path segment.
     */
    private GlyphList path = new GlyphList();
    /**
     The path which is being constructed.
     */
    private Element3 target;

    /**
     * Writes into the given target and presizes it to a capacity of 1000.
     */
    public PathBuilder(Element3 target) {
        this.target = target;
        target.setCapacity(1000);
    }

    public final void setPosition(double currentX, double currentY) {
        target.setX(currentX);
        target.setY(currentY);
    }

    /**
     Removes {@link #path} from {@link Element3#getPathList()} and sets {@link #path}
     to null. Call this method when new path context begins.
     */
    public final void clearPath() {
        // After this, path stays null, so segments added later get a null owner.
        if (path != null) {
            target.getPathList().remove(path);
        }
        path = null;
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
        target.getGlyphContext().getContext().add(pointD);
    }

    /**
     Add line to the current path.
     @param point
     Point
     */
    public final void addLineTo(DoublePoint2 point) {
        GlyphPoint glyphPoint = new GlyphPoint(point.getXCoord(), point.getYCoord());
        glyphPoint.setOutline(path);
        target.getGlyphContext().getContext().add(glyphPoint);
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
        target.getGlyphContext().getContext().add(triangle);
    }

    /**
     Add point to the current path.
     @param point
     Point
     */
    public final void addClose(DoublePoint point) {
        PathPoint pathPoint = new PathPoint(point.getX(), point.getY());
        pathPoint.setOwner(path);
        target.getGlyphContext().getContext().add(pathPoint);
    }

    /**
     Adds the segments, contained in the specified path data.
     @param pathData Path data.
     */
    final void addSegments(GlyphContextHolder pathData) {
        // Adds the same instances, so the source and the target share them. Every element must be
        // a PathSink.
        for (PathSink ps : (Iterable<PathSink>) pathData.getContext()) {
            target.getGlyphContext().getContext().add(ps);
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
            target.getGlyphContext().getContext().add(ps);
        }
    }
}
