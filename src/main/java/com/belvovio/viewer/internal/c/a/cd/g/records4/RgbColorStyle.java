/*
 * Holds a count, a byte mode and a float component array, and builds an opaque ARGB color from the
 * first three components. getComponentCount is fixed at 3 whatever count holds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RgbColorStyle extends ColorBase {
    private int count;
    private byte mode;
    private float[] components;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setMode(byte value) {
        this.mode = value;
    }

    public final float[] getComponents() {
        return this.components;
    }

    public final void setComponents(float[] value) {
        this.components = value;
    }

    public final int getComponentCount() {
        return 3;
    }

    @Override
    public int getArgb() {
        // Each component is scaled by 255, so 0.5, 0.25 and 1 give 127.5, 63.75 and 255 before the
        // int cast. A null array, or one with fewer than three entries, makes this throw.
        return Color2.fromArgb(255,
                TypeHelper.castToInt(Float.valueOf(this.getComponents()[0] * 255), 13),
                TypeHelper.castToInt(Float.valueOf(this.getComponents()[1] * 255), 13),
                TypeHelper.castToInt(Float.valueOf(this.getComponents()[2] * 255), 13)).toArgb();
    }
}
