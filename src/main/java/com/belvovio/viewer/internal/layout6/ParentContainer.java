/*
 * Reads one shape record into a LayoutNode through hook overrides of BaseRecordWriter, locating
 * fields with the ListLevelFormat table installed by the constructor. writeMeta stores flag
 * properties from the record offset, among them TYPE_4_OBJ. writeBody and writeContent branch on
 * that flag and on whether the extent holds at least 206 bytes. On the long, unflagged path,
 * writeBody reads the fixed shape properties. writeContent then builds a list of Dimension3 nodes
 * from the extent and the record sequence, and writes the optional properties and counts.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.converters.office.layout.core.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;

/**
 * Dg record parser.
 */
class ParentContainer extends BaseRecordWriter {

    /**
     * Dg record parser.
     *
     * @param root Root context.
     */
    public ParentContainer(Context root) {
        super(root);
        // Installs the table of key and index mappings in the constructor, so it is in place
        // before any hook runs.
        setDescriptorTable(new ListLevelFormat());
    }

    /**
     * Read shape list.
     *
     * @param shape   Shape shape parent.
     * @param records Records.
     * @param data    Data.
     */

    protected void readShapeList(LayoutNode shape, PointList<ByteSlice2> records, ByteSlice2 data) {

        // Collects up to eleven nodes: index 0 from fixed extent fields and indices 1 to 10 from
        // keyed record blocks; a node failing its test is left out.
        VersionedList<Dimension3> shapeList = new VersionedList<Dimension3>();
        Dimension3 shapeNode = new Dimension3(shape);
        // The state code and the update time together decide whether the index 0 node exists.
        EnumValue stateCode = BinaryDates.readEnum(data.copy(),getFieldTable().keyOffset(188743707)).asEnumValue();
        if(EnumValue.equalsConst(stateCode,EnumValue.DEFAULT)){
            EnumValue.DEFAULT.assignFrom(stateCode);
        }

        DateValue updateTime = BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(188743723)).toDateValue();
        // The index 0 node is kept when its state code is positive or its year is after 1983;
        // either one is enough here, while the block loop needs both.
        if (stateCode.asDouble() > 0 || updateTime.getYear() > 1983) {
            shapeNode.setIndex(0);

            // Each 8-byte read is guarded to end inside data: a field resolved to offset 232 needs
            // at least 240 bytes.
            if (getFieldTable().keyOffset(0x0b400006) + 8 <= data.getLength()) {
                shapeNode.setStartTime(BinaryDates.readDateTime(data.copy(),getFieldTable().keyOffset(0x0b400006)).toDate());
            }

            shapeNode.setBounds(getRoot().resolveBounds(stateCode.asEnumValue()).cloneValue());
            // The masked short is looked up in the identity map, with the tagKeyInteger32 setting
            // passed as the lookup default.
            shapeNode.setCount(MapLookup.lookup(getIdentityMap(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().indexOffset(1)) & 0xffff, getRoot().getSetting(KeyTags.tagKeyInteger32.getKey()).intValue()));
            shapeNode.setStart(BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b40002c)).toDateValue());
            shapeNode.setFinish(updateTime.toDateValue());

            if (getFieldTable().keyOffset(0x0b400001) + 8 <= data.getLength()) {
                // The double becomes a long before the division, so dividing by 100 is integral: a
                // long of 250 gives 2.
                shapeNode.setDimension(getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(data.copy(),getFieldTable().keyOffset(0x0b400001)), 14) / 100).asEnumValue()).cloneValue());
            }

            if (getFieldTable().indexOffset(3) + 8 <= data.getLength()) {
                // Stored as a fraction of 100: a stored 50.0 becomes 0.5.
                shapeNode.setRatio(BinaryDates.readDouble(data.copy(),getFieldTable().indexOffset(3)) / 100);
            }

            shapeList.addItem(shapeNode);
            // Y and X points are bound after the node joins the list, from index slots 4 and 5;
            // the blocks below use slots 9 and 10 shifted by their offset.
            PointBinder.applyY(shapeNode, records, getFieldTable().indexOffset(4));
            PointBinder.applyX(shapeNode, records, getFieldTable().indexOffset(5));
        }

        // Block offsets step by 11 keys: block 0 uses 0, block 4 uses 44, block 5 uses 55 + 7 = 62
        // and block 9 uses 106.
        for (int shapeNumber = 0; shapeNumber < 10; shapeNumber++) {
            // the last five blocks start 7 keys further on
            int offset = shapeNumber * 11;
            if (shapeNumber > 4) {
                offset += 7;
            }

            // Both the date and the state code must be present. Both are then taken with
            // removeValue even when the test that follows rejects the block.
            if (records.containsIndex(getFieldTable().keyOffset(0x0b4001e2) + offset)
                    && records.containsIndex(getFieldTable().keyOffset(0x0b4001e7) + offset)) {
                DateValue chartTime = BinaryDates.readDate(records.removeValue(getFieldTable().keyOffset(0x0b4001e2) + offset).copy(),0).toDateValue();
                EnumValue stateChartCode = BinaryDates.readEnum(records.removeValue(getFieldTable().keyOffset(0x0b4001e7) + offset).copy(),0).asEnumValue();
                // Unlike the index 0 node, a block needs both a positive state code and a year
                // after 1983.
                if (stateChartCode.asDouble() > 0 && chartTime.getYear() > 1983) {
                    shapeNode = new Dimension3(shape);
                    // The index is the block number plus one, so index 0 stays with the node read
                    // from the extent.
                    shapeNode.setIndex(shapeNumber + 1);
                    shapeNode.setFinish(chartTime.toDateValue());
                    if (records.containsIndex(getFieldTable().keyOffset(0x0b4001e3) + offset)) {
                        shapeNode.setStart(BinaryDates.readDate(records.removeValue(getFieldTable().keyOffset(0x0b4001e3) + offset).copy(),0).toDateValue());
                    }
                    if (records.containsIndex(getFieldTable().keyOffset(0x0b4001e4) + offset)) {
                        shapeNode.setStartTime(BinaryDates.readDateTime(records.removeValue(getFieldTable().keyOffset(0x0b4001e4) + offset).copy(),0).toDate());
                    }
                    if (records.containsIndex(getFieldTable().keyOffset(0x0b4001e5) + offset)) {
                        shapeNode.setDimension(getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(records.removeValue(getFieldTable().keyOffset(0x0b4001e5) + offset).copy(),0), 14) / 100).asEnumValue()).cloneValue());
                    }
                    shapeNode.setBounds(getRoot().resolveBounds(stateChartCode.asEnumValue()).cloneValue());
                    // The count uses the same identity map and the same default setting as the
                    // index 0 node.
                    int countKey = getFieldTable().indexOffset(7) + offset;
                    if (records.containsIndex(countKey)) {
                        shapeNode.setCount(MapLookup.lookup(getIdentityMap(), BinaryDates.readUnsignedShort(records.removeValue(countKey).copy(),0) & 0xffff, getRoot().getSetting(KeyTags.tagKeyInteger32.getKey()).intValue()));
                    }
                    if (records.containsIndex(getFieldTable().indexOffset(8) + offset)) {
                        shapeNode.setRatio(BinaryDates.readDouble(records.removeValue(getFieldTable().indexOffset(8) + offset).copy(),0) / 100);
                    }

                    shapeList.addItem(shapeNode);
                    PointBinder.applyY(shapeNode, records, getFieldTable().indexOffset(9) + offset);
                    PointBinder.applyX(shapeNode, records, getFieldTable().indexOffset(10) + offset);
                }
            }
        }

        // The layout state is replaced even when no node qualified, giving an empty
        // AppointmentList; finishAll runs only after it is set.
        shape.setLayoutState(new AppointmentList(shapeList));
        finishAll(shape);
    }

    /**
     * @param shape   Shape.
     * @param records Records.
     * @param data    Data.
     */
    @Override
    protected void writeExtra(LayoutNode shape, ByteSlice2 data, PointList<ByteSlice2> records) {
        // The constructor argument is 1 here, where FrameWalker passes 2; records are mapped
        // before the flag bytes of data.
        StyleFlagTableOne list = new StyleFlagTableOne(getRoot(), 1);
        list.mapRecords(shape.getNode(), records);
        list.mapFlags(shape.getNode(), data.copy());
    }

    /**
     * Write defaults.
     *
     * @param shape  Shape.
     * @param record Record context.
     */
    @Override
    protected void writeDefaults(LayoutNode shape, FrameData record) {
        // An empty origin leaves both the text property and the scale unset.
        if (!record.getOrigin().isNotEmpty()) {
            return;
        }

        if (record.getOrigin().getLength() >= 16) {
            // Reads text from a slice at offset 0 with the decoder from StringDecoder, then
            // upper-cases it with invariant rules so the result does not depend on the default
            // locale.
            shape.setProperty(FieldTypeCodes.TYPE_103_STRING.getKey(), StringHelper.toUpperInvariant(BinaryDates.readSlice(record.getOrigin().copy(),0).readString(StringDecoder.decode(new byte[]{-73}))));
        }

        // The scale is taken from the origin only when the extent is not exactly 16 bytes long,
        // the origin holds at least 24 bytes and at least one of its bytes is nonzero.
        if (record.getExtent().getLength() != 16 && record.getOrigin().getLength() >= 24 && !CollectionUtils.isAllZero(record.getOrigin().copy())) {
            shape.setScale(BinaryDates.readDouble(record.getOrigin().copy(),getFieldTable().indexOffset(24)));
        }
    }

    /**
     * Read shape properties.
     *
     * @param shape Shape.
     * @param data  Properties data.
     */
    protected void readShapeProperties(LayoutNode shape, ByteSlice2 data) {
        // The first four values are read only when data is longer than 263 bytes; everything after
        // this block is read regardless.
        if (data.getLength() > 263) {

            shape.setProperty(FieldTypeCodes.TYPE_54_DECIMAL.getKey(), BinaryDates.readDateTime(data.copy(),getFieldTable().keyOffset(0x0b400005)).toDate());
            shape.setProperty(FieldTypeCodes.TYPE_50_DOUBLE.getKey(), BinaryDates.readDouble(data.copy(),getFieldTable().keyOffset(0x0b400008)) / 100);
            shape.setProperty(FieldTypeCodes.TYPE_59_DECIMAL.getKey(), BinaryDates.readDateTime(data.copy(),getFieldTable().keyOffset(0x0b400007)).toDate());
            shape.setProperty(FieldTypeCodes.TYPE_66_DECIMAL.getKey(), BinaryDates.readDateTime(data.copy(),getFieldTable().keyOffset(0x0b40000a)).toDate());
            // A NaN read for TYPE_50_DOUBLE is replaced with 0.0, so the property always holds a
            // number.
            if (DoubleUtils.isNaN(shape.getProperty(FieldTypeCodes.TYPE_50_DOUBLE.getKey()).doubleValue())) {
                shape.setProperty(FieldTypeCodes.TYPE_50_DOUBLE.getKey(), 0.0d);
            }
        }

        shape.setProperty(FieldTypeCodes.TYPE_58_OBJ.getKey(), getRoot().resolveBounds(BinaryDates.lookupEnum(BinaryDates.readInt(data.copy(),getFieldTable().keyOffset(0x0b40001c))).asEnumValue()).cloneValue());
        shape.setProperty(FieldTypeCodes.TYPE_57_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b40002a)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_56_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400029)).toDateValue());
        // Here the double is divided by 100 before conversion to a long, so 250.0 becomes 2.5
        // first.
        shape.setProperty(FieldTypeCodes.TYPE_61_OBJ.getKey(), getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(data.copy(),getFieldTable().keyOffset(0x0b400002)) / 100, 14)).asEnumValue()).cloneValue());

        int flag = BinaryDates.readInt(data.copy(),getFieldTable().keyOffset(0x0b400192));
        shape.setProperty(FieldTypeCodes.TYPE_74_OBJ.getKey(), lookupPattern(flag));

        shape.setProperty(FieldTypeCodes.TYPE_75_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400012)).toDateValue());
        // -1 is passed as the lookup default here and in the other -1 lookups of this method.
        shape.setProperty(FieldTypeCodes.TYPE_73_INT.getKey(), MapLookup.lookup(getDefaultMap(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().keyOffset(0x0b400011)) & 0xffff, -1));

        shape.setProperty(FieldTypeCodes.TYPE_5_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b40005d)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_76_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b4001b5)).toDateValue());

        // The masked short serves twice: as the identity-map key for lineRgb and, through bit
        // 0x20, as the TYPE_25_OBJ flag; for example, 0x0025 has that bit set.
        int lineColor = 0xffff & BinaryDates.readUnsignedShort(data.copy(),getFieldTable().indexOffset(0));
        int lineRgb  = MapLookup.lookup(getIdentityMap(), lineColor, -1);
        shape.setProperty(FieldTypeCodes.TYPE_16_INT.getKey(), lineRgb);
        // The color is resolved from both an enum read at 0x0b40001d and lineRgb, so lineRgb must
        // be computed first.
        shape.setProperty(FieldTypeCodes.TYPE_14_OBJ.getKey(),getRoot().resolveColor(BinaryDates.lookupEnum(BinaryDates.readInt(data.copy(),getFieldTable().keyOffset(0x0b40001d))).asEnumValue(),lineRgb).cloneValue());
        shape.setProperty(FieldTypeCodes.TYPE_25_OBJ.getKey(), (Object) new FlagPair((lineColor & 0x20) != 0));
        // The rotation comes from the short at index slot 1, the same slot readShapeList reads a
        // count from.
        shape.setRotation(MapLookup.lookup(getIdentityMap(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().indexOffset(1)) & 0xffff, -1));

        shape.setProperty(FieldTypeCodes.TYPE_39_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400026)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_38_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400025)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_13_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400024)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_51_INT.getKey(), CodeTable2.readDefaultCode(data.copy(),getFieldTable().keyOffset(0x0b4000c8)));
        // These two dates use fixed offsets 0x98 and 0xc instead of table lookups, so they do not
        // move when the table changes.
        shape.setProperty(FieldTypeCodes.TYPE_41_DATE.getKey(), BinaryDates.readDate(data.copy(),0x98).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_40_DATE.getKey(), BinaryDates.readDate(data.copy(),0xc).toDateValue());
        // TYPE_80_INT must be set before TYPE_79_OBJ, because the next step reads it back from the
        // shape.
        shape.setProperty(FieldTypeCodes.TYPE_80_INT.getKey(), MapLookup.lookup(getIdentityMap(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().indexOffset(2)) & 0xffff, -1));
        // The int is divided by 3 with integer division before use: 10 becomes 3.
        shape.setProperty(FieldTypeCodes.TYPE_79_OBJ.getKey(), Dimension2.ofCode(getRoot(),BinaryDates.readInt(data.copy(),getFieldTable().keyOffset(0x0b400014)) / 3, shape.getProperty(FieldTypeCodes.TYPE_80_INT.getKey()).intValue()).cloneValue());
        shape.setProperty(FieldTypeCodes.TYPE_10_INT.getKey(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().keyOffset(0x0b400055)) & 0xffff);
        shape.setProperty(FieldTypeCodes.TYPE_52_INT.getKey(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().keyOffset(0x0b400020)) & 0xffff);
        shape.setProperty(FieldTypeCodes.TYPE_53_INT.getKey(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().keyOffset(0x0b400021)) & 0xffff);
        shape.setProperty(FieldTypeCodes.TYPE_11_INT.getKey(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().keyOffset(0x0b400019)) & 0xffff);
        shape.setProperty(FieldTypeCodes.TYPE_17_OBJ.getKey(), getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(data.copy(),getFieldTable().keyOffset(0x0b400000)) / 100, 14)).asEnumValue()).cloneValue());
        shape.setProperty(FieldTypeCodes.TYPE_65_OBJ.getKey(), getRoot().resolveBounds(BinaryDates.lookupEnum(BinaryDates.readInt(data.copy(),getFieldTable().keyOffset(0x0b40001f))).asEnumValue()).cloneValue());
        shape.setProperty(FieldTypeCodes.TYPE_67_OBJ.getKey(), getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(data.copy(),getFieldTable().keyOffset(0x0b400004)) / 100, 14)).asEnumValue()).cloneValue());
        shape.setProperty(FieldTypeCodes.TYPE_19_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400063)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_12_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400023)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_18_DATE.getKey(), BinaryDates.readDate(data.copy(),getFieldTable().keyOffset(0x0b400064)).toDateValue());
        shape.setProperty(FieldTypeCodes.TYPE_3_INT.getKey(), MapLookup.lookup(getSharedMap(), BinaryDates.readUnsignedShort(data.copy(),getFieldTable().keyOffset(0x0b400080)) & 0xffff, -1));

        // Length and bounds are written last, each from its own copy of data.
        writeLength(shape, data.copy());
        writeBounds(shape, data.copy());
    }

    /**
     * @param shape Shape.
     * @param data  Data.
     */
    @Override
    protected void writeBody(LayoutNode shape, FrameData data) {
        // Only two cases act. An extent of at least 206 bytes with TYPE_4_OBJ off reads all shape
        // properties, and a shorter extent with the flag on reads just the scale at byte 8. The
        // other two combinations write nothing.
        if (data.getExtent().getLength() >= 206 && !shape.getProperty(FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
            readShapeProperties(shape, data.getExtent().copy());
        } else if (shape.getProperty(FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue() && data.getExtent().getLength() < 206) {
            shape.setScale(BinaryDates.readDouble(data.getExtent().copy(),8));
        }
    }

    /**
     * @param shape  Shape.
     * @param record Record.
     */
    @Override
    protected void writeMeta(LayoutNode shape, FrameData record) {
        // Only the record offset is used; it supplies the flags that writeBody and writeContent
        // test.
        writeItems(shape, record.getOffset().copy());
    }

    /**
     * Write items.
     *
     * @param shape Shape shape.
     * @param data  Flags data.
     */
    private void writeItems(LayoutNode shape, ByteSlice2 data) {
        // TYPE_4_OBJ comes from flag index 12; it is the flag that switches writeBody and
        // writeContent between their paths.
        shape.setProperty(FieldTypeCodes.TYPE_4_OBJ.getKey(), (Object) new FlagPair(getFieldTable().readFlag(12, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_27_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b400013, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_21_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b400084, data.copy())));
        // TYPE_102_OBJ stores the negation of flag 14 and is built with a second true argument,
        // unlike the other pairs.
        shape.setProperty(FieldTypeCodes.TYPE_102_OBJ.getKey(), (Object) new FlagPair(!getFieldTable().readFlag(14, data.copy()), true));
        shape.setProperty(FieldTypeCodes.TYPE_87_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b40006d, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_86_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b40018f, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_77_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b4000fd, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_78_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b4000fc, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_26_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b400018, data.copy())));
        shape.setProperty(FieldTypeCodes.TYPE_88_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b400052, data.copy())));
        // TYPE_30_BOOL is stored as a plain boolean rather than wrapped in a FlagPair like its
        // neighbours.
        shape.setProperty(FieldTypeCodes.TYPE_30_BOOL.getKey(), getFieldTable().hasFlag(0x0b400047, data.copy()));
        shape.setProperty(FieldTypeCodes.TYPE_29_OBJ.getKey(), (Object) new FlagPair(getFieldTable().hasFlag(0x0b4000f6, data.copy())));
    }

    /**
     * @param shape   Shape.
     * @param records Records.
     */
    @Override
    protected void writeAll(LayoutNode shape, PointList<ByteSlice2> records) {
        // The base properties are written first; the optional records below are added on top of
        // them.
        super.writeAll(shape, records);

        ByteSlice2 varOfReference = new ByteSlice2();
        // copyInto returns whether the key is present and passes the slice back through this
        // single-element array, which is reused for every lookup below.
        ByteSlice2[] tempVarOfReference = new ByteSlice2[]{varOfReference};
        boolean containsGradientStyle = records.copyInto(getFieldTable().keyOffset(0x0b400462), tempVarOfReference);
        varOfReference = tempVarOfReference[0];
        if (containsGradientStyle) {
            // When present, the value is the unsigned short at byte 0; when absent, the
            // tagKeyInteger58 setting is used, so TYPE_92_INT is set in both cases.
            shape.setProperty(FieldTypeCodes.TYPE_92_INT.getKey(), BinaryDates.readUnsignedShort(varOfReference.copy(),0) & 0xffff);
        } else {
            shape.setProperty(FieldTypeCodes.TYPE_92_INT.getKey(), (Integer) getRoot().getSetting(KeyTags.tagKeyInteger58.getKey()));
        }

        // TYPE_91_INT also needs at least 2 bytes, enough for the unsigned short it reads;
        // otherwise the property is left unset.
        containsGradientStyle = records.copyInto(getFieldTable().keyOffset(0x0b40045f), tempVarOfReference) && tempVarOfReference[0].getLength() >= 2;
        varOfReference = tempVarOfReference[0];
        if (containsGradientStyle) {
            shape.setProperty(FieldTypeCodes.TYPE_91_INT.getKey(), BinaryDates.readUnsignedShort(varOfReference.copy(),0) & 0xffff);
        }

        containsGradientStyle = records.copyInto(getFieldTable().keyOffset(0x0b400473), tempVarOfReference);
        varOfReference = tempVarOfReference[0];
        if (containsGradientStyle) {
            // As in readShapeProperties, the double is divided by 100 before conversion.
            shape.setProperty(FieldTypeCodes.TYPE_93_OBJ.getKey(), getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(varOfReference.copy(),0) / 100, 14)).asEnumValue()).cloneValue());
        }

        containsGradientStyle = records.copyInto(getFieldTable().keyOffset(0x0b400474), tempVarOfReference);
        varOfReference = tempVarOfReference[0];
        if (containsGradientStyle) {
            shape.setProperty(FieldTypeCodes.TYPE_94_OBJ.getKey(), getRoot().resolveDimension(BinaryDates.fromCode(TypeHelper.toLong(BinaryDates.readDouble(varOfReference.copy(),0) / 100, 14)).asEnumValue()).cloneValue());
        }

        // These last two keys go to copyInto as they are, without going through keyOffset.
        containsGradientStyle = records.copyInto(0x0b400493, tempVarOfReference);
        varOfReference = tempVarOfReference[0];
        if (containsGradientStyle) {
            shape.setProperty(FieldTypeCodes.TYPE_109_OBJ.getKey(), getRoot().resolveDimension(BinaryDates.readRaw(varOfReference.copy(),0).asEnumValue()).cloneValue());
        }

        containsGradientStyle = records.copyInto(0x0b400494, tempVarOfReference);
        varOfReference = tempVarOfReference[0];
        if (containsGradientStyle) {
            shape.setProperty(FieldTypeCodes.TYPE_110_DECIMAL.getKey(), BinaryDates.readDateTime(varOfReference.copy(),0).toDate());
        }

        // Derived values are written only after all the optional records above.
        writeDerived(shape, records);
    }

    /**
     * @param parent Shape shape parent.
     * @param data   Data.
     */
    @Override
    protected void writeContent(LayoutNode parent, FrameData data) {
        // Without a record sequence, none of the list, optional or count data is written.
        boolean recordsAvailable = data.getSequence() != null;
        if (recordsAvailable && data.getExtent().getLength() >= 206 && !parent.getProperty(FieldTypeCodes.TYPE_4_OBJ.getKey()).getValue()) {
            // The node list is built first, then the optional properties and the counts, all from
            // the same sequence.
            readShapeList(parent, data.getSequence(), data.getExtent().copy());
            writeAll(parent, data.getSequence());
            writeCounts(parent, data.getSequence());
        }
    }
}
