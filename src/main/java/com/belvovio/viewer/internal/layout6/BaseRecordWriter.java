package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Date;
import java.util.Iterator;

abstract class BaseRecordWriter {
    /**
     * Shared calculator applied to every node in {@link #writeDerived(LayoutNode)}.
     */
    private static final AggregateCalculator zoneBuilder = new AggregateCalculator();

    /**
     * Shared measurer applied to every node in {@link #writeDerived(LayoutNode)}.
     */
    private static final TreeMeasurer counterBuilder = new TreeMeasurer();

    /**
     * The reverse mapping from the code tables.
     */
    private static final Dictionary3<Integer, Integer> identityMap = CodeTables.getReverseMap();

    /**
     * The default indices mapping.
     */
    private static Dictionary3<Integer, Integer> defaultMap;
    private AttributeBase settings;
    private ListElement context;
    /**
     * The root Context.
     */
    private Context root;

    /**
     * A small identity mapping.
     */
    private static Dictionary3<Integer, Integer> sharedMap;

    /**
     * Dictionary of records identified by their indices.
     */
    private Dictionary3<Integer, LayoutNode2> elements;
    private final FontHeaderParser nestedWriter;

    static {
        // Maps 0..7 onto themselves. The shared map built next covers only 0..2.
        setDefaultMap(createIdentityMap());
        setSharedMap(createSmallIdentityMap());
    }

    protected BaseRecordWriter(Context root) {
        setRoot(root);
        // root must be non-null and have a layout, because settings are taken from it during
        // construction.
        setSettings(root.getLayout().getSettings());
        nestedWriter = new FontHeaderParser();
    }

    protected final LayoutNode2 getElement(int recordIndex) {
        LayoutNode2[] target = {null};
        // Returns null for an index not in the map. initialize must have run first, or the map
        // itself is null.
        elements.tryGetValue(recordIndex, target);
        return target[0];
    }

    static Dictionary3<Integer, Integer> getDefaultMap() {
        return defaultMap;
    }

    private static void setDefaultMap(Dictionary3<Integer, Integer> value) {
        defaultMap = value;
    }

    private AttributeBase getSettings() {
        return settings;
    }

    private void setSettings(AttributeBase value) {
        settings = value;
    }

    final ListElement getContext() {
        return context;
    }

    final void setContext(ListElement value) {
        context = value;
    }

    protected final Context getRoot() {
        return root;
    }

    private void setRoot(Context value) {
        root = value;
    }

    /**
     * Gets a value indicating whether width and height are swapped for vertical records.
     */
    protected boolean isEnabled() {
        return false;
    }

    final Dictionary3<Integer, Integer> getIdentityMap() {
        return identityMap;
    }

    static Dictionary3<Integer, Integer> getSharedMap() {
        return sharedMap;
    }

    private static void setSharedMap(Dictionary3<Integer, Integer> value) {
        sharedMap = value;
    }

    private static Dictionary3<Integer, Integer> createIdentityMap() {
        Dictionary3<Integer, Integer> dict = new Dictionary2<Integer, Integer>();
        dict.addItem(0, 0);
        dict.addItem(1, 1);
        dict.addItem(2, 2);
        dict.addItem(3, 3);
        dict.addItem(4, 4);
        dict.addItem(5, 5);
        dict.addItem(6, 6);
        dict.addItem(7, 7);
        return dict;
    }

    private static Dictionary3<Integer, Integer> createSmallIdentityMap() {
        Dictionary3<Integer, Integer> dict = new Dictionary2<Integer, Integer>();
        dict.addItem(0, 0);
        dict.addItem(1, 1);
        dict.addItem(2, 2);
        return dict;
    }

