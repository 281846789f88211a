/*
 * Base for layout tables loaded at an absolute position built from a base and a relative offset,
 * plus a shared check that rule sequence indices fall within the input glyph count.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public abstract class LayoutTable extends TableBase2 {
	public LayoutTable() {
		super(0L);
	}

	public final void loadAt(long baseOffset, long relativeOffset, FontStreamReader reader) {
		// A zero relative offset is rejected before anything is read.
		if (relativeOffset == 0L) {
			throw new FontFormatException2("Trying to load table with zero offset");
		} else {
			// The sum is masked to 32 bits, so it wraps in the unsigned 32-bit range; for example,
			// 0xFFFFFFF0 + 0x20 becomes 0x10.
			this.offset = baseOffset + relativeOffset & 4294967295L;
			this.read(reader);
		}
	}

	public static void checkSequenceIndices(ItemList<FontClass> rules, int glyphCount) {
		Iterator iterator = rules.itemIterator();

		try {
			while (iterator.hasNext()) {
				// The index must be at most glyphCount - 1: with 3 glyphs, a first field of 2
				// passes and 3 throws.
				if ((((FontClass) iterator.next()).getFirst() & '\uffff') > glyphCount - 1) {
					throw new FontFormatException2(
							StringUtil.concat("Incorrect sequence index in rule table", " exceeds input glyph count"));
				}
			}
		} finally {
			// Disposes the iterator even when the check throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

	}
}
