/*
 * Stores rows in a KeyedCollection keyed by each row's level at the time it is added, and gives
 * every added row the collection's owner. Iteration goes through reindexedRows, which copies the
 * rows into a new list and renumbers their start indices. Every internal walk disposes its
 * iterator when it is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.AbstractCollection;
import java.util.Iterator;

public class RowCollection extends AbstractCollection {
	private Context owner;
	private final KeyedCollection<Integer, Row> rowsByLevel;
	RowCollection(Context owner) {
		this.setOwner(owner);
		this.rowsByLevel = new KeyedCollection<Integer, Row>();
	}

	public final boolean addRow(Row row) {
		if (row == null) {
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}
		// The key is taken from the level at this moment.
		rowsByLevel.addItem(Integer.valueOf(row.getLevel()), row);
		row.setOwner(this.getOwner());
		return true;
	}

	@Override
	public final void clear() {
		rowsByLevel.clear();
	}

	/**
	 * A linear scan that returns the first row whose label equals text under
	 * StringHelper.areEqual, or null when none matches or the collection is empty.
	 */
	final Row findByLabel(String text) {
		Iterator iterator = rowsByLevel.getValues().enumerate();
		try {
			Row row;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				row = (Row) iterator.next();
			} while (!StringHelper.areEqual(row.getLabel(), text));
			return row;
		} finally {
			// Runs on both the found and the not-found return paths.
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
				((CloseableIterator) iterator).dispose();
			}
		}
	}

	@Deprecated
	public final Context getOwner() {
		return this.owner;
	}

	@Deprecated
	final void setOwner(Context value) {
		this.owner = value;
	}

	@Override
	public Iterator<Row> iterator() {
		// Each call builds a fresh list, so iteration works on a snapshot and renumbers every
		// row's start index as a side effect.
		return reindexedRows().getEnumerator();
	}

	@Override
	public final int size() {
		return rowsByLevel.size();
	}

	/**
	 * Copies the rows into a list, renumbering them and attaching the owner.
	 */
	VersionedList<Row> reindexedRows() {
		// Presized to one more than the row count.
		VersionedList<Row> rows = new VersionedList<Row>(rowsByLevel.size() + 1);
		int i = 0;
		Iterator iterator = rowsByLevel.enumerate();
		try {
			while (iterator.hasNext()) {
				KeyValuePair2 row = (KeyValuePair2) iterator.next();
				// Numbering starts at 1 because of the pre-increment; for example, three rows get
				// start indices 1, 2 and 3.
				rows.addItem((Row) row.getValue());
				((Row) row.getValue()).setStartIndex(++i);
				((Row) row.getValue()).setOwner(this.getOwner());
			}
		} finally {
			if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
				((CloseableIterator) iterator).dispose();
			}
		}
		return rows;
	}

	@Override
	public boolean add(Object value) {
		return addRow((Row) value);
	}
}
