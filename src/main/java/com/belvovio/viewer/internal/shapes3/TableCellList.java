/*
 * Collection3 of TableCell2 that declares no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TableCellList extends Collection3<TableCell2> {
}
