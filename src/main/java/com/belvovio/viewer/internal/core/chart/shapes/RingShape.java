/*
 * Builds and lays out a ring (pie-style) chart. The constructor turns each formatter's value into
 * an arc slice sized by its absolute value's share of the total, adds a label for each shown data
 * label, and adds a matching leader-line entry. beforeUpdate sizes the ring inside the target area
 * and updates every child. onUpdate then offsets the slices, places the labels inside, on or
 * outside their slices, and spreads groups of overlapping labels. It then traces the leader lines
 * that were flagged. labels and leaderLines are built in the same loop and share indices, and
 * arrangeLabels and resolveLeaderLines both rely on that.
 */
package com.belvovio.viewer.internal.core.chart.shapes;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.chart.shapes.system.lang.ArrayUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Comparator;
import java.util.Iterator;

class RingShape extends RoundingAllocator {
    /**
     * Percentage that shrinks the ring and pushes slices outward. It is the smallest label
     * position among formatters that carry one; if any formatter lacks one, the series value is
     * used when it is larger. It stays 0 when the total is not positive.
     */
    private int basePosition;

    /**
     * One slice per formatter, in formatter order, when the total is positive, and empty
     * otherwise; getItems exposes the same array.
     */
    private final ArcShape[] slices;

    public final ArcShape[] getSlices() {
        return slices;
    }

    /**
     * Holds only labels whose data label is shown, so an index here need not match a slice index;
     * each label reaches its slice through findLeadingShape.
     */
    private final ConnectorShape[] labels;
    /**
     * Same length and order as labels. An entry is null where neither the point's label format nor
     * the series label format makes the leader line visible.
     */
    private final PathRouter[] leaderLines;

    /**
     * Example: values 1 and 3 with startAngle 90 give ratios 0.25 and 0.75, so the slices span 90
     * degrees from 90 and 270 degrees from 180; startAngle advances so the slices tile the circle.
     */
    public RingShape(double startAngle, ChartSeries4 series, ShapeFormatter4[] formatters) {
        double sum = sumValues(ArrayUtils.asList(formatters));

        // A total of zero or less, which includes having no formatters, leaves all three arrays
        // empty, so no children are added.
        if (sum > 0) {
            this.slices = new ArcShape[formatters.length];
            int startAngleModifier = -1;
            boolean containsPoints12 = true;

            for (int index = 0; index < formatters.length; index++) {
                // Keeps the minimum label position seen so far, with -1 meaning none yet. Any
                // formatter without data or with position -1 clears containsPoints12.
                if (formatters[index].getData() != null && formatters[index].getData().getLabelPosition() != -1)
                    startAngleModifier = startAngleModifier == -1 ? formatters[index].getData().getLabelPosition() :
                            MathUtils.minInt(formatters[index].getData().getLabelPosition(), startAngleModifier);
                else
                    containsPoints12 = false;

                ShapeFormatter4 formatter = formatters[index];
                double ratio = MathUtils.absDouble(formatter.computeValue()) / sum;
                double angle = ratio * 360;
                ArcShape arc = new ArcShape(formatter, startAngle, angle, ratio, formatter.computeValue());
                this.slices[index] = arc;
                startAngle += angle;
            }

            // Example: positions 10 and 20 on every formatter give 10. If one formatter lacks a
            // position and the series has 15, the result is max(10, 15) = 15. If none has a
            // position, it is max(-1, series).
            this.basePosition = containsPoints12 ? startAngleModifier :
                    MathUtils.maxInt(startAngleModifier, series.getLabelPosition());
            setFormat(series.getLabelText());
            // Runs only after every slice exists, with the same total used for the ratios.
            distribute(sum);

            ItemList<ConnectorShape> labelsList = new ItemList<ConnectorShape>();
            ItemList<PathRouter> lineList = new ItemList<PathRouter>();
            for (int index = 0; index < formatters.length; index++) {
                ShapeFormatter4 formatter = formatters[index];
                ArcShape arc = slices[index];
                // A label is skipped when it is missing or hidden, or when its slice's current
                // value is 0 and the display mode is 0.
                if (formatter.getDataLabel() == null || !formatter.getDataLabel().isShown() || (arc.getCurrent() == 0 && formatter.getContext().getDataLabels().getDisplay().getMode() == 0))
                    continue;

                labelsList.addItem(new ConnectorShape(arc, formatter));
                // A null entry is still added when no leader line shows, so leaderLines keeps the
                // same indices as labels.
                if (formatter.getDataLabel().getFormat().getLeaderLine().isVisible() || formatter.getContext().getSeriesFormat().getLabelFormat().getLeaderLines().isVisible())
                    lineList.addItem(new PathRouter(formatter));
                else
                    lineList.addItem(null);
            }
            labels = labelsList.toArray(new ConnectorShape[0]);
            leaderLines = lineList.toArray(new PathRouter[0]);
        } else {
            labels = new ConnectorShape[0];
            slices = new ArcShape[0];
            leaderLines = new PathRouter[0];
        }

        // Children are registered in the order slices, then non-null leader lines, then labels.
        for (ArcShape obj : slices)
            addChild(obj);
        for (PathRouter obj : leaderLines)
            if (obj != null)
                addChild(obj);
        for (ConnectorShape obj : labels)
            addChild(obj);
    }

