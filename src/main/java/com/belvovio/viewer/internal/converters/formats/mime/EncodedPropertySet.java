/*
 * Keeps a property set as three binary tables plus hash buckets, all held in its own property
 * collection. 131330 holds 16-byte sequences, 196866 holds 8-byte entries, and 262402 holds
 * length-prefixed Unicode strings. setInt64 and setString go through setValueObject, which appends
 * an entry and files it in a bucket keyed by a small hash. tryGetProperty reads an entry back by
 * the index packed into a property's type code, and getKey builds that code from the current entry
 * count.
 */
package com.belvovio.viewer.internal.converters.formats.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.converters.formats.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.converters.formats.mime.system.SystemArray;
import com.belvovio.viewer.internal.converters.formats.mime.system.collections.generic.SequenceList;
import com.belvovio.viewer.internal.converters.formats.mime.system.collections.generic.ValueList;
import com.belvovio.viewer.internal.converters.formats.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.converters.formats.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.converters.formats.mime.system.io.MemoryStream2;

public final class EncodedPropertySet extends PropertySet {

    /**
     * Copies the property entries and the code page into a fresh set, and the result shares no
     * table arrays with the source unless copyInto shares them.
     */
    final EncodedPropertySet copy() {
        final EncodedPropertySet encodedPropertySet = new EncodedPropertySet();
        this.getProperties().copyInto(encodedPropertySet.getProperties());
        encodedPropertySet.codePage = this.codePage;
        return encodedPropertySet;
    }

    /**
     * Sequences that map to the fixed indices 1 and 2 in the entry table, so they are never
     * appended to the 131330 sequence table.
     */
    private static final ByteSequence markerOne = new ByteSequence(XorStrings.decode(new byte[]{}));
    static final ByteSequence markerTwo = new ByteSequence(XorStrings.decode(new byte[]{}));

    public EncodedPropertySet() {
    }

    /**
     * Builds a set from prepared tables, and expects each sequence to hold at least 16 bytes
     * because exactly 16 are copied from each. A null string buffer is stored as an empty string
     * table.
     */
    EncodedPropertySet(final ObjectTable objectTable, final SequenceList<ByteSequence> sequenceList, final byte[] guidBuffer, final byte[] stringBuffer) {
        final byte[] bytes = new byte[sequenceList.size() * 16];
        for (int i = 0; i < sequenceList.size(); ++i) {
            ArrayCopy.copy(SystemArray.wrap(sequenceList.get_Item(i).toBytes()), 0, SystemArray.wrap(bytes), i * 16, 16);
        }
        this.getProperties().set(131330L, new PropertyValue2(131330L, bytes));
        this.getProperties().set(196866L, new PropertyValue2(196866L, guidBuffer));
        if (stringBuffer == null) {
            this.getProperties().set(262402L, new PropertyValue2(262402L, new byte[0]));
        } else {
            this.getProperties().set(262402L, new PropertyValue2(262402L, stringBuffer));
        }
        // Object-table entries whose key already exists have their bytes appended to the existing
        // data, so several entries can share one bucket.
        for (final Object propertyValue : objectTable.getValues()) {
            final TableEntry tableEntry = (TableEntry)(PropertyValue2)propertyValue;
            if (this.getProperties().containsId(tableEntry.getKey())) {
                final byte[] data = this.getProperties().getEntry(tableEntry.getKey()).getData();
                this.getProperties().getEntry(tableEntry.getKey()).copyData(ChartDocument.concat(data, tableEntry.getBytes()));
            } else {
                this.getProperties().set(tableEntry.getKey(), new PropertyValue2(tableEntry.getKey(), tableEntry.getBytes()));
            }
        }
    }

    public final String getName() {
        return XorStrings.decode(new byte[]{});
    }

    public final Object toObject() {
        return this.buildPropertyMap();
    }

