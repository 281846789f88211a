/*
 * Decodes binary element-definition regions of a Context into PageElement objects. addKnownFields
 * maps a run of strings to tag ids from a fixed table, readNamedEntries reads length-prefixed
 * code/name records, and readEntries walks a directory of records and decodes each one's value,
 * name and label areas through the private readers. Those readers choose a layout from the type
 * token that CodeLookup returns for the element code, so a record's values must be read with the
 * code of its own element. Every read passes an explicit byte offset to BinaryDates on
 * slice.copy() instead of advancing a cursor.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.layout6.base.arrays.Int16Formatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.layout6.base.arrays.Strings;
import com.belvovio.viewer.internal.layout6.base.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.calendar3.CultureData;

class GroupWrapper {
		
		/**
		 * Reads one value at offset for an element label: token 1 is a double formatted with the
		 * current culture, 3 a 64-bit integer, 5 a 16-bit value, 6 a 32-bit integer, 8 to 10 a
		 * string and 2, 4, 7 a date. Token 0 and unknown tokens give null.
		 */
		private String readTypedValue(final int elemCode, final ByteSlice2 slice, final int offset, final Context ctx) {
			final int typeToken = CodeLookup.getInstance().getValue(ctx, elemCode);
			switch (typeToken) {
			case 0:
				return null;
			case 1:
				final double numVal = BinaryDates.readDouble(slice.copy(), offset);
				return DoubleUtils.formatWithProvider(numVal, CultureData.current());
			case 3:
				return BinaryDates.readInt64(slice.copy(), offset).toString();
			case 8:
			case 9:
			case 10:
				final String strVal = BinaryDates.readString(slice.copy(), offset);
				return strVal;
			case 5:
				return Int16Formatter.format(BinaryDates.readUInt16(slice.copy(), offset));
			case 6:
				final int intVal = BinaryDates.readInt32(slice.copy(), offset);
				return IntFormatter.format(intVal);
			case 2:
			case 4:
			case 7:
				final DateValue dateVal = BinaryDates.readDateTime(slice.copy(), offset);
				return dateVal.formatWith(CultureData.current());
			default:
				return null;
			}
		}
		

		/**
		 * Each string takes (chars + 1) * 2 bytes, so "abc" advances pos by 8. A null read counts
		 * as empty and still advances 2 bytes, which keeps the loop moving.
		 */
		private VersionedList<String> readStringList(final ByteSlice2 slice, final int offset, final int length) {
			final VersionedList<String> result = new VersionedList<String>();
			int pos = 0;
			while (pos < length) {
					final ByteSlice2 src = slice.copy();
					String val = BinaryDates.readString(src, (offset + pos));
					if (val == null) {
						val = Strings.EMPTY;
					}
					final int elemBytes = ((val.length() + 1) * 2);
					pos += elemBytes;
					result.addItem(val);
				}
			return result;
		}
		

		/**
		 * Steps through length bytes with a fixed stride per token: 8 for tokens 1 and 6, 2 for 5,
		 * 4 for 2, 4 and 7, 6 for 3, and a per-string width for 8. Tokens 0, 9, 10 and any token
		 * without a case give an empty list.
		 */
		private VersionedList<ValueEntry> readValueList(final int elemCode, final ByteSlice2 slice, final int offset, final int length, final Context ctx) {
			final VersionedList<ValueEntry> result = new VersionedList<ValueEntry>();
			final int typeToken = CodeLookup.getInstance().getValue(ctx, elemCode);
			switch (typeToken) {
			case 0:
			case 9:
			case 10:
				return result;
			case 1:
				{
					int pos = 0;
					while (pos < length) {
						final ByteSlice2 src = slice.copy();
						final double rawDbl = BinaryDates.readDouble(src, (offset + pos));
						// Token 1 values are stored times 100, so a raw 1250.0 is shown as 12.5.
						final double dblVal = (rawDbl / 100.0d);
						final ValueEntry entry = new ValueEntry();
						final String dblFmt = DoubleUtils.formatWithProvider(dblVal, CultureData.current());
						entry.setPlainText(dblFmt);
						result.addItem(entry);
						pos += 8;
					}
					break;
				}
			case 5:
				{
					int pos = 0;
					while (pos < length) {
						final ByteSlice2 src = slice.copy();
						final int raw16 = (BinaryDates.readUInt16(src, (offset + pos)) & 0xFFFF);
						final ValueEntry entry = new ValueEntry();
						entry.setPlainText(IntFormatter.format(raw16));
						result.addItem(entry);
						pos += 2;
					}
					break;
				}
			case 6:
				{
					int pos = 0;
					while (pos < length) {
						final ByteSlice2 src = slice.copy();
						final double dval = BinaryDates.readDouble(src, (offset + pos));
						final ValueEntry entry = new ValueEntry();
						entry.setPlainText(DoubleUtils.formatWithProvider(dval, CultureData.current()));
						entry.setBinding(Decimal.fromDouble(dval));
						result.addItem(entry);
						pos += 8;
					}
					break;
				}
			case 2:
			case 4:
			case 7:
				{
					int pos = 0;
					while (pos < length) {
						final ByteSlice2 src = slice.copy();
						final DateValue dateVal = BinaryDates.readDateTime(src, (offset + pos)).toDate();
						final ValueEntry entry = new ValueEntry();
						entry.setDate(dateVal.toDate());
						entry.setPlainText(dateVal.formatWith(CultureData.current()));
						result.addItem(entry);
						pos += 4;
					}
					break;
				}
			case 8:
				{
					int pos = 0;
					while (pos < length) {
						final ByteSlice2 src = slice.copy();
						String val = BinaryDates.readString(src, (offset + pos));
						if (val == null) {
							val = Strings.EMPTY;
						}
						final int elemBytes = ((val.length() + 1) * 2);
						pos += elemBytes;
						final ValueEntry entry = new ValueEntry();
						entry.setPlainText(val);
						entry.setRawValue(val);
						result.addItem(entry);
					}
					break;
				}
			case 3:
				{
					int pos = 0;
					while (pos < length) {
						final ByteSlice2 src = slice.copy();
						// A token 3 record is a 32-bit value followed at +4 by a 16-bit format
						// code.
						final int rawVal = BinaryDates.readInt32(src, (offset + pos));
						final ByteSlice2 src1 = slice.copy();
						final int formatCode = (BinaryDates.readUInt16(src1, (offset + pos + 4)) & 0xFFFF);
						// Codes missing from CodeTables map to -1, and the Dimension2 is still
						// built and attached as the formula.
						final int fmtEntry = CodeTables.getOrDefault(formatCode, -1);
						final ValueEntry entry = new ValueEntry();
						final Dimension2 dimInfo = new Dimension2(ctx, formatCode, fmtEntry);
						final Nullable<Dimension2> wrapped = new Nullable<Dimension2>(dimInfo);
						entry.setFormula(wrapped);
						final String formatted = BinaryDates.formatValue(rawVal, formatCode);
						entry.setPlainText(formatted);
						result.addItem(entry);
						pos += 6;
					}
					break;
				}
			}
			return result;
		}
		

		/**
		 * Pairs values with names by position, giving each entry a 1-based style index and its
		 * name as text. Pairing happens only when both counts match; 3 values with 2 names, or no
		 * values at all, return null rather than an empty list.
		 */
		private VersionedList<ValueEntry> readValueListWithNames(final int code, final ByteSlice2 slice, final int contentOffset, final int narrowLen, final int namesOffset, final int namesLen, final Context ctx) {
			final VersionedList<ValueEntry> values = new VersionedList<ValueEntry>();
			final VersionedList<ValueEntry> parsed = this.readValueList(code, slice.copy(), contentOffset, narrowLen, ctx);
			final VersionedList<String> ribbonNames = this.readStringList(slice.copy(), namesOffset, namesLen);
			if (parsed.size() == ribbonNames.size()) {
				for(int idx = 1;idx <= parsed.size();idx++){
					final ValueEntry item = parsed.getAt(idx - 1);
					item.setStyleIndex(idx);
					final String ribbonLabel = ribbonNames.getAt(idx - 1);
					item.setText(ribbonLabel);
					values.addItem(item);
				}
			}
			if (values.size() == 0) {
				return null;
			}
			return values;
		}
		

		/**
		 * idx counts every string, empty ones included, so table positions stay aligned: if the
		 * third string is "Name" and table[2] is non-zero, an element named "Name" is added with
		 * that tag id as its qualified name. sourceType 2 selects the alternate table.
		 */
		public final void addKnownFields(final Context ctx, final ByteSlice2 slice, final int sourceType) {
			if (!slice.isNotEmpty()) {
				return;
			}
			final int[] table = (sourceType == 2) ? TagIdTables.alternateTagTable : TagIdTables.defaultTagTable;
			final int tableLen = table.length;
			int pos = 0;
			int idx = -1;
			while (pos < slice.getLength()) {
					final ByteSlice2 src = slice.copy();
					final String title = BinaryDates.readString(src, pos);
					idx++;
					// pos advances before the empty check so skipped strings still consume their
					// bytes.
					final int elemBytes = ((title.length() + 1) * 2);
					pos += elemBytes;
					if (Strings.isNullOrEmpty(title)) {
						continue;
					}
					if (idx < tableLen && table[idx] != 0) {
						final int tagId = table[idx];
						final PageElement info = new PageElement();
						info.setDocument(ctx);
						info.setQualifiedName(IntFormatter.format(tagId));
						info.setName(title);
						info.setKind(sourceType);
						ctx.getElements().add(info);
					}
				}
		}
		

		/**
		 * The directory holds an int32 end offset at 0, an int32 count at 4, then 8-byte pairs of
		 * element code and record position from byte 8. The loop stops after count pairs or when
		 * pos reaches the end offset, whichever comes first.
		 */
		public final void readEntries(final Context ctx, final Dictionary<Integer, ByteSlice2> attribs) {
			ByteSlice2 region = new ByteSlice2();
			final ByteSlice2[] regRef = { region };
			final boolean missing = !attribs.tryGetValue(Integer.valueOf(37753744), regRef);
			regRef[0].copyTo(region);
			if (missing) {
				return;
			}
			final ByteSlice2 src8 = region.copy();
			final int endOffset = BinaryDates.readInt32(src8, 0);
			final ByteSlice2 src9 = region.copy();
			final int count = BinaryDates.readInt32(src9, 4);
			int pos = 4 + 4;
			for(int idx = 0;idx < count && pos < endOffset;idx++){
				final ByteSlice2 src10 = region.copy();
				final int code = BinaryDates.readInt32(src10, pos);
				pos += 4;
				final ByteSlice2 src11 = region.copy();
				final int recPos = BinaryDates.readInt32(src11, pos);
				pos += 4;
				final int segStart = recPos;
				final ByteSlice2 src12 = region.copy();
				// The record header holds five int32 fields: flags, then label, content, values
				// and properties offsets, the last three relative to segStart.
				final int flags = BinaryDates.readInt32(src12, segStart);
				final ByteSlice2 src13 = region.copy();
				final int labelOff = BinaryDates.readInt32(src13, segStart + 4);
				final ByteSlice2 src14 = region.copy();
				final int contentOff = BinaryDates.readInt32(src14, segStart + 8);
				final int valueOffset = segStart + contentOff;
				final ByteSlice2 src15 = region.copy();
				final int valuesOff = BinaryDates.readInt32(src15, segStart + 12);
				final int infoOffset = segStart + valuesOff;
				final ByteSlice2 src16 = region.copy();
				final int propsOff = BinaryDates.readInt32(src16, segStart + 16);
				final int propsOffset = segStart + propsOff;
				// The content area spans valueOffset to infoOffset and the names area infoOffset
				// to propsOffset; offsets 20, 36 and 60 give 16 and 24 bytes.
				final int narrowLen = infoOffset - valueOffset;
				final int namesLen = propsOffset - infoOffset;
				PageElement elem = ctx.getElements().findById(code);
				if (elem == null) {
					elem = PageElement.createInDocument(ctx, code);
				}
				this.applyFlags(elem, flags);
				// The byte at segStart overlaps the flags word; getSpan is checked only after both
				// applyFlags and this call have run.
				TokenBase.applyByte(elem, region.byteAt(segStart));
				int state = 0;
				if (elem.getSpan() == 1) {
					state = FlagMapper.mapBitsToIndex(region.byteAt(segStart + 1));
				}
				elem.setState(state);
				final ByteSlice2 src19 = region.copy();
				final int valOff = valueOffset;
				final VersionedList<ValueEntry> dynVal = this.readValueListWithNames(code, src19, valOff, narrowLen, infoOffset, namesLen, ctx);
				elem.setContent(dynVal);
				// A negative offset means no label; otherwise the label lies labelOff bytes past
				// the content area's start, not the record's.
				if (labelOff >= 0) {
					final ByteSlice2 src20 = region.copy();
					final int lblOff = valueOffset + labelOff;
					final String label = this.readTypedValue(code, src20, lblOff, ctx);
					elem.setLabel(label);
				}
				final ByteSlice2 src21 = region.copy();
				final int ctrlStart = segStart;
				ResourceLoader2.loadResource(elem, src21, ctrlStart);
			}
		}
		

		/**
		 * Each record is an int32 code, an int32 byte length, then the name, so the next one
		 * starts nameLen + 8 bytes later. Elements are marked pending and added only when the list
		 * does not already contain an equal one.
		 */
		public final void readNamedEntries(final Context ctx, final Dictionary<Integer, ByteSlice2> attribs, final int offset, final int sourceType) {
			ByteSlice2 region = new ByteSlice2();
			final ByteSlice2[] regRef = { region };
	
			final boolean missing = !attribs.tryGetValue(Integer.valueOf(offset), regRef);
			regRef[0].copyTo(region);
			if (missing) {
				return;
			}
	
			int pos = 0;
			while (pos < region.getLength()) {
					final ByteSlice2 src30 = region.copy();
					final int code = BinaryDates.readInt32(src30, pos);
					final ByteSlice2 src31 = region.copy();
					final int nameLen = BinaryDates.readInt32(src31, pos + 4);
					// With a 30-byte region at pos 0, nameLen 22 fits exactly and the loop ends at
					// pos 30; 23 or a negative length stops it.
					if (nameLen < 0 || nameLen > region.getLength() - (pos + 8)) {
						break;
					}
					final ByteSlice2 src32 = region.copy();
					final String title = BinaryDates.readString(src32, pos + 8, nameLen);
					final PageElement elem = new PageElement();
					elem.setDocument(ctx);
					elem.setQualifiedName(IntFormatter.format(code));
					elem.setName(title);
					elem.setDescription(title);
					elem.setKind(sourceType);
					elem.setPending(true);
					if (!ctx.getElements().contains(elem)) {
						ctx.getElements().add(elem);
					}
					pos += (nameLen + 8);
				}
		}
		

		/**
		 * Selected only when neither bit 256 nor 512 is set, and locked exactly when 512 is set:
		 * 0x300 gives unselected and locked, 0x100 unselected and unlocked. Version is 1 for bit
		 * 1024, else 2 for 2048, else 0.
		 */
		private void applyFlags(final PageElement info, final int flags) {
			final boolean AllowInsert = (flags & 256) == 0 && (flags & 512) == 0;
			info.setSelected(AllowInsert);
			// Reads back isSelected, so setSelected must run first.
			final boolean deleted = !info.isSelected() && (flags & 512) != 0;
			info.setLocked(deleted);
			info.setVersion(0);
			if ((flags & 1024) != 0) {
				info.setVersion(1);
			} else if ((flags & 2048) != 0) {
				info.setVersion(2);
			}
		}
		
}