    @Override
    protected DualScale[] getItems() {
        return slices;
    }

    @Override
    protected void beforeUpdate(FloatSize size6) {
        PointWithOffset targetRect = (PointWithOffset) size6;
        // The ring radius comes from the target width only; the height is not consulted here.
        float lineLength = targetRect.getWidth() / 2.0f;
        if (basePosition > 0) {
            // shrink the ring so that offset slices still fit into the target area
            float scaleFactor = 1.0f + basePosition / 100.0f;
            // Example: width 200 and basePosition 25 give a radius of 100 / 1.25 = 80, so a 160 by
            // 160 square is centred in the target.
            lineLength /= scaleFactor;
        }

        float ringSize = lineLength * 2f;

        PointWithOffset dimension = targetRect.centeredAt(ringSize, ringSize);
        for (ArcShape item : slices)
            item.update(dimension);
        // Labels are sized from their own computeSize, while leader lines get the whole target
        // area.
        for (ConnectorShape label : labels)
            label.update(label.computeSize());
        for (PathRouter item : leaderLines)
            if (item != null)
                item.update(size6);
    }

    @Override
    protected void onUpdate(FloatSize size6) {
        PointWithOffset targetRect = (PointWithOffset) size6;
        // The order matters. Label positions read the slice offsets set first, and
        // resolveLeaderLines reads the finished flags that arrangeLabels sets.
        placeLabelsAroundSlices(targetRect);
        arrangeLabels(targetRect);
        resolveLeaderLines();
    }

    /**
     * Moves slices, not labels. With a positive basePosition, each slice box is placed so that its
     * centre lies (area radius minus slice radius) from the area centre along its mid angle; for
     * example, 100 and 80 push it 20 units outward.
     */
    private void placeLabelsAroundSlices(PointWithOffset targetRect) {
        for (ArcShape slice : slices) {
            if (basePosition > 0) {
                FloatPoint center = new FloatPoint(targetRect.getWidth() / 2.0f, targetRect.getHeight() / 2.0f);
                float radius = targetRect.getWidth() / 2.0f;
                FloatPoint polarPoint = Geometry2.polarPoint(slice.getMidAngle(), radius - slice.getRadius(), FloatPoint.origin.copy()).copy();
                FloatPoint labelPosition = Geometry2.translate(center.copy(), polarPoint.getX(), polarPoint.getY()).copy();
                FloatPoint labelSize = new FloatPoint(slice.getWidth52() / 2.0f, slice.getHeight46() / 2.0f);
                slice.setOffsetX(labelPosition.getX() - labelSize.getX());
                slice.setOffsetY(labelPosition.getY() - labelSize.getY());
            }

            if (slice.getEdgeCount() >= 0) {
                // Per-slice offset relative to the base: an edge count of 30 with base 10 gives
                // 0.2, so the clipped point at 0.2 of the radius is added to the offset already
                // set.
                double edgeOffset = (double) (slice.getEdgeCount() - basePosition) / 100.0;
                FloatPoint offsetPoint = slice.getClippedPoint(slice.getRadius() * edgeOffset, targetRect).copy();
                slice.setOffsetX(slice.getOffsetX() + offsetPoint.getX());
                slice.setOffsetY(slice.getOffsetY() + offsetPoint.getY());
            }

            slice.markPending();
        }
    }

