package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;

/**
 * An iterator over a sorted list.
 *
 */
final class CellIterator implements ItemEnumerator {
	/**
	 * Keys are dates, each mapping to a list of elements. Iteration walks the keys in index order
	 * from the starting node.
	 */
	private final KeyedCollection<DateValue, VersionedList<TextElement2>> cells;

	private final int startIndex;

	// The current node index.
	private int index;

	// The current node.
	private VersionedList<TextElement2> segment;

	// The position in the current node.
	private int offset = -1;

	// The current and ending dates.
	private DateValue position = new DateValue();

	private final DateValue end = new DateValue();

	// The current cell of the iteration.
	private TextElement2 current;

	/**
	 * Creates a new iterator instance.
	 *
	 * @param cells A collection of cells from which to iterate.
	 * @param node  The initial node to iterate over.
	 * @param end   The ending point (non-inclusive) for the iteration.
	 */
	public CellIterator(KeyedCollection<DateValue, VersionedList<TextElement2>> cells, int node, final DateValue end) {
		this.cells = cells;
		end.copyTo(this.end);
		// The start index is kept so reset() can restart here. node must be a valid key index,
		// because the constructor reads that key at once.
		startIndex = node;
		index = node;
		((DateValue) this.cells.getKeys().getItem(node)).copyTo(position);
		segment = this.cells.get_Item(position.copy());
	}

	@Override
	public final void dispose() {
		// no-op
	}

	@Override
	public final boolean hasNext() {
		if (index >= cells.size()) {
			return false;
		}
		// end is exclusive: once the current key reaches it, iteration stops even if the list
		// still holds items.
		if (DateValue.isAtOrAfter(position, end)) {
			return false;
		}

		// If we're within the same node.
		if (offset < segment.size() - 1) {
			// Get the element and increment.
			offset++;
			current = segment.getItem(offset);
			return true;
		} else {
			// Need to go to the next node.
			index++;
			if (index >= cells.size()) {
				return false;
			}
			((DateValue) this.cells.getKeys().getItem(index)).copyTo(position);

			// If we've reached the end of the range.
			if (DateValue.isAtOrAfter(position, end)) {
				return false;
			} else {
				// Move to the next node.
				segment = this.cells.get_Item(position.copy());

				offset = 0;
				// On entering a new node, item 0 is read directly, so every list reached must be
				// non-empty.
				current = segment.getItem(offset);
				return true;
			}
		}
	}

	public final TextElement2 currentCell() {
		return current;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void reset() {
		index = startIndex;
		((DateValue) this.cells.getKeys().getItem(startIndex)).copyTo(position);
		segment = this.cells.get_Item(position.copy());
		// An offset of -1 makes the next hasNext() return item 0 of the start node.
		offset = -1;
	}

	@Override
	public Object next() {
		// next() does not advance; hasNext() does. Calling next() twice returns the same cell, and
		// calling it before any hasNext() returns null.
		return currentCell();
	}
}
