/*
 * Layout element carrying the line segments of one table row's cells together with the row it was
 * built for, a replaceable current row and a small bit set of flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TableContentPosition extends LayoutElement {

    /**
     * flagFirst and flagLast are bit positions, not masks: setFlag(flagFirst, true) sets bit 1,
     * value 2.
     */
    public static int flagFirst = 1;

    public static int flagLast = 2;

    public GenericList<LineSegment> cells;

    protected int flags;

    private TableRow rowBox;

    /**
     * Starts equal to rowBox; only this one can be replaced through the setter.
     */
    private TableRow currentBox;

    public TableContentPosition(Box owner, GenericList<LineSegment> cells, TableRow row) {
        super(owner);
        this.cells = cells;
        this.rowBox = row;
        this.currentBox = row;
    }

    public TableRow getCurrentBox() {
        return currentBox;
    }

    public void setCurrentBox(TableRow currentBox) {
        this.currentBox = currentBox;
    }

    public TableRow getRowBox() {
        return rowBox;
    }

    /**
     * Reads the first cell, so cells must not be empty.
     */
    public TableLayout getFirstLayout() {
        return cells.get_Item(0).owner.getTableLayout();
    }

    /**
     * E.g. index 2 tests the bit with value 4.
     */
    public boolean isFlagSet(int index) {
        return (flags & (1 << index)) != 0;
    }

    public void setFlag(int flagIndex, boolean flagVal) {
        if (flagVal) {
            flags |= 1 << flagIndex;
        } else {
            flags &= ~(1 << flagIndex);
        }
    }

    /**
     * Always reports content, whatever the cells hold.
     */
    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder("TableContentPosition:");
        sb.appendNumber(getIndex());
        sb.append("[");
        sb.appendNumber(this.rowBox.getRowIndex()).append("/");
        sb.append(this.isFlagSet(TableContentPosition.flagFirst) ? "F" : "-");
        sb.append(this.isFlagSet(TableContentPosition.flagLast) ? "L" : "-").append("]");
        sb.append("(");
        sb.append(cells);
        sb.append(")");
        return sb.toString();
    }
}
