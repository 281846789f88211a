/*
 * Lays out a vertical strip of axis tick labels and, beside it, columns of grouped category
 * labels. beforeUpdate drives the sequence: it resets the step count, builds children, and
 * measures them through measureContent, which trims text or raises the step count until labels
 * fit. It then sizes the strip and, for data that is not a trailing type, calls layoutGroups to
 * build one label column per series-item entry. onUpdate positions every count-th label measured
 * from the strip bottom, then arrangeGroups places category labels proportionally, and
 * prepareRender draws the axis and separator lines. getState() == 1 lays columns out left to right
 * from x 0; any other state lays them out right to left from the strip width.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class DenseAxisTickLayout extends AxisTickLayout
{
    DenseAxisTickLayout(ShapeLayout4 axisLabelLayout)
    {
        super(axisLabelLayout);
    }

    @Override
    protected void beforeUpdate(FloatSize size)
    {
        // When enabled, the step count restarts at 1 on every update, because measureContent only
        // ever increments it. onUpdate then uses it as the stride between positioned labels.
        if (getContext().isEnabled())
        {
            getContext().setCount(1);
        }

        // Clear existing children before measuring.
        removeAllChildren();

        // A strip 1 unit tall or shorter keeps no children and returns before its height, width or
        // groups are touched.
        if (size.getHeight() <= 1)
        {
            return;
        }

        setHeight(size.getHeight());

        populateItems(size);
        updateState();

        SizeF2 labelSize = measureContent(size).duplicate();

        // The strip width is set from the measured label width before layoutGroups runs, because
        // layoutGroups widens it by adding to getWidth52().
        clearGroupFlags();

        // Strip width is the label size plus the cell padding.
        setWidth(labelSize.getWidth() + getCellPadding());

        arrangeChildren(labelSize.duplicate());

        // The override below only zeroes offsetX3 and offsetY3; it does not lay out anything.
        runUpdate(size);

        // Categories are not built for trailing values.
        if (!ElementTypeUtils.isTrailingType(sections.get_Item(0).getDataItem().getType()))
        {
            layoutGroups(size);
        }
    }

    /**
     * Builds one list of label renderers, rotated to 90 degrees, per series-item entry, and adds
     * each label as a child. Each label is measured in the full width and a height share of
     * size.getHeight() / itemCount. For example, height 300 with 3 items gives a 100-unit box. The
     * strip then grows by the widest label in the level plus the cell padding.
     */
    private void layoutGroups(FloatSize size)
    {

        getGroupedItems().clear();
        // With no series items, the grouped list stays empty, so arrangeGroups and prepareRender
        // return without placing or drawing anything for groups.
        if (getContext().getLayoutContext().getSeriesItems() == null)
        {
            return;
        }

        for (int index = 0; index < getContext().getLayoutContext().getSeriesItems().length; index++)
        {
            ItemList<CellValueRenderer> categoryItems = new ItemList<>();
            getGroupedItems().addItem(categoryItems);
            float categoryWidth = 0;

            FloatSize findSize = new FloatSize(size.getWidth(), size.getHeight() / getContext().getLayoutContext().getSeriesItems()[index].size());
            for (int i = 0; i < getContext().getLayoutContext().getSeriesItems()[index].size(); i++)
            {
                CellValueRenderer label = new CellValueRenderer(((CategoryNode) getContext().getLayoutContext().getSeriesItems()[index].get_Item(i)).getValue(), this);
                label.setAngle(90);
                label.setLevel(AxisLabelLayout.countLeafItems((CategoryNode) getContext().getLayoutContext().getSeriesItems()[index].get_Item(i)));
                addChild(label);
                categoryItems.addItem(label);
                PointF2 labelSize = label.measure(findSize).copy();

                // categoryWidth keeps the widest label of this level only; it restarts at 0 for
                // every series-item entry.
                if (label.measure(findSize).X > categoryWidth)
                {
                    categoryWidth = labelSize.X;
                }

                label.update(new FloatSize(labelSize.X, labelSize.Y));
            }

            // Unless the axis is reversed, the list order is flipped, because arrangeGroups
            // assigns offsets from 0 upward in list order.
            if (!getContext().getElement().isReversed())
            {
                categoryItems.reverse();
            }

            // Widths accumulate across levels. For example, a 40-wide strip with padding 5 and a
            // widest label of 30 becomes 75, and the next level adds to 75.
            setWidth(getWidth52() + getCellPadding() + categoryWidth);
        }
    }


    @Override
    protected void onUpdate(FloatSize size)
    {
        // This is half the scaled axis line width. It is used only to nudge labels that sit at
        // oblique rotations.
        float elementsHalfSize = getContext().getScaledStyle().getLineWidth() / 2;

        int startIndex = 0;
        // Reversed axes and data items of type 80 start at the last index of the first stride and
        // reverse children6 in place, so the stride counts from the other end.
        if (getContext().getElement().isReversed()
            || sections.get_Item(0).getDataItem().getType() == 80)
        {
            startIndex = getContext().getCount() - 1;

            children6.reverse();
        }

        // Only every count-th label gets new offsets. For example, with count 3 and start 0,
        // labels 0, 3 and 6 are placed and the rest keep their previous offsets.
        for (int i = startIndex; i < children6.size(); i += getContext().getCount())
        {
            CellValueRenderer label = children6.get_Item(i);

            float positionY;
            // Top-level labels sit in the middle of equal slots: height 200 and 4 labels give
            // spacing 50, so label 1 sits at 75. Otherwise labels sit on the slot boundaries.
            if (getContext().isTopLevel())
            {
                positionY = getItemSpacing() * i + (getItemSpacing() / 2);
            }
            else
            {
                positionY = getItemSpacing() * i;
            }

            // Oblique rotations anchor the label edge against the axis line. Zero and right angles
            // centre the label by adding half its height.
            if (getContext().getRotation() != 0 && getContext().getRotation() % 90 != 0)
            {
                if (getContext().getRotation() > 0)
                {
                    positionY += elementsHalfSize;
                }
                else
                {
                    positionY = positionY - elementsHalfSize + label.getHeight46();
                }
            }
            else
            {
                positionY += label.getHeight46() / 2f;
            }

            // Offsets are measured from the bottom of the strip.
            positionY = getHeight46() - positionY;

            // Because the offset is taken from the bottom, height 200 and positionY 75 give offset
            // 125.
            label.setOffsetY(positionY);
            // In state 1 the label is right-aligned against the strip width minus the padding;
            // otherwise it starts at the padding.
            label.setOffsetX(getState() == 1 ? getWidth52() - getCellPadding() - label.getWidth52() : getCellPadding());

        }

        arrangeGroups();

        // Every child is flagged pending after positioning, including the grouped category labels.
        for (LayoutNode2 child : getChildren())
        {
            child.markPending();
        }
    }

    /**
     * Each group becomes one column. Its width is the widest label in the group, and each label
     * gets a vertical slot of itemHeight × proportion, centred within it. For example, height 300
     * with 6 children gives itemHeight 50; proportions 2 and 4 give slots of 100 and 200 with
     * centres at 50 and 200.
     */
    private void arrangeGroups()
    {
        if (getGroupedItems().size() == 0)
        {
            return;

        }

        float itemHeigth = getHeight46() / children6.size();

        // Columns start at x 0 and move right in state 1; otherwise they start at the strip width
        // and move left.
        float actualPosition = getState() == 1 ? 0 : getWidth52();

        Iterator iterator = getGroupedItems().createIterator();
        try
        {
            while (iterator.hasNext())
            {
                ItemList<CellValueRenderer> group = (ItemList<CellValueRenderer>) iterator.next();
                float actualGroupPosition = 0;
                float categoryWidth = 0;
                for (int i = 0; i < group.size(); i++)
                {
                    categoryWidth = MathUtils.maxFloat(group.get_Item(i).getWidth52(), categoryWidth);
                }

                for (int i = 0; i < group.size(); i++)
                {
                    CellValueRenderer label = group.get_Item(i);
                    float heigth = itemHeigth * label.getProportion();

                    // Proportional offset
                    float positionY = actualGroupPosition + (heigth / 2);
                    actualGroupPosition += heigth;

                    label.setOffsetY(positionY - label.getHeight46() / 2);
                    label.setOffsetX(getState() == 1 ? actualPosition + categoryWidth - label.getWidth52() : actualPosition - label.getWidth52());
                }

                // The next column begins past this column's widest label plus the padding, in the
                // direction set by the state.
                actualPosition = getState() == 1 ? actualPosition + categoryWidth + getCellPadding() : actualPosition - categoryWidth - getCellPadding();
            }
        }
        finally
        {
            // The iterator is disposed in the finally block, even when positioning throws.
            if (TypeUtil.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Invisible elements and label position 3 measure as zero. Otherwise labels are measured
     * against the reduced box from adjustSize. If the measured height exceeds that box by more
     * than 2, labels are trimmed and measured again; if none changed and rowCount() > 1, the step
     * count is incremented and measurement repeats.
     */
    protected final SizeF2 measureContent(FloatSize size)
    {
        if (!getContext().getElement().isVisible() || getContext().getElement().getLabelPosition() == 3)
        {
            return new SizeF2(0, 0);
        }

        FloatSize fixedSize = adjustSize(size);

        SizeF2 labelSize = measure(fixedSize).duplicate();
        // When the context is disabled or labels are rotated, the result is the measure against
        // the full, unreduced size, with no trimming and no change to the step count.
        if (!getContext().isEnabled())
        {
            return measure(size);
        }

        if (getContext().getRotation() != 0)
        {
            return measure(size);
        }

        if (labelSize.getHeight() - 2 > fixedSize.getHeight())
        {
            if (trimLabels(fixedSize))
            {
                return measureContent(size);
            }
            else if (rowCount() > 1)
            {
                // Add multiple lines
                getContext().setCount(getContext().getCount() + 1);

                return measureContent(size);
            }

            return labelSize;
        }

        return labelSize;
    }

    /**
     * Lays out each label's text into the given box. If the laid-out text no longer contains the
     * label's original text, the label takes the shorter text and is marked adjusted. Returns true
     * if at least one label changed.
     */
    private boolean trimLabels(FloatSize size)
    {
        boolean trimmed = false;
        Iterator iterator = children6.createIterator();
        try
        {
            while (iterator.hasNext())
            {
                CellValueRenderer label = (CellValueRenderer) iterator.next();
                String labelText = label.getTextBox().getTextRenderer().layouter.layoutText(size.getWidth(), size.getHeight(), true);
                if (StringUtil.indexOfString(labelText, label.getLabelText()) == -1)
                {
                    label.setText(labelText);
                    trimmed = true;
                    label.setAdjusted(true);
                }
            }
        }
        finally
        {
            if (TypeUtil.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return trimmed;
    }

    /**
     * With auto layout, labels get 51% of the width minus the padding; without it, the full width
     * minus the padding. The height is split evenly among visible labels. For example, 200 × 300
     * with padding 4 and 6 labels gives 98 × 50.
     */
    @Override
    protected FloatSize adjustSize(FloatSize size)
    {
        int lCount = countVisibleLabels();

        float fixedWidth = size.getWidth() * 0.51F - getCellPadding();
        float fixedHeigth = size.getHeight();

        ChartElementLayout elementLayout = TypeUtil.cast(getContext().getLayoutContext().getOwner().getElementLayout(), ChartElementLayout.class);

        // Without auto layout the whole width is available for the labels.
        if (!elementLayout.isAutoLayout())
        {
            fixedWidth = size.getWidth() - getCellPadding();
        }

        // With zero visible labels, the full height is kept rather than divided.
        if (lCount > 0)
        {
            fixedHeigth = size.getHeight() / lCount;
        }

        return new FloatSize(fixedWidth, fixedHeigth);
    }

    @Override
    protected void layoutChildren()
    {
        updateLevelUp();
    }

    @Override
    protected void runUpdate(FloatSize size)
    {
        // Settle labels back to origin.
        offsetY3 = 0;
        offsetX3 = 0;
    }

    final float getItemSpacing()
    {
        // Math.max keeps a single non-top-level label from dividing by zero; it then gets the
        // whole height as its spacing.
        return getContext().isTopLevel() ? getHeight46() / children6.size() : getHeight46() / Math.max(1, children6.size() - 1);
    }

    /**
     * Maps step values 1 to maxStepCount onto the strip height. Unreversed, with max 5 and height
     * 200, value 2 gives (3/4) × 200 = 150 and value 5 gives 0. Reversed, value 2 gives (1/4) ×
     * 200 = 50.
     */
    @Override
    float valueToOffset(double value)
    {
        float totalHeight;
        if (!getContext().getElement().isReversed())
        {
            totalHeight = (float) ((maxStepCount() - value) / (maxStepCount() - 1) * getHeight46());
        }
        else
        {
            totalHeight = (float) ((value - 1) / (maxStepCount() - 1) * getHeight46());
        }

        return totalHeight;
    }

    @Override
    public SizeF2 getBounds38()
    {
        return getEndOffset();
    }

    @Override
    protected void prepareRender()
    {
        super.prepareRender();
        // Drawing is clipped to the group ancestor's bounds. The finally block restores the binder
        // even on the early return for empty groups.
        RectangleF2 clip = new RectangleF2(getGroupAncestor().getAbsoluteX(), getGroupAncestor().getAbsoluteY(), getGroupAncestor().getWidth52(),
            getGroupAncestor().getHeight46());
        ShapeGroupBinder binder = new ShapeGroupBinder(getContext().getLayoutContext());
        binder.reattach(clip.copy());
        try
        {
            if (getGroupedItems().size() == 0)
            {
                return;
            }

            float itemHeigth = getHeight46() / children6.size();

            float actualPosition = getState() == 1 ? 0 : getWidth52();

            // Line Axis
            getContext().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX() + getWidth52(), getAbsoluteY());

            Iterator iterator = getGroupedItems().createIterator();
            try
            {
                while (iterator.hasNext())
                {
                    ItemList<CellValueRenderer> group = (ItemList<CellValueRenderer>) iterator.next();
                    float actualGroupPosition = getAbsoluteY();
                    float categoryWidth = 0;
                    for (int i = 0; i < group.size(); i++)
                    {
                        categoryWidth = MathUtils.maxFloat(group.get_Item(i).getWidth52(), categoryWidth);
                    }

                    for (int i = 0; i < group.size(); i++)
                    {
                        // Separator lines fall at the cumulative slot boundaries. For example,
                        // slots of 100 and 200 starting at absolute y 10 draw lines at 110 and
                        // 310.
                        actualGroupPosition += itemHeigth * group.get_Item(i).getProportion();

                        // In state 1 a separator spans from the column start to the strip's right
                        // edge; otherwise it spans from the strip's left edge to the column
                        // position.
                        getContext().drawLine(getState() == 1 ? getAbsoluteX() + actualPosition : getAbsoluteX(), actualGroupPosition, getState() == 1 ? getAbsoluteX() + getWidth52() : getAbsoluteX() + actualPosition, actualGroupPosition);
                    }

                    actualPosition = getState() == 1 ? actualPosition + categoryWidth + getCellPadding() : actualPosition - categoryWidth - getCellPadding();
                }
            }
            finally
            {
                if (TypeUtil.isInstance(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

        }
        finally
        {
            binder.restore();
        }
    }
}
