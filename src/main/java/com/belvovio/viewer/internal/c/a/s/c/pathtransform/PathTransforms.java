/*
 * Wraps a path sink in a TransformingPathSink only when a transform is given and is not the
 * identity; otherwise returns target itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathtransform;

import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;

import java.awt.geom.AffineTransform;

public class PathTransforms {

    public static PathSink wrap(AffineTransform transform, PathSink target)
    {
        boolean b = transform != null && !transform.isIdentity();
        return  b ? new TransformingPathSink(target, transform) : target;
    }
}
