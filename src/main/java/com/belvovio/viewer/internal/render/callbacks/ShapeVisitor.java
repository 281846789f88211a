package com.belvovio.viewer.internal.render.callbacks;

/** Visits a path shape. */
public interface ShapeVisitor {
    /**
     * Called once with the path shape to visit.
     */
    void visit(PathShape shape);
}
