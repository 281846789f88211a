/*
 * Builds and measures the labels of a date-style chart axis and computes where its ticks fall.
 * Start, end, step and visibility settings live in the shared context from getContext().
 * updateAxisValues sets the start and end from the chart's label values. applyDayRange,
 * applySpacingRange, advanceStep and normalizeExtents choose the step settings. spacing and
 * extentY act as the unit and count for label steps, read by populateChildren, countIntervals and
 * getLeftEdges. padding and extentX drive the finer tick steps in getRightEdges. releaseResources
 * copies the chosen settings back onto the axis element.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.diagnostics.ExceptionHandler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.SizeValue;
import com.belvovio.viewer.internal.c.a.s.c.globalization.CultureInfoHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

/**
 * Abstract base; subclasses supply createSlot. The labels list used throughout is inherited, not
 * declared here.
 */
abstract class ChartAxisNode extends BaseLayoutNode
{
    /**
     * For each auto extent the element requests, the matching step count starts at 1 and its
     * companion flag is set: visible for extentY, autoHeight for extentX.
     */
    protected ChartAxisNode(AxisLayoutContext context)
    {
        super(context);
        if (getContext().getElement().isAutoExtentY())
        {
            getContext().setExtentY(1.0);
            getContext().setVisible(true);
        }

        if (getContext().getElement().isAutoExtentX())
        {
            getContext().setExtentX(1.0);
            getContext().setAutoHeight(true);
        }
    }

