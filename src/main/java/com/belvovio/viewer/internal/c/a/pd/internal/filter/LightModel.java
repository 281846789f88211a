package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

/**
 * LightSource.shadeRows allocates three floats per point and AlphaLightSource.shadeIntensityRows
 * four, so caller-supplied output arrays must match the method used.
 */
public interface LightModel {

    /**
     * True when every point of a region gets the same lighting. LightSource returns true;
     * AlphaLightSource returns false because its result depends on where the point lies relative
     * to the light.
     */
    boolean isUniform();

    /**
     * Evaluates the light model over a single point.
     * 
     * @param px The x coordinate of the position to be shaded.
     * @param py The y coordinate of the position to be shaded.
     * @param pz The z coordinate of the position to be shaded.
     * @param v A float array to store the output of the shader in.
     */
    void shade(float px, float py, float pz, float[] v);

    /**
     * Evaluates the light model over several rows of points.
     * 
     * @param x The x coordinate of the first point of each row.
     * @param y The y coordinate of the rows.
     * @param z The x-distance between two neighbouring points of a row.
     * @param width The distance between two rows.
     * @param depth The number of points in each row.
     * @param height The number of rows.
     * @param v The input points of each row; the fourth element of a point is
     *        used as its z coordinate.
     * @return One array of shaded points per row.
     */
    float[][][] shadeVolume(float x, float y, float z, float width, int depth, int height, float[][][] v);

    /**
     * Evaluates the light model over every point within a row.
     * 
     * @param x The x coordinate of the first point in the row.
     * @param y The y coordinate of the row.
     * @param z The x-distance between two neighbouring points in the row.
     * @param width The number of points in the row.
     * @param length The input points; the fourth element of a point is used
     *        as its z coordinate.
     * @param v An optional float array to store the output of the shader in;
     *        a new one is created when it is <code>null</code>.
     * @return An array with one output entry per point of the row.
     */
    float[][] shadeRows(float x, float y, float z, int width, float[][] length, float[][] v);

    /**
     * Gets the sRGB color of the light source.
     * 
     * @param applyGamma <code>true</code> to convert the color components to
     *        linear values, <code>false</code> otherwise.
     * @return The 3 element array: denoting the red, green and blue
     *         color components respectively; value is in the [0, 1] .. range.
     */
    float[] getColor(boolean applyGamma);

    /**
     * Sets the color of the light source.
     * 
     * @param value The new color.
     */
    void setColor(Color2 value);
}
