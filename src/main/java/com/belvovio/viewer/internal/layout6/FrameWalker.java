/*
 * Turns one frame record into properties, series data and entries on an ExpressionField.
 * writeRecord is the entry point. On its first call it runs initDefaults once, guarded by the
 * initialized flag. It then stores the data map and reads series properties from the record's
 * offset and extent, and stops early if the root now reports LinkType50 as set. Otherwise it
 * writes flags, reads series and labels, maps style records, reads data points, finishes the
 * series and reads formats and labels, all on the same root and the record's sequence.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Writes frame records into an expression field.
 */
class FrameWalker extends ChartSeriesReader {
    /**
     * Becomes true once the first writeRecord call has run initDefaults, so later calls on the
     * same instance keep the shape collection already built.
     */
    private boolean initialized;

    protected final boolean getInitialized() {
        return this.initialized;
    }

    protected final void setInitialized(boolean value) {
        this.initialized = value;
    }

    public FrameWalker(Context context) {
        super(context);
    }

    /**
     * Init default values.
     */
    protected void initDefaults() {
        // Called only from writeRecord, once per instance; it replaces the shape collection held
        // by the base class.
        setShapeCollection(new ShapeCollection());
    }

    /**
     * Write record.
     *
     * @param root    Root.
     * @param record  Record context.
     * @param dataMap Data map.
     */
    public void writeRecord(ExpressionField root, FrameData record, Dictionary3<Integer, BigNumber> dataMap) {
        if (!this.getInitialized()) {
            initDefaults();
            this.setInitialized(true);
        }

        setDataPoints(dataMap);
        readSeriesProperties(root, record.getOffset().copy(), record.getExtent().copy());

        // The series properties just read can set LinkType50; when they do, the record ends with
        // only those properties and the data map applied.
        if (root.getProperty(CellTypes.LinkType50.getKey()).getValue()) {
            return;
        }

        writeFlags(root,record.getSize().copy(), record.getOrigin().copy());
        readSeries(root, record.getExtent().copy(), record.getSequence());
        readSeriesLabels(root, record.getSequence());

        // The constructor argument is 2 here, where ParentContainer.writeExtra passes 1; records
        // are mapped before the offset bytes.
        StyleFlagTableOne mapper = new StyleFlagTableOne(getContext(), 2);
        mapper.mapRecords(root.getNode(), record.getSequence());
        mapper.mapData(root.getNode(), record.getOffset().copy());

        readDataPoints(root, record.getSequence());
        finishSeries(root);

        // Formats and labels are read only after finishSeries has run on the root.
        readSeriesFormats(root, record.getSequence());
        writeSeriesLabels(root, record.getSequence());
    }

    /**
     * Write flags.
     *
     * @param root Root.
     * @param meta Meta.
     * @param data Data.
     */
    protected final void writeFlags(ExpressionField root, ByteSlice2 meta, ByteSlice2 data) {
        // An empty meta slice skips all four flag reads; the text check on data below still runs
        // on its own.
        if (meta.isNotEmpty()) {
            root.setProperty(CellTypes.LinkType37.getKey(), (Object) new FlagPair(getSeriesInfo().readFlag(186, meta.copy())));
            // When flag 186 is set, a fixed group of properties is forced: two integers to 1,
            // three dimensions to the context's default, a double to 0.0 and IntegerType77 to 2.
            if (root.getProperty(CellTypes.LinkType37.getKey()).getValue()) {
                root.setProperty(CellTypes.IntegerType75.getKey(), 1);
                root.setProperty(CellTypes.IntegerType62.getKey(), 1);
                root.setProperty(CellTypes.ObjectType70.getKey(), getContext().resolveDimension(EnumValue.DEFAULT.asEnumValue()).cloneValue());
                root.setProperty(CellTypes.ObjectType72.getKey(), getContext().resolveDimension(EnumValue.DEFAULT.asEnumValue()).cloneValue());
                root.setProperty(CellTypes.DoubleType85.getKey(), 0.0d);
                root.setProperty(CellTypes.ObjectType82.getKey(), getContext().resolveDimension(EnumValue.DEFAULT.asEnumValue()).cloneValue());
                root.setProperty(CellTypes.IntegerType77.getKey(), 2);
            }
            root.setProperty(CellTypes.LinkType35.getKey(), (Object) new FlagPair(getSeriesInfo().readFlag(184, meta.copy())));
            root.setProperty(CellTypes.LinkType34.getKey(), (Object) new FlagPair(getSeriesInfo().readFlag(185, meta.copy())));
            root.setProperty(CellTypes.BooleanType51.getKey(), getSeriesInfo().readFlag(188, meta.copy()));
        }
        // Only data of at least 16 bytes is turned into text, read as a slice from offset 0 and
        // formatted by GuidUtils.
        if (data.getLength() >= 16) {
            root.setProperty(CellTypes.TextType42.getKey(), GuidUtils.toText(BinaryDates.readSlice(data.copy(),0).asText()));
        }
    }

    /**
     * Read data points.
     *
     * @param root   Root.
     * @param points Points.
     */
    private void readDataPoints(ExpressionField root, PointList<ByteSlice2> points) {
        // A record without a sequence gets no entries.
        if (points == null) {
            return;
        }

        // Pairs each odd key read below with the code that is formatted as the entry name.
        Dictionary2<Integer, Integer> nameMap = new Dictionary2<Integer, Integer>();
        nameMap.addItem(279, 0x0c400116);
        nameMap.addItem(281, 0x0c400118);
        nameMap.addItem(283, 0x0c40011a);
        nameMap.addItem(285, 0x0c40011c);
        nameMap.addItem(287, 0x0c40011e);
        nameMap.addItem(289, 0x0c400120);
        nameMap.addItem(291, 0x0c400122);
        nameMap.addItem(293, 0x0c400124);
        nameMap.addItem(295, 0x0c400126);
        nameMap.addItem(297, 0x0c400128);

        // Visits the ten odd keys 279, 281, ..., 297, which are exactly the keys in nameMap, so
        // get_Item finds a match for each; keys absent from points are skipped.
        for (int key = 279; key < 298; key = key + 2) {
            ByteSlice2 value = new ByteSlice2();
            // copyInto reports presence by its return value and hands the slice back through this
            // one-element array, which is why value is read back from it.
            ByteSlice2[] tempValue = new ByteSlice2[]{value};
            boolean copyInto = points.copyInto(key, tempValue);
            value = tempValue[0];
            if (copyInto) {
                EntryInfo item = new EntryInfo();
                item.setName(IntFormatter.formatInt(nameMap.get_Item(key)));
                // Each entry takes its index from an int at byte 2 and its code from a slice at
                // byte 6 of the stored value.
                item.setIndex(BinaryDates.readInt(value.copy(),2));
                item.setCode(GuidUtils.toText(BinaryDates.readSlice(value.copy(),6).asText()));
                root.getEntries().addEntry(item);
            }
        }
    }
}
