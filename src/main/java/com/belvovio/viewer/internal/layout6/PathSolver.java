package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Computes amounts and end dates for cells by walking their elements in iteration order.
 */
class PathSolver {

	/**
	 * Returns zero when the cell's amount span is zero. Otherwise it sums computeAmount for kinds
	 * 1 and 2 at the date part of point.
	 */
	final EnumValue fluxFor(final Cell5 cell, final DateValue point) {
		if (EnumValue.areEqual(cell.getValue(CellKey.AMOUNT.getKey()).getSpan(),
				EnumValue.ZERO)) {
			return EnumValue.ZERO;
		}

		EnumValue now = EnumValue.ZERO.copy();
		DateValue time = point.getDate().copy();
		LayoutNode2 layout = cell.getEngine();
		EnumValue.add(now, cell.getCellCollection().computeAmount(layout, 1, time.copy()))
				.copyTo(now);
		EnumValue.add(now, cell.getCellCollection().computeAmount(layout, 2, time.copy()))
				.copyTo(now);

		return now;
	}

	/**
	 * Returns zero when the cell starts at or after endTime. In zero-or-minus-one mode the
	 * start-to-endTime span is scaled by distance; otherwise the elements are walked.
	 */
	static EnumValue resolveStep(final Cell5 cell, final DateValue endTime) {

		// If the start time of this cell is >= the current time, then there is no
		// duration to add.
		if (DateValue.isAtOrAfter(cell.getDate(CellKey.START_DATE),
				endTime)) {
			return EnumValue.ZERO;
		}

		// The duration.
		EnumValue duration;

		// If -1 or 0 is one of the modes, handle it here.
		if (cell.isZeroOrMinusOneMode()) {

			// Calculate the distance of this cell.
			double distance = cell.computeDistance();

			// Measure the span from the cell's start to the end time.
			EnumValue cellDuration = cell.getEngine()
					.measure(cell.getDate(CellKey.START_DATE).copy(), endTime.copy())
					.getDuration().copy().copy();

			// Scale the span by the distance.
			duration = PointMath.multiply(cellDuration, distance).copy();
		} else {
			duration = walkBounds(cell, endTime.copy());
		}

		return duration;
	}

	/**
	 * Adds whole element values in order until one ends past endTime. That element adds only its
	 * proportional part, and the walk stops there.
	 */
	private static EnumValue walkBounds(final Cell5 cell, final DateValue endTime) {
		DateValue startTime = cell.getDate(CellKey.START_DATE)
				.copy();
		EnumValue result = EnumValue.ZERO.copy();
		ObservableItemCollection cells = cell.getElements(startTime.copy(),
				cell.getDate(CellKey.FINISH_DATE)
						.copy(),
				81);
		int mode = cell.getValue(CellKey.MODE.getKey())
				.intValue();
		DateValue positionResourceLower = startTime.copy();

		TextElement2 nextHost;
		Iterator itLower = cells.iterator();

		try {
			while (itLower.hasNext()) {
				nextHost = (TextElement2) itLower.next();

				// The position advances to each fully added element's start date. Once it reaches
				// endTime, nothing more is added.
				if (DateValue.isAtOrAfter(positionResourceLower, endTime)) {
					break;
				}

				// Measure the element's nominal span.
				EnumValue nominalSpan = cell.getEngine()
						.measure(nextHost.getEnd().copy(),
								nextHost.getStart().copy())
						.getDuration().copy();
				DateValue subEnd = nextHost.getStart()
						.copy();
				EnumValue current = new EnumValue();

				// Get the current value; in mode 8 an empty value falls back to the span.
				if (mode == 8) {
					if (EnumValue.areEqual(nextHost.toValue(), EnumValue.ZERO)) {
						nominalSpan.copyTo(current);
					} else {
						nextHost.toValue().copyTo(current);
					}
				} else {
					nextHost.toValue().copyTo(current);
				}

				// If the element ends after the end time, add only the part before it.
				if (DateValue.isAfter(subEnd, endTime)) {

					// Find the ratio of value to span.
					double pct = PointMath.ratio(current.copy(),
							nominalSpan.copy());

					// Measure the part up to the end time.
					EnumValue trimSpan = cell.getEngine()
							.measure(positionResourceLower.copy(),
									endTime.copy())
							.getDuration().copy();

					// When the trimmed span is zero, the element's full value is added instead of
					// a scaled zero.
					if (EnumValue.areEqual(trimSpan, EnumValue.ZERO)) {
						trimSpan = current;
					} else {
						// Example: with pct 3, a trimmed span of 4 adds 12.
						trimSpan = PointMath.multiply(trimSpan.copy(), pct);
					}

					// Add the partial value.
					EnumValue.add(result, trimSpan).copyTo(result);

					// Done computing.
					break;
				}

				// Save this value.
				EnumValue.add(result, current).copyTo(result);

				// Move the start position.
				subEnd.copyTo(positionResourceLower);
			}
		} finally {
			// Disposal sits in finally, so a break or an exception still releases a closeable
			// iterator.
			if (TypeHelper.isSpecialIterator(itLower, CloseableIterator.class)) {
				((CloseableIterator) itLower).dispose();
			}
		}

		return result;
	}

