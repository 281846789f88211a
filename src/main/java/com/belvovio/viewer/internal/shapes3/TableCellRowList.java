/*
 * Collection3 of TableRow with lookup by integer index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TableCellRowList extends Collection3<TableRow> {
    TableRow itemAt(int index);
}
