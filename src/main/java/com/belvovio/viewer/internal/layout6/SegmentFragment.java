/*
 * Reads two parts of a binary block into the context's entry collection: a list of type ids with
 * names, then a table of fixed 88-byte records that carry format, category, alias, default, title
 * and visibility. Ids are remapped through CodeTable's forward map before they become entries. The
 * list pass adds an entry only when its id is not already known by name or present in the
 * collection.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;

final class SegmentFragment extends RecordVisitor {

	/**
	 * Returns the first entry that KeyMatcher accepts for the name, or null; callers pass the id
	 * formatted as text.
	 */
	private DocumentEntry lookupRecord(Context context, String name) {
		return CommonUtils.firstMatch(DocumentEntry.class, context.getEntries(), new KeyMatcher(name));
	}

	@Override
	public void accept(Context context, ByteSlice2 data, int level) {
		if (!data.isNotEmpty()) {
			return;
		}
		// The list pass runs first, so findEntry in the table pass can see the entries that the
		// list added.
		readRecordList(context, data.copy(), level);
		readRecordTable(context, data.copy(), level);
	}

	private void readRecordList(Context context, ByteSlice2 data, int level) {
		// The list starts at byte 8 with a 32-bit count, followed by that many pairs of a 32-bit
		// type id and a 32-bit name position.
		int offset = 8;
		int count = BinaryDates.readInt(data.copy(), offset);
		offset += 4;
		for (int i = 0; i < count; i++) {
			int typeId = BinaryDates.readInt(data.copy(), offset);
			offset += 4;
			// An id already matched by name skips its 4-byte name field, so the cursor lands on
			// the next pair.
			if (lookupRecord(context, IntFormatter.format(typeId)) != null) {
				offset += 4;
				continue;
			}
			// The one-element array lets remapIndex hand back the mapped id while returning
			// whether a mapping existed.
			int[] ids = new int[] { typeId };
			boolean known = remapIndex(ids);
			int mapped = ids[0];
			int reverse = CodeTable.getInstance().mapReverse(mapped);
			DocumentEntry entry = new DocumentEntry();
			entry.setDocument(context);
			entry.setQualifiedName(IntFormatter.format(mapped));
			entry.setKind((known) ? 0 : level);
			entry.setFormat((reverse > 0) ? IntFormatter.format(reverse) : null);
			entry.setPending(CodePointChecks.isValidFor(level, mapped));
			// The stored position plus 4 gives the name's start, e.g. 100 reads the name at 104,
			// but only when 104 is below the slice length.
			int next = BinaryDates.readInt(data.copy(), offset) + 4;
			offset += 4;
			if (next < data.getLength()) {
				entry.setName(BinaryDates.readString(data.copy(), next));
				if (StringHelper.isNullOrEmpty(entry.getDescription())) {
					entry.setDescription(entry.getName());
				}
			}
			// Adds the entry only when no entry with the mapped id exists yet and the id is not
			// 188743696, which readRecord also skips.
			if (context.getEntries().findEntry(mapped) == null && mapped != 188743696) {
				context.getEntries().addEntry(entry);
			}
		}
	}

	private void readRecord(Context context, ByteSlice2 data, int level, int offset) {
		// Fields relative to offset: id at 0, format value at 8, 16-bit position at 12, three
		// values at 20, 36 and 52, and a flag byte at 84.
		int sid = BinaryDates.readInt(data.copy(), offset);
		if (sid == 188743696) {
			return;
		}
		int flagValue = BinaryDates.readInt(data.copy(), offset + 8);
		int position = (BinaryDates.readShort(data.copy(), offset + 12) & 65535) + 1;
		FontInfo alias = BinaryDates.readValue(data.copy(), offset + 20).unwrap();
		FontInfo defaultValue = BinaryDates.readValue(data.copy(), offset + 36).unwrap();
		FontInfo title = BinaryDates.readValue(data.copy(), offset + 52).unwrap();
		// After the +1, any position above 8 collapses to category 0, e.g. stored 7 gives 8, which
		// is kept, while stored 8 gives 9, which becomes 0.
		int index = (position > 8) ? 0 : position;

		// Records the id-to-category pair in the context index unless CodeLookup already contains
		// this id.
		if (!CodeLookup.getInstance().contains(context, sid)) {
			context.getIndex().addItem(Integer.valueOf(sid), Integer.valueOf(index));
		}
		DocumentEntry entry = context.getEntries().findEntry(sid);
		DocumentEntry found = lookupRecord(context, IntFormatter.format(sid));
		// An entry found by name but not by id is reused; when its alias is flagged, the alias
		// text is stored, the format value becomes the entry's own format code or -1, and the
		// alias flag is cleared before the summary check below tests it.
		if (found != null && entry == null) {
			entry = found;
			if (FontInfo.hasFlag(alias, FontInfo.FLAG)) {
				entry.setAlias(GuidUtils.toText(alias.unwrap()));
				flagValue = !StringHelper.isNullOrEmpty(entry.getFormat()) ? IntFormatter.toCode(entry.getFormat())
						: -1;
				FontInfo.FLAG.clear(alias);
			}
		} else if (entry == null) {
			int originalSid = sid;
			int[] ids = new int[] { sid };
			boolean known = remapIndex(ids);
			sid = ids[0];
			if (known) {
				flagValue = originalSid;
			}
			entry = new DocumentEntry();
			entry.setDocument(context);
			entry.setQualifiedName(IntFormatter.format(sid));
			entry.setKind((known) ? 0 : level);
			entry.setPending(CodePointChecks.isValidFor(1, sid));
			context.getEntries().addEntry(entry);
		}

		if (FontInfo.hasFlag(alias, FontInfo.FLAG)) {
			entry.setSummary(GuidUtils.toText(alias.unwrap()));
		}
		// A negative format value, such as the -1 from a reused entry without a format, leaves the
		// format as it was.
		if (flagValue >= 0) {
			entry.setFormat(IntFormatter.format(flagValue, CultureData.getInvariant()));
		}
		entry.setPending(CodePointChecks.isValidFor(level, sid));
		// Sets the category only once, so a nonzero category set earlier is kept.
		if (entry.getCategory() == 0) {
			entry.setCategory(index);
		}
		if (FontInfo.hasFlag(defaultValue, FontInfo.FLAG)) {
			entry.setDefaultValue(GuidUtils.toText(defaultValue.unwrap()));
		}
		if (FontInfo.hasFlag(title, FontInfo.FLAG)) {
			entry.setTitle(GuidUtils.toText(title.unwrap()));
		}
		// For any level other than 4, visibility comes from flag 2 in the byte at record offset
		// 84.
		if (level != 4) {
			entry.setVisible(CommonUtils.hasFlag(data.byteAt(offset + 84), 2));
		}
	}

	private void readRecordTable(Context context, ByteSlice2 data, int level) {
		// skip three length-prefixed blocks to reach the record table
		int firstOffset = BinaryDates.readInt(data.copy(), 0) + 4;
		// Each block begins with a 32-bit length that does not count itself, e.g. lengths 10, 20
		// and 30 place the blocks at 14 and 38 and the table at 72.
		int secondOffset = firstOffset + (BinaryDates.readInt(data.copy(), firstOffset) + 4);
		int thirdOffset = secondOffset + (BinaryDates.readInt(data.copy(), secondOffset) + 4);
		int count = BinaryDates.readInt(data.copy(), thirdOffset);
		thirdOffset += 4;
		// The 32-bit value after the count is read and discarded, which skips four bytes.
		BinaryDates.readInt(data.copy(), thirdOffset);
		thirdOffset += 4;
		// each record occupies 88 bytes
		for (int i = 0; i < count; i++) {
			// Stops early once a record would start beyond the end of the slice.
			if (thirdOffset > data.getLength()) {
				return;
			}
			readRecord(context, data.copy(), level, thirdOffset);
			thirdOffset += 88;
		}
	}

	// replaces ids[0] with its mapped value when a mapping exists
	private static boolean remapIndex(int[] ids) {
		// A result of zero or below counts as no mapping, so ids[0] stays unchanged and the method
		// returns false.
		int mapped = CodeTable.getInstance().mapForward(ids[0]);
		if (mapped <= 0) {
			return false;
		}
		ids[0] = mapped;
		return true;
	}
}