    /**
     * Rebuilds the label children. Each call starts from an empty list, so repeated layout passes
     * do not pile up labels. The bounds argument is not read.
     */
    public void populateChildren(FloatSize bounds)
    {
        labels.clear();
        // A hidden element or label mode 3 leaves the axis with no labels at all.
        if (!getContext().getElement().isVisible() || getContext().getElement().getLabelMode() == 3) return;

        // Start and end are whole serial numbers after conversion, so any fractional part of the
        // stored values does not affect which labels are made.
        int start = TypeUtil.toInt(getContext().getStartValue(), 14);
        int end = TypeUtil.toInt(getContext().getEndValue(), 14);
        // Snapping applies on base unit 2, or on a date axis whose spacing unit is 2.
        if (getContext().getElement().getBaseUnit() == 2 || (getContext().getElement().isDateAxis() && getContext().getSpacing() == 2))
        {
            // Month based axes start at the first day of the month.
            DateTimeValue date = CellValueRenderer.fromSerial(ObjectConverter.intToDouble(start), false).toDateTime();
            // For example, a start on the 17th of a month is moved back to that month's 1st, so
            // every later step lands on a month start.
            start = TypeUtil.toInt(new DateTimeValue(date.getYear(), date.getMonth(), 1).toSerial(), 14);
        }

        int last = start;

        // The first label is always the start value, even when start is past end.
        addLabel(start);
        // Each step adds extentY units of the spacing unit to the previous value, and the end is
        // inclusive. With start 10, end 20 and steps of 5, labels are made at 10, 15 and 20. The
        // loop ends only because addDateUnits moves last forward.
        for (last = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), last, false);
             end - last >= 0;
             last = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), last, false))
        {
            addLabel(last);
        }
    }

    /**
     * Counts label positions between start and end, using either a month-based estimate or a
     * step-by-step count.
     */
    protected final int countIntervals()
    {
        int start = TypeUtil.toInt(getContext().getStartValue(), 14);
        int end = TypeUtil.toInt(getContext().getEndValue(), 14);

        // This branch applies only when the node is visible, not auto-height, and has no major
        // step count. In that case the month-based estimate is used instead of walking steps.
        if (getContext().isVisible() && !getContext().isAutoHeight() && getContext().getExtentY() == 0.0)
        {
            // Months between end and start are divided by extentX and truncated. For example, 10
            // months with extentX 3 gives 3.
            double months = AxisLabelLayout.monthsBetweenDates(getContext().getPadding(), end, start, false);
            return ExcelNumericHelper.truncateToInt((float) (months / getContext().getExtentX()));
        }
        else
        {
            int last = start;
            // count starts at 1 for the start value itself, so the loop below yields the same
            // number of positions populateChildren would label, without its month snap. Start 10,
            // end 20 and step 5 give 3.
            int count = 1;
            for (last = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), last, false);
                 end - last >= 0;
                 last = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), last, false))
            {
                ++count;
            }

            return count;
        }
    }

    @Override
    protected SizeValue measureLabel(FloatSize bounds)
    {
        // A temporary label for the end value is added, measured and removed, so the label list is
        // unchanged afterward. The position is copied before removal so the result does not depend
        // on the removed label.
        CellValueRenderer l = addLabel(getContext().getEndValue());
        PointValue pt = l.getPosition(bounds).copy();
        removeLabel(l);
        return new SizeValue(pt.X, pt.Y);
    }

    protected final SizeValue measureWithEllipsis(FloatSize bounds)
    {
        SizeValue largest = measureMaxChildSize(bounds).copy();

        // Ellipsizing happens only for ChildGroupNode instances with a nonzero rotation whose
        // tallest sampled label is taller than the bounds.
        if (TypeUtil.isInstance(this, ChildGroupNode.class) && getContext().getRotation() != 0 && largest.getHeight() > bounds.getHeight())
        {
            Iterator iterator = labels.getIterator();
            try
            {
                while (iterator.hasNext())
                {
                    ellipsizeLabel((CellValueRenderer) iterator.next(), bounds);
                }
            }
            finally
            {
                // The iterator is disposed in finally, so it is released even if ellipsizing a
                // label throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

            // The size is measured again after the labels are shortened, and the result is written
            // into the same SizeValue that is returned.
            measureMaxChildSize(bounds).copyTo(largest);
        }

        return largest;
    }

    @Override
    public float getAngleAsFloat()
    {
        return toFloat(getAngle());
    }

    /**
     * Computes a step offset from the base unit and the stored offset, clamped between the start
     * value and computeEndIndex. The value is written back via setOffset before being returned, so
     * later calls start from it.
     */
    @Override
    public double getAngle()
    {
        int start = TypeUtil.toInt(getContext().getStartValue(), 14);
        int interval = TypeUtil.toInt(getContext().getOffset(), 13);
        int stepSize = AxisLabelLayout.getDateIncrement(getContext().getElement().getBaseUnit(), interval, false);
        if (getContext().getElement().getStepMode() == 1)
        {
            // Step mode 1 always pins the offset to the end index.
            stepSize = computeEndIndex();
        }

        // The upper bound is checked first. With start 100 and end index 130, an increment of 150
        // gives 130 and an increment of 50 gives 100. If start exceeds the end index, the end
        // index wins.
        if (stepSize > computeEndIndex())
        {
            stepSize = computeEndIndex();
        }
        else if (stepSize < start)
        {
            stepSize = start;
        }

        getContext().setOffset(stepSize);
        return stepSize;
    }

    /**
     * Returns the largest X and the largest Y among sampled label positions, taken separately, so
     * the two may come from different labels. An empty list gives 0 by 0.
     */
    protected final SizeValue measureMaxChildSize(FloatSize bounds)
    {
        float maxWidth = 0.0F;
        float maxHeight = 0.0F;
        if (getContext().getElement().isReversed())
        {
            // Reversing first makes the stride sample from the opposite end of the list. The list
            // is reversed back afterward so its order is unchanged for callers.
            labels.reverse();
        }

        // getCount() is the sampling stride and must be at least 1 for the loop to advance. With 7
        // labels and a count of 3, indexes 0, 3 and 6 are measured.
        for (int i = 0; i < labels.size(); i += getContext().getCount())
        {
            PointValue pos = labels.get_Item(i).getPosition(bounds).copy();

            if (pos.X > maxWidth)
            {
                maxWidth = pos.X;
            }

            if (pos.Y > maxHeight)
            {
                maxHeight = pos.Y;
            }
        }

        if (getContext().getElement().isReversed())
        {
            labels.reverse();
        }

        return new SizeValue(maxWidth, maxHeight);
    }

    // Shortens the label text until it fits into half of the available height.
    private void ellipsizeLabel(CellValueRenderer label, FloatSize bounds)
    {
        String text = label.getText();
        PointValue pos = label.getPosition(bounds).copy();
        // A label that already fits is left untouched and not marked truncated.
        if (pos.Y <= bounds.getHeight() / 2.0F) return;

        // Each pass drops the last character and measures the shorter text with the ellipsis
        // appended. Trimming stops at one character even if the label is still too tall. For
        // example, "January" first becomes "Januar…".
        while (pos.Y > bounds.getHeight() / 2.0F && text.length() > 1)
        {
            text = StringUtil.substring(text, 0, text.length() - 1);
            CellValueRenderer l = new CellValueRenderer(StringUtil.concat(new Object[]{text, Character.valueOf('…')}), this);
            l.setTruncated(true);
            // The probe label must be a child to get a position, so it is added, measured into
            // pos, and removed each pass.
            addChild((LayoutElement) l);
            l.getPosition(bounds).copyTo(pos);
            removeChild(l);
        }

        // The original label keeps its identity and only its text and truncated flag change.
        label.setTruncated(true);
        label.setText(StringUtil.concat(new Object[]{text, Character.valueOf('…')}));
    }

    /**
     * Like measureLabel, this uses a temporary end-value label, here returning only the height
     * from measureSize.
     */
    final float measureEndHeight(FloatSize bounds)
    {
        CellValueRenderer tickLabel = addLabel(getContext().getEndValue());
        float height = tickLabel.measureSize(bounds).getHeight();
        removeLabel(tickLabel);
        return height;
    }

    /**
     * Returns the number of unit steps from start to end. getLeftEdges and getRightEdges divide
     * the axis length by this number.
     */
    final int countStepsFor(int unit)
    {
        int count;
        if (!getContext().getElement().isCategoryAxis() && !getContext().getChartElement().getSettings().isAutoLayout())
        {
            int steps = AxisLabelLayout.monthsOrDaysBetween(unit, TypeUtil.toInt(getContext().getEndValue(), 14), TypeUtil.toInt(getContext().getStartValue(), 14), false);
            // Value axes without auto layout use the raw distance, with 0 raised to 1 so the edge
            // methods never divide by zero.
            count = steps == 0 ? 1 : steps;
        }
        else
        {
            // Category or auto-layout axes count both ends. If start and end are 3 units apart,
            // this gives 4 instead of 3.
            count = AxisLabelLayout.monthsOrDaysBetween(unit, TypeUtil.toInt(getContext().getEndValue(), 14), TypeUtil.toInt(getContext().getStartValue(), 14), false) + 1;
        }

        return count;
    }

    /**
     * Returns the end value as a whole number, extended by one base unit for top-level or
     * auto-layout axes.
     */
    protected final int computeEndIndex()
    {
        int endIndex = TypeUtil.toInt(getContext().getEndValue(), 14);

        if (getContext().isTopLevel() || getContext().getChartElement().getSettings().isAutoLayout())
        {
            // The base unit is passed as both the unit and the spacing, with a count of 1.
            endIndex = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getElement().getBaseUnit(), 1, endIndex, false);
        }

        return endIndex;
    }

    /**
     * Returns one position per label, spaced by how many base units each label's step spans.
     */
    @Override
    public ItemList<Float> getLeftEdges()
    {
        ItemList<Float> positions = new ItemList();
        int steps = countStepsFor(getContext().getElement().getBaseUnit());
        // The axis length is divided evenly over countStepsFor base units. A length of 300 over 3
        // steps gives 100 per unit.
        double stepSize = (double) (isTextShape() ? getAxisHeight() : getAxisWidth()) / steps;
        float xTxt = isTextShape() ? getAxisHeight() : getAxisWidth();
        float xOff = 0.0F;
        // Forward axes start at the absolute X. Reversed axes start at the full length and move
        // down.
        float x = getContext().getElement().isReversed() ? xTxt : getAbsoluteX();

        for (int i = 0; i < labels.size(); ++i)
        {
            int value = ObjectConverter.objectToInt32(labels.get_Item(i).getValue());

            if (getContext().getElement().isReversed())
            {
                // Each offset is applied before the position is recorded, so the first label sits
                // exactly at the start and the gap computed for a label moves the next one. With
                // 100 per unit and one-unit steps, positions run start, start+100, start+200.
                x -= xOff;
            }
            else
            {
                x += xOff;
            }

            // The gap equals the units between this label's value and the next label step, times
            // the size of one unit.
            xOff = (float) (stepSize * AxisLabelLayout.monthsOrDaysBetween(getContext().getElement().getBaseUnit(),
                    AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), value, false), value, false));
            positions.addItem(x);
        }

        return positions;
    }

    /**
     * Returns positions for the finer ticks, stepping by extentX units of padding from the start.
     * Offsets are relative to 0, not the absolute X, and a reversed axis counts down from the full
     * length.
     */
    @Override
    public ItemList<Float> getRightEdges()
    {
        ItemList<Float> positions = new ItemList();
        int steps = countStepsFor(getContext().getElement().getBaseUnit());
        float xTxt = isTextShape() ? getAxisHeight() : getAxisWidth();
        double stepSize = (double) xTxt / steps;
        float xOff = getContext().getElement().isReversed() ? xTxt : 0.0F;
        int startValue = TypeUtil.toInt(getContext().getStartValue(), 14);
        // nextValue tracks the next label step, so fine ticks that land on it can be skipped.
        int nextValue = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), TypeUtil.toInt(Double.valueOf(getContext().getStartValue()), 14), false);

        while (true)
        {
            int thisValue = startValue;
            startValue = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getPadding(), TypeUtil.toInt(Double.valueOf(getContext().getExtentX()), 14), startValue, false);
            // Minor ticks that coincide with a major tick are skipped.
            byte addTick;
            if (startValue != nextValue)
            {
                addTick = 1;
            }
            else
            {
                addTick = 0;
                nextValue = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), nextValue, false);
            }

            // When a fine tick passes the tracked label step, that step is advanced once so later
            // comparisons stay ahead.
            if (startValue >= nextValue)
            {
                nextValue = AxisLabelLayout.addDateUnits(getContext().getElement().getBaseUnit(), getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(getContext().getExtentY()), 14), nextValue, false);
            }

            // Example with length 300, 6 steps (50 per unit), fine steps of 1 and label steps of
            // 2: ticks at 1, 3 and 5 units give 50, 150 and 250. Those at 2, 4 and 6 are skipped
            // as coinciding.
            float delta = (float) (stepSize * AxisLabelLayout.monthsOrDaysBetween(getContext().getElement().getBaseUnit(), startValue, thisValue, false));
            if (getContext().getElement().isReversed())
            {
                xOff -= delta;
            }
            else
            {
                xOff += delta;
            }

            // Only ticks inside 0 through the axis length are kept.
            if (addTick != 0 && xOff >= 0.0F && xOff <= xTxt)
            {
                positions.addItem(xOff);
            }

            // The walk ends at the first offset outside the axis. It relies on each step moving
            // the offset by a nonzero amount.
            if (xOff < 0.0F || xOff > xTxt)
            {
                return positions;
            }
        }
    }

    /**
     * Stores the current step counts and units on the element, so values chosen during layout
     * remain on the element after this node releases its resources.
     */
    @Override
    protected void releaseResources()
    {
        getContext().getElement().setSavedExtentY(getContext().getExtentY());
        getContext().getElement().setSavedExtentX(getContext().getExtentX());
        getContext().getElement().setSavedSpacing(getContext().getSpacing());
        getContext().getElement().setSavedPadding(getContext().getPadding());
    }

    public final void normalizeExtents()
    {
        // A visible auto-height node is reset to single steps in the base unit with fine unit 1.
        if (getContext().isVisible() && getContext().isAutoHeight())
        {
            getContext().setSpacing(getContext().getElement().getBaseUnit());
            getContext().setPadding(1);
            getContext().setExtentY(1.0D);
            getContext().setExtentX(1.0D);
            getContext().setVisible(true);
            getContext().setAutoHeight(true);
        }

        // A hidden auto-height node keeps its label step and derives the fine step from it.
        if (!getContext().isVisible() && getContext().isAutoHeight())
        {
            // The fine count is half the label count, truncated, with a floor of 1. extentY 7
            // gives 3, and extentY 1 gives 0, which becomes 1.
            getContext().setExtentX(TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14) == 0 ? 1.0D : TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14));
            getContext().setAutoHeight(true);
            getContext().setPadding(getContext().getSpacing());
        }
    }

    protected abstract FloatSize createSlot(FloatSize bounds, int index);

    /**
     * Converts a cell-like value to a double. The result is NaN for null, empty or unparsable
     * strings, and for values whose conversion throws.
     */
    static double parseNumeric(Object value)
    {
        // 0.0 / 0.0 evaluates to NaN, the fallback for every failure path.
        double result = (0.0D / 0.0);
        if (value == null) return result;
        if (TypeUtil.isInstance(value, String.class))
        {
            String s = value.toString();
            if ("".equals(s)) return result;
            double[] numRef = new double[]{0.0D};
            // Strings are parsed with the current culture's number format and style flags 111. The
            // parsed number is returned through the one-element array.
            boolean success = DoubleHelper.tryParseWithStyle(s, 111, CultureInfoHelper.getNumberFormat(), numRef);
            double parsed = numRef[0];
            return success ? parsed : result;
        }

        if (!TypeUtil.isInstance(value, Double.class) && !TypeUtil.isInstance(value, Integer.class) && !TypeUtil.isInstance(value, Boolean.class))
        {
            if (TypeUtil.isInstance(value, DateTimeValue.class))
            {
                // Dates become serial day numbers instead of going through the generic converter.
                return ExcelNumericHelper.dateToSerial(TypeUtil.cast(value, DateTimeValue.class).toDateTime().toDateTime(), false);
            }

            try
            {
                return ObjectConverter.convertToDouble(value);
            }
            catch (RuntimeException e)
            {
                // A failed conversion is reported to ExceptionHandler and then treated as NaN, so
                // callers never see the exception.
                ExceptionHandler.handle(e);
                return result;
            }
        }
        else
        {
            // Doubles, integers and booleans take the direct conversion path.
            return ObjectConverter.objectToDouble(value);
        }
    }

    /**
     * Fills the axis start and end from the chart's label values and, on date axes, may coarsen
     * the base unit. The chart element's label list is edited in place.
     */
    protected final void updateAxisValues(FloatSize bounds)
    {
        int maxValues = SeriesStatistics.getMaxPointCount(seriesList);
        // Axis type 0 reads category labels, and any other type reads value labels.
        ItemList series = getContext().getAxisType() == 0 ? getContext().getChartElement().getCategoryLabels() : getContext().getChartElement().getValueLabels();
        boolean useAutoLabels = series.size() == 0;
        ItemList<Integer> values = new ItemList();

        for (int i = 0; i < series.size(); ++i)
        {
            LabelEntry node = (LabelEntry) series.get_Item(i);
            // "#N/A" entries are removed from the shared list, and i is stepped back so the entry
            // that shifts into this slot is not skipped.
            if (node.getValue() != null && StringUtil.equals(node.getValue().toString(), "#N/A"))
            {
                series.removeAt(i);
                --i;
                continue;
            }

            // A negative parse result on a visible entry is skipped without being added to values.
            int val = AxisTicks.parseLabelValue(node.getValue(), false);
            if (val >= 0)
            {
                values.addItem(val);
            }
            else if (!node.isVisible())
            {
                // One hidden entry that fails to parse discards every collected value and label,
                // and switches to generated labels.
                useAutoLabels = true;
                values.clear();
                series.clear();
                break;
            }
        }

        if (useAutoLabels)
        {
            // Generated labels are 1 through the largest point count across series. They replace
            // the list with one entry per point.
            for (int i = 1; i <= maxValues; ++i)
            {
                series.addItem(new LabelEntry(null, Integer.valueOf(i)));
                values.addItem(i);
            }
        }

        // A sorted copy supplies the minimum and maximum without reordering values.
        ItemList<Integer> allValues = new ItemList(values);
        allValues.sort();
        if (getContext().getElement().isAutoEnd())
        {
            getContext().setEndValue(((Integer) allValues.get_Item(allValues.size() - 1)).intValue());
        }

        if (getContext().getElement().isAutoStart())
        {
            getContext().setStartValue(((Integer) allValues.get_Item(0)).intValue());
        }

        if (getContext().getElement().isDateAxis())
        {
            ChartSeries s = seriesList.get_Item(0);
            DateTimeValue startDate = AxisLabelLayout.serialToDate(getContext().getStartValue(), false).toDateTime();
            DateTimeValue endDate = AxisLabelLayout.serialToDate(getContext().getEndValue(), false).toDateTime();
            // This gives the average number of days between consecutive points of the first
            // series. For example, 5 points spanning 1460 days average 365.
            double average = (float) DateTimeValue.subtract(endDate, startDate).getTotalDays() / (s.getPoints().size() - 1);

            // An average of 365 days or more selects base unit 3, and 30 or more selects 2.
            // Smaller averages keep the current unit.
            if (average >= 365.0D)
            {
                getContext().getElement().setBaseUnit(3);
            }
            else if (average >= 30.0D)
            {
                getContext().getElement().setBaseUnit(2);
            }
        }
    }

    /**
     * Picks label and fine step settings from a total span, then marks the node visible and
     * auto-height.
     */
    protected final void applyDayRange(int totalDays)
    {
        if (getContext().getElement().getBaseUnit() == 1)
        {
            // On base unit 1, spans of up to 2 use the span itself as the label count. Spans of 3
            // to 7 step by 7, and 8 to 14 step by 14 with fine steps of 7. Spans of 15 to 30
            // switch both units to 2.
            if (totalDays <= 2)
            {
                getContext().setExtentY(totalDays);
                getContext().setExtentX(1.0D);
                getContext().setSpacing(getContext().getElement().getBaseUnit());
                getContext().setPadding(getContext().getElement().getBaseUnit());
            }
            else if (totalDays > 2 && totalDays <= 7)
            {
                getContext().setExtentY(7.0D);
                getContext().setExtentX(1.0D);
                getContext().setSpacing(getContext().getElement().getBaseUnit());
                getContext().setPadding(getContext().getElement().getBaseUnit());
            }
            else if (totalDays > 7 && totalDays <= 14)
            {
                getContext().setExtentY(14.0D);
                getContext().setExtentX(7.0D);
                getContext().setSpacing(getContext().getElement().getBaseUnit());
                getContext().setPadding(getContext().getElement().getBaseUnit());
            }
            else if (totalDays > 14 && totalDays <= 30)
            {
                getContext().setExtentY(1.0D);
                getContext().setExtentX(1.0D);
                getContext().setSpacing(2);
                getContext().setPadding(2);
            }
            else if (totalDays > 30 && totalDays <= 360)
            {
                // The span is divided by 30 and rounded half-even. 45 gives 1.5, which becomes 2,
                // and 100 gives 3. The fine count is half of that, truncated, with a floor of 1.
                getContext().setExtentY(MathUtils.roundHalfEven(totalDays / 30.0F));
                getContext().setExtentX(TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14) == 0 ? 1.0D : TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14));
                getContext().setSpacing(2);
                getContext().setPadding(2);
            }
            else
            {
                // This is the span divided by 360, rounded up. 725 gives 3 and 720 gives 2.
                getContext().setExtentY(totalDays % 360 == 0 ? (double) (totalDays / 360) : totalDays / 360 + 1);
                getContext().setExtentX(TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14) == 0 ? 1.0D : TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14));
                getContext().setSpacing(3);
                getContext().setPadding(3);
            }
        }
        else if (getContext().getElement().getBaseUnit() == 2)
        {
            // For other base units the span is used directly as the label count. Only the unit
            // differs: 2 here, 3 below.
            getContext().setExtentY(totalDays);
            getContext().setExtentX(TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14) == 0 ? 1.0D : TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14));
            getContext().setSpacing(2);
            getContext().setPadding(2);
        }
        else
        {
            getContext().setExtentY(totalDays);
            getContext().setExtentX(TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14) == 0 ? 1.0D : TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0D), 14));
            getContext().setSpacing(3);
            getContext().setPadding(3);
        }

        getContext().setVisible(true);
        getContext().setAutoHeight(true);
    }

    /**
     * Like applyDayRange, but keeps the current fine unit and fine count where possible. Only the
     * visible flag is set.
     */
    protected final void applySpacingRange(int totalDays)
    {
        if (getContext().getElement().getBaseUnit() == 1)
        {
            if (totalDays <= 2)
            {
                // A fine unit coarser than the base unit takes over as the label unit, with
                // matching counts.
                if (getContext().getPadding() > getContext().getElement().getBaseUnit())
                {
                    getContext().setSpacing(getContext().getPadding());
                    getContext().setExtentY(getContext().getExtentX());
                }
                else
                {
                    getContext().setSpacing(getContext().getElement().getBaseUnit());
                    getContext().setExtentY(totalDays);
                    if (getContext().getExtentY() < getContext().getExtentX())
                    {
                        getContext().setExtentY(getContext().getExtentX());
                    }
                }
            }
            else if (totalDays > 2 && totalDays <= 7)
            {
                if (getContext().getPadding() > getContext().getElement().getBaseUnit())
                {
                    getContext().setSpacing(getContext().getPadding());
                    getContext().setExtentY(getContext().getExtentX());
                }
                else
                {
                    getContext().setSpacing(getContext().getElement().getBaseUnit());
                    getContext().setExtentY(7.0D);
                    if (getContext().getExtentY() < getContext().getExtentX())
                    {
                        getContext().setExtentY(getContext().getExtentX());
                    }
                }
            }
            else if (totalDays > 7 && totalDays <= 30)
            {
                // A fine unit of 3 wins. Otherwise labels step by single units of 2, raised to the
                // fine count when the fine unit is also 2.
                if (getContext().getPadding() == 3)
                {
                    getContext().setSpacing(getContext().getPadding());
                    getContext().setExtentY(getContext().getExtentX());
                }
                else
                {
                    getContext().setSpacing(2);
                    getContext().setExtentY(1.0D);
                    if (getContext().getExtentY() < getContext().getExtentX() && getContext().getPadding() == 2)
                    {
                        getContext().setExtentY(getContext().getExtentX());
                    }
                }
            }
            else if (totalDays > 30 && totalDays <= 360)
            {
                if (getContext().getPadding() == 3)
                {
                    getContext().setSpacing(getContext().getPadding());
                    getContext().setExtentY(getContext().getExtentX());
                }
                else
                {
                    getContext().setSpacing(2);
                    // The span divided by 30, rounded up: 45 gives 2 and 75 gives 3.
                    getContext().setExtentY(totalDays % 30 == 0 ? (double) (totalDays / 30) : (double) (totalDays / 30 + 1));
                    // More than 2 of these steps switches to unit 3 with a count of 1. So 75 days
                    // ends with spacing 3 and extentY 1.
                    if (getContext().getExtentY() > 2.0D)
                    {
                        getContext().setSpacing(3);
                        getContext().setExtentY(1.0D);
                    }

                    if (getContext().getExtentY() < getContext().getExtentX() && getContext().getPadding() == 2)
                    {
                        getContext().setExtentY(getContext().getExtentX());
                    }
                }
            }
            else
            {
                getContext().setExtentY(totalDays % 360 == 0 ? (double) (totalDays / 360) : (double) (totalDays / 360 + 1));
                getContext().setSpacing(3);
                if (getContext().getExtentY() < getContext().getExtentX() && getContext().getPadding() == 3)
                {
                    getContext().setExtentY(getContext().getExtentX());
                }
            }
        }
        else if (getContext().getElement().getBaseUnit() == 2)
        {
            // Values under 12 are used directly as the count. At 12 or more, the value is divided
            // by 12 and rounded up (30 gives 3), and the unit becomes 3.
            if (totalDays < 12)
            {
                if (getContext().getPadding() == 2)
                {
                    if (getContext().getExtentX() <= totalDays)
                    {
                        getContext().setExtentY(totalDays);
                        getContext().setSpacing(2);
                    }
                    else
                    {
                        getContext().setExtentY(getContext().getExtentX());
                        getContext().setSpacing(2);
                    }
                }
                else
                {
                    getContext().setExtentY(getContext().getExtentX());
                    getContext().setSpacing(3);
                }
            }
            else
            {
                int extentMonths = totalDays % 12 == 0 ? totalDays / 12 : totalDays / 12 + 1;
                if (getContext().getPadding() == 2)
                {
                    getContext().setExtentY(extentMonths);
                    getContext().setSpacing(3);
                }
                else if (getContext().getExtentX() <= extentMonths)
                {
                    getContext().setExtentY(extentMonths);
                    getContext().setSpacing(3);
                }
                else
                {
                    getContext().setExtentY(getContext().getExtentX());
                    getContext().setSpacing(3);
                }
            }
        }
        else
        {
            // On other base units the count is the span or the fine count, whichever is larger.
            if (getContext().getExtentX() <= totalDays)
            {
                getContext().setExtentY(totalDays);
            }
            else
            {
                getContext().setExtentY(getContext().getExtentX());
            }

            getContext().setSpacing(3);
        }

        getContext().setVisible(true);
    }

    /**
     * Moves to the next coarser step. units[0] holds the current unit and is updated in place so
     * the caller sees any unit change.
     */
    protected final void advanceStep(int[] units)
    {
        switch (units[0])
        {
            // Unit 1 counts step 1, 2, 7. Any other count, including 7 or 14, moves to unit 2 with
            // a count of 1.
            case 1:
                if (getContext().getExtentY() == 1.0D)
                {
                    getContext().setExtentY(2.0D);
                }
                else if (getContext().getExtentY() == 2.0D)
                {
                    getContext().setExtentY(7.0D);
                }
                else
                {
                    getContext().setExtentY(1.0D);
                    units[0] = 2;
                    getContext().setSpacing(2);
                    getContext().setPadding(2);
                }
                break;
            // Unit 2 counts step 1, 2, 3, then move to unit 3 with a count of 1.
            case 2:
                if (getContext().getExtentY() == 1.0D)
                {
                    getContext().setExtentY(2.0D);
                }
                else if (getContext().getExtentY() == 2.0D)
                {
                    getContext().setExtentY(3.0D);
                }
                else
                {
                    getContext().setExtentY(1.0D);
                    units[0] = 3;
                    getContext().setSpacing(3);
                    getContext().setPadding(3);
                }
                break;
            case 3:
                // Unit 3 grows its count by one each call. Any other unit leaves the counts as
                // they are.
                getContext().setExtentY(getContext().getExtentY() + 1.0D);
        }

        getContext().setVisible(true);
    }
}
