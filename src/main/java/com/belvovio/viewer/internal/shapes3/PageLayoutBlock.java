/*
 * Lays out one series as bars whose ends are running totals. Each bar spans from the total before
 * its point to the total after it, and an inverted point restarts the total from its own value and
 * draws from zero. The constructor creates a ClippedShape per point, a label wrapper for each
 * non-empty point with label content, and, when series lines are enabled, one connecting line per
 * neighbouring pair. beforeUpdate sizes bars, lines and labels. onUpdate then positions the bars,
 * pins line ends to bar edges, and finally places the labels through beginUpdate. Axis positions
 * come from the chart's primaryStyle and slot widths from its secondaryStyle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class PageLayoutBlock extends AbstractChartLayout {

    /**
     * Line i joins point i to point i + 1. The list stays empty when series lines are off.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<LineShape2> overlays = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<LineShape2>();

    PageLayoutBlock(ShapeGroup parent, ChartSeries series) {
        super(parent, series);

        // Running total stored on each layout. Example: values 5, 3 and -2 give scales 5, 8 and 6.
        // If the third point were inverted, its scale would be -2.
        double currentScale = 0;

        for (int i = 0; i < series.getPoints().size(); i++) {
            ShapeFormatter4 point = series.getPoints().get_Item(i);

            // This allows handling of inverted series.
            if (point.getData().isInverted())
                currentScale = series.getPoints().get_Item(i)
                        .computeValue();
            else
                currentScale += series.getPoints().get_Item(i)
                        .computeValue();

            // points and the layout children are added in point order, so points index i matches
            // series point i.
            ClippedShape layout = new ClippedShape(series.getPoints().get_Item(i));
            this.points.addItem(layout);
            layout.setScale(currentScale);
            addLayoutChild(layout);

            // Only some points get a label wrapper, so auxiliaryItems is not index-aligned with
            // points. beginUpdate therefore reaches each bar through the wrapper's owner.
            if (!point.isEmpty() && point.getDataLabel() != null && point.getDataLabel().hasContent()) {
                OwnedElement wrapper = new OwnedElement(layout);
                auxiliaryItems.addItem(wrapper);
                addLayoutChild(wrapper);
            }
        }

        // n points produce n - 1 lines, so zero or one point produces none.
        if (this.getModel().getModel().hasSeriesLines()) {
            for (int i = 0; i < series.getPoints().size() - 1; i++) {
                LineShape2 line = new LineShape2(series);
                this.addLayoutChild(line);
                this.overlays.addItem(line);
            }
        }
    }

    /**
     * Sizes every bar from the axis distance between consecutive running totals, then sizes the
     * lines and labels. onUpdate relies on the widths and heights set here.
     */
    @Override
    protected void beforeUpdate(Bounds2 area) {
        AbstractAxisScale xAxis = TypeUtil.cast(this.getChart().primaryStyle, AbstractAxisScale.class);
        // Starting at the axis position of zero makes the first bar begin at zero. An inverted
        // point resets prevY to zero in the same way.
        float y, prevY = xAxis.valueToPosition(0);
        for (int i = 0; i < this.points.size(); i++) {
            if (this.points.get_Item(i).getModel().getData().isInverted())
                prevY = xAxis.valueToPosition(0);

            y = xAxis.valueToPosition(this.points.get_Item(i).getScale());
            // Taking the absolute distance keeps the height positive for falling steps. Example:
            // prevY 200 and y 150 give a height of 50.
            float height = MathUtils.maxFloat(prevY, y) - MathUtils.minFloat(prevY, y);
            // Example: a bar width of 40 and padding of 50 percent give 40 - (40 * 0.5) / 2 = 30.
            float width = this.getBarWidth() - (this.getBarWidth() * this.getPaddingRatio()) / 2;
            this.points.get_Item(i).update(new Bounds2(width, height));
            prevY = y;
        }

        for (int i = 0; i < this.overlays.size(); i++)
            this.overlays.get_Item(i).update(area);

        // Each label is sized to its own computed size. The iterator is disposed in the finally
        // block even if an update throws.
        Iterator iterator = this.auxiliaryItems.createIterator();
        try {
            while (iterator.hasNext()) {
                ElementLayout frag = (ElementLayout) iterator.next();
                frag.update(frag.computeSize());
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Places each bar at the smaller of its two axis positions, centred in slot i, then attaches
     * line ends to bar edges. Labels are placed last.
     */
    @Override
    protected void onUpdate(Bounds2 area) {
        AbstractAxisScale xAxis = TypeUtil.cast(this.getChart().primaryStyle, AbstractAxisScale.class);
        float y, prevY = xAxis.valueToPosition(0);
        for (int i = 0; i < this.points.size(); i++) {
            if (this.points.get_Item(i).getModel().getData().isInverted())
                prevY = xAxis.valueToPosition(0);

            y = xAxis.valueToPosition(this.points.get_Item(i).getScale());
            this.points.get_Item(i).setOffsetY(MathUtils.minFloat(prevY, y));
            // Centres the bar in slot i. Example: slot width 40, bar width 30 and i = 2 give 80 +
            // 20 - 15 = 85.
            this.points.get_Item(i).setOffsetX((i * this.getBarWidth() + (this.getBarWidth() / 2) - (this.points.get_Item(i).getWidth52() / 2)));
            prevY = y;
            this.points.get_Item(i).markPending();
        }

        //Update overlays
        for (int i = 0; i < this.overlays.size(); i++) {
            // The start anchor sits on the right edge of point i, at the bar's far edge (offsetY +
            // height) when the value is negative and at offsetY otherwise.
            if (this.points.get_Item(i).getModel().computeValue() < 0) {
                this.overlays.get_Item(i).getStartAnchor().setOffsetX(this.points.get_Item(i).getOffsetX() + this.points.get_Item(i).getWidth52());
                this.overlays.get_Item(i).getStartAnchor().setOffsetY(this.points.get_Item(i).getOffsetY() + this.points.get_Item(i).getHeight46());
            } else {
                this.overlays.get_Item(i).getStartAnchor().setOffsetX(this.points.get_Item(i).getOffsetX() + this.points.get_Item(i).getWidth52());
                this.overlays.get_Item(i).getStartAnchor().setOffsetY(this.points.get_Item(i).getOffsetY());
            }

            // The end anchor sits on the left edge of point i + 1. The choice of edge for a
            // negative versus non-negative value is reversed between inverted and non-inverted
            // points.
            if (this.points.get_Item(i + 1).getModel().getData().isInverted()) {
                if (this.points.get_Item(i + 1).getModel().computeValue() < 0) {
                    this.overlays.get_Item(i).getEndAnchor().setOffsetX(this.points.get_Item(i + 1).getOffsetX());
                    this.overlays.get_Item(i).getEndAnchor().setOffsetY(this.points.get_Item(i + 1).getOffsetY() + this.points.get_Item(i + 1).getHeight46());
                } else {
                    this.overlays.get_Item(i).getEndAnchor().setOffsetX(this.points.get_Item(i + 1).getOffsetX());
                    this.overlays.get_Item(i).getEndAnchor().setOffsetY(this.points.get_Item(i + 1).getOffsetY());
                }
            } else {
                if (this.points.get_Item(i + 1).getModel().computeValue() < 0) {
                    this.overlays.get_Item(i).getEndAnchor().setOffsetX(this.points.get_Item(i + 1).getOffsetX());
                    this.overlays.get_Item(i).getEndAnchor().setOffsetY(this.points.get_Item(i + 1).getOffsetY());
                } else {
                    this.overlays.get_Item(i).getEndAnchor().setOffsetX(this.points.get_Item(i + 1).getOffsetX());
                    this.overlays.get_Item(i).getEndAnchor().setOffsetY(this.points.get_Item(i + 1).getOffsetY() + this.points.get_Item(i + 1).getHeight46());
                }
            }
            //Handling null points
            if (!this.points.get_Item(i).isVisible5() || this.points.get_Item(i).getModel().isEmpty()) {
                this.overlays.get_Item(i).getStartAnchor().setOffsetX(this.points.get_Item(i).getOffsetX() + this.points.get_Item(i).getWidth52() / 2);
                this.overlays.get_Item(i).getStartAnchor().setOffsetY(this.points.get_Item(i).getOffsetY() + this.points.get_Item(i).getHeight46());
            }
            if (!this.points.get_Item(i + 1).isVisible5() || this.points.get_Item(i + 1).getModel().isEmpty()) {
                this.overlays.get_Item(i).getEndAnchor().setOffsetX(this.points.get_Item(i + 1).getOffsetX() + this.points.get_Item(i + 1).getWidth52() / 2);
                this.overlays.get_Item(i).getEndAnchor().setOffsetY(this.points.get_Item(i + 1).getOffsetY() + this.points.get_Item(i + 1).getHeight46());
            }
            this.overlays.get_Item(i).markPending();
        }
        // Must run after the bar offsets above, because label positions are read from them.
        this.beginUpdate(area);
    }

    /**
     * Places each label relative to its bar, using a 4-unit gap for position 6. Position 2 centres
     * the label vertically. Positions 3 and 4 align it to one of the bar's edges, and the two swap
     * edges for negative values. Position 6 places the label just beyond an edge. Any other
     * position leaves Y unchanged, while X is always centred on the bar.
     */
    private void beginUpdate(Bounds2 area) {
        float token = 4.0f;
        for (int i = 0; i < this.auxiliaryItems.size(); i++) {
            // Assumes each auxiliary item is an OwnedElement owned by a ClippedShape, which is how
            // the constructor builds them.
            ClippedShape source = (ClippedShape) ((OwnedElement) TypeUtil.<OwnedElement>cast(auxiliaryItems.get_Item(i), OwnedElement.class)).getOwner();
            ElementLayout layout = auxiliaryItems.get_Item(i);
            switch (source.getModel().getDataLabel().getPosition()) {
                case 2:
                    layout.setOffsetY(source.getOffsetY() + source.getHeight46() / 2 - layout.getHeight46() / 2);
                    break;

                case 3:
                    if (source.getModel().computeValue() < 0)
                        layout.setOffsetY(source.getOffsetY());
                    else
                        layout.setOffsetY(source.getOffsetY() + source.getHeight46() - layout.getHeight46());
                    break;

                case 4:
                    if (source.getModel().computeValue() < 0)
                        layout.setOffsetY(source.getOffsetY() + source.getHeight46() - layout.getHeight46());
                    else
                        layout.setOffsetY(source.getOffsetY());
                    break;

                case 6:
                    if (source.getModel().computeValue() < 0)
                        layout.setOffsetY(source.getOffsetY() + source.getHeight46() + token);
                    else
                        layout.setOffsetY(source.getOffsetY() - layout.getHeight46() - token);
                    break;

            }
            layout.setOffsetX(source.getOffsetX() + source.getWidth52() / 2 - layout.getWidth52() / 2);
            layout.markPending();
        }

    }

    /**
     * Converts the model's padding percent to a fraction, so 50 becomes 0.5.
     */
    private float getPaddingRatio() {
        return this.getModel().getModel().getPaddingPercent() / 100f;
    }

    /**
     * Slot width is read from secondaryStyle in one of two ways, depending on whether that style
     * is a ClusteredLayout.
     */
    protected final float getBarWidth() {
        if (TypeUtil.isInstance(this.getChart().secondaryStyle, ClusteredLayout.class))
            return TypeUtil.cast(this.getChart().secondaryStyle, StackedLayout.class).getSlotSize();
        else
            return TypeUtil.cast(this.getChart().secondaryStyle, AxisLabelLayout2.class).slotWidth();
    }
}