    /**
     * Initializes this instance.
     *
     * @param info The information.
     * @param record The record.
     * @param maps The maps.
     * @param elements The elements.
     */
    final void initialize(LayoutNode info, FrameData record, IndexMaps maps,
                          Dictionary3<Integer, LayoutNode2> elements) {
        // Must be set before any hook runs, because subclasses reach records through getElement
        // during the steps below.
        this.elements = elements;
        info.setContext(getRoot());
        // The steps below run in a fixed order. writeSizes stores height under TYPE_0_INT, which
        // writeLookup uses as its key, and the flag under TYPE_4_OBJ, which writeImages reads.
        // writeDerived comes last because it reads TYPE_62_OBJ, TYPE_68_OBJ and TYPE_27_OBJ, which
        // earlier steps may write.
        info.setValue(FieldTypeCodes.TYPE_10_INT.copy(), 1);
        writeSizes(info, record);
        writeBody(info, record);
        writeMeta(info, record);
        writeLookup(info, maps);
        writeExtra(info, record.getOffset().copy(), record.getSequence());
        writeFooter(info, record);
        writeContent(info, record);
        writeDefaults(info, record);
        writeImages(info, record);
        writeDerived(info);
    }

    /**
     * Finish the object properties
     *
     * @param record The record object
     */
    protected static void finishAll(LayoutNode record) {
        // The size is re-read on each pass, and children are finished in index order.
        for (int i = 0; i < record.getChildren().size(); i++) {
            record.getChildren().getChild(i).finish();
        }
    }

    /**
     * Writes the optional value.
     *
     * @param info The information.
     * @param field The field.
     * @param indirectOffset The indirect offset.
     * @param record The record.
     */
    private void writeOptionalValue(LayoutNode info, ConvertibleKey<Date, Integer> field, int indirectOffset,
                                    FrameData record) {
        Integer[] index = {0};
        // The secondary table is tried first. An offset known to both tables is always resolved
        // against the record extent, never the sequence array.
        boolean validAddress = getSettings().getSecondaryTable().tryGetDateIndex(indirectOffset, index);
        int dateKey = index[0];

        if (validAddress)
        // Resolve reference using the record's extent
        {
            DateValue value = BinaryDates.readDate(record.getExtent().copy(), dateKey).toValue();
            info.setValue(field.copy(), value.toValue());
            return;
        }

        // Reset the holder so a key left over from the failed date lookup is not read as an array
        // index.
        index[0] = 0;
        validAddress = getSettings().getRangeMap().tryGetArrayIndex(indirectOffset, index);
        int arrayKey = index[0];
        if (validAddress) {
            // Resolve reference using the sequence array
            ByteSlice2 segment = new ByteSlice2();
            ByteSlice2[] segmentResult = {segment};
            // A null sequence or a missing slot leaves the field unset without throwing. Only an
            // offset unknown to both tables is an error.
            boolean valid = record.getSequence() != null && record.getSequence().copyInto(arrayKey, segmentResult);
            segment = segmentResult[0];
            if (valid) {
                DateValue value = BinaryDates.readDate(segment.copy(), 0).toValue();
                // This path stores under the alternate key of the field, not under field.copy() as
                // the extent path does.
                info.setValue(field.copyAlternate(), value.toValue());
            }
            return;
        }

        // The offset is known to neither table.
        throw new InvalidOperationException2(StringHelper.join(new String[] {
                StringDecoder
                        .decode(new byte[] {-80, 38, -12, -25, -31, 52, 99, -107, 2, -113, 1, 74, -47, 0, -110, -86, -37,
                                -61, -17, -82, -110, 103, -4, -88, -3, 123, 113, -36, 1, -118, 11, 14}),
                IntFormatter.format(indirectOffset)}));
    }

    /**
     * If implemented, more data can be provided.
     *
     * @param properties The properties.
     * @param shape The shape.
     * @param captions The captions.
     */
    protected abstract void writeExtra(LayoutNode properties, ByteSlice2 shape, PointList<ByteSlice2> captions);

    /**
     * If implemented, some default values can be provided.
     *
     * @param info The information.
     * @param record The record.
     */
     protected void writeDefaults(LayoutNode info, FrameData record)
    {
    }

    /**
     * If implemented, footer properties can be set.
     *
     * @param info The information.
     * @param record The record.
     */
     protected void writeFooter(LayoutNode info, FrameData record)
    {
    }

    /**
     * Must be implemented to load the core properties.
     *
     * @param info The information.
     * @param record The record.
     */
    protected abstract void writeBody(LayoutNode info, FrameData record);

