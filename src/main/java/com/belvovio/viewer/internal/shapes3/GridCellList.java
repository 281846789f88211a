/*
 * Collection3 of GridCell that is also an ObjectItem, with lookup by index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GridCellList extends Collection3<GridCell>, ObjectItem {
    GridCell itemAt(int index);
}