	static PathSolver.Snapshot computeSegment(final Cell5 arrowCell, final EnumValue duration) {
		// If the slope is 0, there isn't any more time.
		double weight = arrowCell.getValue(CellKey.WEIGHT.getKey()).doubleValue();
		// A weight indistinguishable from zero yields a zero amount at the start date, without
		// reading any elements.
		if (MathHelper.abs(weight) < Double.MIN_VALUE) {
			return new Snapshot(EnumValue.ZERO.copy(),
					arrowCell.getDate(CellKey.START_DATE)
							.copy());
		}

		// The starting time for this domain.
		DateValue startTime = arrowCell.getDate(CellKey.START_DATE)
				.copy();

		// In this mode, derive the amount from the cell's distance info.
		if (arrowCell.isZeroOrMinusOneMode()) {

			// Get the distance info.
			PathSegment value = arrowCell.computeDistanceInfo();

			// Limit the duration, divided by the weight, to the segment's duration.
			EnumValue answer = PointMath.min(value.getDuration()
					.copy(),
					PointMath.divide(duration.copy(), value.getWeight())
							.copy())
					.copy();

			// Get the end date for this change.
			DateValue pit = arrowCell.getEngine()
					.addDuration(
							startTime.copy(),
							answer.copy(), true, false)
					.copy();

			// Return the diff and endTime.
			return new Snapshot(answer.copy(), pit.copy());
		}

		// curDiff sums consumed element values and is checked against duration. bucket sums the
		// amount reported in the snapshot.
		EnumValue curDiff = EnumValue.ZERO.copy();
		EnumValue bucket = EnumValue.ZERO.copy();

		// Get the edges for this cell.
		ObservableItemCollection edges = arrowCell.getElements(arrowCell.getDate(CellKey.START_DATE)
				.copy(),
				arrowCell.getDate(CellKey.FINISH_DATE)
						.copy(),
				81);

		// The last date in the list.
		DateValue last = arrowCell.getDate(CellKey.START_DATE)
				.copy();

		// For each edge in the list.
		boolean exit = true;

		TextElement2 txtNext;
		Iterator eit = edges.iterator();

		try {
			while (eit.hasNext()) {
				txtNext = (TextElement2) eit.next();

				// Ignore empty arrows.
				if (EnumValue.areEqual(txtNext.toValue(), EnumValue.ZERO)) {
					// Zero-value elements are skipped before the duration check, so they neither
					// count toward duration nor move last.
					continue;
				}

				// If we've reached the duration, break out of the loop.
				if (EnumValue.isGreaterOrEqual(curDiff, duration)) {
					break;
				}

				// Create a tentative update.
				EnumValue nextDiff = EnumValue.add(curDiff, txtNext.toValue()).copy();

				// If the time has exceeded the duration.
				if (EnumValue.isGreaterThan(nextDiff, duration)) {
					// Only the remainder, duration minus curDiff, is converted by dividing by the
					// element's value-to-span ratio. For example, a remainder of 5 at ratio 2
					// gives 2.5.
					EnumValue m = EnumValue.subtract(duration, curDiff).copy();
					double fraction = PointMath.ratio(txtNext.toValue().copy(),
							arrowCell.getEngine()
									.measure(txtNext.getEnd().copy(),
											txtNext.getStart().copy())
									.getDuration().copy());
					m = PointMath.divide(m.copy(), fraction).copy();
					EnumValue.add(bucket, m).copyTo(bucket);

					// Advance the last date by the remaining part from the edge's date.
					arrowCell.getEngine()
							.addDuration(
									txtNext.getEnd().copy(),
									m.copy(), true, false)
							.copyTo(last);
					// Marks a partial element: last then already comes from addDuration, and the
					// backward adjustment below is skipped.
					exit = false;
					break;
				} else {
					// Add the span from this edge to the next node (based on the engine).
					EnumValue.add(bucket, arrowCell.getEngine().durationFrom(txtNext.getEnd().copy())).copyTo(bucket);

					nextDiff.copyTo(curDiff);
					txtNext.getStart().copyTo(last);
				}
			}
		} finally {
			if (TypeHelper.isSpecialIterator(eit, CloseableIterator.class)) {
				((CloseableIterator) eit).dispose();
			}
		}

		// Adjust the last date when the loop ran through all edges past the starting point.
		if ((exit) && (DateValue.isAfter(last, startTime))) {
			// The engine moves last backward only when it reports that the date needs adjustment.
			if (arrowCell.getEngine().needsAdjustment(last.copy())) {
				arrowCell.getEngine().moveBackward(last.copy())
						.copyTo(last);
			}
		}

		// Return the diff and endTime.
		return new Snapshot(bucket.copy(), last.copy());
	}

