/*
 * Holds index data for lookups; getIndex returns -1 for a null array or an out-of-range position
 * instead of throwing.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;

class IndexTable {
	int[] indices;
	ArrayList entries;
	HashMap lookup;
	boolean sorted;
	String name;
	String path;

	int getIndex(int position) {
		return this.indices != null && position >= 0 && position < this.indices.length ? this.indices[position] : -1;
	}
}
