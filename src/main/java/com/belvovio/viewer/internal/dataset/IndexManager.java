/*
 * Keeps one hash index per column list of a table, keyed by the column names. An index is built
 * the first time it is asked for, and afterwards only rebuildAll brings it up to date.
 */
package com.belvovio.viewer.internal.dataset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class IndexManager implements Iterable<BaseIndex>
{
	public final BaseIndex getOrCreateIndex(final DataColumn[] definition) {
		final String key = keyFor(definition);
		return this.getOrCreate(key, definition);
	}
	
	/**
	 * Behaves like getOrCreateIndex and creates and builds the index when none exists.
	 */
	public final BaseIndex getIndex(final DataColumn[] definition) {
		final String key = keyFor(definition);
		
		BaseIndex baseIndex;
		if ((baseIndex = indexesByKey.get(key)) == null) {
			baseIndex = this.getOrCreate(key, definition);
		}
		
		return baseIndex;
	}
	
	private static String keyFor(final DataColumn[] definition) {
		if (definition == null || definition.length == 0) {
			throw new IllegalArgumentException("Columns can't be empty.");
		}

		// Columns Id and Name give Index_Id_Name; order matters, so Name then Id gives a separate
		// index.
		final StringBuilder sb = new StringBuilder("Index");
		for (final DataColumn col : definition) {
			sb.append("_").append(col.getColumnName());
		}

		return sb.toString();
	}
	
	private BaseIndex createIndex(final DataColumn[] definition) {
		final BaseIndex index = new HashIndex(this.table, definition);
		return index;
	}
	
	private BaseIndex getOrCreate(final String key, final DataColumn[] definition) {
		BaseIndex baseIndex;
		if ((baseIndex = this.indexesByKey.get(key)) == null) {
			this.indexesByKey.put(key, baseIndex = this.createIndex(definition));
			// A new index is built at once, so it already covers the table's existing rows.
			baseIndex.rebuild();
		}
		
		return baseIndex;
	}

	public final void rebuildAll() {
		for (final Map.Entry<String, BaseIndex> entry : this.indexesByKey.entrySet()) {
			final BaseIndex index;
			(index = entry.getValue()).rebuild();
		}
	}
	
	private final Map<String, BaseIndex> indexesByKey;
	private final DataTable table;
	
	public IndexManager(final DataTable table) {
		this.indexesByKey = new HashMap<String, BaseIndex>();
		this.table = table;
	}
	
	@Override
	public final Iterator<BaseIndex> iterator() {
		return this.indexesByKey.values().iterator();
	}
}
