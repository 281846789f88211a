/*
 * Reads CellValue items by index and sets objects by index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PropertyValues2 {
    CellValue itemAt(int index);

    void set(int index, Object value);
}
