/*
 * Holds a source and a target path together with a viewport transform, an integer rotation and a
 * float scale, and turns the last three into an AffineTransform. The fields are package-visible
 * and the three parameters can be replaced through setParams. copy duplicates the paths and the
 * viewport. equals and hashCode cover all five fields, with paths compared through
 * GraphicsPath.areEqual.
 */
package com.belvovio.viewer.internal.drawing6;

import java.awt.geom.AffineTransform;

final class ViewTransform {
    GraphicsPath source;
    GraphicsPath target;
    com.belvovio.viewer.internal.core.common.base.internal.patterns.Transform viewport;
    int rotation;
    float scale;

    /**
     * Starts with two fresh, empty paths.
     */
    public ViewTransform(Canvas2 canvas) {
        this(new GraphicsPath(), new GraphicsPath(), canvas);
    }

    public ViewTransform(GraphicsPath gp, GraphicsPath gp2, Canvas2 canvas) {
        // Rotation is taken from the canvas's getAlpha and scale from its getWidth, which is
        // widened to float.
        this(gp, gp2, canvas.getTransformR(), canvas.getAlpha(), canvas.getWidth());
    }

    public ViewTransform(GraphicsPath source, GraphicsPath target, com.belvovio.viewer.internal.core.common.base.internal.patterns.Transform viewport, int rotation, float scale) {
        this.source = source;
        this.target = target;
        setParams(viewport, rotation, scale);
    }

    /**
     * Replaces only the transform parameters and leaves both paths untouched. This changes the
     * equals and hashCode results.
     */
    public void setParams(com.belvovio.viewer.internal.core.common.base.internal.patterns.Transform viewport, int rotation, float scale) {
        this.viewport = viewport;
        this.rotation = rotation;
        this.scale = scale;
    }

    public GraphicsPath getTarget() {
        return target;
    }

    /**
     * Builds a new transform from the current viewport matrix on each call, so a null viewport
     * throws NullPointerException.
     */
    public AffineTransform toAffineTransform() {
        return com.belvovio.viewer.internal.core.common.base.internal.geometry.FontMath.createTransform(viewport.getMatrix(), rotation, scale);
    }

    public com.belvovio.viewer.internal.core.common.base.internal.patterns.Transform getViewport() {
        return viewport;
    }

    public int getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public GraphicsPath getSource() {
        return source;
    }

    /**
     * Requires non-null source, target and viewport, even though equals and hashCode accept nulls
     * in those fields.
     */
    public ViewTransform copy() {
        return new ViewTransform(source.copy(), target.copy(), viewport.copy(), rotation, scale);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        // Bit patterns are used so the hash matches equals, where 0.0f and -0.0f differ and a NaN
        // scale equals itself.
        result = prime * result + Float.floatToIntBits(scale);
        result = prime * result + rotation;
        result = prime * result + ((viewport == null) ? 0 : viewport.hashCode());
        result = prime * result + ((target == null) ? 0 : target.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ViewTransform))
            return false;
        ViewTransform other = (ViewTransform) obj;
        // Two null paths count as equal, and a null path never equals a non-null one.
        if (source == null) {
            if (other.source != null)
                return false;
        } else if (!GraphicsPath.areEqual(source, other.source))
            return false;
        if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
            return false;
        if (rotation != other.rotation)
            return false;
        if (viewport == null) {
            if (other.viewport != null)
                return false;
        } else if (!viewport.equals(other.viewport))
            return false;
        if (target == null) {
            if (other.target != null)
                return false;
        } else if (!GraphicsPath.areEqual(target, other.target))
            return false;
        return true;
    }
}
