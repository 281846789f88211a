/*
 * Turns one record's frame data into attributes, sub-items and style entries on a LayoutNode.
 * writeBody, writeMeta and writeContent act only when the extent holds at least 206 bytes and the
 * node's TYPE_4_OBJ flag is off. In that case writeBody reads the fixed property block at byte
 * offsets, writeMeta reads single bits from the sequence slice, and writeContent reads sub-items,
 * style entries and keyed entries before calling completeNode. When the flag is on and the extent
 * is exactly 16 bytes, writeBody only stores a scale read at offset 8.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Reads the fixed property block, the flags and the item entries of a record into a {@link LayoutNode}.
 */
final class PropertyRecordHandler extends BaseRecordWriter {

	public PropertyRecordHandler(Context context) {
		super(context);
		setDefaultMap(new AlternatePropertyMap());
	}

	/**
	 * Lets the caller choose the default map that readPropertySet consults for the ushort at
	 * offset 56; the public constructor uses a new AlternatePropertyMap instead.
	 */
	PropertyRecordHandler(Context context, AlternatePropertyMap defaultMap) {
		super(context);
		setDefaultMap(defaultMap);
	}

	/**
	 * Collects the sub-items of a record and attaches them to the node.
	 *
	 * @param parent    the node that receives the items
	 * @param entries   the record's entries
	 * @param entryData the record's fixed data
	 */
	private void readSubItems(LayoutNode parent, PointList<ByteSlice2> entries, ByteSlice2 entryData) {
		// Collects item 0 from the fixed data and items 1 to 10 from the item list; the node
		// receives all of them as one AppointmentList at the end.
		VersionedList items = new VersionedList();

		Dimension3 firstItem = new Dimension3(parent);
		// Item 0 is kept when either test passes: a positive value at offset 89, or a date at
		// offset 119 later than 1983. With value 0 and year 1983 it is built but never added, and
		// no points are bound to it.
		if (BinaryDates.readEnum(entryData.copy(), 89).toDouble() > 0.0
				|| BinaryDates.readDate(entryData.copy(), 119).getYear() > 1983) {
			firstItem.setIndex(0);
			firstItem.setBounds(getRoot().resolveFirst(BinaryDates.readEnum(entryData.copy(), 74).getValue()).copy());
			firstItem.setStart(BinaryDates.readDate(entryData.copy(), 108).asDate());
			firstItem.setFinish(BinaryDates.readDate(entryData.copy(), 104).asDate());
			// The double at offset 176 goes through TypeHelper.toLong with 14, and the resulting
			// long is then divided by 100 with integer division, so a long of 12345 becomes 123.
			firstItem.setAmount(getRoot().resolveSecond(
					BinaryDates.fromLong(TypeHelper.toLong(BinaryDates.readDouble(entryData.copy(), 176), 14) / 100L)
							.getValue()).copy());
			items.addItem(firstItem);
			PointBinder.applyY(firstItem, entries, 156);
			PointBinder.applyX(firstItem, entries, 157);
		}

		ByteSlice2 listSlice = new ByteSlice2();
		ByteSlice2[] listHolder = new ByteSlice2[] { listSlice };
		boolean missing = !entries.copyInto(178, listHolder);
		ByteSlice2 listData = listHolder[0];

		// Falls back to the entry at the context's offset 6.
		if (missing) {
			listHolder[0] = listData;
			entries.copyInto(getContext().getOffset(6), listHolder);
			listData = listHolder[0];
		}

		if (listData.isNotEmpty()) {
			readItemList(parent, listData.copy(), items);
		}
		// The state is set even when the list is empty, so the node always has an AppointmentList
		// after this call.
		parent.setLayoutState(new AppointmentList(items));
	}

