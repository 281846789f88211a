/*
 * Lays out a vertical stack of TitleLayout children, one per ChartSeries of the slide, and draws
 * optional border lines around and between them. The constructor builds the children and reorders
 * some runs of them. beforeUpdate sizes each child and the node, onUpdate stacks the children top
 * to bottom from their heights, and prepareRender draws lines while a ShapeGroupBinder is attached
 * to the group ancestor's rectangle. getMaxKind sums up the children's title weights.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ListLayoutNode extends LayoutNode2 {
    private PageContext document;

    ListLayoutNode(PageContext slide) {
        ChartLayout3 slideObj = slide.getSlide();
        document = slide;
        // Each series becomes one TitleLayout, which is both a layout child and an entry in items.
        // items keeps series order until the reversal below.
        final Iterator<ChartSeries> iterator = slideObj.getAllPoints().itemIterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries point = iterator.next();
                TitleLayout titleLayout = new TitleLayout(point);
                addChild(titleLayout);
                items.addItem(titleLayout);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this happens even
            // if the loop throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Reverse the order of each run of consecutive points that pass the type checks
        int startIndex = -1;
        // Length of the current run. startIndex stays -1 between runs.
        int index = 0;
        for (int i = 0; i < document.getSlide().getAllPoints().size(); i++) {
            // A point belongs to a run when its model type is in group one and also in group six
            // or group eight.
            if (ElementTypeUtils.isGroupOne(((ChartSeries) document.getSlide().getAllPoints().get_Item(i)).getModel().getType())
                    && (ElementTypeUtils.isGroupSix(((ChartSeries) document.getSlide().getAllPoints().get_Item(i)).getModel().getType())
                    || ElementTypeUtils.isGroupEight(((ChartSeries) document.getSlide().getAllPoints().get_Item(i)).getModel().getType()))) {
                if (startIndex == -1) {
                    startIndex = i;
                }
                index++;
                // A run that reaches the last point is reversed here, because no later point will
                // close it. A trailing run of one point is left alone.
                if (i == (document.getSlide().getAllPoints().size() - 1) && index > 1) {
                    items.reverse(startIndex, index);
                }
            } else if (startIndex != -1) {
                // A non-matching point closes the run, passing its start and length. With types
                // M,M,N,M,M,M this reverses (0,2) here and (3,3) at the last point.
                items.reverse(startIndex, index);
                startIndex = -1;
                index = 0;
            }
        }
    }

    @Override
    protected void beforeUpdate(FloatSize ancestorSize) {
        float offsetY = 0;
        float width = 0;

        final Iterator<TitleLayout> iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                TitleLayout next = iterator.next();
                // Each child gets 35% of the ancestor's width and its full height, so a 200-wide
                // ancestor offers each child 70 units.
                next.update(new FloatSize(0.35f * ancestorSize.getWidth(), ancestorSize.getHeight()));
                offsetY += next.getHeight();
                if (next.getWidth() > width) {
                    width = next.getWidth();
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The node is as tall as all its children together and as wide as the widest child. With
        // no items, both are 0.
        setHeight(offsetY);
        setWidth(width);
    }

    /**
     * Field initializers run before the constructor body, so items already exists when the
     * constructor fills it.
     */
    private ItemList<TitleLayout> items = new ItemList<TitleLayout>();

    @Override
    protected void applyTransform(FloatSize ancestorSize) {
    }

    @Override
    protected void onUpdate(FloatSize ancestorSize) {
        float offsetY = 0;
        // Each child's top is the sum of the heights of the children before it. Heights 10, 20, 30
        // give offsets 0, 10, 30.
        for (int i = 0; i < items.size(); i++) {
            items.get_Item(i).setOffsetY(offsetY);
            offsetY += items.get_Item(i).getHeight();

            items.get_Item(i).markPending();
        }
    }

    /**
     * Returns 2 as soon as any child's title weight is 2, otherwise 1 if any weight is 1,
     * otherwise 0. Weights [0,1,0] give 1, and other values are ignored.
     */
    final int getMaxKind() {
        int kind = 0;

        final Iterator<TitleLayout> iterator = getItems().itemIterator();
        try {
            while (iterator.hasNext()) {
                TitleLayout next = iterator.next();
                int kindElement = next.getTitleBlock().getWeight();

                if (kindElement == 2) {
                    return 2;
                }

                if (kindElement == 1 && kind != 1) {
                    kind = 1;
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return kind;
    }

    @Override
    protected void prepareRender() {
        // The binder is attached to a copy of the group ancestor's absolute rectangle for the
        // whole render. It is detached in finally, even when rendering throws.
        RectangleF2 absoluteRect = new RectangleF2(
                getGroupAncestor().getAbsoluteX(),
                getGroupAncestor().getAbsoluteY(),
                getGroupAncestor().getWidth(),
                getGroupAncestor().getHeight());

        ShapeGroupBinder wrapper = new ShapeGroupBinder(document.getSlide());
        wrapper.reattach(absoluteRect.copy());

        try {
            super.prepareRender();

            ChartLayout3 parent = document.getSlide();

            DataLabelOptions dLabels = (DataLabelOptions) document.getSlide().getChartElement().getOptions();

            // The outline draws the top, left and bottom edges of this node, each with the label
            // format's line format and the page background color.
            if (dLabels.hasOutline()) {
                ShapeRenderer5.renderEffect(
                        new FloatPoint(getAbsoluteX(), getAbsoluteY()),
                        new FloatPoint(getAbsoluteX() + getWidth(), getAbsoluteY()),
                        document.getBackgroundColor().toColor(),
                        (LineFormat4) dLabels.getFormat().getLineFormat(),
                        parent);
                ShapeRenderer5.renderEffect(
                        new FloatPoint(getAbsoluteX(), getAbsoluteY()),
                        new FloatPoint(getAbsoluteX(), getAbsoluteY() + getHeight()),
                        document.getBackgroundColor().toColor(),
                        (LineFormat4) dLabels.getFormat().getLineFormat(),
                        parent);
                ShapeRenderer5.renderEffect(
                        new FloatPoint(getAbsoluteX(), getAbsoluteY() + getHeight()),
                        new FloatPoint(getAbsoluteX() + getWidth(), getAbsoluteY() + getHeight()),
                        document.getBackgroundColor().toColor(),
                        (LineFormat4) dLabels.getFormat().getLineFormat(),
                        parent);
            }

            if (dLabels.hasHorizontalBorder()) {
                float offsetY = 0;
                // Separators go between consecutive items, so n items get n-1 lines. Heights 10
                // and 20 put the first line at y+10 and the second at y+30, and an empty list
                // draws none.
                for (int i = 0; i < items.size() - 1; i++) {
                    offsetY += items.get_Item(i).getHeight();

                    ShapeRenderer5.renderEffect(
                            new FloatPoint(getAbsoluteX(), getAbsoluteY() + offsetY),
                            new FloatPoint(getAbsoluteX() + getWidth(), getAbsoluteY() + offsetY),
                            document.getBackgroundColor().toColor(),
                            (LineFormat4) dLabels.getFormat().getLineFormat(),
                            parent);
                }
            }
        } finally {
            wrapper.detachFromOwner();
        }
    }

    public final ItemList<TitleLayout> getItems() {
        return items;
    }
}
