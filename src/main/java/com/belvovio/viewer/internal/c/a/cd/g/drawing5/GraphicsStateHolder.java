package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

/**
 * Holds one GraphicsState by reference; the state is neither copied nor checked for null.
 */
public final class GraphicsStateHolder {

    /**
     * Package-visible, so code in this package can replace the held state.
     */
    GraphicsState state;

    /**
     * Initializes a new instance of the {@link GraphicsStateHolder} class.
     *
     * @param state
     *            The graphics state for this holder.
     */
    public GraphicsStateHolder(GraphicsState state) {
        this.state = state;
    }

    /**
     * Gets the graphics state held by this object.
     *
     * @return The held graphics state.
     */

    public GraphicsState getState() {return this.state;}
}
