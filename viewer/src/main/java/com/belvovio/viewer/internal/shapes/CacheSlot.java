package com.belvovio.viewer.internal.shapes;

/**
 * Represents a cache slot
 */
class CacheSlot {
	/**
	 * Holds a cache entry with an index. These default to null and 0.
	 */
	CacheEntry value;
	int index;
}
