/*
 * Computes the earliest and latest dates a layout node may occupy, from the dates of the nodes
 * linked to it. The two entry points are computeOuterBounds, which works from the links in the
 * node's table, and computeInnerBounds, which works from the links in its overflow table. Each
 * walks its link lists in a fixed order, moving a neighbour's date by the link length with
 * shiftPoint or shiftPointInverse and passing it through resolveEdge or resolveBoundary. The
 * constraint code read from the node or its parent picks the result, and computeRange then clips
 * it into an Extent. Running values are passed as one-element DateValue arrays that the helpers
 * overwrite in place.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Holds only static methods and the nested Extent value type; the class itself carries no state.
 */
class RangeCalc {
    /**
     * Turns a raw start/end pair into the node's final extent by one of three branches: clipping
     * against the node's TYPE_74 calendar object if it has one; for a node that is not fully
     * visible and whose TYPE_86 flag is false, offset and travel from PathSolver2; otherwise
     * clipping against the node's layout helper.
     */
    private static Extent computeRange(LayoutNode node, DateValue start, DateValue end) {
        // The arguments are copied before anything else, so the caller's start and end are never
        // altered.
        final DateValue s = start.copy();
        final DateValue e = end.copy();
        // When this object is present, the other two branches are skipped and a new Extent is
        // returned right away.
        final LayoutNode2 calendar = node.getAttribute(FieldTypeCodes.TYPE_74_OBJ.key());
        if (calendar != null) {
            return new RangeCalc.Extent(RangeCalc.clipLow(calendar, s.copy()).copy(), RangeCalc.clipHigh(calendar, e.copy()).copy());
        } else if (!node.isFullyVisible() && !node.getAttribute(FieldTypeCodes.TYPE_86_OBJ.key()).asBoolean()) {
            // Start and end are worked out separately here, and the end does not take the new
            // start into account unless exceedsLimit reports a match.
            PathSolver2.computeMinimumOffset(node, s.copy()).copyTo(s);
            PathSolver2.computeMinimumTravel(node, e.copy()).copyTo(e);
            // exceedsLimit checks the span from the new start to the new end against the node's
            // TYPE_14 flags.
            final boolean flag = RangeCalc.exceedsLimit(node, s.copy(), e.copy());
            if (flag) {
                // The limited travel is measured from the offset in s computed above, and replaces
                // only the end.
                PathSolver2.computeLimitedTravel(node, s.copy(), true).copyTo(e);
            }
        } else {
            // The same clipLow/clipHigh pair as the calendar branch, but against the layout
            // helper. The results are written back into s and e so the shared return below builds
            // the Extent.
            final LayoutNode2 layoutHelper = node.getLayoutHelper();
            RangeCalc.clipLow(layoutHelper, s.copy()).copyTo(s);
            RangeCalc.clipHigh(layoutHelper, e.copy()).copyTo(e);
        }

        // Reached by the last two branches; the calendar branch has already returned.
        return new RangeCalc.Extent(s.copy(), e.copy());
    }

    /**
     * Moves ss to helper.locateEnd(ss) only when helper.startsAt(ss) is true. Otherwise ss itself
     * (not a copy) is returned, which is why callers copy the result before storing it.
     */
    private static DateValue clipHigh(LayoutNode2 ls, DateValue ss) {
        return ls.startsAt(ss.copy()) ? ls.locateEnd(ss.copy()) : ss;
    }

    /**
     * Snaps ss to a boundary only when the helper reports a visible span there; otherwise the same
     * ss object comes back unchanged.
     */
    private static DateValue clipLow(LayoutNode2 ls, DateValue ss) {
        return ls.hasVisibleSpan(ss.copy()) ? ls.snapToBoundary(ss.copy()) : ss;
    }

    /**
     * True only when the node's TYPE_26 flag is false and the node is not blank.
     * computeOuterBounds uses it to decide whether computeRange runs.
     */
    private static boolean isResizable(LayoutNode ss) {
        return !ss.getAttribute(FieldTypeCodes.TYPE_26_OBJ.key()).asBoolean() && !ss.isBlank();
    }

