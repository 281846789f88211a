/*
 * Contract for transforms that fill two output arrays, x and y.
 */
package com.belvovio.viewer.internal.lib.imaging.engine.core.colortransform;

public interface ColorTransform {
    void transform(float[] x, float[] y);
}
