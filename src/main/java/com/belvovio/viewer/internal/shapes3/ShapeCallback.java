package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;

/**
 * Callback that takes a {@code float} value and a graphics context.
 */
interface ShapeCallback {
    /**
     * Receives a float value together with the graphics context to draw on.
     */
    void apply(float value, Graphics2 graphics);
}