    /**
     * Adjusts a candidate date against the node's constraint code (TYPE_73) and anchor date
     * (TYPE_75), which are read from the node itself or, when the node has no tail, from its
     * parent. The point is returned untouched when neither node nor parent has a tail, or when the
     * node starts at the origin.
     */
    static DateValue resolveEdge(LayoutNode node, DateValue point) {
        if (node.hasNoTail() && node.getParent().hasNoTail()) {
            return point;
        } else if (node.isStartAtOrigin()) {
            return point;
        } else {
            // ss is scratch space for cases 4 and 5. The display flag comes from the owner's
            // tagKeyALType35 attribute and only matters for codes 2 and 3.
            final DateValue ss = new DateValue();
            final boolean display = node.getOwner().getAttribute(KeyTags.tagKeyALType35.key()).asBoolean();
            final DateValue start = new DateValue();
            final int type;

            // A node with its own tail uses its own code and anchor. Otherwise both come from the
            // parent, which the first guard guarantees has a tail in that case.
            if (!node.hasNoTail()) {
                type = node.getAttribute(FieldTypeCodes.TYPE_73_INT.key()).intValue();
                node.getDateAttribute(FieldTypeCodes.TYPE_75_DATE).copyTo(start);
            } else {
                type = node.getParent().getAttribute(FieldTypeCodes.TYPE_73_INT.key()).intValue();
                node.getParent().getDateAttribute(FieldTypeCodes.TYPE_75_DATE).copyTo(start);
            }

            // Any code outside 2 to 7 leaves the point unchanged.
            switch (type) {
                // The minimum span from start is computed even when display is off, but it is only
                // returned when display is on.
                case 2:
                    DateValue result = PathSolver2.computeMinimumSpan(node, start.copy()).copy();
                    return !display ? point : result;
                // The point survives only if display is off and the point is strictly before
                // start. Any other combination returns start.
                case 3:
                    return !display && DateValue.isLessThan(point, start) ? point : start;
                // For example, if the maximum crossing of the point lands after start, the result
                // becomes the minimum span measured from start; if it lands at or before start,
                // the point is kept.
                case 4:
                    PathSolver2.computeMaximumCrossing(node, point.copy()).copyTo(ss);
                    return DateValue.isGreaterThan(ss, start)
                            ? PathSolver2.computeMinimumSpan(node, start.copy())
                            : point;
                // Mirror of code 4: the minimum span from start is used only when the point's
                // maximum crossing falls strictly before start.
                case 5:
                    PathSolver2.computeMaximumCrossing(node, point.copy()).copyTo(ss);
                    return DateValue.isLessThan(ss, start)
                            ? PathSolver2.computeMinimumSpan(node, start.copy())
                            : point;
                // Returns the earlier of point and start; on a tie the point is kept.
                case 6:
                    return DateValue.isGreaterThan(point, start) ? start : point;
                case 7:
                    // Code 7 compares with start, which may have been taken from the parent.
                    return DateValue.isLessThan(
                            point,
                            start)
                            ? start
                            : point;
                // Also covers codes 0 and 1.
                default:
                    return point;
            }
        }
    }

    /**
     * Shift the point in time.
     */
    private static DateValue shiftPoint(DateValue point, EnumValue duration, LayoutNode2 helper) {
        final DateValue result = new DateValue();
        // The sign of the duration chooses the helper call: a positive scalar goes forward with
        // transformShift, while a negative one is negated and passed to measureTo. For example, a
        // duration of -3 reaches measureTo as 3. A zero duration just copies the point.
        if (duration.getScalar() > 0.0) {
            helper.transformShift(point.copy(), duration.copy()).copyTo(result);
        } else if (duration.getScalar() < 0.0) {
            helper.measureTo(point.copy(), EnumValue.negate(duration).copy()).copyTo(result);
        } else {
            point.copyTo(result);
        }

        return result;
    }

