package com.belvovio.viewer.internal.core.engine.drawing.impl.colortransform;

/**
 * Computes scale and offset values for a color transformation.
 */
public interface ColorTransform
{

    /**
     * Fills the per-channel scale factors and offsets.
     *
     * @param differences
     *            Receives the per-channel scale factors.
     * @param results
     *            Receives the encoded per-channel offsets.
     */
    void transform(float[] differences, float[] results);
}
