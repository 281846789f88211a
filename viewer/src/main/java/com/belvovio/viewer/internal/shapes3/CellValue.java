/*
 * Cell with a row and column position, a settable object value, a format, a merged flag and
 * display text.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CellValue {
    int getRowIndex();

    int getColumn();

    Object getValue();

    void setValue(Object value);

    NamedItem getFormat();

    boolean isMerged();

    String getDisplayText();
}
