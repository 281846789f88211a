/*
 * Collects the union of every path in a visited tree into one ImageSource region. Entering a
 * GraphicsPath2 while another path is being built pushes the outer path on a stack before the base
 * class starts a new one. Leaving applies the path's own transform in place, merges it into the
 * region and pops the outer path back, so its later figures keep going into it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;

public class PathUnionBuilder extends PathShapeBuilder {
    private final ArrayStack<GraphicsPath> pendingPaths;
    /**
     * Null until the first path is left; that first path creates it and later ones are unioned in.
     */
    private ImageSource combinedRegion;

    public PathUnionBuilder() {
        pendingPaths = new ArrayStack<GraphicsPath>();
    }

    public ImageSource getCombinedRegion() {
        return combinedRegion;
    }

    @Override
    public void visit(GraphicsPath2 path) {
        if (getPath() != null) {
            pendingPaths.push(getPath());
        }

        super.visit(path);
    }

    @Override
    public void leave(GraphicsPath2 path) {
        if (path.getTransform() != null) {
            Matrix2 matrix = GeometryConverter.toMatrix(path.getTransform());
            getPath().transform(matrix);
        }

        if (combinedRegion == null) {
            combinedRegion = new ImageSource(getPath());
        } else {
            combinedRegion.union(getPath());
        }

        if (pendingPaths.size() != 0) {
            setPath(pendingPaths.pop());
        }
    }
}
