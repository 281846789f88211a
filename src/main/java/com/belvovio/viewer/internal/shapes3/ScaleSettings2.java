package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * 
 * Scaling ratio settings.
 * 
 */
public class ScaleSettings2 implements Zoom {
    private int scale;
    private boolean visible;

    /**
     * 
     * Gets the scaling ratio.
     * 
     * @return The scaling ratio. 
     */
    @Override
    public final int getScale() {
        return this.scale;
    }

    /**
     * 
     * Sets the scaling ratio.
     * 
     * @param value The scaling ratio. 
     */
    @Override
    public final void setScale(int value) {
        // Zero is accepted. On a negative value the stored scale is left unchanged.
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("Scaling ratio can't be less than zero.");
        }
        this.scale = value;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * New instances start with scale 0 and not visible.
     */
    ScaleSettings2() {
    }
}
