package com.belvovio.viewer.internal.drawing.paint;

/**
 * The field is non-final and package-visible, so package code can swap the held state.
 */
public final class DrawStateHolder {
    DrawState state;

    /**
     * Initializes a DrawStateHolder instance.
     * @param state The draw state to hold.
     */
    public DrawStateHolder(DrawState state) {
        this.state = state;
    }

    /**
     * Gets the held draw state.
     * @return The held draw state.
     */
    public DrawState getState() {
        return state;
    }
}
