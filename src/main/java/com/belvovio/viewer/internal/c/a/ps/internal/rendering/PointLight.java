/*
 * Models a light at a fixed point whose unit direction toward any surface point is computed on
 * demand; isExtended reports false.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;

public class PointLight extends LightSource {
    private float positionX;
    private float positionY;
    private float positionZ;

    public PointLight(float positionX, float positionY, float positionZ, ArgbColor color) {
        super(color.toArgb());
        this.positionX = positionX;
        this.positionY = positionY;
        this.positionZ = positionZ;
    }

    @Override
    public boolean isExtended() {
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

    /**
     * Writes the normalized vector from (x,y,z) to the light into direction, which needs at least
     * three slots; light (0,0,10) and point (0,0,0) give (0,0,1). A point at the light's own
     * position has length 0 and receives the zero vector.
     */
    public void computeDirection(float x, float y, float z, float[] direction) {
        float dx = this.positionX - x;
        float dy = this.positionY - y;
        float dz = this.positionZ - z;
        float length = (float)MathUtils.sqrt(dx * dx + dy * dy + dz * dz);

        if (length > 0.0f) {
            float scale = 1.0f / length;
            dx *= scale;
            dy *= scale;
            dz *= scale;
        }

        direction[0] = dx;
        direction[1] = dy;
        direction[2] = dz;
    }
}