	/**
	 * Reads up to ten items from the keyed entries of an item list.
	 *
	 * @param parent the node the items belong to
	 * @param block  the bytes containing the item list
	 * @param items  the list to populate
	 */
	private void readItemList(LayoutNode parent, ByteSlice2 block, VersionedList<Dimension3> items) {
		// Base key for the item list; each field of an item sits at this base plus the item's key
		// offset plus a field number: 0 finish date, 1 start date, 2 decimal, 3 amount, 5 value, 9
		// raw bytes, 10 data.
		int id = 188744162;
		RecordIndex recordIndex = new RecordIndex(block.copy());

		for (int itemNumber = 0; itemNumber < 10; itemNumber++) {
			// Each item uses 11 keys; items from the sixth on are shifted by 7 more.
			int keyOffset = 11 * itemNumber;
			// Example: item 4 reads its date from key 188744206 (offset 44), while item 5 reads it
			// from key 188744224 (offset 55 plus 7).
			if (itemNumber >= 5) {
				keyOffset += 7;
			}
			// Indices start at 1 because index 0 belongs to the item read from the fixed data.
			int itemIndex = itemNumber + 1;
			ByteSlice2 dateSlice = new ByteSlice2();
			ByteSlice2 valueSlice = new ByteSlice2();
			ByteSlice2[] dateHolder = new ByteSlice2[] { dateSlice };
			ByteSlice2[] valueHolder = new ByteSlice2[] { valueSlice };
			// Both the date key and the value key must exist; because of &&, the value key is not
			// looked up at all when the date key is missing, and the item is skipped either way.
			boolean missing = !(recordIndex.getIndex().tryGetValue(Integer.valueOf(keyOffset + id + 0), dateHolder)
					&& recordIndex.getIndex().tryGetValue(Integer.valueOf(keyOffset + id + 5), valueHolder));
			ByteSlice2 dateVal = dateHolder[0];
			ByteSlice2 typeVal = valueHolder[0];
			if (missing) {
				continue;
			}

			DateValue date = BinaryDates.readDate(dateVal.copy(), 0).asDate();
			EnumValue value = BinaryDates.readEnum(typeVal.copy(), 0).getValue();
			// Unlike item 0, both tests must pass here: a positive value and a year after 1983, so
			// value 5 with year 1983 is skipped.
			if (value.toDouble() <= 0.0 || date.getYear() <= 1983) {
				continue;
			}

			Dimension3 item = new Dimension3(parent);
			item.setIndex(itemIndex);
			item.setFinish(date.asDate());
			item.setBounds(getRoot().resolveFirst(value.getValue()).copy());

			ByteSlice2 entry = new ByteSlice2();
			ByteSlice2 otherEntry = new ByteSlice2();
			ByteSlice2[] entryHolder = new ByteSlice2[] { entry };
			// One holder is reused for every optional field, and each field is parsed only when
			// its own lookup reports success.
			if (recordIndex.getIndex().tryGetValue(keyOffset + id + 1, entryHolder)) {
				item.setStart(BinaryDates.readDate(entryHolder[0].copy(), 0).asDate());
			}

			boolean hasDecimal = recordIndex.getIndex().tryGetValue(keyOffset + id + 2, entryHolder);
			otherEntry = entryHolder[0];
			if (hasDecimal) {
				item.setDecimalValue(BinaryDates.readDecimal(otherEntry.copy(), 0).asDecimal());
			}

			boolean hasAmount = recordIndex.getIndex().tryGetValue(keyOffset + id + 3, entryHolder);
			entry = entryHolder[0];
			if (hasAmount) {
				// The amount here is the object at offset 0 passed straight to resolveSecond,
				// without the division by 100 that item 0 applies.
				item.setAmount(getRoot().resolveSecond(BinaryDates.readObject(entry.copy(), 0).getValue()).copy());
			}
			items.addItem(item);

			entryHolder = new ByteSlice2[] { otherEntry };
			boolean hasRawData = recordIndex.getIndex().tryGetValue(keyOffset + id + 9, entryHolder);
			otherEntry = entryHolder[0];
			if (hasRawData) {
				item.setRawData(otherEntry.toByteArray());
			}

			entryHolder = new ByteSlice2[] { entry };
			boolean hasData = recordIndex.getIndex().tryGetValue(keyOffset + id + 10, entryHolder);
			entry = entryHolder[0];
			if (hasData) {
				item.setData(entry.toByteArray());
			}
		}
	}

	@Override
	protected void writeExtra(LayoutNode parent, ByteSlice2 data, PointList<ByteSlice2> entries) {
		CellBorderRules rules = new CellBorderRules(getRoot(), 1);
		rules.applyFromIterator(parent.getNode(), entries, 1048576985);
		rules.collectSecondary(parent.getNode(), data.copy());
	}

