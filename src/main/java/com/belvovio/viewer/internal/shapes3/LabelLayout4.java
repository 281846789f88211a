/*
 * Lays out a series' points, their data labels and the connectors joining them. onUpdate places
 * each point on the chart's secondaryStyle (x) and primaryStyle (y) axes and hides points outside
 * the secondary scale's range. beginUpdate then positions each label around its owner point
 * according to a placement code, rotates it within the chart bounds and records its offset to the
 * point. markUpdated decides for each connector whether a path to its label can be drawn.
 * auxiliaryItems holds labels indexed in step with markerItems connectors, and null label slots
 * are skipped.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class LabelLayout4 extends SplinePathRenderer {
    LabelLayout4(ShapeGroup shapeGroup, ChartSeries series) {
        super(shapeGroup, series);
    }

    @Override
    protected void onUpdate(FloatSize availableSize) {
        for (int i = 0; i < points.size(); i++) {
            // For a tick-layout x axis, x is the position's fraction of the child count times the
            // axis width, plus one slot width when not reversed, then centred and shifted back
            // half a slot; e.g. position 4, count 4, width 400, slot 20, point width 10 gives 420
            // - 5 - 10 = 405.
            if (TypeUtil.isInstance(getChart().secondaryStyle, AxisTickLayout.class)) {
                final BaseLayoutNode baseNode = getChart().secondaryStyle;
                int count = getChart().secondaryStyle.children6.size();
                if (getChart().secondaryStyle.getContext().isReversed()) {
                    float offsetX = baseNode.getWidth52();
                    points.get_Item(i).setOffsetX(((float) ((points.get_Item(i).getPosition() / count) * offsetX) - points.get_Item(i).getWidth52() / 2 - getSlotWidth() /
                            2));
                } else {
                    float offsetX = baseNode.getWidth52() + getSlotWidth();
                    points.get_Item(i).setOffsetX(((float) ((points.get_Item(i).getPosition() / count) * offsetX) - points.get_Item(i).getWidth52() / 2 - getSlotWidth() /
                            2));
                }

            } else {
                // Otherwise the axis maps the position to a coordinate, centred on the point;
                // category axes add half a slot so the point sits mid-slot.
                points.get_Item(i).setOffsetX(getChart().secondaryStyle.toPosition(points.get_Item(i).getPosition()) - points.get_Item(i).getWidth52() / 2);
                if (TypeUtil.isInstance(getChart().secondaryStyle, CategoryAxis.class))
                    points.get_Item(i).setOffsetX(points.get_Item(i).getOffsetX() + getSlotWidth() / 2);
            }

            // For a tick-layout y axis, y counts up from the bottom by one spacing per index, and
            // reversed adds half a step; e.g. height 300, spacing 50, i = 1, point height 10 gives
            // 245, or 220 when reversed.
            if (TypeUtil.isInstance(getChart().primaryStyle, AxisTickLayout.class)) {
                if (getChart().primaryStyle.getContext().isReversed()) {
                    points.get_Item(i).setOffsetY((getHeight46() - TypeUtil.cast(getChart().primaryStyle,
                            GapOptions.class).getSpacing() * (i + 0.5f)) - points.get_Item(i).getHeight46() / 2);
                } else {
                    points.get_Item(i).setOffsetY((getHeight46() - TypeUtil.cast(getChart().primaryStyle, GapOptions.class).getSpacing() * i) - points.get_Item(i).getHeight46() /
                            2);
                }

            } else points.get_Item(i).setOffsetY(getChart().primaryStyle.toPosition(points.get_Item(i).getScale()) - points.get_Item(i).getHeight46() / 2);

            // Only scale-type x axes hide points; horizontal axes first convert min and max
            // through the context, and a position equal to min or max stays visible.
            if (TypeUtil.isInstance(getChart().secondaryStyle, AbstractAxisScale.class)) {
                double maxValue = TypeUtil.cast(getChart().secondaryStyle, AbstractAxisScale.class).getCalculatedMax();
                double minValue = TypeUtil.cast(getChart().secondaryStyle, AbstractAxisScale.class).getCalculatedMin();
                if (TypeUtil.isInstance(getChart().secondaryStyle, HorizontalAxis.class)) {
                    maxValue =
                            getChart().secondaryStyle.getContext().convertValue(maxValue);
                    minValue = getChart().secondaryStyle.getContext().convertValue(minValue);
                }
                // Points inside the range are not set back to visible here, so a hidden point
                // stays hidden.
                if (points.get_Item(i).getPosition() < minValue || points.get_Item(i).getPosition() > maxValue) points.get_Item(i).setVisible(false);

            }

            // Every point is marked pending whether or not it was hidden.
            points.get_Item(i).markPending();
        }
        // Labels are placed after the points because they read point offsets, and connectors come
        // after the labels because they read label bounds.
        beginUpdate(availableSize);
        markUpdated();
        refreshItems();
        refreshBarSeries();
    }

    /**
     * Returns true when the position lies outside the x scale or the scale value lies outside the
     * y scale, each checked only for scale-type axes; values equal to a limit count as inside.
     */
    private boolean isOutsideAxes(ShapeBase element) {
        if (TypeUtil.isInstance(getChart().secondaryStyle, AbstractAxisScale.class)) {
            double maxValue = TypeUtil.cast(getChart().secondaryStyle, AbstractAxisScale.class).getCalculatedMax();
            double minValue = TypeUtil.cast(getChart().secondaryStyle, AbstractAxisScale.class).getCalculatedMin();

            if (TypeUtil.isInstance(getChart().secondaryStyle, HorizontalAxis.class)) {
                maxValue =
                        getChart().secondaryStyle.getContext().convertValue(maxValue);
                minValue = getChart().secondaryStyle.getContext().convertValue(minValue);
            }

            if (element.getPosition() < minValue || element.getPosition() > maxValue) {
                return true;
            }
        }

        if (TypeUtil.isInstance(getChart().primaryStyle, AbstractAxisScale.class)) {
            double maxValue = TypeUtil.cast(getChart().primaryStyle, AbstractAxisScale.class).getCalculatedMax();
            double minValue = TypeUtil.cast(getChart().primaryStyle, AbstractAxisScale.class).getCalculatedMin();

            // On the y axis the limits are converted only for AxisLayout axes, unlike the x check,
            // which converts for HorizontalAxis.
            if (TypeUtil.isInstance(getChart().primaryStyle, AxisLayout.class)) {
                maxValue =
                        getChart().primaryStyle.getContext().convertValue(maxValue);
                minValue = getChart().primaryStyle.getContext().convertValue(minValue);
            }

            if (element.getScale() < minValue || element.getScale() > maxValue) {
                return true;
            }
        }

        return false;
    }

    private void beginUpdate(FloatSize availableSize) {
        // Gap kept between a point and a label placed beside, above or below it.
        float pointSize = 4f;

        for (int i = 0; i < auxiliaryItems.size(); i++) {
            if (auxiliaryItems.get_Item(i) != null) {
                ShapeBase point = ((DataPoint) auxiliaryItems.get_Item(i)).getOwner();
                ElementLayout dataLabel = auxiliaryItems.get_Item(i);

                // A hidden point's label is hidden and skips placement and rotation, but it is
                // still marked pending and given an offset below.
                if (!point.isVisible5()) {
                    dataLabel.setVisible8(false);
                } else {

                    // Code 0 puts the label below the point, 5 to its left, 8 above it, 2 centred
                    // on it at the axis y, and any other code to its right; e.g. code 0 with point
                    // y 100 and height 8 gives label y 112.
                    switch (point.getPointModel().getPlacementInfo().getPlacementCode()) {
                        case 0:
                            dataLabel.setOffsetY(point.getOffsetY() + point.getHeight46() + pointSize);
                            dataLabel.setOffsetX(point.getCenter().getX() - dataLabel.getWidth52() / 2);
                            break;
                        case 5:
                            dataLabel.setOffsetY(getChart().primaryStyle.toPosition(point.getScale()) - dataLabel.getHeight46() / 2);
                            dataLabel.setOffsetX(point.getOffsetX() - dataLabel.getWidth52() - pointSize);
                            break;
                        case 8:
                            dataLabel.setOffsetY(point.getOffsetY() - dataLabel.getHeight46() - pointSize);
                            dataLabel.setOffsetX(point.getCenter().getX() - dataLabel.getWidth52() / 2);
                            break;
                        case 2:
                            dataLabel.setOffsetY(getChart().primaryStyle.toPosition(point.getScale()) - dataLabel.getHeight46() / 2);
                            dataLabel.setOffsetX(point.getCenter().getX() - dataLabel.getWidth52() / 2);
                            break;
                        default:
                            dataLabel.setOffsetY(getChart().primaryStyle.toPosition(point.getScale()) - dataLabel.getHeight46() / 2);
                            dataLabel.setOffsetX(point.getOffsetX() + point.getWidth52() + pointSize);
                            break;
                    }


                    // availableSize must be a PointWithOffset at runtime or this cast throws; its
                    // offsets, negated, give the origin of a rectangle the size of the group
                    // ancestor.
                    PointWithOffset ChartMargin = (PointWithOffset) availableSize;

                    //the bounds of the chart
                    RectangleF2 bounds = new RectangleF2(-ChartMargin.getOffsetX(), -ChartMargin.getOffsetY(),
                            getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());

                    //the rotated point of the label relative to the rotation angle
                    FloatPoint pointToRotation = dataLabel.rotatePoint(new FloatPoint(dataLabel.getOffsetX(), dataLabel.getOffsetY()),
                            bounds.copy()).copy();

                    // The rotated point replaces the placed offsets, so rotation is applied to the
                    // position chosen by the placement code.
                    dataLabel.setOffsetX(pointToRotation.getX());
                    dataLabel.setOffsetY(pointToRotation.getY());
                }


                // A label is hidden when its series has no data and its owner point lies outside
                // the axes.
                if (!getSeries().getModel().getSeriesData().hasData() && isOutsideAxes(((DataPoint) dataLabel).getOwner())) {
                    hideElement(dataLabel);
                }


                // mark the label as pending
                dataLabel.markPending();

                // Offset from the label's top-left to the point centre, e.g. centre (50, 60) and
                // label at (40, 70) gives (10, -10).
                float dx = (point.getCenter().getX() - dataLabel.getOffsetX());
                float dy = (point.getCenter().getY() - dataLabel.getOffsetY());

                FloatPoint translatedPoint = new FloatPoint(dx, dy);

                // offset from the label's position to the point's center
                dataLabel.applyEffect(translatedPoint);
            }
        }
    }

    /**
     * Builds one connector per marker item whose label slot is not null, pairing it with the label at
     * the same index.
     */
    private void markUpdated() {


        // The loop runs over the connectors, so auxiliaryItems must hold at least as many slots as
        // markerItems.
        for (int i = 0; i < markerItems.size(); i++) {
            if (auxiliaryItems.get_Item(i) == null)
                continue;
            // the data marker
            ShapeBase marker = ((DataPoint) auxiliaryItems.get_Item(i)).getOwner();
            //the label
            ElementLayout dataLabel = auxiliaryItems.get_Item(i);
            //the connector
            PathRouter connector = markerItems.get_Item(i);

            // Anchor point on the marker facing this label, which the connector path starts from.
            FloatPoint label = marker.createHandler(dataLabel).copy();

            FloatPoint[] handlers;

            // If the anchor's x falls outside the label's horizontal span, the path targets the
            // label's top edge; otherwise it targets the label's midline.
            if (dataLabel.getAbsoluteX() > label.getX() || dataLabel.getAbsoluteX() + dataLabel.getWidth52() < label.getX())
                handlers = dataLabel.getTopEdgeCopy();
            else handlers = dataLabel.getMidlineSegment();

            // findPath always runs first; the connector counts as finished only if a path is
            // found, the label does not overlap the marker and the label has a non-zero second
            // offset.
            if (connector.findPath(dataLabel.getBounds().copy(), new FloatPoint[]{label}, handlers) && !dataLabel.getBounds().overlaps(marker.getBounds().copy()) && (dataLabel.getOffsetX2() != 0 || dataLabel.getOffsetY2() != 0)) {
                connector.setFinished(true);
            } else {
                // Cleared explicitly so a connector finished on an earlier update does not stay
                // finished.
                connector.setFinished(false);
            }

            // Each visited connector is marked pending whatever the outcome.
            connector.markPending();
        }

    }

}
