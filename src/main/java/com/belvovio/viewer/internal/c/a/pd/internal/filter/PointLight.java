/*
 * Stores a light's position and color and gives the unit direction from any point toward that
 * position; isDirectional reports false because the direction varies from point to point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * A light source at a fixed position.
 */
public class PointLight extends LightSource {
    private float lightX;
    private float lightY;
    private float lightZ;

    public PointLight(float x, float y, float z, Color2 color) {
        super(color.toColor());
        lightX = x;
        lightY = y;
        lightZ = z;
    }

    @Override
    public boolean isDirectional() {
        return (false);
    }

    public float getLightX() {
        return this.lightX;
    }

    public float getLightY() {
        return this.lightY;
    }

    public float getLightZ() {
        return this.lightZ;
    }

    /**
     * Writes direction[0..2], so the array needs at least three entries. If the point equals the
     * light position the length is zero and the zero vector is written. A light at (0,0,10) seen
     * from (0,0,0) gives (0,0,1).
     */
    public void directionTo(float x, float y, float z, float[] direction) {
        float deltaX = lightX - x;
        float deltaY = lightY - y;
        float deltaZ = lightZ - z;

        float nsq = (float) MathHelper.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

        if (nsq > 0.0f) {
            float norm = 1.0f / nsq;
            deltaX *= norm;
            deltaY *= norm;
            deltaZ *= norm;
        }
        direction[0] = deltaX;
        direction[1] = deltaY;
        direction[2] = deltaZ;
    }
}
