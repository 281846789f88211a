/*
 * Record that reports flag 14 and holds a weight, an index, a count, a level and a SystemArray.
 * All are stored as given, with no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

public class StyleRecord extends AbstractRecord {
    private float weight;
    private int index16;
    private int count7;
    private int level;
    /**
     * Kept by reference, so changes to the passed array are visible through getStyle.
     */
    private SystemArray style;

    public StyleRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final float getWeight() {
        return weight;
    }

    public final void setWeight(float value) {
        weight = value;
    }

    public final int getIndex17() {
        return index16;
    }

    public final void setIndex8(int value) {
        index16 = value;
    }

    public final int getCount7() {
        return count7;
    }

    public final void setCount4(int value) {
        // Stores any int, including zero and negatives, unlike LineRecord2.setCount5.
        count7 = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final SystemArray getStyle() {
        return style;
    }

    public final void setStyle(SystemArray value) {
        style = value;
    }
}
