package com.belvovio.viewer.internal.shapes3;

/**
 * Measurers get measure dependent on shape data.
 */
interface Measurer {
    /**
     * Returns measure value.
     */
    float measure(SlideScaler scaler);
}
