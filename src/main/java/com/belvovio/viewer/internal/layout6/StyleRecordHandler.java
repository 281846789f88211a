/*
 * Turns one style record's binary data into fields, a scale, a base date and layout dimensions on
 * a LayoutNode, through the hooks it overrides from BaseRecordWriter. Fixed-offset reads come from
 * the frame's origin, extent, flag data and size slices. Keyed reads come from an IndexedStore of
 * byte slices, looked up through a one-element holder array. writeBody, writeContent and
 * writeNested act only when the node's TYPE_4_OBJ flag and the extent length allow it, comparing
 * against the row count stored at construction or against 201. Several steps read node fields that
 * earlier steps wrote, so the order of calls inside each method matters.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.common.arrays.GuidValue;
import com.belvovio.viewer.internal.layout6.common.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Holds a child handler that writeExtra forwards to, and a level that writeBody uses as its
 * extent-length threshold.
 */
class StyleRecordHandler extends BaseRecordWriter {
    /**
     * Receives the work of writeExtra. The constructor leaves the FlagTable2 built with the
     * context and 1 here, because its second setChildHandler call replaces the first.
     */
    private FlagTable2 childHandler;
    /**
     * Minimum extent length that writeBody needs before it parses the common and layout
     * properties. It is taken from the row count of the document frame's table.
     */
    private int level;

    /**
     * The level is read once here as an int, so a later change to the frame table's row count does
     * not reach this handler.
     */
    public StyleRecordHandler(Context context) {
        super(context);
        setChildHandler(new PropertyLayoutTable());
        setChildHandler(new FlagTable2(context, 1));
        setLevel(context.getDocument().getFrame().getTable().getRows());
    }

    /**
     * Returns false only when both the finish and the start dates are non-zero, and the caller
     * then drops the record. When only the start is set, the finish is computed from the start
     * and the bounds, and the method returns true.
     */
    private boolean needsAdjustment(LayoutNode node, Dimension3 dim) {
        DateValue start = dim.getStart().toDateValue();
        DateValue end = dim.getFinish().toDateValue();
        // "start" holds the start date and "end" holds the finish date.
        if (DateValue.equalsValue(start, DateValue.ZERO) && DateValue.equalsValue(end, DateValue.ZERO)) {
            // Neither date is set, so there is nothing to derive and the dimension is kept
            // unchanged.
            return true;
        }
        if (DateValue.equalsValue(start, DateValue.ZERO) && DateValue.notEqualsValue(end, DateValue.ZERO)) {
            return true;
        }
        if (DateValue.notEqualsValue(start, DateValue.ZERO) && DateValue.notEqualsValue(end, DateValue.ZERO)) {
            return false;
        }
        // This is reached only when the start is set and the finish is zero. The finish becomes
        // the layout helper's adjustment of the start by a copy of the bounds, so
        // applyFormatRecord must set the bounds before calling this.
        dim.setFinish(node.getLayoutHelper().adjust(dim.getStart().toDateValue(), dim.getBounds().copy()).toDateValue());
        return true;
    }

    final protected FlagTable2 getChildHandler() {
        return childHandler;
    }

    final protected void setChildHandler(FlagTable2 childHandler) {
        this.childHandler = childHandler;
    }

    private int getLevel() {
        return level;
    }

    private void setLevel(int value) {
        level = value;
    }