	@Override
	protected void writeBody(LayoutNode parent, FrameData frameData) {
		// Three cases: an extent of at least 206 bytes with the flag off reads the full property
		// set; the flag on with an extent of exactly 16 bytes reads only the scale at offset 8;
		// any other pair, such as the flag off with 100 bytes, writes nothing.
		if (frameData.getExtent().getLength() >= 206 && !parent.get(FieldTypeCodes.TYPE_4_OBJ.key()).getValue()) {
			readPropertySet(parent, frameData.getExtent().copy());
		} else if (parent.get(FieldTypeCodes.TYPE_4_OBJ.key()).getValue() && frameData.getExtent().getLength() == 16) {
			parent.setScale(BinaryDates.readDouble(frameData.getExtent().copy(), 8));
		}
	}

	private void readPropertySet(LayoutNode parent, ByteSlice2 extent) {
		parent.setAttr(FieldTypeCodes.DECIMAL_166.key(), BinaryDates.readDecimal(extent.copy(), 166).asDecimal());
		parent.setAttr(FieldTypeCodes.PRIMARY_48.key(),
				getRoot().resolveFirst(BinaryDates.enumOf(BinaryDates.readInt(extent.copy(), 48)).getValue()).copy());
		parent.setAttr(FieldTypeCodes.DATE_76.key(), BinaryDates.readDate(extent.copy(), 76).asDate());
		parent.setAttr(FieldTypeCodes.DATE_72.key(), BinaryDates.readDate(extent.copy(), 72).asDate());
		// SECONDARY fields divide the double by 100.0 before TypeHelper.toLong, so fractions reach
		// the conversion, whereas item 0 in readSubItems divides the long afterwards.
		parent.setAttr(FieldTypeCodes.SECONDARY_134.key(), getRoot()
				.resolveSecond(
						BinaryDates.fromLong(TypeHelper.toLong(BinaryDates.readDouble(extent.copy(), 134) / 100.0, 14))
								.getValue())
				.copy());
		int codeValue = BinaryDates.readInt(extent.copy(), getContext().getSize(188744082));
		parent.setAttr(FieldTypeCodes.CONVERTED_CODE.key(), convertCode(codeValue));
		parent.setAttr(FieldTypeCodes.DATE_80.key(), BinaryDates.readDate(extent.copy(), 80).asDate());
		// Masking with 65535 keeps each map key in 0 to 65535, so an int of -1 becomes 65535.
		parent.setAttr(FieldTypeCodes.DEFAULT_MAPPED_56.key(),
				MapLookup.lookup(getDefaultMap(), BinaryDates.readUShort(extent.copy(), 56) & 65535, -1));
		parent.setAttr(FieldTypeCodes.DECIMAL_150.key(), BinaryDates.readDecimal(extent.copy(), 150).asDecimal());
		parent.setAttr(FieldTypeCodes.DATE_98.key(), BinaryDates.readDate(extent.copy(), 98).asDate());
		parent.setAttr(FieldTypeCodes.DATE_122.key(), BinaryDates.readDate(extent.copy(), 122).asDate());
		parent.setAttr(FieldTypeCodes.PRIMARY_42.key(),
				getRoot().resolveFirst(BinaryDates.enumOf(BinaryDates.readInt(extent.copy(), 42)).getValue()).copy());
		parent.setAttr(FieldTypeCodes.IDENTITY_MAPPED_46.key(),
				MapLookup.lookup(getIdentityMap(), BinaryDates.readUShort(extent.copy(), 46) & 65535, -1));
		parent.setAttr(FieldTypeCodes.DATE_8.key(), BinaryDates.readDate(extent.copy(), 8).asDate());
		parent.setAttr(FieldTypeCodes.DATE_106.key(), BinaryDates.readDate(extent.copy(), 106).asDate());
		// Bit 0x20 of the same ushort at offset 46 that keyed IDENTITY_MAPPED_46; a value of
		// 0x0025 gives true.
		parent.setAttr(FieldTypeCodes.FLAG_46_0X20.key(),
				(Object) new FlagPair((BinaryDates.readUShort(extent.copy(), 46) & 65535 & 32) != 0));
		parent.setAttr(FieldTypeCodes.DATE_68.key(), BinaryDates.readDate(extent.copy(), 68).asDate());
		parent.setAttr(FieldTypeCodes.SCALED_158.key(), BinaryDates.readDouble(extent.copy(), 158) / 100.0);
		parent.setAttr(FieldTypeCodes.CODE_96.key(), CodeTable2.readDefaultCode(extent.copy(), 96));
		parent.setAttr(FieldTypeCodes.DATE_110.key(), BinaryDates.readDate(extent.copy(), 110).asDate());
		parent.setAttr(FieldTypeCodes.DATE_12.key(), BinaryDates.readDate(extent.copy(), 12).asDate());
		parent.setAttr(FieldTypeCodes.IDENTITY_MAPPED_62.key(),
				MapLookup.lookup(getIdentityMap(), BinaryDates.readUShort(extent.copy(), 62) & 65535, -1));
		// Integer division by 3, so 10 becomes 3; IDENTITY_MAPPED_62 must already be set above,
		// because it is read back from the node here.
		parent.setAttr(FieldTypeCodes.DIMENSION_58.key(),
				Dimension2.ofCode(getRoot(), BinaryDates.readInt(extent.copy(), 58) / 3,
						parent.get(FieldTypeCodes.IDENTITY_MAPPED_62.key()).intValue()).copy());
		parent.setAttr(FieldTypeCodes.USHORT_55.key(), BinaryDates.readUShort(extent.copy(), 55) & 65535);
		parent.setAttr(FieldTypeCodes.USHORT_90.key(), BinaryDates.readUShort(extent.copy(), 90) & 65535);
		parent.setAttr(FieldTypeCodes.USHORT_92.key(), BinaryDates.readUShort(extent.copy(), 92) & 65535);
		parent.setAttr(FieldTypeCodes.USHORT_88.key(), BinaryDates.readUShort(extent.copy(), 88) & 65535);
		parent.setAttr(FieldTypeCodes.DECIMAL_114.key(), BinaryDates.readDecimal(extent.copy(), 114).asDecimal());
		parent.setAttr(FieldTypeCodes.SECONDARY_126.key(), getRoot()
				.resolveSecond(
						BinaryDates.fromLong(TypeHelper.toLong(BinaryDates.readDouble(extent.copy(), 126) / 100.0, 14))
								.getValue())
				.copy());
		parent.setAttr(FieldTypeCodes.PRIMARY_52.key(),
				getRoot().resolveFirst(BinaryDates.enumOf(BinaryDates.readInt(extent.copy(), 52)).getValue()).copy());
		parent.setAttr(FieldTypeCodes.SECONDARY_142.key(), getRoot()
				.resolveSecond(
						BinaryDates.fromLong(TypeHelper.toLong(BinaryDates.readDouble(extent.copy(), 142) / 100.0, 14))
								.getValue())
				.copy());
		parent.setAttr(FieldTypeCodes.DATE_20.key(), BinaryDates.readDate(extent.copy(), 20).asDate());
		parent.setAttr(FieldTypeCodes.DATE_64.key(), BinaryDates.readDate(extent.copy(), 64).asDate());
		parent.setAttr(FieldTypeCodes.DATE_16.key(), BinaryDates.readDate(extent.copy(), 16).asDate());
		parent.setAttr(FieldTypeCodes.SHARED_MAPPED_94.key(),
				MapLookup.lookup(getSharedMap(), BinaryDates.readUShort(extent.copy(), 94) & 65535, -1));
		// Must come after DATE_72 is stored, because writeBounds finishes with pickSize, which
		// compares DATE_72 with the default date.
		writeBounds(parent, extent.copy());
		parent.setIndex(BinaryDates.readInt(extent.copy(), 36));
	}