    /**
     * Must be implemented to write the main properties.
     *
     * @param info The information.
     * @param record The record.
     */
    protected abstract void writeMeta(LayoutNode info, FrameData record);

    /**
     * Write dimensions of the specified information.
     *
     * @param info The information.
     * @param record The record.
     */
    private void writeSizes(LayoutNode info, FrameData record) {
        int width = BinaryDates.readInt(record.getExtent().copy(), getContext().getSize(188743703));
        int height = BinaryDates.readInt(record.getExtent().copy(), getContext().getSize(188743766));

        // The flag is stored below whether or not a swap happens.
        boolean vertical = getContext().hasFlag(12, record.getOffset().copy());
        // The base isEnabled returns false, so width and height are only swapped for vertical
        // records in subclasses that override it.
        if (vertical && isEnabled())
        // Swap height and width
        {
            int tempValue = height;
            height = width;
            width = tempValue;
        }

        info.setValue(FieldTypeCodes.TYPE_1_INT.copy(), width);
        info.setValue(FieldTypeCodes.TYPE_0_INT.copy(), height);
        info.setValue(FieldTypeCodes.TYPE_4_OBJ.copy(), new FlagPair(vertical));
    }

    /**
     * Write raw data items in group information.
     *
     * @param photo The metadata.
     * @param collector The parts.
     */
    void writeItems(LayoutNode photo, PointList<ByteSlice2> collector) {
        // Codes with no slice in the collector, or with a slice shorter than 22 bytes, are
        // skipped. The length check covers the reads at offsets 2 and 6.
        Iterator iter = CodeTables2.getCodeSet().getEnumerator();
        try {
            while (iter.hasNext()) {
                int code = TypeHelper.castTo(iter.next(), int.class).intValue();
                ByteSlice2 data = new ByteSlice2();
                ByteSlice2[] dataResult = {data};
                boolean valid = collector.copyInto(code, dataResult) && dataResult[0].getLength() >= 22;
                data = dataResult[0];
                if (!valid) {
                    continue;
                }

                int type = CodeTables2.getPairMap().get_Item(code);
                EntryInfo ent = new EntryInfo();
                ent.setName(IntFormatter.format(type));
                ent.setIndex(BinaryDates.readInt(data.copy(), 2));
                ent.setCode(GuidUtils.toText(BinaryDates.readValue(data.copy(), 6).copy()));

                photo.getStyle().add(ent);
            }
        } finally {
            // Only closeable iterators need releasing. The finally block makes sure this happens
            // even when a read throws.
            if (TypeHelper.isInstance(iter, CloseableIterator.class)) {
                ((CloseableIterator) iter).close();
            }
        }
    }

    /**
     * Sets the index read from the data.
     *
     * @param photo The info.
     * @param data The data.
     */
    protected final void writeLength(LayoutNode photo, ByteSlice2 data) {
        int value = (BinaryDates.readInt(data.copy(), getContext().getSize(188743815)));
        photo.setIndex(value);
    }

    /**
     * Write media content.
     *
     * @param info The information.
     * @param record The record.
     */
    private void writeImages(LayoutNode info, FrameData record) {
        // TYPE_4_OBJ holds the vertical flag written by writeSizes, so vertical records get
        // neither optional value.
        boolean compact = info.get(FieldTypeCodes.TYPE_4_OBJ.copy()).getValue();
        if (compact) {
            return;
        }

        writeOptionalValue(info, FieldTypeCodes.TYPE_129_OBJ.copy(), 188744049, record);
        writeOptionalValue(info, FieldTypeCodes.TYPE_130_OBJ.copy(), 188744050, record);
    }

    /**
     * Write the nested record.
     *
     * @param info The information.
     * @param collector The collector.
     */
    protected final void writeNested(LayoutNode info, PointList<ByteSlice2> collector) {
        ByteSlice2 value = new ByteSlice2();
        ByteSlice2[] valueResult = {value};
        boolean success = collector.copyInto(getContext().getSize(188743809), valueResult);
        value = valueResult[0];
        // The flag is recorded even on failure, so readers can tell "absent" from "not yet
        // written".
        info.setValue(FieldTypeCodes.TYPE_17_OBJ.copy(), new FlagPair(success));
        if (success) {
            nestedWriter.parseHeader(info, value.copy());
        }
    }

