/*
 * Points at one element of a BaseRecord by line and item index. Every read or write goes through
 * the owner at call time, so it always sees that slot's current content. Two wrappers are equal
 * when they share the same owner object and the same indices.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class ItemWrapper
{
    private int rowIndex;
    private int columnIndex;
    private BaseRecord owner;

    public ItemWrapper(final int rowIndex, final int columnIndex, final BaseRecord group) {
        this.rowIndex = -1;
        this.columnIndex = -1;
        // A null owner is rejected with ArgumentException.
        if (group == null) {
            throw new ArgumentException("parent");
        }
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.owner = group;
    }

    /**
     * Puts an invalidated EmptyShape in this slot, which BaseRecord walks then skip.
     */
    public void makeEmpty() {
        this.setElement(new EmptyShape());
        this.getElement().invalidate();
    }

    /**
     * Same replacement that BaseRecord.moveToNextItem applies: only a shape group holding no
     * shapes becomes empty.
     */
    public void replaceEmptyGroup() {
        if (this.getElement() instanceof ShapeGroup && ((ShapeGroup)this.getElement()).countShapes() == 0) {
            this.makeEmpty();
        }
    }

    /**
     * Indices are not checked here; out-of-range values fail in the underlying list lookup.
     */
    public Element2 getElement() {
        return this.owner.lineAt(this.rowIndex).get(this.columnIndex);
    }

    public void setElement(final Element2 value) {
        this.owner.lineAt(this.rowIndex).set(this.columnIndex, value);
    }

    public Row toRow() {
        return new Row(this.owner.lineAt(this.rowIndex));
    }

    /**
     * The owner is compared by reference, so equal slots of two different records are not equal.
     */
    @Override
    public boolean equals(final Object other0) {
        if (other0 == null || ObjectUtils.referenceEquals(TypeCast.as(other0, ItemWrapper.class), null)) {
            return false;
        }
        final ItemWrapper other = TypeCast.as(other0, ItemWrapper.class);
        return other != null && (this.owner == other.owner && this.getRowIndex() == other.getRowIndex() && this.getColumnIndex() == other.getColumnIndex());
    }

    @Override
    public int hashCode() {
        // Uses the same owner and indices as equals, so equal wrappers get equal hash codes.
        return IntUtils.identity(this.getRowIndex()) ^ IntUtils.identity(this.getColumnIndex()) ^ this.owner.hashCode();
    }

    /**
     * Two nulls compare equal; a null and a non-null do not.
     */
    public static boolean areEqual(final ItemWrapper item, final ItemWrapper other) {
        return (item == null) ? (other == null) : item.equals(other);
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }
}
