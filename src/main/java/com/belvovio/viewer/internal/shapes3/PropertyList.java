/*
 * Collection3 of PropertyEntry2 with a settable sorted flag, indexed read and removal, and entries
 * added from a cell or an object.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PropertyList extends Collection3<PropertyEntry2> {
    PropertyEntry2 itemAt(int index);

    boolean isSorted();

    void setSorted(boolean sorted);

    int getCount();

    PropertyEntry2 addCell(CellValue cell);

    PropertyEntry2 addValue(Object value);

    void removeAt(int index);
}