    /**
     * Builds the node's extent from its table's link lists. spreadRight and spreadLeft come first,
     * then propagateFromStart and propagateFromEnd, and computeRange runs last for resizable nodes
     * whose start is before their end.
     */
    static Extent computeOuterBounds(LayoutNode node) {
        final LayoutNode2 helper = node.getLayoutHelper();
        // low and stamp both start at LOWER_BOUND as separate copies, so writes through range and
        // scan never touch the shared constant.
        final DateValue low = DateValue.LOWER_BOUND.copy();
        final DateValue stamp = DateValue.LOWER_BOUND.copy();
        // The arrays let the helpers overwrite the running values in place. After they return,
        // range[0] still refers to low and scan[0] to stamp.
        final DateValue[] range = new DateValue[] {low};
        final DateValue[] scan = new DateValue[] {stamp};

        // Both calls share scan. spreadLeft runs second, so if it has a matching link, the last
        // candidate it resolves is what ends up in end.
        spreadRight(node, helper, range, scan);
        spreadLeft(node, helper, range, scan);
        final DateValue start = range[0];
        final DateValue end = scan[0];

        // Only when the FLAG_EXTEND flag is set, start is still LOWER_BOUND, and the helper treats
        // that date as an endpoint is start moved to the node's minimum offset.
        final EnumValue flags = node.getAttribute(FieldTypeCodes.TYPE_14_OBJ.key()).asEnum();
        if (EnumValue.containsFlag(flags, EnumValue.FLAG_EXTEND)
                && DateValue.isEqual(start, DateValue.LOWER_BOUND)
                && helper.isEndpoint(start.copy())) {
            PathSolver2.computeMinimumOffset(node, start.copy()).copyTo(start);
        }

        // A start still at LOWER_BOUND means no link lowered it, so end is taken from the minimum
        // span measured from that start.
        if (DateValue.isEqual(start, DateValue.LOWER_BOUND)) {
            PathSolver2.computeMinimumSpan(node, start.copy()).copyTo(end);
        }

        // edge starts as a copy of end, so the test below shows whether any propagated link
        // changed it.
        final DateValue[] edge = new DateValue[] {end.copy()};
        propagateFromStart(node, helper, edge);
        final DateValue low1 = edge[0];
        // If no link changed the value, start becomes the maximum crossing of that date. The copy
        // into end leaves end the same.
        if (DateValue.isEqual(end, low1)) {
            PathSolver2.computeMaximumCrossing(node, low1.copy()).copyTo(start);
            low1.copyTo(end);
        }

        // edge[0] is written in place, not replaced, so low1 and low3 are the same DateValue.
        // After this call, low1 holds the result of both passes.
        propagateFromEnd(node, helper, edge);
        final DateValue low3 = edge[0];
        if (DateValue.isEqual(end, low3)) {
            PathSolver2.computeMaximumCrossing(node, low3.copy()).copyTo(start);
            low3.copyTo(end);
        }

        // A non-resizable node, or one whose start is not before its end, gets the raw pair with
        // no clipping.
        return isResizable(node) && !DateValue.isGreaterOrEqual(start, end)
                ? computeRange(node, start.copy(), end.copy())
                : new Extent(start.copy(), end.copy());
    }

