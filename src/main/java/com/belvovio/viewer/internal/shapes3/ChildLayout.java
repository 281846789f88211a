/*
 * Splits a height among one segment per chart point, in proportion to each point's absolute value,
 * and adds a label connector and a path router for each segment whose data label is visible and
 * whose share is above zero. The constructor builds the segments and the two parallel label arrays
 * and registers all of them as children. beforeUpdate sizes and stacks the segments and sizes the
 * labels. onUpdate restacks the segments from zero, places each label, then routes its leader
 * path. placeLabels must run before markUpdated, because it sets the router flags that markUpdated
 * reads.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

/**
 * Splits the available height among segments in proportion to their point values
 * and places connectors for segments whose data labels are shown.
 */
class ChildLayout extends RoundingAllocator {
    /**
     * One segment per input point, in the same order; this is replaced by an empty array when the
     * total is not positive, which is why it is not final.
     */
    private ParagraphLayoutTask[] segments;
    /**
     * Parallel to anchors: index i in both arrays refers to the same labelled point, and
     * placeLabels and markUpdated rely on this pairing.
     */
    private final ConnectorShape[] anchoredSegments;
    private final PathRouter[] anchors;

    public ChildLayout(ChartPoint2[] points) {
        this.segments = new ParagraphLayoutTask[points.length];

        double total = sumValues(SystemArray.toGenericList(points));
        // A total of zero or below, or NaN (the comparison is then false), leaves all three arrays
        // empty, so the layout gets no children.
        if (total > 0) {
            for (int i = 0; i < this.segments.length; i++) {
                ChartPoint2 point = points[i];
                // Each share is the absolute value over the total; for example, values 3 and -1
                // with a total of 4 give 0.75 and 0.25.
                this.segments[i] = new ParagraphLayoutTask(point, MathUtils.absDouble(point.getValue()) / total);
            }
            distribute(total);

            ItemList connectorList = new ItemList();
            ItemList routerList = new ItemList();
            for (int i = 0; i < points.length; i++) {
                ChartPoint2 point = points[i];
                ParagraphLayoutTask seg = this.segments[i];
                // A label is anchored only when it exists, is visible, and its segment received a
                // positive current value from distribute; zero-value points get no connector.
                if (point.getDataLabel() != null && point.getDataLabel().isVisible() && seg.getCurrent() > 0.0) {
                    connectorList.addItem(new ConnectorShape(seg, point));
                    routerList.addItem(new PathRouter(point));
                }
            }
            this.anchoredSegments = (ConnectorShape[]) connectorList.toArray(new ConnectorShape[0]);
            this.anchors = (PathRouter[]) routerList.toArray(new PathRouter[0]);
        } else {
            this.anchoredSegments = new ConnectorShape[0];
            this.segments = new ParagraphLayoutTask[0];
            this.anchors = new PathRouter[0];
        }

        // Children are added in a fixed order: segments first, then routers, then connectors.
        for (ParagraphLayoutTask seg : this.segments) {
            addChild(seg);
        }
        for (PathRouter router : this.anchors) {
            addChild(router);
        }
        for (ConnectorShape connector : this.anchoredSegments) {
            addChild(connector);
        }
    }

    @Override
    protected DualScale[] getItems() {
        return this.segments;
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        // The size passed in must be a PointWithOffset, or this cast throws.
        PointWithOffset xw = (PointWithOffset) size;
        float offsetY = xw.getOffsetY();
        for (ParagraphLayoutTask seg : this.segments) {
            // Height share is the absolute initial value over the sum set in allocate; for
            // example, with initials 3 and 1 and a height of 200, the segments get 150 and 50 and
            // sit at offsetY and offsetY + 150.
            double scale = MathUtils.absDouble(seg.getInitial()) / getSum();
            seg.update(new PointWithOffset(xw.getWidth(), xw.getHeight() * (float) scale, xw.getOffsetX(), offsetY));
            offsetY += seg.getHeight();
        }
        for (ConnectorShape connector : this.anchoredSegments) {
            // Connectors are sized from their own content, not from the segment, while routers
            // below receive the whole layout size.
            connector.update(connector.computeSize());
        }
        for (PathRouter router : this.anchors) {
            router.update(size);
        }
    }

