package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * A spotlight at a position aimed at a target, with a cutoff angle in degrees and a falloff
 * exponent. Its result depends on the point, so isUniform is false.
 */
public class AlphaLightSource extends LightSource {

    private float posX;
    private float posY;
    private float posZ;
    private float targetX;
    private float targetY;
    private float targetZ;
    private float spotExponent;
    private float angle;
    private float cosCutoff;
    private final float[] direction = new float[3];

    public AlphaLightSource(float px, float py, float pz, float tx, float ty, float tz, float ex,
            float deg, Color2 color) {
        super(color.copy());

        posX = px;
        posY = py;
        posZ = pz;
        targetX = tx;
        targetY = ty;
        targetZ = tz;
        spotExponent = ex;
        angle = deg;
        // Converts degrees to radians; e.g. 30 degrees gives a cosCutoff of about 0.866.
        cosCutoff = (float) MathHelper.cos(0.017453292519943295 * deg);

        // normalize direction to the target
        direction[0] = tx - px;
        direction[1] = ty - py;
        direction[2] = tz - pz;
        // If the position equals the target, the length is zero, the factor is infinite and the
        // direction becomes NaN.
        float normP = 1f / (float) MathHelper.sqrt(
                direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
        direction[0] *= normP;
        direction[1] *= normP;
        direction[2] *= normP;
    }

    /**
     * Calculates the intensity of the spotlight at a point and stores the
     * normalized direction from the point to the light in the first three
     * elements of <code>normal</code>.
     */
    public float intensityAt(float x, float y, float z, float [] normal) {

        float px = posX - x;
        float py = posY - y;
        float pz = posZ - z;

        // A point at the light position gives a zero length here too, so the written direction is
        // NaN and the returned intensity is 0.
        float normX = 1f / (float) MathHelper.sqrt(px * px + py * py + pz * pz);

        float nx = px * normX;
        float ny = py * normX;
        float nz = pz * normX;

        // Pass on the normal direction to the light from this point.
        float nld = -(nx * direction[0] + ny * direction[1] + nz * direction[2]);
        normal[0] = nx;
        normal[1] = ny;
        normal[2] = nz;

        // Determine the intensity of light at this point
        if (nld > cosCutoff) {
            // Five squarings raise the ratio to the 32nd power, and 1 - tmp * tmp becomes 1 -
            // ratio^64, fading to zero at the cone edge. With a cosCutoff of 0.866, nld 1 keeps
            // about 0.9999 and nld 0.87 only about 0.26.
            float tmp = cosCutoff / nld;
            tmp *= tmp;
            tmp *= tmp;
            tmp *= tmp;
            tmp *= tmp;
            tmp *= tmp;

            float tmp2 = 1 - tmp * tmp;
            // A larger spotExponent narrows the beam further.
            float intensityMultiplier = (float) MathHelper.pow(nld, spotExponent);
            intensityMultiplier *= tmp2;
            return intensityMultiplier;
        } else {
            // Outside the cone, the direction to the light is still written to normal.
            return 0f;
        }
    }

    @Override
    public boolean isUniform() {
        return false;
    }

    public float getPositionX() {
        return posX;
    }

    public float getPositionY() {
        return posY;
    }

    public float getPositionZ() {
        return posZ;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    public float getTargetZ() {
        return targetZ;
    }

    public float getSpotExponent() {
        return spotExponent;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Evaluates the surface spotlight model over a single point.
     * 
     * @param x The x coordinate of the position to be shaded.
     * @param y The y coordinate of the position to be shaded.
     * @param z The z coordinate of the position to be shaded.
     * @param output a float array whose first three elements receive the
     *        direction to the light scaled by the intensity of the spotlight.
     */
    public void shadeSpot(float x, float y, float z, float[] output) {
        // output needs at least three elements.
        float intensity = intensityAt(x, y, z, output);
        output[0] *= intensity;
        output[1] *= intensity;
        output[2] *= intensity;
    }

    /**
     * Evaluates the surface spotlight intensity over a single point.
     * 
     * @param x The x coordinate of the position to be shaded.
     * @param y The y coordinate of the position to be shaded.
     * @param z The z coordinate of the position to be shaded.
     * @param v a float array whose first three elements receive the direction
     *        to the light and whose fourth element receives the intensity of
     *        the spotlight.
     */
    public void writeIntensity(float x, float y, float z, float[] v) {
        // v needs at least four elements, since index 3 receives the intensity.
        v[3] = intensityAt(x, y, z, v);
    }

    /**
     * Evaluates the spotlight intensity over every point within a row.
     * 
     * @param x The x coordinate of the first point in the row.
     * @param y The y coordinate of the row.
     * @param z The x-distance between two neighbouring points in the row.
     * @param width The number of points in the row.
     * @param length The input points; the fourth element of a point is used
     *        as its z coordinate.
     * @param v An optional float array to store the output in; a new one is
     *        created when it is <code>null</code>.
     * @return An array with one 4 element entry per point of the row.
     */
    public float[][] shadeIntensityRows(float x, float y, float z, int width, float[][] length, float[][] v) {
        float[][] output = v;
        if (output == null) {
            output = FloatArrays.create(width, 4);
        }

        for (int i = 0; i < width; i++) {
            // As in LightSource.shadeRows, x advances by z for each point.
            writeIntensity(x, y, length[i][3], output[i]);
            x += z;
        }
        return output;
    }

}
