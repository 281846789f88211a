/*
 * Chooses between passing a path sink through as it is and wrapping it in TransformedGraphics, so
 * callers can always draw through the returned sink in untransformed coordinates.
 */
package com.belvovio.viewer.internal.c.a.a.c.transform2;

import com.belvovio.viewer.internal.render.path.PathSink;

import java.awt.geom.AffineTransform;

public class TransformFactory {
    
    // Identity or missing transforms leave the sink unwrapped
    public static PathSink wrap(AffineTransform transform, PathSink graphics) {

        if (transform == null || transform.isIdentity())
            return graphics;

        return new TransformedGraphics(graphics, transform);
    }
}
