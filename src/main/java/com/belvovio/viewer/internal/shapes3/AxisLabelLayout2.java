/*
 * Lays out an axis's category labels in a horizontal band and draws divider lines for grouped
 * label rows. beforeUpdate rebuilds the children, builds stacked group rows through wrapLabels,
 * and measures the label extent through computeExtent, which may change the context's step count
 * and rotation or shorten the labels. It then sets the band height, calls arrangeChildren and
 * runUpdate. onUpdate places every count-th label within its slot and lets alignGroups stack the
 * group rows, while runUpdate records how far the first and last labels spill past the edges.
 * getSlotWidth divides the current width by the child count, so width and children must be settled
 * before positions are computed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

/**
 * Every fitting method below works through the context axis, changing its step count (getCount)
 * and rotation, which onUpdate and runUpdate later read.
 */
class AxisLabelLayout2 extends AxisTickLayout {

    /**
     * Set when fitLabels or truncateIfOverflow shortens labels and cleared at the start of each
     * beforeUpdate; while it is set, beforeUpdate takes one "..." text height off the band it
     * adds.
     */
    private boolean labelsTruncated;
    /**
     * When true, onUpdate moves even-indexed labels down by their own height and leaves
     * odd-indexed ones in place, splitting the labels into two alternating rows.
     */
    protected boolean staggered;
    /**
     * Holds the height built up by wrapLabels's group rows, captured in beforeUpdate before the
     * label extent is added.
     */
    float labelBand;

    AxisLabelLayout2(ChartAxis2 context) {
        super(context);
        staggered = false;
        labelBand = 0;
    }

    @Override
    protected void beforeUpdate(FloatSize proposedSize) {
        // Children and the truncation flag are reset before the size check, so a proposed size
        // that does not fit leaves the layout with no labels.
        removeAllChildren();
        labelsTruncated = false;

        if (!fitsWithin(proposedSize))
            return;

        // Height starts at zero because wrapLabels adds each group row's height to it.
        setHeight(0);
        setWidth(0);
        populateItems(proposedSize);
        updateState();

        // Only a type-0 context with a hidden axis is made invisible, and layout continues anyway,
        // so its size is still computed.
        if (isAxisHidden() && getContext().getType() == 0)
            setVisible(false);

        // Width must be set before wrapLabels and computeExtent because getSlotWidth and the
        // spacing checks divide getWidth.
        setWidth(proposedSize.getWidth());
        if (!ElementTypeUtils.isTrailingType(sections.get_Item(0).getDataElement().getType()))
            wrapLabels(proposedSize);

        final SizeF2 extent = computeExtent(proposedSize).duplicate();

        clearGroupFlags();
        // Final height is the group rows plus extent plus padding, minus one ellipsis height when
        // truncated; e.g. rows 30, extent 20, padding 4 and ellipsis 12 give 42 if truncated,
        // otherwise 54.
        labelBand = getHeight();
        setHeight(getHeight() + (labelsTruncated
                ? (extent.getHeight() + getCellPadding() - measureText("...").getHeight())
                : extent.getHeight() + getCellPadding()));
        arrangeChildren(extent.duplicate());
        runUpdate(proposedSize);
    }

    /**
     * Each entry of the series data becomes one group row of new labels, which are added both as
     * children and to the row; the row's tallest measured label plus padding is added to the
     * height. Both early returns leave the grouped items untouched.
     */
    private void wrapLabels(FloatSize proposedSize) {
        if (getContext().getLayoutInfo().getSeriesData() == null)
            return;

        if (getContext().getElement().getLayoutOptions().isSuppressed())
            return;
        getGroupedItems().clear();
        for (int i = 0; i < getContext().getLayoutInfo().getSeriesData().length; i++) {
            final ItemList<CellValueRenderer> group = new ItemList<>();
            getGroupedItems().addItem(group);
            float availableHeight = 0;
            for (int j = 0; j < getContext().getLayoutInfo().getSeriesData()[i].size(); j++) {
                final CellValueRenderer label =
                        new CellValueRenderer(((Cell3)getContext().getLayoutInfo().getSeriesData()[i].get_Item(j)).getValue(), this);

                label.setLeadPadding(0);
                label.setLevel(AxisLabelLayout.countLeafItems(((Cell3)getContext().getLayoutInfo().getSeriesData()[i].get_Item(j))));
                addChild(label);
                group.addItem(label);
                // Measuring width is at least the label's share of slots; e.g. slot width 50 and
                // slot factor 3 allow 150. getSlotWidth reads children.size(), which counts labels
                // added earlier in this loop.
                final PointF2 measuredLabel = label.measureSize(new FloatSize(
                        MathUtils.maxFloat(label.getPreferredSize(proposedSize).getWidth(), getSlotWidth() * label.getSlotFactor()),
                        proposedSize.getHeight())).copy();
                if (measuredLabel.Y > availableHeight)
                    availableHeight = measuredLabel.Y;

                label.update(new FloatSize(measuredLabel.X, measuredLabel.Y));
            }
            // Group order is flipped for a reversed axis; alignGroups and prepareRender walk each
            // row left to right in this order.
            if (getContext().getElement().isReversed())
                group.reverse();
            setHeight(getHeight() + availableHeight + getCellPadding());
        }
    }

