/*
 * Holds one shape's point array and visibility flag, both fixed at construction, plus a settable
 * text element and width. getSegments returns the stored array itself, so changes made through it
 * show in this object.
 */
package com.belvovio.viewer.internal.vendor.imaging.cd.core.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.path.Vector3;

public class PathStyle {
    private Vector3[] points;
    private boolean visible;
    private TextElement3 transform;
    private float width;

    public final boolean isVisible() {
        return visible;
    }

    public final Vector3[] getSegments() {
        return points;
    }

    public final TextElement3 getTransform() {
        return transform;
    }

    public final void setTransform(TextElement3 value) {
        transform = value;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public PathStyle(Vector3[] points, boolean visible) {
        this.points = points;
        this.visible = visible;
    }
}
