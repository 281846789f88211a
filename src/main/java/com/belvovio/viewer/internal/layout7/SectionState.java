/*
 * Holds mutable numbering state for one section: its index, whether it is the first section, an
 * owner paragraph, a list style, pending and flagged markers, and the start value and count from
 * which the last number is computed.
 */
package com.belvovio.viewer.internal.layout7;

final class SectionState {
    private boolean isFirst;
    final boolean isFirstSection() {
        return isFirst;
    }

    private Paragraph3 owner;
    final Paragraph3 getOwner() {
        return owner;
    }

    final void setOwner(Paragraph3 value) {
        owner = value;
    }

    private int index;
    final int getIndex() {
        return index;
    }

    private int startValue;

    final void setStartValue(int value) {
        startValue = value;
    }

    /**
     * Gives the last number covered. A start of 1 with a count of 3 gives 3, and a count of 0
     * gives one less than the start.
     */
    final int getEndValue() {
        return startValue + count - 1;
    }

    private ListStyle fieldInfo;
    final ListStyle getFieldInfo() {
        return fieldInfo;
    }

    final void setFieldInfo(ListStyle value) {
        fieldInfo = value;
    }

    private int pending;
    final int getPending() {
        return pending;
    }

    final void setPending(int value) {
        pending = value;
    }

    private int count;
    final int getCount() {
        return count;
    }

    final void setCount(int value) {
        count = value;
    }

    private boolean flag;
    final boolean isFlagged() {
        return flag;
    }

    final void setFlagged(boolean value) {
        flag = value;
    }

    /**
     * The start value defaults to 1 and pending to 0; owner and field info stay null until set.
     */
    SectionState(int sectionIndex, boolean isFirst) {
        this.index = sectionIndex;
        this.isFirst = isFirst;
        this.startValue = 1;
        this.pending = 0;
    }
}
