package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Handles aggregation of cost between dates.
 */
class Aggregator {

	/**
	 * Accumulate the cost of the given elements between startIndex and endIndex
	 * in this layout.
	 *
	 * @param layout The layout graph
	 * @param startIndex The start date.
	 * @param endIndex The end date.
	 * @param exclusions The elements whose cost is summed.
	 * @return The total cost of all the elements between startIndex and
	 * endIndex.
	 *
	 */
	static EnumValue accumulate(final LayoutNode2 layout, final DateValue startIndex, final DateValue endIndex,
			final Iterator<TextElement2> exclusions) {

		// The loop consumes this iterator, so callers cannot reuse it afterwards. Null elements
		// are skipped and add nothing.
		Iterator<TextElement2> elements = exclusions;

		// The total cost is the cost contributed by all elements that intersect
		// this span.
		EnumValue totalCost = EnumValue.ZERO.copy();

		// For all of the elements, where the element intersects this range.
		while (elements.hasNext()) {

			// Get the element under consideration.
			TextElement2 elem = elements.next();

			// If it exists.
			if (elem != null) {

				// If the element is entirely within the time span.
				if (DateValue.isAtOrAfter(elem.getEnd(), startIndex) && DateValue.isAtOrBefore(elem.getStart(), endIndex)) {

					// Merge the cost from this element into the current cost; no clipping needed.
					EnumValue.add(totalCost, elem.toValue()).copyTo(totalCost);
				} else {

					// Clip the element's range to the time span.
					DateValue elemStart = (DateValue.isAtOrAfter(elem.getEnd(), startIndex) ? elem.getEnd() : startIndex)
							.copy();
					// Each clipped bound is taken from the element or from the span, whichever the
					// comparison selects, and then copied before being passed on.
					DateValue elemEnd = (DateValue.isAtOrBefore(elem.getStart(), endIndex) ? elem.getStart() : endIndex)
							.copy();

					// Merge the scaled cost from this element into the current cost.
					EnumValue clipped = accumulateEdge(layout, elemStart.copy(), elemEnd.copy(), elem);
					EnumValue.add(totalCost, clipped).copyTo(totalCost);
				}
			}
		}

		// Return the total cost.
		return totalCost;
	}

	/**
	 * When the edge does not entirely fit in the interval, scale the value to
	 * represent only the portion of the edge that exists in the interval.
	 *
	 * @param layout The layout graph
	 * @param start The start of the interval.
	 * @param end The end of the interval.
	 * @param edge The edge to normalize.
	 * @return The value that represents only the portion of the edge that exists within the interval.
	 */
	static EnumValue accumulateEdge(final LayoutNode2 layout, final DateValue start, final DateValue end,
			final TextElement2 edge) {

		// Get the potentially clipped duration.
		EnumValue duration = layout.measure(start.copy(), end.copy()).getDuration().copy();

		// If the duration is not zero.
		EnumValue cost;
		// A zero clipped duration yields zero cost without measuring the element, so the division
		// below only runs when something was clipped.
		if (EnumValue.isNotEqual(duration, EnumValue.ZERO)) {

			// Get the element's duration.
			EnumValue elementDuration = layout.measure(edge.getEnd().copy(), edge.getStart().copy()).getDuration().copy();

			// Scale the element's value by the share of its duration inside the interval.
			double density = edge.toValue().getTotal() / elementDuration.getTotal();
			// Worked example: a value total of 100 over an element total of 10 gives density 10,
			// and a clipped duration of 4 ticks then gives 40.
			cost = new EnumValue(
					TypeHelper.toLong(
							Double.valueOf(density * duration.getTicks()),
							14));
		} else {

			// The element is empty.
			cost = EnumValue.ZERO;
		}

		return cost;
	}

	/**
	 * Returns the day after the given date, moved forward when the layout's
	 * segments require it.
	 */
	static DateValue clampEndpoint(final DateValue start, final LayoutNode2 layout) {
		DateValue primary = start;
		// The candidate is always one day after start. Snapping or moving forward may change it,
		// and that result is what gets returned.
		DateValue secondary = primary.addDays(1.0).copy();

		PenDocumentRef prePage = layout.getSegmentsAt(start.copy());
		PenDocumentRef postPage = layout.getSegmentsAt(secondary.copy());

		TimeRange preEdge = prePage.getPreviousRange();
		TimeRange postEdge = postPage.getNextRange();

		DateValue validated = (postEdge != null) ? postEdge.snapForward(secondary.copy()) : secondary;
		validated = validated.copy();

		// The snapped date is used only when both neighbouring ranges exist and snapping actually
		// changed the date.
		if ((preEdge != null) && (postEdge != null) && DateValue.areNotEqual(validated, secondary)) {
			// Take over the snapped date.
			validated.copyTo(secondary);
		} else {

			// If snapping back leaves the date unchanged, move it forward.
			if ((postPage.size() > 0) && DateValue.areEqual(postPage.getPreviousRange().snapBackward(secondary.copy()), secondary)) {
				// This is reached only when postPage has segments and snapping backward leaves the
				// date where it was.
				layout.moveForward(secondary.copy()).copyTo(secondary);
			}
		}

		return secondary;
	}
}
