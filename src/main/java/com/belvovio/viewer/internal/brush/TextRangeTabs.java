/*
 * Pairs a list of tab-stop positions with a list of CharRange records. Equality requires the same
 * exact runtime type and equal arrays. The serialized size adds four bytes per tab stop to the
 * sizes the CharRange records report for themselves. toString lists the ranges before the tab
 * stops.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class TextRangeTabs extends BrushBase {
    private float[] tabStops;
    private CharRange[] charRanges;

    public final float[] getTabStops() {
        return tabStops;
    }

    /**
     * Stores the given array as it is, without a copy.
     */
    public final void setTabStops(float[] value) {
        tabStops = value;
    }

    public final CharRange[] getCharRanges() {
        return charRanges;
    }

    public final void setCharRanges(CharRange[] value) {
        charRanges = value;
    }

    protected final boolean equalsFields(TextRangeTabs obj) {
        return GeometryHelper.arraysEqual(charRanges, obj.charRanges)
                && GeometryHelper.arraysEqual(tabStops, obj.tabStops);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The exact runtime type must match, so a subclass never equals a plain TextRangeTabs.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsFields((TextRangeTabs) obj);
    }

    @Override
    public int hashCode() {
        // The charRanges hash is multiplied by 397 and the tabStops hash is XORed in, with a null
        // array counting as 0.
        return (charRanges != null ? SystemArray.wrap(charRanges).hashCode() : 0) * 397
                ^ (tabStops != null ? SystemArray.wrap(tabStops).hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // For two tab stops and three ranges the size is 2 * 4 + 3 * 8 = 32; null arrays add
        // nothing, but each element of charRanges must be non-null.
        int result = 0;
        if (tabStops != null) {
            result += tabStops.length * 4;
        }
        if (getCharRanges() != null) {
            for (CharRange obj : getCharRanges()) {
                result += obj.getSerializedSize();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        MutableString sbTabStops = new MutableString();
        if (getTabStops() != null) {
            for (float value : getTabStops()) {
                // Each value is formatted with FloatUtil.formatFloat and then passed through
                // StringUtil.withSeparator with "," before it is appended.
                sbTabStops.appendString(StringUtil.withSeparator(FloatUtil.formatFloat(value), ","));
            }
        }
        MutableString sbRanges = new MutableString();
        if (charRanges != null) {
            for (CharRange range : charRanges) {
                // Follows the same pattern as the tab stops, using each range's own toString text,
                // so each range must be non-null.
                sbRanges.appendString(StringUtil.withSeparator(range.toString(), ","));
            }
        }
        return StringUtil.format("CharRange: [{0}], TabStops: [{1}]", sbRanges, sbTabStops);
    }
}
