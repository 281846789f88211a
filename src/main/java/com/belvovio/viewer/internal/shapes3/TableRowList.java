/*
 * Collection3 of TableRow with indexed lookup and indexOf.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TableRowList extends Collection3<TableRow> {
    TableRow itemAt(int index);

    int indexOf(TableRow row);
}