	/**
	 * Holds an amount and a position. The constructor, setters and getters each work on copies.
	 */
	static class Snapshot extends Container2 {
		public Snapshot() {
		}

		public Snapshot(final EnumValue initialAmount, final DateValue initialPosition) {
			this();
			setAmount(initialAmount.copy());
			setPosition(initialPosition.copy());
		}

		public PathSolver.Snapshot copy() {
			PathSolver.Snapshot Clone = new PathSolver.Snapshot();
			// copyFrom writes this snapshot's fields into its argument, so this call fills Clone.
			this.copyFrom(Clone);

			return Clone;
		}

		public void copyFrom(PathSolver.Snapshot copier) {
			amount.copyTo(copier.amount);
			position.copyTo(copier.position);
		}

		private EnumValue amount = new EnumValue();

		final EnumValue getAmount() {
			return amount.copy();
		}

		private void setAmount(EnumValue value) {
			amount = value.copy();
		}

		private DateValue position = new DateValue();

		final DateValue getPosition() {
			return position.copy();
		}

		private void setPosition(DateValue value) {
			position = value.copy();
		}

		private boolean isEqualTo(final PathSolver.Snapshot other) {
			boolean result = true;
			return result;
		}

		@Override
		public Object clone() {
			return copy();
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public boolean equals(Object obj) {
			if (ObjectUtils.referenceEquals(null, obj)) {
				return false;
			}
			if (ObjectUtils.referenceEquals(this, obj)) {
				return true;
			}
			if (!(obj instanceof PathSolver.Snapshot)) {
				return false;
			}
			return isEqualTo((PathSolver.Snapshot) obj);
		}
	}

