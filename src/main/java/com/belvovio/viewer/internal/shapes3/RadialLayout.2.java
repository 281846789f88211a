/*
 * Lays out a chart series' data points around a circle and renders the line that joins them. The
 * constructor creates a view per point and a label layout for each non-empty point with a shown
 * data label. It also creates a PathRouter for such a label when the label fill or the series fill
 * is visible. beforeUpdate updates points, labels and routers. onUpdate then places the points
 * clockwise from the top, puts the labels farther out, and calls markUpdated to route the routers.
 * prepareRender groups consecutive non-empty points and draws them as a spline or a polygon.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class RadialLayout extends SplinePathRenderer {

    RadialLayout(ShapeGroup group, ChartSeries series) {
        super(group, series);
        // The iterator is disposed in finally when it implements Disposable, even if building a
        // child throws.
        Iterator<ShapeFormatter4> iterator__ = getModel().getPoints().iterator();
        try {
            while (iterator__.hasNext()) {
                ShapeFormatter4 gridPoint = iterator__.next();
                PageShapeView child = new PageShapeView(gridPoint);
                points.addItem(child);
                addChild(child);
                if (!(child.getModel().isEmpty()) && gridPoint.getDataLabel() != null &&
                        gridPoint.getDataLabel().isShown()) {
                    OwnedElement labelLayout = new OwnedElement(child);
                    child.attachElement(labelLayout);
                    auxiliaryItems.addItem(labelLayout);
                    addChild(labelLayout);
                    // markerItems and routedLabels are only ever added to together here, so index
                    // i of one matches index i of the other.
                    if (gridPoint.getDataLabel().getLabelFormat().getFill().isVisible() ||
                            series.getModel().getChartFormat().getFill().isVisible()) {
                        PathRouter labelEnd = new PathRouter(gridPoint);
                        markerItems.addItem(labelEnd);
                        routedLabels.addItem(labelLayout);
                        addChild(labelEnd);
                    }
                }

            }
        } finally {
            if (TypeUtil.isAssignable(iterator__, Disposable.class))
                ((Disposable) iterator__).dispose();
        }
    }

    @Override
    protected void beforeUpdate(FloatSize availableSize) {

        // Points, labels and routers are updated here, before onUpdate reads the point and label
        // widths and heights to center them.
        setWidth(availableSize.getWidth());
        setHeight(availableSize.getHeight());
        for (int i = 0; i < points.size(); i++) {
            points.get_Item(i).update(availableSize);
        }

        Iterator<ElementLayout> iterator__ = auxiliaryItems.iterator();
        try {
            while (iterator__.hasNext()) {
                ElementLayout labelLayout = iterator__.next();
                // Each label is updated with the size it computes for itself, not with the
                // available size.
                labelLayout.update(labelLayout.computeSize());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator__, Disposable.class))
                ((Disposable) iterator__).dispose();
        }

        Iterator<PathRouter> iterator__2 = markerItems.iterator();
        try {
            while (iterator__2.hasNext()) {
                PathRouter maker = iterator__2.next();
                maker.update(availableSize);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator__2, Disposable.class))
                ((Disposable) iterator__2).dispose();
        }
    }

    @Override
    protected void onUpdate(FloatSize availableSize) {

        // The radius is half the width, whatever the height. The angle step splits the full turn
        // evenly: 4 points give steps of pi/2 starting at pi/2, which places them top, right,
        // bottom, left because y is subtracted from the center. With no points the division gives
        // infinity, but the loop never runs.
        double centerX = getWidth52() / 2.0f;
        double centerY = getHeight46() / 2.0f;
        double radius = getWidth52() / 2.0f;
        double angle = 2.0 * Math.PI / points.size();
        double startAngle = Math.PI / 2.0;

        for (int i = 0; i < points.size(); i++) {
            ShapeAxisRouter radialAxis = TypeUtil.cast(getChart().primaryStyle, ShapeAxisRouter.class);

            double maxVal = radialAxis.getContext().getSettings().isLogarithmic() ?
                    MathUtils.logBase(radialAxis.getCalculatedMax(), radialAxis.getContext().getSettings().getLogBase()) :
                    radialAxis.getCalculatedMax();

            double minVal = radialAxis.getContext().getSettings().isLogarithmic() ?
                    MathUtils.logBase(radialAxis.getCalculatedMin(), radialAxis.getContext().getSettings().getLogBase()) :
                    radialAxis.getCalculatedMin();

            // The distance from the center is the axis height minus the axis's scaleOf result for
            // the point's scale.
            float radialDistance = getChart().primaryStyle.getHeight46() -
                    getChart().primaryStyle.scaleOf(points.get_Item(i).getScale());

            double x = centerX + radialDistance * MathUtils.cos(startAngle);
            double y = centerY - radialDistance * MathUtils.sin(startAngle);

            points.get_Item(i).setOffsetX((float) x - points.get_Item(i).getWidth52() / 2);
            points.get_Item(i).setOffsetY((float) y - points.get_Item(i).getHeight46() / 2);

            if (points.get_Item(i).getInfo() != null) {
                ElementLayout label = points.get_Item(i).getInfo();

                // Labels sit 20% of the radius beyond their point. For example, width 200 gives
                // radius 100, so labels sit 20 units farther out along the same angle.
                x = centerX + (radialDistance + radius * 0.2)
                        * MathUtils.cos(startAngle);
                y = centerY - (radialDistance + radius * 0.2)
                        * MathUtils.sin(startAngle);

                label.setOffsetX((float) x - label.getWidth52() / 2);
                label.setOffsetY((float) y - label.getHeight46() / 2);

                // availableSize must be a PointWithOffset at runtime. Its negated offsets and the
                // group ancestor's size form the rectangle that rotatePoint uses to adjust the
                // label position.
                FloatPoint roatedPosition = label.rotatePoint(new FloatPoint(label.getOffsetX(), label.getOffsetY()),
                        new RectangleF2(-((PointWithOffset) availableSize).getOffsetX(),
                                -((PointWithOffset) availableSize).getOffsetY(), getGroupAncestor().getWidth52(),
                                getGroupAncestor().getHeight46()).copy()).copy();
                label.setOffsetX(roatedPosition.getX());
                label.setOffsetY(roatedPosition.getY());

                points.get_Item(i).getInfo().markPending();
            }
            startAngle -= angle;
            points.get_Item(i).markPending();
        }
        markUpdated();
    }

    /**
     * Pairs each marker with the label layout it was created for, for as many markers as exist.
     */
    private void markUpdated() {

        for (int i = 0; i < markerItems.size(); i++) {
            ShapeBase dataShape = routedLabels.get_Item(i).getOwner();
            ElementLayout labelMarker = routedLabels.get_Item(i);
            PathRouter marker = markerItems.get_Item(i);
            FloatPoint startPoint = dataShape.createHandler(labelMarker).copy();

            FloatPoint[] endPoints;
            // When the start point's x lies outside the label's horizontal extent, the route ends
            // on the label's top edge; otherwise it ends on the label's midline segment.
            if (labelMarker.getAbsoluteX() > startPoint.getX() ||
                    labelMarker.getAbsoluteX() + labelMarker.getWidth52() < startPoint.getX()) {
                endPoints = labelMarker.getTopEdgeCopy();
            } else {
                endPoints = labelMarker.getMidlineSegment();
            }
            boolean successful = marker.findPath(labelMarker.getBounds().copy(), new FloatPoint[] { startPoint },
                    endPoints);
            // A marker counts as finished only when a path was found, the label does not overlap
            // its data shape, and the label has a nonzero OffsetX2 or OffsetY2. It is marked
            // pending either way.
            if (successful && !labelMarker.getBounds().overlaps(dataShape.getBounds().copy()) &&
                    (labelMarker.getOffsetX2() != 0 || labelMarker.getOffsetY2() != 0)) {
                marker.setFinished(true);
            } else {
                marker.setFinished(false);
            }
            marker.markPending();
        }
    }

    @Override
    protected void prepareRender() {

        // The binder is attached to the parent's absolute bounds and detached in finally, even if
        // drawing throws.
        RectangleF2 transformedBounds = new RectangleF2(getParent().getAbsoluteX(),
                getParent().getAbsoluteY(), getParent().getWidth52(), getParent().getHeight46());
        ShapeGroupBinder axisRangeScope = new ShapeGroupBinder(getModel().getChart());
        axisRangeScope.reattach(transformedBounds.copy());
        try {
            ItemList<ShapeBase> lineShapeBuffer = new ItemList<ShapeBase>();
            for (int i = 0; i < points.size(); i++) {
                if (points.get_Item(i).getModel().isEmpty()) {
                    // For an empty point, a nonzero mode skips the point and keeps the line going,
                    // while mode 0 draws the buffered points and starts a new segment. For
                    // example, A, empty, C, D draws [A] and then [C, D, A] with mode 0, or [A, C,
                    // D, A] with any other mode.
                    if (getModel().getChart().getOptions().getMode() != 0)
                        continue;
                    drawSpline(lineShapeBuffer);
                    lineShapeBuffer.clear();
                } else {
                    lineShapeBuffer.addItem(points.get_Item(i));
                }
                // Appending the first point after the last one closes the loop. When the last
                // point is empty and mode is nonzero, the continue above skips this step.
                if (i == points.size() - 1 && !(points.get_Item(0).getModel().isEmpty()))
                    lineShapeBuffer.addItem(points.get_Item(0));
            }

            if (lineShapeBuffer.size() > 0) {
                // Type code 72 draws a closed polygon through the points' absolute positions, with
                // outline and shadow, instead of a spline.
                if (getModel().getModel().getType() == 72) {
                    FloatPoint[] ps = (FloatPoint[])
                            SystemArray.createView(SystemArray.createArray(TypeUtil.toClass(FloatPoint.class),
                                    lineShapeBuffer.size()));
                    for (int i = 0; i < ps.length; i++) {
                        ps[i] = new FloatPoint(lineShapeBuffer.get_Item(i).getAbsoluteX(),
                                lineShapeBuffer.get_Item(i).getAbsoluteY());
                    }
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(ps);
                    getModel().drawOutline(path);
                    getModel().drawShadow(path);
                } else {
                    drawSpline(lineShapeBuffer);
                }
            }
        } finally {
            axisRangeScope.detachFromOwner();
        }
    }
}
