/*
 * Record pairing a transform Matrix with a ContentRecord path; both are stored and returned by
 * reference, so caller and record share the same objects.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.engine.render.graphics.imaging.Matrix;

public final class PathGradient extends AbstractRecord {
    private Matrix transform;
    private ContentRecord path;

    public final Matrix getTransform() {
        return transform;
    }

    public final void setTransform(Matrix value) {
        transform = value;
    }

    public final ContentRecord getPath() {
        return path;
    }

    public final void setPath(ContentRecord value) {
        path = value;
    }
}
