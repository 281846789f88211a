/*
 * Holds a check-box field's checked flag and an optional count, which FieldWriter copies into a
 * CheckBoxField's checked state and caption index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fields;

import com.belvovio.viewer.internal.pdf.Rectangle3;

public class IndexedField extends FieldBase {
    /**
     * Stored as a primitive, so the flag defaults to false and is never null. Calling setFlags
     * with a null element throws on unboxing.
     */
    private final boolean[] flags = new boolean[]{false};
    private final Integer[] count = new Integer[]{null};

    public IndexedField(int pageId, Rectangle3 rect) {
        super(pageId, rect);
    }

    public final Boolean[] getFlags() {
        return new Boolean[]{this.flags[0]};
    }

    public final void setFlags(Boolean[] value) {
        this.flags[0] = value[0];
    }

    public final Integer[] getCount() {
        return new Integer[]{this.count[0]};
    }

    public final void setCount(Integer[] value) {
        this.count[0] = value[0];
    }
}
