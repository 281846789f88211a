package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Carries one double value next to the inherited line segment.
 */
public interface ValueEntity extends AdaptiveResampler {

    /**
     * Gets the value.
     *
     * @return The value.
     */
    double getValue();
}
