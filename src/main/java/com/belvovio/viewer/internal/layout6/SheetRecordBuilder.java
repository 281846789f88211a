package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Fills a LayoutNode from a fixed-layout record. Every byte position comes from
 * FieldDescriptorTable through getContext().getSize or getOffset.
 */
class SheetRecordBuilder extends BaseRecordWriter {
    public SheetRecordBuilder(Context context) {
        super(context);
        // The table must be installed before any write method runs, because all positions are
        // looked up through it.
        setContext(new FieldDescriptorTable());
    }

    /**
     * Builds the index-0 entry from the main extent. It is dropped only when the enum value is
     * below 1 and the finish year is 1983 or earlier; either condition alone keeps it.
     */
    private void addRowEntry(LayoutNode root, PointList<ByteSlice2> entries,
                             ByteSlice2 extent, VersionedList<Dimension3> output) {
        final EnumValue enumValue = BinaryDates.readEnum(extent.copy(), getContext().getSize(188743707)).toEnumValue();
        final DateValue finishValue = BinaryDates.readDate(extent.copy(), getContext().getSize(188743723)).toDateValue();
        if (enumValue.getValue() < 1.0 && finishValue.getYear() <= 1983) {
            return;
        }

        final Dimension3 entry = new Dimension3(root);
        entry.setIndex(0);
        entry.setTimeValue(BinaryDates.readDateTime(extent.copy(), getContext().getSize(188743686)).toDateValue());
        // The stored value is in hundredths, so 250 becomes 2.5.
        entry.setRatio(BinaryDates.readFixed(extent.copy(), getContext().getOffset(3)) / 100.0);
        entry.setBounds(getRoot().dimensionOf(enumValue.toEnumValue()).copy());
        entry.setCount(MapLookup.lookup(getIdentityMap(),
                Integer.valueOf(BinaryDates.readShort(extent.copy(), getContext().getOffset(1)) & 0xFFFF),
                getRoot().intValueOf(KeyTags.tagKeyInteger32.getKey()).intValue()));
        entry.setStart(BinaryDates.readDate(extent.copy(), getContext().getSize(188743724)).toDateValue());
        entry.setFinish(finishValue.toDateValue());
        // Unlike the ratio above, this value is converted first and then divided by 100 as a long.
        // The division truncates, so a converted 1234 becomes 12.
        final double angle = BinaryDates.readFixed(extent.copy(), getContext().getSize(188743681));
        entry.setClip(getRoot().toDimension(
                BinaryDates.fromTicks(TypeHelper.toLong(Double.valueOf(angle), 14) / 100L).toEnumValue()).copy());
        output.addItem(entry);
        // Point data from table offsets 4 and 5 (positions 156 and 157) is applied after the entry
        // is already in the output list.
        PointBinder.applyY(entry, entries, getContext().getOffset(4));
        PointBinder.applyX(entry, entries, getContext().getOffset(5));
    }

    /**
     * The keys are table offsets 9 and 10 shifted by the slot offset. A missing key leaves that
     * property of the entry unchanged.
     */
    private void applyAdjacentValues(RawDataEntry entry, Dictionary3<Integer, ByteSlice2> info, int cellOffset) {
        ByteSlice2 raw = new ByteSlice2();
        // The one-element array carries tryGetValue's out value, and raw is reassigned from it.
        ByteSlice2[] rawValues = new ByteSlice2[]{raw};
        boolean hasRaw = info.tryGetValue(getContext().getOffset(9) + cellOffset, rawValues);
        raw = rawValues[0];
        if (hasRaw) {
            entry.setRawData(raw.toByteArray());
        }

        ByteSlice2 data = new ByteSlice2();
        ByteSlice2[] dataValues = new ByteSlice2[]{data};
        boolean hasData = info.tryGetValue(getContext().getOffset(10) + cellOffset, dataValues);
        data = dataValues[0];
        if (hasData) {
            entry.setData(data.toByteArray());
        }
    }

    /**
     * The row entry goes first, then up to ten slot entries. All of them are stored together as
     * one AppointmentList.
     */
    private void buildSheetEntries(LayoutNode root, PointList<ByteSlice2> records,
                                   ByteSlice2 extent) {
        VersionedList<Dimension3> output = new VersionedList<Dimension3>();
        addRowEntry(root, records, extent.copy(), output);
        addEntries(root, records, output);
        root.setLayoutState(new AppointmentList(output));
    }

