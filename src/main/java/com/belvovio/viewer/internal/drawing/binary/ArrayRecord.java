/*
 * Record whose generic value is an int count held apart from the entries array. setValue neither
 * resizes nor inspects entries, so count and entries.length can hold different numbers, and
 * entries stays null until setEntries is called.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.core.lib.codepages.drawing.entries.BaseRecord;

public final class ArrayRecord extends AbstractRecord {
    private int count;
    private BaseRecord[] entries;

    public ArrayRecord(Element2 parent) {
        super(parent);
    }

    @Override
    public int getValue() {
        return count;
    }

    @Override
    public void setValue(int value) {
        this.count = value;
    }

    public BaseRecord[] getEntries() {
        return this.entries;
    }

    public void setEntries(BaseRecord[] value) {
        this.entries = value;
    }
}
