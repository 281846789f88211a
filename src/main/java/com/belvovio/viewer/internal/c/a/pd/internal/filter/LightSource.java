package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Base class of light sources that store an sRGB light color.
 */
public abstract class LightSource implements LightModel {

    /**
     * An empty array means no color was set; getColor then returns all zeros rather than failing.
     */
    private float[] color = new float[] {};

    public LightSource(Color2 color) {
        setColor(color.copy());
    }

    public LightSource() {
    }

    @Override
    public void setColor(Color2 value) {
        color = new float[3];
        // Masking treats the component as unsigned, so each value lands in [0, 1]; e.g. 128 gives
        // about 0.502.
        color[0] = (float) (value.getRed() & 0xFF) / 255.0F;
        color[1] = (float) (value.getGreen() & 0xFF) / 255.0F;
        color[2] = (float) (value.getBlue() & 0xFF) / 255.0F;
    }

    /**
     * Specifies whether or not the same light model is evaluated over every
     * point within a region.
     * 
     * @return <code>true</code> if this lighting source returns uniform
     *         lighting information throughout a region, <code>false</code>
     *         otherwise.
     */
    public boolean isUniform() {
        return true;
    }

    /**
     * Evaluates the light model over a single point; does nothing here.
     * 
     * @param x The x coordinate of the position to be shaded.
     * @param y The y coordinate of the position to be shaded.
     * @param z The z coordinate of the position to be shaded.
     * @param output A float array to store the output of the shader in.
     */
    public void shade(float x, float y, float z, float[] output) {
    }

    /**
     * Converts an sRGB color component to a linear value.
     * 
     * @param linear The sRGB color component to convert.
     * @return The linear color component.
     */
    public static float srgbToLinear(float linear) {
        // Example: 0.5 converts to ((0.5 + 0.055) / 1.055)^2.4, about 0.214.
        return linear <= 0.003928 ? linear / 12.92f
				: (float) MathHelper.pow((linear + 0.055f) / 1.055f, 2.4f);
    }

    /**
     * Gets the sRGB color of the light source.
     * 
     * @param applyGamma <code>true</code> to convert the color components to
     *        linear values, <code>false</code> otherwise.
     * @return The 3 element array: denoting the red, green and blue
     *         color components respectively; value is in the [0, 1] .. range.
     *         All components are zero when no color was set.
     */
    public float[] getColor(boolean applyGamma) {
        // A new array on each call, so callers may modify the result without touching the stored
        // color.
        float[] result = new float[3];
        if (color.length == 3) {
            if (!applyGamma) {
                result[0] = color[0];
                result[1] = color[1];
                result[2] = color[2];
            } else {
                result[0] = srgbToLinear(color[0]);
                result[1] = srgbToLinear(color[1]);
                result[2] = srgbToLinear(color[2]);
            }
        }

        return result;
    }

    /**
     * Evaluates the light model over several rows of points.
     * 
     * @param x The x coordinate of the first point of each row.
     * @param y The y coordinate of the rows.
     * @param z The x-distance between two neighbouring points of a row.
     * @param width The distance between two rows.
     * @param depth The number of points in each row.
     * @param height The number of rows.
     * @param v The input points of each row.
     * @return One array of shaded points per row.
     */
    public float[][][] shadeVolume(float x, float y, float z, float width, int depth, int height, float[][][] v) {
        float[][][] output = new float[height][][];

        for (int i = 0; i < height; i++) {
            // Each row gets a newly allocated output from shadeRows, with v[i] as its input
            // points.
            output[i] = shadeRows(x, y + i * width, z, depth, v[i], (float[][]) null);
        }
        float nextY = y + width;
        return output;
    }

    /**
     * Evaluates the light model over every point within a row.
     * 
     * @param x The x coordinate of the points in the row.
     * @param y The y coordinate of the row.
     * @param z The x-distance between two neighbouring points in the row.
     * @param width The number of points in the row.
     * @param length The input points; the fourth element of a point is used
     *        as its z coordinate.
     * @param v An optional float array to store the output of the shader in;
     *        a new one is created when it is <code>null</code>.
     * @return An array with one output entry per point of the row.
     */
    @Override
    public float[][] shadeRows(float x, float y, float z, int width, float[][] length, float[][] v) {
        float[][] output = v;
        if (output == null) {
            // A caller-supplied v is filled in place and must hold at least width entries.
            output = FloatArrays.create(width, 3);
        }

        for (int i = 0; i < width; i++) {
            // The fourth element of each point is its z, so input points need at least four
            // elements. shade does nothing in this class, so the output stays as allocated or
            // passed unless a subclass overrides it.
            shade(x + i * z, y, length[i][3], output[i]);
        }
        float nextX = x + z;

        return output;
    }

}
