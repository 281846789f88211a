package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Natural order puts the higher top first, then the smaller left. Comparing with a non-TextLine
 * throws ClassCastException.
 */
public class TextLine implements Comparable
{

    private GenericList<PathGroup> items = new GenericList<PathGroup>();
    private Rectangle3 bounds;
    private int index;

    public List<PathGroup> getItems()
    {
        // This is a read-only view; items are added only through addItem.
        return Collections.unmodifiableList(items);
    }

    public Rectangle3 getBounds()
    {

        return bounds;
    }

    final void setBounds(Rectangle3 bounds)
    {
        this.bounds = bounds;
    }

    public int getIndex()
    {
        return index;
    }

    void setIndex(int value)
    {
        index = value;
    }

    /**
     * Initializes a new instance of the {@link TextLine} class.
     *
     * @param group the path groups forming the line
     */
    TextLine(GenericList<PathGroup> group)
    {
        // The given list is kept as is, so later addItem calls also change the caller's list.
        this.items = group;
    }

    /**
     * Initializes a new instance of the {@link TextLine} class.
     *
     * @param group the first path group of the line
     */
    TextLine(PathGroup group)
    {
        addItem(group);
    }

    /**
     * Adds the item.
     *
     * @param group the path group to add
     */
    void addItem(PathGroup group)
    {
        this.items.addItem(group);
    }

    /**
     * Computes the bounds.
     */
    void computeBounds()
    {
        // With no items, the previous bounds, possibly null, are left in place.
        if (items.size() == 0)
        {
            return;
        }

        // The left edge and top come from the first group, the right edge and bottom from the
        // last group. Groups in between do not widen it.
        double left = items.get_Item(0).getBounds().getLowerLeftX();
        double top = items.get_Item(0).getBounds().getUpperRightY();

        //Get last path group
        double right = items.get_Item(items.size() - 1).getBounds().getUpperRightX();
        double bottom = items.get_Item(items.size() - 1).getBounds().getLowerLeftY();
        bounds = new Rectangle3(left, bottom, right, top);
    }

    /**
     * Compares the bounds.
     *
     * @param line2 the line to compare with
     * @return a negative, zero or positive value
     */
    public final int compareBounds(TextLine line2)
    {
        //Compare top
        int retVal = DoubleHelper.compare(MathHelper.round(line2.getBounds().getUpperRightY()), MathHelper.round(getBounds().getUpperRightY()));

        //Compare left
        retVal = (retVal != 0) ? retVal : DoubleHelper.compare(MathHelper.round(getBounds().getLowerLeftX()), MathHelper.round(line2.getBounds().getLowerLeftX()));
        return retVal;
    }

    @Override
    public int compareTo(Object o)
    {
        return compareBounds((TextLine) o);
    }

    static class Comparer2 implements Serializable, Comparator
    {


        public int compareItems(TextLine o1, TextLine o2)
        {
            return o1.compareBounds(o2);
        }

        @Override
        public int compare(Object o1, Object o2)
        {

            return compareItems((TextLine) o1, (TextLine) o2);
        }
    }

    /**
     * Shared stateless comparator using the same order as compareTo.
     */
    static Comparer2 comparer = new Comparer2();
}