    private void arrangeLabels(PointWithOffset targetRect) {
        ItemList<ConnectorShape> overlappingLabels = new ItemList<ConnectorShape>();
        // Local clipping rectangle: the origin is shifted back by the target's offset, and the
        // size is the group ancestor's size.
        RectangleF2 bounds = new RectangleF2(-targetRect.getOffsetX(), -targetRect.getOffsetY(), this.getGroupAncestor().getWidth52(), this.getGroupAncestor().getHeight46());
        for (int index = 0; index < labels.length; index++) {
            ConnectorShape label = labels[index];
            ArcShape parent = label.findLeadingShape();
            FloatPoint labelPosition = new FloatPoint();

            // Position 2 puts the label at half the radius on the arc. Position 4 anchors it just
            // inside the rim at 0.96. Position 6 puts it just outside at 1.04; it always joins the
            // spreading pass and is reversed, so the spreading pass never moves it.
            switch (label.getPosition()) {
                case 2:
                    parent.getPointOnArc(parent.getRadius() * 0.5).copyTo(labelPosition);
                    break;
                case 4:
                    parent.getAnchorPoint(label.getBounds().getSize().duplicate(), parent.getRadius() * 0.96).copyTo(labelPosition);
                    break;
                case 6:
                    parent.getOffsetFromCenter(label.getBounds().getSize().duplicate(), parent.getRadius() * 1.04).copyTo(labelPosition);
                    overlappingLabels.addItem(label);
                    label.setReversed(true);
                    break;
                default:
                    // A one-element array serves as an out-parameter for placeLabelInside.
                    FloatPoint[] boxed = new FloatPoint[]{labelPosition};
                    boolean flag = !placeLabelInside(label, boxed, bounds.copy());
                    boxed[0].copyTo(labelPosition);
                    // When no inside spot is found, the label joins the spreading pass and its
                    // leader line, if any, is flagged for tracing.
                    if (flag) {
                        overlappingLabels.addItem(label);
                        if (index < leaderLines.length && leaderLines[index] != null)
                            leaderLines[index].setFinished(true);
                    }
                    break;
            }

            FloatPoint transformedPoint = label.transformPoint(labelPosition.copy(), bounds.copy()).copy();
            label.setOffsetX(transformedPoint.getX());
            label.setOffsetY(transformedPoint.getY());
            label.markPending();
            // A non-zero second offset after transformPoint also flags the leader line and
            // reverses the label, which keeps it out of spreading.
            if (index < leaderLines.length && leaderLines[index] != null && (label.getOffsetX2() != 0 || label.getOffsetY2() != 0)) {
                leaderLines[index].setFinished(true);
                label.setReversed(true);
            }

            // The vector from the label offset to the outer arc point is handed to applyEffect.
            parent.getPointOnArc(parent.getRadius()).copyTo(labelPosition);
            float yOffset = labelPosition.getY() - label.getOffsetY();
            float xOffset = labelPosition.getX() - label.getOffsetX();
            label.applyEffect(new FloatPoint(xOffset, yOffset));
        }

        spreadOverlappingLabels(overlappingLabels, bounds.copy());
    }

