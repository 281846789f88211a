/*
 * Marker entry pairing an int mark, stored as given, with a marked flag read from bit 15 of the
 * extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class MarkerRecord extends ObjectRecordBase {
    private int mark;

    public MarkerRecord(FormatBase context) {
        super(context);
    }

    public final boolean isMarked() {
        return this.testBit(15);
    }

    public final int getMark() {
        return this.mark;
    }

    public final void setMark(int value) {
        this.mark = value;
    }
}
