/*
 * Static helpers that compute boundary dates for a layout node, mostly by scanning its cells,
 * running a per-cell walk or chain and keeping the largest or smallest candidate. When no cell
 * changes the sentinel (ZERO for maxima, MAX for minima), or flags on the node such as TYPE_86 or
 * TYPE_3 say so, they fall back to node-wide results built from the layout helper and the cached
 * TYPE_12/TYPE_13 date fields. updateCachedBounds and updateCachedLimits rewrite those cached
 * fields inside an entered render scope and run just before the code that reads them. Every cell
 * iterator is closed in a finally block when it is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PathSolver2 {
    /**
     * Moves offset forward along one cell's bounds until both the start bound and, if it is a
     * different object, the end bound have segments at the current date.
     */
    private static DateValue findFirstHit(Cell5 chain, DateValue offset) {
        BigNumber start = null;
        BigNumber goal = null;
        BigNumber[] segStart = {start};
        BigNumber[] segEnd = {goal};
        // fillBounds hands back both bounds through one-element arrays
        chain.fillBounds(segStart, segEnd);
        BigNumber start1 = segStart[0];
        BigNumber end1 = segEnd[0];

        // A cell with a blank start bound imposes no constraint, so offset is returned unchanged.
        if (start1.isBlank()) {
            return offset;
        }

        DateValue soFar;
        // If offset sits at an end of the start bound, rewind to the matching point first so the
        // sweep begins inside it.
        if (start1.endsAt(offset.copy())) {
            soFar = start1.rewindTo(offset.copy());
        } else {
            soFar = offset;
        }

        // Detach from the caller's value, because assignTo below mutates soFar in place.
        soFar = soFar.copy();
        ReverseSweepIterator cursor = new ReverseSweepIterator(start1, soFar.copy());
        while (true) {
            // The loop keeps going while the start bound has no segments at soFar, or a distinct
            // end bound has none; it stops only when both cover soFar.
            if (!(!start1.hasSegments(soFar.copy()) || (!ObjectUtils.referenceEquals(start1, end1) && !end1.hasSegments(soFar.copy()))))
                break;
            DateValue segTravel = cursor.next();
            // Each step adds the sweep's next travel to its current cursor and writes the sum into
            // soFar.
            segTravel.plus(cursor.getCursor().copy()).assignTo(soFar);
        }

        return soFar;
    }

    /**
     * Runs findFirstHit for every cell from selectLast and keeps the largest result, since a
     * candidate replaces the running value whenever the running value is less than it.
     */
    static DateValue computeMinimumTravel(LayoutNode workbook, DateValue start) {
        // A fresh copy is needed because assignTo writes into it; the shared ZERO constant must
        // stay untouched.
        DateValue minimum = DateValue.ZERO.copy();
        Iterator nodes = workbook.selectLast().iterator();

        try {
            while (nodes.hasNext()) {
                Cell5 chain = ((Cell5) nodes.next());
                DateValue tool = findFirstHit(chain, start.copy());
                DateValue candidate = tool.copy();
                if (DateValue.isLess(minimum, candidate)) {
                    candidate.assignTo(minimum);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(nodes, CloseableIterator.class)) {
                ((CloseableIterator) nodes).close();
            }
        }

        // With no cells, or every result at ZERO, there is no usable candidate and the start is
        // clamped to the node's range instead.
        if (DateValue.isEqual(minimum, DateValue.ZERO)) {
            return clampToRange(workbook, start.copy());
        } else {
            return minimum;
        }
    }

    /**
     * Same largest-of-findFirstHit scan, but limited to the cells from selectByFilterC, with early
     * fallbacks to clampToRange.
     */
    public static DateValue computeMaximumTravel(LayoutNode wb, DateValue start) {
        // A set TYPE_86 property skips the scan entirely.
        if (wb.getProperty(DateStampField.TYPE_86_OBJ.getKey()).isSet()) {
            return clampToRange(wb, start.copy());
        }

        VersionedList active = wb.selectByFilterC();
        if (active.size() == 0) {
            return clampToRange(wb, start.copy());
        }

        DateValue maximum = DateValue.ZERO.copy();

        Iterator nodes = active.getEnumerator();
        try {
            while (nodes.hasNext()) {
                Cell5 chain = ((Cell5) nodes.next());
                DateValue tool = findFirstHit(chain, start.copy());
                DateValue travel = tool.copy();
                // Replaces the running value only when travel is strictly greater, so ties keep
                // the first value written.
                if (DateValue.isGreater(travel, maximum)) {
                    travel.assignTo(maximum);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(nodes, CloseableIterator.class)) {
                ((CloseableIterator) nodes).close();
            }
        }

        if (DateValue.isEqual(maximum, DateValue.ZERO)) {
            return clampToRange(wb, start.copy());
        } else {
            return maximum;
        }
    }

    /**
     * For each eligible cell that has render work, shifts its chain from origin by the TYPE_14
     * option and keeps the largest start of the last resulting span.
     */
    public static DateValue computeMinimumSpan(LayoutNode work, DateValue origin) {
        // A set TYPE_86 property, or a scan that finds nothing above ZERO, falls back to
        // computeLimitedTravel without forcing a recompute.
        if (work.getProperty(DateStampField.TYPE_86_OBJ.getKey()).isSet()) {
            return computeLimitedTravel(work, origin.copy(), false);
        }

        DateValue minimum = DateValue.ZERO.copy();
        Iterator sc = work.selectLast().iterator();

        try {
            while (sc.hasNext()) {
                Cell5 c = ((Cell5) sc.next());
                if (!isEligibleSegment(c)) {
                    continue;
                }
                // Cells whose render task list is empty are skipped, so they never produce a
                // chain.
                if (c.getOrCreateRenderTask().size() == 0) {
                    continue;
                }

                CellChainProcessor processor = new CellChainProcessor(c);
                SpanList chain = (processor.shiftForOption(origin.copy(), work.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getValue()));

                // The last span is read by index, so shiftForOption has to return at least one
                // span here.
                SpanRange last = chain.spanAt(chain.size() - 1);
                DateValue end = last.getStart().copy();
                if (DateValue.isLess(minimum, end)) {
                    end.assignTo(minimum);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(sc, CloseableIterator.class)) {
                ((CloseableIterator) sc).close();
            }
        }

        if (DateValue.isEqual(minimum, DateValue.ZERO)) {
            return computeLimitedTravel(work, origin.copy(), false);
        } else {
            return minimum;
        }
    }

    /**
     * Same scan as computeMinimumSpan, but TYPE_86 is tested after the loop: when it is set, or
     * nothing rose above ZERO, the scan result is discarded for computeBoundedEnd.
     */
    public static DateValue computeMaximumSpan(LayoutNode sheet, DateValue origin) {
        DateValue maximum = DateValue.ZERO.copy();

        Iterator cells = sheet.selectLast().iterator();
        try {
            while (cells.hasNext()) {
                Cell5 current = ((Cell5) cells.next());
                if (!isEligibleSegment(current)) {
                    continue;
                }

                if (current.getOrCreateRenderTask().size() == 0) {
                    continue;
                }

                CellChainProcessor processor = new CellChainProcessor(current);
                SpanList pieces = processor.shiftForOption(origin.copy(), sheet.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getValue());

                SpanRange last = pieces.spanAt(pieces.size() - 1);
                DateValue end = last.getStart().copy();
                if (DateValue.isLess(maximum, end)) {
                    end.assignTo(maximum);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(cells, CloseableIterator.class)) {
                ((CloseableIterator) cells).close();
            }
        }

        boolean noTextSpan = !sheet.getProperty(DateStampField.TYPE_86_OBJ.getKey()).isSet();
        boolean zeroLength = DateValue.isEqual(maximum, DateValue.ZERO);
        if (noTextSpan && !zeroLength) {
            return maximum;
        } else {
            return computeBoundedEnd(sheet, origin.copy());
        }
    }

    /**
     * Refreshes the cached TYPE_12/TYPE_13 fields before computeBoundedStart reads them;
     * forceRecompute lets the refresh run even when TYPE_13 is unset.
     */
    static DateValue computeLimitedTravel(LayoutNode workbook, DateValue start, boolean forceRecompute) {
        updateCachedLimits(workbook, start.copy(), forceRecompute);
        return computeBoundedStart(workbook, start.copy());
    }

    /**
     * Measures the TYPE_14 span starting at start (start to startDate), then applies that span's
     * scale to start once more to get the end.
     */
    private static DateValue computeBoundedEnd(LayoutNode workbook, DateValue start) {
        BigNumber engine = workbook.getLayoutHelper();

        DateValue startDate = (engine.transformBy(start.copy(), workbook.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getValue())).copy();
        DateValue endDate = (engine.transformBy(start.copy(), engine.resolveCell(start.copy(), startDate.copy()).getSpan().asScale()));

        return endDate;
    }

    /**
     * Projects start by a reference span: from the owner's tagKeyDate13 attribute scaled by
     * scaleBy(1.0, 4) when the node has the special font, otherwise the cached TYPE_12 to TYPE_13
     * span.
     */
    private static DateValue computeBoundedStart(LayoutNode layoutData, DateValue start) {
        BigNumber layout = layoutData.getLayoutHelper();
        if (layoutData.hasSpecialFont()) {
            DateValue anchor = (layoutData.getOwner().getAttribute(KeyTags.tagKeyDate13)).copy();
            DateValue targetStart = (layout.transformBy(anchor.copy(), layoutData.getOwner().scaleBy(1.0, 4).getValue())).copy();
            DateValue targetEnd = (layout.transformBy(start.copy(), layout.resolveCell(anchor.copy(), targetStart.copy()).getSpan().asScale()));
            return targetEnd;
        } else {
            DateValue baseStart = (layoutData.getField(DateStampField.TYPE_12_DATE)).copy();
            DateValue baseEnd = (layoutData.getField(DateStampField.TYPE_13_DATE)).copy();
            SpanRange baseSpan = layout.resolveCell(baseStart, baseEnd);
            DateValue endPoint = (layout.transformBy(start.copy(), baseSpan.getSpan().asScale()));
            return endPoint;
        }
    }

    /**
     * A ZERO start takes the point derived from the cached TYPE_12 date and the TYPE_14 value; any
     * other start is kept if it is already an endpoint, else moved to its located end.
     */
    private static DateValue clampToRange(LayoutNode workbook, DateValue start) {
        BigNumber engine = workbook.getLayoutHelper();
        if (DateValue.isEqual(start, DateValue.ZERO)) {
            DateValue anchor = (engine.transformPoint(workbook.getField(DateStampField.TYPE_12_DATE).copy(), workbook.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getValue(), true, false));
            return anchor;
        } else {
            return engine.isEndpoint(start.copy()) ? start : engine.locateEnd(start.copy());
        }
    }

    /**
     * Finds the smallest aligned entry point over eligible cells, starting from the floor that
     * computeMinimumOffset gives.
     */
    public static DateValue computeMinimumCrossing(LayoutNode wb, DateValue start) {
        // A TYPE_14 value of NONE means there is nothing to cross, so start comes back as is.
        if (EnumValue.matches(wb.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getRaw(), EnumValue.NONE)) {
            return start;
        } else if (wb.getProperty(DateStampField.TYPE_86_OBJ.getKey()).isSet()) {
            return clampToSegment(wb, start.copy());
        } else {
            DateValue startFloor = computeMinimumOffset(wb, start.copy()).copy();

            DateValue minimal = DateValue.MAX.copy();
            // One cache serves every cell in this scan, so margin adjustments can build on earlier
            // cells.
            CellCache cache = new CellCache();

            Iterator workbook = wb.selectLast().iterator();
            try {
                while (workbook.hasNext()) {
                    Cell5 c = ((Cell5) workbook.next());
                    if (!isEligibleSegment(c)) {
                        continue;
                    }

                    BigNumber fill = null;
                    BigNumber trail = null;
                    BigNumber[] fillStorage = {fill};
                    BigNumber[] trailStorage = {trail};
                    // Bounds are fetched before the render-task check, so even cells that are then
                    // skipped have fillBounds called on them.
                    c.fillBounds(fillStorage, trailStorage);
                    BigNumber fillingEngine = fillStorage[0];
                    BigNumber trailingEngine = trailStorage[0];

                    if (c.getOrCreateRenderTask().size() == 0) {
                        continue;
                    }

                    CellChainProcessor processor = new CellChainProcessor(c);
                    SpanRange range = (processor.resolve(startFloor.copy())).copy();
                    // The entry is the resolved range after the cache adjusts its margin for this
                    // cell.
                    DateValue entry = (cache.adjustMargin(c, range.copy())).copy();

                    // The comparison uses the raw entry, but what is stored is the entry aligned
                    // between the cell's filling and trailing bounds.
                    if (DateValue.isGreater(minimal, entry)) {
                        fillingEngine.alignTo(entry.copy(), trailingEngine).assignTo(minimal);
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(workbook, CloseableIterator.class)) {
                    ((CloseableIterator) workbook).close();
                }
            }

            // MAX still in place means no cell contributed, so the floor is clamped to a segment
            // instead.
            if (DateValue.isEqual(minimal, DateValue.MAX)) {
                return clampToSegment(wb, startFloor.copy());
            } else {
                // When TYPE_3 equals 1 the scan result is discarded and the caller's start wins;
                // computeMinimumOffset also returns the unchanged origin in that case.
                boolean reset = wb.getProperty(DateStampField.TYPE_3_INT.getKey()).intValue() == 1;
                if (reset) {
                    return start;
                } else {
                    return minimal;
                }
            }
        }
    }

    /**
     * Takes the smallest advanceToBoundary result over all selectLast cells, unless TYPE_3 equals
     * 1, which returns origin directly.
     */
    static DateValue computeMinimumOffset(LayoutNode work, DateValue origin) {
        if (work.getProperty(DateStampField.TYPE_3_INT.getKey()).intValue() == 1) {
            return origin;
        }

        // Starts at MAX so that any real boundary is smaller and replaces it.
        DateValue maximum = DateValue.MAX.copy();
        Iterator sources = work.selectLast().iterator();

        try {
            while (sources.hasNext()) {
                Cell5 item = ((Cell5) sources.next());
                DateValue outcome = advanceToBoundary(item, origin.copy());
                DateValue candidate = outcome.copy();
                if (DateValue.isGreater(maximum, candidate)) {
                    candidate.assignTo(maximum);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(sources, CloseableIterator.class)) {
                ((CloseableIterator) sources).close();
            }
        }

        // No cells leave MAX in place, and origin is snapped with clampToSegment instead.
        if (DateValue.isEqual(maximum, DateValue.MAX)) {
            return clampToSegment(work, origin.copy());
        } else {
            return maximum;
        }
    }

    /**
     * Keeps the smallest expanded range origin over the selectByFilterC cells that have render
     * work.
     */
    public static DateValue computeMaximumCrossing(LayoutNode wb, DateValue start) {
        if (wb.getProperty(DateStampField.TYPE_86_OBJ.getKey()).isSet()) {
            return computeUpperLimit(wb, start.copy());
        }

        VersionedList active = wb.selectByFilterC();
        if (active.size() == 0) {
            return computeUpperLimit(wb, start.copy());
        }

        // Any cell matched by selectByFilterB forces the node-wide limit, even when filter C has
        // cells.
        if (wb.selectByFilterB().size() > 0) {
            return computeUpperLimit(wb, start.copy());
        }

        DateValue limit = DateValue.MAX.copy();

        Iterator active1 = active.getEnumerator();
        try {
            while (active1.hasNext()) {
                Cell5 cell = ((Cell5) active1.next());
                if (cell.getOrCreateRenderTask().size() == 0) {
                    continue;
                }

                CellChainProcessor processor = new CellChainProcessor(cell);
                SpanRange range = processor.expand(start.copy());
                DateValue entry = range.getOrigin().copy();
                if (DateValue.isGreater(limit, entry)) {
                    entry.assignTo(limit);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(active1, CloseableIterator.class)) {
                ((CloseableIterator) active1).close();
            }
        }

        // If no cell had render work, limit is still MAX and the node-wide limit is used.
        if (DateValue.isEqual(limit, DateValue.MAX)) {
            return computeUpperLimit(wb, start.copy());
        } else {
            return limit;
        }
    }

    /**
     * The cached bounds are refreshed first, even when the fixed branch does not read them.
     */
    private static DateValue computeUpperLimit(LayoutNode wb, DateValue origin) {
        updateCachedBounds(wb, origin.copy());

        // A fixed TYPE_14 value is applied as a plain shift; otherwise the span-based computation
        // is used.
        if (wb.getProperty(DateStampField.TYPE_14_OBJ.getKey()).isFixed()) {
            return DateValue.shift(origin, wb.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getRaw());
        } else {
            return computeLowerLimit(wb, origin.copy());
        }
    }

    /**
     * Builds the same reference span as computeBoundedStart, but projects fromDate relative to the
     * TYPE_74 segments.
     */
    private static DateValue computeLowerLimit(LayoutNode workbook, DateValue fromDate) {
        BigNumber helper = workbook.getLayoutHelper();

        if (!workbook.hasSpecialFont()) {
            DateValue anchor = (workbook.getField(DateStampField.TYPE_12_DATE)).copy();
            DateValue target = (workbook.getField(DateStampField.TYPE_13_DATE)).copy();

            SpanRange basis = helper.resolveCell(anchor, target);
            DateValue result = (helper.transformRelativeTo(fromDate.copy(), basis.getSpan().asScale(), workbook.getProperty(DateStampField.TYPE_74_OBJ.getKey())));
            return result;
        }

        DateValue anchor = (workbook.getOwner().getAttribute(KeyTags.tagKeyDate13)).copy();
        DateValue target = (helper.transformBy(anchor.copy(), workbook.getOwner().scaleBy(1.0, 4).getValue())).copy();
        SpanRange basis = helper.resolveCell(anchor.copy(), target.copy());
        DateValue result = (helper.transformRelativeTo(fromDate.copy(), basis.getSpan().asScale(), workbook.getProperty(DateStampField.TYPE_74_OBJ.getKey())));
        return result;
    }

    /**
     * Uses the node's TYPE_74 segments, or the owner's tagKeyCategory21 setting when that property
     * is null.
     */
    private static DateValue clampToSegment(LayoutNode wb, DateValue origin) {
        BigNumber segments = wb.getProperty(DateStampField.TYPE_74_OBJ.getKey());
        if (segments == null) {
            segments = wb.getOwner().getSetting(KeyTags.tagKeyCategory21.getKey());
        }

        boolean hasSegments = segments.hasSegments(origin.copy());
        boolean hasVisibleSpan = hasSegments && segments.hasVisibleSpan(origin.copy());

        // Three cases: no segments at origin snaps; segments with a visible span snap; segments
        // without a visible span leave origin as is.
        if (!hasSegments || hasVisibleSpan) {
            return segments.snapToBoundary(origin.copy());
        } else {
            return origin;
        }
    }

    /**
     * Moves seed forward with the left bound's advance until the left bound and, if distinct, the
     * right bound both have segments there; a blank left bound returns seed.
     */
    private static DateValue advanceToBoundary(Cell5 segment, DateValue seed) {
        BigNumber left = null;
        BigNumber right = null;
        BigNumber[] leftStorage = {left};
        BigNumber[] rightStorage = {right};
        segment.fillBounds(leftStorage, rightStorage);
        BigNumber leftSegment = leftStorage[0];
        BigNumber rightSegment = rightStorage[0];

        if (leftSegment.isBlank()) {
            return seed;
        }

        DateValue beginning;
        // When seed lies in a visible span, it is snapped to that span's boundary before
        // advancing.
        if (leftSegment.hasVisibleSpan(seed.copy())) {
            beginning = leftSegment.snapToBoundary(seed.copy());
        } else {
            beginning = seed;
        }

        beginning = beginning.copy();

        while (true) {
            // The exit test matches findFirstHit's: continue while either required bound lacks
            // segments at beginning.
            if (!(!leftSegment.hasSegments(beginning.copy()) || (!ObjectUtils.referenceEquals(leftSegment, rightSegment) && !rightSegment.hasSegments(beginning.copy()))))
                break;
            DateValue step = leftSegment.advance(beginning.copy());
            step.assignTo(beginning);
        }

        return beginning;
    }

    /**
     * A cell qualifies only if its engine is not blank, differs from the node's TYPE_74 segments,
     * and its node has TYPE_86 unset.
     */
    private static boolean isEligibleSegment(Cell5 segment) {
        LayoutNode workbook = segment.getWorkbook();
        boolean suitable = !segment.resolveEngine().isBlank()
                && !segment.resolveEngine().equals(workbook.getProperty(DateStampField.TYPE_74_OBJ.getKey()))
                && !workbook.getProperty(DateStampField.TYPE_86_OBJ.getKey()).isSet();
        return suitable;
    }

    /**
     * Derives TYPE_12 from TYPE_13 by transforming within the TYPE_74 segments using the TYPE_14
     * value, which is the reverse direction of updateCachedLimits.
     */
    private static void updateCachedBounds(LayoutNode wb, DateValue start) {
        boolean special = wb.hasSpecialFont();
        if (!special) {
            // Nothing is done with the special font or while TYPE_12 is unset.
            boolean missing = DateValue.isUnset(wb.getField(DateStampField.TYPE_12_DATE), DateValue.ZERO);
            if (!missing) {
                // The writes happen inside a scope entered with a stage wrapping the owner's
                // render state; try-with-resources closes it even if a step throws.
                try (ParagraphLayoutTask scope = wb.getOwner().enter(new DelegatingStage(wb.getOwner().getRenderState()))) {
                    // A TYPE_13 that starts at ZERO is first seeded with start, so the transform
                    // has a reference point.
                    boolean staleWorking = DateValue.isEqual(wb.getField(DateStampField.TYPE_13_DATE).getStart(), DateValue.ZERO);
                    if (staleWorking) {
                        wb.setField(DateStampField.TYPE_13_DATE.getKey(), start.copy());
                    }

                    BigNumber layout = wb.getLayoutHelper();

                    DateValue reference = (wb.getField(DateStampField.TYPE_13_DATE)).copy();

                    DateValue target = (layout.transformWithin(reference, wb.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getValue(), wb.getProperty(DateStampField.TYPE_74_OBJ.getKey()))).copy();
                    wb.setField(DateStampField.TYPE_12_DATE.getKey(), target);
                }
            }
        }
    }

    /**
     * Derives TYPE_13 from TYPE_12 by transforming it with the TYPE_14 value, seeding TYPE_12 with
     * origin when its start is ZERO.
     */
    private static void updateCachedLimits(LayoutNode wb, DateValue origin, boolean choiceFlag) {
        BigNumber layout = wb.getLayoutHelper();
        boolean missing = DateValue.isUnset(wb.getField(DateStampField.TYPE_13_DATE), DateValue.ZERO);
        // An unset TYPE_13 skips the refresh unless choiceFlag forces it; the special font always
        // skips it.
        if (missing && !choiceFlag) {
            return;
        }

        boolean special = wb.hasSpecialFont();
        if (special) {
            return;
        }

        try (ParagraphLayoutTask scope = wb.getOwner().enter(new DelegatingStage(wb.getOwner().getRenderState()))) {
            boolean needsStart = DateValue.isEqual(wb.getField(DateStampField.TYPE_12_DATE).getStart(), DateValue.ZERO);
            if (needsStart) {
                wb.setField(DateStampField.TYPE_12_DATE.getKey(), origin.copy());
            }

            DateValue reference = (wb.getField(DateStampField.TYPE_12_DATE)).copy();

            // Example: if TYPE_12 was ZERO and origin is D, TYPE_12 becomes D and TYPE_13 becomes
            // D transformed by TYPE_14.
            DateValue target = (layout.transformBy(reference, wb.getProperty(DateStampField.TYPE_14_OBJ.getKey()).getValue()));
            wb.setField(DateStampField.TYPE_13_DATE.getKey(), target.copy());
        }
    }
}
