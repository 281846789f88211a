/*
 * Holds an array of cell areas together with a separate count field.
 */
package com.belvovio.viewer.internal.shapes;

class RowData {
    int count;
    CellArea[] entries;

}
