/*
 * Holds a width, a height and a mode exposed as depth, with defaults 6, 6 and 2, plus an autoFit
 * flag. update copies another instance and then overlays the values that a ShapeBevel actually
 * sets. Equality ignores autoFit.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

final class PageSize2 extends AbstractEffectData<ShapeBevel, PageSize2> implements DimensionSource {
    boolean autoFit;
    private double width = 6;
    private double height = 6;
    private int mode = 2;

    PageSize2(boolean value) {
        autoFit = value;
    }

    final void reset() {
        width = 6;
        height = 6;
        mode = 2;
    }

    @Override
    public final double getWidth() {
        return width;
    }

    @Override
    public final double getHeight() {
        return height;
    }

    @Override
    public final int getDepth() {
        return mode;
    }

    final void copyFrom(Marker value) {
        PageSize2 source = (PageSize2) value;
        width = source.width;
        height = source.height;
        mode = source.mode;
        autoFit = source.autoFit;
    }

    @Override
    void update(Marker value, ShapeBevel modifier) {
        copyFrom(value);
        setFrom(modifier);
    }

    /**
     * A modifier depth of -1 skips the whole overlay. A NaN width or height keeps the current
     * value, while autoFit is always taken from isActive once the overlay runs.
     */
    final void setFrom(ShapeBevel modifier) {
        if (modifier.getDepth() != -1) {
            if (!ObjectUtils.equalsValue(modifier.getWidth(), Double.NaN))
                width = modifier.getWidth();
            if (!ObjectUtils.equalsValue(modifier.getHeight(), Double.NaN))
                height = modifier.getHeight();
            if (modifier.getDepth() != -1)
                mode = modifier.getDepth();
            autoFit = modifier.isActive();
        }
    }

    @Override
    boolean isEqualTo(PageSize2 other) {
        if (other == null)
            return false;
        // autoFit is left out, so instances that differ only in it compare equal.
        return CommonUtil.doubleEquals(width, other.width) && CommonUtil.doubleEquals(height, other.height) && mode == other.mode;
    }
}
