package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.shared.runtime.collections.ObjectDictionary;

public class NameTableCache {

	/**
	 * Glyph name tables keyed by font id.
	 */
	private ObjectDictionary cache;
	private Object lock;

	NameTableCache() {
		this.lock = new Object();
		this.cache = new ObjectDictionary();
	}

	/**
	 * Registers the glyph names for the given id, once per id.
	 * <param name="uniqueID">Font id</param>
	 * <param name="glyphNames">Glyph names, indexed by glyph id</param>
	 */
	public final void register(String uniqueID, String[] glyphNames) {
		// This check skips the lock for ids already present. The repeat inside the lock keeps a
		// single table per id, so later calls never replace the first names.
		if (cache.containsKey(uniqueID)) return;

		synchronized (lock) {
			if (cache.containsKey(uniqueID)) return;

			StandardEncodingTable newCacheItem = new StandardEncodingTable();
			for(int i = 0; i < glyphNames.length; i++) {
				// Position i in the array becomes the name of glyph id i.
				newCacheItem.setGlyphName(i, glyphNames[i]);
			}
			cache.addItem(uniqueID, newCacheItem);
		}
	}

	/**
	 * Returns the table registered for the id, or null.
	 * <param name="uniqueID">Font id</param>
	 */
	final StandardEncodingTable find(String uniqueID) {
		// Ids that were never registered return null.
		if (cache.containsKey(uniqueID)) return (StandardEncodingTable) cache.get_Item(uniqueID);
		return null;
	}
}
