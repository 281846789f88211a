/*
 * Extends the inherited blend positions with one colour per position, and adds those colours to
 * equality, hashing, the text form and the serialized size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.api.shared.common.collections.ArrayComparer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class BlendBrush extends BlendPositions {
    private ArgbColor[] blendColors;

    public final ArgbColor[] getBlendColors() {
        return blendColors;
    }

    public final void setBlendColors(ArgbColor[] value) {
        blendColors = value;
    }

    @Override
    public String toString() {
        MutableString stringBuilder = new MutableString();
        // The colour list is built entry by entry and shown in brackets after the inherited
        // fields.
        for (ArgbColor blendColor : this.blendColors) {
            stringBuilder.appendString(StringUtil.appendSeparator(blendColor.toString(), ", "));
        }
        return StringUtil.format("{0}, BlendColors: [{1}]", super.toString(), stringBuilder);
    }

    private boolean isEqualTo(BlendBrush other) {
        // Inherited position fields are compared first, then the two colour arrays through
        // ArrayComparer.
        return super.equalsFields(other) && ArrayComparer.arraysEqual(blendColors, other.blendColors);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return TypeUtil.isInstance(obj, BlendBrush.class) && isEqualTo((BlendBrush) obj);
    }

    @Override
    public int hashCode() {
        int tmp = super.hashCode();

        // A null colour array contributes 0 to the hash.
        return (tmp * 397) ^ ((blendColors != null) ? SystemArray.wrap(blendColors).hashCode() : 0);
    }

    /**
     * Adds four bytes per position, reading the count as unsigned and masking each sum to 32 bits;
     * e.g. 3 positions add 12. The count comes from the inherited position count, not from the
     * length of the colour array.
     */
    @Override
    public int getSerializedSize() {
        /* sizeof(BlendColors[ArgbColor]) * PositionCount */
        return (int) (super.getSerializedSize() + (4L * (getPositionCount() & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
    }

}