    /**
     * Write the bounds.
     *
     * @param info The information.
     * @param value The data.
     */
    protected void writeBounds(LayoutNode info, ByteSlice2 value) {
        info.setValue(FieldTypeCodes.MANUAL_VALUE.copy(),
                (BinaryDates.readDecimal(value.copy(), getContext().getSize(188743701)).getValue()));
        info.setValue(FieldTypeCodes.AUTO_VALUE.copy(),
                (BinaryDates.readDecimal(value.copy(), getContext().getSize(188744118)).getValue()));
        info.setValue(FieldTypeCodes.STANDARD_VALUE.copy(),
                (BinaryDates.readDecimal(value.copy(), getContext().getSize(188744119)).getValue()));
        // Must follow the three writes above, because writeOutline resolves from the manual, auto
        // and standard values.
        writeOutline(info);
    }

    /**
     * Write value from lookup map.
     *
     * @param info The information.
     * @param maps The maps.
     */
    private void writeLookup(LayoutNode info, IndexMaps maps) {
        // TYPE_0_INT is the height stored by writeSizes, after any swap. A missing key leaves
        // SECONDARY_VALUE and TYPE_28_BOOL unset.
        if (maps.getSecondary().containsKey((Integer) info.get(FieldTypeCodes.TYPE_0_INT.copy()))) {
            info.setValue(FieldTypeCodes.SECONDARY_VALUE.copy(),
                    maps.getSecondary().get_Item((Integer) info.get(FieldTypeCodes.TYPE_0_INT.copy())).getFirst());
            info.setValue(FieldTypeCodes.TYPE_28_BOOL.copy(), true);
        }

        if (maps.getPrimary().containsKey((Integer) info.get(FieldTypeCodes.TYPE_0_INT.copy()))) {
            info.setValue(FieldTypeCodes.TYPE_35_STRING.copy(),
                    maps.getPrimary().get_Item((Integer) info.get(FieldTypeCodes.TYPE_0_INT.copy())).getFirst());
        }
    }

    /**
     * Write the flags.
     *
     * @param info The information.
     * @param collector The collector.
     */
    private void writeFlags(LayoutNode info, PointList<ByteSlice2> collector) {
        ByteSlice2 data = new ByteSlice2();
        // One holder array is reused for every lookup below. Each copyInto overwrites it, and data
        // is reloaded after each call.
        ByteSlice2[] dataResult = {data};
        boolean success = collector.copyInto(getContext().getSize(188743694), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_2_STRING.copy(), (BinaryDates.readText(data.copy())));
        }

        // Some keys come from the settings range map and others from the context. Mixing up the
        // source changes which slice is read.
        success = collector.copyInto(getSettings().getRangeMap().getKey(188743695), dataResult);
        data = dataResult[0];
        if (success) {
            // This value is taken as a trimmed string of the slice rather than through readText
            // like its neighbours.
            info.setValue(FieldTypeCodes.TYPE_85_STRING.copy(), (data.toTrimmedString()));
        }

