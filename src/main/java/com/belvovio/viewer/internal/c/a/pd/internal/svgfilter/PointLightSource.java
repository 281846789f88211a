/*
 * Represents a light at a fixed point whose colour goes to ColorSource; computeColor writes the
 * unit vector from a surface point towards that position, and isFinished always returns false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PointLightSource extends ColorSource {

    private float lightX;
    private float lightY;
    private float lightZ;

    public PointLightSource(float lx, float ly, float lz, Color2 lightColor) {
        super(lightColor.cloneColor());
        lightX = lx;
        lightY = ly;
        lightZ = lz;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    // Writes the normalized vector from the given point towards the light.
    @Override
    public void computeColor(float pointX, float pointY, float pointZ, float[] outVector) {
        float dx = lightX - pointX;
        float dy = lightY - pointY;
        float dz = lightZ - pointZ;

        float length = (float) MathHelper.sqrt(dx * dx + dy * dy + dz * dz);
        // If the point sits on the light the length is 0 and the zero vector is written;
        // otherwise, for example, light (0,0,10) and point (0,0,0) give (0,0,1).
        if (length > 0) {
            float lengthCoef = 1.0f / length;
            dx *= lengthCoef;
            dy *= lengthCoef;
            dz *= lengthCoef;
        }

        outVector[0] = dx;
        outVector[1] = dy;
        outVector[2] = dz;
    }

}
