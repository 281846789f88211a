/*
 * Adds the stroke-specific state that StrokedPathSolver fills in prepareContext: a flattened copy
 * of the stroke shape, its subpaths, segments and closed flags, the offset scale, and the circle
 * intersection found while resolving.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.ShapeFactory;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

import java.util.List;

class StrokeContext extends PathContext {
    public VectorPath strokePath;
    public List<VectorPath> paths;
    public List<List<ShapeFactory>> segments;
    public List<Boolean> closed;

    public boolean flipped = false;

    public float offsetScale;
    public FloatPoint intersectionPoint = null;

}