    @Override
    protected void onUpdate(FloatSize size) {
        // Restacks the segments from zero instead of the incoming offset, so their offsets are
        // relative to this layout.
        float offset = 0.0f;
        for (ParagraphLayoutTask seg : this.segments) {
            seg.setOffsetY(offset);
            offset += seg.getHeight();
            seg.markPending();
        }
        placeLabels((PointWithOffset) size);
        markUpdated();
    }

    private void placeLabels(PointWithOffset xw) {
        // The group ancestor's area, shifted by this layout's negative offset, bounds where labels
        // may be placed.
        RectangleF2 rect = new RectangleF2(-xw.getOffsetX(), -xw.getOffsetY(), getGroupAncestor().getWidth(), getGroupAncestor().getHeight());
        for (int i = 0; i < this.anchoredSegments.length; i++) {
            ConnectorShape connector = this.anchoredSegments[i];
            ParagraphLayoutTask seg = connector.findTrailingShape();
            FloatPoint p1 = new FloatPoint();
            float gap = 3.0f;
            // Position 2 puts the label at the segment centre. Position 4 puts its centre 3 units
            // plus half the label height past the segment's top edge. Any other value puts it to
            // the right, at the segment's vertical centre.
            switch (connector.getPosition()) {
                case 2:
                    seg.getCenter().copyTo(p1);
                    break;
                case 4:
                    p1 = new FloatPoint(seg.getCenter().getX(), seg.getAbsoluteY() + 3.0f + (connector.getHeight() / 2.0f));
                    break;
                default:
                    // For example, with segment x 10, width 100 and label width 40, the label
                    // centre x is 10 + 100 + 3 + 20 = 133.
                    p1 = new FloatPoint(seg.getAbsoluteX() + seg.getWidth() + 3.0f + (connector.getWidth() / 2.0f), seg.getCenter().getY());
                    break;
            }
            // The label offset is taken from the point returned by transformPoint within the
            // bounds rectangle, not from p1 directly.
            FloatPoint point = connector.transformPoint(p1.copy(), rect.copy()).copy();
            connector.setOffsetX(point.getX());
            connector.setOffsetY(point.getY());
            connector.markPending();
            // A router is flagged for routing only when the connector ends up with a non-zero
            // second offset on either axis.
            this.anchors[i].setFinished(connector.getOffsetX2() != 0.0f || connector.getOffsetY2() != 0.0f);
        }
    }

    private void markUpdated() {
        for (int i = 0; i < this.anchors.length; i++) {
            PathRouter router = this.anchors[i];
            // Only flagged routers look for a path; the flag is then replaced by findPath's
            // result.
            if (router.isFinished()) {
                ConnectorShape connector = this.anchoredSegments[i];
                ParagraphLayoutTask seg = connector.findTrailingShape();
                // The two candidate targets are the midpoints of the segment's left and right
                // edges.
                FloatPoint[] points = {new FloatPoint(seg.getAbsoluteX(), seg.getCenter().getY()), new FloatPoint(seg.getAbsoluteX() + seg.getWidth(), seg.getCenter().getY())};
                router.setFinished(router.findPath(connector.getBounds().copy(), points, connector.getTopEdge()));
            }
            // Every router is marked pending, whether or not it was routed.
            router.markPending();
        }
    }

    @Override
    protected void allocate(double base, DualScale[] items) {
        // The sum is rebuilt from absolute initial values, and each current value is its absolute
        // initial over base; for example, initials -2 and 6 with a base of 8 give a sum of 8 and
        // currents of 0.25 and 0.75.
        this.base = base;
        setSum(0.0d);
        for (int i = 0; i < items.length; i++) {
            DualScale item = items[i];
            double absValue = MathUtils.absDouble(item.getInitial());
            setSum(getSum() + absValue);
            item.setCurrent(absValue / base);
        }
    }

    @Override
    protected void prepareRender() {
        // Initializes every child, in the order they were added.
        for (LayoutNode2 node : getChildren()) {
            node.onInitialize();
        }
    }
}
