package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 Holds a set of state objects.
 */
public class GraphicsState {

    /**
     Transformation matrix.
     */
    private RenderState transform = new RenderState();
    /**
     Stroke properties.
     */
    private Range stroke = new Range();
    /**
     Fill properties.
     */
    private IntHolder fill = new IntHolder();
    /**
     Clip state.
     */
    private CffCharEntry clip = new CffCharEntry();

    /**
     * Every instance starts with its own new state objects, whatever the flag is.
     */
    GraphicsState(boolean flag) {
    }

    /**
     Gets the transformation matrix.
     @return
     Transformation matrix.
     */
    public final RenderState getTransform() {
        // The getters return the live objects, so changes through them alter this state directly.
        return transform;
    }

    /**
     Gets stroke properties.
     @return
     Stroke properties.
     */
    public final Range getStroke() {
        return stroke;
    }

    /**
     Gets fill properties.
     @return
     Fill properties.
     */
    public final IntHolder getFill() {
        return fill;
    }

    /**
     Gets the clip state.
     @return Clip state.
     */
    final CffCharEntry getClip() {
        return clip;
    }
}
