/*
 * Splits weighted time spans into consecutive pieces and inserts each piece into a target
 * collection as a TextElement2. Each piece's share of the weight is proportional to its span as
 * measured by network.buildSegment. emitSegments splits double weights and emitWeightedSegments
 * splits EnumValue amounts. emitPolyline feeds each pair of neighbouring points of a series into
 * emitSegments, and emitRoute walks a list of path segments into emitWeightedSegments or into
 * zero-amount one-day pieces. Piece sizes step by defaultRowHeight while at least that much is
 * left, then by unitScale or one unit, or jump straight to the end. The piece that reaches the end
 * takes whatever weight is left, so the pieces add up to the input.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class PathSegmenter {

    private final LayoutNode2 network;
    private final boolean reversible;
    private final boolean forceFlush;

    public PathSegmenter(LayoutNode2 network) {
        // Public instances always pass forceFlush as false to insertItem.
        this(network, false);
    }

    private PathSegmenter(LayoutNode2 network, boolean forceFlush) {
        this.network = network;
        // When the network is not blank, emitPolyline also passes the tail end through locateEnd.
        this.reversible = this.network.isBlank();
        this.forceFlush = forceFlush;
    }

    private static double clampNearZero(double value) {
        // Values within 1e-5 of zero become exactly 0, so rounding residue left in remaining does
        // not produce tiny non-zero pieces.
        return CommonUtils.nearlyEqualWithin(value, 0d, 1e-5d) ? 0d : value;
    }

    public final void emitSegments(
            ObservableItemCollection target,
            DateValue from,
            DateValue to,
            double weight,
            int index,
            int flags,
            boolean last) {
        // The cursor is a fresh DateValue, so writing next into it never changes the caller's
        // from.
        DateValue cursor = new DateValue(from.getTicks());
        SpanRange gap = network.buildSegment(from.copy(), to.copy());
        double unitWeight = 0d;
        // unitWeight is the weight per unit of span; a zero span leaves it at 0, and the weight
        // then reaches the output only through the final-piece rule.
        if (gap.getSpan().toLong() > 0L) {
            unitWeight = (weight * EnumValue.ofDouble(1d).toLong()) / gap.getSpan().toLong();
        }

        double remaining = weight;
        // Splitting stops once the cursor reaches to or comes within 1 of it.
        while (DateValue.isAfter(to, cursor)
                && DateValue.difference(to, cursor).toDouble() > 1d) {
            EnumValue leftover = DateValue.difference(to, cursor).copy();
            // For the last span, a leftover longer than defaultRowHeight is emitted as one
            // status-4 piece reaching to, carrying all remaining weight, and the loop stops.
            if (last && EnumValue.isAbove(leftover, DateFunctions.defaultRowHeight)) {
                target.insertItem(new TextElement2(index, cursor.copy(), to.copy(), remaining, 4, flags), forceFlush);
                break;
            } else {
                DateValue next = new DateValue();
                DateValue nextHit = network.findNextHit(cursor.copy()).copy();
                int status;
                if (EnumValue.isAtLeast(leftover, DateFunctions.defaultRowHeight)) {
                    DateValue.add(cursor, DateFunctions.defaultRowHeight).copyTo(next);
                    status = 4;
                } else {
                    // True when the network's next hit after the cursor lies at or before to and
                    // on the same day as to.
                    boolean hitsAtStart = DateValue.isOnOrBefore(nextHit, to) &&
                            DateValue.isSameDay(nextHit.startOfDay(), to.startOfDay());
                    // When the cursor is on an earlier day than to, weight remains and no hit
                    // falls on to's day, the piece steps by unitScale (status 2) if leftover is at
                    // most unitScale, and by one unit (status 0) otherwise. Failing any of these
                    // conditions, the piece runs straight to to with status 2.
                    if (!DateValue.isSameDay(cursor.startOfDay(), to.startOfDay())
                            && !CommonUtils.nearlyEqualWithin(0d, remaining, 1e-5d)
                            && !hitsAtStart) {
                        if (EnumValue.isAtMost(leftover, DateFunctions.unitScale)) {
                            DateValue.add(cursor, DateFunctions.unitScale).copyTo(next);
                            status = 2;
                        } else {
                            DateValue.add(cursor, EnumValue.ofDouble(1d)).copyTo(next);
                            status = 0;
                        }
                    } else {
                        to.copyTo(next);
                        status = 2;
                    }
                }

                double slice = network.buildSegment(cursor.copy(), next.copy()).getSpan().copy().toDouble() * unitWeight;
                // The final piece takes whatever weight is left.
                if (DateValue.isOnOrBefore(to, DateValue.add(next, EnumValue.ofDouble(1d)))) {
                    slice = remaining;
                }

                // remaining is lowered before the piece is inserted, and both it and the slice are
                // clamped so residue near zero reads as 0.
                remaining = clampNearZero(remaining - slice);
                target.insertItem(new TextElement2(
                        index,
                        cursor.copy(),
                        next.copy(),
                        clampNearZero(slice),
                        status,
                        flags), forceFlush);
                next.copyTo(cursor);
            }
        }
    }

    public final void emitPolyline(
            ObservableItemCollection target,
            WeightedSpanSeries polyline,
            int index,
            int flags) {
        if (polyline == null) {
            return;
        }

        int count = polyline.getCount();
        double lastValue = 0d;
        // Each pair of neighbouring points forms one span, whose weight is the rise in value from
        // the previous point, so the series holds running totals. Example: values 2, 5, 9 give
        // spans weighted 2 and 3, then a tail of 4. Fewer than two points emit nothing.
        for (int i = 0; i < count - 1; i++) {
            WeightedSpan current = (WeightedSpan) polyline.getItems().getAt(i);
            DateValue curStart = current.getStartTime().copy();
            DateValue curEnd = ((WeightedSpan) polyline.getItems().getAt(i + 1)).getStartTime().copy();
            double curValue = current.getValue();
            double value = curValue - lastValue;
            lastValue = curValue;
            emitSegments(target, curStart.copy(), curEnd.copy(), value, index, flags, i == count - 2);
            // After the last pair, a tail span runs from the final point to network.advance of it.
            // It is emitted only if its weight difference is not near zero.
            if (i == count - 2) {
                WeightedSpan last = (WeightedSpan) polyline.getItems().getAt(i + 1);
                last.getStartTime().copyTo(curStart);
                network.advance(curStart.copy()).copyTo(curEnd);
                if (!reversible) {
                    network.locateEnd(curEnd.copy()).copyTo(curEnd);
                }

                value = last.getValue() - lastValue;
                if (!CommonUtils.nearlyEqualWithin(value, 0d, 1e-5d)) {
                    emitSegments(target, curStart.copy(), curEnd.copy(), value, index, flags, true);
                }
            }
        }
    }

    public final void emitWeightedSegments(
            ObservableItemCollection target,
            DateValue from,
            DateValue to,
            EnumValue available,
            int index,
            int flags,
            boolean last) {
        // An empty or inverted range, or a zero amount, emits nothing.
        if (DateValue.isOnOrBefore(to, from) || EnumValue.isEqual(available, EnumValue.ZERO)) {
            return;
        }
        SpanRange gap = network.buildSegment(from.copy(), to.copy());
        double unitWeight = 0d;
        if (gap.getSpan().toLong() > 0L) {
            // Example: an available amount of 100 over a gap span of 400 gives 0.25 per span unit,
            // so a piece whose span is 120 receives 30.
            unitWeight = available.toLong() / (double) gap.getSpan().toLong();
        }

        DateValue cursor = from.copy();
        EnumValue remaining = available.copy();
        while (DateValue.isAfter(to, cursor)
                && DateValue.difference(to, cursor).toDouble() > 1d) {
            EnumValue leftover = DateValue.difference(to, cursor).copy();
            if (last && EnumValue.isAbove(leftover, DateFunctions.defaultRowHeight)) {
                target.insertItem(new TextElement2(index, cursor.copy(), to.copy(), remaining.copy(), 4, flags), forceFlush);
                break;
            } else {
                DateValue next = new DateValue();
                DateValue nextHit = network.findNextHit(cursor.copy()).copy();
                int status;
                if (EnumValue.isAtLeast(leftover, DateFunctions.defaultRowHeight)) {
                    DateValue.add(cursor, DateFunctions.defaultRowHeight).copyTo(next);
                    status = 4;
                } else {
                    boolean hitsAtStart = DateValue.isOnOrBefore(nextHit, to)
                            && DateValue.isSameDay(nextHit.startOfDay(), to.startOfDay());
                    if (!DateValue.isSameDay(cursor.startOfDay(), to.startOfDay())
                            && !(remaining.toDouble() < 1d)
                            && !hitsAtStart) {
                        if (EnumValue.isAtMost(leftover, DateFunctions.unitScale)) {
                            DateValue.add(cursor, DateFunctions.unitScale).copyTo(next);
                            status = 2;
                        } else {
                            DateValue.add(cursor, EnumValue.ofDouble(1d)).copyTo(next);
                            status = 0;
                        }
                    } else {
                        to.copyTo(next);
                        status = 2;
                    }
                }

                // The final piece takes whatever amount is left.
                EnumValue chunk = (DateValue.isOnOrBefore(to, DateValue.add(next, EnumValue.ofDouble(1d)))
                        ? remaining
                        : new EnumValue(TypeHelper.toLong(Double.valueOf(
                                network.buildSegment(cursor.copy(), next.copy()).getSpan().toLong() * unitWeight), 14)))
                        .copy();
                // remaining is reduced in place, so the piece that reaches to gets exactly what
                // earlier pieces left.
                EnumValue.subtract(remaining, chunk).assign(remaining);
                target.insertItem(new TextElement2(index, cursor.copy(), next.copy(), chunk.copy(), status, flags), forceFlush);
                next.copyTo(cursor);
            }
        }
    }

    public final void emitRoute(
            ObservableItemCollection target,
            PathSegmentList route,
            int index,
            int flags) {
        if (route == null) {
            return;
        }

        // current holds the previous part's end point, so before is the amount added by this part.
        // Example: end points 3, 3, 7 give amounts 3, 0 and 4.
        EnumValue current = EnumValue.ZERO.copy();
        for (int i = 0; i < route.getCount(); i++) {
            PathSegment part = (PathSegment) route.getItems().getAt(i);
            DateValue begin = part.getStartTime().copy();
            EnumValue endOffset = part.getEndPoint().copy();
            EnumValue before = EnumValue.subtract(endOffset, current).copy();
            DateValue curEnd = network.transformShift(begin.copy(), part.getDuration().copy()).copy();

            endOffset.assign(current);
            // True when this part ends at the same end point as the route's last part, meaning the
            // final total has been reached.
            boolean atZero = EnumValue.isEqual(current, route.getLast().getEndPoint());

            // A same-day part that adds nothing at the final total ends the whole route, not just
            // this step.
            if (DateValue.isSameDay(begin, curEnd)
                    && EnumValue.isEqual(before, EnumValue.ZERO)
                    && atZero) {
                return;
            }

            // A same-day part that adds nothing before the final total emits zero-amount one-day
            // pieces from begin up to and including the next part's start day. For the last part,
            // this yields begin and the day after it.
            if (EnumValue.isEqual(before, EnumValue.ZERO)
                    && DateValue.isSameDay(begin, curEnd)
                    && !atZero) {
                target.insertItem(
                        new TextElement2(index, begin.copy(), begin.addDays(1d).copy(), EnumValue.ZERO.copy(), 4, flags),
                        forceFlush);
                DateValue startDate = begin.addDays(1d).copy();
                DateValue endDate = startDate.copy();
                if (i + 1 < route.getCount()) {
                    ((PathSegment) route.getItems().getAt(i + 1)).getStartTime().copyTo(endDate);
                }

                while (DateValue.isOnOrBefore(startDate, endDate)) {
                    target.insertItem(
                            new TextElement2(index, startDate.copy(), startDate.addDays(1d).copy(), EnumValue.ZERO.copy(), 4, flags),
                            forceFlush);
                    startDate.addDays(1d).copyTo(startDate);
                }
            } else {
                // At a network endpoint, curEnd moves to transformBy of it unless that lands after
                // the next part's start. With no next part, nextStart stays at DateValue.ZERO.
                if (network.isEndpoint(curEnd.copy()) && !atZero) {
                    DateValue nextStart = DateValue.ZERO.copy();
                    if (i + 1 < route.getCount()) {
                        ((PathSegment) route.getItems().getAt(i + 1)).getStartTime().copyTo(nextStart);
                    }

                    DateValue clipped = network.transformBy(curEnd.copy(), nextStart.toEnumValue().copy()).copy();
                    (DateValue.isAfter(clipped, nextStart) ? curEnd : clipped).copyTo(curEnd);
                }

                // atZero is passed as last, so a part reaching the final total may be emitted as a
                // single piece.
                emitWeightedSegments(target, begin.copy(), curEnd.copy(), before.copy(), index, flags, atZero);
            }
        }
    }
}
