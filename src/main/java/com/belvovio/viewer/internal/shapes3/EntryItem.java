/*
 * Read access to one cell entry: its source, row, column and address, its raw and typed values,
 * its value type code and its formatted text.
 */
package com.belvovio.viewer.internal.shapes3;

interface EntryItem {
    CellRangeSource getSource();

    int getRow();

    int getColumn();

    Object getValue();

    Boolean getBooleanValue();

    Double getDoubleValue();

    String getStringValue();

    byte getValueType();

    String format(int i);

    String format(int i, boolean flag);

    CellAddress getAddress();
}