    /**
     * Exposes each property as a document in a map, named by formatting its full type code and
     * holding its raw data.
     */
    private PropertyMap buildPropertyMap() {
        final PropertyMap propertyMap = new PropertyMap();
        for (final PropertyValue2 propertyValue : (ValueList<PropertyValue2>) this.getProperties().getValues()) {
            propertyMap.addDocument(StringHelper.format(XorStrings.decode(new byte[]{}),
                    new Object[]{TypeHelper.box(propertyValue.getFullTypeCode())}), new MemoryStream2(propertyValue.getData()));
        }
        return propertyMap;
    }

    @Override
    boolean tryGetProperty(final PropertyValue2 propertyValue, final TableEntry[] array) {
        Preconditions.requireNonNull(propertyValue, XorStrings.decode(new byte[]{}));
        if (!propertyValue.isArrayType()) {
            array[0] = null;
            return false;
        }
        // The high 16 bits of the type code minus 0x8000 give the entry number, so 0x80020000
        // selects entry 2, which starts at byte 16 of the 196866 table.
        final long index = (propertyValue.getFullTypeCode() >> 16) - 32768L;
        try {
            final int n = (int)index * 8;
            final byte[] data = this.getProperties().getEntry(196866L).getData();
            // An entry number past the end of the table gives null and false instead of reading
            // past it.
            if (n >= data.length) {
                array[0] = null;
                return false;
            }
            array[0] = new TableEntry();
            array[0].readFrom(data, n);
            ByteSequence asSequence = new ByteSequence();
            // Type 1 and type 2 match the fixed indices that setValueObject gives to markerOne and
            // markerTwo, and type 3 onward matches a sequence-table index plus 3.
            if (array[0].type == 1) {
                asSequence = new ByteSequence(XorStrings.decode(new byte[]{}));
            }
            else if (array[0].type == 2) {
                asSequence = new ByteSequence(XorStrings.decode(new byte[]{}));
            }
            else if (array[0].type >= 3) {
                // types from 3 on index the 16-byte entries of the 131330 table
                final byte[] array2 = new byte[16];
                SystemArray.copyRange(SystemArray.wrap(this.getProperties().getEntry(131330L).getData()), (array[0].type - 3) * 16, SystemArray.wrap(array2), 0, array2.length);
                asSequence = new ByteSequence(array2);
            }
            String str;
            // Kind 1 marks a string: value is its offset in the string table, where a 4-byte byte
            // count comes first, so the text starts 4 bytes later.
            if (array[0].getKind() == 1) {
                final byte[] data2 = this.getProperties().getEntry(262402L).getData();
                final int n2 = (int)ByteConverter2.toUInt32(data2, (int)array[0].value);
                str = Encoding2.getUnicodeEncoding().getString(data2, (int)array[0].value + 4, n2);
            }
            else {
                str = UInt32Utils.formatValue(array[0].value, "");
            }
            array[0].setValues(asSequence.asSequence(), str, propertyValue);
            return true;
        }
        catch (RuntimeException ex) {
            Logger2.logDebug(ex.getMessage());
            array[0] = null;
            return false;
        }
    }

    /**
     * Packs 0x8000 plus the current entry count into the high 16 bits and n into the low 16. With
     * 3 entries and n = 0x1F the result is 0x8003001F, and with an empty collection the count is
     * taken as 0.
     */
    public final long getKey(final int n) {
        return ((0x8000L | (long)(this.getProperties().size() != 0 ? (this.getProperties().getEntry(196866L).getData().length / 8) : 0)) << 16 | n & 0xffffffffL) & 0xffffffffL;
    }

    void setInt64(final PropertyValue2 propertyValue, final long n, final ByteSequence byteSequence) {
        this.setValueObject(propertyValue, n, byteSequence.asSequence());
    }

