/*
 * Presents the first cached style table as a list with one extra slot. Indices below count go to
 * the table, index count holds a separately stored style, and lookups by name or id pass straight
 * through to the table.
 */
package com.belvovio.viewer.internal.shapes;

class IndexedValueList implements FontTable {
	private final CacheKey table;
	private final int count;
	private CellStyle cachedValue;

	IndexedValueList(ObjectPool settings) {
		this.table = (CacheKey) settings.cache.getEntries().first();
		// Captured once, so the extra slot's index stays at this value.
		this.count = this.table.getCount();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public CellStyle getStyle(int index) {
		if (index == this.count) {
			return this.cachedValue;
		} else {
			// Negative indices and indices above count fall back to table entry 15.
			return index <= -1 || index >= this.count ? this.table.getAt(15) : this.table.getAt(index);
		}
	}

	@Override
	public void setStyle(int index, CellStyle value) {
		if (index == this.count) {
			this.cachedValue = value;
		}

		// Indices above count are ignored.
		if (index < this.count) {
			this.table.setAt(index, value);
		}

	}

	@Override
	public CellStyle findStyle(String name) {
		return this.table.findByName(name);
	}

	@Override
	public int indexOfName(String name) {
		return this.table.indexOfName(name);
	}

	@Override
	public int resolveIndex(int id) {
		return this.table.resolveIndex(id);
	}

	@Override
	public int size() {
		return this.count + 1;
	}

	@Override
	public int add(CellStyle item) {
		// Adding replaces whatever the extra slot held and always reports index count.
		this.cachedValue = item;
		return this.count;
	}

	@Override
	public int addWithContext(CellStyle item, CopyContext context) {
		return this.add(item);
	}

	@Override
	public int addUnique(CellStyle item, boolean scoped, CopyContext context) {
		// Never adds anything; it returns -1 instead of an index.
		return -1;
	}
}
