/*
 * Answers every query with one fixed boolean. When true it matches all names and cells at index 0
 * with key "*"; when false it matches nothing, returns index −1 and an empty key, and it always
 * reports itself as set.
 */
package com.belvovio.viewer.internal.shapes;

class ConstantFilter implements ValueSource {
	private final boolean value;

	public ConstantFilter(boolean value) {
		this.value = value;
	}

	@Override
	public boolean matches(String name) {
		return this.value;
	}

	@Override
	public boolean isSet() {
		return true;
	}

	@Override
	public String getKey() {
		return this.value ? "*" : "";
	}

	@Override
	public boolean contains(CellKey key) {
		return this.value;
	}

	@Override
	public int indexOfName(String name) {
		return this.value ? 0 : -1;
	}

	@Override
	public int indexOfCell(CellKey key) {
		return this.value ? 0 : -1;
	}
}
