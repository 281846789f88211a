/*
 * Wraps one line of sweep items, held in the inherited collector, as a single group element. Item
 * access goes through getItem, which requires exactly one row and an in-range index; computeCenter
 * reports the row count and throws past one. Adding a TextItem pins its origin Y to the first text
 * item's Y, and origin, shifting and spacing are derived from the items.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.rendering.text.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.rendering.text.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.List;

public class PlacementLine extends GroupElement {

    @Override
    public float getSpacing() {
        float totalSpacing = 0f;

        for (LineCursor cell : this) {
            totalSpacing += cell.getElement().getSpacing();
        }
        return totalSpacing;
    }

    public SweepItem getItem(int index) {
        SweepItem returnItem = null;

        // computeCenter yields 0 or 1 here, throwing for more rows; only 1 permits access.
        if (this.computeCenter() == 1) {
            if (index >= 0 && index < this.collector.getLine(0).size()) {
                returnItem = this.collector.getLine(0).get(index);
            } else {
                throw (new InvalidOperationException2("Please report exception. Index of PlacementLine is invalid."));
            }
        } else {
            throw (new InvalidOperationException2("Please report exception. Referenced empty placement Line instance."));
        }
        return returnItem;
    }

    /**
     * Y shared by all text children; -1 means not yet set.
     */
    private float referenceCoord = -1f;

    public PlacementLine() {
    }

    /**
     * The collector stores this list object, so the line stays shared with the caller.
     */
    public PlacementLine(List<SweepItem> items) {
        this.collector.addLine(items);
    }

    /**
     * Copies another PlacementLine's children one by one or adds the single item; both paths go
     * through addChild, so text Ys get aligned.
     */
    public PlacementLine(SweepItem item) {
        PlacementLine line = TypeHelper.coerce(item, PlacementLine.class);

        if (line != null) {
            for (int i = 0; i < line.computeAverageSize(); i++) {
                this.addChild(line.getItem(i));
            }
        } else {
            this.addChild(item);
        }
    }

    public LineCursor cursorAt(int itemIndex) {
        return new LineCursor(0, itemIndex, this.collector);
    }

    public boolean contains(SweepItem item) {
        for (LineCursor cell : this) {
            if (cell.getElement() == item) {
                return true;
            }
        }
        return false;
    }

    // Returns the largest measured text bottom among the line's text items, including nested text lines.
    public float refresh() {
        // Starts at 0, so a line with no text items yields 0.
        final float unset = 0f;
        float maxBottom = unset;

        for (LineCursor l : this) {

            TextItem text = TypeHelper.coerce(l.getElement(), TextItem.class);

            if (text != null) {
                maxBottom = MathHelper.max(maxBottom, text.getFont().measure(text.getLabel()).getHeight());
            } else {
                TextLine line = TypeHelper.coerce(l.getElement(), TextLine.class);

                if (line != null) {

                    for (LineCursor c : line) {
                        maxBottom = maxBottom(maxBottom, c);
                    }

                    // Nested text lines are scanned both as iterated parts and through
                    // getAllParts.
                    for (LineCursor c : line.getAllParts()) {
                        maxBottom = maxBottom(maxBottom, c);

                    }
                }
            }
        }
        return maxBottom;
    }

    private static float maxBottom(float maxBottom, LineCursor lc) {
        TextItem textLetter = TypeHelper.coerce(lc.getElement(), TextItem.class);

        if (textLetter != null) {
            maxBottom = MathHelper.max(maxBottom, textLetter.getFont().measure(textLetter.getLabel()).getHeight());

        }
        return maxBottom;
    }

    @Override
    public boolean addChild(SweepItem c) {
        TextItem child = TypeHelper.coerce(c, TextItem.class);

        if (child != null) {
            this.syncReference(child);

        }
        return super.addChild(c);
    }

    // The first text item fixes the reference Y; later ones are moved onto it.
    private void syncReference(TextItem line) {
        if (SingleUtils.equalsValue(this.referenceCoord, -1f)) {
            this.referenceCoord = line.getOrigin().getY();
        } else {
            if (line.getOrigin().getY() != this.referenceCoord) {
                line.setOrigin(new FloatPoint(line.getOrigin().getX(),
                        this.referenceCoord));
            }
        }
    }

    public int computeCenter() {
        if (super.getRowCount() <= 1) {
            return super.getRowCount();
        } else {
            throw new ArgumentException2("Please report exception. PlacementLine contains more than one line.");
        }
    }

    /**
     * Counts items only when exactly one line exists, else 0, so loops over getItem then run zero
     * times.
     */
    public int computeAverageSize() {
        int size = 0;

        if (this.collector.getLineCount() == 1) {
            size = this.collector.getLine(0).size();
        }
        return size;
    }

    @Override
    public void setOrigin(FloatPoint p) {
        // Hands super p.copy() rather than the caller's own object.
        super.setOrigin(p.copy());
    }

    /**
     * Adds amount to each item's origin, giving each item a new FloatPoint.
     */
    public void shiftBy(FloatPoint amount) {
        for (int i = 0; i < this.computeAverageSize(); i++) {
            FloatPoint p = this.getItem(i).getOrigin().copy();

            this.getItem(i).setOrigin(new FloatPoint(p.getX() + amount.getX(),
                    p.getY() + amount.getY()));
        }
    }

    @Override
    public FloatPoint getOrigin() {
        // The line's origin is its first item's; on an empty line getItem throws
        // InvalidOperationException2.
        return this.getItem(0).getOrigin();
    }
}
