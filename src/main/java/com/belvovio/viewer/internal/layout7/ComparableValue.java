/*
 * Base for values that carry a double, a start index, an end index and an optional owning
 * SectionList. Instances order by their double value, and ties are settled by start index. A
 * change notification bumps the owner's revision, while detached copies drop the owner so that
 * edits to them leave the list's revision alone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

abstract class ComparableValue implements Cloneable, Comparable {
    private int startIndex;
    private int endIndex;
    private SectionList owner;

    protected ComparableValue(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    private int compareValues(ComparableValue other) {
        int comparison = ArchiveUtil.compareDoubles(this.getValue(), other == null ? -1.7976931348623157E308 : other.getValue());
        if (comparison != 0) {
            return comparison;
        }
        // On a tie the other value's start index is passed first, which reverses the usual
        // argument order.
        return ArchiveUtil.compareInts((other).startIndex, this.startIndex);
    }

    static boolean isNullOrNan(ComparableValue value) {
        return value == null || Double.isNaN(value.getValue());
    }

    static boolean isNullOrHidden(ComparableValue value) {
        // An end index of zero is treated the same as a missing value.
        return value == null || value.endIndex == 0;
    }

    ComparableValue copyDetached() {
        ComparableValue copy = (ComparableValue) this.memberwiseClone();
        copy.owner = null;
        return copy;
    }

    ComparableValue getItemAt(int index) {
        // Because the base item count is 1, only index 0 returns this. Any other index yields a
        // new NumericCell holding the same start index and value.
        if (index >= 0 && index < getItemCount()) {
            return this;
        }
        return new NumericCell(this.startIndex, getValue());
    }

    protected final void notifyChanged() {
        if (this.owner != null) {
            this.owner.bumpRevision();
        }
    }

    final int getStartIndex() {
        return this.startIndex;
    }

    final int getEndIndex() {
        return this.endIndex;
    }

    int getItemCount() {
        return 1;
    }

    boolean isVisible() {
        return true;
    }

    abstract String getStringValue();

    abstract double getValue();

    boolean isEmptyValue() {
        return false;
    }

    final void setOwner(SectionList owner) {
        this.owner = owner;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(Object obj) {
        return this.compareValues((ComparableValue) obj);
    }
}
