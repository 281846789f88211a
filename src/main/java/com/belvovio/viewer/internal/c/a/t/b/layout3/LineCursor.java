/*
 * Points at one element of a LineCollector by line and item index and reads or writes it through
 * the owner's line lists, so it shows the collector's current contents rather than a copy.
 * Equality and hashing use the owner's identity plus both indices.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.rendering.text.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class LineCursor {

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || ObjectUtils.referenceEquals(TypeHelper.coerce(obj, LineCursor.class), null)) {
            return false;
        } else {
            LineCursor lc = TypeHelper.coerce(obj, LineCursor.class);

            if (lc != null) {
                // Owners compare by reference, so cursors over different collectors never match.
                return this.owner == lc.owner && this.getListIndex() == lc.getListIndex() && this.getItemIndex() == lc.getItemIndex();
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 0;

        result = IntFormatter.hash(this.getListIndex()) ^ IntFormatter.hash(this.getItemIndex())
                ^ this.owner.hashCode();
        return result;
    }

    public static boolean equalPositions(LineCursor lc1, LineCursor lc2) {
        return lc1 == null ? lc2 == null : lc1.equals(lc2);
    }

    private int listIndex = -1;
    private int itemIndex = -1;
    private LineCollector owner;

    /**
     * Overwrites this slot in the owner's line with a fresh NullSweepItem, which advanceElement
     * then skips.
     */
    public void setSpacer() {
        this.setElement(new NullSweepItem());
        this.getElement().reset();
    }

    public void replaceEmptyWithSpacer() {
        if ((this.getElement() instanceof GroupElement)
                && ((GroupElement) this.getElement()).countItems() == 0)
            this.setSpacer();
    }

    public LineCursor(int curRow, int curColumn, LineCollector owner) {

        // Only the owner is checked; out-of-range indices surface later as List errors in
        // getElement or setElement.
        if (owner == null)
            throw new ArgumentException2("parent");

        this.listIndex = curRow;
        this.itemIndex = curColumn;
        this.owner = owner;
    }

    public int getListIndex() {
        return listIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }


    public SweepItem getElement() {
        return this.owner.getLine(listIndex).get(itemIndex);
    }

    public void setElement(SweepItem value) {
        this.owner.getLine(listIndex).set(itemIndex, value);

    }

    /**
     * The PlacementLine receives the owner's list object itself, so changes through either are
     * seen by both.
     */
    public PlacementLine toPlacementLine() {
        return new PlacementLine(this.owner.getLine(listIndex));
    }


}
