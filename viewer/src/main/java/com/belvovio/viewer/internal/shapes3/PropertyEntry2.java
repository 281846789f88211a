/*
 * Property entry with a settable value cell, an object value, its property values and a remove
 * operation.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PropertyEntry2 {
    CellValue getValueCell();

    void setValueCell(CellValue cell);

    Object getValue();

    PropertyValues2 getPropertyValues();

    void remove();
}
