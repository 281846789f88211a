/*
 * An IndexedList of Argument with one extra nested flag, which the five-argument constructor sets
 * and the single-boolean constructor leaves false.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

/**
 * Extends IndexedList with one additional nested flag.
 */
final class FlaggedList extends IndexedList<Argument> {
	private boolean nested;

	FlaggedList(ArrayList<Argument> data, int start, int length, boolean appended, boolean nested) {
		super(data, start, length, appended);
		this.nested = nested;
	}

	FlaggedList(boolean prepended) {
		super(prepended);
		this.nested = false;
	}

	final boolean isNested() {
		return this.nested;
	}
}
