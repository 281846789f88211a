package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

public class SpanList extends TransitionCapable {
    private DateValue origin = new DateValue();
    private final IndexedList<Span> spans = new VersionedList<Span>();

    SpanList(DateValue start, Iterable<Span> spans0) {
        Iterator<Span> iterator = spans0.iterator();
        try {
            while (iterator.hasNext()) {
                Span span = iterator.next();
                spans.addItem(new Span(span.getStart().copy(), span.getEnd().copy()));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
        setOrigin(start.copy());
    }

    SpanList(ItemCollection<Span> spans0) {
        int count = 0;
        Iterator<Span> iterator = spans0.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Span span = iterator.next();
                if (count == 0)
                    setOrigin((span.getStart().copy()));
                ++count;
                spans.addItem(new Span(span.getStart().copy(), span.getEnd().copy()));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).dispose();
        }
    }

    final void setLastEnd(DateValue value) {
        if (spans.size() > 0) {
            spans.getAt((spans.size() - 1)).setEnd(value.copy());
        }
    }

    final ItemCollection<Span> toGaps() {
        VersionedList<Span> gaps;

        gaps = new VersionedList<Span>();
        for (int i = 0; i < spans.size() - 1; i = i + 1) {
            gaps.addItem(new Span(spans.getAt(i).getEnd().copy(), spans.getAt((i + 1)).getStart().copy()));
        }

        return gaps;
    }

    final DateValue getOrigin() {
        return origin.copy();
    }

    final void setOrigin(DateValue value) {
        origin = value.copy();
    }

    /**
     * Gets the {@link Span} object at the specified index.
     *
     * @param index The zero-based index of the element to get.
     * @return The element at the specified index, or null if the index is out of range.
     *
     */
	public final Span getSpan(int index) {
		Span span;

		if ((index >= 0 && index < (size()))) {
			span = spans.getAt(index);
		} else {
			span = null;
		}

		return span;
	}

    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     *
     * @param index The zero-based index of the element to set.
     *
     * @param value The new {@link Span} object.
     *
     */
	public final Span setSpan(int index, Span value) {
		throw new java.lang.UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
	}

    /**
     * Gets the number of objects in the list.
     * @return The number of objects in the list.
     */
	@Override
	public final int size() {
		return spans.size();
	}

	public final Span[] toSpanArray() {
		Span[] spanArray;

		spanArray = new Span[spans.size()];
		for (int i = 0; i < spans.size(); i = i + 1) {
			spanArray[i] = spans.getAt(i);
		}

		return spanArray;
	}

	/**
	 * Get span at.
	 * 
	 * @param index
	 *            Index.
	 * 
	 * @return Span.
	 */
	Span spanAt(int index) {
		Span span = getSpan(index);

		return span;
	}

	/**
	 * Sort by comparator.
	 * 
	 * @param comparator
	 *            Comparator.
	 */
	@Override
	public void sort(Comparator comparator) {
		super.sort(comparator);
	}

	/**
	 * Get item.
	 * 
	 * @param index
	 *            Index.
	 * @return Item.
	 */
	@Override
	Object getItem8(int index){
		Object object = spanAt(index);

		return object;
	}

	@Override
	public Object set(int index, Object element) {
		return setSpan(index, (Span) element);
	}

	@Override
	public Object get(int index) {
		return getSpan(index);
	}

	@Override
	public Object[] toArray() {
		return toSpanArray();
	}

}