    /**
     * Counterpart of computeOuterBounds that uses the overflow table. The helper is the node's
     * TYPE_74 object, or the owner's tagKeyCategory21 object when that is null. The clamp passes
     * raise a value that starts at UPPER_BOUND, and the along passes raise stamp.
     */
    static RangeCalc.Extent computeInnerBounds(LayoutNode node) {
        LayoutNode2 helper = node.getAttribute(FieldTypeCodes.TYPE_74_OBJ.key());
        if (helper == null) {
            helper = node.getOwner().getAttribute(KeyTags.tagKeyCategory21.key());
        }

        // limit and stamp are separate copies of UPPER_BOUND. clamp[0] stays as limit, so low
        // below is the same object the clamp passes wrote into.
        final DateValue limit = DateValue.UPPER_BOUND.copy();
        final DateValue stamp = DateValue.UPPER_BOUND.copy();
        final DateValue[] clamp = new DateValue[] {limit};

        // clampEnd runs before clampStart. Both keep only later candidates, so the order does not
        // change the maximum they leave in clamp[0].
        clampEnd(node, helper, clamp);
        clampStart(node, helper, clamp);

        final DateValue low = clamp[0];
        // If no link raised low, stamp becomes the minimum span measured from it. Otherwise stamp
        // stays at UPPER_BOUND.
        if (DateValue.isEqual(low, DateValue.UPPER_BOUND)) {
            PathSolver2.computeMinimumSpan(node, low.copy()).copyTo(stamp);
        }

        // initial keeps stamp's value from before propagation so the test below can see whether
        // the along passes changed it.
        final DateValue initial = stamp.copy();
        final DateValue[] along = new DateValue[] {stamp};
        propagateAlongEnd(node, helper, along);
        propagateAlongStart(node, helper, along);
        final DateValue high = along[0];
        // low is reset to the maximum crossing of high only when high equals LOWER_BOUND and is
        // also unchanged by propagation.
        if (DateValue.isEqual(high, DateValue.LOWER_BOUND)
                && DateValue.isEqual(high, initial)) {
            PathSolver2.computeMaximumCrossing(node, high.copy()).copyTo(low);
        }
        // Unlike computeOuterBounds, every inner result goes through computeRange.
        return RangeCalc.computeRange(node, low.copy(), high.copy());
    }

    /**
     * Adjusts a candidate date with the same code/anchor lookup as resolveEdge, but with different
     * rules per code. A node must have a parent, since the parent is read below; without one a
     * LinkException is thrown.
     */
    static DateValue resolveBoundary(LayoutNode node, DateValue point) {
        if (node.getParent() == null) {
            throw new LinkException(
                    StringDecoder.decode(
                            new byte[] {-93, 38, -24, -94, -31, 47, 55, -63, 5, -107, 4, 14, -104, 30, -41, -80, -49,
                                    -53, -30, -12, -45, 23, -24, -88, -27, 62, 116, -63, 68, -108, 10, 72, -108, 31, -110, -80, -39,
                                    -62, -3, -6, -99, 34, -1, -93, -81, 47, 120, -107, 6, -125, 79, 91, -127, 9, -106, -86, -33, -61,
                                    -96}));
        }

        final DateValue ss = new DateValue();
        // When neither node nor parent has a tail, the result is the minimum crossing of the
        // point, and no constraint code is read.
        if (node.hasNoTail() && node.getParent().hasNoTail()) {
            PathSolver2.computeMinimumCrossing(node, point.copy()).copyTo(ss);
        } else {
            final DateValue start = new DateValue();
            final boolean display = node.getOwner().getAttribute(KeyTags.tagKeyALType35.key()).asBoolean();
            final DateValue anchor = new DateValue();
            final int type;

            // The parent's code and anchor are used only when the node itself has no tail.
            if (!node.hasNoTail()) {
                type = node.getAttribute(FieldTypeCodes.TYPE_73_INT.key()).intValue();
                node.getDateAttribute(FieldTypeCodes.TYPE_75_DATE).copyTo(anchor);
            } else {
                type = node.getParent().getAttribute(FieldTypeCodes.TYPE_73_INT.key()).intValue();
                node.getParent().getDateAttribute(FieldTypeCodes.TYPE_75_DATE).copyTo(anchor);
            }

            // Codes outside 2 to 7 copy the point unchanged.
            switch (type) {
                // The point is kept only if display is off and the node has overflow; otherwise
                // the anchor is used.
                case 2:
                    (!display && node.hasOverflow() ? point : anchor).copyTo(ss);
                    break;
                // The maximum crossing of the anchor is computed first. The conditional then
                // either overwrites it with the point or copies ss onto itself.
                case 3:
                    PathSolver2.computeMaximumCrossing(node, anchor.copy()).copyTo(ss);
                    (!display && node.hasOverflow() ? point : ss).copyTo(ss);
                    break;
                // Earlier of point and anchor; a tie yields the point.
                case 4:
                    (DateValue.isGreaterThan(point, anchor) ? anchor : point).copyTo(ss);
                    break;
                case 5:
                    (DateValue.isGreaterThan(point, anchor) ? point : anchor).copyTo(ss);
                    break;
                // start here holds the minimum span from the point. If that is after the anchor,
                // the result is the maximum crossing of the anchor; otherwise it is the point.
                case 6:
                    PathSolver2.computeMinimumSpan(node, point.copy()).copyTo(start);
                    (DateValue.isGreaterThan(start, anchor)
                                    ? PathSolver2.computeMaximumCrossing(node, anchor.copy())
                                    : point)
                            .copyTo(ss);
                    break;
                // Opposite choice from code 6: the point is kept when its minimum span passes the
                // anchor, and the anchor's maximum crossing is used otherwise.
                case 7:
                    PathSolver2.computeMinimumSpan(node, point.copy()).copyTo(start);
                    (DateValue.isGreaterThan(start, anchor)
                                    ? point
                                    : PathSolver2.computeMaximumCrossing(node, anchor.copy()))
                            .copyTo(ss);
                    break;
                default:
                    point.copyTo(ss);
            }

            // Both branches return the same ss object, filled by whichever path ran.
            return ss;
        }

        return ss;
    }

