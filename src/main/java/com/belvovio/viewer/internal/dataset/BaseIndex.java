/*
 * Keeps a column index over one DataTable. The constructor fixes the indexed columns and their
 * positions in the table, and subclasses fill their lookup in rebuild and answer findRows. The
 * other lookups return empty, false or zero unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.dataset;

import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class BaseIndex
{
	BaseIndex(final DataTable table, final DataColumn[] columns) {

		this.table = table;
		this.columns = columns;

		// Map columns to column indexes.
		this.columnIndexes = new int[this.columns.length];
		for (int i = 0; i < this.columns.length; ++i) {
			// Positions are resolved once here, in the order the columns were given, and
			// subclasses hash rows by them.
			this.columnIndexes[i] = this.table.getColumns().indexOfColumn(this.columns[i]);
		}
	}
	
	private final DataTable table;
	
	public final DataTable getTable() {
		return this.table;
	}
	
	private final DataColumn[] columns;
	
	public final DataColumn[] getColumns() {
		return this.columns;
	}
	
	public boolean hasDuplicates() {
		return false;
	}
	
	public static int[] getIndexes() {
		return null;
	}
	
	public abstract void rebuild();
	
	public Map<String, Object> getKeyValues(final DataRow row) {
		return Collections.emptyMap();
	}
	
	private final int[] columnIndexes;
	
	/**
	 * Returns the array itself, so a caller writing into it changes the positions this index
	 * reads.
	 */
	public final int[] getColumnIndexes() {
		return this.columnIndexes;
	}
	
	public boolean hasKey(final int key) {
		return false;
	}
	
	public int firstRowId(final int hash) {
		return 0;
	}
	
	public List<Integer> rowIdsFor(final int key) {
		return Collections.emptyList();
	}

	public abstract DataRow[] findRows(final Object[] constraint);
}
