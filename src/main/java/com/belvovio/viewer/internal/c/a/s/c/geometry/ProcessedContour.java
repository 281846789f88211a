/*
 * Turns a hierarchy of contours into offset paths, then pulls point targets and mesh nodes back
 * wherever they would cross another border. The constructor gathers every closed contour into one
 * list and takes the median free distance along point normals as a scale. One hundredth of that
 * median becomes epsilon. It then clips each point's target against all borders, caps targets at
 * the median and finishes every builder. After that it relaxes node positions over two rounds and
 * repeats lock-and-shift passes until a shift round moves nothing. PointIterator and
 * VertexIterator walk the points and nodes of all contours as one flat sequence, chaining the
 * per-contour lists in gathering order.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 Processes a gathered contour together with its inner contours.
 <p>
 Each contour is computed with an offset.
 */
class ProcessedContour implements Enumerable<OffsetPathBuilder> {
    /**
     * A view that hands out a fresh PointIterator over the shared contour list each time it is
     * enumerated, so every enumeration starts from the first contour.
     */
    private static class PointCollection implements Enumerable<ContourPoint> {
        /**
         * This is the same list object the owner holds, not a copy, so later changes to it show up
         * in later enumerations.
         */
        private Enumerable<OffsetPathBuilder> contours;

        public PointCollection(Enumerable<OffsetPathBuilder> tempVar) {
            this.contours = tempVar;
        }

        @Override
        public final EntryCollection<ContourPoint> genericEnumerator() {
            // Each call builds a new iterator, so nested loops over the same points keep separate
            // positions.
            return new PointIterator(this.contours);
        }

        @Override
        public ItemCollection enumerator() {
            // The untyped enumerator and the Java iterator below are the same fresh PointIterator,
            // so for-each loops and explicit enumeration behave alike.
            return genericEnumerator();
        }

        @Override
        public Iterator iterator() {
            return genericEnumerator();
        }
    }

    /**
     * The node counterpart of PointCollection: it shares the contour list the same way but hands
     * out a VertexIterator.
     */
    private static class VertexCollection implements Enumerable<MeshRelaxer> {
        private Enumerable<OffsetPathBuilder> contours;

        public VertexCollection(Enumerable<OffsetPathBuilder> tempVar) {
            this.contours = tempVar;
        }

        @Override
        public final EntryCollection<MeshRelaxer> genericEnumerator() {
            return new VertexIterator(this.contours);
        }

        @Override
        public ItemCollection enumerator() {
            return genericEnumerator();
        }

        @Override
        public Iterator iterator() {
            return genericEnumerator();
        }
    }

    /*
     * Enumerator that iterates on all contour points of a contour.
     */
    private static class PointIterator implements EntryCollection {
        /**
         * Iterator over the points of the contour being walked; it is null before the first
         * hasNext and after reset.
         */
        private EntryCollection<ContourPoint> currentIterator;
        /**
         * Walks the builders in list order, and each builder's points are visited completely
         * before moving to the next.
         */
        private EntryCollection<OffsetPathBuilder> contourIterator;

        /**
         * Precondition: the collection must be non-null, or ArgumentNullException3 is thrown
         * naming "contourCollection".
         */
        public PointIterator(Enumerable<OffsetPathBuilder> ringCollection) {
            if (ringCollection == null) {
                throw new ArgumentNullException3("contourCollection");
            }
            // The contour enumerator is taken once here, and reset rewinds it instead of building
            // a new one.
            contourIterator = ringCollection.genericEnumerator();
        }

        @Override
        public final boolean hasNext() {
            // Stays on the current contour until it is exhausted, then moves to the next one.
            // Contours with no points are skipped.
            if (this.currentIterator != null && this.currentIterator.hasNext()) {
                return true;
            } else if (this.contourIterator.hasNext()) {
                // hasNext does the advancing: once the current list is exhausted, it opens the
                // next builder's point list through a cloned enumerator.
                this.currentIterator = this.contourIterator.next().getPoints().getEnumerator().cloneEnumerator();
                if (!this.currentIterator.hasNext()) {
                    // An empty contour is skipped by recursing to the next builder. For example,
                    // point lists of sizes 3, 0 and 2 yield 5 points, with one recursive call for
                    // the empty one. Each consecutive empty contour adds one stack level.
                    return hasNext();
                }
                return true;
            } else {
                // Returns false only when the current list is exhausted and no builders remain;
                // repeated calls stay false.
                return false;
            }
        }

