/*
 * Lays out a pie chart: the constructor turns each point into an arc whose sweep is proportional
 * to its absolute value, and builds a connector for each visible data label plus a path router for
 * each label whose leader line is visible. All of these are registered as children. On each
 * update, beforeUpdate sizes the children first, then onUpdate pushes slices outward, places
 * connectors around the arcs, and routes leader lines. The three arrays are linked: labelSlots
 * maps each router to the index of its connector, and arrangeSlices must run before markUpdated
 * because it sets the finished flags that markUpdated reads.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class PieLayout extends RoundingAllocator {

    private final int defaultLabelPosition;
    /**
     * One arc per point, in point order, or empty when the total is not positive.
     */
    private final RoundedRectangle[] segments;
    /**
     * Connectors for labelled points only, so an index here does not match an index into segments.
     */
    private final ConnectorShape[] labeledSlices;
    private final PathRouter[] labels;
    /**
     * labelSlots[j] is the index in labeledSlices of the connector that labels[j] belongs to; only
     * the first labels.length entries are filled.
     */
    private final int[] labelSlots;

    public PieLayout(double startAngle, int defaultLabelPosition, ChartPoint2[] points) {
        this.defaultLabelPosition = defaultLabelPosition;

        double total = sumValues(SystemArray.toGenericList(points));
        // A zero, negative or NaN total falls to the else branch, which leaves every array empty
        // and avoids dividing by it.
        if (total > 0.0) {
            // Each slice spans an angle proportional to its share of the total.
            segments = new RoundedRectangle[points.length];
            for (int k = 0; k < points.length; k++) {
                ChartPoint2 point = points[k];
                // The absolute value is divided by the total, so a point of -1 out of a total of 4
                // gets share 0.25 and a 90-degree sweep.
                double segmentValue = MathUtils.abs(point.computeValue()) / total;
                double arcSpan = segmentValue * 360.0;
                RoundedRectangle arc = new RoundedRectangle(point, startAngle, arcSpan, segmentValue, point.computeValue());
                segments[k] = arc;
                // Each arc starts where the previous one ended, so the sweeps tile the circle from
                // the given start angle.
                startAngle += arcSpan;
            }

            distribute(total);
            ItemList<ConnectorShape> connectorSlices = new ItemList<>();
            ItemList<PathRouter> labeledSlices = new ItemList<>();
            int[] slots = new int[points.length];
            int connectorCount = 0;
            int routerCount = 0;
            for (int k = 0; k < points.length; k++) {
                ChartPoint2 point = points[k];
                ArcShape arc = segments[k];
                // A point needs a data label that is shown and an arc whose current value is
                // positive before any connector or router is built for it.
                boolean showDataLabel = (point.getDataLabel() != null)
                        && (point.getDataLabel().isShown())
                        && (arc.getCurrent() > 0.0);
                if (showDataLabel) {
                    connectorSlices.addItem(new ConnectorShape(arc, point));
                    if (point.getDataLabel().getLabelFormat().getLineFormat().isVisible()
                            || point.getContext().getSeries().getDefaultLabels().getLeaderLineFormat().isVisible()) {
                        labeledSlices.addItem(new PathRouter(point));
                        // Records the connector index this router pairs with; with labelled points
                        // A (leader), B (no leader) and C (leader), connectors are [A,B,C],
                        // routers [A,C] and slots start [0,2].
                        slots[routerCount++] = connectorCount;
                    }
                    connectorCount++;
                }
            }
            // The explicit this is required because the local list of the same name holds the
            // routers.
            this.labeledSlices = connectorSlices.toArray(new ConnectorShape[0]);
            labels = labeledSlices.toArray(new PathRouter[0]);
            labelSlots = slots;
        } else {
            labelSlots = new int[0];
            labeledSlices = new ConnectorShape[0];
            segments = new RoundedRectangle[0];
            labels = new PathRouter[0];
        }

        // Children are added in a fixed order: arcs, then routers, then connectors.
        for (RoundedRectangle rr : segments) {
            addChild(rr);
        }
        for (PathRouter ll : labels) {
            addChild(ll);
        }
        for (ConnectorShape cs : labeledSlices) {
            addChild(cs);
        }
    }

    @Override
    protected DualScale[] getItems() {
        return segments;
    }

    @Override
    protected void beforeUpdate(Bounds2 sz) {
        for (RoundedRectangle rr : segments) {
            rr.update(sz);
        }

        for (ConnectorShape cs : labeledSlices) {
            // Connectors are sized from their own computed size rather than the bounds passed in.
            cs.update(cs.computeSize());
        }

        for (PathRouter ll : labels) {
            ll.update(sz);
        }
    }

    @Override
    protected void onUpdate(Bounds2 sz) {
        PointWithOffset sz_ = (PointWithOffset) sz;

        // The three steps run in this order because each depends on the one before: arc offsets
        // first, then connector positions around them, then leader-line routes between the two.
        applyLabelOffsets(sz_);
        arrangeSlices(sz_);
        markUpdated();
    }

    private void applyLabelOffsets(PointWithOffset sz) {
        for (RoundedRectangle rr : segments) {
            // A negative default turns off slice offsetting entirely; each arc is still marked
            // pending.
            if (defaultLabelPosition >= 0) {
                int edgeCount = rr.getEdgeCount() < 0
                        ? defaultLabelPosition
                        : rr.getEdgeCount();
                // A per-arc count below zero falls back to the default, and the count is read as a
                // percentage of the radius: radius 100 with a count of 25 gives 25.
                double r = rr.getRadius() * (edgeCount / 100.0);
                FloatPoint pt = rr.getPointAtDistance(r, sz).copy();
                rr.setOffsetX(pt.getX());
                rr.setOffsetY(pt.getY());
            }
            rr.markPending();
        }
    }

    private void arrangeSlices(PointWithOffset sz) {
        // The surface rectangle is shifted by the negated offset so that connector positions are
        // computed relative to the offset origin.
        RectangleF2 surfaceSz = new RectangleF2(
                -sz.getOffsetX(), -sz.getOffsetY(), getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());
        boolean oversized = ((MultiSegmentShape)getParent()).getFirstPercent() == 0;
        int j = 0;
        for (int k = 0; k < labeledSlices.length; k++) {
            ConnectorShape cs = labeledSlices[k];
            RoundedRectangle rr = cs.findParentNode();
            FloatPoint lp = new FloatPoint();
            // When the parent's first percent is zero, the label is placed by position code;
            // otherwise every label sits at the arc midpoint.
            if (oversized) {
                // With radius 100 and corner radius 20, r is 80, so code 4 sits at 96.8 (just
                // inside) and any other code except 2 at 103.2 (just outside).
                double r = rr.getRadius() - rr.getCornerRadius();
                switch (cs.getPosition()) {
                    case 2:
                        rr.getMidpoint().copyTo(lp);
                        break;
                    case 4:
                        rr.getClippedPoint(
                                cs.getBounds().getSize().getDimensions(),
                                rr.getCornerRadius() + r * 0.96).copyTo(lp);
                        break;
                    default:
                        rr.getOffsetFromCenter(
                                cs.getBounds().getSize().getDimensions(),
                                rr.getCornerRadius() + r * 1.04).copyTo(lp);
                        break;
                }
            } else {
                rr.getMidpoint().copyTo(lp);
            }

            FloatPoint o = cs.transformPoint(lp.copy(), surfaceSz.copy()).copy();
            cs.setOffsetX(o.getX());
            cs.setOffsetY(o.getY());
            cs.markPending();

            // labels[j] is paired with labeledSlices[labelSlots[j]]; the guard covers labels being
            // the shorter array.
            if (j < labels.length && labelSlots[j] == k) {
                // A router is left unfinished when its connector has no second offset on either
                // axis, which means no leader line is routed for it.
                labels[j++].setFinished(cs.getOffsetX2() != 0 || cs.getOffsetY2() != 0);
            }
        }
    }

    private void markUpdated() {
        for (int k = 0; k < labels.length; k++) {
            PathRouter ll = labels[k];
            if (ll.isFinished()) {
                // labelSlots finds the connector this router belongs to, so routers without a
                // label never index past the connector array.
                ConnectorShape cs = labeledSlices[labelSlots[k]];
                RoundedRectangle rr = cs.findParentNode();
                FloatPoint points[] = {rr.getMidpoint()};
                // The router's finished flag becomes the result of findPath, so a route that
                // cannot be found leaves it unfinished.
                ll.setFinished(ll.findPath(cs.getBounds().copy(), points, cs.getTopEdge()));
            }
            ll.markPending();
        }
    }

    @Override
    void onInitialize() {
        // A hidden layout skips initialization of all its children.
        if (!isVisible5())
            return;

        for (LayoutNode2 e : getChildren()) {
            e.onInitialize();
        }
    }
}
