package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * "This object specifies percentage width information for a compound pen as well as the width of white space
 * percentage divider lines. The white space percentages are relative to the width of the pen."
 */
public class CompoundLineData extends BrushBase {
    /**
     * "An array of floating-point values that specifies the normalized width and white space of consecutive lines
     * of a compound pen."
     */
    private float[] compoundLines;

    /// <summary>
    /// "An array of floating-point values that specifies the normalized width and white space of consecutive lines
    /// of a compound pen."
    /// </summary>
    public final float[] getCompoundLines() {
        return compoundLines;
    }

    public final void setCompoundLines(float[] value) {
        compoundLines = value;
    }

    /**
     * "The count of elements in the CompoundLines field, which is equal to 2 * (n – 1), where n is the number of
     * lines in a compound pen."
     */
    private int compoundLineDataSize;

    /**
     * The size is stored apart from the array. Serialization uses this value, not
     * compoundLines.length, so the two must be kept consistent.
     */
    public final int getCompoundLineDataSize() {
        return compoundLineDataSize;
    }

    public final void setCompoundLineDataSize(int value) {
        compoundLineDataSize = value;
    }

    @Override
    public String toString() {
        MutableString lines = new MutableString();
        // Every value, including the last, is followed by ", ".
        for (float value : compoundLines) {
            lines.appendFloat(value);
            lines.appendString(", ");
        }
        return StringUtil.format("CompoundLineData: [{0}], CompoundLineDataSize: {1}", lines, compoundLineDataSize);
    }

    protected final boolean equalsFields(CompoundLineData other) {
        return GeometryHelper.arraysEqual(compoundLines, other.compoundLines)
               && compoundLineDataSize == other.compoundLineDataSize;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        // Exact runtime types must match, so a subclass instance never equals a plain
        // CompoundLineData.
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((CompoundLineData) value);
    }

    @Override
    public int hashCode() {
        return (compoundLines != null ? SystemArray.wrap(compoundLines).hashCode() : 0) * 397 ^ compoundLineDataSize;
    }

    @Override
    public int getSerializedSize() {
        // A 4-byte count plus 4 bytes per element. A three-line pen has 2 * (3 - 1) = 4 elements,
        // which gives 4 + 16 = 20 bytes.
        return 4 + 4 * compoundLineDataSize;
    }
}
