/*
 * Color style that resolves its ARGB value through the format's texture lookup, using the float
 * alpha field converted to int as the index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ThemeColorStyle extends ColorBase {
    private int index;
    private float alpha;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    final float getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(float value) {
        this.alpha = value;
    }

    @Override
    public int getArgb() {
        // A whole alpha such as 2.0 selects index 2. Without a format or a texture, the empty
        // color's ARGB is returned.
        return this.getFormat() != null && this.getFormat().getTexture() != null ? this.getFormat().getTexture().colorAt(TypeHelper.castToInt(Float.valueOf(this.getAlpha()), 13)).toArgb() : Color2.getEmpty().toArgb();
    }
}
