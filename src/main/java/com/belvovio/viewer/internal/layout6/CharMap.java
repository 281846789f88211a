/*
 * Builds a table of readers keyed by glyph from a packed binary table, then applies them to an
 * element. loadTable walks fixed-size entries and maps each one to a glyph through the glyphs
 * array. It classifies each entry by its code, header and glyph fields, stores a
 * PropertyValueReader2 for each new glyph, and tracks the highest ordinary code in each segment.
 * Subclasses set the glyphs, context, preferred ids and glyph index map, which isAvailable and
 * applyRules then read.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

import java.util.Iterator;

abstract class CharMap<E extends AttributeAccessor<K>, K> {
	private KeyedIndex<K>[] glyphs;
	private int count;
	private Dictionary3<KeyedIndex<K>, PropertyValueReader2<E, K>> entries;
	private int[] preferredIds;
	private Context context;
	private Dictionary3<Integer, ByteSlice2> glyphIndexMap;
	private boolean availabilityChecked;
	private boolean available;
	private final int[] maxCodes = new int[2];

	protected CharMap() {
		// Entries start as an empty dictionary so getEntries is usable before any table is loaded.
		this.setEntries(new Dictionary2());
	}

	protected final void loadTable(final ByteSlice2 table) {
		// An empty table leaves the previous entries in place; any other table replaces them.
		if (!table.isNotEmpty()) {
			return;
		}
		this.setEntries(new Dictionary2());
		int previousCode = 0;
		int segment = 0;
		// each entry is 28 bytes long
		for (int offset = 0; offset < table.getLength(); offset += 4 + 12 + 12) {
			// Glyphs must be set before loading, since each entry's key is looked up in that
			// array.
			KeyedIndex<K> key = this.glyphAt(BinaryDates
					.readInt16(table.copy(), offset + 4 + 8));
			// Within an entry the header is at byte 0, the code at byte 4, the flags at byte 6 and
			// the glyph index at byte 12.
			int code = BinaryDates.readUInt16(table.copy(),
					offset + 4 + 0) & 65535;
			int header = BinaryDates.readInt16(table.copy(),
					offset + 0 + 0);
			int glyphIndex = BinaryDates.readInt16(table.copy(),
					offset + 4 + 8) & 65535;
			int flags = table.byteAt(offset + 2 + 4) & 255;
			int category = this.classify(code, header, glyphIndex);
			if (category == 0) {
				// a falling code starts the next segment
				if (code < previousCode) {
					segment++;
				}
				previousCode = code;
				// maxCodes has one slot per segment, each zero until a larger code is seen.
				if (code > this.maxCodes[segment]) {
					this.maxCodes[segment] = code;
				}
			}
			// A glyph outside the array gives a null key and is skipped, though its code still
			// counts toward maxCodes; for a repeated glyph the first entry is kept.
			if ((key != null) && (!this.getEntries().containsKey(key))) {
				this.getEntries().addItem(key,
						new PropertyValueReader2(key, category, segment, code, glyphIndex, flags));
			}
		}
	}

	private KeyedIndex<K> glyphAt(final int value) {
		// Masking reads the value as unsigned, so -1 becomes 65535 before it is compared against
		// the array length.
		long position = value & 65535;
		return (position < this.getGlyphs().length) ? (this.getGlyphs()[(int) position])
				: null;
	}

	protected final KeyedIndex<K>[] getGlyphs() {
		return this.glyphs;
	}

	protected final void setGlyphs(KeyedIndex<K>[] glyphs) {
		this.glyphs = glyphs;
	}

	protected final int getCount() {
		return this.count;
	}

	protected final void setCount(int count) {
		this.count = count;
	}

	protected final Dictionary3<KeyedIndex<K>, PropertyValueReader2<E, K>> getEntries() {
		return this.entries;
	}

	private void setEntries(
			Dictionary3<KeyedIndex<K>, PropertyValueReader2<E, K>> dictionary) {
		this.entries = dictionary;
	}
	
	protected final int resolveIndex(PropertyValueReader2<E, K> reader,
			final IndexedStore<ByteSlice2> store) {
		if (reader == null) {
			throw new com.belvovio.viewer.internal.engine.render.layout6.exceptions.ArgumentException2(StringDecoder.decode(new byte[] {}));
		}
		// Kinds other than 2 use the plain index; kind 2 uses the offset when there is no store or
		// the store holds it, and the fallback offset otherwise.
		if (reader.getKind() != 2) {
			return reader.getIndex();
		}
		if (store == null) {
			return reader.getOffset();
		}
		return store.containsIndex(reader.getOffset()) ? reader.getOffset()
				: reader.getFallbackOffset();
	}

	protected final int findCmapIndex() {
		// Ids are tried in preferred order and the first one present in the glyph index map wins;
		// 0 means none matched.
		for (int id : this.getPreferredIds()) {
			if (this.getGlyphIndexMap().containsKey(id)) {
				return id;
			}
		}
		return 0;
	}

	private int classify(int code, final int header,
			final int glyphIndex) {
		int category;
		// For example, code 65535 with header 0 and glyph index 5 gives 2, a nonzero header gives
		// 3, header and glyph index both 0 give 4, and any other code gives 0.
		if (code != 65535) {
			category = 0;
		} else {
			if (header != 0) {
				category = 3;
			} else {
				if (glyphIndex != 0) {
					category = 2;
				} else {
					category = 4;
				}
			}
		}
		return category;
	}

	protected final int[] getPreferredIds() {
		return this.preferredIds;
	}

	protected final void setPreferredIds(int[] preferredIds) {
		this.preferredIds = preferredIds;
	}

	public final boolean isAvailable() {
		// The result is computed once, so preferred ids and the glyph index map must be set before
		// the first call; later changes are not seen.
		if (!this.availabilityChecked) {
			this.available = com.belvovio.viewer.internal.engine.render.layout6.base.arrays.Convert
					.toBoolean(findCmapIndex());
			this.availabilityChecked = true;
		}
		return this.available;
	}

	protected final Context getContext() {
		return this.context;
	}

	protected final void setContext(Context context) {
		this.context = context;
	}

	protected final Dictionary3<Integer, ByteSlice2> getGlyphIndexMap() {
		return this.glyphIndexMap;
	}

	protected final void setGlyphIndexMap(
			Dictionary3<Integer, ByteSlice2> dictionary) {
		this.glyphIndexMap = dictionary;
	}

	protected final void applyRules(E element,
			final IndexedStore<ByteSlice2> store, final ByteSlice2 first,
			final ByteSlice2 second) {

		Iterator iterator = this.getEntries().values().getEnumerator();
		try {
			while (iterator.hasNext()) {
				PropertyValueReader2 reader = (PropertyValueReader2) iterator.next();
				// Each reader gets its own copies of the two slices.
				reader.writeValue(element, this.getContext(),
						first.copy(), second.copy(), store);
			}
		} finally {
			// The iterator is closed only when it is Disposable, and this happens even if a reader
			// throws.
			if (com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions
					.isSpecialIterator(iterator,
							com.belvovio.viewer.internal.engine.render.layout6.base.arrays.Disposable.class))
				((com.belvovio.viewer.internal.engine.render.layout6.base.arrays.Disposable) iterator).close();
		}
	}
}
