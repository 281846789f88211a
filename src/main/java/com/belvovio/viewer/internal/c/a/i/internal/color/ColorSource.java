/*
 * Base light source that holds an RGB color scaled to 0..1 and fills per-sample direction vectors.
 * setColor stores the color, and getColorComponents returns it either as stored or passed through
 * srgbToLinear. fillSampleBlocks walks rows by stepping y and hands each row to fillSamples.
 * fillSamples steps x and asks fillDirection for one vector per sample, taking z from the fourth
 * entry of each sample.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.core.engine.graphics.internal.util.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.Color2;

public abstract class ColorSource implements ArcTo {
    private float[] color;

    public ColorSource() {
        this.color = ColorConstants.EMPTY_FLOATS;
    }

    public ColorSource(Color2 value) {
        this.color = ColorConstants.EMPTY_FLOATS;
        this.setColor(value.toColor());
    }

    @Override
    public void setColor(Color2 value) {
        // Each 0..255 channel is divided by 255, so 128 becomes about 0.502.
        this.color = new float[3];
        this.color[0] = (float)(value.getRed() & 255) / 255.0F;
        this.color[1] = (float)(value.getGreen() & 255) / 255.0F;
        this.color[2] = (float)(value.getBlue() & 255) / 255.0F;
    }

    @Override
    public boolean isDirectional() {
        return true;
    }

    @Override
    public void fillDirection(float x, float y, float z, float[] direction) {
    }

    public static float srgbToLinear(float value) {
        // Values at or below 0.003928 are divided by 12.92, so 0.002 gives about 0.000155; larger
        // ones use ((v + 0.055) / 1.055)^2.4, so 0.5 gives about 0.214.
        return (double)value <= 0.003928D ? value / 12.92F : (float)MathHelper.Pow((value + 0.055F) / 1.055F, 2.4000000953674316D);
    }

    @Override
    public float[] getColorComponents(boolean linear) {
        float[] components = new float[3];
        // If the stored array does not hold exactly three entries, the returned components stay 0.
        if (this.color.length == 3) {
            if (!linear) {
                components[0] = this.color[0];
                components[1] = this.color[1];
                components[2] = this.color[2];
            } else {
                components[0] = srgbToLinear(this.color[0]);
                components[1] = srgbToLinear(this.color[1]);
                components[2] = srgbToLinear(this.color[2]);
            }
        }

        return components;
    }

    @Override
    public float[][][] fillSampleBlocks(float x, float y, float stepX, float stepY, int n, int rows, float[][][] samples) {
        float[][][] result = new float[rows][][];

        for(int i = 0; i < rows; ++i) {
            result[i] = this.fillSamples(x, y, stepX, n, samples[i], (float[][])null);
            y += stepY;
        }

        return result;
    }

    @Override
    public float[][] fillSamples(float x, float y, float stepX, int n, float[][] samples, float[][] output) {
        float[][] result = output;
        if (output == null) {
            result = Bounds.allocate(n, 3);
        }

        for(int i = 0; i < n; ++i) {
            // Each samples[i] needs at least four entries, because index 3 is passed as the z
            // coordinate.
            this.fillDirection(x, y, samples[i][3], result[i]);
            x += stepX;
        }

        return result;
    }
}
