/*
 * Collection3 of RowNode with indexed access, indexOf, lookup by a long index, and four settable
 * side counts for left, top, right and bottom.
 */
package com.belvovio.viewer.internal.shapes3;

public interface RowList extends Collection3<RowNode> {
    RowNode itemAt(int index);

    int indexOf(RowNode row);

    int getLeftCount();

    void setLeftCount(int count);

    int getRightCount();

    void setRightCount(int count);

    int getTopCount();

    void setTopCount(int count);

    int getBottomCount();

    void setBottomCount(int count);

    RowNode findByIndex(long index);
}
