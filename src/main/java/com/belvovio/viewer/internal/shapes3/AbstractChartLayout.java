/*
 * Lays out one chart series inside its owning shape group. It holds the series' point shapes and
 * child layouts: one line layout per visible point with line data, one error-bar layout per
 * visible point with error-bar data, and one layout per data label. performLayout is the main
 * pass. It may first stack or normalize point scales against the series that come before it in the
 * chart's paths list, then assigns point positions and builds the child layouts. Last, it maps
 * scales, positions and child bounds through the chart's axis style contexts. The compute*Range
 * methods fold points and children into caller-supplied one-element min/max arrays, and the
 * refresh and style methods pass updates down to the children.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

/**
 * Base for series layouts that share stacking, axis mapping and range folding. points starts
 * empty, and the range methods read its first element without a check, so it must hold at least
 * one shape before they run.
 */
abstract class AbstractChartLayout extends LayoutNode2 
{

    /**
     * Starts every child list empty and stores the series model and the owning group, which all
     * later passes read through the getters.
     */
    protected AbstractChartLayout(ShapeGroup chart, ChartSeries model)
    {
        points = new ItemList<ShapeBase>();
        auxiliaryItems = new ItemList<ElementLayout>();
        markerItems = new ItemList<PathRouter>();
        routedLabels = new ItemList<OwnedElement>();
        barSeries = new ItemList<SeriesLayoutBase>();
        rangeAuxItems = new ItemList<ShapeRenderer10>();
        lineItems = new ItemList<ChartSeriesLayout>();
        rangeItems = new ItemList<ErrorBarLayout>();
        this.model = model;
        this.chart = chart;
    }

    @Override
    public int getDepthPriority()
    {
        // Fixed priority, the same for every instance of this layout.
        return 2;
    }

    /**
     * The order matters. Stacking runs first so that positions and child layouts see stacked
     * scales. mapValuesToAxes runs last so that the bounds of the children just created are mapped
     * too. The lists are never cleared here, so each further call appends another set of children.
     */
    void performLayout()
    {
        // The two type checks run in this order, so a type matching both only gets plain
        // accumulation. normalizeStackedValues accumulates itself before dividing.
        if(ElementTypeUtils.isGroupSix(getModel().getModel().getType()))
        {
            accumulateStackedValues();
        } else
        if(ElementTypeUtils.isGroupEight(getModel().getModel().getType()))
        {
            normalizeStackedValues();
        }
        markUpdated();
        // Each iterator in this class is disposed in a finally block when it is Disposable, even
        // if the loop throws.
        Iterator iterator = points.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ShapeBase point = (ShapeBase)iterator.next();
                // Hidden points get no child layouts. A visible point with both line and error-bar
                // data gets one of each.
                if(point.getModel().getLineData() != null && !point.getModel().isHidden())
                {
                    ChartSeriesLayout lineItem = new ChartSeriesLayout(point);
                    lineItems.addItem(lineItem);
                    addChild(lineItem);
                }
                if(point.getModel().getErrorBarData() != null && !point.getModel().isHidden())
                {
                    ErrorBarLayout rangeItem = new ErrorBarLayout(point);
                    rangeItems.addItem(rangeItem);
                    addChild(rangeItem);
                }
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Label layouts are built only when the series has labels and more than one point.
        // Otherwise barSeries stays empty and the later offset and range passes over it do
        // nothing.
        if(getModel().getLabels().size() > 0 && points.size() > 1)
        {
            SeriesLayoutBase series = null;
            Iterator labelIterator = getModel().getLabels().iterator();
            try
            {
                while(labelIterator.hasNext())
                {
                    DataLabel label = (DataLabel)labelIterator.next();
                    // series is reset on every label so that a type matching no case does not
                    // carry over the previous label's layout.
                    series = null;
                    // The label's series type picks one of six layout classes. Each is built with
                    // the label and with this layout as its owner.
                    switch(label.getSeries().getSeriesType())
                    {
                    default:
                        break;

                    case 2: // '\002'
                        series = new ScaledPointSeries2(label, this);
                        break;

                    case 0: // '\0'
                        series = new ExponentialSeries(label, this);
                        break;

                    case 3: // '\003'
                        series = new LogarithmicSeries(label, this);
                        break;

                    case 4: // '\004'
                        series = new PolynomialFit(label, this);
                        break;

                    case 1: // '\001'
                        series = new ChartPointBuilder(label, this);
                        break;

                    case 5: // '\005'
                        series = new ScaledPointSeries(label, this);
                        break;
                    }
                    // Each label layout is kept in barSeries for offsets and range folding, and
                    // attached as a child so that onInitialize reaches it.
                    barSeries.addItem(series);
                    addChild(series);
                }
            } finally
            {
                if(TypeUtil.isOfType(labelIterator, Disposable.class))
                {
                    ((Disposable)labelIterator).dispose();
                }
            }

        }
        mapValuesToAxes();
    }

