package com.belvovio.viewer.internal.shapes3;

class ShapeOrigin extends VisibilityState {
    /**
     * Stays 0 until setOffsetX is called.
     */
    private int offsetX;

    /**
     * Gets the horizontal offset.
     */
    public int getOffsetX() {
        return this.offsetX;
    }

    /**
     * Sets the horizontal offset.
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }
}