        @Override
        public final void reset() {
            // With the current iterator cleared and the contour enumerator rewound, the next
            // hasNext reopens the first builder.
            this.currentIterator = null;
            this.contourIterator.reset();
        }

        public final ContourPoint nextPoint() {
            // Only valid after hasNext returned true, because hasNext is what moves onto a
            // contour. Calling this first returns null.
            return this.currentIterator != null ? this.currentIterator.next() : null;
        }

        /**
         * Nothing here needs releasing, so the disposal guards in the callers' finally blocks do
         * nothing for this type.
         */
        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            // This flat view is read-only.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            // The untyped next forwards to nextPoint, so the same hasNext-first rule applies.
            return nextPoint();
        }
    }

    /*
     * Enumerator that iterates on all nodes of the major contour and its inner contours.
     */
    private static class VertexIterator implements EntryCollection {
        /**
         * Iterator over the nodes of the builder being walked; it is null until the first hasNext
         * and after reset.
         */
        private EntryCollection<MeshRelaxer> currentIterator;
        private EntryCollection<OffsetPathBuilder> contourIterator;

        public VertexIterator(Enumerable<OffsetPathBuilder> contours) {
            if (contours == null) {
                throw new ArgumentNullException3("contourCollection");
            }
            contourIterator = contours.genericEnumerator();
        }

        @Override
        public final boolean hasNext() {
            if (this.currentIterator != null && this.currentIterator.hasNext()) {
                return true;
            } else if (this.contourIterator.hasNext()) {
                // Uses the same advancing scheme as PointIterator, but over each builder's node
                // list; builders with no nodes are skipped by the recursive call below.
                this.currentIterator = this.contourIterator.next().getNodes().getEnumerator().cloneEnumerator();
                if (!this.currentIterator.hasNext()) {
                    return hasNext();
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final void reset() {
            this.currentIterator = null;
            this.contourIterator.reset();
        }

        public final MeshRelaxer nextVertex() {
            // Same rule as nextPoint: it returns null before hasNext has opened a node list.
            return this.currentIterator != null ? this.currentIterator.next() : null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            // Forwards to nextVertex, so hasNext must come first.
            return nextVertex();
        }
    }

    /**
     * Holds every closed contour gathered depth-first, parent before children. The constructor
     * fills it, and no shown member removes from it.
     */
    private ItemList<OffsetPathBuilder> contours = new ItemList<OffsetPathBuilder>();

    /**
     Iterates on all contour points of the major and minor contours.
     */
    public final Enumerable<ContourPoint> getPoints() {
        // Returns a new view on each call. Each enumeration of that view walks all builders'
        // points in list order, and the passes below treat it as one flat sequence.
        return new PointCollection(contours);
    }

    /**
     Iterates on all mesh nodes of the major and minor contours.
     */
    public final Enumerable<MeshRelaxer> getNodes() {
        // The node counterpart of getPoints: all builders' nodes in list order, with a new view
        // per call.
        return new VertexCollection(contours);
    }

    public ProcessedContour(Contour contour, float offset) {
        // Initialise the contour list from a potential hierarchy of major and inner contours.
        collectContours(contour, offset);

        // A hierarchy with no closed contour anywhere leaves the list empty, which is reported as
        // ImageFormatException. Every later step can therefore assume at least one builder.
        if (contours.size() == 0) {
            throw new ImageFormatException("Invalid data in the ProcessedContour.");
        }

        // Computed from the raw positions before any target moves, so every later tolerance scales
        // with the contour's own size rather than with absolute units.
        float median = computeMedianDistance(); // A relative measurement so any scale should apply.

        // Example: a median of 12 gives an epsilon of 0.12. The same epsilon is the clearance used
        // when clipping targets and the step used by the shifting passes.
        float epsilon = median / 100; // Offsetting from the contour border to avoid intersection between touching lines.

        // Resolve self-intersections.
        resolveSelfIntersections(epsilon);
        // Clamping runs after clipping, so a target already pulled back stays there, while targets
        // still longer than the median are cut to it. For example, with a median of 12, a point
        // whose distance is 20 gets its target at position plus normal times 12.
        clampDistances(median);

        // Every builder's finish runs before the node passes that follow.
        finalizeContours();

        // Relaxation moves the cells first, and the two marking passes below then re-check the
        // moved result.
        relaxNodePositions();

        // Node rays are checked first, then edges between nodes. Each pass clears all locks first
        // and ends when a shift round moves nothing.
        markIntersectingNodes(epsilon);
        markCrossingQuads(epsilon);
    }

    /**
     Gathers recursively all inner contours.
     */
    private void collectContours(Contour item, float offset) {
        // Only closed contours become builders, but the children of an open contour are still
        // visited, so a closed inner ring under an open parent is kept.
        if (item.isClosed()) {
            Contour contour = item;
            // The parent is added before its children, so the list is in pre-order. For example, a
            // root R with children A and B, where A has a child C, gives R, A, C, B when all are
            // closed.
            contours.addItem(new OffsetPathBuilder(contour, offset));
        }

        Iterator iterator = item.getChildren().getEnumerator();
        // The finally block disposes the children enumerator if it is disposable, even when a
        // deeper level throws.
        try {
            while (iterator.hasNext()) {
                Contour innerContour = (Contour) iterator.next();
                collectContours(innerContour, offset);
            }
        } finally {
            // The same guard is used throughout this class: only enumerators that are Disposable
            // get disposed.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Finishes every gathered contour.
     */
    private void finalizeContours() {
        // finish is called once per builder, in list order.
        Iterator iterator = contours.getEnumerator();
        try {
            while (iterator.hasNext()) {
                OffsetPathBuilder offsetPathBuilder = (OffsetPathBuilder) iterator.next();
                offsetPathBuilder.finish();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Works in two stages. First, every point's target is shortened so the segment from its
     * position crosses no border edge. Then any edge between neighbouring targets that still
     * crosses an original border has its farther endpoint walked back until it clears.
     */
    private void resolveSelfIntersections(float epsilon) {
        // Resolve the inter-intersections from each contour to another.
        Iterator iterator = getPoints().genericEnumerator();
        try {
            while (iterator.hasNext()) {
                ContourPoint point = (ContourPoint) iterator.next();
                Iterator iterator1 = contours.getEnumerator();
                try {
                    while (iterator1.hasNext()) {
                        OffsetPathBuilder cntr = (OffsetPathBuilder) iterator1.next();
                        ItemList<ContourPoint> points = cntr.getPoints();
                        for (int i = 0; i < points.size(); i++) {
                            ContourPoint p1 = points.get_Item(i);
                            ContourPoint p2 = points.get_Item((i + 1) % points.size());

                            // Edges touching the point itself are skipped, since they share the
                            // probe's starting position and could report a hit there.
                            if (point == p1 || point == p2) continue;

                            Vector2F intersection = new Vector2F();
                            // The probe reaches epsilon past the current target along the normal,
                            // so an edge lying within epsilon beyond the target still counts as a
                            // hit.
                            Vector2F normal = Vector2F.scale(point.getNormal(), epsilon).copy();
                            Vector2F[] data_ref = new Vector2F[]{intersection};

                            boolean bRet = GeometryUtils.intersectSegments(
                                point.getPosition().copy(),
                                Vector2F.add(point.getTarget(), normal).copy(),
                                p1.getPosition().copy(),
                                p2.getPosition().copy(),
                                data_ref);
                            data_ref[0].cloneTo(intersection);

                            if (bRet) {
                                // The new target sits epsilon short of the crossing. Example:
                                // position (0,0), normal (1,0), target (10,0), epsilon 0.1. The
                                // probe runs to (10.1,0), and an edge at x = 4 gives target
                                // (3.9,0). The next probe ends exactly at that crossing, so only
                                // nearer edges can shorten it further.
                                point.setTarget(Vector2F.subtract(intersection, normal).copy());
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Fix the self-intersections using the inter-intersections.
        Iterator iterator1 = contours.getEnumerator();
        try {
            while (iterator1.hasNext()) {
                OffsetPathBuilder cntr = (OffsetPathBuilder) iterator1.next();
                ItemList<ContourPoint> points = cntr.getPoints();
                // The second stage compares original edges, built from positions, against target
                // edges, built from targets, across every pair of contours, including a contour
                // paired with itself.
                for (int i = 0; i < points.size(); i++) {
                    ContourPoint p1 = points.get_Item(i);
                    ContourPoint p2 = points.get_Item((i + 1) % points.size());

                    Iterator iterator2 = contours.getEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            OffsetPathBuilder cntr2 = (OffsetPathBuilder) iterator2.next();
                            ItemList<ContourPoint> points2 = cntr2.getPoints();
                            for (int i2 = 0; i2 < points2.size(); i2++) {
                                ContourPoint p3 = points2.get_Item(i2);
                                ContourPoint p4 = points2.get_Item((i2 + 1) % points2.size());

                                // Pairs sharing a point are skipped, since adjacent edges always
                                // meet at that point.
                                if (p1 == p3 || p1 == p4 || p2 == p3 || p2 == p4) continue;

                                Vector2F intersection = new Vector2F();
                                Vector2F[] data_ref = new Vector2F[]{intersection};
                                // Repeats as long as the target edge p3-p4 still crosses the
                                // original edge p1-p2, adjusting one endpoint per pass.
                                while (GeometryUtils.intersectSegments(
                                    p3.getTarget().copy(),
                                    p4.getTarget().copy(),
                                    p1.getPosition().copy(),
                                    p2.getPosition().copy(),
                                    data_ref)) {
                                    intersection = data_ref[0];
                                    // The endpoint with the larger distance is moved; on a tie, p4
                                    // is chosen.
                                    ContourPoint choice = p3.getDistance() > p4.getDistance() ? p3 : p4;
                                    float d = choice.getDistance() - epsilon;
                                    // Stops once the distance is below epsilon, so the target is
                                    // never placed behind the position.
                                    if (d < 0) break;

                                    Vector2F pt = Vector2F.add(choice.getPosition(), Vector2F.scale(choice.getNormal(), d)).copy();
                                    // Also stops when the computed target equals the current one,
                                    // which ends the loop when a pass can make no progress.
                                    if (choice.getTarget().getX() == pt.getX() && choice.getTarget().getY() == pt.getY()) {
                                        break;
                                    }

                                    // Example: with distance 0.5 and epsilon 0.1, the target moves
                                    // to position plus normal times 0.4, and the loop re-tests the
                                    // edge with that new target.
                                    choice.setTarget(pt.copy());
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    /**
     * Runs two rounds of three sweeps over all nodes. Velocity is the median cell target clipped
     * against edges joining other nodes' median targets. Force is the same target clipped against
     * edges joining neighbours' velocities. The cells then move to a blend of the two. The force
     * sweep needs every velocity from the sweep before it, so the sweeps cannot be merged into one
     * loop.
     */
    private void relaxNodePositions() {
        Enumerable<MeshRelaxer> nodes = getNodes();

        for (int i = 0; i < 2; i++) {
            Iterator iterator = nodes.genericEnumerator();
            try {
                while (iterator.hasNext()) {
                    MeshRelaxer node = (MeshRelaxer) iterator.next();
                    // Each node must have at least one cell, because getMedianCell is read right
                    // after.
                    Diagnostics.assertTrue(node.hasCells());

                    // Velocity starts at the median cell's target and only moves closer to the
                    // cell position as crossings are found along that segment.
                    node.setVelocity(node.getMedianCell().getTarget().copy());
                    Iterator iterator1 = contours.getEnumerator();
                    try {
                        while (iterator1.hasNext()) {
                            OffsetPathBuilder offsetPathBuilder = (OffsetPathBuilder) iterator1.next();
                            ItemList<MeshRelaxer> nodes2 = offsetPathBuilder.getNodes();
                            for (int i2 = 0; i2 < nodes2.size(); i2++) {
                                MeshRelaxer n1 = nodes2.get_Item(i2);
                                MeshRelaxer n2 = nodes2.get_Item((i2 + 1) % nodes2.size());

                                // Edges that contain this node are skipped.
                                if (node == n1 || node == n2) continue;

                                Vector2F intersection = new Vector2F();
                                Vector2F[] data_ref = new Vector2F[]{intersection};
                                boolean bRet = GeometryUtils.intersectSegments(
                                    node.getMedianCell().getPosition().copy(),
                                    node.getVelocity().copy(),
                                    n1.getMedianCell().getTarget().copy(),
                                    n2.getMedianCell().getTarget().copy(),
                                    data_ref);
                                data_ref[0].cloneTo(intersection);
                                if (bRet) {
                                    // Velocity becomes the crossing point, so later edges are
                                    // tested against a shorter segment.
                                    node.setVelocity(intersection.copy());
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            Iterator iterator2 = nodes.genericEnumerator();
            try {
                while (iterator2.hasNext()) {
                    MeshRelaxer node = (MeshRelaxer) iterator2.next();
                    Diagnostics.assertTrue(node.hasCells());

                    // Force starts from the same target but is clipped against edges between
                    // neighbouring velocities, all of which were fixed by the sweep above.
                    node.setForce(node.getMedianCell().getTarget().copy());
                    Iterator iterator1 = contours.getEnumerator();
                    try {
                        while (iterator1.hasNext()) {
                            OffsetPathBuilder offsetPathBuilder = (OffsetPathBuilder) iterator1.next();
                            ItemList<MeshRelaxer> nodes2 = offsetPathBuilder.getNodes();
                            for (int i2 = 0; i2 < nodes2.size(); i2++) {
                                MeshRelaxer n1 = nodes2.get_Item(i2);
                                MeshRelaxer n2 = nodes2.get_Item((i2 + 1) % nodes2.size());

                                if (node == n1 || node == n2) continue;

                                Vector2F intersection = new Vector2F();
                                Vector2F[] data_ref = new Vector2F[]{intersection};
                                boolean bRet = GeometryUtils.intersectSegments(
                                    node.getMedianCell().getPosition().copy(),
                                    node.getForce().copy(),
                                    n1.getVelocity().copy(),
                                    n2.getVelocity().copy(),
                                    data_ref);
                                data_ref[0].cloneTo(intersection);
                                if (bRet) {
                                    node.setForce(intersection.copy());
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                    ((Disposable) iterator2).dispose();
                }
            }

            Iterator iterator3 = nodes.genericEnumerator();
            try {
                while (iterator3.hasNext()) {
                    MeshRelaxer node = (MeshRelaxer) iterator3.next();

                    // Blend factor between the velocity and the force positions.
                    float f = 0.6f;

                    // The blend is 40% velocity plus 60% force: velocity (0,0) and force (10,0)
                    // give (6,0).
                    node.moveCells(Vector2F.add(Vector2F.scale(node.getVelocity(), 1f - f), Vector2F.scale(node.getForce(), f)).copy().copy());
                }
            } finally {
                if (TypeUtil.isAssignable(iterator3, Disposable.class)) {
                    ((Disposable) iterator3).dispose();
                }
            }
        }
    }

    /**
     * Locks any node whose ray, from its median cell position to its target, crosses an edge
     * joining two other nodes' median targets. shiftMarkedNodes then pulls those nodes back, and
     * the whole check repeats until a shift round moves nothing.
     */
    private void markIntersectingNodes(float epsilon) {
        // Updating locked nodes and shifting them one by one until no intersection occurs anymore.
        Iterator iter = this.getNodes().genericEnumerator();
        try {
            while (iter.hasNext()) {
                MeshRelaxer node2 = (MeshRelaxer) iter.next();
                // Starts from a clean state so locks left by earlier steps don't trigger shifts.
                node2.setLocked(false);
            }
        } finally {
            if (TypeUtil.isAssignable(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        // The first round always runs because the flag starts true; later rounds run only if the
        // previous shift moved at least one node. shiftMarkedNodes also unlocks every locked node,
        // so each round detects crossings afresh.
        for (boolean hasIntersection = true; hasIntersection; hasIntersection = shiftMarkedNodes(epsilon)) {
            Iterator iter2 = this.getNodes().genericEnumerator();
            try {
                while (iter2.hasNext()) {
                    MeshRelaxer node = (MeshRelaxer) iter2.next();
                    // The median cell supplies both ends of this node's ray.
                    ContourPoint ctPoint = node.getMedianCell();

                    // Iterate on all segments from each border.
                    Iterator iter3 = contours.getEnumerator();
                    try {
                        while (iter3.hasNext()) {
                            OffsetPathBuilder cntr = (OffsetPathBuilder) iter3.next();
                            ItemList<MeshRelaxer> nodes = cntr.getNodes();
                            for (int j = 0; j < nodes.size(); j++) {
                                MeshRelaxer firstNode = nodes.get_Item(j);
                                MeshRelaxer secondNode = nodes.get_Item((j + 1) % nodes.size());

                                if (node == firstNode ||
                                    node == secondNode) {
                                    continue;
                                }

                                ContourPoint medianPoint = firstNode.getMedianCell();
                                ContourPoint nextMedianPoint = secondNode.getMedianCell();
                                Vector2F intersection = new Vector2F();
                                Vector2F[] data_ref = new Vector2F[]{intersection};
                                boolean bRet = GeometryUtils.intersectSegments(
                                    ctPoint.getPosition().copy(),
                                    ctPoint.getTarget().copy(),
                                    medianPoint.getTarget().copy(),
                                    nextMedianPoint.getTarget().copy(),
                                    data_ref);
                                data_ref[0].cloneTo(intersection);

                                if (bRet) {
                                    node.setLocked(true);
                                    // The break only leaves this contour's edge loop. Remaining
                                    // contours are still tested, but locking again has no further
                                    // effect.
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iter3, Disposable.class)) {
                            ((Disposable) iter3).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iter2, Disposable.class)) {
                    ((Disposable) iter2).dispose();
                }
            }
        }
    }

    /**
     * Uses the same lock-and-shift loop, but detects crossings between border edges themselves.
     * Any edge joining two nodes' median targets that crosses another such edge locks all four
     * nodes.
     */
    private void markCrossingQuads(float epsilon) {
        Iterator iter = this.getNodes().genericEnumerator();
        try {
            while (iter.hasNext()) {
                MeshRelaxer node2 = (MeshRelaxer) iter.next();
                node2.setLocked(false);
            }
        } finally {
            if (TypeUtil.isAssignable(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        for (boolean hasIntersection = true; hasIntersection; hasIntersection = shiftMarkedNodes(epsilon)) {
            // Iterate on all segments from each border.
            Iterator iter2 = contours.getEnumerator();
            try {
                while (iter2.hasNext()) {
                    OffsetPathBuilder cntr = (OffsetPathBuilder) iter2.next();
                    ItemList<MeshRelaxer> nodes = cntr.getNodes();

                    for (int j = 0; j < nodes.size(); j++) {
                        MeshRelaxer firstNode = nodes.get_Item(j);
                        MeshRelaxer secondNode = nodes.get_Item((j + 1) % nodes.size());

                        // An edge with both ends already locked will be shifted anyway, so testing
                        // it again would change nothing this round.
                        if (firstNode.isLocked() && secondNode.isLocked()) {
                            continue; // Avoids checking locked nodes.
                        }

                        ContourPoint medianPoint = firstNode.getMedianCell();
                        ContourPoint nextMedianPoint = secondNode.getMedianCell();

                        boolean crossingFound = false;
                        Iterator iter3 = contours.getEnumerator();
                        try {
                            while (iter3.hasNext()) {
                                OffsetPathBuilder cntr2 = (OffsetPathBuilder) iter3.next();
                                ItemList<MeshRelaxer> nodes2 = cntr2.getNodes();

                                for (int k = 0; k < nodes2.size(); k++) {
                                    MeshRelaxer thirdNode = nodes2.get_Item(k);
                                    MeshRelaxer fourthNode = nodes2.get_Item((k + 1) % nodes2.size());

                                    // Edges sharing a node are skipped, since they always meet at
                                    // that node.
                                    if (firstNode == thirdNode ||
                                        firstNode == fourthNode ||
                                        secondNode == thirdNode ||
                                        secondNode == fourthNode) {
                                        continue;
                                    }

                                    ContourPoint thirdMedianPoint = thirdNode.getMedianCell();
                                    ContourPoint fourthMedianPoint = fourthNode.getMedianCell();
                                    Vector2F intersection = new Vector2F();
                                    Vector2F[] data_ref = new Vector2F[]{intersection};
                                    boolean bRet = GeometryUtils.intersectSegments(
                                        medianPoint.getTarget().copy(),
                                        nextMedianPoint.getTarget().copy(),
                                        thirdMedianPoint.getTarget().copy(),
                                        fourthMedianPoint.getTarget().copy(),
                                        data_ref);
                                    data_ref[0].cloneTo(intersection);

                                    if (bRet) {
                                        // Nodes from both sides are candidates for the blocking state.
                                        firstNode.setLocked(true);
                                        secondNode.setLocked(true);
                                        thirdNode.setLocked(true);
                                        fourthNode.setLocked(true);

                                        crossingFound = true;
                                        // Stops at the first crossing for this edge; the flag
                                        // below carries the stop out of the contour loop as well.
                                        break;
                                    }
                                }

                                if (crossingFound) {
                                    break;
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(iter3, Disposable.class)) {
                                ((Disposable) iter3).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iter2, Disposable.class)) {
                    ((Disposable) iter2).dispose();
                }
            }
        }
    }

    /**
     Unlocks all locked nodes and moves each of them along the normal of its median cell,
     to the cell's distance reduced by epsilon.

     @return {@code true} if at least one node was moved.
     */
    private boolean shiftMarkedNodes(float epsilon) {
        // Starts false; returning false ends the caller's loop.
        boolean hasIntersection = false;
        Iterator iter = this.getNodes().genericEnumerator();
        try {
            while (iter.hasNext()) {
                MeshRelaxer node = (MeshRelaxer) iter.next();
                // Only locked nodes are touched.
                if (!node.isLocked()) continue;

                // The node is unlocked whether or not it moves, so locks never carry over into the
                // next detection round.
                node.setLocked(false);

                ContourPoint medianPoint = node.getMedianCell();
                float d = medianPoint.getDistance() - epsilon;
                // Nodes with no more than epsilon of distance stay put and don't count as moved,
                // which lets the caller's loop end. Example: with epsilon 0.1, a distance of 0.5
                // moves the cells to position plus normal times 0.4, while a distance of 0.08
                // gives d = -0.02 and nothing moves.
                if (d > 0) {
                    node.moveCells(Vector2F.add(medianPoint.getPosition(), Vector2F.scale(medianPoint.getNormal(), d)).copy().copy());
                    hasIntersection = true;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return hasIntersection;
    }

    /**
     Computes the median distance from each contour point to the closest contour inside of the contour.
     */
    private float computeMedianDistance() {
        // Collects one distance per point, in flat order.
        ItemList<Float> distances = new ItemList<Float>();

        Iterator iterator = getPoints().genericEnumerator();
        try {
            while (iterator.hasNext()) {
                ContourPoint point = (ContourPoint) iterator.next();
                // This is the far end of a very long probe along the normal. Each crossed edge
                // pulls the end in to the crossing, so after all edges it marks the nearest
                // crossing along the normal, or stays at the far end if there is none.
                Vector2F rejectPoint = Vector2F.add(point.getPosition(), Vector2F.scale(point.getNormal(), 99999.99f)).copy();

                Iterator iterator1 = contours.getEnumerator();
                try {
                    while (iterator1.hasNext()) {
                        OffsetPathBuilder cntr = (OffsetPathBuilder) iterator1.next();
                        ItemList<ContourPoint> points = cntr.getPoints();
                        for (int i = 0; i < points.size(); i++) {
                            ContourPoint p1 = points.get_Item(i);
                            ContourPoint p2 = points.get_Item((i + 1) % points.size());

                            // Edges touching the point itself are skipped.
                            if (point != p1 && point != p2) {
                                Vector2F intersection = new Vector2F();
                                Vector2F[] data_ref = new Vector2F[]{intersection};
                                boolean bRet = GeometryUtils.intersectSegments(
                                    point.getPosition().copy(),
                                    rejectPoint.copy(),
                                    p1.getPosition().copy(),
                                    p2.getPosition().copy(),
                                    data_ref);
                                data_ref[0].cloneTo(intersection);
                                if (bRet) {
                                    intersection.cloneTo(rejectPoint);
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }

                // The distance from the point to its nearest crossing; a point whose probe crosses
                // nothing contributes the full far length.
                distances.addItem(Vector2F.subtract(rejectPoint, point.getPosition()).length());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Sorted so that the middle entries give the median.
        distances.sort();

        // Median value.
        int centralDistIndex = distances.size() / 2;
        // With an odd count of 5, index 2 is returned; with an even count of 4, the entries at
        // indices 2 and 1 are averaged.
        if (distances.size() % 2 == 1) {
            return distances.get_Item(centralDistIndex);
        } else {
            return (distances.get_Item(centralDistIndex) + distances.get_Item(centralDistIndex - 1)) / 2;
        }
    }

    /**
     Limits the target of each contour point to the given distance along its normal.
     */
    private void clampDistances(float maxDistance) {
        Iterator iterator = getPoints().genericEnumerator();
        try {
            while (iterator.hasNext()) {
                ContourPoint point = (ContourPoint) iterator.next();
                // Only shortens targets; those already within the limit are left untouched.
                if (point.getDistance() > maxDistance) {
                    point.setTarget(Vector2F.add(point.getPosition(), Vector2F.scale(point.getNormal(), maxDistance)).copy());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Iterates on each major and inner contour.
     */
    @Override
    public final EntryCollection<OffsetPathBuilder> genericEnumerator() {
        // This is the list's own enumerator, so enumerating this object yields builders in
        // pre-order.
        return contours.getEnumerator();
    }

    /**
     Gives the original main contour builder for which this instance was created.
     */
    public final ContourBuilder getOrigin() {
        // Index 0 is the first closed contour in pre-order, which is the root when the root is
        // closed. The result is null only when the list is empty.
        return contours.size() > 0 ? contours.get_Item(0).getContour().getBuilder() : null;
    }

    /**
     Gets a value indicating whether this {@code ProcessedContour} is empty.

     @return {@code true} if empty; otherwise, {@code false}.
     */
    public final boolean isEmpty() {
        // The constructor throws when nothing was gathered, and no shown member removes entries.
        return contours.size() == 0;
    }

    // ------------ IEnumerable interface ---------------

    @Override
    public ItemCollection enumerator() {
        // Forwards to genericEnumerator, so both enumeration styles see the same pre-order list.
        return genericEnumerator();
    }


    // ------------ Java Iterator --------------

    @Override
    public Iterator iterator() {
        // The Java iterator is the same list enumerator, so a for-each over this object visits
        // every gathered builder.
        return genericEnumerator();
    }
}
