/*
 * Models a cone-shaped light from a position, a unit axis toward a target, a cutoff cosine derived
 * from the cone angle, and a falloff exponent, all fixed at construction. For a given point,
 * computeIntensity returns the unit vector toward the light and a weight that is 0 outside the
 * cone. The other helpers write that vector or weight into caller arrays, either for one point or
 * along a row of points.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;

public class SpotLight extends LightSource {
    private float positionX;
    private float positionY;
    private float positionZ;
    private float targetX;
    private float targetY;
    private float targetZ;
    private float exponent;
    private float coneAngle;
    /**
     * Cosine of the cone angle, which is given in degrees; 30 gives about 0.866.
     */
    private float cosCutoff;
    /**
     * Unit axis from position to target, separate from the direction parameters that the methods
     * fill.
     */
    private final float[] direction = new float[3];

    public SpotLight(float positionX, float positionY, float positionZ,
                     float targetX, float targetY, float targetZ,
                     float exponent, float coneAngle, ArgbColor color) {
        super(color.toArgb());
        this.positionX = positionX;
        this.positionY = positionY;
        this.positionZ = positionZ;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.exponent = exponent;
        this.coneAngle = coneAngle;
        this.cosCutoff = (float)MathUtils.cos(coneAngle * (Math.PI / 180.0));
        this.direction[0] = targetX - positionX;
        this.direction[1] = targetY - positionY;
        this.direction[2] = targetZ - positionZ;

        float scale = 1.0f / (float)MathUtils.sqrt(
                (direction[0] * direction[0] +
                        direction[1] * direction[1] +
                        direction[2] * direction[2]));

        direction[0] *= scale;
        direction[1] *= scale;
        direction[2] *= scale;
    }

    public float computeIntensity(float x, float y, float z, float[] direction) {
        float dx = this.positionX - x;
        float dy = this.positionY - y;
        float dz = this.positionZ - z;

        float distance = (float)MathUtils.sqrt(dx * dx +
                dy * dy +
                dz * dz);
        float scale = 1.0f / distance; // 1 / sqrt(dx,dy,dz)

        dx *= scale;
        dy *= scale;
        dz *= scale;

        // The normalized vector points from the point to the light, so its negated dot product
        // with the axis is the cosine off-axis. cosTarget is 1 on the axis and falls toward the
        // cone edge.
        float cosTarget = -(dx * this.direction[0] +
                dy * this.direction[1] +
                dz * this.direction[2]);

        direction[0] = dx;
        direction[1] = dy;
        direction[2] = dz;

        if (cosTarget <= cosCutoff) {
            return 0.0f;
        }

        // Smooth falloff towards the cone edge: 1 - (cosCutoff / cosTarget)^64
        float cosBeam = cosCutoff / cosTarget;
        // Five squarings raise the ratio to the 32nd power, and the final product raises it to the
        // 64th. With cosCutoff 0.866 on the axis this is about 0.0001, so the edge factor is near
        // 1; the factor drops to 0 as cosTarget approaches cosCutoff.
        cosBeam *= cosBeam;
        cosBeam *= cosBeam;
        cosBeam *= cosBeam;
        cosBeam *= cosBeam;
        cosBeam *= cosBeam;
        float expFalloff = (float)MathUtils.pow(cosTarget, exponent);

        return (1.0f - cosBeam * cosBeam) * expFalloff;
    }

    @Override
    public boolean isExtended() {
        return false;
    }

    public float getPositionX() {
        return this.positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getPositionZ() {
        return this.positionZ;
    }

    public float getTargetX() {
        return this.targetX;
    }

    public float getTargetY() {
        return this.targetY;
    }

    public float getTargetZ() {
        return this.targetZ;
    }

    public float getExponent() {
        return this.exponent;
    }

    public float getConeAngle(){
        return this.coneAngle;
    }

    public void scaleDirection(float x, float y, float z, float[] direction) {
        float intensity = computeIntensity(x, y, z, direction);
        direction[0] *= intensity;
        direction[1] *= intensity;
        direction[2] *= intensity;
    }

    /**
     * direction needs four slots: slots 0 to 2 receive the unit vector and slot 3 the weight.
     */
    public void storeIntensity(float x, float y, float z, float[] direction) {
        direction[3] = computeIntensity(x, y, z, direction);
    }

    /**
     * Samples count points along a row at fixed y, with x starting at startX and stepping by
     * stepX, and z taken from slot 3 of each points entry. A null result is replaced by a
     * count-by-4 array from ArrayFactory.createFloat2D, and the filled array is returned.
     */
    public float[][] sampleIntensities(float startX, float y, float stepX, int count, float[][] points, float[][] result) {
        if (result == null) {
            result = ArrayFactory.createFloat2D(count, 4);
        }

        for (int i = 0; i < count; ++i) {
            float z = points[i][3];
            storeIntensity(startX, y, z, result[i]);
            startX += stepX;
        }

        return result;
    }
}