	@Override
	protected void writeMeta(LayoutNode parent, FrameData frameData) {
		// Proceeds under exactly the condition of the property-set branch in writeBody, so meta
		// flags are read only for records whose property block was read.
		if (frameData.getExtent().getLength() < 206 || parent.get(FieldTypeCodes.TYPE_4_OBJ.key()).getValue()) {
			return;
		}
		writeFlagSetMeta(parent, frameData.getSequence().copy());
	}

	/**
	 * Each flag masks a byte of the sequence slice with 255 before testing one bit; for example,
	 * byte 10 equal to 0x8A sets FLAG_10_0X80, FLAG_10_0X08 and FLAG_10_0X02 to true.
	 */
	private void writeFlagSetMeta(LayoutNode node, ByteSlice2 dataSlice) {
		node.setAttr(FieldTypeCodes.MATCHED_188743699.key(),
				(Object) new FlagPair(getContext().matchesSecondary(188743699, dataSlice.copy())));
		node.setAttr(FieldTypeCodes.MATCHED_188743751.key(), getContext().matchesSecondary(188743751, dataSlice.copy()));
		node.setAttr(FieldTypeCodes.FLAG_8_0X20.key(), (Object) new FlagPair((dataSlice.byteAt(8) & 255 & 32) != 0));
		node.setAttr(FieldTypeCodes.FLAG_10_0X80.key(), (Object) new FlagPair((dataSlice.byteAt(10) & 255 & 128) != 0));
		node.setAttr(FieldTypeCodes.FLAG_10_0X02.key(), (Object) new FlagPair((dataSlice.byteAt(10) & 255 & 2) != 0));
		node.setAttr(FieldTypeCodes.FLAG_11_0X10.key(), (Object) new FlagPair((dataSlice.byteAt(11) & 255 & 16) != 0));
		// Inverted: true when bit 0x02 of byte 12 is clear, and built with the two-argument
		// FlagPair constructor.
		node.setAttr(FieldTypeCodes.CLEARED_12_0X02.key(),
				(Object) new FlagPair((dataSlice.byteAt(12) & 255 & 2) == 0, true));
		node.setAttr(FieldTypeCodes.FLAG_13_0X04.key(), (Object) new FlagPair((dataSlice.byteAt(13) & 255 & 4) != 0));
		node.setAttr(FieldTypeCodes.FLAG_13_0X02.key(), (Object) new FlagPair((dataSlice.byteAt(13) & 255 & 2) != 0));
		node.setAttr(FieldTypeCodes.FLAG_10_0X08.key(), (Object) new FlagPair((dataSlice.byteAt(10) & 255 & 8) != 0));
		node.setAttr(FieldTypeCodes.MATCHED_188743926.key(),
				(Object) new FlagPair(getContext().matchesSecondary(188743926, dataSlice.copy())));
	}

