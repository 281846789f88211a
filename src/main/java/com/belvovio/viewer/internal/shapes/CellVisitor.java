/*
 * Callback taking a sheet number, a cell index and a text cursor.
 */
package com.belvovio.viewer.internal.shapes;

interface CellVisitor {
    void visit(int sheet, int cellIndex, TextCursor cursor);
}
