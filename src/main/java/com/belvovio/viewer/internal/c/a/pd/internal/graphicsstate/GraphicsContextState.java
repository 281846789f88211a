/*
 * Holds the drawing context's clip and transform points, a visibility flag, and a list of
 * GraphicsState entries. Clip and transform go through copy() on both read and write. The state
 * list is handed out directly, so callers add and remove entries on the list this object holds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class GraphicsContextState {
    private GenericList<GraphicsState> states = new GenericList<GraphicsState>();
    private PointF2 clip = new PointF2();
    private PointF2 transform = new PointF2();
    private boolean visible;

    public PointF2 getClip() {
        return clip.copy();
    }

    public void setClip(PointF2 value) {
        clip = value.copy();
    }

    public PointF2 getTransform() {
        return transform.copy();
    }

    public void setTransform(PointF2 value) {
        transform = value.copy();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * True only when both the clip and the transform report isEmpty(); each check reads through
     * the copying getters.
     */
    public boolean isActive() {
        return getClip().isEmpty() && getTransform().isEmpty();
    }

    public GenericList<GraphicsState> getStates() {
        return states;
    }
}
