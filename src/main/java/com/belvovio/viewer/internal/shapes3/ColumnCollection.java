/*
 * A collection of Column2 items that are read by index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColumnCollection extends Collection3<Column2> {

    Column2 getColumn(int index);
}