    /**
     * Traces only lines flagged finished, starting half a unit outside the arc. A line is left
     * flagged only when tracing succeeds and the traced segment misses the slice's circle. Every
     * non-null line is marked pending.
     */
    private void resolveLeaderLines() {
        for (int index = 0; index < leaderLines.length; index++) {
            PathRouter lineSeparator = leaderLines[index];
            if (lineSeparator == null)
                continue;
            if (lineSeparator.isFinished()) {
                ConnectorShape label = labels[index];
                ArcShape parent = label.findLeadingShape();
                FloatPoint lineStartPoint = parent.getPointOnArc(parent.getRadius() + 0.5);
                FloatPoint lineStartBox = new FloatPoint();
                FloatPoint lineEndBox = new FloatPoint();
                FloatPoint[] lineStartPoint2 = new FloatPoint[]{lineStartBox};
                FloatPoint[] lineEndBox2 = new FloatPoint[]{lineEndBox};

                boolean success = lineSeparator.tracePath(label.getBounds().copy(), new FloatPoint[]{lineStartPoint}, label.computeArrowPoints(), true, lineStartPoint2, lineEndBox2);

                lineStartPoint2[0].copyTo(lineStartBox);
                lineEndBox2[0].copyTo(lineEndBox);

                if (success)
                    lineSeparator.setFinished(!Geometry2.segmentIntersectsCircle(lineStartBox.copy(), lineEndBox.copy(), parent.getCenter().copy(), parent.getRadius()));
                else
                    lineSeparator.setFinished(false);
            }

            lineSeparator.markPending();
        }
    }

    /**
     * Tries the slice's arc path scaled to 0.98, then at full size, and finally an outside
     * position found against a 1.02 by 1 path. It returns false only in that last case, with
     * location[0] holding the result each time.
     */
    private static boolean placeLabelInside(ConnectorShape label, FloatPoint[] location, RectangleF2 bounds) {
        ArcShape labelsArc = label.findLeadingShape();
        PolygonShape labelPath = label.buildPath();
        if (!tryPlaceNearSlice(labelPath, labelsArc, labelsArc.buildDefaultArcPath(0.98, 0.98), location)) {
            if (tryPlaceNearSlice(labelPath, labelsArc, label.findLeadingShape().buildDefaultArcPath(1, 1), location)) {
                return true;
            }
            findOutsidePosition(label, labelPath, labelsArc, label.findLeadingShape().buildDefaultArcPath(1.02, 1)).copyTo(location[0]);
            return false;
        }
        return true;
    }

    /**
     * Grid search. The angle offset runs 0, 1, 2 and so on while it stays below half the sweep,
     * with the sweep capped at 45; a 30-degree slice therefore tries offsets 0 to 14. For each
     * offset, the radius fraction goes from 0.99 down by 0.01 while it stays above 0.2, testing
     * mid angle plus offset and then minus offset. If nothing passes, targetPosition keeps the
     * last position tried.
     */
    private static boolean tryPlaceNearSlice(PolygonShape displacedLabel, ArcShape slice, PolygonShape path, FloatPoint[] targetPosition) {
        FloatPoint.origin.copyTo(targetPosition[0]);
        SizeF2 labelSize = new SizeF2(displacedLabel.getWidth(), displacedLabel.getHeight());

        FloatPoint center = slice.getCenter().copy();
        double absoluteStep = 0.01d;
        double sweepAngle = slice.getSweepAngle();
        double _0d_ = 0.0d;
        double _45d_ = 45d;
        // Capping at 45 limits the angle steps to at most 23 (offsets 0 to 22) however wide the
        // slice is.
        double maxLimit = sweepAngle <= _45d_ ? slice.getSweepAngle() : _45d_;
        for (double angleStep = 0.0d; angleStep < maxLimit / 2; ++angleStep) {
            double relativeStep = 0.99;
            while (relativeStep > 0.2) {
                double targetRadius = slice.getRadius() * relativeStep;

                rotatePointOnCircle(center.copy(), slice.getMidAngle() + angleStep, targetRadius, labelSize.duplicate()).copyTo(targetPosition[0]);
                displacedLabel.moveCenterTo(targetPosition[0].copy());
                if (displacedLabel.containsPolygon(path))
                    return true;

                if (angleStep > _0d_) {
                    rotatePointOnCircle(center.copy(), slice.getMidAngle() - angleStep, targetRadius, labelSize.duplicate()).copyTo(targetPosition[0]);
                    displacedLabel.moveCenterTo(targetPosition[0].copy());
                    if (displacedLabel.containsPolygon(path))
                        return true;
                }

                relativeStep -= absoluteStep;
            }
        }

        return false;
    }