    @Override
    protected void writeExtra(LayoutNode root, ByteSlice2 extent, PointList<ByteSlice2> records) {
        final Placement placement = new Placement(getRoot(), 1);
        placement.readFrom(root.getNode(), records, getContext().getOffset(11));
        placement.collectSecondary(root.getNode(), extent.copy());
    }

    @Override
    protected void writeBody(LayoutNode root, FrameData frame) {
        // Records of 263 bytes or fewer, or nodes with TYPE_4 set, get no fields. Fixed positions
        // in the table reach 256, so at least 264 bytes are needed. writeMeta and writeContent use
        // the same guard.
        if (frame.getExtent().getLength() <= 263
                || root.getField(FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
            return;
        }

        writeFormatProperties(root, frame.getExtent().copy());
        writeLength(root, frame.getExtent().copy());
        writeBounds(root, frame.getExtent().copy());
    }

    private void writeFormatProperties(LayoutNode root, ByteSlice2 extent) {
        root.setField(FieldTypeCodes.TYPE_59_DECIMAL.getKey(),
                BinaryDates.readDateTime(extent.copy(), getContext().getSize(188743687)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_58_OBJ.getKey(),
                getRoot().dimensionOf(BinaryDates.fromCode(
                        BinaryDates.readInt(extent.copy(), getContext().getSize(188743708))).toEnumValue()).copy());
        root.setField(FieldTypeCodes.TYPE_57_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743722)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_56_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743721)).toDateValue());
        final double ratioValue = BinaryDates.readFixed(extent.copy(), getContext().getSize(188743682)) / 100.0;
        root.setField(FieldTypeCodes.TYPE_61_OBJ.getKey(), getRoot().toDimension(BinaryDates.fromTicks(TypeHelper.toLong(Double.valueOf(ratioValue), 14)).toEnumValue()).copy());
        final int preferenceCode = BinaryDates.readInt(extent.copy(), getContext().getSize(188744082));
        root.setField(FieldTypeCodes.TYPE_74_OBJ.getKey(), toPreference(preferenceCode));
        root.setField(FieldTypeCodes.TYPE_75_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743698)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_73_INT.getKey(),
                Integer.valueOf(MapLookup.lookup(getDefaultMap(),
                        Integer.valueOf(BinaryDates.readShort(extent.copy(), getContext().getSize(188743697)) & 0xFFFF), -1)));
        root.setField(FieldTypeCodes.TYPE_54_DECIMAL.getKey(), BinaryDates.readDateTime(extent.copy(), getContext().getSize(188743685)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_5_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743773)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_76_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188744117)).toDateValue());
        // Unsigned 16-bit read. An index that is not in the identity map becomes -1.
        int styleIndex = BinaryDates.readShort(extent.copy(), getContext().getOffset(0)) & 0xFFFF;
        styleIndex = MapLookup.lookup(getIdentityMap(), Integer.valueOf(styleIndex), -1);
        root.setField(FieldTypeCodes.TYPE_16_INT.getKey(),
                Integer.valueOf(styleIndex));
        final int selectionCode = BinaryDates.readInt(extent.copy(), getContext().getSize(188743709));
        // This uses styleIndex as resolved just above, so the lookup must stay before it.
        final Dimension2 stylePref = getRoot().styledDimensionOf(BinaryDates.fromCode(selectionCode).toEnumValue(), styleIndex).copy();
        root.setField(FieldTypeCodes.TYPE_14_OBJ.getKey(), stylePref.copy());
        // The literal 64 is the same position as getOffset(0) used for styleIndex. Only bit 0x20
        // of that short sets TYPE_25.
        final boolean lockValue = (BinaryDates.readShort(extent.copy(), 64) & 0xFFFF & 32) != 0;
        root.setField(FieldTypeCodes.TYPE_25_OBJ.getKey(), new FlagPair(lockValue));
        root.setField(FieldTypeCodes.TYPE_39_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743718)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_38_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743717)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_13_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743716)).toDateValue());
        final double baselineValue = BinaryDates.readFixed(extent.copy(), getContext().getSize(188743688)) / 100.0;
        root.setField(FieldTypeCodes.TYPE_50_DOUBLE.getKey(), Double.valueOf(baselineValue));
        final int stylingValue = DefaultCodes.readDefaultCode(extent.copy(), getContext().getSize(188743880));
        root.setField(FieldTypeCodes.TYPE_51_INT.getKey(), Integer.valueOf(stylingValue));
        root.setField(FieldTypeCodes.TYPE_41_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743720)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_40_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743719)).toDateValue());
        // TYPE_80 must be set before TYPE_79, because TYPE_79 reads it back from the node.
        final int shapeValue = BinaryDates.readShort(extent.copy(), getContext().getOffset(2)) & 0xFFFF;
        final int anchorValue = MapLookup.lookup(getIdentityMap(), Integer.valueOf(shapeValue), -1);
        root.setField(FieldTypeCodes.TYPE_80_INT.getKey(), Integer.valueOf(anchorValue));
        final int indexValue = BinaryDates.readInt(extent.copy(), getContext().getSize(188743700));
        // Integer division: a stored 7 gives 2.
        final int textureValue = indexValue / 3;
        root.setField(FieldTypeCodes.TYPE_79_OBJ.getKey(),
                Dimension2.ofCode(getRoot(), textureValue, root.getField(FieldTypeCodes.TYPE_80_INT.getKey()).intValue()).copy());
        root.setField(FieldTypeCodes.TYPE_10_INT.getKey(),
                Integer.valueOf(BinaryDates.readShort(extent.copy(), getContext().getSize(188743765)) & 65535));
        final int patternValue = BinaryDates.readShort(extent.copy(), getContext().getSize(188743712)) & 65535;
        root.setField(FieldTypeCodes.TYPE_52_INT.getKey(), Integer.valueOf(patternValue));
        root.setField(FieldTypeCodes.TYPE_53_INT.getKey(),
                Integer.valueOf(BinaryDates.readShort(extent.copy(), getContext().getSize(188743713)) & 65535));
        root.setField(FieldTypeCodes.TYPE_11_INT.getKey(),
                Integer.valueOf(BinaryDates.readShort(extent.copy(), getContext().getSize(188743705)) & 65535));
        root.setField(FieldTypeCodes.TYPE_17_OBJ.getKey(), getRoot().toDimension(BinaryDates.fromTicks(TypeHelper.toLong(Double.valueOf(BinaryDates.readFixed(extent.copy(), getContext().getSize(188743680)) / 100.0), 14)).toEnumValue()).copy());
        root.setField(FieldTypeCodes.TYPE_66_DECIMAL.getKey(),
                BinaryDates.readDateTime(extent.copy(), getContext().getSize(188743690)).toDateValue());
        final int slopeValue = BinaryDates.readInt(extent.copy(), getContext().getSize(188743711));
        final Dimension2 scaleValue = getRoot().dimensionOf(BinaryDates.fromCode(slopeValue).toEnumValue()).copy();
        root.setField(FieldTypeCodes.TYPE_65_OBJ.getKey(), scaleValue);
        final Dimension2 depthValue = getRoot().toDimension(
                BinaryDates.fromTicks(TypeHelper.toLong(Double.valueOf(BinaryDates.readFixed(extent.copy(), getContext().getSize(188743684)) / 100.0), 14)).toEnumValue()).copy();
        root.setField(FieldTypeCodes.TYPE_67_OBJ.getKey(), depthValue);
        root.setField(FieldTypeCodes.TYPE_19_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743779)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_12_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743715)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_18_DATE.getKey(),
                BinaryDates.readDate(extent.copy(), getContext().getSize(188743780)).toDateValue());
        root.setField(FieldTypeCodes.TYPE_3_INT.getKey(),
                Integer.valueOf(MapLookup.lookup(getSharedMap(),
                        Integer.valueOf(BinaryDates.readShort(extent.copy(), getContext().getSize(188743808)) & 65535), -1)));
    }

    @Override
    protected void writeMeta(LayoutNode root, FrameData frame) {
        if (frame.getExtent().getLength() <= 263 || root.getField(FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
            return;
        }

        writeFlagAttributes(root, frame.getOffset().copy());
    }

    /**
     * Bytes 8 to 13 of the offset slice hold bit flags. Most are tested directly; three go through
     * the table's secondary rules.
     */
    private void writeFlagAttributes(LayoutNode root, ByteSlice2 offset) {
        root.setField(FieldTypeCodes.TYPE_27_OBJ.getKey(),
                new FlagPair(getContext().matchesSecondary(188743699, offset.copy())));
        root.setField(FieldTypeCodes.TYPE_30_BOOL.getKey(),
                Boolean.valueOf(getContext().matchesSecondary(188743751, offset.copy())));
        root.setField(FieldTypeCodes.TYPE_21_OBJ.getKey(),
                new FlagPair((offset.byteAt(11) & 255 & 16) != 0));
        // This one is inverted: bit 0x02 clear means true.
        final boolean visibility = ((offset.byteAt(12) & 255) & 2) == 0;
        root.setField(FieldTypeCodes.TYPE_102_OBJ.getKey(), new FlagPair(visibility, true));
        root.setField(FieldTypeCodes.TYPE_87_OBJ.getKey(),
                new FlagPair((offset.byteAt(10) & 255 & 128) != 0));
        root.setField(FieldTypeCodes.TYPE_86_OBJ.getKey(),
                new FlagPair((offset.byteAt(10) & 255 & 2) != 0));
        root.setField(FieldTypeCodes.TYPE_77_OBJ.getKey(),
                new FlagPair((offset.byteAt(13) & 255 & 4) != 0));
        root.setField(FieldTypeCodes.TYPE_78_OBJ.getKey(),
                new FlagPair((offset.byteAt(13) & 255 & 2) != 0));
        root.setField(FieldTypeCodes.TYPE_26_OBJ.getKey(),
                new FlagPair((offset.byteAt(8) & 255 & 32) != 0));
        root.setField(FieldTypeCodes.TYPE_88_OBJ.getKey(),
                new FlagPair((offset.byteAt(10) & 255 & 8) != 0));
        root.setField(FieldTypeCodes.TYPE_29_OBJ.getKey(),
                new FlagPair(getContext().matchesSecondary(188743926, offset.copy())));
    }

    /**
     * Builds one slot entry from the index dictionary at base key plus offset. The date is read
     * from the 188744162 slice and the enum from the 188744167 slice. The slot is skipped if
     * either key is missing, if the enum is below 1, or if the year is 1983 or earlier.
     */
    private void addEntry(LayoutNode root, VersionedList<Dimension3> output,
                          int rowNumber, RecordIndex dictionary, int offset) {
        ByteSlice2 start = new ByteSlice2();
        ByteSlice2 finish = new ByteSlice2();
        ByteSlice2[] startArr = new ByteSlice2[]{start};
        ByteSlice2[] finishArr = new ByteSlice2[]{finish};
        // success is true when a key is missing. The block below runs only when both keys were
        // found.
        boolean success = !dictionary.getIndex().tryGetValue(
                Integer.valueOf(getContext().getSize(188744162) + offset), startArr)
                || !dictionary.getIndex().tryGetValue(
                Integer.valueOf(getContext().getSize(188744167) + offset), finishArr);
        start = startArr[0];
        finish = finishArr[0];
        if (!success) {
            final DateValue finishValue = BinaryDates.readDate(start.copy(), 0).toDateValue();
            final EnumValue enumValue = BinaryDates.readEnum(finish.copy(), 0).toEnumValue();
            if (enumValue.getValue() < 1.0 || finishValue.getYear() <= 1983) {
                return;
            }

            final Dimension3 entry = new Dimension3(root);
            entry.setIndex(rowNumber);
            entry.setFinish(finishValue.toDateValue());
            entry.setBounds(getRoot().dimensionOf(enumValue.toEnumValue()).copy());
            // Because those table entries map to themselves, this +1 key is the same key as
            // size(188744163) read below.
            if (dictionary.getIndex().containsKey(Integer.valueOf(getContext().getSize(188744162) + offset + 1))) {
                entry.setStart(BinaryDates.readDate(((ByteSlice2) dictionary.getIndex().get_Item(
                        Integer.valueOf(getContext().getSize(188744163) + offset))).copy(), 0).toDateValue());
            }

            ByteSlice2 ratio = new ByteSlice2();
            ByteSlice2[] ratioArr = new ByteSlice2[]{ratio};
            success = dictionary.getIndex().tryGetValue(
                    Integer.valueOf(getContext().getSize(188744164) + offset), ratioArr);
            ratio = ratioArr[0];
            if (success) {
                entry.setTimeValue(BinaryDates.readDateTime(ratio.copy(), 0).toDateValue());
            }

            ByteSlice2 angle = new ByteSlice2();
            ByteSlice2[] angleArr = new ByteSlice2[]{angle};
            success = dictionary.getIndex().tryGetValue(
                    Integer.valueOf(getContext().getSize(188744165) + offset), angleArr);
            angle = angleArr[0];
            if (success) {
                entry.setClip(getRoot().toDimension(BinaryDates.readEnumAt(angle.copy(), 0).toEnumValue()).copy());
            }

            output.addItem(entry);
            applyAdjacentValues(entry, dictionary.getIndex(), offset);
        }
    }

    /**
     * If no record exists at table offset 6 (position 163), no slot entries are added.
     */
    private void addEntries(LayoutNode root, PointList<ByteSlice2> records,
                            VersionedList<Dimension3> output) {
        ByteSlice2 blueprint = new ByteSlice2();
        ByteSlice2[] blueprintArr = new ByteSlice2[]{blueprint};
        boolean success = !records.copyInto(getContext().getOffset(6), blueprintArr);
        blueprint = blueprintArr[0];
        if (success) {
            return;
        }

        final RecordIndex dictionary = new RecordIndex(blueprint.copy());
        // Ten slots, 11 apart, with an extra 7 from the sixth slot on. The depths are 0, 11, 22,
        // 33, 44, then 62, 73, 84, 95, 106, and row numbers run 1 to 10.
        for (int value = 0; value < 10; ++value) {
            int depth = 11 * value;
            if (value >= 5) {
                depth += 7;
            }

            addEntry(root, output, value + 1, dictionary, depth);
        }
    }

    @Override
    void writeItems(LayoutNode root, PointList<ByteSlice2> records) {
        // Each offset must exist in the row map, since getOrThrow is used. Offsets whose record is
        // absent at that location are skipped.
        final IntMap collection = getRoot().getDocument().getSheet().getRowMap();
        Iterator enumerator2 = CodeTables2.getEmptyIntSet().getEnumerator();
        try {
            while (enumerator2.hasNext()) {
                int offset = TypeHelper.requireNonNull(enumerator2.next(), int.class).intValue();
                final int location = collection.getOrThrow(offset);
                ByteSlice2 style = new ByteSlice2();
                ByteSlice2[] styleArr = new ByteSlice2[]{style};
                boolean success = !records.copyInto(location, styleArr);
                style = styleArr[0];
                if (success) {
                    continue;
                }

                final EntryInfo entry = new EntryInfo();

                entry.setName(IntFormatter.format(((Integer) CodeTables2.getPairMap().get_Item(Integer.valueOf(offset))).intValue()));
                entry.setIndex(BinaryDates.readInt(style.copy(), 0));
                root.getStyle().add(entry);
            }
        }
        finally {
            // The iterator is closed only when it is closeable, and this runs even if the loop
            // throws.
            if (TypeHelper.isSpecialIterator(enumerator2, CloseableIterator.class)) {
                ((CloseableIterator) enumerator2).close();
            }

        }

    }

    @Override
    protected void writeContent(LayoutNode root, FrameData frame) {
        if (frame.getExtent().getLength() <= 263
                || root.getField(FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
            return;
        }

        // With no sequence, only finishAll runs.
        if (frame.getSequence() != null) {
            buildSheetEntries(root, frame.getSequence(), frame.getExtent().copy());
            writeItems(root, frame.getSequence());
        }

        // finishAll always runs, after entries and items are built and before writeAll and
        // writeCounts.
        finishAll(root);
        if (frame.getSequence() != null) {
            writeAll(root, frame.getSequence());
            writeCounts(root, frame.getSequence());
        }
    }

    @Override
    protected void writeAll(LayoutNode root, PointList<ByteSlice2> records) {
        // Base fields are written first; TYPE_92 and TYPE_91 below may then override them.
        super.writeAll(root, records);
        if (records.containsIndex(getContext().getOffset(6))) {
            ByteSlice2 slice = records.getValue(getContext().getOffset(6)).copy();
            KeyIndexReader parser = new KeyIndexReader(slice.copy());
            int offset = getContext().getSize(188744802);
            if (parser.getEntries().containsKey(Integer.valueOf(offset))) {
                // The dictionary value is the actual byte position inside the slice.
                offset = (Integer) parser.getEntries().get_Item(Integer.valueOf(offset));
                // A short needs two bytes, so an entry at 30 requires a length of at least 32. If
                // that fails, TYPE_92 falls back to the root default, while TYPE_91 below is left
                // unset.
                if (slice.getLength() >= offset + 2) {
                    root.setField(FieldTypeCodes.TYPE_92_INT.getKey(),
                            Integer.valueOf(BinaryDates.readShort(slice.copy(), offset) & 65535));
                } else {
                    root.setField(FieldTypeCodes.TYPE_92_INT.getKey(),
                            (Integer) getRoot().intValueOf(KeyTags.tagKeyInteger58.getKey()));
                }
            }

            offset = getContext().getSize(188744799);
            if (parser.getEntries().containsKey(Integer.valueOf(offset))) {
                offset = (Integer) parser.getEntries().get_Item(Integer.valueOf(offset));
                if (slice.getLength() >= offset + 2) {
                    root.setField(FieldTypeCodes.TYPE_91_INT.getKey(),
                            Integer.valueOf(BinaryDates.readShort(slice.copy(), offset) & 65535));
                }
            }
        }
    }
}
