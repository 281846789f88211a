/*
 * Groups a sheet reader, row and cell lists and two property lists with a level and a settable
 * hidden flag.
 */
package com.belvovio.viewer.internal.shapes3;

public interface RowState {
    SheetReader getHeader();

    TableRowList getFooter();

    TableCellList getBorder();

    PropertyList getFill();

    boolean isHidden();

    void setHidden(boolean hidden);

    PropertyList getPadding();

    int getLevel();
}