	/**
	 * Groups consecutive elements with nearly equal value-to-span ratios into segments. getLast
	 * holds the totals and the overall ratio.
	 */
	static DefaultSpanSeries buildPolyline(final IndexedList<TextElement2> segmentList, final LayoutNode2 layout,
			final DateValue startTime, final DateValue endTime) {
		DefaultSpanSeries data = new DefaultSpanSeries();
		// Starts as the startTime-to-endTime duration. It is replaced by the accumulated span
		// whenever the list is non-empty.
		data.getLast().setDuration(layout.measure(startTime.copy(), endTime.copy()).getDuration().copy());

		// An empty list returns only that initial duration, with no segments.
		if (segmentList.size() == 0) {
			return data;
		}

		TextElement2 thisElem = segmentList.getItem(0);

		// Start time for this segment of the polyline.
		DateValue segmentStart = thisElem.getEnd()
				.copy();
		data.getLast().setStartTime(segmentStart.copy());

		EnumValue emptySpan = layout.measure(thisElem.getEnd()
				.copy(),
				thisElem.getStart()
						.copy())
				.getDuration().copy();
		double curValue = PointMath.ratio(thisElem.toValue().copy(),
				emptySpan.copy());

		// originalDuration and nominalDuration restart at each new segment;
		// subDuration and subValue keep accumulating.
		EnumValue originalDuration = thisElem.toValue()
				.copy();
		EnumValue nominalDuration = layout.measure(thisElem.getEnd()
				.copy(),
				thisElem.getStart()
						.copy())
				.getDuration().copy();
		EnumValue subDuration = nominalDuration.copy();
		EnumValue subValue = originalDuration.copy();

		// Make one segment if there's only one data point.
		if (segmentList.size() == 1) {
			// With a single element, exactly one segment is added here and the loop below does not
			// run.
			PathSegment newSegment = new PathSegment();
			newSegment.setStartTime(segmentStart.copy());
			newSegment.setDuration(subDuration.copy());
			newSegment.setEndPoint(subValue.copy());
			newSegment.setWeight(curValue);
			data.getItems().addItem(newSegment);
		}

		// MIN_VALUE means no empty element is pending as the start of the next segment.
		DateValue nextStart = DateValue.MIN_VALUE.copy();

		for (int i = 1; i < segmentList.size(); i++) {
			TextElement2 curSegment = segmentList.getItem(i);

			thisElem = curSegment;
			layout.measure(thisElem.getEnd().copy(), thisElem.getStart().copy())
					.getDuration().copyTo(emptySpan);

			// The ratio is calculated even for empty elements.
			EnumValue eval = thisElem.toValue().copy();
			double thisValue = PointMath.ratio(eval.copy(),
					emptySpan.copy());

			// An element with an empty span and an empty value.
			boolean isStup = EnumValue.areEqual(emptySpan, EnumValue.ZERO)
					&& EnumValue.areEqual(eval,
							EnumValue.ZERO);

			// Elements with both zero span and zero value never split a segment, but their values
			// still go into the totals.
			if (isStup) {
				// Record the time of the first empty element, but do not change the slope.
				if (DateValue.areEqual(nextStart, DateValue.MIN_VALUE)) {
					thisElem.getEnd().copyTo(nextStart);
				}
			} else {
				// Are the speeds different?
				if (MathHelper.abs(thisValue - curValue) > 0.001d) {
					// Make a new segment
					PathSegment newSegment = new PathSegment();
					// Reached only when the ratios differ by more than 0.001, so 2.0 versus 2.0005
					// stays one segment while 2.0 versus 2.01 splits. Duration and end point are
					// running totals from the first element.
					newSegment.setStartTime(segmentStart.copy());
					newSegment.setDuration(subDuration.copy());
					newSegment.setEndPoint(subValue.copy());
					newSegment.setWeight(curValue);

					data.getItems().addItem(newSegment);

					// The next segment starts at the first preceding empty element, if any.
					(DateValue.areNotEqual(nextStart, DateValue.MIN_VALUE) ? nextStart : thisElem.getEnd())
							.copyTo(segmentStart);

					// This is the last value of the previous segment.
					curValue = thisValue;

					// Reset the accumulators for the new segment.
					EnumValue.ZERO.copyTo(originalDuration);
					EnumValue.ZERO.copyTo(nominalDuration);
				}
			}

			if (!isStup) {
				// Any non-empty element clears the pending start recorded by earlier empty
				// elements.
				DateValue.MIN_VALUE.copyTo(nextStart);
			}

			EnumValue.add(originalDuration, eval).copyTo(originalDuration);
			EnumValue.add(nominalDuration, emptySpan).copyTo(nominalDuration);

			// Accumulate the totals.
			EnumValue.add(subDuration, emptySpan).copyTo(subDuration);
			EnumValue.add(subValue, eval).copyTo(subValue);

			// If we're at the end.
			if (i == segmentList.size() - 1) {
				// Add the final segment unless its accumulated value is not above zero.
				if (!EnumValue.isLessOrEqual(originalDuration,
						EnumValue.ZERO)) {
					// Make a new segment
					PathSegment newSegment = new PathSegment();
					newSegment.setStartTime(segmentStart.copy());
					newSegment.setDuration(subDuration.copy());
					newSegment.setEndPoint(subValue.copy());
					newSegment.setWeight(curValue);

					data.getItems().addItem(newSegment);
				}
			}
		}

		// Store the totals and the overall slope.
		data.getLast().setDuration(subDuration.copy());
		data.getLast().setEndPoint(subValue.copy());
		// The overall weight is the ratio of total value to total span across all elements.
		data.getLast().setWeight(PointMath.ratio(subValue.copy(),
				subDuration.copy()));

		return data;
	}

}