    /**
     * Builds the index-0 dimension from keyed entries. The entry under idOf(188743723) is required
     * and gives the finish date. Without it, or with a null store, the method returns before
     * creating anything. Start, spacing, extent, count and bounds are each optional and keep
     * whatever Dimension3 starts with.
     */
    private void applyFormatRecord(LayoutNode node, IndexedStore<ByteSlice2> formatData, ByteSlice2 dataRef) {
        int key = getContext().idOf(188743723);
        // One-element array used as an out parameter. copyInto only reports whether the key
        // exists, and the slice itself is taken from the store below.
        ByteSlice2[] holder = new ByteSlice2[] {null};
        boolean noEntry = !(formatData != null && formatData.copyInto(key, holder));
        if (noEntry) {
            return;
        }
        Dimension3 dim = new Dimension3(node);
        dim.setIndex(0);
        dim.setFinish(BinaryDates.readDate(formatData.removeValue(key).copy(), 0).toDateValue());
        if (formatData.containsIndex(getContext().idOf(188743724))) {
            dim.setStart(BinaryDates.readDate(formatData.removeValue(getContext().idOf(188743724)).copy(), 0).toDateValue());
        }
        if (formatData.containsIndex(getContext().idOf(188743686))) {
            dim.setSpacing(BinaryDates.readDecimal(formatData.removeValue(getContext().idOf(188743686)).copy(), 0).toDouble());
        }
        // The ratio is a 32-bit integer in hundredths at a context offset of the record, e.g. 250
        // gives 2.5.
        dim.setRatio(BinaryDates.readInt32(dataRef.copy(), getContext().offsetOf(3)) / 100.0);
        // A ratio below 0.0000001 falls back to key 0x1E0 when that entry exists. This covers zero
        // and any negative value, e.g. -50 gives -0.5.
        if (dim.getRatio() < 0.0000001 && formatData.containsIndex(0x1E0)) {
            dim.setRatio(BinaryDates.readInt32(formatData.removeValue(0x1E0).copy(), 0) / 100.0);
        }
        if (formatData.containsIndex(getContext().idOf(188743681))) {
            dim.setExtent(getRoot().resolve(BinaryDates.readEnum(formatData.removeValue(getContext().idOf(188743681)).copy(), 0).toValue()).copy());
        }
        if (formatData.containsIndex(getContext().offsetOf(1))) {
            // The 16-bit read is masked to 0..65535, so a raw -1 becomes 65535. It is then looked
            // up in the identity map with -1 passed as the fallback.
            dim.setCount(MapLookup.find(getIdentityMap(), BinaryDates.readInt16(formatData.removeValue(getContext().offsetOf(1)).copy(), 0) & 65535, -1));
        }
        if (formatData.containsIndex(getContext().idOf(188743707))) {
            // Bounds are resolved with the count read just above, so the count has to be set
            // first. needsAdjustment then uses these bounds.
            dim.setBounds(getRoot().resolveSized(BinaryDates.readExtent(formatData.removeValue(getContext().idOf(188743707)).copy(), 0).toValue(), dim.getCount()).copy());
        }
        // When both start and finish are set, the dimension is dropped here and is never added or
        // bound.
        if (!needsAdjustment(node, dim)) {
            return;
        }
        // The dimension joins the node's layout state before the point bindings at context offsets
        // 4 and 5 run.
        node.getLayoutState().add(dim);
        PointBinder.bindPrimary(dim, formatData, getContext().offsetOf(4));
        PointBinder.bindSecondary(dim, formatData, getContext().offsetOf(5));
    }

    /**
     * Fills the dimension for one slot of writeFlags, with every key shifted by that slot's
     * offset. Start, spacing, extent and ratio are set only when their slice is non-empty. Count
     * is always reset and the bounds are always set.
     */
    private void applyEdgeFormat(Dimension3 dim, IndexedStore<ByteSlice2> formatData, int offset, EnumValue enumValue) {
        ByteSlice2 data = formatData.getValue(getContext().idOf(188744163) + offset).copy();
        if (data.isNotEmpty()) {
            dim.setStart(BinaryDates.readDate(data.copy(), 0).toDateValue());
        }
        // Reuses the data slice for the spacing entry, so the start slice read above is no longer
        // held by it.
        formatData.getValue(getContext().idOf(188744164) + offset).copyTo(data);
        if (data.isNotEmpty()) {
            dim.setSpacing(BinaryDates.readDecimal(data.copy(), 0).toDouble());
        }
        // The extent enum is resolved through the root, as for the index-0 dimension.
        ByteSlice2 extentData = formatData.getValue(getContext().idOf(188744165) + offset).copy();
        if (extentData.isNotEmpty()) {
            dim.setExtent(getRoot().resolve(BinaryDates.readEnum(extentData.copy(), 0).toValue()).copy());
        }
        // Count is reset to -1, so without a code entry the bounds below are resolved with -1.
        dim.setCount(-1);
        formatData.getValue(getContext().offsetOf(7) + offset).copyTo(data);
        if (data.isNotEmpty()) {
            // The masked 16-bit code goes through CodeTables, not the identity map used for the
            // index-0 dimension.
            dim.setCount(CodeTables.lookup(BinaryDates.readInt16(data.copy(), 0) & 65535));
        }
        // Bounds combine the enum fetched by writeFlags with the count set just above.
        dim.setBounds(getRoot().resolveSized(enumValue.toValue(), dim.getCount()).copy());
        ByteSlice2 ratioData = formatData.getValue(getContext().offsetOf(8) + offset).copy();
        if (ratioData.isNotEmpty()) {
            // Ratio here is a decimal converted through TypeHelper with type code 15, not the
            // hundredths integer used for the index-0 dimension.
            dim.setRatio(TypeHelper.convertTo(BinaryDates.readDecimal(ratioData.copy(), 0), 15));
        }
        PointBinder.bindPrimary(dim, formatData, getContext().offsetOf(9) + offset);
        PointBinder.bindSecondary(dim, formatData, getContext().offsetOf(10) + offset);
    }

