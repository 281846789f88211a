/*
 * Lays out one chart series as two rows of point shapes, an upper row in points and a lower row in
 * secondaryItems, plus optional data labels and label connectors. The constructor builds every
 * shape. beforeUpdate sizes the shapes, then onUpdate positions the points, places labels around
 * them, routes connectors from labels to points and marks the children pending. The lower row is
 * stored in reverse X order, so appending it after the upper row gives the outline that
 * prepareRender turns into a polygon path. Labels and connectors stay index-aligned through
 * routedLabels and markerItems.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.shapes.system.lang.Comparer;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

import java.util.Iterator;

class SeriesLayout2 extends AbstractChartLayout {
    /**
     * Holds one shape per model point; positionItems gives entry size-1-i the X position of upper
     * point i and a lower-edge Y.
     */
    private ItemList<ShapeBase> secondaryItems = new ItemList<>();

    SeriesLayout2(ShapeGroup group, ChartSeries series) {
        super(group, series);
        boolean allHidden = usesCompactLayout(getModel());
        for (int index = 0; index < getModel().getPoints().size(); index++) {
            ChartPoint2 point = (ChartPoint2) getModel().getPoints().get_Item(index);
            ShapeBase shape = new BoundsCalculator(point);

            points.addItem(shape);
            track(shape);
            // In compact mode only index 0 passes, so one label stands for the whole series;
            // otherwise every point with a shown label gets one.
            if ((!allHidden || index <= 0) && point.getDataLabel() != null && point.getDataLabel().isShown()) {
                OwnedElement element = new OwnedElement(shape);
                shape.setInfo(element);
                auxiliaryItems.addItem(element);
                track(element);
                // A connector is added only when text is enabled on the label's cell format or on
                // the series axis options. The label is added to routedLabels in the same step, so
                // it sits at the same index as its connector in markerItems.
                if (point.getDataLabel().getCell().getFormat().isTextEnabled() || series.getModel().getAxisData().getOptions().isTextEnabled()) {
                    PathRouter marker = new PathRouter(point);
                    shape.setParent(marker);
                    markerItems.addItem(marker);
                    routedLabels.addItem(element);
                    track(marker);
                }
            }
        }

        {
            // Creates a second shape per point to form the lower row; the iterator is disposed in
            // finally when it supports disposal.
            Iterator it = getModel().getPoints().iterator();
            try {
                while (it.hasNext()) {
                    BoundsCalculator shape2 = new BoundsCalculator((ChartPoint2) it.next());
                    secondaryItems.addItem(shape2);
                    track(shape2);
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Returns true only when the series axis options show labels and are not hidden, inverted or
     * auto placed, and every point from index 1 on has a shown data label whose cell format passes
     * the same four checks. Point 0 is never checked, so a series with zero or one point qualifies
     * on the axis options alone.
     */
    private boolean usesCompactLayout(ChartSeries series) {
        if (series.getModel().getAxisData().getOptions().isLabelVisible() && !series.getModel().getAxisData().getOptions().isHidden() && !series.getModel().getAxisData().getOptions().isInverted() && !series.getModel().getAxisData().getOptions().isAutoPlaced()) {
            if (getModel().getPoints().size() <= 1) {
                return true;
            }
            for (int i = 1; i < getModel().getPoints().size(); i++) {
                if (((ChartPoint2) getModel().getPoints().get_Item(i)).getDataLabel() == null) {
                    return false;
                }
                Cell2 cell = ((ChartPoint2) getModel().getPoints().get_Item(i)).getDataLabel().getCell();
                if (!((ChartPoint2) getModel().getPoints().get_Item(i)).getDataLabel().isShown() || !cell.getFormat().isLabelVisible() || cell.getFormat().isHidden() || cell.getFormat().isInverted() || cell.getFormat().isAutoPlaced()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Sizes the children before layout: both point rows get a zero size, labels get their own
     * computed size and connectors get the full fill size; the style is applied last.
     */
    @Override
    protected void beforeUpdate(FloatSize fillInfo) {

        {
            Iterator<ShapeBase> it = points.iterator();
            try {
                while (it.hasNext()) {
                    it.next().update(new FloatSize(0.0f, 0.0f));
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        {
            Iterator<ShapeBase> it2 = secondaryItems.iterator();
            try {
                while (it2.hasNext()) {
                    it2.next().update(new FloatSize(0.0f, 0.0f));
                }
            } finally {
                if (TypeUtil.isAssignable(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        }

        {
            Iterator<ElementLayout> it3 = auxiliaryItems.iterator();
            try {
                while (it3.hasNext()) {
                    ElementLayout shape = it3.next();
                    shape.update(shape.computeSize());
                }
            } finally {
                if (TypeUtil.isAssignable(it3, Disposable.class)) {
                    ((Disposable) it3).dispose();
                }
            }
        }

        {
            Iterator<PathRouter> it4 = markerItems.iterator();
            try {
                while (it4.hasNext()) {
                    it4.next().update(fillInfo);
                }
            } finally {
                if (TypeUtil.isAssignable(it4, Disposable.class)) {
                    ((Disposable) it4).dispose();
                }
            }
        }
        setStyle(fillInfo);
    }

    /**
     * Order matters here: labels are placed around points that are already positioned, and
     * connectors are routed from placed labels to points, so each step reads the output of the one
     * before it.
     */
    @Override
    protected void onUpdate(FloatSize fillInfo) {
        positionItems();
        placeLabels(fillInfo);
        placeMarkers();
        refreshItems();
        LayoutNode2[] children = getChildren();
        for (LayoutNode2 shape : children) {
            shape.markPending();
        }
    }

    protected final void positionItems() {
        final double widthScaleFactor;
        boolean matchWidth;
        matchWidth = getChart().bottomElement.getContext().isReversed();
        // Slot width is the bottom axis width divided by its child count when reversed and by one
        // less otherwise, so non-reversed points run edge to edge; width 300 with 4 children gives
        // 75 when reversed and 100 otherwise.
        widthScaleFactor = getChart().bottomElement.getWidth()
                / (matchWidth ? getChart().bottomElement.children.size() : getChart().bottomElement.children.size() - 1);

        AbstractAxisScale axis = TypeUtil.cast(getChart().leftElement, AbstractAxisScale.class);
        // For axis kind 1 both rows are sorted by model value, so slot order follows value order.
        if (getChart().bottomElement.getContext().getAxisOptions().getAxisKind() == 1) {
            points.sort(new Comparer() {
                @Override
                public int compare(Object o, Object o2) {
                    return compareShapes((ShapeBase) o, (ShapeBase) o2);
                }

                public int compareShapes(ShapeBase o1, ShapeBase o2) {
                    return DoubleHelper.compare(o1.getModel().getValue(), o2.getModel().getValue());
                }
            });
        }
        if (getChart().bottomElement.getContext().getAxisOptions().getAxisKind() == 1) {
            secondaryItems.sort(new Comparer() {
                @Override
                public int compare(Object o, Object o2) {
                    return compareShapes((ShapeBase) o, (ShapeBase) o2);
                }

                public int compareShapes(ShapeBase o1, ShapeBase o2) {
                    return DoubleHelper.compare(o1.getModel().getValue(), o2.getModel().getValue());
                }
            });
        }
        int index = getChart().children.indexOf(this);
        for (int i = 0; i < points.size(); i++) {
            // With crossing enabled on the left axis, a NaN scale is drawn at zero.
            if (axis.getContext().getAxisOptions().isCrossing() && DoubleHelper.isNaN(points.get_Item(i).getScale())) {
                points.get_Item(i).setScale(0.0);
            }
            points.get_Item(i).setOffsetX((float) widthScaleFactor * i);

            // Reversed or centered charts put each point in the middle of its slot; slot width 75
            // with i 2 gives 150 + 37.5 = 187.5.
            if (matchWidth || getModel().getChart().getChartElement().isCentered()) {
                points.get_Item(i).setOffsetX(points.get_Item(i).getOffsetX() + (float) (widthScaleFactor / 2.0));
            }
            // A flipped axis mirrors X across the axis width, so 187.5 becomes 112.5 when the
            // width is 300.
            if (getChart().bottomElement.getContext().getAxisOptions().isFlipped()) {
                points.get_Item(i).setOffsetX(getChart().bottomElement.getWidth() - points.get_Item(i).getOffsetX());
            }
            if (TypeUtil.isInstance(getChart().bottomElement, NumericAxis.class)) {
                // On a numeric bottom axis X comes from the value. A NaN value skips the rest of
                // this pass, so that point's Y and its lower-row entry are not set here.
                if (DoubleHelper.isNaN(points.get_Item(i).getModel().getValue())) {
                    continue;
                }
                points.get_Item(i).setOffsetX(getChart().bottomElement.valueToPosition(points.get_Item(i).getModel().getValue()));
            }
            points.get_Item(i).setOffsetY(getChart().leftElement.valueToPosition(points.get_Item(i).getScale()));
            // The lower row is filled from its end, so entry size-1-i mirrors point i.
            secondaryItems.get_Item(points.size() - 1 - i).setOffsetX(points.get_Item(i).getOffsetX());
            // For types in groups six and eight, when the previous series has a point i, the lower
            // edge follows that point's Y and stacks this series on it; otherwise it sits on the
            // left axis absolute Y.
            if (index > 0 && i < getChart().children.get_Item(index - 1).points.size() && (ElementTypeUtils.isGroupSix(getModel().getModel().getType()) || ElementTypeUtils.isGroupEight(getModel().getModel().getType()))) {
                secondaryItems.get_Item(points.size() - 1 - i)
                        .setOffsetY(getChart().children.get_Item(index - 1).points.get_Item(i).getOffsetY());
            } else {
                secondaryItems.get_Item(points.size() - 1 - i).setOffsetY(getChart().leftElement.getAbsoluteY());
            }
        }
    }

    private void placeLabels(FloatSize fillInfo) {
        for (int i = 0; i < auxiliaryItems.size(); i++) {

            BoundsCalculator marker = (BoundsCalculator) TypeUtil.cast(auxiliaryItems.get_Item(i), OwnedElement.class).getOwner();
            ElementLayout labelShape = auxiliaryItems.get_Item(i);
            FloatPoint offset = new FloatPoint();
            FloatPoint preferredCenter;

            // Compact layout centers the single label horizontally. With an odd count its Y comes
            // from the middle point's scale s and the lower-row scale o at the same index as s/2 +
            // (s-o)/2, so s 10 and o 4 give 8.
            if (usesCompactLayout(getModel()) && getModel().getPoints().size() % 2 > 0) {
                double firstScale = points.get_Item(points.size() / 2).getScale();
                double firstOffset = secondaryItems.get_Item(points.size() / 2).getScale();
                preferredCenter = new FloatPoint(fillInfo.getWidth() / 2.0f, getChart().leftElement.valueToPosition(firstScale / 2.0 + (firstScale - firstOffset) / 2.0));
            } else if (usesCompactLayout(getModel()) && getModel().getPoints().size() % 2 == 0) {
                double midScale1 = points.get_Item(points.size() / 2 - 1).getScale();
                double midOffset1 = secondaryItems.get_Item(points.size() / 2 - 1).getScale();
                double midScale2 = points.get_Item(points.size() / 2).getScale();
                double midOffset2 = secondaryItems.get_Item(points.size() / 2).getScale();
                double midValue = (midScale1 + midScale2) / 4.0 + (midScale1 - midOffset1 + midScale2 - midOffset2) / 4.0;
                preferredCenter = new FloatPoint(fillInfo.getWidth() / 2.0f, getChart().leftElement.valueToPosition(midValue));
            } else if (ElementTypeUtils.isGroupSix(getModel().getModel().getType()) || ElementTypeUtils.isGroupEight(getModel().getModel().getType())) {
                preferredCenter = new FloatPoint(marker.getOffsetX(), (secondaryItems.get_Item(points.size() - 1 - points.indexOf(marker)).getOffsetY() + marker.getOffsetY()) / 2.0f);
            } else {
                // Other types center the label midway between the point and the left axis absolute
                // Y.
                preferredCenter = new FloatPoint(marker.getOffsetX(), (getChart().leftElement.getAbsoluteY() + marker.getOffsetY()) / 2.0f);
            }

            // Turns the chosen center into a top-left position, so a 40 by 20 label centered at
            // (100, 50) starts at (80, 40).
            preferredCenter.setX(preferredCenter.getX() - labelShape.getWidth() / 2.0f);
            preferredCenter.setY(preferredCenter.getY() - labelShape.getHeight() / 2.0f);

            // fillInfo must be a PointWithOffset here; its negated offsets and the group ancestor
            // size form the area passed to rotatePoint.
            PointWithOffset renderOffset = (PointWithOffset) fillInfo;
            RectangleF2 boundsSnapshot = new RectangleF2(
                    -renderOffset.getOffsetX(),
                    -renderOffset.getOffsetY(),
                    getGroupAncestor().getWidth(),
                    getGroupAncestor().getHeight());
            // When the returned position differs from the preferred one, the label's own
            // connector, if any, is flagged. placeMarkers later overwrites that flag.
            FloatPoint adjustedCenter = labelShape.rotatePoint(preferredCenter.copy(), boundsSnapshot.copy()).copy();
            int routed = routedLabels.indexOf(labelShape);
            if (routed >= 0) {
                markerItems.get_Item(routed).setFinished(FloatPoint.areNotEqual(adjustedCenter, preferredCenter));
            }
            labelShape.setOffsetX(adjustedCenter.getX());
            labelShape.setOffsetY(adjustedCenter.getY());
            labelShape.markPending();
            float xDelta;
            float yDelta;

            // Types 48 and 49 measure from the label to the midpoint between the point and its
            // lower-row entry, and other types measure to the point itself; applyEffect receives
            // that label-to-anchor vector.
            if (getModel().getModel().getType() == 48 || getModel().getModel().getType() == 49) {
                FloatPoint offset2 = new FloatPoint(marker.getOffsetX(), (secondaryItems.get_Item(points.size() - 1 - points.indexOf(marker)).getOffsetY() + marker.getOffsetY()) / 2.0f);
                xDelta = offset2.getX() - labelShape.getOffsetX();
                yDelta = offset2.getY() - labelShape.getOffsetY();
            } else {
                xDelta = marker.getOffsetX() - labelShape.getOffsetX();
                yDelta = marker.getOffsetY() - labelShape.getOffsetY();
            }
            labelShape.applyEffect(new FloatPoint(xDelta, yDelta));

        }
    }

    /**
     * Routes each connector from its label to the point, taking the label at the same index in
     * routedLabels. A connector is finished only if a path is found, the label does not overlap the
     * point's bounds and the connector is visible.
     */
    private void placeMarkers() {
        for (int i = 0; i < markerItems.size(); i++) {
            PathRouter control = markerItems.get_Item(i);
            OwnedElement markerLayout = routedLabels.get_Item(i);
            BoundsCalculator targetShape = (BoundsCalculator) markerLayout.getOwner();
            FloatPoint POI = new FloatPoint();
            // Groups six and eight aim the connector at the midpoint between the point and its
            // mirrored lower-row entry; for other types the point's handler fills in the target.
            if (ElementTypeUtils.isGroupSix(getModel().getModel().getType()) || ElementTypeUtils.isGroupEight(getModel().getModel().getType())) {
                POI = new FloatPoint(targetShape.getOffsetX(), (secondaryItems.get_Item(points.size() - 1 - points.indexOf(targetShape)).getOffsetY() + targetShape.getOffsetY()) / 2.0f);
            } else {
                targetShape.createHandler(markerLayout).fillPoint(POI);
            }

            FloatPoint[] startPath;
            // When the target lies outside the label's horizontal span the path starts from the
            // top edge; otherwise it starts from the midline.
            if (markerLayout.getAbsoluteX() > POI.getX() || markerLayout.getAbsoluteX() + markerLayout.getWidth() < POI.getX()) {
                startPath = markerLayout.getTopEdgeCopy();
            } else {
                startPath = markerLayout.getMidlineSegment();
            }

            control.setFinished(control.findPath(markerLayout.getBounds().copy(),
                    new FloatPoint[]{POI}, startPath)
                    && !markerLayout.getBounds().overlaps(targetShape.getBounds().copy()) && control.isVisible());
        }

    }

    /**
     * Builds one polygon from both rows. Unless the model reports that it already contains that
     * path, it draws the outline and shadow while the binder is attached to the parent's absolute
     * bounds, and the finally block detaches the binder even if drawing throws.
     */
    @Override
    protected void prepareRender() {
        // This local array shadows the points field.
        FloatPoint[] points = collectClampedPoints();
        GraphicsPath path = new GraphicsPath();
        ChartLayout3 chart = getModel().getChart();
        RectangleF2 parentBounds = new RectangleF2(
                getParent().getAbsoluteX(),
                getParent().getAbsoluteY(),
                getParent().getWidth(),
                getParent().getHeight());

        ShapeGroupBinder binder = new ShapeGroupBinder(chart);
        binder.reattach(parentBounds.copy());
        try {
            path.addPolygon(points);
            if (!getModel().containsPoint(path)) {
                getModel().drawOutline(path);
                getModel().drawShadow(path);
            }
        } finally {
            binder.detachFromOwner();
        }

    }

    // Collects the centers of both point rows, with Y clamped to +/-1e6.
    private FloatPoint[] collectClampedPoints() {
        ItemList<FloatPoint> pathPoints = new ItemList<>();

        {
            Iterator<ShapeBase> it = points.iterator();
            try {
                while (it.hasNext()) {
                    FloatPoint centerPoint = it.next().getCenter().copy();
                    // A center at Y -2500000 becomes -1000000, and X is never changed.
                    if (centerPoint.getY() < -1000000.0f) {
                        centerPoint.setY(-1000000.0f);
                    }
                    if (centerPoint.getY() > 1000000.0f) {
                        centerPoint.setY(1000000.0f);
                    }
                    pathPoints.addItem(centerPoint.copy());
                }
            } finally {
                if (TypeUtil.isAssignable(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        {
            // Lower-row centers follow the upper row in stored order, which runs back across X and
            // closes the polygon.
            Iterator<ShapeBase> it2 = secondaryItems.iterator();
            try {
                while (it2.hasNext()) {
                    FloatPoint centerPoint2 = it2.next().getCenter().copy();
                    if (centerPoint2.getY() < -1000000.0f) {
                        centerPoint2.setY(-1000000.0f);
                    }
                    if (centerPoint2.getY() > 1000000.0f) {
                        centerPoint2.setY(1000000.0f);
                    }
                    pathPoints.addItem(centerPoint2.copy());
                }
            } finally {
                if (TypeUtil.isAssignable(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        }
        return (FloatPoint[]) pathPoints.toArray(new FloatPoint[0]);
    }
}
