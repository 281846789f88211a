/*
 * Turns an owner's cells into a list of spans on a date axis and re-lays such lists through a base
 * and an alternate layout style. The constructor fetches both styles from the owner. build() makes
 * the list, either one span from the owner's START and FINISH dates or runs merged from its sorted
 * cells by buildRuns, then may rebuild it with buildShifted. expand walks the owner's render-task
 * spans backward from a point, while expandAll and shiftForOption walk them forward. Each span
 * keeps its converted length, and each gap between neighbours is measured in the base style.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;

final class CellChainProcessor {
	private final Cell5 context;
	private final CellCache cellCache = new CellCache();
	private LayoutNode2 altStyle = null;
	private LayoutNode2 baseStyle = null;

	CellChainProcessor(Cell5 owner) {
		context = owner;
		// the owner fills both styles through one-element arrays
		LayoutNode2[] baseStyles = { baseStyle };
		LayoutNode2[] altStyles = { altStyle };
		owner.fillStyles(baseStyles, altStyles);
		baseStyle = baseStyles[0];
		altStyle = altStyles[0];
	}

	/**
	 * Merges the sorted cells into spans. cursor holds the date that opened the current run and is
	 * EMPTY while no run is open. runStart holds a date from the last cell seen. A span closes
	 * when the gap across a cell is positive, and one final span closes a run left open.
	 */
	private VersionedList<Span> buildRuns() {
		VersionedList runs = new VersionedList<Span>();
		VersionedList cells = context.collectSortedCells();
		// Falls back to the owner's engine when there is no base style.
		LayoutNode2 layout = baseStyle;
		if (layout == null) {
			layout = context.getEngine();
		}
		LayoutNode2 layoutNode = layout;
		// Batching is on for the whole walk and switched off again just before returning.
		layoutNode.setBatching(true);
		int i = 0;
		// Leading empty-text cells are skipped, so the first run begins at a cell with text.
		while (i < cells.size() && ((TextElement2) cells.getAt(i)).isEmptyText()) {
			i = i + 1;
		}
		DateValue cursor = DateValue.EMPTY.copy();
		Nullable<DateValue> runStart = new Nullable<DateValue>();
		while (i < cells.size()) {
			TextElement2 cell = (TextElement2) cells.getAt(i);
			// The first cell seen seeds runStart.
			if (!runStart.hasValue()) {
				runStart = new Nullable<DateValue>(cell.getStart().copy());
			}
			if (cell.isEmptyText()) {
				// When the alternate style has no segments at the cell's end, the cell only moves
				// runStart and adds no span.
				if (!altStyle.hasSegments(cell.getEnd().copy())) {
					runStart = new Nullable<DateValue>(cell.getStart().copy());
					i++;
					continue;
				}
				// A positive gap across an empty cell closes the open run. The span's end moves to
				// locateEnd when the layout starts there, and cursor goes back to EMPTY.
				if (layoutNode.buildSegment(cell.getEnd().copy(), cell.getStart().copy()).getSpan().copy().toLong() > 0L
						&& DateValue.isNotEqual(cursor, DateValue.EMPTY)) {
					Span span = new Span(cursor.copy(), ((DateValue) runStart.getValue()).copy());
					if (layoutNode.startsAt(span.getEnd().copy())) {
						span.setEnd(layoutNode.locateEnd(span.getEnd().copy()).copy());
					}
					runs.addItem(span);
					DateValue.EMPTY.copyTo(cursor);
					// A modified empty cell also adds a span of its own, adjusted the same way.
					if (cell.isModified()) {
						Span tail = new Span(cell.getEnd().copy(), cell.getStart().copy());
						if (layoutNode.startsAt(tail.getEnd().copy())) {
							tail.setEnd(layoutNode.locateEnd(tail.getEnd().copy()).copy());
						}
						runs.addItem(tail);
					}
				}
			} else if (DateValue.isNotEqual(cursor, DateValue.EMPTY) && (layoutNode.isComplete() || EnumValue
					.greaterThan(layoutNode.buildSegment(((DateValue) runStart.getValue()).copy(), cell.getEnd().copy()).getSpan(),
							EnumValue.ZERO))) {
				// A text cell closes the open run when the layout is complete or the gap from
				// runStart to this cell is positive. The next run opens at this cell's end,
				// snapped to a boundary when that date is an endpoint or has a visible span.
				runs.addItem(new Span(cursor.copy(), ((DateValue) runStart.getValue()).copy()));
				cell.getEnd().copyTo(cursor);
				if (layoutNode.isEndpoint(cursor.copy()) || layoutNode.hasVisibleSpan(cursor.copy())) {
					layoutNode.snapToBoundary(cursor.copy()).copyTo(cursor);
				}
				runStart = new Nullable<DateValue>(cell.getStart().copy());
			} else {
				// Otherwise the cell extends the run. A blank layout takes the cell's end as
				// cursor, and with no run open, cursor opens at the cell's end snapped to a
				// boundary.
				if (layoutNode.isBlank()) {
					cell.getEnd().copyTo(cursor);
				}
				if (DateValue.isEqual(cursor, DateValue.EMPTY)) {
					layoutNode.snapToBoundary(cell.getEnd().copy()).copyTo(cursor);
				}
				runStart = new Nullable<DateValue>(cell.getStart().copy());
			}
			i++;
		}
		boolean started = ((Nullable<DateValue>) runStart).hasValue();
		// Only a run that is both open and has a runStart is emitted as the last span.
		if (DateValue.isNotEqual(cursor, DateValue.EMPTY) && started) {
			runs.addItem(new Span(cursor.copy(), ((DateValue) runStart.getValue()).copy()));
		}
		layoutNode.setBatching(false);
		return runs;
	}

	/**
	 * Without a workbook, a single START–FINISH span is added only when DURATION is above zero,
	 * and the origin is the cell cache's margin-adjusted START. With a workbook, the runs come
	 * from buildRuns and the origin from the workbook's date.
	 */
	final SpanList build() {
		VersionedList runs = new VersionedList();
		DateValue cursor = new DateValue();
		if (context.getWorkbook() == null) {
			if (EnumValue.greaterThan(context.getProperty(CellKey.DURATION.getId()).getValue(), EnumValue.ZERO)) {
				runs.addItem(new Span(context.getDate(CellKey.START).copy(), context.getDate(CellKey.FINISH).copy()));
			}
			cellCache.adjustMargin(context, context.getDate(CellKey.START).copy()).copyTo(cursor);
		} else {
			runs = buildRuns();
			context.getWorkbook().getDate(FieldTypeCodes.TYPE_12_DATE).copyTo(cursor);
		}
		return adjustResult(new SpanList(cursor.copy(), runs));
	}

	private SpanList adjustResult(SpanList r) {
		// The list is rebuilt only when isAdjustable holds; otherwise it is returned as it is.
		return isAdjustable() ? buildShifted(r.getOrigin().copy(), r) : r;
	}

	/**
	 * Moves the point by the render task's delta, going from base to alternate style, then snaps
	 * it with pickCell on the alternate style, or on the base style when there is none.
	 */
	final DateValue resolve(DateValue point) {
		SpanList r = context.getOrCreateRenderTask();
		LayoutNode2 layout = altStyle;
		if (layout == null) {
			layout = baseStyle;
		}
		return pickCell(baseStyle.transformTo(point.copy(), computeDelta(r).copy(), altStyle).copy(), layout, false)
				.copy();
	}

	/**
	 * Returns the base-style distance from the list's origin to its first span's start. For an
	 * empty list both ends are the origin.
	 */
	private EnumValue computeDelta(SpanList r) {
		DateValue cursor = r.getOrigin().copy();
		if (r.size() > 0) {
			r.spanAt(0).getStart().copyTo(cursor);
		}
		return baseStyle.computeSpan(r.getOrigin().copy(), cursor.copy(), altStyle);
	}

	/**
	 * Moves the point to locateEnd in the base style and then in the alternate style, each only
	 * where that style starts at it. The alternate step is skipped when that style is null.
	 */
	private DateValue normalize(DateValue point) {
		DateValue result = (!baseStyle.startsAt(point.copy()) ? point : baseStyle.locateEnd(point.copy())).copy();
		if (altStyle == null) {
			return result;
		}
		return !altStyle.startsAt(result.copy()) ? result : altStyle.locateEnd(result.copy());
	}

	/**
	 * A blank layout returns the point unchanged. A point the layout starts at is kept. Anything
	 * else snaps to a boundary, except that with flag set an endpoint keeps its original value.
	 */
	private static DateValue pickCell(DateValue point, LayoutNode2 layout, boolean flag) {
		if (layout.isBlank()) {
			return point;
		}
		DateValue result = new DateValue();
		if (layout.startsAt(point.copy())) {
			point.copyTo(result);
		} else {
			layout.snapToBoundary(point.copy()).copyTo(result);
			if (flag && layout.isEndpoint(point.copy())) {
				point.copyTo(result);
			}
		}
		return result;
	}

	/**
	 * Same as pickCell without the blank or flag cases: a point the layout does not start at snaps
	 * forward with snapToNext.
	 */
	private static DateValue resolveCell(DateValue point, LayoutNode2 layout) {
		return (layout.startsAt(point.copy()) ? point : layout.snapToNext(point.copy())).copy();
	}

	final SpanList expand(DateValue point) {
		return expandRow(point.copy(), context.getOrCreateRenderTask());
	}

	/**
	 * Walks from the last span to the first. Each span ends at origin, and its start is origin
	 * moved by the span's converted length. The base-style gap before it, applied from that start
	 * and normalized, becomes the next origin. With 3 spans the loop handles 2 and 1, then span 0
	 * and the list's origin are set.
	 */
	private SpanList expandRow(DateValue point, SpanList r) {
		DateValue origin = point.copy();
		// copy is only read, for the original lengths and gaps, while expanded is rewritten.
		SpanList copy = new SpanList(BaseArray.asList(r.toSpanArray()));
		SpanList expanded = new SpanList(BaseArray.asList(r.toSpanArray()));
		for (int i = r.size() - 1; i > 0; i--) {
			expanded.spanAt(i).setEnd(origin.copy());
			expanded.spanAt(i).setStart(
					baseStyle.transformRelativeTo(origin.copy(), copy.spanAt(i).convert(baseStyle, altStyle).copy(), altStyle).copy());
			EnumValue s = baseStyle.computeSpan(copy.spanAt(i - 1).getEnd().copy(), copy.spanAt(i).getStart().copy(), altStyle)
					.copy();
			normalize(baseStyle.transformRelativeTo(expanded.spanAt(i).getStart().copy(), s.copy(), altStyle).copy())
					.copyTo(origin);
		}
		expanded.spanAt(0).setEnd(origin.copy());
		expanded.spanAt(0)
				.setStart(baseStyle.transformRelativeTo(origin.copy(), copy.spanAt(0).convert(baseStyle, altStyle).copy(), altStyle).copy());
		expanded.setOrigin(baseStyle
				.transformRelativeTo(expanded.spanAt(0).getStart().copy(), computeDelta(r).copy(), altStyle).copy());
		return expanded;
	}

	final SpanList expandAll(DateValue point) {
		// An empty render task yields an empty list. Otherwise the spans are laid forward without
		// keeping endpoints.
		return context.getOrCreateRenderTask().size() < 1 ? new SpanList(new VersionedList())
				: expandRowWith(point.copy(), context.getOrCreateRenderTask(), false);
	}

	final SpanList shiftForOption(DateValue point, Dimension2 option) {
		// The flag is set when the option value is at least zero, which lets pickCell keep
		// endpoint dates.
		return expandRowWith(point.copy(), context.getOrCreateRenderTask(), EnumValue.greaterOrEqual(option.getValue(), EnumValue.ZERO));
	}

	/**
	 * Forward counterpart of expandRow. origin is the point moved by computeDelta and snapped.
	 * Each span starts at origin and ends after its converted length. The gap to the next span,
	 * read from the unchanged copy, is added and snapped to give the next origin. With 2 spans the
	 * loop runs for span 0 only, and span 1 is set after it.
	 */
	private SpanList expandRowWith(DateValue point, SpanList r, boolean z) {
		SpanList copy = new SpanList(point.copy(), r);
		LayoutNode2 layout = altStyle;
		if (layout == null) {
			layout = baseStyle;
		}
		DateValue origin = pickCell(baseStyle.transformTo(point.copy(), computeDelta(r).copy(), altStyle).copy(), layout, z)
				.copy();
		SpanList expanded = new SpanList(point.copy(), r);
		for (int i = 0; i < r.size() - 1; i++) {
			expanded.spanAt(i).setStart(origin.copy());
			expanded.spanAt(i).setEnd(
					baseStyle.transformTo(origin.copy(), copy.spanAt(i).convert(baseStyle, altStyle).copy(), altStyle).copy());
			EnumValue s = baseStyle.computeSpan(copy.spanAt(i).getEnd().copy(), copy.spanAt(i + 1).getStart().copy(),
					altStyle).copy();
			LayoutNode2 layout2 = altStyle;
			if (layout2 == null) {
				layout2 = baseStyle;
			}
			pickCell(baseStyle.transformTo(expanded.spanAt(i).getEnd().copy(), s.copy(), altStyle).copy(), layout2, z)
					.copyTo(origin);
		}
		expanded.spanAt(r.size() - 1).setStart(origin.copy());
		expanded.spanAt(r.size() - 1)
				.setEnd(baseStyle.transformTo(origin.copy(), copy.spanAt(expanded.size() - 1).convert(baseStyle, altStyle).copy(), altStyle)
						.copy());
		return expanded;
	}

	/**
	 * Like expandRowWith, but lengths are converted with the workbook's lookup style, gaps come
	 * from buildSegment, and points snap forward with resolveCell. Here copy is the list written
	 * and expanded the one read. An empty list is returned as it is.
	 */
	private SpanList buildShifted(DateValue point, SpanList r) {
		LayoutNode2 layout = altStyle;
		if (layout == null) {
			layout = baseStyle;
		}
		DateValue origin = resolveCell(baseStyle.transformTo(point.copy(), computeDelta(r).copy(), altStyle).copy(), layout)
				.copy();
		SpanList copy = new SpanList(point.copy(), BaseArray.asList(r.toSpanArray()));
		if (copy.size() == 0) {
			return copy;
		}
		SpanList expanded = new SpanList(point.copy(), BaseArray.asList(r.toSpanArray()));
		LayoutNode2 lookup = context.getWorkbook().getProperty(FieldTypeCodes.TYPE_74_OBJ.getId());
		// When the workbook lacks the lookup property, it is taken from the workbook's owner
		// instead.
		if (lookup == null) {
			lookup = context.getWorkbook().getOwner().getProperty(KeyTags.tagKeyCategory21.getId());
		}
		LayoutNode2 lookupStyle = lookup;
		for (int i = 0; i < r.size() - 1; i++) {
			copy.spanAt(i).setStart(origin.copy());
			copy.spanAt(i).setEnd(
					baseStyle.transformTo(origin.copy(), expanded.spanAt(i).convert(lookupStyle, null).copy(), altStyle).copy());
			EnumValue s = baseStyle.buildSegment(expanded.spanAt(i).getEnd().copy(), expanded.spanAt(i + 1).getStart().copy())
					.getSpan().copy();
			LayoutNode2 layout2 = altStyle;
			if (layout2 == null) {
				layout2 = baseStyle;
			}
			resolveCell(baseStyle.transformTo(copy.spanAt(i).getEnd().copy(), s.copy(), altStyle).copy(), layout2)
					.copyTo(origin);
		}
		copy.spanAt(r.size() - 1).setStart(origin.copy());
		copy.spanAt(r.size() - 1).setEnd(
				baseStyle.transformTo(origin.copy(), expanded.spanAt(copy.size() - 1).convert(lookupStyle, null).copy(), altStyle)
						.copy());
		return copy;
	}

	/**
	 * True only when the workbook's TYPE_86 property is false, the owner's settings mode is not 2,
	 * and the alternate style is neither the engine nor blank.
	 */
	private boolean isAdjustable() {
		LayoutNode workbook = context.getWorkbook();
		return !workbook.getProperty(FieldTypeCodes.TYPE_86_OBJ.getId()).toBoolean()
				&& workbook.getOwner().getSettings().getMode() != 2
				&& !altStyle.equals(context.getEngine()) && !altStyle.isBlank();
	}
}
