/*
 * Gives read and write access to the entry picked by a SegmentTable's current index, sending every
 * query to state.entries[state.index] so the cursor itself stores no position. Copies and clones
 * share the same SegmentTable reference rather than duplicating it, so a change made through
 * setCurrent on one is seen by all, and equality and hashing depend only on that shared table.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class StateCursor extends CloneableBase {
    /**
     * Null after the no-argument constructor; every accessor dereferences it, so it must be set by
     * the other constructor or by copyTo before use.
     */
    private SegmentTable state;

    public StateCursor() {
    }

    StateCursor(SegmentTable state) {
        this.state = state;
    }

    final int getPosition() {
        return state.index;
    }

    final short getCurrentWidth() {
        return state.entries[state.index].getWidth();
    }

    final boolean hasCurrentFlagOne() {
        return state.entries[state.index].hasFlagOne();
    }

    final boolean hasCurrentFlagTwo() {
        return state.entries[state.index].hasFlagTwo();
    }

    final boolean hasCurrentFlagThree() {
        return state.entries[state.index].hasFlagThree();
    }

    final short getCurrentCode() {
        return state.entries[state.index].code;
    }

    final boolean hasMoreLeft() {
        return !state.entries[state.index].left.isEmpty();
    }

    final SegmentTable.LeftSide newLeftIterator() {
        return new SegmentTable.LeftSide(state);
    }


    final boolean hasMoreRight() {
        return !state.entries[state.index].right.isEmpty();
    }

    final SegmentTable.RightSide newRightIterator() {
        return new SegmentTable.RightSide(state);
    }

    /**
     * Writes through to the shared entry, so cursors copied from this one see the new value.
     */
    final void setCurrent(short value) {
        state.entries[state.index].setValue(value);
    }

    /**
     * Copies only the reference, so target and this cursor end up on the same table.
     */
    public void copyTo(StateCursor target) {
        target.state = state;
    }

    public StateCursor copy() {
        StateCursor theClone = new StateCursor();
        copyTo(theClone);
        return theClone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameState(StateCursor other) {
        return ObjectHelper.areEqual(other.state, state);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null state the result is 31; otherwise it is 31 plus the table's hash code.
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof StateCursor)) return false;
        return sameState((StateCursor) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        copyTo((StateCursor) clone);
    }
}
