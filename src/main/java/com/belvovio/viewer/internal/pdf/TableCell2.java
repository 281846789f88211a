package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Represents a single cell in table's row
 */
public class TableCell2 implements Comparable {
    TableCell2(Rectangle3 initialBBox)
    {
        super();
        // A cell spans one column unless the other constructor is used.
        colSpan = 1;
        // The corners are copied into a new Rectangle3, so later changes to the caller's rectangle
        // do not move the cell.
        bounds = new Rectangle3(initialBBox.getLowerLeftX(), initialBBox.getLowerLeftY(), initialBBox.getUpperRightX(),
                initialBBox.getUpperRightY());
    }

    TableCell2(Rectangle3 initialBBox, int initialColSpan)
    {
        super();
        colSpan = initialColSpan;
        bounds = new Rectangle3(initialBBox.getLowerLeftX(), initialBBox.getLowerLeftY(), initialBBox.getUpperRightX(),
                initialBBox.getUpperRightY());
    }

    /**
     * Always reports success.
     */
    boolean addElement(Paragraph element)
    {
        children.addFragment(element);
        return true;
    }

    /**
     * Gets the bounds.
     */
    public Rectangle3 getBounds()
    {
        return bounds;
    }

    private Rectangle3 bounds;

    /**
     * Gets the number of columns a cell occupies.
     */
    public final int getColSpan()
    {
        return colSpan;
    }

    private int colSpan;

    /**
     * Compares object while it's for sequencing content in a cell
     *
     * @param other Passed by value.
     * @return Compared result
     */
    public final int compareByPosition(TableCell2 other)
    {
        // Higher cells come first, by descending rounded top edge; ties go to ascending rounded
        // left edge. Example: a top of 700.2 sorts before 650. Tops of 500.3 and 499.8 both round
        // to 500, so those cells are ordered by left X.
        int res = DoubleHelper.compare(MathHelper.round(other.getBounds().getUpperRightY()),
                MathHelper.round(this.getBounds().getUpperRightY()));

        if (res != 0)
        {
            return res;
        }
        else
        {
            return DoubleHelper.compare(MathHelper.round(this.getBounds().getLowerLeftX()), MathHelper
                    .round(other.getBounds().getLowerLeftX()));
        }
    }

    /**
     * Compares the current object with another object of the same type.
     *
     * @param obj            An object to compare with this object.
     * @return Returns an integer that indicates the relationship between the
     * current object and another object of the same type.
     */
    @Override
    public int compareTo(Object obj)
    {
        // Throws ClassCastException if obj is not a TableCell2.
        return compareByPosition((TableCell2) obj);
    }

    private TextFragmentCollection children = new TextFragmentCollection();

    static PositionComparator POSITION_COMPARATOR = new PositionComparator();

    /**
     * Comparator form of the same ordering as compareTo, for sorting by a shared comparator.
     */
    static class PositionComparator implements Comparator, Serializable
    {
        /**
         * Compares two TableCell objects.
         * @param t Passed by value
         * @param compareTo Passed by value
         */
        public int compareCells(TableCell2 t, TableCell2 compareTo)
        {
            return t.compareByPosition(compareTo);
        }

        /**
         * Compares two objects. Two objects should be TableCell objects
         *
         * @param obj1 Passed by value.
         * @param obj2 Passed by value.
         * @return Compared result
         */
        @Override
        public int compare(Object obj1, Object obj2)
        {
            return compareCells((TableCell2)obj1, (TableCell2)obj2);
        }

    }
}
