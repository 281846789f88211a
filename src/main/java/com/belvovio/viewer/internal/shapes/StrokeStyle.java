/*
 * Holds stroke settings defaulting to a transparent color, visible, indices and dash offset -1, no
 * dashes, and unit scale, alpha and skew.
 */
package com.belvovio.viewer.internal.shapes;

class StrokeStyle {
    ArgbColor transform = ArgbColor.transparent();
    boolean visible = true;
    int startIndex = -1;
    int endIndex = -1;
    float[] dashArray = new float[0];
    float dashOffset = -1f;
    float offsetX = 0.0f;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float alpha = 1.0f;
    float skew = 1.0f;
}
