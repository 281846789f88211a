/*
 * Works out a point at a given distance and angle from an origin.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;

public class PolarOffset extends BaseHolder {
    private float originX, originY, radius, startAngle, sweep;

    /**
     * The x offset uses the sine and the y offset uses the cosine of sweep in degrees, so a sweep
     * of 0 gives (originX, originY + radius) and 90 gives (originX + radius, originY).
     */
    public float[] computePoint()
    {
        float newX = originX + radius * (float)PageLayoutUtils.sineDegrees(sweep);
        float newY = originY + radius * (float)PageLayoutUtils.cosineDegrees(sweep);
        return new float[]{newX, newY};
    }

    public PolarOffset(float xOrigin,float yOrigin,float radius,float startAngle,float sweep)
    {
        super();

        this.originX = xOrigin;
        this.originY = yOrigin;
        this.radius = radius;
        this.startAngle = startAngle;
        this.sweep = sweep;
    }
}
