/*
 * Lays out a line-style series and draws it as splines. The constructor wraps each data point in a
 * ShapeVisibility and, for visible points, adds an optional marker, data label and leader-line
 * router, registering each in the inherited lists and as a child. beforeUpdate sizes points,
 * labels and routers, then styles, bar series and markers. onUpdate places points on the axes,
 * centres markers on them, places labels around them and routes leader lines, then marks every
 * child pending. prepareRender splits points into groups according to the empty-value mode and
 * draws one spline per group while a ShapeGroupBinder is attached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.common.drawing.FloatRectangle;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.chart.area.render.system.lang.ItemComparer;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class FlowchartLayout extends SplinePathRenderer {
    @Override
    public int getDepthPriority() {
        return 4;
    }

    /**
     * Point runs drawn as separate splines; replaced wholesale by buildGroups on every
     * prepareRender call.
     */
    private ItemList<ItemList<ShapeBase>> groups = new ItemList<ItemList<ShapeBase>>();
    FlowchartLayout(ShapeGroup shapeGroup, ChartSeries series) {
        super(shapeGroup, series);
        Iterator<DataPoint> iterator = getModel().getPoints().getIterator();
        try {
            while (iterator.hasNext()) {
                DataPoint p = iterator.next();
                // Every data point gets a wrapper in points, visible or not, so points keeps data
                // order and hidden points can still break lines in buildGroups.
                ShapeVisibility point = new ShapeVisibility(p);
                points.addItem(point);
                addChild(point);
                if (!point.isVisible()) {
                    continue;
                }
                // Because && binds tighter than ||, a marker is made when the point has its own
                // marker with a symbol other than 4, or when the series marker symbol is not 4.
                if (p.getFormat().getOwnMarker() != null && p.getFormat().getMarker().getSymbol() != 4 || series.getModel().getMarker().getSymbol() != 4) {
                    LineStyle ls = p.getFormat().getOwnMarker();
                    // The point's own marker style wins; the series marker is the fallback.
                    if (ls == null) {
                        ls = series.getModel().getMarker();
                    }
                    MarkerShape title = new MarkerShape(ls, p.getPointStyle());
                    point.setOwner(title);
                    rangeAuxItems.addItem(title);
                    addChild(title);
                }
                if (p.getDataLabel() != null && p.getDataLabel().isShown()) {
                    OwnedElement aux = new OwnedElement(point);
                    point.setLabel(aux);
                    auxiliaryItems.addItem(aux);
                    addChild(aux);
                    // A router is created only if leader lines are enabled on the point's label or
                    // on the series; otherwise the label gets no leader line.
                    if (!p.getDataLabel().getOptions().getLeaderLines().isEnabled() && !series.getModel().getLabelOptions().getSeriesLeaderLines().isEnabled()) {
                        continue;
                    }
                    PathRouter router = new PathRouter(p);
                    point.setRouter(router);
                    // markerItems and routedLabels are always appended together, so router i and
                    // label i stay paired by index for normalizeStackedValues.
                    markerItems.addItem(router);
                    routedLabels.addItem(aux);
                    addChild(router);
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if building
            // a child throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void beforeUpdate(FloatSize offset) {
        Iterator<ShapeBase> iterator = points.getIterator();
        try {
            while (iterator.hasNext()) {
                ShapeBase point = iterator.next();
                // Points are updated with a zero size before labels and routers.
                point.update(new FloatSize(0, 0));
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator<ElementLayout> auxIterator = auxiliaryItems.getIterator();
        try {
            while (auxIterator.hasNext()) {
                ElementLayout aux = auxIterator.next();
                // Each label is sized to its own computed content size.
                aux.update(aux.computeSize());
            }
        } finally {
            if (TypeUtil.isAssignable(auxIterator, Disposable.class)) {
                ((Disposable) auxIterator).dispose();
            }
        }
        Iterator<PathRouter> routerIterator = markerItems.getIterator();
        try {
            while (routerIterator.hasNext()) {
                PathRouter con = routerIterator.next();
                con.update(offset);
            }
        } finally {
            if (TypeUtil.isAssignable(routerIterator, Disposable.class)) {
                ((Disposable) routerIterator).dispose();
            }
        }
        // These run only after points, labels and routers have been updated.
        setStyle(offset);
        applyEdgeStyles(offset);
        alignTitles(offset);
    }

    @Override
    protected void onUpdate(FloatSize offset) {
        // Order matters: markers are centred on point positions set here, labels are placed using
        // marker size, and leader lines are routed from the final label bounds.
        markUpdated();
        refreshItems();
        accumulateStackedValues();
        refreshBarSeries();
        positionCaptions(offset);
        normalizeStackedValues();
        LayoutNode[] childrenClone = getChildren();
        // Every child is marked pending once all positions in this pass are set.
        for (LayoutNode element : childrenClone) {
            element.markPending();
        }
    }

    private void markUpdated() {
        boolean onTicks = getChart().secondaryStyle.getOwner().isOffset();
        AbstractAxisScale catAxis = TypeUtil.cast(getChart().primaryStyle, AbstractAxisScale.class);
        // When the horizontal span kind is 1, points are first sorted by sort key so their order
        // follows the axis.
        boolean isTimeValueAxis = getChart().secondaryStyle.getOwner().getSpan().getKind() == 1;
        if (isTimeValueAxis) {
            points.sort(new ItemComparer() {

                public int compareShapes(ShapeBase vp1, ShapeBase vp2) {
                    return DoubleHelper.compare(vp1.getModel().getSortKey(), vp2.getModel().getSortKey());
                }

                @Override
                public int compare(Object vp1, Object vp2) {
                    return compareShapes((ShapeBase) vp1, (ShapeBase) vp2);
                }
            });
        }
        for (int i = 0; i < points.size(); i++) {
            // A point is hidden and left unpositioned when its scale is NaN and the category axis
            // hides missing values, or when the span kind is 1 and its sort key is NaN.
            if ((catAxis.getOwner().getSpan().hidesMissingValues() && DoubleHelper.isNaN(points.get_Item(i).getScale())) || (getChart().secondaryStyle.getOwner().getSpan().getKind() == 1 && DoubleHelper.isNaN(points.get_Item(i).getModel().getSortKey()))) {
                points.get_Item(i).setVisible(false);
                continue;
            }
            // Default x is slot width times index, e.g. slot 20 at index 3 gives 60; a non-NaN
            // sort key instead maps through the horizontal style.
            double x = getSlotWidth() * i;
            if (!DoubleHelper.isNaN(points.get_Item(i).getModel().getSortKey())) {
                x = getChart().secondaryStyle.toCoordinate(points.get_Item(i).getModel().getSortKey());
            }
            // Adds half a slot when on ticks or centred: 60 becomes 70 with slot 20.
            if (onTicks || getModel().getChart().getDisplaySettings().isCentered()) {
                x += (double) (getSlotWidth() / 2);
            }
            if (getChart().secondaryStyle.getOwner().getSpan().isReversed()) {
                // A reversed span mirrors x against the width: 70 in a width of 200 becomes 130.
                x = getChart().secondaryStyle.getWidth() - x;
            }
            double scale = getChart().primaryStyle.toCoordinate(points.get_Item(i).getScale());
            points.get_Item(i).setOffsetX((float) x);
            points.get_Item(i).setOffsetY((float) scale);
        }
    }

    private void positionCaptions(FloatSize offset) {
        // Default gap between a point and its label; widened when the point has a marker.
        float gap = 6;
        for (int i = 0; i < auxiliaryItems.size(); i++) {
            float gapY = gap;
            float gapX = gap;
            ShapeVisibility point = (ShapeVisibility) TypeUtil.cast(auxiliaryItems.get_Item(i), OwnedElement.class).getOwner();
            ElementLayout c = auxiliaryItems.get_Item(i);
            if (point.getOwner() != null) {
                // With a marker, the gap is half of marker size plus gap, e.g. a 10 by 8 marker
                // gives gapX 8 and gapY 7.
                gapX = (point.getOwner().getWidth() + gap) / 2;
                gapY = (point.getOwner().getHeight() + gap) / 2;
            }
            FloatPoint p = new FloatPoint(point.getOffsetX(), point.getOffsetY());
            // Position 0 adds gapY to y, 2 centres on the point, 5 puts the label left of it, 7
            // right of it, 8 subtracts label height plus gapY from y; any other position leaves
            // the label's corner at the point.
            switch (c.getPosition()) {
                case 0:
                    p.setX(p.getX() - c.getWidth() / 2);
                    p.setY(p.getY() + gapY);
                    break;
                case 2:
                    p.setX(p.getX() - c.getWidth() / 2);
                    p.setY(p.getY() - c.getHeight() / 2);
                    break;
                case 5:
                    p.setX(p.getX() - (c.getWidth() + gapX));
                    p.setY(p.getY() - c.getHeight() / 2);
                    break;
                case 7:
                    p.setX(p.getX() + gapX);
                    p.setY(p.getY() - c.getHeight() / 2);
                    break;
                case 8:
                    p.setX(p.getX() - c.getWidth() / 2);
                    p.setY(p.getY() - (c.getHeight() + gapY));
                    break;
            }
            // The offset passed to onUpdate must be a PointWithOffset, or this cast throws.
            PointWithOffset offsetCopy = (PointWithOffset) offset;
            // The proposed position is passed to rotatePoint with the group ancestor's size
            // shifted by minus the offset, and its result becomes the label offset.
            FloatPoint point2 = c.rotatePoint(p.copy(), new FloatRectangle(-offsetCopy.getOffsetX(), -offsetCopy.getOffsetY(), getGroupAncestor().getWidth(), getGroupAncestor().getHeight()).copy()).copy();
            c.setOffsetX(point2.getX());
            c.setOffsetY(point2.getY());
            c.markPending();
            // The vector from the label's final offset back to its point is passed to applyEffect.
            float dx = point.getOffsetX() - c.getOffsetX();
            float dy = point.getOffsetY() - c.getOffsetY();
            c.applyEffect(new FloatPoint(dx, dy));
        }
    }

    private void normalizeStackedValues() {
        for (int i = 0; i < markerItems.size(); i++) {
            PathRouter con = markerItems.get_Item(i);
            // Router i is paired with the label at the same index in routedLabels.
            OwnedElement aux = routedLabels.get_Item(i);
            ShapeVisibility point = (ShapeVisibility) aux.getOwner();
            FloatPoint basePoint = point.getAnchor(aux).copy();
            FloatPoint[] lockArray;
            // If the label lies wholly left or right of the anchor x, the leader line locks to the
            // label's top edge; if the label spans the anchor x, it locks to its midline segment.
            if (aux.getAbsoluteX() > basePoint.getX() || aux.getAbsoluteX() + aux.getWidth() < basePoint.getX()) {
                lockArray = aux.getTopEdgeCopy();
            } else {
                lockArray = aux.getMidlineSegment();
            }
            boolean isFinished = con.findPath(aux.getBounds().copy(), new FloatPoint[]{basePoint}, lockArray);
            // A router counts as finished only when findPath succeeds and the label's second
            // offsets are not both zero.
            con.setFinished(isFinished && !(aux.getOffsetX2() == 0 && aux.getOffsetY2() == 0));
            con.markPending();
        }
    }

    private void accumulateStackedValues() {
        // Centres each visible marker on its point's absolute position, e.g. point (50, 40) with
        // an 8 by 8 marker gives (46, 36).
        for (int i = 0; i < points.size(); i++) {
            MarkerShape title = ((ShapeVisibility) points.get_Item(i)).getOwner();
            // Points without a marker, or whose marker is hidden, are skipped.
            if (title == null || !title.isVisible()) {
                continue;
            }
            title.setOffsetX(points.get_Item(i).getAbsoluteX() - title.getWidth() / 2);
            title.setOffsetY(points.get_Item(i).getAbsoluteY() - title.getHeight() / 2);
            title.markPending();
        }
    }

    /**
     * Every marker is updated with a fixed 100 by 100 size; the argument is not used for sizing.
     */
    protected final void alignTitles(FloatSize groupAuxOffset) {
        Iterator<MarkerShape> iterator = rangeAuxItems.getIterator();
        try {
            while (iterator.hasNext()) {
                MarkerShape t = iterator.next();
                t.update(new FloatSize(100, 100));
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Updates each bar series with the same offset given to beforeUpdate.
     */
    protected final void applyEdgeStyles(FloatSize pathOffset) {
        Iterator<SeriesLayoutBase> iterator = barSeries.getIterator();
        try {
            while (iterator.hasNext()) {
                SeriesLayoutBase s = iterator.next();
                s.update(pathOffset);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void prepareRender() {
        // The binder is attached to the parent's absolute bounds while the splines are drawn.
        FloatRectangle layoutBounds = new FloatRectangle(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth(), getParent().getHeight());
        ShapeGroupBinder chartState = new ShapeGroupBinder(getModel().getChart());
        chartState.reattach(layoutBounds.copy());
        try {
            buildGroups();
            Iterator<ItemList<ShapeBase>> iterator = groups.getIterator();
            try {
                while (iterator.hasNext()) {
                    ItemList<ShapeBase> group = iterator.next();
                    drawSpline(group);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            // Detaching in finally releases the binder even if grouping or drawing throws.
            chartState.detachFromOwner();
        }
    }

    private void buildGroups() {
        groups = new ItemList<ItemList<ShapeBase>>();
        // The first group exists before any point, so leading visible points have somewhere to go.
        ItemList<ShapeBase> currentGroup = new ItemList<ShapeBase>();
        groups.addItem(currentGroup);
        Iterator<ShapeBase> iterator = points.getIterator();
        try {
            while (iterator.hasNext()) {
                ShapeBase point = iterator.next();
                // Hidden points either split the line, are skipped, or stay in the current group.
                if (!point.isVisible()) {
                    // In mode 0 a hidden point starts a new group, breaking the line, unless the
                    // chart type bridges or joins gaps, or the point's model is hidden and the
                    // data options do not break on hidden; either way the point is left out.
                    if (getModel().getChart().getDisplaySettings().getEmptyValueMode() == 0) {
                        if (!ChartTypes.isGapBridging(getModel().getModel().getType()) && !ChartTypes.isGapJoining(getModel().getModel().getType())
                                && (!point.getModel().isHidden() || getGroupAncestor().getOwnerChart().getDisplaySettings().getDataOptions().breaksOnHidden())) {
                            currentGroup = new ItemList<ShapeBase>();
                            groups.addItem(currentGroup);
                        }
                        continue;
                    }
                    // Mode 1 drops a hidden point without breaking the line; in any other mode a
                    // hidden point is added to the current group.
                    if (getModel().getChart().getDisplaySettings().getEmptyValueMode() == 1) {
                        continue;
                    }
                }
                currentGroup.addItem(point);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Empty groups from leading or consecutive breaks are removed; i-- rechecks the shifted
        // index, so [A, empty, empty, B] becomes [A, B].
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get_Item(i).size() == 0) {
                groups.removeAt(i--);
            }
        }
    }
}