	@Override
	void writeItems(LayoutNode parent, PointList<ByteSlice2> itemSlices) {
		// Each code from the int set is mapped through the frames' index map to a slot, and that
		// slot selects which item slice is read.
		IntMap im = getRoot().getLayout().getFrames().getIndexMap();
		Iterator it = CodeTables2.getEmptyIntSet().getEnumerator();
		try {
			while (it.hasNext()) {
				Integer code = TypeHelper.requireNonNull(it.next(), Integer.TYPE);
				int slot = im.getOrThrow(code);
				ByteSlice2 slice = new ByteSlice2();
				ByteSlice2[] holder = new ByteSlice2[] { slice };
				// A slot with no slice, or with a slice shorter than 22 bytes (for example 21),
				// adds no style entry.
				boolean skip = (!itemSlices.copyInto(slot, holder) || holder[0].getLength() < 22);
				ByteSlice2 dataRef = holder[0];
				if (skip) {
					continue;
				} else {
					EntryInfo info = new EntryInfo();
					// The entry's name is the formatted integer that the pair map holds for the
					// code, and its index is the int at offset 0 of the slice.
					info.setName(IntFormatter.format(((Integer) CodeTables2.getPairMap().get_Item(code)).intValue()));
					info.setIndex(BinaryDates.readInt(dataRef.copy(), 0));
					parent.getStyle().add(info);
				}
			}
		} finally {
			// Runs whether the loop ends normally or by an exception, so a closeable iterator is
			// disposed in both cases.
			if (TypeHelper.isInstance(it, CloseableIterator.class)) {
				((CloseableIterator) it).dispose();
			}
		}
	}

	@Override
	protected void writeBounds(LayoutNode node, ByteSlice2 dataSlice) {
		node.setAttr(FieldTypeCodes.VALUE_24.key(), BinaryDates.readObjectAt(dataSlice.copy(), 24).getValue());
		node.setAttr(FieldTypeCodes.VALUE_28.key(), BinaryDates.readObjectAt(dataSlice.copy(), 28).getValue());
		node.setAttr(FieldTypeCodes.VALUE_32.key(), BinaryDates.readObjectAt(dataSlice.copy(), 32).getValue());
		pickSize(node);
	}

