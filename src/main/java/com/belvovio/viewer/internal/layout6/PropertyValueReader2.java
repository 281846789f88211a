/*
 * Decodes stored binary property data into typed values and sets them on an attribute accessor
 * under the descriptor's key. writeValue picks a path by kind. Kinds 0 and 1 choose the primary or
 * secondary bytes by merge mode, and TypedValueWriter decodes the value at a fixed index. Kind 2
 * fetches two entries from an indexed store, at the current offset and the fallback offset, and
 * decodes them with per-type readers. Each reader tries the primary entry first and reads the
 * fallback only when the primary yields that reader's "missing" marker. Most readers then move the
 * stored offset to the fallback offset, so later kind-2 calls fetch the primary from there.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.exceptions.OverflowException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PropertyValueReader2<E extends AttributeAccessor<K>, K> {
    /**
     * Byte position inside the merged buffer where TypedValueWriter starts decoding; writeValueAt
     * writes nothing when it is not below the buffer length.
     */
    private final int index;
    /**
     * Selects the path in writeValue: 0 and 1 share the merge path, 2 uses the indexed store, and
     * any other value writes nothing.
     */
    private final int kind;
    /**
     * Reverse code table used by readLookupIndex to turn an unsigned 16-bit code into an index,
     * with -1 for codes it does not contain.
     */
    private final com.belvovio.viewer.internal.collections7.Dictionary3<Integer, Integer> lookupMap = CodeTables.getReverseMap();
    /**
     * Store position of the primary entry for writeResolved; it is mutable because the readers
     * replace it with fallbackOffset once they have used the fallback entry.
     */
    private int offset;
    private int fallbackOffset;
    /**
     * 0 takes the primary buffer and 1 the secondary; any other value leaves mergeValues with
     * empty data, so nothing is written.
     */
    private int mergeMode;
    /**
     * Supplies the value-type code and the key for every write; only the public constructor sets
     * it, so the private constructor alone leaves it null.
     */
    private KeyedIndex<K> descriptor;

    /**
     * Delegates the final fields and the starting offset to the private constructor, then fills in
     * the fields that one does not take.
     */
    PropertyValueReader2(KeyedIndex<K> descriptor, int kind, int mergeMode, int index, int offset, int fallbackOffset) {
        this(kind, index, offset);
        this.descriptor = descriptor;
        this.mergeMode = mergeMode;
        this.fallbackOffset = fallbackOffset;
    }

    final int getKind() {
        return kind;
    }

    final int getIndex() {
        return index;
    }

    final int getOffset() {
        return offset;
    }


    private void setOffset(int value) {
        offset = value;
    }

    final int getFallbackOffset() {
        return fallbackOffset;
    }

    public final void writeValue(E target, Context context, ByteData primary, ByteData secondary, IndexedStore<ByteData> indexed) {
        switch (getKind()) {
            case 0:
            case 1:
                // The merge picks one of the two buffers before decoding, so only that buffer's
                // bytes at index are ever read.
                writeAt(target, context, mergeValues(primary.copy(), secondary.copy()).copy().copy());
                break;
            case 2:
                // This path ignores primary and secondary and reads both entries from the store
                // instead.
                writeResolved(target, context, indexed);
                break;
        }
    }


    /**
     * The starting offset goes through setOffset, the same route the readers use after a fallback
     * hit.
     */
    private PropertyValueReader2(int kind, int index, int initialOffset) {
        this.kind = kind;
        this.index = index;
        setOffset(initialOffset);
    }

    /**
     * Returns the trimmed primary text. It consults the fallback when the primary is null, empty
     * or trims to an empty string, and moves the offset only when the fallback gives a non-null
     * result. Unlike primary, fallback must not be null here.
     */
    private String readString(ByteData primary, ByteData fallback) {
        String result = null;
        if (primary != null && primary.isNotEmpty()) {
            result = primary.toTrimmedString();
        }
        if (StringHelper.isNullOrEmpty(result) && fallback.isNotEmpty()) {
            result = fallback.toTrimmedString();

            if (result != null) {
                setOffset(fallbackOffset);
            }
        }
        return result;
    }

    /**
     * Converts the 16-bit word at byte 2 with ValueConverter.toBoolean. A primary false counts as
     * missing, so a non-empty fallback is then read and the offset moves even if the fallback also
     * gives false.
     */
    private boolean readBoolean(ByteData primary, ByteData fallback) {
        boolean value = false;

        if (primary != null && primary.isNotEmpty()) {
            value = ValueConverter.toBoolean(Integer.valueOf(BinaryDates.readInt16(primary.copy(), 2)));
        }

        if (!value && fallback != null && fallback.isNotEmpty()) {
            value = ValueConverter.toBoolean(Integer.valueOf(BinaryDates.readInt16(fallback.copy(), 2)));
            setOffset(fallbackOffset);
        }
        return value;
    }

    /**
     * -1 means no code. The offset moves whenever the fallback is read, even when the fallback
     * also gives -1.
     */
    private int readInt(ByteData primary, ByteData fallback) {
        int result = -1;

        if (primary.isNotEmpty()) {
            result = CodeTable2.readDefaultCode(primary.copy(), 0);
        }

        if (result == -1 && fallback.isNotEmpty()) {
            result = CodeTable2.readDefaultCode(fallback.copy(), 0);
            setOffset(fallbackOffset);
        }
        return result;
    }

    /**
     * Reads a DateValue from byte 0 and treats DateValue.MIN_VALUE as missing.
     */
    private DateValue readEnumValue(ByteData primary, ByteData fallback) {
        DateValue value = primary != null && primary.isNotEmpty() ? BinaryDates.readDate(primary.copy(), 0) : DateValue.MIN_VALUE;
        // The copy makes the copyTo below write into a private instance instead of the shared
        // MIN_VALUE constant.
        value = value.copy();
        if (DateValue.equalsValue(value, DateValue.MIN_VALUE) && fallback != null && fallback.isNotEmpty()) {
            DateValue alt = BinaryDates.readDate(fallback.copy(), 0);
            alt.copyTo(value);
            setOffset(fallbackOffset);
        }
        return value;
    }

    /**
     * Scales the stored number by 1/100, so a stored 2550 becomes 25.5; a result equal to zero
     * counts as missing.
     */
    private Decimal readPercent(ByteData primary, ByteData fallback) {
        Decimal value = (primary != null && primary.isNotEmpty() ? Decimal.fromDoubleChecked(BinaryDates.readNumber(primary.copy(), 0) / 100.0) : Decimal.Zero).copy();
        if (Decimal.equalsValue(value, Decimal.Zero) && fallback != null && fallback.isNotEmpty()) {
            value = Decimal.fromDoubleChecked(BinaryDates.readNumber(fallback.copy(), 0) / 100.0);
            setOffset(fallbackOffset);
        }
        return value;
    }

    private double readDouble(ByteData primary, ByteData fallback) {
        double value = 0.0;
        if (primary != null && primary.isNotEmpty()) {
            value = BinaryDates.readNumber(primary.copy(), 0);
        }

        // nearlyEqual lets a value that is only approximately zero also trigger the fallback.
        if (CommonUtils.nearlyEqual(value, 0.0) && fallback != null && fallback.isNotEmpty()) {
            value = BinaryDates.readNumber(fallback.copy(), 0);
            setOffset(fallbackOffset);
        }
        return value;
    }

    private EnumValue readLength(ByteData primary, ByteData fallback) {
        EnumValue length = primary != null && primary.isNotEmpty() ? BinaryDates.readEnumValue(primary.copy(), 0) : EnumValue.EMPTY;
        length = length.copy();
        if (EnumValue.equalsValue(length, EnumValue.EMPTY)) {
            if (fallback != null && fallback.isNotEmpty()) {
                EnumValue altLength = BinaryDates.readEnumValue(fallback.copy(), 0);
                altLength.copyTo(length);
                setOffset(fallbackOffset);
            }
        }
        return length;
    }

    /**
     * A new writer bound to the context is made per call; it decodes at this reader's index using
     * the descriptor's value-type code and key.
     */
    private void writeAt(E entity, Context context, ByteData data) {
        TypedValueWriter<E, K> writer = new TypedValueWriter<>(context);
        writer.writeValueAt(entity, getDescriptor().getValueType(), descriptor.getKey(), index, data.copy());
    }

    private KeyedIndex<K> getDescriptor() {
        return descriptor;
    }

    /**
     * Starts from a copy of EMPTY so copyTo never touches the constant; this reader leaves the
     * offset unchanged even when it uses the fallback.
     */
    private FontInfo readFlags(ByteData primary, ByteData fallback) {
        FontInfo flags = FontInfo.EMPTY.copy();
        if (primary.isNotEmpty()) {
            BinaryDates.readFontInfo(primary.copy(), 0).copyTo(flags);
        }

        if (FontInfo.equalsValue(flags, FontInfo.EMPTY) && fallback.isNotEmpty()) {
            BinaryDates.readFontInfo(fallback.copy(), 0).copyTo(flags);
        }
        return flags;
    }

    /**
     * Signed 32-bit value at byte 0; zero counts as missing and sends the read to the fallback.
     */
    private int readIntValue(ByteData primary, ByteData fallback) {
        int result = 0;
        if (primary.isNotEmpty()) {
            result = BinaryDates.readInt32(primary.copy(), 0);
        }

        if (result == 0 && fallback.isNotEmpty()) {
            result = BinaryDates.readInt32(fallback.copy(), 0);
            setOffset(fallbackOffset);
        }
        return result;
    }

    /**
     * Turns an unsigned 16-bit one-based number into a zero-based one. A stored 1 gives 0, which
     * still triggers the fallback; a stored 0 gives -1, which does not.
     */
    private int readOneBasedIndex(ByteData primary, ByteData fallback) {
        int result = 0;
        if (primary.isNotEmpty()) {
            result = (BinaryDates.readInt16(primary.copy(), 0) & 0xFFFF) - 1;
        }

        if (result == 0 && fallback.isNotEmpty()) {
            result = (BinaryDates.readInt16(fallback.copy(), 0) & 0xFFFF) - 1;
            setOffset(fallbackOffset);
        }

        return result;
    }

    /**
     * Reads only the primary entry. It defaults to 1 when the entry is empty and reads the word
     * unsigned, so 0xFFFF gives 65535.
     */
    private int readCount(ByteData primary) {
        int count = 1;
        if (primary.isNotEmpty()) {
            count = BinaryDates.readInt16(primary.copy(), 0) & 0xFFFF;
        }
        return count;
    }

    /**
     * Signed 16-bit value; zero counts as missing, and the offset stays put after a fallback read.
     */
    private short readShortValue(ByteData primary, ByteData fallback) {
        short result = 0;
        if (primary.isNotEmpty()) {
            result = (short) BinaryDates.readInt16(primary.copy(), 0);
        }

        if (result == 0 && fallback.isNotEmpty()) {
            result = (short) BinaryDates.readInt16(fallback.copy(), 0);
        }
        return result;
    }

    /**
     * Decodes the whole entry with BinaryDates.readString without trimming; the offset moves only
     * when the fallback gives non-empty text.
     */
    private String readText(ByteData primary, ByteData fallback) {
        String result = null;
        if (primary != null && primary.isNotEmpty()) {
            result = BinaryDates.readString(primary.copy());
        }

        if (StringHelper.isNullOrEmpty(result) && fallback != null && fallback.isNotEmpty()) {
            result = BinaryDates.readString(fallback.copy());
            if (!StringHelper.isNullOrEmpty(result)) {
                setOffset(fallbackOffset);
            }
        }
        return result;
    }


    /**
     * Both an empty entry and an unmapped code give -1, so either one sends the read to the
     * fallback. The offset moves whenever the fallback is read.
     */
    private int readLookupIndex(ByteData primary, ByteData fallback) {
        int result = -1;
        if (primary.isNotEmpty()) {
            result = MapLookup.getOrDefault(lookupMap, Integer.valueOf(BinaryDates.readInt16(primary.copy(), 0) & 0xFFFF), -1);
        }

        if (result == -1 && fallback.isNotEmpty()) {
            result = MapLookup.getOrDefault(lookupMap, Integer.valueOf(BinaryDates.readInt16(fallback.copy(), 0) & 0xFFFF), -1);
            setOffset(fallbackOffset);
        }
        return result;
    }

    // Reads the primary and fallback entries from the store and writes the typed value to the entity.
    private void writeResolved(E entity, Context context, IndexedStore<ByteData> indexed) {
        // Without a store there is nothing to read, so the entity keeps its current value.
        if (indexed == null) {
            return;
        }
        // Empty placeholders make the readers see isNotEmpty false when the store has no entry at
        // an offset.
        ByteData primary = new ByteData();
        ByteData fallback = new ByteData();

        // copyInto fills the one-element array as an out parameter; stores[0] replaces the
        // placeholder only when it returns true.
        ByteData[] stores = {primary};
        if (indexed.copyInto(getOffset(), stores)) {
            primary = stores[0];
        }

        // A fresh array receives the fallback entry, so the primary entry already taken from
        // stores[0] is left as it is.
        stores = new ByteData[]{fallback};
        if (indexed.copyInto(this.fallbackOffset, stores)) {
            fallback = stores[0];
        }

        // This local shadows the field kind: it holds the descriptor's value-type code, which
        // picks both the reader and the key's table kind. Codes not listed write nothing.
        int kind = getDescriptor().getValueType();
        switch (kind) {
            case 1:
                String text = readText(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), String.class).createPlainTable(), text);
                break;
            case 2:
                DateValue enumValue = readEnumValue(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), DateValue.class).createDateTable(), enumValue);
                break;
            case 3:
                Decimal percent = readPercent(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Decimal.class).createDecimalTable(), percent);
                break;
            case 4:
                boolean flag = readBoolean(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Boolean.class).createPlainTable(), Boolean.valueOf(flag));
                break;
            case 5:
                double value = readDouble(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Double.class).createPlainTable(), Double.valueOf(value));
                break;
            case 6:
            case 22:
                EnumValue length = readLength(primary, fallback);
                // The length becomes a Dimension2 using the integer setting under tagKeyInteger32;
                // case 16 uses tagKeyInteger33 instead.
                Dimension2 value2 = Dimension2.ofValue(context, length, context.getIntSetting(KeyTags.tagKeyInteger32.getKey()).intValue());
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Dimension2.class).createPlainTable(), value2);
                break;
            case 9:
                int key = readInt(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Integer.class).createPlainTable(), Integer.valueOf(key));
                break;
            case 14:
                // Only the primary entry is read for this code, so an empty primary gives the
                // default count of 1.
                int intValue = readCount(primary);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Integer.class).createPlainTable(), Integer.valueOf(intValue));
                break;
            case 15:
                int value4 = readLookupIndex(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Integer.class).createPlainTable(), Integer.valueOf(value4));
                break;
            case 16:
                EnumValue measureValue = readMeasure(primary, fallback);
                Dimension2 measure = Dimension2.ofValue(context, measureValue, context.getIntSetting(KeyTags.tagKeyInteger33.getKey()).intValue());
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Dimension2.class).createPlainTable(), measure);
                break;
            case 17:
                int value5 = readIntValue(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Integer.class).createPlainTable(), Integer.valueOf(value5));
                break;
            case 18:
                String text2 = readString(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), String.class).createPlainTable(), text2);
                break;
            case 19:
                short shortValue = readShortValue(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Short.class).createPlainTable(), Short.valueOf(shortValue));
                break;
            case 25:
                FontInfo fn = readFlags(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), FontInfo.class).createPlainTable(), fn);
                break;
            case 26:
                int oneBasedIndex = readOneBasedIndex(primary, fallback);
                entity.setValue(new ConvertibleKey(descriptor.getKey(), Integer.class).createPlainTable(), Integer.valueOf(oneBasedIndex));
                break;
            default:
                return;
        }
    }

    /**
     * Reads a packed EnumValue and treats EMPTY as missing; the fallback result replaces the
     * reference rather than being copied into it.
     */
    private EnumValue readMeasure(ByteData primary, ByteData fallback) {
        EnumValue units = primary != null && primary.isNotEmpty() ? BinaryDates.readPackedEnumValue(primary.copy(), 0) : EnumValue.EMPTY;
        if (EnumValue.equalsValue(units, EnumValue.EMPTY)) {
            if (fallback != null && fallback.isNotEmpty()) {
                units = BinaryDates.readPackedEnumValue(fallback, 0);
                setOffset(fallbackOffset);
            }
        }
        return units;
    }


    // Picks the primary or the secondary data according to the merge mode.
    private ByteData mergeValues(ByteData primary, ByteData secondary) {
        // Starting from a copy of EMPTY means any merge mode other than 0 or 1 returns empty data,
        // which writeValueAt then skips.
        ByteData result = ByteData.EMPTY.copy();
        switch (mergeMode) {
            case 0:
                primary.copyTo(result);
                break;
            case 1:
                secondary.copyTo(result);
                break;
        }
        return result;

    }

    /**
     * Decodes a single value at a byte index of one buffer according to a value-type code and sets
     * it on the entity; the held context serves the Dimension2 conversions and settings lookups.
     */
    static class TypedValueWriter<E extends AttributeAccessor<K>, K> {
        private final Context context;

        public TypedValueWriter(Context context) {
            this.context = context;
        }

        final void writeValueAt(E entity, int code, K key, int index, ByteData data) {
            // The guard checks only that decoding starts inside the buffer; case 6 alone also
            // checks that four bytes are available.
            if (data.isNotEmpty() && index < data.getLength()) {
                switch (code) {
                    case 2:
                        DateValue value = BinaryDates.readDateAt(data.copy(), index).copy();
                        entity.setValue(new ConvertibleKey(key, DateValue.class).createDateTable(), value.copy());
                        break;
                    case 3:
                        try {
                            // Scales by 1/100 as readPercent does; an OverflowException stores a
                            // constant Decimal under a key without the decimal table.
                            Decimal decimal = Decimal.fromDoubleChecked(BinaryDates.readNumber(data.copy(), index) / 100.0);
                            entity.setValue(new ConvertibleKey(key, Decimal.class).createDecimalTable(), decimal.copy());
                        } catch (OverflowException e) {
                            Decimal defaultDecimal = new Decimal(StringDecoder.decode(new byte[]{-61}));
                            entity.setValue(new ConvertibleKey(key, Decimal.class), (Object) defaultDecimal.copy());
                        }
                        break;
                    case 4:
                        // Reads the 16-bit word two bytes after index, matching readBoolean's
                        // fixed offset of 2.
                        boolean flag = ValueConverter.toBoolean(Integer.valueOf(BinaryDates.readInt16(data.copy(), index + 2)));
                        entity.setValue(new ConvertibleKey(key, Boolean.class).createPlainTable(), Boolean.valueOf(flag));
                        break;
                    case 5:
                    case 8:
                        double value2 = BinaryDates.readNumber(data.copy(), index);
                        entity.setValue(new ConvertibleKey(key, Double.class).createPlainTable(), Double.valueOf(value2));
                        break;
                    case 21:
                    case 28:
                        int int32Value = BinaryDates.readInt32(data.copy(), index);
                        Dimension2 dimension = Dimension2.of(context, int32Value).copy();
                        entity.setValue(new ConvertibleKey(key, Dimension2.class).createPlainTable(), dimension.copy());
                        break;
                    case 6:
                        if (index + 4 <= data.getLength()) {
                            EnumValue length = BinaryDates.readEnumValue(data.copy(), index).copy();
                            Dimension2 dimension2 = Dimension2.ofValue(context,
                                    length,
                                    context.getIntSetting(KeyTags.tagKeyInteger32.getKey()).intValue()).copy();
                            entity.setValue(new ConvertibleKey(key, Dimension2.class).createPlainTable(), dimension2.copy());
                        }
                        break;
                    case 7:
                        // Code 7 applies the same 1/100 scale as code 3 but stores a plain Double,
                        // so a stored 2550 becomes 25.5.
                        double percent = BinaryDates.readNumber(data.copy(), index) / 100.0;
                        entity.setValue(new ConvertibleKey(key, Double.class).createPlainTable(), Double.valueOf(percent));
                        break;
                    case 9:
                        int code1 = CodeTable2.readDefaultCode(data.copy(), index);
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(code1));
                        break;
                    case 10:
                        // Codes 10, 13, 15 and 27 each map the unsigned 16-bit code through their
                        // own table; the first three default to -1 for unknown codes and 27
                        // defaults to 0.
                        int mappedDefault = MapLookup.getOrDefault(BaseRecordWriter.getDefaultMap(),
                                Integer.valueOf(BinaryDates.readInt16(data.copy(), index) & 0xFFFF),
                                -1);
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(mappedDefault));
                        break;
                    case 13:
                        int mappedShared = MapLookup.getOrDefault(BaseRecordWriter.getSharedMap(),
                                Integer.valueOf(BinaryDates.readInt16(data.copy(), index) & 0xFFFF),
                                -1);
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(mappedShared));
                        break;
                    case 11:
                        Decimal amount = Decimal.fromDoubleChecked(BinaryDates.readNumber(data.copy(), index));
                        Revision revision = new Revision(amount);
                        entity.setValue(new ConvertibleKey(key, Revision.class).createPlainTable(), revision);
                        break;
                    case 27:
                        int mappedShort = MapLookup.getOrDefault(ChartSeriesReader.getShortIndexMap(),
                                Integer.valueOf(BinaryDates.readInt16(data.copy(), index) & 0xFFFF),
                                0);
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(mappedShort));
                        break;
                    case 12:
                    case 19:
                        // Here code 19 yields an unsigned Integer, while the store path's code 19
                        // yields a signed Short.
                        int value5 = BinaryDates.readInt16(data.copy(), index) & 0xFFFF;
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(value5));
                        break;
                    case 23:
                        // Scales by 1/10000, so a stored 5000 becomes 0.5.
                        double ratio = BinaryDates.readNumber(data.copy(), index) / 10000.0;
                        entity.setValue(new ConvertibleKey(key, Double.class).createPlainTable(), Double.valueOf(ratio));
                        break;
                    case 25:
                        // Unlike the store path's code 25, which stores the FontInfo itself, this
                        // formats it with a decoded pattern, upper-cases it with invariant rules
                        // and stores the text.
                        String value6 = StringHelper.toUpperInvariant(BinaryDates.readFontInfo(data.copy(), index).format(StringDecoder.decode(new byte[]{-73})));
                        entity.setValue(new ConvertibleKey(key, String.class).createPlainTable(), value6);
                        break;
                    case 26:
                        // One-based to zero-based as in readOneBasedIndex: a stored 1 gives 0 and
                        // a stored 0 gives -1.
                        int value9 = (BinaryDates.readInt16(data.copy(), index) & 0xFFFF) - 1;
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(value9));
                        break;
                    case 29:
                        int value7 = BinaryDates.readInt16(data.copy(), index) & 0xFFFF;
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(value7));
                        break;
                    case 17:
                        int value8 = BinaryDates.readInt32(data.copy(), index);
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(value8));
                        break;
                    case 14:
                        int unsignedValue = BinaryDates.readInt16(data.copy(), index) & 0xFFFF;
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(unsignedValue));
                        break;
                    case 15:
                        int mappedReverse = MapLookup.getOrDefault(CodeTables.getReverseMap(), Integer.valueOf(BinaryDates.readInt16(data.copy(), index) & 0xFFFF), -1);
                        entity.setValue(new ConvertibleKey(key, Integer.class).createPlainTable(), Integer.valueOf(mappedReverse));
                        break;
                    case 22:
                        // Builds the same dimension as code 6 but without the four-byte bounds
                        // check.
                        EnumValue enumValue = BinaryDates.readEnumValue(data.copy(), index);
                        EnumValue displayValue = enumValue.copy();

                        Dimension2 dimension2 = Dimension2.ofValue(context,
                                displayValue,
                                context.getIntSetting(KeyTags.tagKeyInteger32.getKey()).intValue()).copy();
                        entity.setValue(new ConvertibleKey(key, Dimension2.class).createPlainTable(), dimension2.copy());
                        break;
                    case 16:
                        double raw = BinaryDates.readNumber(data.copy(), index);
                        // Divides by 100 and rounds to zero digits with mode 0, so a raw 1500
                        // becomes 15.0 before conversion to a long and then an EnumValue.
                        double scaled = MathHelper.roundDigitsMode(raw / 100, 0, (short) 0);

                        long encoded = TypeHelper.toLong(scaled, 14);
                        EnumValue enumValue2 = BinaryDates.enumValueFromLong(encoded);
                        EnumValue displayValue2 = enumValue2.copy();

                        Dimension2 dimension3 = Dimension2.ofValue(context,
                                displayValue2.copy(),
                                context.getIntSetting(KeyTags.tagKeyInteger33.getKey()).intValue()).copy();
                        entity.setValue(new ConvertibleKey(key, Dimension2.class).createPlainTable(), dimension3.copy());
                        break;
                }
            }
        }
    }
}
