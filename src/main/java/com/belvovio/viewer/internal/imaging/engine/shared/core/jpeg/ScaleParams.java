/*
 * Holds scaling parameters behind getters, of which only offset has a setter.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ScaleParams {
    private int scale;
    private double ratio;
    private int margin;
    private int base;
    private int offset;
    private int limit;

    public final int getScale() {
        return scale;
    }

    public final double getRatio() {
        return ratio;
    }

    public final int getMargin() {
        return margin;
    }

    public final int getBase() {
        return base;
    }

    /**
     * Multiplies scale by ratio in double and converts the product through TypeUtil.toInt; for
     * example, scale 8 with ratio 0.5 gives a product of 4.0.
     */
    public final int computeScaled() {
        return TypeUtil.toInt(getScale() * getRatio(), 14);
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getLimit() {
        return limit;
    }
}
