package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 Provides methods to visit path elements of {@link Element3}
 */
public interface PathVisitor extends PathTarget {
    /**
     Visits a line segment.
     @param point
     Line to visit.
     */
    void visitLine(GlyphPoint point);

    /**
     Visits a move segment.
     @param point
     Move to visit.
     */
    void visitMove(PointD point);

    /**
     Visits a curve segment.
     @param point
     Curve to visit.
     */
    void visitCurve(Triangle point);

    /**
     Finish path drawing.
     */
    void finish();
}