    void setString(final PropertyValue2 propertyValue, final String s, final ByteSequence byteSequence) {
        if (s == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        this.setValueObject(propertyValue, s, byteSequence.asSequence());
    }

    /**
     * Appends one 8-byte entry: bytes 0-3 hold the number, or the offset of an appended string,
     * bytes 4-5 hold the sequence index shifted left by one with the low bit set for strings, and
     * bytes 6-7 hold the low two bytes of flags minus 0x8000.
     */
    private void setValueObject(final PropertyValue2 propertyValue, final Object o, final ByteSequence sequence) {
        if (propertyValue == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if ( !propertyValue.isArrayType()) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }
        // Anything that is not a String is treated as a number and later cast to long, so other
        // object types fail at that cast.
        final boolean b = TypeHelper.tryCast(o, String.class) == null;
        final long n = propertyValue.getFlags() - 32768L;
        final byte[] bytes = new byte[8];
        int n2;
        // The markers take indices 1 and 2. Any other sequence is looked up or appended in the
        // sequence table and offset by 3, so sequence 0 is stored as 3.
        if (sequence.compareTo(EncodedPropertySet.markerOne.asSequence()) == 0) {
            n2 = 1;
        }
        else if (sequence.compareTo(EncodedPropertySet.markerTwo.asSequence()) == 0) {
            n2 = 2;
        }
        else {
            n2 = this.findIndex(sequence.asSequence());
            if (n2 == -1) {
                n2 = this.appendIndex(sequence.asSequence());
            }
            n2 += 3;
        }
        if (b) {
            SystemArray.copyRange(SystemArray.wrap(ByteConverter2.getBytesInt64((long)o)), 0, SystemArray.wrap(bytes), 0, 4);
        }
        else {
            SystemArray.copyRange(SystemArray.wrap(ByteConverter2.getBytesInt64(this.appendString((String)o))), 0, SystemArray.wrap(bytes), 0, 4);
        }
        // append the 8-byte entry (value or string offset, type/kind, index) to the 196866 table
        final int n3 = (this.getProperties().getEntry(196866L).getData() != null) ? this.getProperties().getEntry(196866L).getData().length : 0;
        SystemArray.copyRange(SystemArray.wrap(ByteConverter2.getBytesInt32(n2 << 1 | (b ? 0 : 1))), 0, SystemArray.wrap(bytes), 4, 2);
        SystemArray.copyRange(SystemArray.wrap(ByteConverter2.getBytesInt64(n)), 0, SystemArray.wrap(bytes), 6, 2);
        // The entry table is rebuilt one entry longer, which keeps the entry number equal to the
        // entry count before this call.
        final byte[] buf = new byte[n3 + 8];
        if (this.getProperties().getEntry(196866L).getData() != null) {
            SystemArray.copyRange(SystemArray.wrap(this.getProperties().getEntry(196866L).getData()), 0, SystemArray.wrap(buf), 0, n3);
        }
        SystemArray.copyRange(SystemArray.wrap(bytes), 0, SystemArray.wrap(buf), n3, 8);
        this.getProperties().getEntry(196866L).copyData(buf);
        long n4 = 0L;
        final byte[] array = new byte[8];
        if (b) {
            // Numeric bucket key: (value XOR index<<1) mod 31, plus 0x1000, in the high half over
            // 0x0102. Example: value 10 with index 3 gives 10 ^ 6 = 12, so the key is 0x100C0102.
            final long n5 = (long)o ^ (long)n2 << 1;
            final long n6 = 4096L + n5 % 31L;
            final long correctExpression = TypeConverter.toUInt16(n6);
            n4 = ((correctExpression & 0xffff) << 16 | 0x102L);
            SystemArray.copyRange(SystemArray.wrap(bytes), 0, SystemArray.wrap(array), 0, array.length);
        }
        else {
            // Strings hash their Unicode bytes instead. The bucket record takes the low 4 hash
            // bytes followed by bytes 4-7 of the entry, while numeric records copy the whole
            // entry.
            final long hashToLong = ChartDocument.hashToLong(Encoding2.getUnicodeEncoding().getBytes((String)o));
            final long n7 = hashToLong & 0xffffffffL;
            final long n8 = n2 << 1 | 0x1L;
            final long n9 = 4096L + (n7 ^ n8) % 31L;
            final long correctExpression2 = TypeConverter.toUInt16(n9);
            n4 = ((correctExpression2 & 0xffff) << 16 | 0x102L);
            SystemArray.copyRange(SystemArray.wrap(ByteConverter2.getBytesUInt32(hashToLong)), 0, SystemArray.wrap(array), 0, 4);
            SystemArray.copyRange(SystemArray.wrap(bytes), 4, SystemArray.wrap(array), 4, 4);
        }
        // Records that land in the same bucket are concatenated onto the existing data, so a
        // bucket holds every 8-byte record with that key.
        if (this.getProperties().containsId(n4)) {
            final byte[] data = this.getProperties().getEntry(n4).getData();
            this.getProperties().getEntry(n4).copyData(ChartDocument.concat(data, array));
        }
        else {
            this.getProperties().set(n4, new PropertyValue2(n4, array));
        }
    }

    /**
     * Appends the sequence bytes to the 131330 table and returns the previous length divided by
     * 16, which is the new entry's index: with 48 bytes already stored, it returns 3.
     */
    private int appendIndex(final ByteSequence byteSequence) {
        final byte[] bytes = byteSequence.toBytes();
        final int n = (this.getProperties().getEntry(131330L).getData() != null) ? this.getProperties().getEntry(131330L).getData().length : 0;
        final byte[] array = new byte[n + bytes.length];
        if (this.getProperties().getEntry(131330L).getData() != null) {
            SystemArray.copy(SystemArray.wrap(this.getProperties().getEntry(131330L).getData()), SystemArray.wrap(array), this.getProperties().getEntry(131330L).getData().length);
        }
        SystemArray.copyRange(SystemArray.wrap(bytes), 0, SystemArray.wrap(array), n, bytes.length);
        this.getProperties().getEntry(131330L).copyData(array);
        return n >> 4;
    }

    private long appendString(final String s) {
        final byte[] bytes = Encoding2.getUnicodeEncoding().getBytes(s);
        // The padding is 1 to 4 bytes, never 0, so a record is always a multiple of 4. For example
        // "abc" encodes to 6 bytes, takes 2 bytes of padding, and makes a 12-byte record.
        final int n = 4 - bytes.length % 4;
        final byte[] buf = new byte[n];
        final int n2 = (this.getProperties().getEntry(262402L).getData() != null) ? this.getProperties().getEntry(262402L).getData().length : 0;
        final byte[] buf2 = new byte[bytes.length + 4 + n + n2];
        if (this.getProperties().getEntry(262402L).getData() != null) {
            SystemArray.copy(SystemArray.wrap(this.getProperties().getEntry(262402L).getData()), SystemArray.wrap(buf2), this.getProperties().getEntry(262402L).getData().length);
        }
        SystemArray.copyRange(SystemArray.wrap(ByteConverter2.getBytesInt32(bytes.length)), 0, SystemArray.wrap(buf2), n2, 4);
        SystemArray.copyRange(SystemArray.wrap(bytes), 0, SystemArray.wrap(buf2), n2 + 4, bytes.length);
        if (buf.length != 0) {
            SystemArray.copyRange(SystemArray.wrap(buf), 0, SystemArray.wrap(buf2), n2 + 4 + bytes.length, buf.length);
        }
        this.getProperties().getEntry(262402L).copyData(buf2);
        // The previous table length is the new record's offset, which tryGetProperty later uses to
        // find the length prefix.
        return n2;
    }

    /**
     * Does a linear scan of the 16-byte entries and compares all 16 bytes, returning the first
     * matching index. An absent or empty table, or no match, gives -1.
     */
    private int findIndex(final ByteSequence byteSequence) {
        final PropertyValue2 entry = this.getProperties().getEntry(131330L);
        if (entry.getData() != null && entry.getData().length != 0) {
            Assertions.check(entry.getData().length % 16 == 0, XorStrings.decode(new byte[]{}));
            final byte[] bytes = byteSequence.toBytes();
            for (int i = 0; i < entry.getData().length; i += 16) {
                int n = 0;
                while (n < 16 && entry.getData()[i + n] == bytes[n]) {
                    ++n;
                }
                if (n == 16) {
                    return i / 16;
                }
            }
            return -1;
        }
        return -1;
    }
}
