/*
 * Declares read access to a grid's rows, columns, cells and spans, plus setItem for replacing a
 * cell value.
 */
package com.belvovio.viewer.internal.shapes;

interface ShapeSource2 {
    boolean isEmpty();

    int getCount();

    int size();

    AbstractTermArray getRow(int offset);

    Row getColumn(int offset);

    Cell2 getCell(int position, int value);

    CellValue setItem(int index, CellValue value, int header);

    AbstractLayoutContext getSpan(int header, int commonOffset, boolean dataCount);
}
