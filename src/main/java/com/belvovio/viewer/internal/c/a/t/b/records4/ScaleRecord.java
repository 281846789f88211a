/*
 * BaseElement record with a float scale, an int count and a BaseArray source, plus two independent
 * flag tests at bits 14 and 11.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public class ScaleRecord extends BaseElement {
    public ScaleRecord(StyleBase sheet) {
        super(sheet);
    }

    public final boolean isExtended() {
        return hasFlag(14);
    }

    /**
     * Bits 11 and 14 are tested separately, so a record can be both extended and hidden.
     */
    public final boolean isHidden() {
        return hasFlag(11);
    }

    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Stored independently; nothing here ties count to the length of source.
     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    private BaseArray source;

    /**
     * The getter is named getSource2 while the setter is setSource, and both use the same source
     * field.
     */
    public final BaseArray getSource2() {
        return source;
    }

    public final void setSource(BaseArray value) {
        source = value;
    }
}