    /**
     * Sets point positions. Category 2 reads the secondary style and category 4 reads the primary
     * style. Any other category leaves the style null, so neither of the two style branches runs.
     */
    private void markUpdated()
    {
        AxisStyle layout = null;
        if(ElementTypeUtils.getCategory(getModel().getModel().getType()) == 2)
        {
            layout = getChart().secondaryStyle;
        }
        if(ElementTypeUtils.getCategory(getModel().getModel().getType()) == 4)
        {
            layout = getChart().primaryStyle;
        }
        if(TypeUtil.isInstance(layout, NumericHelper.class))
        {
            // A context mode of 0 selects the chart's primary cells. Any other mode selects the
            // secondary cells.
            ItemList<Cell3> cells = layout.getContext().getMode() == 0 ? getModel().getChart().getPrimaryCells() : getModel().getChart().getSecondaryCells();
            // The loop stops at the shorter of the two lists, so points beyond the last cell keep
            // their current positions.
            for(int i = 0; i < points.size() && i < cells.size(); i++)
            {
                // The model value is set for every index, but the position only for visible points
                // whose cell text is not empty. For example, visible points with cells "3", "" and
                // "7" get positions 3, unchanged and 7.
                double pos = NumericHelper.toDouble(cells.get_Item(i).getValue());
                points.get_Item(i).getModel().setValue(pos);
                if(points.get_Item(i).getModel().isHidden() || "".equals(cells.get_Item(i).getValue().toString()))
                {
                    continue;
                }
                points.get_Item(i).setPosition(TypeUtil.convert(cells.get_Item(i).getValue(), Double.TYPE).doubleValue());
            }

        } else
        if(TypeUtil.isInstance(layout, AxisTickLayout.class))
        {
            // Ordinal positions: index 0 gets 1.0 and index 2 gets 3.0.
            for(int i = 0; i < points.size(); i++)
            {
                points.get_Item(i).setPosition(i + 1.0D);
            }

        }
        if(ElementTypeUtils.getCategory(getModel().getModel().getType()) == 5)
        {
            // Fall back to ordinal positions when every visible point has no position
            boolean allNaN = true;
            boolean anyVisible = false;
            for(int i = 0; i < points.size(); i++)
            {
                // anyVisible only records whether some visible point was seen before the loop
                // stops.
                if(!anyVisible && !points.get_Item(i).getModel().isHidden())
                {
                    anyVisible = true;
                }
                // The loop stops at the first visible point with a numeric position, so allNaN
                // stays true only when no visible point has one.
                if(points.get_Item(i).getModel().isHidden() || DoubleHelper.isNaN(points.get_Item(i).getPosition()))
                {
                    continue;
                }
                allNaN = false;
                break;
            }

            // If every point is hidden, anyVisible is false and positions stay as they were.
            if(allNaN && anyVisible)
            {
                for(int i = 0; i < points.size(); i++)
                {
                    // Every point, hidden ones included, gets an ordinal position. When the
                    // secondary style is an AxisTickLayout each is moved half a step, so three
                    // points sit at 1.5, 2.5 and 3.5.
                    points.get_Item(i).setPosition(i + 1.0D);
                    if(TypeUtil.isInstance(getChart().secondaryStyle, AxisTickLayout.class))
                    {
                        points.get_Item(i).setPosition(points.get_Item(i).getPosition() + 0.5D);
                    }
                }

            }
        }
    }