    /**
     * Top-level axes center labels in children.size() equal slots, while others place labels on
     * the children.size()-1 gaps between boundaries; e.g. width 400 with 5 children gives 80 or
     * 100. A zero divisor here yields float infinity or NaN rather than an exception.
     */
    final float getSlotWidth() {
        return getContext().isTopLevel()
                ? getWidth() / children.size()
                : getWidth() / (children.size() - 1);
    }

    @Override
    protected void onUpdate(FloatSize bounds) {
        // Only indices reached by stepping count are positioned: with count 3 and 10 children that
        // is 0,3,6,9, or after reversal 2,5,8.
        int i = 0;

        if (getContext().getElement().isReversed()
                || sections.get_Item(0).getDataElement().getType() == 80) {
            i = getContext().getCount() - 1;
            children.reverse();
        }

        for (; i < children.size(); i += getContext().getCount()) {
            final CellValueRenderer element = children.get_Item(i);
            // base is the slot center on top-level axes and the slot boundary otherwise; e.g. slot
            // width 80 and i=2 give 200 or 160.
            final float base = (getContext().isTopLevel()
                    ? (getSlotWidth() * i) + (getSlotWidth() / 2)
                    : (getSlotWidth() * i));
            // For oblique angles one end of the rotated label is anchored near base, shifted by
            // the rotation offset; the sign of the rotation and whether the parent axis is
            // reversed decide which end, and alignment 1 or 2 then slides it by half the slot
            // minus half the label.
            if (getContext().getRotation() != 0 && getContext().getRotation() % 90 != 0) {
                if (getContext().getRotation() < 0) {
                    if (getParentLayout().getContext().getElement().isReversed())
                        element.setOffsetX(
                                base - element.getWidth() + getRotationOffset());
                    else
                        element.setOffsetX(base - getRotationOffset());
                } else { // positive
                    if (getParentLayout().getContext().getElement().isReversed())
                        element.setOffsetX(base - getRotationOffset());
                    else
                        element.setOffsetX(base - element.getWidth() + getRotationOffset());
                }
                switch (getContext().getElement().getLayoutOptions().getAlignment()) {
                    case 1:
                        element.setOffsetX(element.getOffsetX() - getSlotWidth() / 2 + element.getWidth() / 2);

                        break;
                    case 2:
                        element.setOffsetX(element.getOffsetX() + getSlotWidth() / 2 - element.getWidth() / 2);
                }
            } else {
                // For 0 and right angles, alignment 1 puts the left edge half a slot before base,
                // 2 right-aligns it and default centers it; e.g. base 200, slot 80 and width 30
                // give 160, 225 or 185.
                switch (getContext().getElement().getLayoutOptions().getAlignment()) {
                    case 1:
                        element.setOffsetX(base - getSlotWidth() / 2);
                        break;
                    case 2:
                        element.setOffsetX(
                                base + getSlotWidth() / 2 - element.getWidth() / 2);
                        break;
                    default:
                        element.setOffsetX(base - element.getWidth() / 2);
                }
            }

            float offsetY;
            // At right-angle rotations a label that needs offset moves up by one "..." height, the
            // same amount beforeUpdate takes off the band when labels are truncated.
            final float ellipsisHeight = measureText("...").getHeight();
            if (element.needsOffset() && getContext().getRotation() % 90 == 0) {
                offsetY = getCellPadding() - ellipsisHeight;
            } else {
                offsetY = getCellPadding();
            }

            if (staggered) {
                if (i % 2 == 0)
                    element.setOffsetY(offsetY + element.getHeight());
                else
                    element.setOffsetY(offsetY);
            } else {
                // State 3 puts labels against the bottom edge of the band; any other state keeps
                // them at the top padding.
                element.setOffsetY(getState() == 3
                        ? getHeight() - offsetY - element.getHeight()
                        : offsetY);
            }
        }

        // Grouped labels are also children, so alignGroups runs last and its offsets replace any
        // set in the loop above.
        alignGroups();
        for (final LayoutNode2 child : getChildren())
            child.markPending();
    }

