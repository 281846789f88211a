/*
 * Turns a TextShape's settings into an ordered list of DateValue points, with buildPaths choosing
 * a generator by getZOrder. Each generator keeps one mutable cursor date, appends a clone of it
 * per point, and moves it by days, months or years, writing each moved value back with copyTo. The
 * point count comes from getBorderWidth and, in buildCycle, also from the end point. The helpers
 * applyJump and createPath place the cursor on a weekday before points are stored.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.InvalidOperationException;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.runtime.core.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.layout6.runtime.interop.Operators;

import java.util.Iterator;

class PathBuilder {
    /**
     * Moves position forward to the first fill value, in iteration order, that is not below
     * getDayOfWeek() + 1; e.g. weekday 2 with fill {1, 5} skips 1 (1 - 3 < 0) and adds 5 - 3 = 2
     * days. Zeros are skipped, no match leaves the date unchanged, and the argument itself is
     * modified, so callers pass a clone.
     */
    private static DateValue applyJump(TextShape node, DateValue position) {
        Iterator iterator = node.getFill().iterator();
        try {
            while (iterator.hasNext()) {
                int day = Operators.castTo(iterator.next(), int.class).intValue();
                if (day == 0) continue;
                int i = day - (position.getDayOfWeek() + 1);
                if (i >= 0) {
                    position.addDays(i).copyTo(position);
                    return position;
                }
            }
        } finally {
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return position;
    }

    /**
     * While the cursor is on or before the end point, or isEnabled() holds and j <
     * getBorderWidth() (&& binds tighter than ||), store it and add getRotation() days; e.g. start
     * day 1, rotation 7, end day 15, width 5 gives 1, 8, 15, 22, 29.
     */
    private static ItemCollection<DateValue> buildCycle(TextShape node) {
        VersionedList<DateValue> path = new VersionedList<>();
        DateValue dot = node.getStartPoint().cloneValue();
        int j = 0;
        // A step of zero or less never carries the cursor past the end point, so it is rejected
        // before looping.
        if (node.getRotation() <= 0) throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        while (DateValue.isOnOrBefore(dot, node.getEndPoint()) || node.isEnabled() && j < node.getBorderWidth()) {
            path.addItem(dot.cloneValue());
            dot.addDays(node.getRotation()).copyTo(dot);
            j++;
        }
        return path;
    }

    public static ItemCollection<DateValue> buildPaths(TextShape textNode) {
        // Kinds 0 and 6 share the day-stepping generator; 7, 8 and unknown kinds give an empty
        // list rather than an error.
        switch (textNode.getZOrder()) {
            case 0:
                return buildCycle(textNode);
            case 1:
                return buildHorizontal(textNode);
            case 2:
                return buildDiagonal(textNode);
            case 3:
                return buildVertical(textNode);
            case 4:
                return buildMixed(textNode);
            case 5:
                return buildTable(textNode);
            case 6:
                return buildCycle(textNode);
            case 7:
                return new VersionedList<>();
            case 8:
                return new VersionedList<>();
            default:
                return new VersionedList<>();
        }
    }

    /**
     * Starts on day getRightMargin() of the start month, moved one rotation later if that is
     * before the start point, then stores getBorderWidth() points getRotation() months apart; a
     * width of zero or less gives an empty list.
     */
    private static ItemCollection<DateValue> buildVertical(TextShape node) {
        VersionedList<DateValue> path = new VersionedList<>();
        DateValue position = new DateValue(node.getStartPoint().getYear(), node.getStartPoint().getMonth(), node.getRightMargin());
        int j = node.getBorderWidth();

        if (DateValue.isBefore(position, node.getStartPoint())) {
            position.addMonths(node.getRotation()).copyTo(position);
        }

        while (j-- > 0) {
            path.addItem(position.cloneValue());
            position.addMonths(node.getRotation()).copyTo(position);
        }

        return path;
    }

    private static ItemCollection<DateValue> buildMixed(TextShape node) {
        VersionedList<DateValue> path = new VersionedList<>();
        // Anchor in the start month: weekday getBottomMargin() - 3, week getLeftMargin(), as
        // computed by createPath.
        DateValue position = offsetPath(node.getStartPoint().cloneValue(), node.getBottomMargin() - 3, node.getLeftMargin()).cloneValue();

        if (DateValue.isBefore(position, node.getStartPoint())) {
            offsetPath(position.addMonths(node.getRotation()).cloneValue(), node.getBottomMargin() - 3,
                    node.getLeftMargin()).copyTo(position);
        }

        int j = node.getBorderWidth();

        while (j-- > 0) {
            path.addItem(position.cloneValue());
            // Each next point is recomputed in the shifted month, since the matching weekday falls
            // on a different date each month.
            offsetPath(position.addMonths(node.getRotation()).cloneValue(), node.getBottomMargin() - 3,
                    node.getLeftMargin()).copyTo(position);
        }

        return path;
    }

    private static DateValue offsetPath(DateValue position, int bottom, int left) {
        return createPath(position.getYear(), position.getMonth(), bottom, left);
    }

    /**
     * Finds the first day of year x, month y whose getDayOfWeek() equals bottom, adds left weeks,
     * and steps back one week if that left the month; e.g. a match on the 3rd with left 4 reaches
     * the 31st, which in a 30-day month rolls over, giving the 24th.
     */
    private static DateValue createPath(int x, int y, int bottom, int left) {
        DateValue position = new DateValue(x, y, 1);

        while (position.getDayOfWeek() != bottom) {
            position.addDays(1).copyTo(position);
        }

        for (int i = 0; i < left; i++) {
            position.addDays(7).copyTo(position);
        }

        return position.getMonth() == y ? position : position.addDays(-7);
    }

    private static ItemCollection<DateValue> buildTable(TextShape textNode) {
        VersionedList<DateValue> path = new VersionedList<>();

        if (textNode.getFill().size() == 0) {
            throw new LinkException(StringDecoder.decode(new byte[]{}));
        }

        DateValue position = textNode.getStartPoint().cloneValue();
        int j = textNode.getBorderWidth();
        while (j > 0) {
            applyJump(textNode, position.cloneValue()).copyTo(position);

            // Each nonzero Direction value not below the cursor's weekday + 1 advances the cursor
            // a day, first storing it when the value is in the fill.
            Iterator iterator = EnumBase.getValues(Operators.typeOf(Direction.class)).getIterator();
            try {
                while (iterator.hasNext()) {
                    int day = Operators.toInt(iterator.next(), 11);
                    if (day != 0 && day >= position.getDayOfWeek() + 1) {
                        if (textNode.getFill().contains(day)) {
                            path.addItem(position.cloneValue());
                            if (--j <= 0) break;
                        }
                        position.addDays(1).copyTo(position);
                    }
                }
            } finally {
                if (Operators.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Skips getRotation() - 1 weeks between scans: rotation 1 scans every week, rotation 2
            // every other week.
            position.addDays(7 * (textNode.getRotation() - 1)).copyTo(position);
        }

        return path;
    }

    /**
     * Same as buildVertical with a fixed twelve-month step, so points share a month and day across
     * years.
     */
    private static ItemCollection<DateValue> buildHorizontal(TextShape node) {
        VersionedList<DateValue> path = new VersionedList<>();
        DateValue position = new DateValue(node.getStartPoint().getYear(), node.getStartPoint().getMonth(), node.getRightMargin());
        int j = node.getBorderWidth();

        if (DateValue.isBefore(position, node.getStartPoint())) {
            position.addMonths(12).copyTo(position);
        }

        while (j-- > 0) {
            path.addItem(position.cloneValue());
            position.addMonths(12).copyTo(position);
        }

        return path;
    }

    private static ItemCollection<DateValue> buildDiagonal(TextShape node) {
        VersionedList<DateValue> path = new VersionedList<>();
        // Anchors in the start year at month getTopMargin() + 1; unlike the other generators, it
        // is not compared with the start point.
        DateValue position = createPath(node.getStartPoint().getYear(), node.getTopMargin() + 1, node.getBottomMargin() - 3, node.getLeftMargin()).cloneValue();

        int j = node.getBorderWidth();

        while (j-- > 0) {
            path.addItem(position.cloneValue());
            offsetPath(position.addMonths(12).cloneValue(), node.getBottomMargin() - 3, node.getLeftMargin()).copyTo(position);
        }

        return path;
    }
}
