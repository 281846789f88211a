package com.belvovio.viewer.internal.layout6;

/**
 * Represents a collection containing keys and values of the {@link Object}.
 */
public final class EntryCollection extends KeyedCollection<KeyValueEntry> {
	final KeyValueEntry createEntry(String key, Object value) {
		return createAndAdd(key, value);
	}

	private KeyValueEntry createAndAdd(String key, Object value) {
		KeyValueEntry entry = new KeyValueEntry(key, value);
		addEntry(entry);
		return entry;
	}

	@Override
	public final void clear() {
		checkWritable();
		clearItems();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}
}
