/*
 * Holds a name and a creation time; the copy constructor takes both from its source and marks the
 * new entry as copied.
 */
package com.belvovio.viewer.internal.shapes;

class CacheEntry {
	private long created;
	String name;

	public long getCreated() {
		return created;
	}

	boolean copied;

	CacheEntry(String name, long date) {
		this.copied = false;
		this.name = name;
		this.created = date;
	}

	CacheEntry(CacheEntry source) {
		this.copied = false;
		this.name = source.name;
		this.created = source.created;
		this.copied = true;
	}
}
