/*
 * Single-method contract over two float arrays; ProfileColorTransform writes its results into
 * both.
 */
package com.belvovio.viewer.internal.shaded.imaging.core.graphics.transforms;

public interface ColorTransform {

    void convert(float[] source, float[] dest);
}