    /**
     * Runs applyFormatRecord for the index-0 dimension, then writeFlags for the slot dimensions,
     * then completeNode.
     */
    private void applyStyleRecord(LayoutNode node, IndexedStore<ByteSlice2> formatData, ByteSlice2 dataRef) {
        applyFormatRecord(node, formatData, dataRef.copy());
        writeFlags(node, formatData);
        completeNode(node);
    }

    /**
     * Scans ten slots. A slot yields a dimension only when both its date (key1 + offset) and its
     * enum (key2 + offset) are present and the date's raw value exceeds 1983. Slot n gets index n
     * + 1, so these dimensions carry indexes 1 to 10 after the index-0 one.
     */
    private void writeFlags(LayoutNode node, IndexedStore<ByteSlice2> formatData) {
        if (formatData == null) {
            return;
        }
        int key1 = getContext().idOf(188744162);
        int key2 = getContext().idOf(188744167);
        // Offsets are 0, 11, 22, 33 and 44 for slots 0 to 4, and 62, 73, 84, 95 and 106 for slots
        // 5 to 9; e.g. slot 5 gives 55 + 7.
        for (int slot = 0; slot < 10; slot++) {
            // slots after the fifth are shifted by seven more entries
            int offset = 11 * slot + (slot > 4 ? 7 : 0);
            DateValue dateValue = new DateValue();
            EnumValue enumValue = new EnumValue();
            DateValue[] datePlaceholder = new DateValue[] {dateValue};
            EnumValue[] enumPlaceholder = new EnumValue[] {enumValue};
            // Both fetches must succeed. Because of &&, the enum is not fetched when the date
            // fetch fails.
            boolean failed = !(BinaryDates.tryFetch(formatData, key1 + offset, datePlaceholder) && BinaryDates.tryFetch(formatData, key2 + offset, enumPlaceholder));
            // The fetched values are copied into the locals whether or not the fetch succeeded,
            // and the failed case then skips the slot.
            datePlaceholder[0].copyTo(dateValue);
            enumPlaceholder[0].copyTo(enumValue);
            if (failed) {
                continue;
            }
            // A date whose raw value is 1983 or less adds no dimension for this slot.
            if (dateValue.getRawValue() > 1983) {
                Dimension3 dim = new Dimension3(node);
                dim.setIndex(slot + 1);
                dim.setFinish(dateValue.toDateValue());
                applyEdgeFormat(dim, formatData, offset, enumValue.toValue());
                node.getLayoutState().add(dim);
                PointBinder.bindPrimary(dim, formatData, getContext().offsetOf(9) + offset);
                PointBinder.bindSecondary(dim, formatData, getContext().offsetOf(10) + offset);
            }
        }
    }

    /**
     * Reads three byte codes and three enums at context offsets of the extent. The first
     * Dimension2 takes the node's TYPE_16_INT, which applyCommonProperties sets, so writeBody must
     * call that method first. writeAll later merges the TYPE_17_OBJ stored here.
     */
    private void applyLayoutProperties(LayoutNode node, ByteSlice2 dataRef) {
        Dimension2 dim2 = new Dimension2(node.getOwner(), BinaryDates.enumFromCode(BinaryDates.readByte(dataRef.copy(), getContext().idOf(188743709))).toValue(), node.getField(FieldTypeCodes.TYPE_16_INT.key()));
        node.setField(FieldTypeCodes.TYPE_14_OBJ.key(), dim2.copy());
        Dimension2 extraDim = getRoot().createDimension(BinaryDates.enumFromCode(BinaryDates.readByte(dataRef.copy(), getContext().idOf(188743711))).toValue()).copy();
        node.setField(FieldTypeCodes.TYPE_65_OBJ.key(), extraDim.copy());
        Dimension2 extra2 = getRoot().createDimension(BinaryDates.enumFromCode(BinaryDates.readByte(dataRef.copy(), getContext().idOf(188743708))).toValue()).copy();
        node.setField(FieldTypeCodes.TYPE_58_OBJ.key(), extra2.copy());
        node.setField(FieldTypeCodes.TYPE_17_OBJ.key(), getRoot().resolve(BinaryDates.readEnum(dataRef.copy(), getContext().idOf(188743680)).toValue()).copy());
        node.setField(FieldTypeCodes.TYPE_61_OBJ.key(), getRoot().resolve(BinaryDates.readEnum(dataRef.copy(), getContext().idOf(188743682)).toValue()).copy());
        node.setField(FieldTypeCodes.TYPE_67_OBJ.key(), getRoot().resolve(BinaryDates.readEnum(dataRef.copy(), getContext().idOf(188743684)).toValue()).copy());
    }

    /**
     * Hands the node's inner node to the child handler, keyed entries first and then a copy of the
     * record slice.
     */
    @Override
    protected void writeExtra(LayoutNode node, ByteSlice2 dataRef, IndexedStore<ByteSlice2> list) {
        getChildHandler().writeAll(node.getNode(), list);
        getChildHandler().writeExtra(node.getNode(), dataRef.copy());
    }

