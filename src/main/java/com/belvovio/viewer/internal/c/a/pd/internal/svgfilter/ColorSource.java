/*
 * Base for color generators that hold one base RGBA color as floats from 0 to 1 and let subclasses
 * compute colors along an offset. Subclasses implement computeColor, which writes one color, and
 * isFinished. sample calls computeColor once per point with evenly stepped offsets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public abstract class ColorSource {
    private float[] color;

    protected static float toRadians(float degrees) {
        // The factor is π / 180, so 180 degrees gives about 3.14159.
        return 0.017453292F * degrees;
    }

    public ColorSource(Color2 color) {
        // Stored in R, G, B, A order. The & 255 keeps each channel in the range 0–255 before
        // scaling, so 255 gives 1.0 and 128 gives about 0.502.
        this.color = new float[4];
        this.color[0] = (float)(color.getRed() & 255) / 255.0F;
        this.color[1] = (float)(color.getGreen() & 255) / 255.0F;
        this.color[2] = (float)(color.getBlue() & 255) / 255.0F;
        this.color[3] = (float)(color.getAlpha() & 255) / 255.0F;
    }

    public float[] getColor() {
        // Returns a fresh copy, so callers cannot change the stored color through the array.
        float[] copy = new float[4];
        copy[0] = this.color[0];
        copy[1] = this.color[1];
        copy[2] = this.color[2];
        copy[3] = this.color[3];
        return copy;
    }

    public abstract boolean isFinished();

    public abstract void computeColor(float offset, float endOffset, float startX, float[] result);

    public float[][] sample(float offset, float endOffset, float[][] point, float deltaOffset, int length) {
        float[][] result = new float[length][];

        for(int i = 0; i < length; ++i) {
            // Each result slot holds 3 floats, and computeColor fills it in place.
            result[i] = new float[3];
        }

        for(int i = 0; i < length; ++i) {
            // Reads element 3 of each point, so every point needs at least 4 entries and point
            // needs at least length rows. The offset advances by deltaOffset each step: starting
            // at 0 with a delta of 0.25 and length 3, the offsets are 0, 0.25 and 0.5.
            this.computeColor(offset, endOffset, point[i][3], result[i]);
            offset += deltaOffset;
        }

        return result;
    }
}