    /**
     * Each group is one row; labels run left to right, each taking slotWidth times its slot factor
     * and centered in that space. Rows stack downward from 0 in state 3, otherwise upward from the
     * full height, and each row advances by its tallest label plus padding; e.g. slot 50 with
     * factors 2 and 1 gives centers 50 and 125.
     */
    private void alignGroups() {
        if (
                getGroupedItems().size() == 0)
            return;

        final float slotWidth = getSlotWidth();
        float base = (getState() == 3 ? 0 : getHeight());
        Iterator iterator = getGroupedItems().iterator();
        try {
            while (iterator.hasNext()) {
                final ItemList<CellValueRenderer> group = (ItemList<CellValueRenderer>) iterator.next();
                float offset = 0;
                float height = 0;

                for (int i = 0; i < group.size(); i++)
                    height = MathUtils.maxFloat(group.get_Item(i).getHeight(), height);

                for (int i = 0; i < group.size(); i++) {
                    final CellValueRenderer element = group.get_Item(i);
                    final float slotWidthFactor = slotWidth * element.getSlotFactor();
                    final float centerX = offset + slotWidthFactor / 2;
                    offset += slotWidthFactor;
                    element.setOffsetX(centerX - element.getWidth() / 2);
                    element.setOffsetY(getState() == 3
                            ? base
                            : base - height);
                }
                if (getState() == 3)
                    base = base + height + getCellPadding();
                else // near
                    base = base - height - getCellPadding();
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the same pattern closes
            // every loop of this kind in this class.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Gets the size of the labels with the supplied size constraint.
     *
     * @param proposedSize
     *            The size constraint.
     * @return The size of the labels.
     */
    protected SizeF2 computeExtent(FloatSize proposedSize) {
        // A hidden element or orientation 3 gives a zero extent, so beforeUpdate adds only
        // padding. Auto size picks a rotation and then measures, while otherwise the current
        // rotation is kept and fitLabels adjusts only the step count.
        if (!getContext().getElement().isVisible() || getContext().getElement().getOrientation() == 3)
            return new SizeF2(0, 0);
        if (getContext().isAutoSize()) {
            ensureSpacing(proposedSize);
            chooseRotation(proposedSize);
            return layoutRotated(proposedSize);
        }
        ensureSpacing(proposedSize);
        return fitLabels(proposedSize);
    }

    /**
     * Applies only when enabled and each visible label gets under one unit of width, raising the
     * step by 10 until width/(labels/step) reaches the width of a sample "x"; e.g. width 50, 200
     * labels and an "x" 5 wide step 1, 11, 21 and stop at 5.25. With no visible labels the
     * division is infinite or NaN and the block is skipped.
     */
    private void ensureSpacing(FloatSize proposedSize) {
        final int count = countVisibleLabels();
        if (getContext().isEnabled() && getWidth() / count < 1) {
            final CellValueRenderer generator = addChild("x");
            final float size = generator.measureSize(proposedSize).X;
            while (getWidth() / ((double)count / getContext().getCount()) < size) {
                getContext().setCount(getContext().getCount() + 10);
            }

            removeLabel(generator);
        }
    }

    private boolean isAxisHidden() {
        return getContext().getLayoutInfo().getLayoutElement().isAxisHidden();
    }

    @Override
    protected void layoutChildren() {
        updateLevelDown();
    }

    @Override
    protected FloatSize convertPoint(FloatSize point) {
        // Returns one label's cell: width split among visible labels, or the whole width when
        // there are none, and height less padding; e.g. 400x60, 8 labels and padding 4 give 50x56.
        final int count = countVisibleLabels();
        final float width = count == 0 ? point.getWidth() : point.getWidth() / count;
        final float height = point.getHeight() - getCellPadding();
        final FloatSize correctedPoint = new FloatSize(width, height);
        return correctedPoint;
    }

    /**
     * Every recursive call comes after the step count is raised, so each retry measures fewer
     * labels. When flagged and both dimensions overflow, count becomes ceil(children / (width /
     * cellWidth)); e.g. width 400, cell 50 and 20 children give 3.
     */
    protected final SizeF2 fitLabels(FloatSize proposedSize) {
        final FloatSize correctedPoint = convertPoint(proposedSize);
        final FloatSize testSize = new FloatSize(getContext().getLayoutInfo().getMaxWidth(), getContext().getLayoutInfo().getMaxHeight());
        if (getContext().isFlagged()) {
            final SizeF2 extent = measureArea(testSize).duplicate();
            if (extent.getHeight() > correctedPoint.getHeight() && extent.getWidth() > correctedPoint.getWidth()) {
                final float widthScaleFactor = getWidth() / correctedPoint.getWidth();
                getContext().setCount(TypeUtil.toInt(MathUtils.ceiling(children.size()
                        / widthScaleFactor), 14));
                return fitLabels(proposedSize);
            }
        } else if (getContext().getRotation() == 0) {
            final SizeF2 extent = new SizeF2();
            if (getContext().getCount() >= children.size()) {
                measureArea(correctedPoint).copyTo(extent);

                if (extent.getHeight() > proposedSize.getHeight())
                    return measureArea(maxSize);
            }

            final float newWidth = maxExtent(testSize);
            if (newWidth > correctedPoint.getWidth()) {
                if (getContext().isEnabled()
                        && !(getContext().getCount() >= children.size() && getWidth() < newWidth)) {
                    final double widthScaleFactor = MathUtils.floor(getWidth() / newWidth);
                    getContext().setCount(TypeUtil.toInt(MathUtils.ceiling(children.size()
                            / widthScaleFactor), 14));
                    return fitLabels(proposedSize);
                } else {
                    return measureArea(testSize);
                }
            }
            computeSize(proposedSize, correctedPoint, newWidth).copyTo(extent);
            if (extent.getHeight() > proposedSize.getHeight())
                computeSize(maxSize, maxSize, newWidth).copyTo(extent);

            return extent;
        } else if (getContext().getRotation() % 90 != 0) {
            final SizeF2 extent = measureArea(testSize).duplicate();
            if (getContext().getCount() >= children.size())
                return extent;
            if (getContext().isEnabled()
                    && extent.getWidth() > correctedPoint.getWidth()
                    && !exceedsLimit(correctedPoint.getWidth(), getContext().getRotation())) {
                getContext().setCount(getContext().getCount() + 1);
                return fitLabels(proposedSize);
            }
            return extent;
        } else {
            if (getContext().getCount() >= children.size())
                return measureArea(correctedPoint);
            final SizeF2 extent = measureArea(correctedPoint).duplicate();
            if (!(extent.getWidth() > correctedPoint.getWidth()))
                return extent;
            // At right angles, when the line spacing is wider than a cell, count becomes
            // ceil(children / (width / lineSpacing)).
            if (getLineSpacing() > correctedPoint.getWidth()) {
                final float widthScaleFactor = getWidth() / getLineSpacing();
                getContext().setCount(TypeUtil.toInt(MathUtils.ceiling(children.size()
                        / widthScaleFactor), 14));
                return fitLabels(proposedSize);
            }
        }
        // Reached by the flagged case without double overflow and by the right-angle case whose
        // line spacing fits; rotated labels taller than a cell are truncated and the flag is set.
        final float height = measureArea(testSize).getHeight();
        if (getContext().getRotation() != 0 && height > correctedPoint.getHeight()) {
            Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext())
                    truncateLabel((CellValueRenderer) iterator.next(), correctedPoint);
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            labelsTruncated = true;
            return measureArea(testSize);
        } else
            return measureArea(correctedPoint);
    }

    /**
     * Performs the same truncation as the end of fitLabels and reports whether it ran, so
     * layoutRotated knows to measure again.
     */
    private boolean truncateIfOverflow(FloatSize request, SizeF2 extent) {
        if (getContext().getRotation() != 0 && extent.getHeight() > request.getHeight()) {
            Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext())
                    truncateLabel((CellValueRenderer) iterator.next(), request);
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            labelsTruncated = true;
            return true;
        }
        return false;
    }

    /**
     * Rotation is reset to 0 before the horizontal test. 45 degrees is tried only without group
     * rows, 90 when disabled or the line spacing is under the cell width; otherwise the step count
     * rises by one and selection starts again.
     */
    private void chooseRotation(FloatSize proposedSize) {
        final FloatSize correctedPoint = convertPoint(new FloatSize(proposedSize.getWidth() + 1, proposedSize.getHeight()));
        getContext().setRotation(0);
        final boolean fit = fitsHorizontally(correctedPoint);
        boolean fit45 = getGroupedItems().size() == 0 && exceedsLimit(correctedPoint.getWidth(), 45);
        final boolean fit90 = !(getContext().isEnabled() && !(getLineSpacing() < correctedPoint.getWidth()));
        if (fit) {
            getContext().setRotation(0);
        } else if (fit45) {
            getContext().setRotation(45);
        } else if (fit90) {
            getContext().setRotation(90);
        } else {
            getContext().setCount(getContext().getCount() + 1);
            chooseRotation(proposedSize);
        }
    }

    /**
     * Horizontal labels are sized by computeSize from the widest label at maxSize; oblique labels
     * measure at maxSize and right-angle ones at the cell. After truncation it runs again with
     * maxSize as the proposed size.
     */
    private SizeF2 layoutRotated(FloatSize proposedSize) {
        final FloatSize correctedPoint = convertPoint(proposedSize);
        final SizeF2 extent = new SizeF2();
        if (getContext().getRotation() == 0) {
            return computeSize(proposedSize, correctedPoint, maxExtent(maxSize));
        } else {
            if (getContext().getRotation() % 90 != 0)
                measureArea(maxSize).copyTo(extent);
            else
                measureArea(correctedPoint).copyTo(extent);

            if (truncateIfOverflow(correctedPoint, extent.duplicate()))
                return layoutRotated(maxSize);
        }

        return extent;
    }

    /**
     * Uses an even per-child share of width only when the widest label fits that share and the
     * step count is at most 1; e.g. proposed 400 and 8 children give a 50 share.
     */
    protected final SizeF2 computeSize(FloatSize proposedSize, FloatSize correctedPoint, float newWidth) {
        final float width = proposedSize.getWidth() / children.size();
        if (!(newWidth > width) && !(getContext().getCount() > 1))
            return measureArea(new FloatSize(width, correctedPoint.getHeight()));
        else
            return measureArea(correctedPoint);
    }

    /**
     * A temporary child measures the full text at the maximum size and is removed again; text that
     * already fits the requested height is left unchanged.
     */
    protected final void truncateLabel(CellValueRenderer label, FloatSize request) {
        final FloatSize testSize = new FloatSize(getContext().getLayoutInfo().getMaxWidth(), getContext().getLayoutInfo().getMaxHeight());

        String modifiedText = label.getText();
        final CellValueRenderer template = new CellValueRenderer(modifiedText, this); // should have similar text to the label
        addChild(template);
        final PointF2 extent = template.measureSize(testSize).copy();
        removeChild(template);
        if (extent.Y <= request.getHeight())
            return;
        // shorten the text at the last word break, or by one character, until it fits
        while (extent.Y > request.getHeight() && modifiedText.length() > 1) {
            // With a space or hyphen, the text is cut before the first space when its first index
            // exceeds the first hyphen's, otherwise before the first hyphen; a single word loses
            // its last character, e.g. "Revenue" becomes "Revenu". Each candidate is remeasured
            // with '…' appended, and the loop stops at one character.
            if (StringUtil.split(modifiedText, ' ', '-').length > 1) {
                if (StringUtil.indexOf(modifiedText, ' ') > StringUtil.indexOf(modifiedText, '-')) {
                    modifiedText = StringUtil.substring(modifiedText, 0, StringUtil.indexOf(modifiedText, ' '));
                } else {
                    modifiedText = StringUtil.substring(modifiedText, 0, StringUtil.indexOf(modifiedText, '-'));
                }
            } else {
                modifiedText = StringUtil.substring(modifiedText, 0, modifiedText.length() - 1);
            }

            final CellValueRenderer modifiedTemplate =
                    new CellValueRenderer(StringUtil.concat(new Object[]{modifiedText, Character.valueOf('…')}), this);
            addChild(modifiedTemplate);
            modifiedTemplate.measureSize(testSize).copyTo(extent);
            removeChild(modifiedTemplate);
        }

        // The label keeps the shortened text with the ellipsis character and is marked as
        // truncated.
        label.setEllipsis(true);
        label.setText(StringUtil.concat(new Object[]{modifiedText, Character.valueOf('…')}));
    }

    @Override
    public SizeF2 getBounds() {
        return getOffsetSize();
    }

    /**
     * Gets the position of a specified value on the axis from
     * the origin of the axis element bounds.
     *
     * @param value
     *            The value to convert.
     * @return The position of the value relative to the axis.
     */
    @Override
    float valueToPosition(double value) {
        if (getContext().getElement().isReversed()) {
            return (float)((getMaxStepCount() - value) / (getMaxStepCount() - 1) * getWidth());
        }
        return (float)((value - 1) / (getMaxStepCount() - 1) * getWidth());
    }

    /**
     * Projects the cell width at the angle (0.0174... is π/180) and compares it with the line
     * spacing, allowing 10% slack for an auto-layout chart; e.g. width 30 at 45 degrees gives
     * 21.2, which reaches a spacing of 20.
     */
    private boolean exceedsLimit(float width, int rotation) {
        final double projectedLength = width * MathUtils.sin((float) (MathUtils.absInt(rotation) * 0.017453292519943295));
        if (TypeUtil.safeCast(getContext().getLayoutInfo().getLayoutElement().getOwner(), Chart.class).isAutoLayout())
            return projectedLength >= getLineSpacing() * 0.9F;
        return projectedLength >= getLineSpacing();
    }

    @Override
    protected void runUpdate(FloatSize proposedSize) {
        // Overflow is reset first, so a hidden layout or one with no labels that have text reports
        // none.
        leftOverflow = 0;
        rightOverflow = 0;
        if (!isDisplayed())
            return;

        CellValueRenderer firstChild = null;
        CellValueRenderer lastChild = null;

        // The first and last labels that are shown and have text are treated as sitting in the
        // first and last slot, whatever their index.
        float firstCenter = Float.NaN;
        float lastCenter  = Float.NaN;
        final float slotWidth = getSlotWidth();

        // find the first and last visible labels that have text
        for (int i = 0; i < children.size(); i++) {
            if (children.get_Item(i).isDisplayed() && !StringUtil.isEmpty(children.get_Item(i).getText())) {
                firstChild = children.get_Item(i);
                firstCenter = getContext().isTopLevel()
                        ? slotWidth / 2
                        : 0;
                break;
            }
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get_Item(i).isDisplayed() && !StringUtil.isEmpty(children.get_Item(i).getText())) {
                lastChild = children.get_Item(i);
                lastCenter = getContext().isTopLevel()
                        ? proposedSize.getWidth() - slotWidth / 2
                        : proposedSize.getWidth();
                break;
            }
        }

        if (firstChild == null || lastChild == null)
            return;

        float firstChildEnd = 0, lastChildEnd = 0;
        // Horizontal labels spill by half their width; e.g. slot 80 on a top-level axis gives a
        // center at 40, so a first label 120 wide ends at -20 and leftOverflow is 20. At right
        // angles both ends stay 0, so nothing is reported.
        if (getContext().getRotation() == 0) {
            firstChildEnd = firstCenter - (firstChild.getWidth() / 2);
            lastChildEnd = lastCenter + (lastChild.getWidth() / 2);
        } else if (getContext().getRotation() % 90 != 0) {
            final float scale   = getContext().getScaledStyle().getScale();
            // Oblique angles add or subtract a term that grows with the angle's share of 90 times
            // the style scale, together with the rotation offset.
            final float rotationForHeight = MathUtils.absFloat(getContext().getRotation() / 90f * scale);
            if (getContext().getRotation() > 0) {
                firstChildEnd = (firstCenter + getRotationOffset() - firstChild.getWidth()) + rotationForHeight;
                lastChildEnd = lastCenter + getRotationOffset() + rotationForHeight;
            } else { // negative
                firstChildEnd = (firstCenter + getRotationOffset() * -1) - rotationForHeight;
                lastChildEnd = (lastCenter - getRotationOffset() + lastChild.getWidth()) - rotationForHeight;
            }
        }

        if (firstChildEnd < 0)
            leftOverflow = firstChildEnd * -1;
        if (lastChildEnd > proposedSize.getWidth())
            rightOverflow = lastChildEnd - proposedSize.getWidth();
    }

