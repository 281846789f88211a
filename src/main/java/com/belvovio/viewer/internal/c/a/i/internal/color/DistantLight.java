/*
 * A light whose direction is the same for every sample, derived once from azimuth and elevation in
 * the constructor; computeDirection and fillSamples only copy the stored components.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.Color2;

public class DistantLight extends ColorSource {
    private final float azimuth;
    private final float elevation;
    private final float dirX;
    private final float dirY;
    private final float dirZ;

    public DistantLight(float azimuth, float elevation, Color2 color) {
        super(color.toColor());
        this.azimuth = azimuth;
        this.elevation = elevation;
        // The three components form a unit vector, since cos²e(cos²a + sin²a) + sin²e = 1; azimuth
        // 0 and elevation 0 give (1, 0, 0).
        this.dirX = (float)MathHelper.Cos(0.017453292519943295D * (double)this.azimuth) * (float)MathHelper.Cos(0.017453292519943295D * (double)this.elevation);
        this.dirY = (float)MathHelper.Sin(0.017453292519943295D * (double)this.azimuth) * (float)MathHelper.Cos(0.017453292519943295D * (double)this.elevation);
        this.dirZ = (float)MathHelper.Sin(0.017453292519943295D * (double)this.elevation);
    }

    @Override
    public boolean isDirectional() {
        return true;
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public float getElevation() {
        return this.elevation;
    }

    public void computeDirection(float x, float y, float z, float[] direction) {
        direction[0] = this.dirX;
        direction[1] = this.dirY;
        direction[2] = this.dirZ;
    }

    @Override
    public float[][] fillSamples(float x, float y, float stepX, int n, float[][] samples, float[][] output) {
        float[][] result = output;
        if (output == null) {
            // When output is null, every row refers to one shared three-element array, so writing
            // into one row changes all of them.
            result = new float[n][];
            float[] direction = new float[]{this.dirX, this.dirY, this.dirZ};

            for(int i = 0; i < n; ++i) {
                result[i] = direction;
            }
        } else {
            // With a caller's output, each row must already hold at least three entries.
            for(int i = 0; i < n; ++i) {
                result[i][0] = this.dirX;
                result[i][1] = this.dirY;
                result[i][2] = this.dirZ;
            }
        }

        return result;
    }
}