    /**
     * Maps point scales, and for category 5 also positions, through the axis contexts whose scale
     * info is enabled. A zero value is never passed to mapScale. Its point is hidden on both model
     * and shape instead, which also drops it from the range scans that skip hidden points.
     */
    private void mapValuesToAxes()
    {
        switch(ElementTypeUtils.getCategory(getModel().getModel().getType()))
        {
        default:
            break;

        // Category 4 maps scales through the secondary style's context.
        case 4: // '\004'
            if(getChart().secondaryStyle.getContext().getScaleInfo().isEnabled())
            {
                for(int i = 0; i < points.size(); i++)
                {
                    if(points.get_Item(i).getScale() == 0.0D)
                    {
                        points.get_Item(i).getModel().setHidden(true);
                        points.get_Item(i).setVisible(false);
                    } else
                    {
                        points.get_Item(i).setScale(getChart().secondaryStyle.getContext().mapScale(points.get_Item(i).getScale()));
                    }
                }

            }
            break;

        // Categories 2 and 3 map scales through the primary style's context.
        case 2: // '\002'
        case 3: // '\003'
            if(getChart().primaryStyle.getContext().getScaleInfo().isEnabled())
            {
                for(int i = 0; i < points.size(); i++)
                {
                    if(points.get_Item(i).getScale() == 0.0D)
                    {
                        points.get_Item(i).getModel().setHidden(true);
                        points.get_Item(i).setVisible(false);
                    } else
                    {
                        points.get_Item(i).setScale(getChart().primaryStyle.getContext().mapScale(points.get_Item(i).getScale()));
                    }
                }

            }
            break;

        // Category 5 maps scale through the primary context and position through the secondary
        // context, so a point can be hidden by either check.
        case 5: // '\005'
            if(getChart().primaryStyle.getContext().getScaleInfo().isEnabled())
            {
                for(int i = 0; i < points.size(); i++)
                {
                    if(points.get_Item(i).getScale() == 0.0D)
                    {
                        points.get_Item(i).getModel().setHidden(true);
                        points.get_Item(i).setVisible(false);
                    } else
                    {
                        points.get_Item(i).setScale(getChart().primaryStyle.getContext().mapScale(points.get_Item(i).getScale()));
                    }
                }

            }
            if(getChart().secondaryStyle.getContext().getScaleInfo().isEnabled())
            {
                for(int i = 0; i < points.size(); i++)
                {
                    if(points.get_Item(i).getPosition() == 0.0D)
                    {
                        points.get_Item(i).getModel().setHidden(true);
                        points.get_Item(i).setVisible(false);
                    } else
                    {
                        points.get_Item(i).setPosition(getChart().secondaryStyle.getContext().mapScale(points.get_Item(i).getPosition()));
                    }
                }

            }
            break;
        }
        // Whatever the category, error-bar bounds follow the primary context and line bounds
        // follow the secondary context. A zero bound is left as it is rather than hiding anything.
        if(getChart().primaryStyle.getContext().getScaleInfo().isEnabled())
        {
            Iterator iterator = rangeItems.iterator();
            try
            {
                while(iterator.hasNext())
                {
                    ErrorBarLayout rangeItem = (ErrorBarLayout)iterator.next();
                    if(rangeItem.getLowerBound() != 0.0D)
                    {
                        rangeItem.setLowerBound(getChart().primaryStyle.getContext().mapScale(rangeItem.getLowerBound()));
                    }
                    if(rangeItem.getUpperBound() != 0.0D)
                    {
                        rangeItem.setUpperBound(getChart().primaryStyle.getContext().mapScale(rangeItem.getUpperBound()));
                    }
                }
            } finally
            {
                if(TypeUtil.isOfType(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }

        }
        if(getChart().secondaryStyle.getContext().getScaleInfo().isEnabled())
        {
            Iterator iterator = lineItems.iterator();
            try
            {
                while(iterator.hasNext())
                {
                    ChartSeriesLayout lineItem = (ChartSeriesLayout)iterator.next();
                    if(lineItem.getLowerBound() != 0.0D)
                    {
                        lineItem.setLowerBound(getChart().secondaryStyle.getContext().mapScale(lineItem.getLowerBound()));
                    }
                    if(lineItem.getUpperBound() != 0.0D)
                    {
                        lineItem.setUpperBound(getChart().secondaryStyle.getContext().mapScale(lineItem.getUpperBound()));
                    }
                }
            } finally
            {
                if(TypeUtil.isOfType(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }

        }
        // Label layouts apply their offsets only after all mapping, so they see mapped point
        // values.
        Iterator iterator = barSeries.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ((SeriesLayoutBase)iterator.next()).applyOffsets();
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Turns stacked scales into shares of the absolute stack total at each index, rounded to 10
     * digits. For example, with earlier delta 2 and this point's scale starting at 6, the stacked
     * scale is 8 and the total is |2|+|6| = 8, giving 1.0.
     */
    private void normalizeStackedValues()
    {
        accumulateStackedValues();
        for(int i = 0; i < points.size(); i++)
        {
            points.get_Item(i).setScale(MathUtils.roundToDigits(1.0D / getStackTotal(i) * points.get_Item(i).getScale(), 10));
            // getStackTotal never returns 0, so NaN here comes from NaN inputs. It is stored as 0.
            if(DoubleHelper.isNaN(points.get_Item(i).getScale()))
            {
                points.get_Item(i).setScale(0.0D);
            }
        }

    }

    /**
     * Adds to each point's scale the deltas at the same index from every series before this one in
     * the chart's paths. For types matching isGroupOne or isRangeTwo, negatives stack apart: with
     * earlier deltas 3 and -2, a positive point gains 3 and a negative point gains -2. Other types
     * gain 1 either way.
     */
    private void accumulateStackedValues()
    {
        boolean flag = ElementTypeUtils.isGroupOne(getModel().getModel().getType()) || ElementTypeUtils.isRangeTwo(getModel().getModel().getType());
        for(int i = 0; i < points.size(); i++)
        {
            // Sums of the earlier series at this index, split by sign when negatives stack separately
            double positiveSum = 0.0D;
            double negativeSum = 0.0D;
            // The bound is this series' index in paths. If this layout is not in that list,
            // indexOf gives -1, no series is summed and the scales stay unchanged.
            for(int j = 0; j < getChart().paths.indexOf(this); j++)
            {
                // Earlier series with fewer than i+1 points add nothing at this index.
                if(getChart().paths.get_Item(j).points.size() - 1 < i)
                {
                    continue;
                }
                ShapeBase point = getChart().paths.get_Item(j).points.get_Item(i);
                if(point.getModel().getValueDelta() <= 0.0D && flag)
                {
                    negativeSum += point.getModel().getValueDelta();
                } else
                {
                    positiveSum += point.getModel().getValueDelta();
                }
            }

            if(points.get_Item(i).getModel().getValueDelta() < 0.0D && flag)
            {
                points.get_Item(i).setScale(points.get_Item(i).getScale() + negativeSum);
            } else
            {
                points.get_Item(i).setScale(points.get_Item(i).getScale() + positiveSum);
            }
        }

    }

    /**
     * Sums absolute deltas over the chart's shapes at index i. Deltas -2 and 6 give 8. A zero sum
     * becomes 1, so callers can divide by the result.
     */
    final double getStackTotal(int i)
    {
        double total = 0.0D;
        ShapeBase stack[] = getChart().collectAt(i);
        for(int j = 0; j < stack.length; j++)
        {
            total += MathUtils.absDouble(stack[j].getModel().getValueDelta());
        }

        if(total == 0.0D)
        {
            total = 1.0D;
        }
        return total;
    }

    /**
     * Sums absolute deltas of the first j+1 shapes at index i, so j must be below the stack's
     * length. Unlike getStackTotal, this can return 0.
     */
    final double getCumulativeTotal(int i, int j)
    {
        double total = 0.0D;
        ShapeBase stack[] = getChart().collectAt(i);
        for(int k = 0; k <= j; k++)
        {
            total += MathUtils.absDouble(stack[k].getModel().getValueDelta());
        }

        return total;
    }

    /**
     * Passes the same bounds to every error-bar layout, then to every line layout.
     */
    protected final void setStyle(Bounds2 bounds)
    {
        Iterator iterator = rangeItems.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ((ErrorBarLayout)iterator.next()).update(bounds);
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        Iterator lineIterator = lineItems.iterator();
        try
        {
            while(lineIterator.hasNext())
            {
                ((ChartSeriesLayout)lineIterator.next()).update(bounds);
            }
        } finally
        {
            if(TypeUtil.isOfType(lineIterator, Disposable.class))
            {
                ((Disposable)lineIterator).dispose();
            }
        }
    }

    /**
     * Flags each label layout as pending.
     */
    protected final void refreshBarSeries()
    {
        Iterator iterator = barSeries.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ((SeriesLayoutBase)iterator.next()).markPending();
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Each error-bar layout prepares its handles before being flagged pending, and each line
     * layout lays out its labels before being flagged pending.
     */
    protected final void refreshItems()
    {
        Iterator iterator = rangeItems.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ErrorBarLayout rangeItem = (ErrorBarLayout)iterator.next();
                rangeItem.prepareHandles();
                rangeItem.markPending();
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        Iterator lineIterator = lineItems.iterator();
        try
        {
            while(lineIterator.hasNext())
            {
                ChartSeriesLayout lineItem = (ChartSeriesLayout)lineIterator.next();
                lineItem.layoutLabels();
                lineItem.markPending();
            }
        } finally
        {
            if(TypeUtil.isOfType(lineIterator, Disposable.class))
            {
                ((Disposable)lineIterator).dispose();
            }
        }

    }

    /**
     * min and max are one-element arrays used for both input and output. The point pass overwrites
     * them, and the error-bar and label passes only widen them, so the point pass has to come
     * first.
     */
    final void computeRanges(double min[], double max[])
    {
        computePointRange(min, max);
        computeRangeItemRange(min, max);
        computeBarRange(min, max);
    }

    /**
     * Same contract on the other axis. computeMinMaxRange seeds the arrays and the two later
     * passes only widen them.
     */
    final void computeAuxRanges(double min[], double max[])
    {
        computeMinMaxRange(min, max);
        computeLineItemRange(min, max);
        computeBarAuxRange(min, max);
    }

    /**
     * Seeds from the first point's scale even when it is hidden. Later hidden points are skipped
     * unless the type matches isGroupSix. Scales 5, 2 and 9 with the 9 hidden and no group-six
     * type give min 2 and max 5.
     */
    void computePointRange(double min[], double max[])
    {
        min[0] = points.get_Item(0).getScale();
        max[0] = min[0];
        if(points.size() > 1)
        {
            for(int i = 1; i < points.size(); i++)
            {
                if(points.get_Item(i).getModel().isHidden())
                {
                    if(!ElementTypeUtils.isGroupSix(getModel().getModel().getType()))
                    {
                        continue;
                    }
                    int hiddenCount = 0;
                } else
                {
                    DoubleHelper.compare(points.get_Item(i).getScale(), max[0]);
                }
                if(points.get_Item(i).getScale() > max[0])
                {
                    max[0] = points.get_Item(i).getScale();
                }
                if(points.get_Item(i).getScale() < min[0])
                {
                    min[0] = points.get_Item(i).getScale();
                }
            }

        }
    }

    /**
     * Widens the range to cover every error-bar layout's lower and upper bounds.
     */
    private void computeRangeItemRange(double min[], double max[])
    {
        Iterator iterator = rangeItems.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ErrorBarLayout rangeItem = (ErrorBarLayout)iterator.next();
                if(rangeItem.getUpperBound() > max[0])
                {
                    max[0] = rangeItem.getUpperBound();
                }
                if(rangeItem.getLowerBound() < min[0])
                {
                    min[0] = rangeItem.getLowerBound();
                }
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

    }

    /**
     * Each label layout widens the arrays with its own Y extent.
     */
    private void computeBarRange(double min[], double max[])
    {
        Iterator iterator = barSeries.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ((SeriesLayoutBase)iterator.next()).computeYRange(min, max);
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Each label layout widens the arrays with its own X extent.
     */
    private void computeBarAuxRange(double min[], double max[])
    {
        Iterator iterator = barSeries.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ((SeriesLayoutBase)iterator.next()).computeXRange(min, max);
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * For isRangeTwo types this axis uses point scales. Otherwise it uses positions of visible
     * points after the first.
     */
    final void computeMinMaxRange(double min[], double max[])
    {
        if(ElementTypeUtils.isRangeTwo(getModel().getModel().getType()))
        {
            computePointRange(min, max);
        } else
        {
            min[0] = points.get_Item(0).getPosition();
            max[0] = min[0];
            if(points.size() > 1)
            {
                for(int i = 1; i < points.size(); i++)
                {
                    if(points.get_Item(i).getModel().isHidden())
                    {
                        continue;
                    }
                    // The NaN checks let a visible position replace a NaN seed. Positions NaN, 3
                    // and 1 give 3 for both at index 1, and then min 1.
                    if(points.get_Item(i).getPosition() > max[0] || DoubleHelper.isNaN(max[0]))
                    {
                        max[0] = points.get_Item(i).getPosition();
                    }
                    if(points.get_Item(i).getPosition() < min[0] || DoubleHelper.isNaN(min[0]))
                    {
                        min[0] = points.get_Item(i).getPosition();
                    }
                }

            }
        }
    }

    private void computeLineItemRange(double min[], double max[])
    {
        // For isRangeTwo types the error-bar bounds widen this axis in place of the line bounds.
        if(ElementTypeUtils.isRangeTwo(getModel().getModel().getType()))
        {
            computeRangeItemRange(min, max);
        } else
        {
            Iterator iterator = lineItems.iterator();
            try
            {
                while(iterator.hasNext())
                {
                    ChartSeriesLayout lineItem = (ChartSeriesLayout)iterator.next();
                    if(lineItem.getUpperBound() > max[0])
                    {
                        max[0] = lineItem.getUpperBound();
                    }
                    if(lineItem.getLowerBound() < min[0])
                    {
                        min[0] = lineItem.getLowerBound();
                    }
                }
            } finally
            {
                if(TypeUtil.isOfType(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }

        }
    }

    /**
     * Returns true for an empty list as well as when every point is hidden.
     */
    final boolean areAllPointsHidden()
    {
        Iterator iterator = points.iterator();
        try
        {
            while(iterator.hasNext())
            {
                ShapeBase point = (ShapeBase)iterator.next();
                if(!point.getModel().isHidden())
                {
                    return false;
                }
            }
        } finally
        {
            if(TypeUtil.isOfType(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return true;
    }

    @Override
    void onInitialize()
    {
        // An invisible layout skips its whole subtree.
        if(!isVisible5())
        {
            return;
        }
        // Each child is initialized in turn from the children array.
        LayoutNode2 children[] = getChildren();
        int count = children.length;
        for(int j = 0; j < count; j++)
        {
            LayoutNode2 child = children[j];
            child.onInitialize();
        }

    }

    final ChartSeries getModel()
    {
        return model;
    }

    final ShapeGroup getChart()
    {
        return chart;
    }

    /**
     * Point shapes in series order. Stacking matches index i of this list against index i of
     * earlier series.
     */
    ItemList<ShapeBase> points;
    protected ItemList<ElementLayout> auxiliaryItems;
    protected ItemList<PathRouter> markerItems;
    /**
     * Labels that own a connector, in the same order as markerItems.
     */
    protected ItemList<OwnedElement> routedLabels;
    protected ItemList<SeriesLayoutBase> barSeries;
    protected ItemList<ShapeRenderer10> rangeAuxItems;
    /**
     * One line layout per visible point with line data.
     */
    protected ItemList<ChartSeriesLayout> lineItems;
    /**
     * One error-bar layout per visible point with error-bar data.
     */
    protected ItemList<ErrorBarLayout> rangeItems;
    /**
     * Set once by the constructor. Every type check in this class reads the type through this
     * model.
     */
    private ChartSeries model;
    private ShapeGroup chart;
}
