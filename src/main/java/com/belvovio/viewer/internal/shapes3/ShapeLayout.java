/*
 * Lays out one series of a plot. Each data point becomes a ChartLabelLayout3 placed along the
 * secondary axis by its value and stacked by index along the primary axis, with optional labels
 * and leader lines. The constructor builds the children. beforeUpdate measures the items, and
 * onUpdate positions the items, then the labels, then updates visibility and bounds, releases the
 * pairs built by buildPairs, and marks the children pending. Item sizes depend on this layout's
 * index within the plot's paths and on the two ratio getters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import java.util.Iterator;

class ShapeLayout extends AbstractItemLayout {
    ShapeLayout(ShapeGroup group, ChartSeries context) {
        super(group, context);
        // The iterator is disposed in the finally block, so it is released even if building a
        // child throws.
        Iterator<ShapeFormatter4> it = getSeries().getPoints().createIterator();
        try {
            while (it.hasNext()) {
                ShapeFormatter4 dataPoint = it.next();

                ChartLabelLayout3 itemLayout = new ChartLabelLayout3(dataPoint);

                // itemLayouts keeps point order, and arrangeSegments uses that index to compute
                // each item's vertical position.
                itemLayouts.addItem(itemLayout);

                addChild(itemLayout);

                // Labels are only built for non-empty points with a visible data label. Each label
                // is an OwnedElement whose owner is its item, and runUpdate relies on that owner
                // to cast back to ChartLabelLayout3.
                if (!dataPoint.isEmpty() && dataPoint.getDataLabel() != null) {
                    if (dataPoint.getDataLabel().isVisible()) {
                        OwnedElement lbl = new OwnedElement(itemLayout);

                        labelLayouts.addItem(lbl);

                        addChild(lbl);

                        // A leader line is added when either the label's own leader line format or
                        // the chart-wide setting is enabled. leaderLineLayouts and routedLabels
                        // grow together, so the same index refers to a router and its label.
                        if (dataPoint.getDataLabel().getLabelFormat().getLeaderLineFormat().isEnabled()
                                || context.getModel().getDisplayOptions().getLeaderLineSettings().isEnabled()) {
                            PathRouter leaderLine = new PathRouter(dataPoint);

                            leaderLineLayouts.addItem(leaderLine);
                            routedLabels.addItem(lbl);

                            addChild(leaderLine);
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        buildPairs();
    }

    @Override
    protected void beforeUpdate(FloatSize dimensions) {
        setWidth(dimensions.getWidth());
        setHeight(dimensions.getHeight());

        final AbstractAxisScale topbar = TypeUtil.cast(getPlotLayout().secondaryStyle, AbstractAxisScale.class);

        for (int i = 0; i < itemLayouts.size(); i++) {
            ChartLabelLayout3 item = (ChartLabelLayout3) itemLayouts.get_Item(i);
            // Empty points, and NaN values on a logarithmic scale, are measured at the full size
            // and then excluded.
            if (item.getDataPoint().isEmpty() || (topbar.getContext().getScaling().isLogarithmic() && DoubleHelper.isNaN(item.getValue()))) {
                itemLayouts.get_Item(i).measure(dimensions);
                itemLayouts.get_Item(i).setIncluded(false);
            } else {
                // The divisor is n minus the second ratio times n minus 1, plus the first ratio,
                // where n is the number of paths in the plot. For example, an extent of 60 with n
                // = 3, ratios 0.5 and 1 gives 60 / (3 − 1 + 1) = 20.
                final float itemHeight = getItemExtent() / (getPlotLayout().paths.size() - getSecondRatio() * (getPlotLayout().paths.size() - 1) + getFirkRatio());

                item.measure(new FloatSize(item.computeWidth(dimensions), itemHeight));
            }
        }

        beginUpdate(dimensions);
    }

    @Override
    protected void onUpdate(FloatSize dimensions) {
        // Items must be placed before runUpdate, because labels are positioned relative to them.
        arrangeSegments();

        runUpdate(dimensions);

        updateVisibility();

        updateBounds();

        disposePairs();

        for (LayoutNode2 tmp : getChildren()) {
            tmp.markPending();
        }
    }

    private void runUpdate(FloatSize size) {
        // This is the layout's position among the plot's paths. runUpdate uses the previous path's
        // values as the lower bound for labels.
        final int ind = getPlotLayout().paths.indexOf(this);

        for (int i = 0; i < labelLayouts.size(); i++) {
            ChartLabelLayout3 item = (ChartLabelLayout3) TypeUtil.cast(labelLayouts.get_Item(i), OwnedElement.class).getOwner();

            ElementLayout lab = labelLayouts.get_Item(i);

            // Code 2 centres the label on the item, 3 and 4 align it with one end, and 6 puts it
            // just outside an end. isOnValueSide decides which end, and any other code leaves left
            // unchanged.
            switch (item.getDataPoint().getDataLabel().getLabelPosition()) {
                case 2:
                    lab.setLeft(item.getLeft() + item.getWidth52() / 2 - lab.getWidth52() / 2);
                    break;

                case 3:
                    if (!item.isOnValueSide()) {
                        lab.setLeft(item.getLeft() + item.getWidth52() - lab.getWidth52());
                    } else {
                        lab.setLeft(item.getLeft());
                    }
                    break;

                case 4:
                    if (!item.isOnValueSide()) {
                        lab.setLeft(item.getLeft());
                    } else {
                        lab.setLeft(item.getLeft() + item.getWidth52() - lab.getWidth52());
                    }
                    break;

                case 6:
                    if (!item.isOnValueSide()) {
                        lab.setLeft(item.getLeft() - lab.getWidth52());
                    } else {
                        lab.setLeft(item.getLeft() + item.getWidth52());
                    }
                    break;
            }

            // Always centres the label vertically. For example, an item at top 40 with height 20
            // and a label of height 10 gives a top of 45.
            lab.setTop(item.getTop() + item.getHeight46() / 2 - lab.getHeight46() / 2);

            OffsetFloatSize offsetSize = (OffsetFloatSize) size;
            // The size must be an OffsetFloatSize, or the cast throws. The rectangle is the group
            // ancestor's bounds shifted back by that offset.
            RectangleF2 labelSize = new RectangleF2(-offsetSize.getOffsetX(), -offsetSize.getOffsetY(), getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());

            if (getPlotLayout().secondaryStyle.getContext().getScaling().isReversed()) {
                lab.setOffsetX2(-lab.getOffsetX2());
            }

            if (getPlotLayout().primaryStyle.getContext().getScaling().isReversed()) {
                lab.setOffsetY2(-lab.getOffsetY2());
            }

            // This can undo the negation made for a reversed primary axis: two flips restore the
            // original offset.
            if (ElementTypeUtils.isGroupSix(getSeries().getModel().getType()) && !item.isOnValueSide()) {
                lab.setOffsetY2(-lab.getOffsetY2());
            }

            FloatPoint rotatedPoint = lab.rotatePoint(new FloatPoint(lab.getLeft(), lab.getTop()), labelSize.copy()).copy();

            lab.setLeft(rotatedPoint.getX());
            lab.setTop(rotatedPoint.getY());

            // Hides the label if its reference value passes the secondary axis maximum. The lower
            // bound is the axis minimum, or, for later paths, the previous path's value at the
            // same index when that path has one. For example, a previous value of 30, an item
            // value of 80 and a maximum of 50 hide the label in cases 2 (30 + 25 = 55) and 4, but
            // not in case 3.
            if (!getSeries().getModel().getPlotOptions().isOverflowAllowed()) {
                double gorniZakres = TypeUtil.cast(getPlotLayout().secondaryStyle, AxisTickCalculator.class).getMinimum();

                if (ind > 0) {
                    ItemsLayoutBase poprednik = getPlotLayout().paths.get_Item(ind - 1);

                    int itemIndex = 0;
                    // The item is always found, since every label's owner was added to itemLayouts
                    // in the constructor.
                    while (itemLayouts.get_Item(itemIndex) != item) {
                        itemIndex++;
                    }

                    if (poprednik.itemLayouts.size() - 1 >= itemIndex) {
                        gorniZakres = poprednik.itemLayouts.get_Item(itemIndex).getValue();
                    }
                }

                double dolnyZakres = TypeUtil.cast(getPlotLayout().secondaryStyle, AxisTickCalculator.class).getMaximum();

                switch (lab.getPosition()) {
                    case 2:
                        if (gorniZakres + ((item.getValue() - gorniZakres) / 2) > dolnyZakres) {
                            lab.setVisible8(false);
                        }
                        break;

                    case 3:
                        if (gorniZakres > dolnyZakres) {
                            lab.setVisible8(false);
                        }
                        break;

                    case 4:
                        if (item.getValue() > dolnyZakres) {
                            lab.setVisible8(false);
                        }
                        break;
                }
            }

            float offX = 0;
            float offY = 0;

            // For these two types, the connector runs to the middle of the item's top edge when
            // the label is above it, and to the middle of the bottom edge otherwise.
            if (getSeries().getModel().getType() == 35 || getSeries().getModel().getType() == 32) {
                if (lab.getLocation().getY() < item.getLocation().getY()) {
                    offX = item.getLeft() + item.getWidth52() / 2 - lab.getLeft();
                    offY = item.getTop() - lab.getTop();
                } else {
                    offX = item.getLeft() + item.getWidth52() / 2 - lab.getLeft();
                    offY = item.getTop() + item.getHeight46() - lab.getTop();
                }
            } else {
                offX = item.getLeft() + item.getWidth52() - lab.getLeft();

                if (item.getWidth52() >= 10) {
                    // For example, an item at left 100 with width 50 and a label at 170 gives offX
                    // = 100 + 50 − 170 − 10 = −30.
                    offX = item.getLeft() + item.getWidth52() - lab.getLeft() - 10;
                }

                offY = item.getTop() + item.getHeight46() / 2 - lab.getTop();
            }

            lab.setConnectorOffset(new FloatPoint(offX, offY));
        }
    }

    private void arrangeSegments() {
        float delta = getItemExtent();

        for (int i = 0; i < itemLayouts.size(); i++) {
            ChartLabelLayout3 item = (ChartLabelLayout3) itemLayouts.get_Item(i);

            // An item not on the value side starts at its value's position. Otherwise the item
            // ends there: a position of 200 with a width of 50 gives a left of 150.
            if (!item.isOnValueSide()) {
                this.itemLayouts.get_Item(i).setLeft(getPlotLayout().secondaryStyle.valueToPosition(item.getValue()));
            } else {
                this.itemLayouts.get_Item(i).setLeft(getPlotLayout().secondaryStyle.valueToPosition(item.getValue()) - this.itemLayouts.get_Item(i).getWidth52());
            }

            final float itemHeight = item.getHeight46() * getSecondRatio();

            // For example, delta 30, index 2, height 20, first ratio 1, path index 1 and second
            // ratio 0.5 give 60 + 10 + 10 = 80. Without cross-between this becomes 65, and with a
            // non-reversed axis and a layout height of 300 the top becomes 300 − 65 − 20 = 215.
            float pos = delta * i + item.getHeight46() * getFirkRatio() / 2 + getPlotLayout().paths.indexOf(this) * (item.getHeight46() - itemHeight);

            if (!getPlotLayout().primaryStyle.getContext().isCrossBetween()) {
                pos -= delta / 2;
            }

            if (!getPlotLayout().primaryStyle.getContext().getScaling().isReversed()) {
                pos = getHeight46() - pos - item.getHeight46();
            }

            item.setTop(pos);
        }
    }

    /**
     * Uses the tick step for a category page axis and the unit extent for a time axis. Otherwise
     * it splits the height evenly among the items, and with no items this float division gives
     * infinity or NaN rather than throwing.
     */
    protected final float getItemExtent() {
        if (TypeUtil.isInstance(getPlotLayout().primaryStyle, CategoryPageAxisLayout.class)) {
            return TypeUtil.cast(getPlotLayout().primaryStyle, PageAxisLayout.class).computeTickStep();
        } else if (TypeUtil.isInstance(getPlotLayout().primaryStyle, TimeAxisLayout.class)) {
            return TypeUtil.cast(getPlotLayout().primaryStyle, TimeAxisLayout.class).getUnitExtent();
        }

        return getHeight46() / itemLayouts.size();
    }

    @Override
    protected void prepareRender() {
        for (LayoutNode2 child : getChildren()) {
            child.onInitialize();
        }
    }
}