	@Override
	protected void writeAll(LayoutNode node, PointList<ByteSlice2> entries) {
		// The base class writes its part first; the keyed entries below come from the same context
		// offset 6 slot that readSubItems uses as its fallback.
		super.writeAll(node, entries);
		ByteSlice2 keyedSlice = new ByteSlice2();
		ByteSlice2[] keyedHolder = { keyedSlice };
		boolean found = entries.copyInto(getContext().getOffset(6), keyedHolder);
		ByteSlice2 dataRef = keyedHolder[0];
		if (found) {
			// The reader maps keys to offsets inside this slice; a ushort needs two bytes, so an
			// offset of 10 requires a length of at least 12.
			KeyIndexReader reader = new KeyIndexReader(dataRef.copy());
			int key = getContext().getSize(188744802);
			if (reader.getEntries().containsKey(key)) {
				int offset = ((Integer) reader.getEntries().get_Item(key)).intValue();
				if (dataRef.getLength() >= offset + 2) {
					node.setAttr(FieldTypeCodes.KEYED_188744802.key(), BinaryDates.readUShort(dataRef.copy(), offset) & 65535);
				} else {
					// Only this key falls back to a root setting when the slice is too short; the
					// second key below is left unset in that case.
					node.setAttr(FieldTypeCodes.KEYED_188744802.key(),
							(Integer) getRoot().getSetting(KeyTags.tagKeyInteger58.key()));
				}
			}
			int otherKey = getContext().getSize(188744799);
			if (reader.getEntries().containsKey(otherKey)) {
				int otherOffset = ((Integer) reader.getEntries().get_Item(otherKey)).intValue();
				if (dataRef.getLength() >= otherOffset + 2) {
					node.setAttr(FieldTypeCodes.KEYED_188744799.key(),
							BinaryDates.readUShort(dataRef.copy(), otherOffset) & 65535);
				}
			}
		}
		if (node.get(FieldTypeCodes.USES_ENTRY_94.key()).booleanValue() && entries.containsIndex(94)) {
			node.setAttr(FieldTypeCodes.ENTRY_94.key(), Integer.valueOf(BinaryDates.readInt(entries.removeValue(94).copy(), 0)));
		}
		ByteSlice2 textSlice = new ByteSlice2();
		ByteSlice2[] textHolder = { textSlice };
		boolean hasText = entries.copyInto(getContext().getOffset(34), textHolder);
		ByteSlice2 textRef = textHolder[0];
		if (hasText) {
			// A four-byte entry holding -1 stands for no text.
			String string = (textRef.getLength() == 4 && BinaryDates.readInt(textRef.copy(), 0) == -1)
					? null
					: BinaryDates.readString(textRef.copy());
			node.setAttr(FieldTypeCodes.TEXT_ENTRY.key(), string);
		}
	}

	@Override
	protected void writeContent(LayoutNode parent, FrameData frameData) {
		if (frameData.getExtent().getLength() < 206 || parent.get(FieldTypeCodes.TYPE_4_OBJ.key()).getValue()) {
			return;
		}
		// Sub-items come first, then style entries, then keyed entries, and completeNode runs last
		// on a node that already holds everything read here.
		readSubItems(parent, frameData.getSlices(), frameData.getExtent().copy());
		writeItems(parent, frameData.getSlices());
		writeAll(parent, frameData.getSlices());
		completeNode(parent);
	}

	private void pickSize(LayoutNode node) {
		// DATE_72 equal to the default date picks VALUE_32; otherwise the smaller of VALUE_28 and
		// VALUE_32 wins, and a tie also picks VALUE_32.
		if (DateValue.isEqualDate(node.getDate(FieldTypeCodes.DATE_72), DateValue.DEFAULT)) {
			node.setAttr(FieldTypeCodes.EFFECTIVE_VALUE.key(), node.getEnum(FieldTypeCodes.VALUE_32).getValue());
		} else if (EnumValue.isLess(node.getEnum(FieldTypeCodes.VALUE_28), node.getEnum(FieldTypeCodes.VALUE_32))) {
			node.setAttr(FieldTypeCodes.EFFECTIVE_VALUE.key(), node.getEnum(FieldTypeCodes.VALUE_28).getValue());
		} else {
			node.setAttr(FieldTypeCodes.EFFECTIVE_VALUE.key(), node.getEnum(FieldTypeCodes.VALUE_32).getValue());
		}
	}
}
