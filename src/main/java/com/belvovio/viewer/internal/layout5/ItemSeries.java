/*
 * Collects layout shapes into a series of rows and derives measurements from the rows' vertical
 * positions. addShape and addRange2 flatten groups and wrap single text lines. They also merge a
 * text line or gap into an existing text line at the same height with nearly the same width.
 * getDifferences, getSpacings, ensureLayout and getDefaultStep work from each row's position Y.
 * fitsWithin compares the Y-to-bottom spans of two series, and updateLevel classifies how the rows
 * line up against the series bounds. Several checks read the global mode from RenderContext, so
 * results depend on that option at call time.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.LineGrouping;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.DoubleStatistics;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.SortHelper;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shared.engine.dotnet.internal.render4.RenderContext;
import com.belvovio.viewer.internal.shared.engine.dotnet.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.shared.engine.dotnet.system.collections.Generic.SortedList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class ItemSeries extends ShapeGroup
{
    /**
     * Set after updateCentroid has run once, so later calls return at once; the copy constructor
     * carries it over.
     */
    private boolean adjusted = false;
    /**
     * Numbered from the shared counter: the first series built with the default constructor gets
     * 1, the next 2. The copy constructor leaves it at 0.
     */
    int serialNumber = 0;

    private static int instanceCount = 0;

    public ItemSeries()
    {
        super();
        serialNumber = ++instanceCount;
    }

    /**
     * Copies only the adjusted flag; no shapes are copied and instanceCount is not incremented.
     */
    public ItemSeries(ItemSeries instance)
    {
        super();
        adjusted = instance.adjusted;
    }

    /**
     * Returns false only when el is none of TextLine, Gap, ItemSeries, SingleTextLine or
     * ShapeGroup. Every handled element returns true, whatever the nested or base add returns.
     * Groups are flattened by re-adding each member, so nested groups are unpacked recursively.
     */
    @Override
    public boolean addShape(Element2 el)
    {
        boolean shouldBeReplacedWithBase = true;

        if (el instanceof TextLine || el instanceof Gap)
        {
            // Merging is tried only when either box covers at least 0.75 of the other
            // horizontally; otherwise the element goes straight to the base group.
            if (TextGeometry.horizontalOverlap(el, this) >= 0.75f || TextGeometry.horizontalOverlap(this, el) >= 0.75f)
            {
                // merge into an existing text line of the same width and position, if there is one
                boolean isAdded = false;
                for (ItemWrapper line : this)
                {
                    // In mode 0 a match needs bounds overlapping by at least 0.9; in any other
                    // mode only the Y positions need to be nearly equal.
                    if ((RenderContext.getInstance().getOptions().getMode() == 0
                            && TextGeometry.boundsOverlap(line.getShape().getBounds(), el.getBounds()) >= 0.9f)
                            || (RenderContext.getInstance().getOptions().getMode() != 0
                            && TextGeometry.isNearlyEqual(line.getShape().getPosition().getY(), el.getPosition().getY()))
                    )
                    {
                        // The widths must also agree within 1.5 and the target must itself be a
                        // TextLine; the first such line wins and the search stops.
                        if (TextGeometry.isNearlyEqual(line.getShape().getBounds().getWidth(), el.getBounds().getWidth(), 1.5)
                                && line.getShape() instanceof TextLine)
                        {
                            isAdded = true;
                            el.onChange();

                            ((TextLine) line.getShape()).addShape(el);
                            break;
                        }
                    }
                }
                if (!isAdded)
                {
                    super.addShape(el);
                }
            }
            else
            {
                super.addShape(el);
            }
        }
        else
        {
            // ItemSeries is tested before the general ShapeGroup case; both unpack their members
            // the same way through addShape.
            ShapeGroup group = (ShapeGroup) TypeCast.tryCast(el, ItemSeries.class);
            if (group != null)
            {
                for (ItemWrapper s : group)
                {
                    this.addShape(s.getShape());
                }
            }
            else
            {
                SingleTextLine textLine = TypeCast.tryCast(el, SingleTextLine.class);
                if (textLine != null)
                {
                    // A SingleTextLine is wrapped in a TextLine and re-added, so it then goes
                    // through the merge path above.
                    this.addShape(new TextLine(textLine));
                }
                else
                {
                    ShapeGroup compoundItem =
                            TypeCast.tryCast(el, ShapeGroup.class);

                    if (compoundItem != null)
                    {
                        for (ItemWrapper s : compoundItem)
                        {
                            this.addShape(s.getShape());
                        }
                    }
                    else
                    {
                        shouldBeReplacedWithBase = false;
                    }
                }
            }
        }
        return shouldBeReplacedWithBase;
    }

    /**
     * Routes every element through addShape so merging and flattening apply; the returned flags
     * are discarded.
     */
    @Override
    public void addRange2(List<Element2> elements)
    {
        for (Element2 e : elements)
        {
            this.addShape(e);
        }
    }

    /**
     * Returns the mean row-to-row Y difference divided by getScale, or 0 with two rows or fewer.
     * Example: rows at Y 10, 22 and 34 give differences 12 and 12 with mean 12; with scale 2 the
     * result is 6.
     */
    public float ensureLayout()
    {
        float xdiff = 0;
        if (this.getRowCount() > 2)
        {
            double xdiffn = DoubleStatistics.mean(this.getDifferences());
            xdiff = (float) (xdiffn / this.getScale());
        }
        return xdiff;
    }

    /**
     * Regroups the runs of every TextLine that has neither left nor right parts, in every row. The
     * adjusted flag limits this to once per series.
     */
    public void updateCentroid()
    {
        if (adjusted) return;

        for (int j = 0; j < this.getRowCount(); j++)
        {
            Row row = this.getRow(j);
            for (int i = 0; i < row.countShapes(); i++)
            {
                TextLine line = TypeCast.tryCast(row.getShape(i), TextLine.class);
                if (line != null)
                {
                    if (!line.hasRightParts() && !line.hasLeftParts())
                    {
                        LineGrouping.regroupRuns(line);
                    }
                }
            }
        }
        adjusted = true;
    }

    /**
     * Returns the gaps between consecutive rows from min up to max - 1, which is max - min - 1
     * values. Example: min 1 and max 4 give row2 - row1 and row3 - row2. In mode 0 with axis 1 the
     * tops of the row bounds are compared; otherwise the rows' position Y is used. When max - min
     * is 1 or less, including min above max, the list is empty.
     */
    public List<Double> getSpacings(int min, int max)
    {
        // Only a min below 0 or a max beyond the row count is rejected.
        if (min < 0 || max > this.getRowCount()) throw new ArgumentException(StringUtils.concat(new String[]{"Please report exception. Invalid indexes in ", this.toString()}));

        List<Double> value = new LinkedList<Double>();
        for (int i = 0; i < (max - min) - 1; i++)
        {
            double ydiff;
            if (RenderContext.getInstance().getOptions().getMode() == 0
                    && RenderContext.getInstance().getOptions().getAxis() == 1)
            {
                ydiff = this.getRow(i + min + 1).getBounds().getTop() - this.getRow(i + min).getBounds().getTop();
            }
            else
            {
                ydiff = this.getRow(i + min + 1).getPosition().getY() - this.getRow(i + min).getPosition().getY();
            }
            value.add(ydiff);
        }
        return value;
    }

    /**
     * Gives rowCount - 1 differences in position Y, each between a row and the one before it, and
     * an empty list for fewer than two rows. Example: Y values 5, 17 and 30 give [12, 13].
     */
    public List<Double> getDifferences()
    {
        List<Double> value = new LinkedList<Double>();
        if (this.getRowCount() > 1)
        {
            double prev = this.getRow(0).getPosition().getY();
            for (int i = 1; i < this.getRowCount(); i++)
            {
                double ydiff = this.getRow(i).getPosition().getY();
                value.add(ydiff - prev);
                prev = ydiff;
            }
        }
        return value;
    }

    /**
     * Compares position Y by exact equality, with no tolerance, and returns the first matching row
     * or -1.
     */
    public int indexOf(Element2 e)
    {
        for (int i = 0; i < this.getRowCount(); i++)
        {
            if (this.getRow(i).getPosition().getY() == e.getPosition().getY())
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps each row's Y to its bottom for both series and tests every row of other against this
     * series. Any failing row returns false, and an empty series accepts everything.
     */
    public boolean fitsWithin(ItemSeries other)
    {
        SortedList<Float, Float> thisz = this.toSortedList();
        if (thisz.size() == 0) return true;
        for (KeyValuePair<Float, Float> c : other.toSortedList())
        {
            // When the same Y is present, the row passes if it matches this series' first row or
            // if the previous row's Y is not greater than the other row's bottom.
            if (thisz.containsKey(c.getKey()))
            {
                int index = thisz.indexOfKey(c.getKey());
                if (index == 0 || thisz.getKeys().get_Item(index - 1) <= c.getValue()) continue;
                return false;
            }
            else
            {
                // Example: with this series {10→20, 30→40}, a row at Y 25 with bottom 28 gets
                // index 1. It passes because 10 ≤ 28 and 25 ≤ 40.
                int index = findInsertionIndex(thisz, c.getKey());

                // Before the first row, the row passes when its Y does not exceed the first row's
                // bottom.
                if (index == 0)
                {
                    if (c.getKey() <= thisz.getValues().get_Item(index)) continue;
                }
                else if (index == -1)
                {
                    // Beyond the last row, the row passes when the last row's Y does not exceed
                    // its bottom.
                    if (thisz.getKeys().get_Item(thisz.size() - 1) <= c.getValue()) continue;
                }
                else if (thisz.getKeys().get_Item(index - 1) <= c.getValue())
                {
                    // Between two rows, the previous row's Y must not exceed this row's bottom,
                    // and this row's Y must not exceed the bottom of the row at the insertion
                    // index.
                    if (c.getKey() <= thisz.getValues().get_Item(index))
                    {
                        continue;
                    }
                }
            }
            return false;
        }
        return true;
    }

    // position at which the key would be inserted; -1 when it lies beyond the last key
    private int findInsertionIndex(SortedList<Float, Float> items, float key)
    {
        if (items.containsKey(key))
        {
            int index = items.indexOfKey(key);
            return index;
        }
        else
        {
            if (key > items.getKeys().get_Item(items.size() - 1))
            {
                return -1;
            }
            else
            {
                items.addItem(key, 0f);
                int index = items.indexOfKey(key);
                items.removeAt(index);
                return index;
            }
        }
    }

    public float getFirstOffset()
    {
        // An empty series has offset 0.
        if (this.getRowCount() == 0) return 0;
        return this.getRow(0).getOffset();
    }

    /**
     * Chooses a step in this order: the mean of getDifferences when there is more than one row,
     * then the spacing taken from the parent series, then a scan of the single row's shapes, and
     * last 12. A negative result becomes 0. Outside mode 0 the value is truncated toward zero, so
     * 12.7 becomes 12.
     */
    public float getDefaultStep()
    {
        double interval = 0;
        if (this.getRowCount() > 1)
        {
            interval = DoubleStatistics.mean(this.getDifferences());
        }
        else if (this.getParent() != null)
        {
            ItemSeries parentSeries = TypeCast.tryCast(this.getParent(), ItemSeries.class);
            if (parentSeries != null)
            {
                List<Double> parentDifferences = parentSeries.getDifferences();
                // The gap before this series' row in the parent is used. When this series is the
                // parent's first row, or indexOf finds no row with its Y, the parent's own default
                // step is used instead.
                int index = parentSeries.indexOf(this) - 1;
                if (index > -1)
                {
                    interval = parentDifferences.get(index);
                }
                else
                {
                    interval = parentSeries.getDefaultStep();
                }
                // A step under 6 is replaced by this series' bounds Y when that Y exceeds the step
                // by more than 1.
                if (interval < 6 && this.getBounds().getY() - interval > 1)
                {
                    interval = this.getBounds().getY();
                }
            }
        }
        // Also reached when several rows have a mean difference of exactly 0 or when the parent is
        // not an ItemSeries. Then only the single-row scan or the fallback 12 applies.
        if (interval == 0)
        {
            if (this.getRowCount() == 1)
            {
                // With one row, each Gap raises the step to at least 1, and any other shape raises
                // it to at least its bounds Y plus 0.5. Example: shapes with bounds Y 3 and 8 give
                // 8.5.
                for (int i = 0; i < this.getRow(0).getShapeCount(); i++)
                {
                    Gap g = TypeCast.tryCast(this.getRow(0).getShape(i), Gap.class);
                    if (g != null)
                    {
                        interval = MathUtils.maxDouble(interval, 1);
                    }
                    else
                    {
                        interval = MathUtils.maxDouble(interval, this.getRow(0).getShape(i).getBounds().getY() + 0.5);
                    }
                }
            }
            if (interval == 0)
            {
                interval = 12;
            }
        }
        // negative differences (irregular layouts) are replaced with 0
        if (interval < 0) return 0;
        if (RenderContext.getInstance().getOptions().getMode() == 0)
            return (float) interval;
        return (int) interval;
    }

    /**
     * Delegates to computeAlignment each time; nothing is stored.
     */
    public int updateLevel()
    {
        return this.computeAlignment();
    }

    // alignment codes: 0 left, 1 center, 2 right, 3 not detected
    private int computeAlignment()
    {
        List<Double> leftPad, centerDelta, rightPad;
        leftPad = centerDelta = rightPad = null;

        List<Double>[] leftPadding = new List[1];
        List<Double>[] centerDeltas = new List[1];
        List<Double>[] rightPadding = new List[1];
        int result;

        // collectCoordinates returns the three lists through one-element arrays. False means some
        // row holds a Gap or there are no rows, and both cases give code 3.
        boolean flag = collectCoordinates(leftPadding, centerDeltas, rightPadding);

        leftPad = leftPadding[0];
        centerDelta = centerDeltas[0];
        rightPad = rightPadding[0];

        int currentAlignment;

        if (flag)
        {
            double left = DoubleStatistics.mean(leftPad);
            double center = DoubleStatistics.mean(centerDelta);
            double right = DoubleStatistics.mean(rightPad);


            // With more than one row, code 3 is returned when all three mean deviations, divided
            // by getScale, are below 1.5. Example: with scale 1, means of 0.2, 0.8 and 1.0 give 3.
            if (this.getRowCount() > 1 && left / this.getScale() < 1.5 && center / this.getScale() < 1.5
                    && right / this.getScale() < 1.5)
            {
                currentAlignment = 3;
            }
            else
            {
                result = 0;
                List<Double> padding = new LinkedList<Double>();
                padding.add(left);
                padding.add(center);
                padding.add(right);

                // SortHelper.selectIndex picks one of the three means and reports its position
                // through the one-element array. Positions 0, 1 and 2 map to left, center and
                // right, and any other value throws.
                int[] selected = {result};
                SortHelper.selectIndex(padding, selected);
                result = selected[0];

                switch (result)
                {
                    case 0:
                        currentAlignment = 0;
                        break;
                    case 1:
                        currentAlignment = 1;
                        break;
                    case 2:
                        currentAlignment = 2;
                        break;
                    default:
                        throw new InvalidOperationException("Please report exception. Invalid alignment option.");
                }
            }
        }
        else
        {
            currentAlignment = 3;
        }
        return currentAlignment;
    }

    /**
     * Fills three new lists with the absolute distances between each row and the series bounds,
     * taken at the left edges, the right edges and the center X. Left gets one value per row.
     * Right and center skip the last row when there is more than one row, so three rows give three
     * left values and two of each other kind.
     */
    private boolean collectCoordinates(List<Double>[] arrayLeft, List<Double>[] arrayCenter, List<Double>[] arrayRight)
    {
        boolean flag = true;

        arrayLeft[0] = new LinkedList<Double>();
        arrayCenter[0] = new LinkedList<Double>();
        arrayRight[0] = new LinkedList<Double>();

        for (int j = 0; j < this.getRowCount(); j++)
        {
            for (int i = 0; i < this.getRow(j).getShapeCount(); i++)
            {
                if (this.getRow(j).getShape(i) instanceof Gap)
                {
                    // The break leaves only the inner loop; the other rows are still scanned, but
                    // the flag stays false.
                    flag = false;
                    // compound item with a gap; ignore
                    break;
                }
            }
        }

        if (flag)
        {
            flag = false;
            for (int j = 0; j < this.getRowCount(); j++)
            {
                arrayLeft[0].add(MathUtils.abs((double) this.getRow(j).getBounds().getLeft() - getBounds().getLeft()));

                if (j == this.getRowCount() - 1 && this.getRowCount() > 1) continue;

                arrayRight[0].add(MathUtils.abs((double) this.getRow(j).getBounds().getRight() - getBounds().getRight()));
                arrayCenter[0].add(MathUtils.abs((double) this.getRow(j).getCenter().getX() - getCenter().getX()));
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Keys are the rows' position Y and values are the rows' bottoms, kept in key order.
     */
    private SortedList<Float, Float> toSortedList()
    {
        SortedList<Float, Float> thisz = new SortedList<Float, Float>();
        for (int i = 0; i < getRowCount(); i++)
        {
            thisz.addItem(this.getRow(i).getPosition().getY(), this.getRow(i).getBounds().getBottom());
        }
        return thisz;
    }
}
