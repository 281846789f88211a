/*
 * Models a spot light placed at one point and aimed at another. For a surface point it gives the
 * unit vector towards the light and an intensity that drops to zero outside the cone. The
 * constructor precomputes the unit aim direction and the cosine limit, lightAt does the per-point
 * work, and computeColor and lightRow both build on lightAt.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class SpotLight extends ColorSource {
    private float posX;
    private float posY;
    private float posZ;
    private float targetX;
    private float targetY;
    private float targetZ;
    private float specularExponent;
    private float coneAngle;
    private float cosLimit;
    /**
     * Unit vector from the position to the target, set once in the constructor and read by
     * lightAt.
     */
    private float[] direction = new float[3];

    public SpotLight(float posX, float posY, float posZ, float targetX, float targetY, float targetZ,
                     float specularExponent, float coneAngle, Color2 color) {
        super(color.getColorValue());
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.specularExponent = specularExponent;
        this.coneAngle = coneAngle;
        // cosLimit is the cosine of the cone angle after toRadians; points whose cosine to the
        // light's axis is not above it receive no light.
        this.cosLimit = (float) MathHelper.cos(toRadians(coneAngle));

        this.direction[0] = targetX - posX;
        this.direction[1] = targetY - posY;
        this.direction[2] = targetZ - posZ;

        // Multiplying by the reciprocal of the length makes direction a unit vector, so the dot
        // product in lightAt is a plain cosine.
        float normalizer = (float)(1.0 / MathHelper.sqrt(this.direction[0] * this.direction[0]
                + this.direction[1] * this.direction[1] + this.direction[2] * this.direction[2]));
        this.direction[0] *= normalizer;
        this.direction[1] *= normalizer;
        this.direction[2] *= normalizer;
    }

    public float lightAt(float x, float y, float z, float[] lightVector) {
        float dx = this.posX - x;
        float dy = this.posY - y;
        float dz = this.posZ - z;
        // d first holds the reciprocal distance, which turns dx, dy, dz into the unit vector from
        // the surface point towards the light.
        float d = (float) (1.0 / MathHelper.sqrt(dx * dx + dy * dy + dz * dz));

        dx *= d;
        dy *= d;
        dz *= d;

        // Negating the dot product gives the cosine between the aim direction and the vector from
        // the light to the point.
        d = -(dx * this.direction[0] + dy * this.direction[1] + dz * this.direction[2]);
        lightVector[0] = dx;
        lightVector[1] = dy;
        lightVector[2] = dz;

        float light = 0;
        if(d > this.cosLimit) {
            // Five squarings give (cosLimit / d)^32, and the product below makes it the 64th
            // power, so light fades sharply only near the cone edge: with cosLimit 0.5 and d 1
            // that term is about 5e-20 and light is about 1.
            double limitedD = (this.cosLimit / d);
            limitedD *= limitedD;
            limitedD *= limitedD;
            limitedD *= limitedD;
            limitedD *= limitedD;
            limitedD *= limitedD;
            light = (float)((1 - limitedD * limitedD) * MathHelper.pow(d, this.specularExponent));
        }

        return light;
    }

    @Override
    public void computeColor(float x, float y, float z, float[] reflectionColor) {
        // lightAt writes the unit light vector into reflectionColor, and its first three entries
        // are then scaled by the intensity.
        float litIntensity = lightAt(x, y, z, reflectionColor);
        reflectionColor[0] *= litIntensity;
        reflectionColor[1] *= litIntensity;
        reflectionColor[2] *= litIntensity;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    /**
     * For count points along a row from startX, stepping by deltaX, each returned entry holds the
     * light vector in slots 0 to 2 and the intensity in slot 3; z is read from xyz[i][3], so xyz
     * needs count rows of at least four values.
     */
    public float[][] lightRow(float startX, final float y, float deltaX, int count, float[][] xyz) {
        float[][] loci = new float[count][];
        for(int i = 0; i < count; i++)
            loci[i] = new float[]{0, 0, 0, 0};

        for(int i = 0; i < count; i++) {
            loci[i][3] = lightAt(startX, y, xyz[i][3], loci[i]);
            startX += deltaX;
        }

        return loci;
    }
}