    /**
     * Both keyed bytes are read only when TYPE_33_BOOL is true. When it is false, && skips both
     * lookups, and neither TYPE_36_INT nor the repeat count changes.
     */
    private static void writeNumbers(LayoutNode node, IndexedStore<ByteSlice2> list) {
        ByteSlice2 data = new ByteSlice2();
        boolean enabled = node.getField(FieldTypeCodes.TYPE_33_BOOL.key());
        ByteSlice2[] holder = new ByteSlice2[] {data};
        boolean cond = enabled && list.copyInto(188743935, holder);
        ByteSlice2 result = holder[0];
        if (cond) {
            node.setField(FieldTypeCodes.TYPE_36_INT.key(), BinaryDates.readByte(result.copy(), 0));
        }
        holder[0] = result;
        cond = enabled && list.copyInto(188743922, holder);
        result = holder[0];
        if (cond) {
            node.setRepeat(BinaryDates.readByte(result.copy(), 0));
        }
    }

    @Override
    protected void writeDefaults(LayoutNode node, FrameData frameInfo) {
        if (!frameInfo.getOrigin().isNotEmpty()) {
            node.setField(FieldTypeCodes.TYPE_103_STRING.key(), GuidUtils.toText(GuidValue.newValue().toUuid()));
            node.setScale(node.getField(FieldTypeCodes.TYPE_1_INT.key()));
            return;
        }
        // The fill style is applied for any non-empty origin, even one too short for the GUID
        // below.
        applyFillStyle(node, frameInfo.getOrigin().copy());
        // A GUID takes 16 bytes, so the text id is set from the origin only when it holds at least
        // that many.
        if (frameInfo.getOrigin().getLength() >= 16) {
            node.setField(FieldTypeCodes.TYPE_103_STRING.key(), GuidUtils.toText(BinaryDates.readGuid(frameInfo.getOrigin().copy(), 0).toUuid()));
        }
        // The scale is read from context offset 24 only when three things hold: the extent length
        // is not exactly 16, the origin has at least 24 bytes, and those bytes are not all zero.
        // Otherwise the scale is left as it was.
        if (frameInfo.getExtent().getLength() != 16 && frameInfo.getOrigin().getLength() >= 24 && !CollectionUtils.isAllZero(frameInfo.getOrigin().copy())) {
            node.setScale(BinaryDates.readInt32(frameInfo.getOrigin().copy(), getContext().offsetOf(24)));
        }
    }

    @Override
    protected void writeFooter(LayoutNode node, FrameData frameInfo) {
        // TYPE_113_OBJ is set in both branches, to false when there is no size data, so it always
        // holds a value after this call.
        if (frameInfo.getSize().isNotEmpty()) {
            writeMeta(node, frameInfo.getSize().copy());
        } else {
            node.setField(FieldTypeCodes.TYPE_113_OBJ.key(), new FlagPair(false));
        }
    }

    /**
     * Sets TYPE_101_OBJ, which applyTextRecords and applyFillStyle read. It decides whether empty
     * text is kept and whether fill style data is parsed.
     */
    private void writeMeta(LayoutNode node, ByteSlice2 extent) {
        node.setField(FieldTypeCodes.TYPE_113_OBJ.key(), new FlagPair(getContext().hasFlag(188744959, extent.copy()), true));
        node.setField(FieldTypeCodes.TYPE_101_OBJ.key(), new FlagPair(getContext().hasFlag(188744960, extent.copy())));
        // Bit 0x14 is tested directly with hasBit rather than through an idOf key like its
        // neighbours.
        node.setField(FieldTypeCodes.TYPE_111_OBJ.key(), new FlagPair(getContext().hasBit(0x14, extent.copy()), true));
        node.setField(FieldTypeCodes.TYPE_31_BOOL.key(), getContext().hasFlag(188745012, extent.copy()));
    }

    @Override
    protected void writeBody(LayoutNode node, FrameData frameInfo) {
        // There are two exclusive cases. With TYPE_4_OBJ false and an extent at least level long,
        // the full property set is parsed. With TYPE_4_OBJ true and a shorter extent, only the
        // scale at byte 8 is read. Any other combination changes nothing; e.g. with level 100 and
        // a 150-byte extent, a false flag parses and a true flag does nothing.
        boolean cond = node.getField(FieldTypeCodes.TYPE_4_OBJ.key()).getValue();
        if (!cond && frameInfo.getExtent().getLength() >= getLevel()) {
            // Common properties go first because applyLayoutProperties reads the TYPE_16_INT
            // stored there.
            applyCommonProperties(node, frameInfo.getExtent().copy());
            applyLayoutProperties(node, frameInfo.getExtent().copy());
        } else if (cond && frameInfo.getExtent().getLength() < getLevel()) {
            node.setScale(BinaryDates.readInt32(frameInfo.getExtent().copy(), 8));
        }
    }

