/*
 * A light at a fixed position whose direction differs per sample, so isDirectional reports false;
 * computeDirection returns the unit vector from the sample point toward the light.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.Color2;

public class PointLight extends ColorSource {
    private final float positionX;
    private final float positionY;
    private final float positionZ;

    public PointLight(float positionX, float positionY, float positionZ, Color2 color) {
        super(color.toColor());
        this.positionX = positionX;
        this.positionY = positionY;
        this.positionZ = positionZ;
    }

    @Override
    public boolean isDirectional() {
        return false;
    }

    public float getPositionX() {
        return this.positionX;
    }

    public float getPositionY() {
        return this.positionY;
    }

    public float getPositionZ() {
        return this.positionZ;
    }

    public void computeDirection(float sampleX, float sampleY, float sampleZ, float[] directionOut) {
        float dx = this.positionX - sampleX;
        float dy = this.positionY - sampleY;
        float dz = this.positionZ - sampleZ;
        // A light at (3, 4, 0) and a sample at the origin give length 5 and direction (0.6, 0.8,
        // 0); when the sample sits on the light, the length is 0 and the zero vector is returned
        // unscaled.
        float length = (float)MathHelper.Sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 0.0F) {
            float inverse = 1.0F / length;
            dx *= inverse;
            dy *= inverse;
            dz *= inverse;
        }

        directionOut[0] = dx;
        directionOut[1] = dy;
        directionOut[2] = dz;
    }
}