        success = collector.copyInto(getContext().getSize(188743792), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_6_STRING.copy(), (BinaryDates.readText(data.copy())));
        }

        success = collector.copyInto(getSettings().getRangeMap().getKey(188743696), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_7_STRING.copy(), (BinaryDates.readText(data.copy())));
        }

        success = collector.copyInto(getContext().getOffset(34), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_8_STRING.copy(), (BinaryDates.readText(data.copy())));
        }

        success = collector.copyInto(getContext().getSize(188743897), dataResult);
        data = dataResult[0];
        if (success) {
            writeStrings(info, data.copy());
        }
    }

    /**
     * Write the content of the record.
     *
     * @param info The information.
     * @param record The record.
     */
     protected abstract void writeContent(LayoutNode info, FrameData record);

    /**
     * Write all the properties.
     *
     * @param info The information.
     * @param collector The collector.
     */
    protected void writeAll(LayoutNode info, PointList<ByteSlice2> collector) {
        writeFlags(info, collector);
        writeNumbers(info, collector);
        writeNested(info, collector);
    }

    /**
     * Write the numbers.
     *
     * @param info The information.
     * @param collector The collector.
     */
    private void writeNumbers(LayoutNode info, PointList<ByteSlice2> collector) {
        ByteSlice2 data = new ByteSlice2();
        ByteSlice2[] dataResult = {data};
        boolean success = collector.copyInto(getContext().getSize(188743849), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_60_DECIMAL.copy(), (BinaryDates.readNumber(data.copy(), 0).toDecimal()));
        }

        success = collector.copyInto(getContext().getSize(188743844), dataResult);
        data = dataResult[0];
        if (success) {
            // The stored fraction is in hundredths before scaling. For example, a raw 250 becomes
            // 2.5, which is then converted and passed through root.scale.
            info.setValue(FieldTypeCodes.TYPE_62_OBJ.copy(), getRoot().scale(BinaryDates.createValue(
                    TypeHelper.convert(Double.valueOf(BinaryDates.readFraction(data.copy(), 0) / 100.0), 14))
                    .getValue()).toNumber());
        }

        success = collector.copyInto(getContext().getSize(188743848), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_55_DECIMAL.copy(), (BinaryDates.readNumber(data.copy(), 0).toDecimal()));
        }

        success = collector.copyInto(getContext().getSize(188743850), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_69_DECIMAL.copy(), (BinaryDates.readNumber(data.copy(), 0).toDecimal()));
        }

        success = collector.copyInto(getContext().getSize(188743845), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_68_OBJ.copy(), getRoot().scale(BinaryDates.createValue(
                    TypeHelper.convert(Double.valueOf(BinaryDates.readFraction(data.copy(), 0) / 100.0), 14))
                    .getValue()).toNumber());
        }
    }

    /**
     * Computes the derived properties.
     *
     * @param info The information.
     */
    static void writeDerived(LayoutNode info) {
        // TYPE_64_OBJ = TYPE_62_OBJ × TYPE_68_OBJ. It must be written before TYPE_63_OBJ, which
        // divides TYPE_27_OBJ by it. For example, 2 × 3 = 6, and with TYPE_27_OBJ at 12,
        // TYPE_63_OBJ becomes 2.
        info.setValue(FieldTypeCodes.TYPE_64_OBJ.copy(),
                (info.get(FieldTypeCodes.TYPE_62_OBJ.copy())
                        .multiply(info.get(FieldTypeCodes.TYPE_68_OBJ.copy()).toNumber()).toNumber()));
        info.setValue(FieldTypeCodes.TYPE_63_OBJ.copy(),
                (info.get(FieldTypeCodes.TYPE_27_OBJ.copy())
                        .divide(info.get(FieldTypeCodes.TYPE_64_OBJ.copy()).toNumber()).toNumber()));

        // counterBuilder and zoneBuilder are static, so every writer instance shares the same two
        // objects.
        counterBuilder.setSizeFlags(info);

        counterBuilder.layoutTail(info);

        zoneBuilder.computeScale(info);
    }

    /**
     * Write number of children and the repeatable flag.
     *
     * @param info The information.
     * @param collector The collector.
     */
    protected final void writeCounts(LayoutNode info, PointList<ByteSlice2> collector) {
        // Counts are read only when TYPE_33_BOOL is set. Otherwise TYPE_36_INT and the repeat
        // value are left untouched.
        if (!info.get(FieldTypeCodes.TYPE_33_BOOL.copy()).booleanValue()) {
            return;
        }

        ByteSlice2 data = new ByteSlice2();
        ByteSlice2[] dataResult = {data};
        boolean success = collector.copyInto(getContext().getSize(188743912), dataResult);
        data = dataResult[0];
        if (success) {
            info.setValue(FieldTypeCodes.TYPE_36_INT.copy(), (BinaryDates.readInt(data.copy(), 0)));
        }

        success = collector.copyInto(getContext().getOffset(188743922), dataResult);
        data = dataResult[0];
        if (success) {
            info.setRepeat(BinaryDates.readInt(data.copy(), 0));
        }
    }

    /**
     * Read more elements from the string storage.
     *
     * @param photo The specified photo.
     * @param data The byte data.
     */
    static void writeStrings(LayoutNode photo, ByteSlice2 data) {
        // Empty data returns before any of the three values is written, so earlier values survive.
        if (!data.isNotEmpty()) {
            return;
        }

        // Each string is preceded by a 12-byte block, and the data starts with one more. The first
        // string is therefore read at 24.
        int offset = 3 * 4;

        String val1 = null;
        try {
            // The offset is advanced before the read. A failed read still moves past the 12-byte
            // block but not past the string, and the value stays null.
            offset += 3 * 4;
            val1 = BinaryDates.readString(data.copy(), offset, data.getLength());
            // Strings take two bytes per character plus a two-byte terminator. For example, "ab"
            // at 24 ends at 30, and the next string is read at 30 + 12 = 42.
            offset += (val1.length() + 1) * 2;
        } catch (IndexOutOfRangeException2 ignored) {
        }

        String val2 = null;
        try {
            offset += 3 * 4;
            val2 = BinaryDates.readString(data.copy(), offset, data.getLength());
            // A null second string becomes empty, so the length step below can still advance the
            // offset.
            if (val2 == null) {
                val2 = StringHelper.EMPTY;
            }
            offset += (val2.length() + 1) * 2;
        } catch (IndexOutOfRangeException2 ignored) {
        }

        String val3 = null;
        try {
            offset += 3 * 4;
            val3 = BinaryDates.readString(data.copy(), offset, data.getLength());
        } catch (IndexOutOfRangeException2 ignored) {
        }

        photo.setValue(FieldTypeCodes.TYPE_81_DATE.copy(), val1);
        photo.setValue(FieldTypeCodes.TYPE_82_DATE.copy(), val2);
        photo.setValue(FieldTypeCodes.TYPE_83_STRING.copy(), val3);
    }

    /**
     * Resolves the effective value from the standard, automatic and manual values.
     *
     * @param info The information.
     */
    static void writeOutline(LayoutNode info) {
        EnumValue standard = info.getEnum(FieldTypeCodes.STANDARD_VALUE).getValue();
        // With no reference date, a manual value below the default falls back to standard.
        // Otherwise standard and manual are combined.
        if (DateValue.areEqual(info.getDate(FieldTypeCodes.REFERENCE_DATE), DateValue.DEFAULT_DATE)) {
            EnumValue manual = info.getEnum(FieldTypeCodes.MANUAL_VALUE).getValue();
            info.setValue(FieldTypeCodes.RESOLVED_VALUE.copy(),
                    (EnumValue.isLess(manual, EnumValue.DEFAULT_VALUE) ? standard
                            : ValueMath.combine(standard.getValue(), info.getEnum(FieldTypeCodes.MANUAL_VALUE).getValue()))
                            .getValue());
        } else {
            EnumValue auto = info.getEnum(FieldTypeCodes.AUTO_VALUE).getValue();

            // With a reference date, an auto value equal to standard wins. An auto value below
            // standard is combined with manual only when manual is set and TYPE_22_OBJ is false.
            // Every other case falls back to standard.
            if (EnumValue.isEqual(auto, standard)) {
                info.setValue(FieldTypeCodes.RESOLVED_VALUE.copy(), auto.getValue());
            } else if (EnumValue.isLess(auto, standard)
                    && EnumValue.isSet(info.getEnum(FieldTypeCodes.MANUAL_VALUE), EnumValue.DEFAULT_VALUE)
                    && !info.get(FieldTypeCodes.TYPE_22_OBJ.copy()).getValue()) {
                info.setValue(FieldTypeCodes.RESOLVED_VALUE.copy(),
                        ValueMath.combine(info.getEnum(FieldTypeCodes.MANUAL_VALUE).getValue(), auto.getValue())
                                .getValue());
            } else {
                info.setValue(FieldTypeCodes.RESOLVED_VALUE.copy(), standard.getValue());
            }
        }
    }
}
