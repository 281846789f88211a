/*
 * Base for readers that turn byte slices into lists of ParagraphStyle through three abstract entry
 * points, with a shared items list that subclasses set and read. addBitItems expands a 64-bit mask
 * into numbering ids on a style, creating the style's list when it has none.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

abstract class RecordSource2 {
	
	private VersionedList<ParagraphStyle> items;
	
	protected final VersionedList<ParagraphStyle> getItems() {
		return items;
	}
	protected final void setItems(VersionedList<ParagraphStyle> items) {
		this.items = items;
	}
	
	public abstract VersionedList<ParagraphStyle> readPrimary(ByteSlice bytes);
	
	public abstract VersionedList<ParagraphStyle> readSecondary(ByteSlice bytes, int index);
	
	public abstract VersionedList<ParagraphStyle> readTertiary(ByteSlice bytes);
	
	// Adds startIndex plus the position of every bit set in value.
	protected final void addBitItems(ParagraphStyle item, int startIndex, long value) {
		// Repeated calls append to the same list, and duplicate ids are kept.
		if (item.getNumberingIds() == null) {
			item.setNumberingIds(new VersionedList<Integer>());
		}
		
		long pos = 1;
		// Walks all 64 bits from lowest to highest; for example, startIndex 10 and value 0b101 add
		// 10 and 12, while a value of 0 adds nothing.
		for (long index = 0; index < 64; index++) {
			if ((value & pos) != 0) {
				item.getNumberingIds().add((int)index + startIndex);
			}
			pos <<= 1;
		}
	}
}
