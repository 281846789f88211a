/*
 * Carries an identity page transform: the constructor sets offset (0, 0), rotation 0 and a scale
 * of 1 on both axes, and only getters are provided. getOffset returns the FloatPoint object
 * itself, so a caller that changes it changes this instance.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class PageTransform
{
    private FloatPoint offset = new FloatPoint();
    private int rotation;
    private float scaleX;
    private float scaleY;

    public PageTransform()
    {
        offset = new FloatPoint(0, 0);
        rotation = 0;
        scaleX = (float)1;
        scaleY = (float)1;
    }

    public final FloatPoint getOffset()
    {
        return offset;
    }

    public final int getRotation()
    {
        return rotation;
    }

    public final float getScaleX()
    {
        return scaleX;
    }

    public final float getScaleY()
    {
        return scaleY;
    }
}