    /**
     * Fills most scalar node fields from fixed context offsets of the extent: decimals, dates,
     * unsigned 16-bit values, and codes mapped through the identity, template or shared maps with
     * -1 as the fallback. It ends with the base date and two further passes over the same extent.
     */
    private void applyCommonProperties(LayoutNode node, ByteSlice2 extent) {
        node.setField(FieldTypeCodes.TYPE_59_DECIMAL.key(), BinaryDates.readDecimal(extent.copy(), getContext().idOf(188743687)).toDouble());
        node.setField(FieldTypeCodes.TYPE_57_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743722)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_56_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743721)).toDateValue());
        int groupCode = BinaryDates.readByte(extent.copy(), getContext().idOf(188744082));
        node.setField(FieldTypeCodes.TYPE_74_OBJ.key(), groupFor(groupCode));
        node.setField(FieldTypeCodes.TYPE_75_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743698)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_73_INT.key(), MapLookup.find(getTemplateMap(), BinaryDates.readInt16(extent.copy(), getContext().idOf(188743697)) & 65535, -1));
        node.setField(FieldTypeCodes.TYPE_54_DECIMAL.key(), BinaryDates.readDecimal(extent.copy(), getContext().idOf(188743685)).toDouble());
        node.setField(FieldTypeCodes.TYPE_5_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743773)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_76_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188744117)).toDateValue());
        // The same 16-bit value at context offset 0 gives both this mapped tag and, through its
        // 0x20 bit, the TYPE_25_OBJ flag. For example, 0x0021 sets the flag and 0x0001 does not.
        int tagValue = MapLookup.find(getIdentityMap(), BinaryDates.readInt16(extent.copy(), getContext().offsetOf(0)) & 65535, -1);
        node.setField(FieldTypeCodes.TYPE_16_INT.key(), tagValue);
        node.setField(FieldTypeCodes.TYPE_39_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743718)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_38_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743717)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_25_OBJ.key(), new FlagPair((BinaryDates.readInt16(extent.copy(), getContext().offsetOf(0)) & 65535 & 0x20) != 0));
        node.setField(FieldTypeCodes.TYPE_13_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743716)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_51_INT.key(), CodeReader.readDefaultCode(extent.copy(), getContext().idOf(188743880)));
        // Stored in hundredths, so a raw 1234 becomes 12.34.
        node.setField(FieldTypeCodes.TYPE_50_DOUBLE.key(), BinaryDates.readInt32(extent.copy(), getContext().idOf(188743688)) / 100.0);
        if (DoubleUtils.isNaN(node.getField(FieldTypeCodes.TYPE_50_DOUBLE.key()).doubleValue())) {
            node.setField(FieldTypeCodes.TYPE_50_DOUBLE.key(), 0.0);
        }
        node.setField(FieldTypeCodes.TYPE_41_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743720)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_40_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743719)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_80_INT.key(), MapLookup.find(getIdentityMap(), BinaryDates.readInt16(extent.copy(), getContext().offsetOf(2)) & 65535, -1));
        // The byte is divided by 3 with integer division, e.g. 7 gives 2. The mapped TYPE_80_INT
        // from the line above is passed along, so that line must come first.
        node.setField(FieldTypeCodes.TYPE_79_OBJ.key(), Dimension2.ofCode(getRoot(), BinaryDates.readByte(extent.copy(), getContext().idOf(188743700)) / 3, node.getField(FieldTypeCodes.TYPE_80_INT.key())).copy());
        node.setField(FieldTypeCodes.TYPE_10_INT.key(), BinaryDates.readInt16(extent.copy(), getContext().idOf(188743765)) & 65535);
        node.setField(FieldTypeCodes.TYPE_53_INT.key(), BinaryDates.readInt16(extent.copy(), getContext().idOf(188743713)) & 65535);
        node.setField(FieldTypeCodes.TYPE_11_INT.key(), BinaryDates.readInt16(extent.copy(), getContext().idOf(188743705)) & 65535);
        node.setField(FieldTypeCodes.TYPE_52_INT.key(), BinaryDates.readInt16(extent.copy(), getContext().idOf(188743712)) & 65535);
        node.setField(FieldTypeCodes.TYPE_66_DECIMAL.key(), BinaryDates.readDecimal(extent.copy(), getContext().idOf(188743690)).toDouble());
        node.setField(FieldTypeCodes.TYPE_19_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743779)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_12_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743715)).toDateValue());
        node.setField(FieldTypeCodes.TYPE_18_DATE.key(), BinaryDates.readDate(extent.copy(), getContext().idOf(188743780)).toDateValue());
        // Mapped through the shared map, unlike the identity-map lookups above.
        node.setField(FieldTypeCodes.TYPE_3_INT.key(), MapLookup.find(getSharedMap(), BinaryDates.readInt16(extent.copy(), getContext().idOf(188743808)) & 65535, -1));
        node.setBaseDate(BinaryDates.readDate(extent.copy(), getContext().offsetOf(23)).toDateValue());
        applyExtraProperties(node, extent.copy());
        applyExtendedFlags(node, extent.copy());
    }

    @Override
    protected void writeContent(LayoutNode node, FrameData frameInfo) {
        // Uses the same gate as writeNested: TYPE_4_OBJ false and an extent longer than 201 bytes.
        // The flags themselves come from the frame's flag data, not from the extent.
        if (!node.getField(FieldTypeCodes.TYPE_4_OBJ.key()).getValue() && frameInfo.getExtent().getLength() > 201) {
            applyFlagProperties(node, frameInfo.getFlagData().copy());
        }
    }

    /**
     * Copies single flags of the flag data into node fields. TYPE_102_OBJ stores the inverse of
     * bit 0xE, and bits 0xF and 0xC2 go to the lock and extra flags.
     */
    private void applyFlagProperties(LayoutNode node, ByteSlice2 extent) {
        node.setField(FieldTypeCodes.TYPE_27_OBJ.key(), new FlagPair(getContext().hasFlag(188743699, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_87_OBJ.key(), new FlagPair(getContext().hasFlag(188743789, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_86_OBJ.key(), new FlagPair(getContext().hasFlag(188744079, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_88_OBJ.key(), new FlagPair(getContext().hasFlag(188743762, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_21_OBJ.key(), new FlagPair(getContext().hasFlag(188743812, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_102_OBJ.key(), new FlagPair(!getContext().hasBit(0xE, extent.copy()), true));
        node.setField(FieldTypeCodes.TYPE_77_OBJ.key(), new FlagPair(getContext().hasFlag(188743933, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_78_OBJ.key(), new FlagPair(getContext().hasFlag(188743932, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_26_OBJ.key(), new FlagPair(getContext().hasFlag(188743704, extent.copy())));
        node.setField(FieldTypeCodes.TYPE_30_BOOL.key(), getContext().hasFlag(188743751, extent.copy()));
        node.setField(FieldTypeCodes.TYPE_29_OBJ.key(), new FlagPair(getContext().hasFlag(188743926, extent.copy())));
        node.setLockFlag(FlagPair.fromBoolean(getContext().hasBit(0xF, extent.copy())).copy());
        node.setExtraFlag(FlagPair.fromBoolean(getContext().hasBit(0xC2, extent.copy())).copy());
    }

    /**
     * Reads up to three strings under fixed keys. When TYPE_101_OBJ is not true, an empty or null
     * string is stored as null, so an empty value looks the same as an absent one. When it is
     * true, the empty string is kept.
     */
    private void applyTextRecords(LayoutNode node, IndexedStore<ByteSlice2> list) {
        FlagPair flag = node.getField(FieldTypeCodes.TYPE_101_OBJ.key()).copy();
        ByteSlice2 buffer = new ByteSlice2();
        ByteSlice2[] holder = new ByteSlice2[] {buffer};
        boolean found = list.copyInto(188744965, holder);
        ByteSlice2 result = holder[0];
        if (found) {
            String text = BinaryDates.readString(result.copy());
            node.setField(FieldTypeCodes.TYPE_114_STRING.key(), text);
            if (!FlagPair.isTrue(flag) && StringHelper.isNullOrEmpty(text)) {
                node.setField(FieldTypeCodes.TYPE_114_STRING.key(), null);
            }
        }
        holder[0] = result;
        found = list.copyInto(188744966, holder);
        result = holder[0];
        if (found) {
            String text = BinaryDates.readString(result.copy());
            node.setField(FieldTypeCodes.TYPE_115_STRING.key(), text);
            if (!FlagPair.isTrue(flag) && StringHelper.isNullOrEmpty(text)) {
                node.setField(FieldTypeCodes.TYPE_115_STRING.key(), null);
            }
        }
        holder[0] = result;
        found = list.copyInto(188744967, holder);
        result = holder[0];
        if (found) {
            String text = BinaryDates.readString(result.copy());
            node.setField(FieldTypeCodes.TYPE_116_STRING.key(), text);
            if (!FlagPair.isTrue(flag) && StringHelper.isNullOrEmpty(text)) {
                node.setField(FieldTypeCodes.TYPE_116_STRING.key(), null);
            }
        }
    }

    /**
     * Reads optional decimal and enum border values, then always sets TYPE_63_OBJ by combining
     * TYPE_62_OBJ and TYPE_68_OBJ. When a key is absent, the combination uses whatever that field
     * already held.
     */
    private void applyBorderRecords(LayoutNode node, IndexedStore<ByteSlice2> list) {
        ByteSlice2 data = new ByteSlice2();
        ByteSlice2[] holder = new ByteSlice2[] {data};
        boolean found = list.copyInto(188743849, holder);
        ByteSlice2 result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_60_DECIMAL.key(), BinaryDates.readDecimal(result.copy(), 0).toDouble());
        }
        holder[0] = result;
        found = list.copyInto(188743844, holder);
        result = holder[0];
        if (found) {
            // The 32-bit value is in hundredths, e.g. 300 gives 3.0. It is converted with
            // TypeHelper type code 14 into an enum and then resolved through the root.
            node.setField(FieldTypeCodes.TYPE_62_OBJ.key(), getRoot().resolve(BinaryDates.enumFromObject(TypeHelper.changeType(Double.valueOf(BinaryDates.readInt32(result.copy(), 0) / 100.0), 14)).toValue()).copy());
        }
        holder[0] = result;
        found = list.copyInto(188743848, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_55_DECIMAL.key(), BinaryDates.readDecimal(result.copy(), 0).toDouble());
        }
        holder[0] = result;
        found = list.copyInto(188743850, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_69_DECIMAL.key(), BinaryDates.readDecimal(result.copy(), 0).toDouble());
        }
        holder[0] = result;
        found = list.copyInto(188743845, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_68_OBJ.key(), getRoot().resolve(BinaryDates.enumFromObject(TypeHelper.changeType(Double.valueOf(BinaryDates.readInt32(result.copy(), 0) / 100.0), 14)).toValue()).copy());
        }
        node.setField(FieldTypeCodes.TYPE_63_OBJ.key(), getRoot().resolve(EnumValue.combine(node.getField(FieldTypeCodes.TYPE_62_OBJ.key()).getValue(), node.getField(FieldTypeCodes.TYPE_68_OBJ.key()).getValue()).toValue()).copy());
    }

    /**
     * Each corner entry is used only when it is present and at least 8 bytes long. Its value is
     * the 32-bit hundredths integer at the start of the slice.
     */
    private void applyCornerRecords(LayoutNode node, IndexedStore<ByteSlice2> list) {
        ByteSlice2 data = new ByteSlice2();
        ByteSlice2 result;
        ByteSlice2[] holder = new ByteSlice2[] {data};
        boolean cond = list.copyInto(getContext().idOf(188744819), holder) && holder[0].getLength() >= 8;
        result = holder[0];
        if (cond) {
            node.setField(FieldTypeCodes.TYPE_93_OBJ.key(), getRoot().resolve(BinaryDates.enumFromObject(TypeHelper.changeType(Double.valueOf(BinaryDates.readInt32(result.copy(), 0) / 100.0), 14)).toValue()).copy());
        }
        cond = list.copyInto(getContext().idOf(188744820), holder) && holder[0].getLength() >= 8;
        result = holder[0];
        if (cond) {
            node.setField(FieldTypeCodes.TYPE_94_OBJ.key(), getRoot().resolve(BinaryDates.enumFromObject(TypeHelper.changeType(Double.valueOf(BinaryDates.readInt32(result.copy(), 0) / 100.0), 14)).toValue()).copy());
        }
    }

    @Override
    protected void writeNested(LayoutNode node, FrameData frameInfo) {
        if (node.getField(FieldTypeCodes.TYPE_4_OBJ.key()).getValue() || frameInfo.getExtent().getLength() <= 201) {
            return;
        }
        if (frameInfo.getSequence() == null) {
            return;
        }
        applyStyleRecord(node, frameInfo.getSequence(), frameInfo.getExtent().copy());
        writeAll(node, frameInfo.getSequence());
        applyFillStyleRecords(node, frameInfo.getSequence());
    }

    /**
     * Fills string, border, number, text, corner and edge fields from keyed entries, each
     * optional. applyBorderRecords must come before the TYPE_64_OBJ merge, which also reads
     * TYPE_17_OBJ from applyLayoutProperties. A node whose body was not parsed therefore merges
     * whatever TYPE_17_OBJ held.
     */
    @Override
    protected void writeAll(LayoutNode node, IndexedStore<ByteSlice2> list) {
        ByteSlice2 data = new ByteSlice2();
        ByteSlice2[] holder = new ByteSlice2[] {data};
        boolean found = list.copyInto(188743792, holder);
        ByteSlice2 result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_6_STRING.key(), BinaryDates.readString(result));
        }
        holder[0] = result;
        found = list.copyInto(188743694, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_2_STRING.key(), BinaryDates.readString(result));
        }
        holder[0] = result;
        found = list.copyInto(188743695, holder);
        result = holder[0];
        if (found) {
            // This entry is stored as the slice's trimmed text instead of being decoded with
            // readString.
            node.setField(FieldTypeCodes.TYPE_105_STRING.key(), result.toTrimmedString());
        }
        // Only the presence of this key matters; its bytes are not read.
        node.setField(FieldTypeCodes.TYPE_22_OBJ.key(), new FlagPair(list.containsIndex(getContext().idOf(188743809))));
        applyBorderRecords(node, list);
        node.setField(FieldTypeCodes.TYPE_64_OBJ.key(), getRoot().resolve(EnumValue.merge(node.getField(FieldTypeCodes.TYPE_17_OBJ.key()).getValue(), node.getField(FieldTypeCodes.TYPE_63_OBJ.key()).getValue()).toValue()).copy());
        holder[0] = result;
        found = list.copyInto(188743696, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_7_STRING.key(), BinaryDates.readString(result));
        }
        holder[0] = result;
        found = list.copyInto(getContext().offsetOf(34), holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_8_STRING.key(), BinaryDates.readString(result));
        }
        holder[0] = result;
        found = list.copyInto(188743895, holder);
        result = holder[0];
        if (found) {
            applyFillStyleData(node, result);
        }
        holder[0] = result;
        found = list.copyInto(188744802, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_92_INT.key(), BinaryDates.readInt16(result.copy(), 0) & 65535);
        } else {
            // Without the entry, the root's default under RootFieldCodes.TYPE_105_INT is used, so
            // TYPE_92_INT is always set after this method.
            node.setField(FieldTypeCodes.TYPE_92_INT.key(), (Integer) getRoot().getDefault(RootFieldCodes.TYPE_105_INT.key()));
        }
        writeNumbers(node, list);
        applyListRecords(node, list);
        applyTextRecords(node, list);
        int key = getContext().idOf(188744799);
        holder[0] = result;
        // At least 2 bytes are required for the unsigned 16-bit read.
        boolean cond = list.copyInto(key, holder) && holder[0].getLength() >= 2;
        result = holder[0];
        if (cond) {
            node.setField(FieldTypeCodes.TYPE_91_INT.key(), BinaryDates.readInt16(result.copy(), 0) & 65535);
        }
        applyCornerRecords(node, list);
        // These two keys are used as given, without idOf translation.
        key = 188744851;
        holder[0] = result;
        found = list.copyInto(key, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_109_OBJ.key(), getRoot().resolve(BinaryDates.readEnum(result.copy(), 0).toValue()).copy());
        }
        key = 188744852;
        holder[0] = result;
        found = list.copyInto(key, holder);
        result = holder[0];
        if (found) {
            node.setField(FieldTypeCodes.TYPE_110_DECIMAL.key(), BinaryDates.readDecimal(result.copy(), 0).toDouble());
        }
        writeBorderRecords(node, list);
    }

    /**
     * Falls back to zero dates, the owner's size and 12 in three cases: TYPE_101_OBJ is not true,
     * the data is shorter than 64 bytes, or PageStateUpdater.isReady reports the node ready.
     * Otherwise spacing, height, layout code and orientation are read from context offsets 25 to
     * 28.
     */
    private void applyFillStyle(LayoutNode node, ByteSlice2 data) {
        if (!node.getField(FieldTypeCodes.TYPE_101_OBJ.key()).getValue() || data.getLength() < 64) {
            PageStateUpdater.applyState(node, DateValue.ZERO.toDateValue(), DateValue.ZERO.toDateValue(), node.getOwner().getSize().copy(), 12);
            return;
        }
        if (PageStateUpdater.isReady(node)) {
            PageStateUpdater.applyState(node, DateValue.ZERO.toDateValue(), DateValue.ZERO.toDateValue(), node.getOwner().getSize().copy(), 12);
            return;
        }
        DateValue spacing = BinaryDates.readDate(data.copy(), getContext().offsetOf(25)).toDateValue();
        DateValue height = BinaryDates.readDate(data.copy(), getContext().offsetOf(26)).toDateValue();
        // The unsigned 16-bit code is looked up with -1 as the default. The result both builds the
        // Dimension2 and is passed as the last argument.
        int orientation = CodeTables.getOrDefault(BinaryDates.readInt16(data.copy(), getContext().offsetOf(28)) & 65535, -1);
        Dimension2 located = new Dimension2(node.getOwner(), BinaryDates.enumFromCode(BinaryDates.readByte(data.copy(), getContext().offsetOf(27))).toValue(), orientation);
        PageStateUpdater.applyState(node, spacing.toDateValue(), height.toDateValue(), located.copy(), orientation);
    }
}
