/*
 * Models a spotlight as a color source: a position, a target that fixes a unit axis, a cone
 * half-angle in degrees and a focus exponent. computeLight yields the intensity at a 3D point and
 * writes the unit vector toward the light. applyLight, computeAlpha and computeAlphaSamples all go
 * through computeLight, the last walking a row of points whose depth comes from each material row.
 */
package com.belvovio.viewer.internal.core.library.imaging.internal.color;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/// <summary>
/// Spot light source.
/// </summary>
public class BigNumber extends ColorSource {

    private final float posX;
    private final float posY;
    private final float posZ;
    private final float targetX;
    private final float targetY;
    private final float targetZ;
    private final float exponent;
    private final float angle;
    private final float cosCutoff;
    private final float[] direction = new float[3];

    public BigNumber(float posX, float posY, float posZ,
                     float targetX, float targetY, float targetZ,
                     float exponent, float angle, Color2 color) {
        super(color.getSpace());
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.exponent = exponent;
        this.angle = angle;
        // The factor is pi/180, so the angle is converted from degrees; 30 gives a cutoff cosine
        // of about 0.866, and points whose axis cosine is at or below it receive no light.
        cosCutoff = (float) MathHelper.Cos(0.017453292519943295d * angle);

        direction[0] = targetX - posX;
        direction[1] = targetY - posY;
        direction[2] = targetZ - posZ;
        {
            // Target must differ from position, since the reciprocal length is taken without a
            // zero check.
            float len = 1 / (float) MathHelper.Sqrt(direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
            direction[0] *= len;
            direction[1] *= len;
            direction[2] *= len;
        }
    }

    /// <summary>
    /// Computes the light intensity at the given point and returns it;
    /// 'dir' returns the direction to the light source.
    /// </summary>
    /// <param name="posX"></param>
    /// <param name="posY"></param>
    /// <param name="posZ"></param>
    /// <param name="dir"></param>
    /// <returns></returns>
    public float computeLight(float posX, float posY, float posZ, float[] dir) {
        float vx;
        float vy;
        float vz;
        float len;
        {
            vx = this.posX - posX;
            vy = this.posY - posY;
            vz = this.posZ - posZ;
            len = 1 / (float) MathHelper.Sqrt(vx * vx + vy * vy + vz * vz);
            vx *= len;
            vy *= len;
            vz *= len;
        }
        // v points from the surface toward the light, so its dot product with the axis is negated
        // to get the cosine between the spot axis and the ray leaving the light.
        float cosine = -(vx * direction[0] + vy * direction[1] + vz * direction[2]);
        dir[0] = vx;
        dir[1] = vy;
        dir[2] = vz;
        // dir is already filled when this early return happens, so callers get the direction even
        // for points outside the cone.
        if (cosine <= cosCutoff) {
            return 0;
        }
        {
            // falloff factor raised to the 64th power
            float h = cosCutoff / cosine;
            // Six squarings give h^64, which fades light to zero at the cone edge: with cutoff
            // 0.866 and cosine 0.9, h is about 0.962 and h^64 about 0.085, so with exponent 1 the
            // result is 0.9 * 0.915, roughly 0.82.
            h *= h;
            h *= h;
            h *= h;
            h *= h;
            h *= h;
            h *= h;
            return ((float) MathHelper.Pow(cosine, exponent)) * (1.0f - h);
        }
    }

    @Override
    public boolean isUniform() {
        return false;
    }

    public float getPosX() {
        return this.posX;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getPosZ() {
        return this.posZ;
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

    public float getAngle() {
        return angle;
    }

    public void applyLight(float posX, float posY, float posZ, float[] color) {
        float intensity = computeLight(posX, posY, posZ, color);
        {
            float factor = intensity;
            color[0] = color[0] * factor;
            color[1] = color[1] * factor;
            color[2] = color[2] * factor;
        }
    }

    public void computeAlpha(float posX, float posY, float posZ, float[] sample) {
        // sample receives the light direction in its first three entries and the intensity in the
        // fourth.
        sample[3] = computeLight(posX, posY, posZ, sample);
    }

    public float[][] computeAlphaSamples(float startX, float startY, float stepX, int count, float[][] material, float[][] dest) {
        int i;
        if (dest == null) {
            // When no destination is supplied, a count-by-4 buffer is obtained from
            // Bounds.allocate and returned.
            dest = Bounds.allocate(count, 4);
        }
        for (i = 0; i < count; i++) {
            // Each point lies at (startX + i * stepX, startY) with depth material[i][3], so
            // material needs count rows of at least four entries; e.g. stepX 0.5 puts sample 3 at
            // x = 1.5.
            computeAlpha(startX, startY, material[i][3], dest[i]);
            startX += stepX;
        }

        return dest;
    }
}
