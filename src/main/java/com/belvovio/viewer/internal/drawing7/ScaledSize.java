/*
 * Image3 base class whose integer width and height come from float sizes multiplied by 96 and
 * rounded; getSizeF pairs the two floats.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public abstract class ScaledSize extends Image3 {
    public final SizeF2 getSizeF() {
        return new SizeF2(this.getWidthF(), this.getHeightF());
    }

    /**
     * getWidthF and getWidth call each other, so a concrete subclass must override one of them for
     * either to return; the same holds for the height pair.
     */
    public float getWidthF() {
        return getWidth();
    }

    public float getHeightF() {
        return getHeight();
    }

    @Override
    public int getWidth() {
        // A width of 2.5F becomes 2.5 * 96 = 240.0, which is rounded and converted to 240.
        return TypeHelper.toInt(MathUtils.round((double) (getWidthF() * 96.0F)));
    }

    @Override
    public int getHeight() {
        return TypeHelper.toInt(MathUtils.round((double) (getHeightF() * 96.0F)));
    }

}