    /**
     * First tries the grid path centred half a label height or width away from the slice's edge
     * midpoint, in +y, -x, -y and +x order. It accepts the first spot with no vertex inside 0.98
     * of the radius. Otherwise it pushes the label's path outward along the mid angle until it is
     * disjoint from slicePath.
     */
    private static FloatPoint findOutsidePosition(ConnectorShape label, PolygonShape initialDisplacedLabel, ArcShape closestSlice, PolygonShape slicePath) {
        FloatPoint targetPosition = FloatPoint.origin.copy();
        FloatPoint sliceCenter = closestSlice.getCenter().copy();
        FloatPoint sliceEdgeCenter = Geometry2.polarPoint(closestSlice.getMidAngle(), closestSlice.getRadius(), sliceCenter.copy()).copy();
        PolygonShape displacedLabel = label.buildGridPath();
        float CIRCLE_CORRECTION = (float) 0.98;

        displacedLabel.moveCenterTo(new FloatPoint(sliceEdgeCenter.getX(), sliceEdgeCenter.getY() + displacedLabel.getHeight() / 2));
        // The returned point is the grid path's centre, not targetPosition.
        if (!intersectsAnyPoint(displacedLabel, closestSlice.getCenter().copy(), closestSlice.getRadius() * CIRCLE_CORRECTION))
            return displacedLabel.getCenter();

        displacedLabel.moveCenterTo(new FloatPoint(sliceEdgeCenter.getX() - displacedLabel.getWidth() / 2, sliceEdgeCenter.getY()));
        if (!intersectsAnyPoint(displacedLabel, closestSlice.getCenter().copy(), closestSlice.getRadius() * CIRCLE_CORRECTION))
            return displacedLabel.getCenter();

        displacedLabel.moveCenterTo(new FloatPoint(sliceEdgeCenter.getX(), sliceEdgeCenter.getY() - displacedLabel.getHeight() / 2));
        if (!intersectsAnyPoint(displacedLabel, closestSlice.getCenter().copy(), closestSlice.getRadius() * CIRCLE_CORRECTION))
            return displacedLabel.getCenter();

        displacedLabel.moveCenterTo(new FloatPoint(sliceEdgeCenter.getX() + displacedLabel.getWidth() / 2, sliceEdgeCenter.getY()));
        if (!intersectsAnyPoint(displacedLabel, closestSlice.getCenter().copy(), closestSlice.getRadius() * CIRCLE_CORRECTION))
            return displacedLabel.getCenter();

        SizeF2 initialDisplacedLabelSize = new SizeF2(initialDisplacedLabel.getWidth(), initialDisplacedLabel.getHeight());
        initialDisplacedLabel.moveCenterTo(sliceEdgeCenter.copy());

        // Simple labels start closer, at 1.02 times the radius; others start at 1.04. Both step by
        // 0.01 and stop before 1.5, and if nothing is disjoint the last point tried is returned.
        double correctionFactor = label.isSimple() ? 1.02 : 1.04;
        double relativeStep = 0.01;
        while (correctionFactor < 1.5) {
            rotatePointOnCircle(sliceCenter.copy(), closestSlice.getMidAngle(), closestSlice.getRadius() * correctionFactor, initialDisplacedLabelSize.duplicate()).copyTo(targetPosition);

            initialDisplacedLabel.moveCenterTo(targetPosition.copy());

            if (initialDisplacedLabel.isDisjointFrom(slicePath))
                return targetPosition;

            correctionFactor += relativeStep;
        }

        return targetPosition;
    }

    /**
     * Returns the polar point plus half the shape's size projected along the same angle, so a box
     * centred there sits off the circle. Example: angle 0 with a 20 by 10 size adds 10 on x and 0
     * on y.
     */
    private static FloatPoint rotatePointOnCircle(FloatPoint center, double angle, double radius, SizeF2 shapeSize) {
        FloatPoint point = Geometry2.polarPoint(angle, radius, center.copy()).copy();

        // Degrees to radians by multiplying by pi over 180.
        double angleInRadians = angle * 0.017453292519943295;
        double adjustmentX = MathUtils.cos(angleInRadians) * shapeSize.getWidth() / 2d;
        double adjustmentY = MathUtils.sin(angleInRadians) * shapeSize.getHeight() / 2d;

        return Geometry2.translate(point.copy(), (float) adjustmentX, (float) adjustmentY);
    }

