/*
 * Describes a brush filled with one ARGB colour; equality, hashing and size all come from that
 * colour.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// SolidBrush 
/// </summary>
public final class SolidBrush2 extends Brush2 {
    private ArgbColor color;

    public final ArgbColor getColor() {
        return color;
    }

    public final void setColor(ArgbColor value) {
        color = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("SolidColor: {0}", color);
    }

    private boolean isEqualTo(SolidBrush2 other) {
        // Equality rests on the colour alone.
        return ObjectUtils.equalsValue(color, other.color);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return TypeUtil.isInstance(obj, SolidBrush2.class) && isEqualTo((SolidBrush2) obj);
    }

    @Override
    public int hashCode() {
        // A null colour hashes to 0.
        return (color != null) ? color.hashCode() : 0;
    }

    /**
     * The size is exactly the colour's own size, so color must be set.
     */
    @Override
    public int getSerializedSize() {
        /*sizeof(ArgbColor)*/
        return color.getSerializedSize();
    }

}
