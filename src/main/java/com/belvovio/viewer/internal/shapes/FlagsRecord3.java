/*
 * Record of type 3 that packs its boolean states into one int of bit flags: 1 locked, 2 hidden, 4
 * printed, 8 selected, 16 highlighted, 32 excluded.
 */
package com.belvovio.viewer.internal.shapes;

public class FlagsRecord3 extends Record {
    int flags;
    int count;
    CellArea formula;

    FlagsRecord3(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * The locked and excluded bits can only be read here; no setter in this class changes them.
     */
    boolean isLocked() {
        return (this.flags & 1) != 0;
    }

    boolean isHidden() {
        return (this.flags & 2) != 0;
    }

    void setHidden(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            // -3 is the bitwise complement of 2, so only the hidden bit is cleared; for example,
            // flags 6 becomes 4.
            this.flags &= -3;
        }

    }

    boolean isPrinted() {
        return (this.flags & 4) != 0;
    }

    void setPrinted(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= -5;
        }

    }

    boolean isSelected() {
        return (this.flags & 8) != 0;
    }

    void setSelected(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= -9;
        }

    }

    boolean isHighlighted() {
        return (this.flags & 16) != 0;
    }

    void setHighlighted(boolean value) {
        if (value) {
            this.flags |= 16;
        } else {
            this.flags &= -17;
        }

    }

    boolean isExcluded() {
        return (this.flags & 32) != 0;
    }
}
