/*
 * Builds and lays out the per-point parts of a series. Each point gets a frame layout. A non-empty
 * point whose data label has text also gets a label node. Such a label also gets a path router
 * when a text frame is shown on the point label or on the series label format. beforeUpdate sizes
 * this layout to its parent and updates points, label nodes, routers and bar series in that order
 * before setStyle. prepareRender hands the non-empty points to layoutItems in batches.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class PointLabelLayout extends LabelLayout4 {
    PointLabelLayout(ShapeGroup shapeGroup, ChartSeries owner) {
        super(shapeGroup, owner);
        // Iterators are disposed in finally blocks, and only when they implement Disposable; the
        // same pattern repeats in beforeUpdate.
        Iterator iterator = getModel().getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeFormatter4 formatter = (ShapeFormatter4) iterator.next();
                FrameLayout pointLayout = new FrameLayout(formatter);
                points.addItem(pointLayout);
                registerChild(pointLayout);
                if (!pointLayout.getModel().isEmpty() &&
                        formatter.getDataLabel() != null &&
                        formatter.getDataLabel().hasLabelText()) {
                    // The label node wraps the point's own layout, tying each label to the frame
                    // created just above.
                    OwnedNode labelNode = new OwnedNode(pointLayout);
                    auxiliaryItems.addItem(labelNode);
                    registerChild(labelNode);

                    if (formatter.getDataLabel().getLabelFormat().getTextFrame().isShown() || owner.getModel()
                            .getLabelFormat().getTextFrame().isShown()) {
                        PathRouter router = new PathRouter(formatter);
                        markerItems.addItem(router);
                        registerChild(router);
                    }
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public int getDepthPriority() {
        return 4;
    }

    @Override
    protected void beforeUpdate(FloatSize parentSize) {
        setWidth(parentSize.getWidth());
        setHeight(parentSize.getHeight());

        // Points are updated with the parent size before the label nodes, which are built around
        // those point layouts and sized by their own computeSize. Routers and bar series then get
        // the parent size.
        for (int i = 0; i < points.size(); i++) {
            points.get_Item(i).update(parentSize);
        }

        Iterator iterator = auxiliaryItems.iterator();
        try {
            while (iterator.hasNext()) {
                ElementLayout auxiliaryLayout = (ElementLayout) iterator.next();
                auxiliaryLayout.update(auxiliaryLayout.computeSize());
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator routerIterator = markerItems.iterator();
        try {
            while (routerIterator.hasNext()) {
                ((PathRouter) routerIterator.next()).update(parentSize);
            }
        } finally {
            if (TypeUtil.is(routerIterator, Disposable.class)) {
                ((Disposable) routerIterator).dispose();
            }
        }

        Iterator seriesIterator = barSeries.iterator();
        try {
            while (seriesIterator.hasNext()) {
                ((SeriesLayoutBase) seriesIterator.next()).update(parentSize);
            }
        } finally {
            if (TypeUtil.is(seriesIterator, Disposable.class)) {
                ((Disposable) seriesIterator).dispose();
            }
        }

        setStyle(parentSize);
    }

    @Override
    protected void prepareRender() {
        // The parent's absolute position and size form the area given to the binder, which is
        // detached in the finally block even when layout throws.
        RectangleF2 longArea = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(),
                getParent().getWidth52(), getParent().getHeight46());
        ShapeGroupBinder fillCache = new ShapeGroupBinder(getModel().getChart());
        fillCache.reattach(longArea.copy());
        try {
            ItemList buffer = new ItemList();

            // Groups non-empty points into batches. In chart mode 0 an empty point closes the
            // current batch, so points A, empty, B, C give calls with [A] and [B, C]. In any other
            // mode empty points are skipped and one call gets [A, B, C]. Two empty points in a row
            // in mode 0 lead to a call with an empty list.
            for (int i = 0; i < points.size(); i++) {
                if (!points.get_Item(i).getModel().isEmpty()) {
                    buffer.addItem(points.get_Item(i));
                } else if (getModel().getChart().getOptions().getMode() == 0) {
                    layoutItems(buffer);
                    buffer.clear();
                }
            }

            // Lays out the points after the last empty one, or every non-empty point when no empty
            // point closed a batch.
            if (buffer.size() > 0) {
                layoutItems(buffer);
            }
        } finally {
            fillCache.detachFromOwner();
        }
    }
}