    /**
     * Regroups after each pass and stops once every group holds one label, which is when the group
     * count equals the label count, or after 50 passes.
     */
    private static void spreadOverlappingLabels(ItemList<ConnectorShape> labels, RectangleF2 bounds) {
        if (labels.size() > 0) {
            ItemList<ItemList<ConnectorShape>> overlappingLabels = groupOverlappingLabels(labels);

            int fixOverlapsCounter = 0;
            while (overlappingLabels.size() != labels.size() && fixOverlapsCounter < 50) {
                Iterator groupIterator = overlappingLabels.iterator();
                try {
                    while (groupIterator.hasNext()) {
                        ItemList<ConnectorShape> group = (ItemList<ConnectorShape>) groupIterator.next();
                        distributeLabelGroup(bounds.copy(), group);
                    }
                } finally {
                    // Iterators are disposed when they implement Disposable, including when the
                    // loop throws.
                    if (TypeUtil.isInstanceOf(groupIterator, Disposable.class)) {
                        ((Disposable) groupIterator).dispose();
                    }
                }

                fixOverlapsCounter++;
                overlappingLabels = groupOverlappingLabels(labels);
            }
        }
    }

    private static void distributeLabelGroup(RectangleF2 bounds, ItemList<ConnectorShape> group) {
        // The middle label stays put and the rest fan out. A group of 5 gives index 2 direction 0,
        // indices 1 and 0 direction -1, and 3 and 4 direction +1. A group of 4 gives indices 1 and
        // 0 direction -1 and indices 2 and 3 direction +1.
        boolean containsSingleLabel = group.size() % 2 > 0;
        int bestLabelIndex = containsSingleLabel ? group.size() / 2 : (group.size() / 2) - 1;
        for (int index = bestLabelIndex; index >= 0; index--) {
            ConnectorShape label = group.get_Item(index);
            // Reversed labels keep the position given in arrangeLabels.
            if (label.isReversed()) {
                continue;
            }

            if (index == bestLabelIndex && containsSingleLabel || group.size() == 1)
                positionLabelOnArc(label, group, bounds.copy(), 0);
            else {
                positionLabelOnArc(label, group, bounds.copy(), -1);
            }
        }

        for (int index = bestLabelIndex + 1; index < group.size(); index++) {
            ConnectorShape label = group.get_Item(index);
            if (label.isReversed()) {
                continue;
            }

            positionLabelOnArc(label, group, bounds.copy(), 1);
        }
    }

