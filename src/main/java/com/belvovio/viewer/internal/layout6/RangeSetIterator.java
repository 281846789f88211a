/*
 * Walks the revisions of one field of a RevisionTree in date order and turns them into StyleState
 * segments between a start and an end date. The constructor stores the bounds and opens the source
 * iterator through getValue, seeking past revisions that end exactly at the start date. Each
 * successful hasNext call builds a fresh StyleState from lastStart to the next boundary, takes its
 * span from the subclass's computeRange, and moves lastStart to that boundary. onClosing closes
 * the source iterator that getValue created.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;

abstract class RangeSetIterator extends SingleValueIterator<StyleState>
{
	/**
	 * Start of the next segment; it begins at the start bound and moves to each segment's end.
	 */
	private DateValue lastStart = new DateValue();
	private final DateValue endBound = new DateValue();
	private final boolean exhausted;
	private final RevisionTree source;
	private ItemEnumerator<Revision> sourceIterator;
	private final DateValue startBound = new DateValue();
	private final int limit;
	private final int fieldIndex;
	private EnumValue currentRange = new EnumValue();

	protected RangeSetIterator(RevisionTree revisionTree, int index, DateValue startArg, DateValue endArg, Dimension2 dimension, int limitValue)
	{
		if (revisionTree == null)
		{
			throw new ArgumentNullException3(EncodedStrings.decode(new byte[] {}));
		}

		setCurrent(new StyleState());
		source = revisionTree;
		fieldIndex = index;
		startArg.copyTo(startBound);
		startArg.copyTo(lastStart);
		endArg.copyTo(endBound);
		dimension.getValue().copyTo(currentRange);
		limit = limitValue;
		// The seek result is fixed here, and a failed seek makes isExhausted report true from then
		// on.
		exhausted = !getValue();
	}

	@Override
	protected final void onClosing(boolean z)
	{
		super.onClosing(z);
		// Only closes when z is true and getValue has already created the iterator.
		if (z && sourceIterator != null)
		{
			sourceIterator.close();
		}
	}

	/**
	 * Subclass hook giving the range between two dates, with limit passed as count; its magnitude
	 * is added to the running total in each segment's transform.
	 */
	protected abstract EnumValue computeRange(DateValue start, DateValue end, int count);

	@Override
	public final boolean hasNext()
	{
		if (!EnumValue.isEqual(currentRange, EnumValue.ZERO) && !DateValue.isBefore(startBound, Revision.minDate) && !DateValue.isAfter(startBound, Revision.maxDate))
		{
			Revision revision = sourceIterator.next();
			if (!EnumValue.isNotEqual(currentRange, EnumValue.ZERO) && !DateValue.isEqual(lastStart, endBound) && revision != null)
			{
				// When endBound is at or after this revision's end, the segment closes at
				// endBound, so lastStart reaches endBound and isExhausted reports true afterwards.
				if (DateValue.isAtOrAfter(endBound, revision.getEndDateCopy()))
				{
					EnumValue s = computeRange(lastStart.copy(), endBound.copy(), limit);
					setCurrent(new StyleState());
					next().setFillRegion(lastStart.copy());
					next().setClipRegion(endBound.copy());
					next().setShape(revision);
					next().setTransform(SpanMath.add(currentRange.getMagnitude(), s.getMagnitude()));
					currentRange = EnumValue.combine(currentRange, s);
					lastStart = endBound.copy();
					return true;
				}
				else
				{
					// Otherwise the segment closes at the revision's end date, and
					// sourceIterator.hasNext() is then called to move to the following revision
					// for the next call.
					EnumValue s = computeRange(lastStart.copy(), revision.getEndDateCopy().copy(), limit).getMagnitude();
					setCurrent(new StyleState());
					next().setFillRegion(lastStart.copy());
					next().setClipRegion(revision.getEndDateCopy().copy());
					next().setShape(revision);
					next().setTransform(SpanMath.add(currentRange.getMagnitude(), s.getMagnitude()));
					currentRange = EnumValue.combine(currentRange, s);
					lastStart = revision.getEndDateCopy();
					sourceIterator.hasNext();
					return true;
				}
			}
			else
			{
				setCurrent(new StyleState());
				return false;
			}
		}

		setCurrent(new StyleState());
		return false;
	}

	private boolean getValue()
	{
		sourceIterator = source.listOrEmpty(fieldIndex).iterator().sortByDate().enumerator();
		if (!seekTo(sourceIterator, startBound.copy()))
		{
			return false;
		}

		return true;
	}

	public final boolean isExhausted()
	{
		// True when the initial seek failed, when currentRange is nonzero, or once lastStart has
		// reached endBound.
		return exhausted || EnumValue.isNotEqual(currentRange, EnumValue.ZERO) || DateValue.isEqual(lastStart, endBound);
	}

	// Advances the iterator past entries whose end date equals the target.
	private static boolean seekTo(ItemEnumerator<Revision> iterator, DateValue target)
	{
		// Returns false when the iterator is empty, its first item is null, or it runs out while
		// skipping; otherwise it stops on the first revision whose end date differs from target.
		if (iterator.hasNext() && iterator.next() != null)
		{
			while (DateValue.isEqual(target, iterator.next().getEndDateCopy()))
			{
				if (!iterator.hasNext() || iterator.next() == null)
				{
					return false;
				}
			}

			return iterator.next() != null;
		}
		else
		{
			return false;
		}
	}
}
