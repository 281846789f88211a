/*
 * Groups regions whose depth-to-scale ranges overlap, so each pending entry is either a single
 * region or a CompositeNode of connected regions. addRegion sets background ShapeAdapters aside.
 * Any other region is merged, together with every pending entry it overlaps, into one new group.
 * getMergedRegions returns the set-aside regions in arrival order, followed by the pending entries
 * sorted by depth.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.Comparison;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout4.internal.records2.CompositeNode;
import com.belvovio.viewer.internal.records2.ShapeAdapter;
import com.belvovio.viewer.internal.records2.ShapeTransform3;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.LinkedList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.LinkedListNode;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

class RegionMerger {
    /**
     * Non-background entries. A region that overlaps several entries joins all of them, so one
     * arrival can merge existing groups.
     */
    private final LinkedList<ShapeTransform3> pending = new LinkedList<ShapeTransform3>();

    /**
     * Background regions, kept in arrival order and never merged or sorted.
     */
    private final LinkedList<ShapeTransform3> deferred = new LinkedList<ShapeTransform3>();

    public final void addRegion(ShapeTransform3 region) {
        // background regions are kept apart and come first in the result
        if (TypeCast.is(region, ShapeAdapter.class)
                && TypeCast.as(region, ShapeAdapter.class).isBackground()) {
            deferred.addLast(region);
            return;
        }

        List<ShapeTransform3> pendingRegions = new List<ShapeTransform3>();

        // The next node is read before remove so the walk continues past an unlinked node.
        // Overlapping groups contribute their children rather than themselves, so the old group is
        // not nested inside the new one.
        for (LinkedListNode<ShapeTransform3> pendingRegionNode = pending.getFirst(); pendingRegionNode != null; ) {
            ShapeTransform3 pendingRegion = pendingRegionNode.getValue();

            if (overlaps(pendingRegion, region)) {
                CompositeNode group = TypeCast.as(pendingRegion, CompositeNode.class);

                if (group != null)
                    pendingRegions.addRange(group.getChildren());
                else
                    pendingRegions.addItem(pendingRegion);

                LinkedListNode<ShapeTransform3> nextNode = pendingRegionNode.getNext();

                pending.remove(pendingRegionNode);

                pendingRegionNode = nextNode;
            } else
                pendingRegionNode = pendingRegionNode.getNext();
        }

        // With no overlap the region is stored as is. Otherwise the gathered regions come first in
        // the new group and the arriving region last.
        if (pendingRegions.size() == 0)
            pending.addLast(region);
        else {
            CompositeNode newGroup = new CompositeNode();
            for (ShapeTransform3 pendingRegion : pendingRegions)
                newGroup.addChild(pendingRegion);

            newGroup.addChild(region);

            pending.addLast(newGroup);
        }
    }

    private static boolean overlaps(ShapeTransform3 x, ShapeTransform3 y) {
        return isFullyAbove(x, y) || isNearOverlap(x, y);
    }

    /**
     * True when the ranges from depth to scale overlap by more than EPSILON. For example, x from 0
     * to 10 and y from 5 to 15 pass, while x from 0 to 10 and y from 10 to 20 only touch and fail.
     */
    private static boolean isFullyAbove(ShapeTransform3 x, ShapeTransform3 y) {
        return (x.getScale() > y.getDepth() && x.getScale() > y.getDepth() + Precision.EPSILON)
                && (x.getDepth() < y.getScale() && x.getDepth() < y.getScale() - Precision.EPSILON);
    }

    /**
     * Handles zero-length ranges. A region whose depth and scale are within EPSILON counts as
     * overlapping when it lies within EPSILON of either end of the other, so x at 10..10 joins y
     * at 10..20.
     */
    private static boolean isNearOverlap(ShapeTransform3 x, ShapeTransform3 y) {
        if (MathUtils.abs(x.getDepth() - x.getScale()) < Precision.EPSILON) {
            boolean yDepthWithinRange = MathUtils.abs(x.getDepth() - y.getDepth()) < Precision.EPSILON;
            boolean yScaleWithinRange = MathUtils.abs(x.getDepth() - y.getScale()) < Precision.EPSILON;

            if (yDepthWithinRange || yScaleWithinRange)
                return true;
        }

        if (MathUtils.abs(y.getDepth() - y.getScale()) < Precision.EPSILON) {
            boolean xDepthWithinRange = MathUtils.abs(y.getDepth() - x.getDepth()) < Precision.EPSILON;
            boolean xScaleWithinRange = MathUtils.abs(y.getDepth() - x.getScale()) < Precision.EPSILON;

            if (xDepthWithinRange || xScaleWithinRange)
                return true;
        }

        return false;
    }

    public Iterable<ShapeTransform3> getMergedRegions() {
        List<ShapeTransform3> sortedRegions = new List<ShapeTransform3>(pending);

        // Pending entries are ordered by depth through SingleUtils.compare.
        sortedRegions.sort(new Comparison<ShapeTransform3>() {
            @Override
            public int compare(ShapeTransform3 x, ShapeTransform3 y) {
                return SingleUtils.compare(x.getDepth(), y.getDepth());
            }
        });

        List<ShapeTransform3> mergedRegions = new List<ShapeTransform3>(sortedRegions.size() + deferred.size());

        mergedRegions.addRange(deferred);
        mergedRegions.addRange(sortedRegions);

        return mergedRegions;
    }
}
