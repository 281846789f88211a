/*
 * Builds a hash index over one or more columns of a table. rebuild groups rows into buckets by a
 * hash of their key values, storing each row's error index as its id. Because different keys can
 * share a hash, findRows compares the actual values, while hasKey, firstRowId and rowIdsFor answer
 * by hash alone.
 */
package com.belvovio.viewer.internal.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HashIndex extends BaseIndex
{
	/**
	 * Maps a key hash to row ids in table order.
	 */
	private final Map<Integer, List<Integer>> buckets;
	private boolean hasDuplicates;
	
	HashIndex(final DataTable table, final DataColumn[] columns) {
		super(table, columns);

		if (table == null) {
			throw new IllegalArgumentException("Table");
		}

		if (columns == null || columns.length == 0) {
			throw new IllegalArgumentException("Columns");
		}

		this.buckets = new HashMap<Integer, List<Integer>>();
	}
	
	@Override
	public final boolean hasDuplicates() {
		return hasDuplicates;
	}
	
	@Override
	public final Map<String, Object> getKeyValues(final DataRow row) {
		// Returns the key values by column name only when some indexed row has the same hash;
		// otherwise the map is empty.
		final int hash = hashColumns(this.getColumnIndexes(), row);
		if (buckets.containsKey(hash)) {
			final Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < this.getColumns().length; ++i) {
				map.put(this.getColumns()[i].getColumnName(), row.get(this.getColumnIndexes()[i]));
			}
			return map;
		}
		return Collections.emptyMap();
	}
	
	@Override
	public final void rebuild() {
		this.clearBuckets();

		for (final DataRow row : this.getTable().getRows()) {
			final int hash = hashColumns(this.getColumnIndexes(), row);
			List<Integer> list;
			// A second row landing in a bucket sets hasDuplicates, which means a shared hash, not
			// necessarily equal key values.
			if ((list = this.buckets.get(hash)) != null && !list.isEmpty()) {
				this.hasDuplicates = true;
				list.add(row.getErrorIndex());
			} else {
				list = new ArrayList<Integer>();
				list.add(row.getErrorIndex());
				this.buckets.put(hash, list);
			}
		}
	}
	
	private void clearBuckets() {
		this.buckets.clear();
	}
	
	@Override
	public final boolean hasKey(final int hash) {
		return this.buckets.containsKey(hash);
	}
	
	@Override
	public final int firstRowId(final int hash) {
		final List<Integer> list = this.rowIdsFor(hash);
		if (list.isEmpty())
			return -1;

		return list.get(0);
	}
	
	@Override
	public final List<Integer> rowIdsFor(final int hash) {
		List<Integer> list;
		// Returns the bucket list itself, so callers must not change it.
		if ((list = this.buckets.get(hash)) == null || list.isEmpty()) {
			return Collections.emptyList();
		}
		return list;
	}

	@Override
	public final DataRow[] findRows(final Object[] values) {
		List<Integer> list;
		// A candidate is kept only if every value equals the given one in the index's column
		// order; a length mismatch matches nothing.
		if ((list = this.rowIdsFor(computeHash(values))) == null || list.isEmpty()) {
			return new DataRow[0];
		}
		final List<DataRow> rows = new ArrayList<DataRow>(list.size());
		for (int i = 0; i < list.size(); ++i) {
			final DataRow row = this.getTable().getRows().getAt(list.get(i));
			if (this.keyEquals(row, values)) {
				rows.add(row);
			}
		}
		return rows.toArray(new DataRow[rows.size()]);
	}

	private boolean keyEquals(final DataRow row, final Object[] values) {
		final int[] indexes = this.getColumnIndexes();
		if (values.length != indexes.length) {
			return false;
		}
		for (int i = 0; i < indexes.length; ++i) {
			final Object rowValue = row.get(indexes[i]);
			if (values[i] == null ? rowValue != null : !values[i].equals(rowValue)) {
				return false;
			}
		}
		return true;
	}
	
	private static int hashColumns(final int[] columnIndexes, final DataRow row) {
		final Object[] keyValues = new Object[columnIndexes.length];

		for (int i = 0; i < columnIndexes.length; ++i) {
			keyValues[i] = row.get(columnIndexes[i]);
		}

		return computeHash(keyValues);
	}
	
	/**
	 * Columns are resolved to positions in the first column's table, and null or no columns give
	 * -1.
	 */
	public static int hashRow(final DataColumn[] columns, final DataRow row) {
		if (columns == null || columns.length == 0) {
			return -1;
		}

		// Translate columns to column indexes.
		final DataTable table = columns[0].getTable();
		final int[] columnIndexes = new int[columns.length];
		for (int i = 0; i < columns.length; ++i) {
			columnIndexes[i] = table.getColumns().indexOfColumn(columns[i]);
		}

		return hashColumns(columnIndexes, row);
	}
	
	// Null values are skipped when combining the hash.
	private static int computeHash(final Object[] keyValues) {
		// Starting at 1, each non-null value folds in as hash*31+hashCode, with int overflow
		// wrapping. Keys (2, null), (null, 2) and (2) each give 1*31+2=33, so they share one
		// bucket.
		int hash = 1;
		for (final Object value : keyValues) {
			if (value != null) {
				hash = hash * 31 + value.hashCode();
			}
		}

		return hash;
	}
}
