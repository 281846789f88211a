/*
 * Holds one key/value pair as a Map.Entry, whose key is fixed after construction and whose value
 * can be replaced through setValue. Clone and clone build a new entry through CloneTo, which
 * copies the key and value references rather than the objects behind them. equals compares key and
 * value pairwise, and hashCode combines both.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

import java.util.Map;

public class DictionaryEntry extends CloneBase<DictionaryEntry> implements Map.Entry
{
	private Object key;
	private Object value;

	public DictionaryEntry() {}

	public DictionaryEntry(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public Object getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return this.value;
	}

	/**
	 * Returns the previous value, as Map.Entry requires.
	 */
	public Object setValue(Object value)
	{
		Object old = this.value;
		this.value = value;
		return old;
	}

	public void CloneTo(DictionaryEntry that) {
		that.key = this.key;
		that.value = this.value;
	}

	public DictionaryEntry Clone() {
		DictionaryEntry entry = new DictionaryEntry();
		this.CloneTo(entry);
		return entry;
	}

	public Object clone() {
		return this.Clone();
	}

	private boolean entryEquals(DictionaryEntry entry) {
		return ObjectUtils.equals(entry.key, this.key) && ObjectUtils.equals(entry.value, this.value);
	}

	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		} else if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		} else {
			// Only another DictionaryEntry can be equal; any other Map.Entry compares as false.
			return !(obj instanceof DictionaryEntry) ? false : this.entryEquals((DictionaryEntry)obj);
		}
	}

	public int hashCode() {
		// A null key or value contributes 0; a key hash of 1 and a value hash of 2 give 31 * 1 + 2
		// = 33.
		return 31 * (this.key != null ? this.key.hashCode() : 0) + (this.value != null ? this.value.hashCode() : 0);
	}
}
