/*
 * Holds a string together with split offsets. It gives the text before each offset, the text from
 * each offset on, and a dashed form that marks every split point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.segments;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class SegmentedString {
    /**
     * Offsets must be ascending and within the text length for the substring calls to work. With
     * text "another" and offsets {2, 4}, toString gives "an-ot-her".
     */
    private int[] offsets;
    private String text;

    private int count;

    public int getCount() {
        return count;
    }

    private SegmentedString(String text, int[] offsets) {
        this.text = text;
        this.offsets = offsets;
        this.count = offsets.length;
    }

    public String prefix(int index) {
        return com.belvovio.viewer.internal.c.a.pd.internal.text2.TextUtils.substring(this.text, 0, this.offsets[index]);
    }

    public String segment(int index) {
        return StringHelper.substring(this.text, this.offsets[index]);
    }

    /**
     * Returns the internal array itself, so a caller's changes alter this object's offsets, while
     * count stays fixed from construction.
     */
    public int[] getOffsets() {
        return offsets;
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        int start = 0;
        for (int i = 0; i < this.count; i++) {
            sb.append(StringHelper.concat(new String[]{com.belvovio.viewer.internal.c.a.pd.internal.text2.TextUtils.substring(this.text, start, this.offsets[i]), "-"}));
            start = this.offsets[i];
        }

        sb.append(StringHelper.substring(this.text, start));
        return sb.toString();
    }
}
