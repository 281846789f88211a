/*
 * Derives integer pixel sizes from float sizes multiplied by 96 and rounded, and packs the float
 * sizes into a SizeF2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public abstract class ResolutionScaledImage extends Image
        implements com.belvovio.viewer.internal.c.a.pd.internal.geometry.SizeFProvider {

    @Override
    public final SizeF2 getSizeF()

    {
        return new SizeF2(getWidthF(), getHeightF());
    }

    @Override
    public float getWidthF() {
        return getWidth();
    }

    @Override
    public float getHeightF() {
        return getHeight();
    }

    /**
     * A float width of 1.3 gives round(124.8) = 125. The float getters default to these int
     * getters, so a subclass overrides one side of each pair.
     */
    @Override
    public int getWidth() {
        return TypeHelper.toInt(MathUtils.round((double) (getWidthF()
                * 96.0F)));
    }

    @Override
    public int getHeight() {
        return TypeHelper.toInt(MathUtils.round((double) (getHeightF()
                * 96.0F)));
    }
}