    /**
     * Mirror of shiftPoint with the two helper calls swapped: a positive duration goes to
     * measureTo, a negative one is negated and goes to transformShift, and zero copies the point.
     */
    static DateValue shiftPointInverse(DateValue point, EnumValue duration, LayoutNode2 calendar) {
        final DateValue result = new DateValue();
        if (duration.getScalar() > 0.0) {
            calendar.measureTo(point.copy(), duration.copy()).copyTo(result);
        } else if (duration.getScalar() < 0.0) {
            calendar.transformShift(point.copy(), EnumValue.negate(duration).copy()).copyTo(result);
        } else {
            point.copyTo(result);
        }

        return result;
    }

    /**
     * For each link in list 0 of the node's table, takes the link's start node and shifts that
     * node's TYPE_13 date by the link length. The result goes through resolveEdge and may replace
     * range[0].
     */
    private static void propagateFromStart(LayoutNode node, LayoutNode2 helper, DateValue[] range) {
        Iterator iterator = node.getTable().getList(0).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getStart();
                // Only neighbours whose TYPE_34 flag is false and whose TYPE_113 flag is true
                // contribute. Every helper below applies this same filter.
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    DateValue ss =
                            RangeCalc.resolveEdge(
                                            node,
                                            RangeCalc.shiftPoint(
                                                            node1.getDateAttribute(FieldTypeCodes.TYPE_13_DATE).copy(),
                                                            link.computeLength().copy(),
                                                            helper)
                                                    .copy())
                                    .copy();
                    // A candidate replaces the value when it is earlier, and also whenever the
                    // current value is at or above LOWER_BOUND.
                    if (DateValue.isLessThan(ss, range[0])
                            || DateValue.isGreaterOrEqual(range[0], DateValue.LOWER_BOUND)) {
                        ss.copyTo(range[0]);
                    }
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Same walk as propagateFromStart but over list 2, and it uses the neighbour's TYPE_12 date
     * instead of TYPE_13.
     */
    private static void propagateFromEnd(LayoutNode node, LayoutNode2 helper, DateValue[] range) {
        Iterator iterator = node.getTable().getList(2).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getStart();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    DateValue ss =
                            RangeCalc.resolveEdge(
                                            node,
                                            RangeCalc.shiftPoint(
                                                            node1.getDateAttribute(FieldTypeCodes.TYPE_12_DATE).copy(),
                                                            link.computeLength().copy(),
                                                            helper)
                                                    .copy())
                                    .copy();
                    if (DateValue.isLessThan(ss, range[0])
                            || DateValue.isGreaterOrEqual(range[0], DateValue.LOWER_BOUND)) {
                        ss.copyTo(range[0]);
                    }
                }
            }
        } finally {
            // The iterator is closed in finally, so a failure inside the loop still releases it.
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Walks list 0 of the overflow table and takes each link's end node. Its TYPE_13 date is moved
     * back with shiftPointInverse before resolveEdge.
     */
    private static void propagateAlongStart(LayoutNode node, LayoutNode2 helper, DateValue[] range) {
        Iterator iterator = node.getOverflowTable().getList(0).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getEnd();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    // Like propagateAlongEnd, this candidate is passed through resolveEdge.
                    DateValue ss =
                            RangeCalc.resolveEdge(
                                            node,
                                            RangeCalc.shiftPointInverse(
                                                            node1.getDateAttribute(FieldTypeCodes.TYPE_13_DATE).copy(),
                                                            link.computeLength().copy(),
                                                            helper)
                                                    .copy())
                                    .copy();
                    // A candidate replaces the value when it is later, and also whenever the
                    // current value is at or above UPPER_BOUND.
                    if (DateValue.isLessThan(range[0], ss)
                            || DateValue.isGreaterOrEqual(range[0], DateValue.UPPER_BOUND)) {
                        ss.copyTo(range[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Same as propagateAlongStart but over overflow list 1, using the TYPE_12 date.
     */
    private static void propagateAlongEnd(LayoutNode node, LayoutNode2 helper, DateValue[] range) {
        Iterator iterator = node.getOverflowTable().getList(1).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getEnd();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    DateValue ss =
                            RangeCalc.resolveEdge(
                                            node,
                                            RangeCalc.shiftPointInverse(
                                                            node1.getDateAttribute(FieldTypeCodes.TYPE_12_DATE).copy(),
                                                            link.computeLength().copy(),
                                                            helper)
                                                    .copy())
                                    .copy();
                    if (DateValue.isLessThan(range[0], ss)
                            || DateValue.isGreaterOrEqual(range[0], DateValue.UPPER_BOUND)) {
                        ss.copyTo(range[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Walks table list 1 and resolves each shifted TYPE_13 date with resolveBoundary, writing it
     * into scan[0]. range[0] only ever moves earlier, so it keeps the minimum of its starting
     * value and all candidates.
     */
    private static void spreadLeft(LayoutNode node, LayoutNode2 helper, DateValue[] range, DateValue[] scan) {
        Iterator iterator = node.getTable().getList(1).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getStart();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    RangeCalc.resolveBoundary(
                                    node,
                                    RangeCalc.shiftPoint(
                                                    node1.getDateAttribute(FieldTypeCodes.TYPE_13_DATE).copy(),
                                                    link.computeLength().copy(),
                                                    helper)
                                            .copy())
                            .copyTo(scan[0]);
                    // Only a candidate strictly earlier than the current range value replaces it.
                    // scan[0] keeps whatever was resolved last.
                    if (DateValue.isGreaterThan(range[0], scan[0])) {
                        scan[0].copyTo(range[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Same as spreadLeft but over table list 3, using the TYPE_12 date.
     */
    private static void spreadRight(LayoutNode node, LayoutNode2 helper, DateValue[] range, DateValue[] scan) {
        Iterator iterator = node.getTable().getList(3).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getStart();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    RangeCalc.resolveBoundary(
                                    node,
                                    RangeCalc.shiftPoint(
                                                    node1.getDateAttribute(FieldTypeCodes.TYPE_12_DATE).copy(),
                                                    link.computeLength().copy(),
                                                    helper)
                                            .copy())
                            .copyTo(scan[0]);
                    if (DateValue.isGreaterThan(range[0], scan[0])) {
                        scan[0].copyTo(range[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Walks overflow list 2 and moves each end node's TYPE_13 date back with shiftPointInverse.
     * resolveBoundary resolves it, and range[0] keeps the latest result.
     */
    private static void clampStart(LayoutNode node, LayoutNode2 helper, DateValue[] range) {
        Iterator iterator = node.getOverflowTable().getList(2).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getEnd();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    DateValue ss =
                            RangeCalc.resolveBoundary(
                                            node,
                                            RangeCalc.shiftPointInverse(
                                                            node1.getDateAttribute(FieldTypeCodes.TYPE_13_DATE).copy(),
                                                            link.computeLength().copy(),
                                                            helper)
                                                    .copy())
                                    .copy();
                    // Raises only: range[0] ends as the maximum of its starting value and every
                    // accepted candidate.
                    if (DateValue.isLessThan(range[0], ss)) {
                        ss.copyTo(range[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Same as clampStart but over overflow list 3, using the TYPE_12 date.
     */
    private static void clampEnd(LayoutNode node, LayoutNode2 helper, DateValue[] range) {
        Iterator iterator = node.getOverflowTable().getList(3).iterator();
        try {
            while (iterator.hasNext()) {
                final Link link = (Link) iterator.next();
                final LayoutNode node1 = link.getEnd();
                if (!node1.getAttribute(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()
                        && node1.getAttribute(FieldTypeCodes.TYPE_113_OBJ.key()).asBoolean()) {
                    DateValue ss =
                            RangeCalc.resolveBoundary(
                                            node,
                                            RangeCalc.shiftPointInverse(
                                                            node1.getDateAttribute(FieldTypeCodes.TYPE_12_DATE).copy(),
                                                            link.computeLength().copy(),
                                                            helper)
                                                    .copy())
                                    .copy();
                    if (DateValue.isLessThan(range[0], ss)) {
                        ss.copyTo(range[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * True when the span from start to end, expressed as an EnumValue, is a flag contained in the
     * node's TYPE_14 flags.
     */
    private static boolean exceedsLimit(LayoutNode node, DateValue start, DateValue end) {
        final EnumValue type = node.getAttribute(FieldTypeCodes.TYPE_14_OBJ.key()).asEnum();
        // The argument order is end, then start.
        final EnumValue difference = DateValue.difference(end, start);
        return EnumValue.containsFlag(type, difference);
    }

    /**
     * Mutable low/high pair of DateValues returned by the range methods.
     */
    static class Extent extends Container2 {
        /**
         * Each instance owns its own DateValue objects; the constructor and copyFrom write into
         * them instead of keeping the caller's references.
         */
        private final DateValue high = new DateValue();
        private final DateValue low = new DateValue();

        public Extent() {}

        /**
         * The values are copied in, so later changes to the arguments do not affect this extent.
         */
        Extent(DateValue low, DateValue high) {
            low.copyTo(this.low);
            high.copyTo(this.high);
        }

        /**
         * Creates an empty extent and fills it from this one through copyFrom.
         */
        public RangeCalc.Extent copy() {
            RangeCalc.Extent extent = new RangeCalc.Extent();
            this.copyFrom(extent);
            return extent;
        }

        /**
         * The direction is from this extent into pair: this extent's low and high are written over
         * the argument's.
         */
        public void copyFrom(RangeCalc.Extent pair) {
            this.low.copyTo(pair.low);
            this.high.copyTo(pair.high);
        }

        /**
         * Two extents match when both low and high compare equal by value.
         */
        private boolean sameAs(RangeCalc.Extent value) {
            return ObjectUtils.equalsValue(value.low, this.low)
                    && ObjectUtils.equalsValue(value.high, this.high);
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Null and non-Extent arguments give false, the same reference gives true, and anything
         * else is compared by value with sameAs.
         */
        @Override
        public boolean equals(Object other) {
            return ObjectUtils.referenceEquals(null, other)
                    ? false
                    : (ObjectUtils.referenceEquals(this, other)
                    ? true
                    : (!(other instanceof RangeCalc.Extent) ? false : this.sameAs((RangeCalc.Extent) other)));
        }

        /**
         * Returns the internal DateValue, so a caller that changes it changes this extent.
         */
        final DateValue getHigh() {
            return this.high;
        }

        final DateValue getLow() {
            return this.low;
        }

        /**
         * Second clone entry point; like clone(), it returns a fresh copy.
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }
}
