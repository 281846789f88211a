/*
 * Cell node that indexes TableRow entries, reporting count and span count, with a row list, bar
 * options and a tree node.
 */
package com.belvovio.viewer.internal.shapes3;

public interface TableCell2 extends CellNode2 {
    int getType();

    boolean isCustom();

    TableCellRowList getCellRowList();

    TableRow itemAt(int index);

    IBarGroupOptions getBarOptions();

    int getCount();

    int getSpanCount();

    ShapeTreeNode getTreeNode();
}
