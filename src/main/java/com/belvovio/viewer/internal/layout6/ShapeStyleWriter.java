/*
 * Reads shape properties and graphics entries from a record's header bytes and its indexed
 * property list, and stores them on a LayoutNode. readShapeProperties reads each fixed header
 * field at a position obtained from getContext() and stores it under a FieldTypeCodes key.
 * readShapeList builds the main Dimension3 entry, from explicit properties or from encoded path
 * segments, then up to ten numbered entries, and finally calls finishDefaults. The default map set
 * in the constructor feeds one lookup in readShapeProperties, and applyGraphicsState can replace
 * it without restoring it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ShapeStyleWriter extends ParentContainer {
    /**
     * The default map is the table behind the TYPE_73_INT lookup in readShapeProperties.
     */
    public ShapeStyleWriter(Context context) {
        super(context);
        setDefaultMap(new SecondaryPropertyMap());
    }

    public ShapeStyleWriter(Context context, SecondaryPropertyMap map) {
        super(context);
        setDefaultMap(map);
    }

    /**
     * Builds the main graphics entry, index 0, for parent. When properties holds the 0xb40002b
     * value, that entry's fields are read from properties and several are removed. Otherwise the Y
     * and X slices at getOffset(4) and getOffset(5) are decoded as path segments. In both cases
     * writeFlags then adds the numbered entries, except on the early base-layout return.
     */
    private void applyGraphicsState(LayoutNode parent, PointList<ByteSlice2> properties, ByteSlice2 headers) {
        Dimension3 graphics = new Dimension3(parent);
        graphics.setIndex(0);
        int opcode2 = getContext().getSize(0xb40002b);

        if (!properties.containsIndex(opcode2)) {
            // no own value: use the base layout when the header carries a valid date
            ListLevelFormat synthetizedContext = new ListLevelFormat();
            com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue timestamp = BinaryDates.readDate(
                    headers.copy(), synthetizedContext.getSize(0xb40002b)).copy();
            com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue state = BinaryDates
                    .readEnum(headers.copy(), synthetizedContext.getSize(0xb40001b)).copy();

            // Both conditions must hold: a year of 1984 with state 0 passes, while year 1983 or
            // state -1 falls through to the else branch below, because copyInto finds no value for
            // opcode2.
            if (timestamp.getYear() > 1983 && state.toDouble() >= 0) {
                // The replaced default map stays set after the return; this method does not
                // restore it, and writeFlags is skipped on this path.
                setDefaultMap(new ListLevelFormat());
                super.readShapeList(parent, properties, headers.copy());
                return;
            }
        }
        ByteSlice2 t = new ByteSlice2();
        // copyInto uses the one-element array as an out parameter: it returns whether opcode2 is
        // present, and the slice is read back from tempVar[0] next.
        ByteSlice2[] tempVar = new ByteSlice2[] { t };
        boolean blnT = properties.copyInto(opcode2, tempVar);
        t = tempVar[0];
        if (blnT) {
            graphics.setFinish(BinaryDates.readDate(t.copy(), 0).copy());
            // From here consumed entries are taken out with removeValue, unlike the else branch,
            // which only reads offsets 4 and 5 with getValue.
            ByteSlice2 opcode = properties.removeValue(getContext().getSize(0xb40002c)).copy();
            if (opcode.isNotEmpty()) {
                graphics.setStart(BinaryDates.readDate(opcode.copy(), 0).copy());
            }
            properties.removeValue(getContext().getSize(0xb400006)).copy(opcode);
            if (opcode.isNotEmpty()) {
                graphics.setFlag(BinaryDates.readFlag(opcode.copy(), 0).toFlag());
            }
            // The header decimal is in hundredths, e.g. 250 becomes 2.5. Anything below 0.0000001,
            // including zero or a negative value, falls back to property 0x1e0 when that property
            // exists.
            graphics.setRatio(BinaryDates.readDecimal(headers.copy(), getContext().getOffset(3)) / 100d);
            if (graphics.getRatio() < 0.0000001d && properties.containsIndex(0x1e0)) {
                graphics.setRatio(
                        BinaryDates.readDecimal(properties.removeValue(0x1e0).copy(), 0) / 100d);
            }
            properties.removeValue(getContext().getSize(0xb400001)).copy(opcode);
            if (opcode.isNotEmpty()) {
                graphics.setFlag(getRoot().findNode(BinaryDates.readRef(opcode.copy(), 0).copy()).copy());
            }
            properties.removeValue(getContext().getOffset(1)).copy(opcode);
            if (opcode.isNotEmpty()) {
                // The short is masked to 0..65535 before the lookup, e.g. a stored -1 becomes
                // 65535, and -1 is passed as the lookup's fallback.
                graphics.setCount(MapLookup.lookup(
                        getIdentityMap(),
                        BinaryDates.readShort(opcode.copy(), 0) & 0xffff, -1));
            }
            properties.removeValue(getContext().getSize(0xb40001b)).copy(opcode);
            // findNodeAt takes the count set just above, so the slot-1 read must come before this
            // one.
            if (opcode.isNotEmpty()) {
                graphics.setBounds(getRoot().findNodeAt(
                        BinaryDates.readEnum(opcode.copy(), 0).copy(), graphics.getCount())
                        .copy());
            }
            parent.getLayoutState().add(graphics);
            PointBinder.applyY(graphics, properties, getContext().getOffset(4));
            PointBinder.applyX(graphics, properties, getContext().getOffset(5));
        } else {
            ByteSlice2 y = properties.getValue(getContext().getOffset(4)).copy();
            ByteSlice2 x = properties.getValue(getContext().getOffset(5)).copy();
            applyPathSegments(parent, graphics, y.copy(), x.copy());
        }
        // Runs for both branches, so numbered entries are read even when no main entry was added.
        writeFlags(parent, properties);
    }

    /**
     * Decodes a segment table from y into graphics and adds graphics to node's layout state; an
     * empty y returns early and adds nothing. When x is present, it supplies the style spans and a
     * final flag value.
     */
    private void applyPathSegments(LayoutNode node, Dimension3 graphics, ByteSlice2 y, ByteSlice2 x) {
        if (!y.isNotEmpty()) {
            return;
        }
        DefaultSpanSeries line = RecordChainBuilder.readSegmentTable(y.copy());
        graphics.setFinish(line.getLast().getStartTime().copy());
        graphics.setFlag(getRoot().findNode(line.getLast().getRef().copy()).copy());
        // Start becomes the end of the last item in line, its start time plus its duration, and
        // stays unset here when line has no items.
        if (line.getCount() > 0) {
            SpanBase s = (SpanBase) line.getItems().getValue(line.getCount() - 1);
            graphics.setStart(s.getStartTime().addDuration(s.getDuration().copy()).copy());
        }

        node.getLayoutState().add(graphics);
        graphics.setRawData(y.toByteArray());
        graphics.setLineInfo(line);

        if (!x.isNotEmpty()) {
            // With no x data, the style series and data bytes are still set, to empty values,
            // rather than left unset.
            graphics.setStyleData(new WeightedSpanSeries());
            graphics.setData(ArrayHelper2.emptyByteArray());
        } else {
            WeightedSpanSeries lineFormat = RecordChainBuilder.readLeadingSection(x.copy());
            graphics.setData(x.toByteArray());
            graphics.setStyleData(lineFormat);
            // This flag, taken from the weight of the last style span, replaces the one set from
            // the segment ref above.
            graphics.setFlag(TypeHelper.toVariant(lineFormat.getLast().getWeight(), 14).toFlag());
        }
    }

    /**
     * Reads up to ten numbered entries, indexes 1 to 10, each from property slots shifted by a
     * per-entry offset. An entry whose date and state are both readable is kept only when the
     * state is above zero and the year is after 1983. An entry without them falls back to path
     * segments when both its Y and X slots exist.
     */
    private void writeFlags(LayoutNode writer, PointList<ByteSlice2> properties) {
        // ten entries; the ones after the fifth sit 7 slots further on
        for (int index = 0; index < 10; index++) {
            // Entries 0 to 4 step by 11 and later entries add 7 more, e.g. index 4 gives 44, index
            // 5 gives 62 and index 9 gives 106.
            int offset = index * 0xb + (index > 4 ? 7 : 0);

            Dimension3 flags = new Dimension3(writer);

            // Numbering starts at 1 because index 0 is the main entry built in applyGraphicsState.
            flags.setIndex(index + 1);

            com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue startDate = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
            com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue enabled = new com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue();

            com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue[] tempVar = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue[] { startDate };
            com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue[] tempVar2 = new com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue[] { enabled };
            // The && short-circuits, so the state is read only when the date at 0xb4001e2 was
            // found; blnStartDate is true only when both reads succeed.
            boolean blnStartDate = BinaryDates.readAt(properties, getContext().getSize(0xb4001e2) + offset,
                    tempVar)
                    && BinaryDates.readAt(properties, getContext().getSize(0xb4001e7) + offset, tempVar2);
            startDate = tempVar[0];
            enabled = tempVar2[0];
            if (blnStartDate) {
                // An entry with both values present but a state of 0 or less, or a year up to
                // 1983, is dropped and does not fall back to path segments.
                if (!(enabled.toDouble() <= 0) && startDate.getYear() > 1983) {
                    flags.setFinish(startDate.copy());
                    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue endDate = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
                    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue[] tempVar3 = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue[] { endDate };
                    boolean blnEndDate = BinaryDates.readAt(properties,
                            getContext().getSize(0xb4001e3) + offset, tempVar3);
                    endDate = tempVar3[0];
                    if (blnEndDate) {
                        flags.setStart(endDate.copy());
                    }
                    ByteSlice2 code = new ByteSlice2();
                    ByteSlice2[] tempVar4 = new ByteSlice2[] { code };
                    boolean blnCode = properties.copyInto(getContext().getSize(0xb4001e4) + offset,
                            tempVar4);
                    code = tempVar4[0];
                    if (blnCode) {
                        flags.setFlag(BinaryDates.readFlag(code.copy(), 0).toFlag());
                    }
                    tempVar4[0] = code;
                    boolean blnCode2 = properties.copyInto(getContext().getSize(0xb4001e5) + offset,
                            tempVar4);
                    code = tempVar4[0];
                    if (blnCode2) {
                        flags.setFlag(getRoot().findNode(BinaryDates.readRef(code.copy(), 0).copy()).copy());
                    }
                    // Count stays -1 when the getOffset(7) slot is absent, and findNodeAt below
                    // receives that value.
                    flags.setCount(-1);
                    tempVar4[0] = code;
                    boolean blnCode3 = properties.copyInto(getContext().getOffset(7) + offset,
                            tempVar4);
                    code = tempVar4[0];
                    if (blnCode3) {
                        flags.setCount(IndexTranslator.translate(BinaryDates.readShort(code.copy(), 0) & 0xffff));
                    }
                    flags.setBounds(getRoot().findNodeAt(enabled.copy(), flags.getCount()).copy());
                    tempVar4[0] = code;
                    boolean blnCode4 = properties.copyInto(getContext().getOffset(8) + offset,
                            tempVar4);
                    code = tempVar4[0];
                    if (blnCode4) {
                        flags.setRatio(TypeHelper
                                .toFloat(BinaryDates.readFlag(code.copy(), 0), 15));
                    }
                    writer.getLayoutState().add(flags);
                    PointBinder.applyY(flags, properties, getContext().getOffset(9) + offset);
                    PointBinder.applyX(flags, properties, getContext().getOffset(10) + offset);
                }
            } else {
                // The path fallback needs both slots; with only one present, nothing is read and
                // the entry is not added.
                if (properties.containsIndex(getContext().getOffset(9) + offset) && properties
                        .containsIndex(getContext().getOffset(10) + offset)) {
                    applyPathSegments(writer, flags, properties.removeValue(getContext().getOffset(9) + offset).copy(),
                            properties.removeValue(getContext().getOffset(10) + offset).copy());
                }
            }
        }
    }

    @Override
    protected void readShapeList(LayoutNode node, PointList<ByteSlice2> properties, ByteSlice2 headers) {
        applyGraphicsState(node, properties, headers.copy());
        finishDefaults(node);
    }

    @Override
    protected void readShapeProperties(LayoutNode parent, ByteSlice2 headers) {
        parent.setProperty(FieldTypeCodes.TYPE_54_DECIMAL.getKey(),
                BinaryDates.readFlag(headers.copy(), getContext().getSize(0xb400005)).toFlag());
        parent.setProperty(FieldTypeCodes.TYPE_50_DOUBLE.getKey(),
                BinaryDates.readDecimal(headers.copy(), getContext().getSize(0xb400008)) / 100d);
        parent.setProperty(FieldTypeCodes.TYPE_59_DECIMAL.getKey(),
                BinaryDates.readFlag(headers.copy(), getContext().getSize(0xb400007)).toFlag());
        parent.setProperty(FieldTypeCodes.TYPE_66_DECIMAL.getKey(),
                BinaryDates.readFlag(headers.copy(), getContext().getSize(0xb40000a)).toFlag());
        // Only TYPE_50_DOUBLE gets a NaN guard; its value was just divided by 100, e.g. 150 became
        // 1.5.
        if (DoubleUtils.isNaN(parent.getProperty(FieldTypeCodes.TYPE_50_DOUBLE.getKey()).doubleValue())) {
            parent.setProperty(FieldTypeCodes.TYPE_50_DOUBLE.getKey(), 0d);
        }
        parent.setProperty(FieldTypeCodes.TYPE_90_OBJ.getKey(),
                getRoot().wrapNode(BinaryDates.toCode(
                        BinaryDates.readUnsigned(headers.copy(), getContext().getSize(0xb40001c)))
                        .copy())
                        .copy());
        parent.setProperty(FieldTypeCodes.TYPE_57_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb40002a)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_56_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400029)).copy());
        // The decimal is divided by 100 and converted to a long with 14 as TypeHelper's second
        // argument, then wrapped and resolved to a node through getRoot(); TYPE_17_OBJ and
        // TYPE_67_OBJ use the same chain.
        parent.setProperty(FieldTypeCodes.TYPE_61_OBJ.getKey(), getRoot()
                .findNode(BinaryDates
                        .wrapDouble(TypeHelper.toLong(
                                BinaryDates.readDecimal(headers.copy(),
                                        getContext().getSize(0xb400002)) / 100d,
                                14))
                        .copy())
                .copy());
        int code = BinaryDates.readUnsigned(headers.copy(), getContext().getSize(0xb400192));
        parent.setProperty(FieldTypeCodes.TYPE_74_OBJ.getKey(), toBusCode(code));
        parent.setProperty(FieldTypeCodes.TYPE_75_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400012)).copy());
        // TYPE_73_INT is the one lookup through getDefaultMap(), so its result depends on the map
        // given at construction or swapped in by applyGraphicsState.
        parent.setProperty(FieldTypeCodes.TYPE_73_INT.getKey(),
                MapLookup.lookup(
                        getDefaultMap(),
                        BinaryDates.readShort(headers.copy(), getContext().getSize(0xb400011)) & 0xffff,
                        -1));
        parent.setProperty(FieldTypeCodes.TYPE_4_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb40005d)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_76_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb4001b5)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_16_INT.getKey(),
                MapLookup.lookup(
                        getIdentityMap(),
                        BinaryDates.readShort(headers.copy(), getContext().getOffset(0)) & 0xffff,
                        -1));
        parent.setProperty(FieldTypeCodes.TYPE_14_OBJ.getKey(),
                getRoot().wrapNode(BinaryDates.toCode(BinaryDates.readUnsigned(headers.copy(),
                                getContext().getSize(0xb40001d)))
                        .copy())
                        .copy());
        // Rotation uses the short at slot 1, while TYPE_16_INT and TYPE_25_OBJ both use the short
        // at slot 0.
        parent.setRotation(MapLookup.lookup(
                getIdentityMap(),
                BinaryDates.readShort(headers.copy(), getContext().getOffset(1)) & 0xffff,
                -1));
        parent.setProperty(FieldTypeCodes.TYPE_41_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400026)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_40_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400025)).copy());
        // Bit 0x20 of the same short used for TYPE_16_INT, e.g. 0x0024 yields true and 0x0004
        // yields false.
        parent.setProperty(FieldTypeCodes.TYPE_25_OBJ.getKey(), new FlagPair(
                (BinaryDates.readShort(headers.copy(), getContext().getOffset(0)) & 0xffff & 0x20) != 0));
        parent.setProperty(FieldTypeCodes.TYPE_13_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400024)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_51_INT.getKey(),
                CodeTable2.readDefaultCode(headers.copy(), getContext().getSize(0xb4000c8)));
        parent.setProperty(FieldTypeCodes.TYPE_127_OBJ.getKey(),
                BinaryDates.readNode(headers.copy(), getContext().getSize(0xb400015)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_129_OBJ.getKey(),
                BinaryDates.readNode(headers.copy(), getContext().getSize(0xb4001b6)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_130_OBJ.getKey(),
                BinaryDates.readNode(headers.copy(), getContext().getSize(0xb4001b7)).copy());
        writeOutline(parent);
        // These two dates use the fixed header positions 0x98 and 0xc rather than positions from
        // getContext(), so a different map does not move them.
        parent.setProperty(FieldTypeCodes.TYPE_39_DATE.getKey(), BinaryDates.readDate(headers.copy(), 0x98).copy());
        parent.setProperty(FieldTypeCodes.TYPE_38_DATE.getKey(), BinaryDates.readDate(headers.copy(), 0xc).copy());
        parent.setProperty(FieldTypeCodes.TYPE_80_INT.getKey(),
                MapLookup.lookup(
                        getIdentityMap(),
                        BinaryDates.readShort(headers.copy(), getContext().getOffset(2)) & 0xffff,
                        -1));
        // This step needs TYPE_80_INT, set just above, so the two must stay in this order. The
        // unsigned value is divided by 3 with integer division, e.g. 10 gives 3.
        parent.setProperty(FieldTypeCodes.TYPE_79_OBJ.getKey(),
                Dimension2
                        .ofCode(getRoot(),
                                BinaryDates.readUnsigned(headers.copy(),
                                        getContext().getSize(0xb400014))
                                        / 3,
                                parent.getProperty(FieldTypeCodes.TYPE_80_INT.getKey()).intValue())
                        .copy());
        parent.setProperty(FieldTypeCodes.TYPE_10_INT.getKey(),
                BinaryDates.readShort(headers.copy(), getContext().getSize(0xb400055)) & 0xffff);
        parent.setProperty(FieldTypeCodes.TYPE_53_INT.getKey(),
                BinaryDates.readShort(headers.copy(), getContext().getSize(0xb400020)) & 0xffff);
        parent.setProperty(FieldTypeCodes.TYPE_52_INT.getKey(),
                BinaryDates.readShort(headers.copy(), getContext().getSize(0xb400021)) & 0xffff);
        parent.setProperty(FieldTypeCodes.TYPE_11_INT.getKey(),
                BinaryDates.readShort(headers.copy(), getContext().getSize(0xb400019)) & 0xffff);
        parent.setProperty(FieldTypeCodes.TYPE_17_OBJ.getKey(), getRoot()
                .findNode(BinaryDates
                        .wrapDouble(TypeHelper.toLong(
                                BinaryDates.readDecimal(headers.copy(),
                                        getContext().getSize(0xb400000)) / 100d,
                                14))
                        .copy())
                .copy());
        parent.setProperty(FieldTypeCodes.TYPE_65_OBJ.getKey(),
                getRoot()
                        .wrapNode(BinaryDates.toCode(BinaryDates.readUnsigned(headers.copy(),
                                        getContext().getSize(0xb40001f)))
                                .copy())
                        .copy());
        parent.setProperty(FieldTypeCodes.TYPE_67_OBJ.getKey(), getRoot()
                .findNode(BinaryDates
                        .wrapDouble(TypeHelper.toLong(
                                BinaryDates.readDecimal(headers.copy(),
                                        getContext().getSize(0xb400004)) / 100d,
                                14))
                        .copy())
                .copy());
        parent.setProperty(FieldTypeCodes.TYPE_19_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400063)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_12_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400023)).copy());
        parent.setProperty(FieldTypeCodes.TYPE_18_DATE.getKey(),
                BinaryDates.readDate(headers.copy(), getContext().getSize(0xb400064)).copy());
        // TYPE_3_INT is looked up in the shared map, the only use of getSharedMap() in this class.
        parent.setProperty(FieldTypeCodes.TYPE_3_INT.getKey(),
                MapLookup.lookup(
                        getSharedMap(),
                        BinaryDates.readShort(headers.copy(), getContext().getSize(0xb400080)) & 0xffff,
                        -1));
    }
}