    /**
     * Groups the labels whose bounding boxes overlap.
     *
     * @param labels Array of the labels
     * @return Array of the labels groups
     */
    private static ItemList<ItemList<ConnectorShape>> groupOverlappingLabels(ItemList<ConnectorShape> labels) {
        // Labels whose leader line is hidden and whose line style value is not 1 are split into
        // one box per part, stacked down from their absolute Y. Other labels use their whole path.
        // A label joins the highest-indexed existing group that overlaps any of its boxes within
        // one eighth of the font size (2 for a 16-point font), and otherwise starts a new group.
        ItemList<ItemList<ConnectorShape>> groupedLabels = new ItemList<ItemList<ConnectorShape>>();
        ItemList<ItemList<PolygonShape>> groupBoundingBoxes = new ItemList<ItemList<PolygonShape>>();

        Iterator labelIterator = labels.iterator();
        try {
            while (labelIterator.hasNext()) {
                ConnectorShape label = (ConnectorShape) labelIterator.next();
                ItemList<PolygonShape> boundingBoxes = new ItemList<PolygonShape>();
                if (!label.getContext().getDataLabel().getFormat().getLeaderLine().isVisible() && label.getContext().getDataLabel().getFormat().getLeaderLine().getLine().getStyle().getValue() != 1) {
                    RectangleF2[] parts = label.getParts();
                    for (int index = 0; index < parts.length; index++) {
                        PolygonShape box = new PolygonShape(parts[index].copy());
                        box.moveCenterTo(new FloatPoint(label.getCenter().getX(), label.getAbsoluteY() + parts[index].getHeight() * index + parts[index].getHeight() / 2.0f));
                        boundingBoxes.addItem(box);
                    }
                } else
                    boundingBoxes.addItem(label.buildPath());

                int labelGroupIndex = -1;
                for (int index = 0; index < groupedLabels.size(); index++) {
                    Iterator boxIterator = boundingBoxes.iterator();
                    try {
                        while (boxIterator.hasNext()) {
                            PolygonShape box = (PolygonShape) boxIterator.next();
                            if (box.overlapsAnyWithin(groupBoundingBoxes.get_Item(index),
                                    label.getContext().getDataLabel().getFont().getSize() * (0.125f))) {
                                // The break leaves only the box loop, so later groups can still
                                // replace this index.
                                labelGroupIndex = index;
                                break;
                            }
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(boxIterator, Disposable.class)) {
                            ((Disposable) boxIterator).dispose();
                        }
                    }
                }

                if (labelGroupIndex == -1) {
                    labelGroupIndex = groupedLabels.size();
                    groupedLabels.addItem(new ItemList<ConnectorShape>());
                    groupBoundingBoxes.addItem(new ItemList<PolygonShape>());
                }

                groupedLabels.get_Item(labelGroupIndex).addItem(label);
                Iterator boxIterator = boundingBoxes.iterator();
                try {
                    while (boxIterator.hasNext()) {
                        PolygonShape box = (PolygonShape) boxIterator.next();
                        groupBoundingBoxes.get_Item(labelGroupIndex).addItem(box);
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(boxIterator, Disposable.class)) {
                        ((Disposable) boxIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(labelIterator, Disposable.class)) {
                ((Disposable) labelIterator).dispose();
            }
        }

        // Groups are first sorted by raw mid angle, which breaks across 0/360. Example: angles 10
        // and 350 give a wrap gap of 20 first, then the gap 340 between them, whose midpoint is
        // 180. The reference becomes 0, so 350 (-10) sorts before 10 (+10).
        for (int index = 0; index < groupedLabels.size(); index++) {
            ItemList<ConnectorShape> labelGroup = groupedLabels.get_Item(index);
            if (labelGroup.size() > 1) {
                labelGroup.sort(new AngleComparator(Double.NaN));
                double firstLabelAngle = labelGroup.get_Item(0).findLeadingShape().getMidAngle();
                double lastLabelAngle = labelGroup.get_Item(labelGroup.size() - 1).findLeadingShape().getMidAngle();
                double biggestGap = 0;
                double angleDifference = firstLabelAngle - lastLabelAngle;
                if (angleDifference < 0) {
                    angleDifference += 360.0;
                    biggestGap = angleDifference;
                }

                double previousAngle = labelGroup.get_Item(0).findLeadingShape().getMidAngle();
                double biggestGapAngle = labelGroup.get_Item(labelGroup.size() - 1).findLeadingShape().getMidAngle() + biggestGap / 2d;
                for (int pairIndex = 1; pairIndex < labelGroup.size(); ++pairIndex) {
                    double currentAngle = labelGroup.get_Item(pairIndex).findLeadingShape().getMidAngle() % (360.0);
                    double gap = currentAngle - previousAngle;

                    if (gap > biggestGap) {
                        biggestGap = gap;
                        biggestGapAngle = previousAngle + gap / 2d;
                    }

                    previousAngle = currentAngle;
                }

                labelGroup.sort(new AngleComparator((biggestGapAngle + 180.0) % 360.0));
            }
        }

        return groupedLabels;
    }

    private static void positionLabelOnArc(ConnectorShape labelCurrent, ItemList<ConnectorShape> group, RectangleF2 bounds, int direction) {
        Diagnostics.assertTrue(labelCurrent != null);

        // A label that is alone in its group is left where it is unless one of its vertices falls
        // inside its slice's circle.
        if (group.size() == 1 && !intersectsAnyPoint(labelCurrent.buildPath(), labelCurrent.findLeadingShape().getCenter().copy(), labelCurrent.findLeadingShape().getRadius()))
            return;

        double padding = labelCurrent.getContext().getDataLabel().getFont().getSize() / 4f;
        // Example: font 16 gives a padding of 4. If computeDistance is 96, the distance is 100,
        // and side labels rotate by atan(4/100), about 2.29 degrees.
        double distance = labelCurrent.computeDistance() + padding;
        double deltaAngle = 0;
        double halfAngledWidth = labelCurrent.getContext().getDataLabel().getFont().getSize() / 4f;
        if (direction != 0)
            deltaAngle = MathUtils.atan(halfAngledWidth / distance) * 180.0 / Math.PI;

        double angle = 0;
        if (direction == -1)
            angle = labelCurrent.computeAngle() - deltaAngle;
        else
            angle = labelCurrent.computeAngle() + deltaAngle;

        FloatPoint fixedLabel = Geometry2.polarPoint(angle % 360, distance, labelCurrent.findLeadingShape().getCenter().copy()).copy();
        FloatPoint fxLabelLoc = new FloatPoint(fixedLabel.getX() - labelCurrent.getWidth52() / 2.0f, fixedLabel.getY() - labelCurrent.getHeight46() / 2.0f);

        // A box that leaves the bounds is recomputed without the padding, and that result is used
        // even if it still leaves them.
        if (fxLabelLoc.getX() < bounds.getX() || fxLabelLoc.getY() < bounds.getY() || (fxLabelLoc.getX() + labelCurrent.getWidth52()) > (bounds.getX() + bounds.getWidth()) || (fxLabelLoc.getY() + labelCurrent.getHeight46() > bounds.getY() + bounds.getHeight())) {
            Geometry2.polarPoint(angle % 360, labelCurrent.computeDistance(), labelCurrent.findLeadingShape().getCenter().copy()).copyTo(fixedLabel);
            fxLabelLoc = new FloatPoint(fixedLabel.getX() - labelCurrent.getWidth52() / 2.0f, fixedLabel.getY() - labelCurrent.getHeight46() / 2.0f);
        }

        labelCurrent.setOffsetX(fxLabelLoc.getX());
        labelCurrent.setOffsetY(fxLabelLoc.getY());
    }

    /**
     * A NaN reference orders labels by raw mid angle. Otherwise it orders them by their signed
     * angle from the reference, normalised to -180..180, and compare returns only -1, 0 or 1.
     */
    private static class AngleComparator implements Comparator {
        private final double referenceAngle;

        @Override
        public int compare(Object o, Object o1) {
            return compareByAngle((ConnectorShape) o, (ConnectorShape) o1);
        }

        public AngleComparator(double value) {
            this.referenceAngle = value;
        }

        public final int compareByAngle(ConnectorShape things1, ConnectorShape things2) {
            double thing1Angle = angleFromReference(things1);
            double thing2Angle = angleFromReference(things2);

            if (thing1Angle > thing2Angle)
                return 1;
            if (thing1Angle < thing2Angle)
                return -1;

            return 0;
        }

        private double angleFromReference(ConnectorShape thing) {
            if (DoubleHelper.isNaN(referenceAngle))
                return thing.findLeadingShape().getMidAngle();

            double angle = referenceAngle - thing.findLeadingShape().getMidAngle();
            if (angle > 180)
                angle -= 360;
            if (angle < -180)
                angle += 360;

            // Negated so that labels at larger angles past the reference sort later.
            return -angle;
        }
    }

    /**
     * Tests only the polygon's vertices, strictly inside the circle; a vertex exactly on the
     * circle does not count.
     */
    protected static boolean intersectsAnyPoint(PolygonShape box, FloatPoint pos, double radius) {
        for (FloatPoint point : box.getPoints()) {
            double distanceX = pos.getX() - point.getX();
            double distanceY = pos.getY() - point.getY();
            if (distanceX * distanceX + distanceY * distanceY < radius * radius)
                return true;
        }

        return false;
    }

    @Override
    protected void prepareRender() {
        // Calls onInitialize on each child returned by getChildren, in that order.
        for (LayoutNode2 child : getChildren())
            child.onInitialize();
    }
}