    @Override
    protected void prepareRender() {
        // The shape binder is attached to the group ancestor's absolute bounds and detached in the
        // finally block even when drawing fails; lines are drawn only when group rows exist.
        super.prepareRender();
        final RectangleF2 parentBounds = new RectangleF2(
                getGroupAncestor().getAbsoluteX(),
                getGroupAncestor().getAbsoluteY(),
                getGroupAncestor().getWidth(),
                getGroupAncestor().getHeight());
        final ShapeGroupBinder shapeBuilder = new ShapeGroupBinder(getContext().getLayoutInfo());
        shapeBuilder.reattach(parentBounds.copy());

        try {
            // draw the lines around cells
            if (getGroupedItems().size() > 0) {
                float getLabelHeight = 0;

                Iterator iterator = children.iterator();
                try {
                    while (iterator.hasNext()) {
                        final CellValueRenderer childLabel = (CellValueRenderer) iterator.next();
                        if (childLabel.isDisplayed())
                            getLabelHeight = MathUtils.maxFloat(getLabelHeight, childLabel.getHeight());
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }

                // Unless label mode is 2, children.size()+1 slot boundaries are drawn, each
                // padding plus the tallest shown label long, rising from the bottom edge in state
                // 3 and otherwise falling from the top.
                if (getContext().getElement().getLabelMode() != 2) {
                    // draw slots
                    for (int i = 0; i <= children.size(); i++) {
                        if (getState() == 3)
                            getContext().drawLine(getAbsoluteX() + (getSlotWidth() * i), getAbsoluteY() + getHeight(),
                                    getAbsoluteX() + (getSlotWidth() * i),
                                    getAbsoluteY() + getHeight() - getCellPadding() - getLabelHeight);
                        else
                            getContext().drawLine(getAbsoluteX() + (getSlotWidth() * i), getAbsoluteY(),
                                    getAbsoluteX() + (getSlotWidth() * i), getAbsoluteY() + getCellPadding() + getLabelHeight);
                    }
                }

                // After a full-height line on the left edge, each group row draws a divider at the
                // right end of every label's slot span and then moves its band by the row's
                // tallest label plus padding, matching the spacing used by alignGroups.
                float labelHeight = (getState() == 3 ? 0 : getHeight());
                getContext().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(), getAbsoluteY() + getHeight());

                // draw groups
                Iterator groupIterator = getGroupedItems().iterator();
                try {
                    while (groupIterator.hasNext()) {
                        final ItemList<CellValueRenderer> group = (ItemList<CellValueRenderer>) groupIterator.next();
                        float currentSlot = 0, groupLabelHeight = 0;

                        for (int i = 0; i < group.size(); i++)
                            groupLabelHeight = MathUtils.maxFloat(group.get_Item(i).getHeight(), groupLabelHeight);

                        for (int i = 0; i < group.size(); i++) {
                            final CellValueRenderer axisLabel = group.get_Item(i);
                            currentSlot += getSlotWidth() * axisLabel.getSlotFactor();

                            getContext().drawLine(getAbsoluteX() + currentSlot,
                                    getState() == 3 ? getAbsoluteY() + labelHeight : getAbsoluteY() + getHeight() - labelHeight,
                                    getAbsoluteX() + currentSlot,
                                    getState() == 3 ? getAbsoluteY() + getHeight() - labelHeight : getAbsoluteY() + labelHeight);
                        }

                        if (getState() == 3)
                            labelHeight = labelHeight + groupLabelHeight + getCellPadding();
                        else // near
                            labelHeight = labelHeight - groupLabelHeight - getCellPadding();
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(groupIterator, Disposable.class))
                        ((Disposable) groupIterator).dispose();
                }
            }
        } finally {
            shapeBuilder.detachFromOwner();
        }
    }
}
