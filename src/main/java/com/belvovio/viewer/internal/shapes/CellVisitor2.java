/*
 * Declares callbacks that report row and column counts, test indexes and content, and attach rows
 * and cells.
 */
package com.belvovio.viewer.internal.shapes;

public interface CellVisitor2 {
    boolean isIndexed(int index);

    int getRowCount();

    void attach(Row row);

    int getColumnCount();

    void attachTo(Cell2 cell);

    boolean hasContent();
}
