/*
 * Refers to one cell of a LineBuilder by row and column, reading and writing the element there
 * through the builder's lines, so it is only usable while those indexes fit the builder. Two
 * references are equal when they share the same builder instance, row and column, and the hash
 * combines the same three parts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ItemReference {
    private int row = -1;
    private int column = -1;
    private LineBuilder parent;
    private static final int INVALID_INDEX = -1;

    /**
     * A null builder throws ArgumentException; row and column are stored unchecked, so isInRange
     * tells whether getElement and setElement can reach the cell.
     */
    public ItemReference(int row, int column, LineBuilder parent) {
        if (parent == null) {
            throw new ArgumentException("parent");
        }
        this.row = row;
        this.column = column;
        this.parent = parent;
    }

    /**
     * The cell's element is replaced by a fresh DeletedTextGrouping marker, which is then
     * refreshed; the cell itself stays in the line.
     */
    public void clearElement() {
        this.setElement(new DeletedTextGrouping());
        this.getElement().refresh();
    }

    public void clearIfEmpty() {
        ElementGroup collection;
        LayoutElement element = this.getElement();
        // Only an element exposing a container with zero elements is cleared; null cells and
        // elements without a container stay as they are.
        if (element != null && (collection = element.asContainer()) != null && collection.countElements() == 0) {
            this.clearElement();
        }
    }

    public boolean isInRange() {
        if (!this.isRowValid()) {
            return false;
        }
        return this.column >= 0 && this.column < this.parent.getLine(this.row).size();
    }

    public boolean isRowValid() {
        return this.row >= 0 && this.row < this.parent.getLineCount();
    }

    public LayoutElement getElement() {
        return (LayoutElement)this.parent.getLine(this.row).get(this.column);
    }

    public void setElement(LayoutElement element) {
        this.parent.getLine(this.row).set(this.column, element);
    }

    /**
     * Wraps the whole row in a new PlacementLine on each call.
     */
    public PlacementLine getRowItems() {
        return new PlacementLine(this.parent.getLine(this.row));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || ObjectHelper.referenceEquals(TypeHelper.as(obj, ItemReference.class), null)) {
            return false;
        }
        ItemReference other = TypeHelper.as(obj, ItemReference.class);
        if (other != null) {
            return this.parent == other.parent && this.getRow() == other.getRow() && this.getColumn() == other.getColumn();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return IntParser.hash(this.getRow()) ^ IntParser.hash(this.getColumn()) ^ this.parent.hashCode();
    }

    public static boolean equalsNullSafe(ItemReference a, ItemReference b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean notEquals(ItemReference a, ItemReference b) {
        return !ItemReference.equalsNullSafe(a, b);
    }

    public int getRow() {
        return this.row;
    }

    public int getColumn() {
        return this.column;
    }
}
