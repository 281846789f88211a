/*
 * Accumulates a glyph outline into a DrawingObject. moveTo and lineTo store coordinates on the
 * glyph. Each add…Segment method wraps a segment's coordinates in a new element tied to the
 * current path and appends it to the glyph's elements. closePath hands the path to the glyph's
 * matrix once. Blocks of ready-made segments can be appended as they are or as offset copies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class OutlineBuilder
{
    private DrawingObject glyph;
    private ItemList path = new ItemList();

    public OutlineBuilder(DrawingObject glyph)
    {
        this.glyph = glyph;
        glyph.setAttributes(1000);
    }

    public DrawingObject getGlyph()
    {
        return glyph;
    }

    public void moveTo(double x, double y)
    {
        glyph.setX(x);
        glyph.setY(y);
    }

    public void lineTo(double x, double y)
    {
        glyph.setCachedLeft(x);
        glyph.setCachedTop(y);
    }

    public void closePath()
    {
        // After the first call, path is null: later calls add nothing, and segments added
        // afterwards carry a null path.
        if (path != null)
        {
            glyph.getMatrix().add(path);
        }
        path = null;
    }

    public void addLineSegment(LineSegment lineSegment)
    {
        Point2 point = new Point2(lineSegment.getX(), lineSegment.getY());
        point.setTransform(path);
        glyph.getElements().getItems().add(point);
    }

    public void addArcSegment(MoveSegment arcSegment)
    {
        OffsetPoint point = new OffsetPoint(arcSegment.getX(), arcSegment.getY());
        point.setMatrix(path);
        glyph.getElements().getItems().add(point);
    }

    public void addCurveSegment(AffineMatrix curveSegment)
    {
        AffineMatrix3 curve = new AffineMatrix3(curveSegment.getScaleX(), curveSegment.getSkewY(), curveSegment.getSkewX(), curveSegment.getScaleY(), curveSegment.getTranslateX(), curveSegment.getTranslateY());
        curve.setMatrix(path);
        glyph.getElements().getItems().add(curve);
    }

    public void addHintSegment(ClosePathSegment hintSegment)
    {
        Point3 point = new Point3(hintSegment.getX(), hintSegment.getY());
        point.setMatrix(path);
        glyph.getElements().getItems().add(point);
    }

    void addSegments(Block block)
    {
        for (PathSegment segment : block.getSegments())
        {
            glyph.getElements().getItems().add(segment);
        }
    }

    void addTranslatedSegments(Block block, double translateX, double translateY)
    {
        PathSegment copy;
        for (PathSegment segment : block.getSegments())
        {
            // Each segment is copied before being offset, so the block's own segments keep their
            // coordinates. addSegments, by contrast, appends the block's instances themselves.
            copy = segment.copy();
            copy.offset(translateX, translateY);
            glyph.getElements().getItems().add(copy);
        }
    }
}
