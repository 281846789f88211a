/*
 * Holds one typed property value as a packed 64-bit type code plus a raw byte buffer, with an
 * optional list of element objects for vector values. Constructors and the create and set helpers
 * encode input into the buffer. The get methods decode it back according to the low 16 bits of the
 * type code, and getValue and toString dispatch on that data type to the matching reader. Readers
 * need data to be set first, and most throw when it is null or empty. String readers prefer the
 * element list over the bytes whenever that list holds items, and getStrings also consults the
 * owner, which getOwner resolves lazily and caches.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.mail.mime.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.libs.mail.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.libs.mail.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.mail.mime.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.libs.mail.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.libs.mail.mime.array.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.libs.mail.mime.array.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.libs.mail.mime.array.hashtable.ObjectIterable;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.libs.mail.mime.array.hashtable.collections4.ItemList;
import com.belvovio.viewer.internal.libs.mail.mime.array.hashtable.collections4.ObjectCollection;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.libs.mail.mime.system.core.ByteFormatter;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.libs.mail.mime.system.core.Int16;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.NumberFormatter;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.libs.mail.mime.system.types.TypeHelper;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.UUID;

/// <summary>
/// Represents a typed property value stored as raw bytes.
/// </summary>
public class PropertyValue2 {
    /// <summary>
    /// Packed type code: flags in the high word, data type in the low word.
    /// </summary>
    protected long typeCode;
    /**
     * Variant marker: isSigned treats 0x6 as signed, and setSigned writes 0x2 for unsigned. The
     * constructors without a variant argument set it to 0x6, except the no-argument one, which
     * leaves it zero.
     */
    protected long variantKind;
    /// <summary>
    /// Internal binary data.
    /// </summary>
    protected byte[] data;
    /**
     * Starts empty in the constructors without a name argument; only setName and the four-argument
     * constructor give it another value.
     */
    private String name;
    /**
     * Element objects of a vector value; null until the vector constructor, copy or getValues
     * fills it. When it holds items, getString and getStringByCodePage return the joined items
     * instead of decoding data.
     */
    private ObjectList values;
    /**
     * Cached parent, set by the IntTag constructor or resolved once by getOwner through
     * PropertyValue.readProperty.
     */
    private PropertyValue owner;
    /**
     * Encoding getStrings uses when the owner's effective type code is not 4127.
     */
    private Encoding2 defaultEncoding = Encoding2.getUtf8Encoding();

    /**
     * Leaves typeCode and variantKind at zero and data null; only the name is initialised.
     */
    protected PropertyValue2() {
        name = "";
    }

    /// <summary>
    /// Create new  instance based on PropertySet type.
    /// </summary>
    /// <param name="type">Propertyset type</param>
    /// <param name="value">Binary data for property.</param>
    public PropertyValue2(long type, byte[] value) {
        // Delegates with an empty name and variant 0x6, which isSigned reports as signed; the byte
        // array is copied into a new one, not kept.
        this("", type, 0x6, value);
    }

    /// <summary>
    /// Create new  instance based on PropertySet type.
    /// </summary>
    /// <param name="type">Propertyset type</param>
    public PropertyValue2(long type) {
        // Data stays null, so the scalar readers that check for null or empty data throw until
        // setInt32, setInt64Pair, setDateTime, setData or copyData fills the buffer.
        this("", type, 0x6, null);
    }

    /**
     * Builds the vector value from the parent's packed type code and then stores the parent as
     * owner, so getOwner returns it without calling PropertyValue.readProperty.
     */
    PropertyValue2(IntTag parent, ObjectCollection<Object> value) {
        this(parent.getPackedValue(), value);
        owner = parent;
    }

    /// <summary>
    /// Create new  instance based on PropertySet type
    /// with provided variant type and binary data.
    /// </summary>
    /// <param name="type">Propertyset type</param>
    /// <param name="value">Binary data for property.</param>
    /// <param name="variantType">Variant type.</param>
    public PropertyValue2(long type, long variantType, byte[] value) {
        // Like the two-argument byte constructor but with a caller-chosen variant; any value other
        // than 0x6 makes isSigned false.
        this("", type, variantType, value);
    }

    /// <summary>
    /// Create new vector property with provided PropertySet type.
    /// </summary>
    /// <param name="type">PropertySet type</param>
    /// <param name="value">Enumerable object collection.</param>
    public PropertyValue2(long type, Iterable<?> value) {
        // A null collection is rejected before any state is set.
        if (value == null) {
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        }
        int intType;
        // Only the low 16 bits of type choose the encoding; the full value is still stored in
        // typeCode.
        intType = (int) (type & 0xffffL);
        // Items are copied into a new list, so later changes to the source collection do not reach
        // values; length is the element count used by the string and binary cases.
        ObjectList list = new ObjectList();
        for (Object o : value) {
            list.add(o);
        }
        values = list;
        int length = list.size();

        typeCode = type;
        variantKind = 0x6;
        name = StringHelper.empty;
        byte[] array = new byte[0];
        // Each case turns every item into a fixed-size byte form and appends it with
        // PropertySetHelper.concat, so data ends up as the encoded items back to back in input
        // order. Example: items "5" and 7 under type 4098 both become shorts and their encoded
        // forms are joined in that order.
        switch (intType) {
            case 4098:
                for (Object item : values) {
                    Short shortValue;
                    if (TypeHelper.isInstance(item, String.class)) {
                        shortValue = Short.parseShort(TypeHelper.cast(item, String.class));
                    } else {
                        // Non-String items go through a plain cast, so an object of another type
                        // throws ClassCastException; the same holds in the int, float, double and
                        // long cases.
                        shortValue = (Short) item;
                    }
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesInt16(shortValue));
                }
                data = array;
                break;
            case 4099:
                for (Object item : values) {
                    Integer intValue;
                    if (TypeHelper.isInstance(item, String.class)) {
                        intValue = Integer.parseInt(TypeHelper.cast(item, String.class));
                    } else {
                        intValue = (Integer) item;
                    }
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesInt32(intValue));
                }
                data = array;
                break;
            case 4100:
                for (Object item : values) {
                    Float floatValue;
                    if (TypeHelper.isInstance(item, String.class)) {
                        floatValue = Float.parseFloat(TypeHelper.cast(item, String.class));
                    } else {
                        floatValue = (Float) item;
                    }
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesSingle(floatValue));
                }
                data = array;
                break;
            // Types 4101 and 4103 share the double encoding; String items go through
            // NumberFormatter.parseDouble rather than Double.parseDouble.
            case 4101:
            case 4103:
                for (Object item : values) {
                    Double doubleValue;
                    if (TypeHelper.isInstance(item, String.class)) {
                        doubleValue = NumberFormatter.parseDouble(TypeHelper.cast(item, String.class));
                    } else {
                        doubleValue = (Double) item;
                    }
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesDouble(doubleValue));
                }
                data = array;
                break;
            // Accepts a Decimal, a Double converted with scale 14, or a String; if none matched,
            // number stays null and requireNonNull rejects the item. Each item takes 8 bytes,
            // filled from the first two ints of Decimal.toBits.
            case 4102:
                for (Object item : values) {
                    Decimal number = null;
                    if (item instanceof Decimal) {
                        number = (Decimal) item;
                    }
                    if (item instanceof Double) {
                        number = TypeHelper.toDecimalScaled((Double) item, 14);
                    }
                    if (TypeHelper.isInstance(item, String.class)) {
                        number = Decimal.parse(TypeHelper.cast(item, String.class));
                    }
                    ArgumentChecker.requireNonNull(number, StringDecoder2.decode(new byte[]{}));
                    byte[] bytes = new byte[8];
                    int[] bits = Decimal.toBits(number.copy());
                    ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(bits[0])), 0, SystemArray.wrap(bytes), 0, 4);
                    ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(bits[1])), 0, SystemArray.wrap(bytes), 4, 4);
                    array = PropertySetHelper.concat(array, bytes);
                }
                data = array;
                break;
            // Boolean items are converted through TypeConverter.toInt16; any other item is taken
            // as a short primitive through TypeHelper.castPrimitive.
            case 4107:
                for (Object item : values) {
                    Short shortVal;
                    shortVal = (short) (TypeHelper.isInstance(item, Boolean.class) ? (short) TypeConverter.toInt16((boolean) TypeHelper.castPrimitive(item, boolean.class)) : (short) TypeHelper.castPrimitive(item, short.class));
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesInt64(shortVal));
                }
                data = array;
                break;
            // DateTime and Date items are turned into file-time values; any other item is stored
            // as its long value.
            case 4160:
                for (Object item : values) {
                    long longValue;
                    if (TypeHelper.isInstance(item, DateTime.class)) {
                        longValue = ((DateTime) item).toFileTime();
                    } else if (TypeHelper.isInstance(item, Date.class)) {
                        longValue = DateTime.fromDate((Date) item).toFileTime();
                    } else {
                        longValue = TypeHelper.castPrimitive(item, long.class);
                    }
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesInt64(longValue));
                }
                data = array;
                break;
            case 4116:
                for (Object item : values) {
                    Long longValue;
                    if (TypeHelper.isInstance(item, String.class)) {
                        longValue = Long.parseLong(TypeHelper.cast(item, String.class));
                    } else {
                        longValue = (Long) item;
                    }
                    array = PropertySetHelper.concat(array, ByteConverter2.getBytesInt64(longValue));
                }
                data = array;
                break;
            // A UUID goes through ByteSequence.fromUUID, a String is parsed by the ByteSequence
            // constructor, and anything else is cast to ByteSequence; each contributes its toBytes
            // output.
            case 4168:
                for (Object item : values) {
                    ByteSequence sequence;
                    if (TypeHelper.isInstance(item, UUID.class)) {
                        sequence = ByteSequence.fromUUID((UUID) item);
                    } else if (TypeHelper.isInstance(item, String.class)) {
                        sequence = new ByteSequence(TypeHelper.cast(item, String.class));
                    } else {
                        sequence = (ByteSequence) item;
                    }
                    array = PropertySetHelper.concat(array, sequence.toBytes());
                }
                data = array;
                break;
            // String and binary vectors store no item bytes: data becomes 8 bytes whose first four
            // hold 4 times the element count and whose rest is zero, while the items themselves
            // stay only in values. Example: three items put 12 in the first four bytes.
            case 4126:
            case 4127:
            case 4354:
                data = new byte[8];
                SystemArray.wrap(data).initialize();
                SystemArray.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(4 * length)), 0, SystemArray.wrap(data), 0, 4);
                break;
            // Any other element type throws InvalidStateException, so no object is produced.
            default:
                throw new InvalidStateException(StringDecoder2.decode(new byte[]{}));
        }
    }


    /**
     * Stores type, variant and name as given and copies value into a new array, so later changes
     * to the caller's array do not reach data; a null value leaves data null.
     */
    public PropertyValue2(String name, long type, long variantType, byte[] value) {
        typeCode = type;
        variantKind = variantType;
        this.name = name;
        if (value != null) {
            data = new byte[value.length];
            SystemArray.copyAll(SystemArray.wrap(value), SystemArray.wrap(data), value.length);
        }
    }

    /// <summary>
    /// Property name.
    /// </summary>
    public String getName() {
        return name;
    }

    /// <summary>
    /// Get the flags stored in the high word of the type code.
    /// </summary>
    public long getFlags() {
        // Example: typeCode 0x80010003 gives flags 0x8001 and, through getDataType, data type 3.
        return (typeCode & 0xFFFF0000L) >> 16;
    }


    /// <summary>
    /// Get full property type code.
    /// </summary>
    public long getFullTypeCode() {
        return typeCode;
    }

    /// <summary>
    /// Get actual stored data type of property.
    /// </summary>
    public int getDataType() {
        return (int) (typeCode & 0xFFFF);
    }

    /// <summary>
    /// Get byte [] data of property.
    /// </summary>
    public byte[] getData() {
        // Returns the internal array itself, so writes to the result change this value.
        return data;
    }

    /// <summary>
    /// Get additional value for enumerable type of property.
    /// </summary>
    public final ObjectIterable getValues() {
        // Creates and stores an empty list on the first call, so callers can append through the
        // result; addValues and addValuesFrom rely on that.
        ObjectList _values = values;
        if (_values == null) {
            _values = new ObjectList();
            values = _values;
        }
        return _values;
    }

    /**
     * Snapshot into a new ItemList; calling it also creates the empty values list if none existed.
     */
    final ObjectCollection<Object> copyValues() {
        ItemList<Object> _values = new ItemList<Object>();
        for (Object _value : getValues()) {
            _values.add(_value);
        }
        return _values;
    }

    /// <summary>
    /// Variant is signed or unsigned.
    /// </summary>
    public boolean isSigned() {
        return variantKind == 0x6;
    }

    public void setSigned(boolean value) {
        // Only 0x6 and 0x2 are written here, replacing whatever variant a constructor stored.
        variantKind = value ? 0x6 : 0x2;
    }

    /// <summary>
    /// Get flag that determines if property contains value with array type.
    /// </summary>
    public final boolean isArrayType() {
        // Both bounds are inclusive: flags 0x8000 through 0xfffe count as array types, while
        // 0xffff and anything below 0x8000 do not.
        return getFlags() >= 0x8000 && getFlags() <= 0xfffe;
    }

    /// <summary>
    /// Get 64-bit int value from property.
    /// </summary>
    public long getInt64() {
        // Data shorter than 8 bytes falls back to getInt32, which in turn falls back to getInt16,
        // so a buffer of 1 to 7 bytes yields a narrower value.
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2(StringDecoder2.decode(new byte[]{}));
        }
        if (data.length < 8) {
            return getInt32();
        }

        // Bytes 0 to 3 form the low half and bytes 4 to 7 the high half, each little-endian;
        // masking keeps every byte unsigned. Example: 01 00 00 00 02 00 00 00 gives 0x200000001.
        // Bytes past the eighth are ignored.
        long value = data[3] & 0xFF;
        long value2 = data[7] & 0xFF;
        for (int x = 1; x < 4; x++) {
            value = (value << 8) + (data[3 - x] & 0xff);
            value2 = (value2 << 8) + (data[7 - x] & 0xff);
        }

        return (value2 << 32) | value;
    }

    /// <summary>
    /// Get 32-bit int value from property.
    /// </summary>
    public int getInt32() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2(StringDecoder2.decode(new byte[]{}));
        }
        // Buffers of 1 to 3 bytes are read as a 16-bit value.
        if (data.length < 4) {
            return getInt16();
        }

        // Little-endian over bytes 0 to 3. Example: 78 56 34 12 gives 0x12345678; because the
        // result is an int, a top byte of 0x80 or more makes it negative.
        int value = data[3] & 0xFF;
        for (int x = 1; x < 4; x++) {
            value = (value << 8) + (data[3 - x] & 0xff);
        }

        return value;
    }

    /// <summary>
    /// Get 16-bit int value from property.
    /// </summary>
    public short getInt16() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2(StringDecoder2.decode(new byte[]{}));
        }
        if (data.length < 2) {
            // A single byte is returned as its unsigned value, 0 to 255.
            return (short) (data[0] & 0xFF);
        }

        // Little-endian from bytes 0 and 1. Example: 34 12 gives 0x1234, and the short cast turns
        // FF FF into -1.
        return (short) (((data[1] & 0xFF) << 8) + (data[0] & 0xFF));
    }

    /// <summary>
    /// Get boolean value from property.
    /// </summary>
    public boolean getBoolean() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2(StringDecoder2.decode(new byte[]{}));
        }
        // Only the first byte counts; any nonzero value is true.
        return data[0] == 0 ? false : true;
    }

    /// <summary>
    /// Get date time value from property.
    /// </summary>
    DateTime getDateTime() {
        long fileTicks;
        // Uses getInt64, so it inherits its narrower fallbacks and its exception on null or empty
        // data.
        fileTicks = getInt64();
        DateTime date;
        try {
            date = DateTime.fromFileTime(fileTicks);
        } catch (ArgumentOutOfRangeException2 ex) {
            // File times that DateTime.fromFileTime rejects as out of range give
            // DateTime.fromOADate(0.0) instead of failing.
            date = DateTime.fromOADate(0.0);
        }

        return date;
    }

    /// <summary>
    /// Get the String value from property, Oem and Unicode encodings are supported.
    /// </summary>
    public String getString() {
        String result = null;
        // With no bytes the method returns without decoding anything, passing null to
        // normalizeString.
        if (getData() == null || getData().length <= 0)
            return normalizeString(result);
        long propType = (long) (typeCode & 0xFFFF);
        // A non-empty values list wins over data even when data holds bytes.
        if ((values != null) && values.size() > 0) {
            return joinValues();
        } else {

            // Types 30 and 4126 decode as ASCII; 31, 4127 and every other type decode with the
            // Unicode encoding.
            switch ((int) propType) {
                case 31:
                case 4127:
                    result = Encoding2.getUnicodeEncoding().getString(getData());
                    break;
                case 30:
                case 4126:
                    result = Encoding2.getAsciiEncoding().getString(getData());
                    break;
                default:
                    result = Encoding2.getUnicodeEncoding().getString(getData());
                    break;
            }
        }
        return normalizeString(result);
    }

    /// <summary>
    /// Get array of the byte[] from property.
    /// </summary>
    public final byte[][] getByteArrays() {
        // Null data gives null and empty data gives an empty array, so only non-empty data is
        // parsed.
        if (data == null)
            return (byte[][]) null;
        else if (data.length == 0)
            return new byte[0][];

        // Layout read: a 4-byte count, 4 skipped bytes, then per item a 4-byte length followed by
        // that many bytes. Example: count 1, four spare bytes, length 2 and two payload bytes make
        // a 14-byte buffer that yields one 2-byte array.
        ItemList<byte[]> lst = new ItemList<byte[]>();
        int k = 0;
        // Before each 4-byte field is read, LabelSize is thrown unless more than four bytes remain
        // past k.
        if (data.length <= k + 4) {
            throw new LabelSize("Format error");
        }

        int l = (int) ByteConverter2.toUInt32(data, k);
        k += 4;
        if (data.length <= k + 4) {
            throw new LabelSize("Format error");
        }

        k += 4;

        for (int i = 0; i < l; i++) {
            if (data.length <= k + 4) {
                throw new LabelSize("Format error");
            }

            int len = (int) ByteConverter2.toUInt32(data, k);
            k = k + 4;
            // Rejects a length that would run past the end of data before anything is copied.
            if (data.length <= (k + len) - 1) {
                throw new LabelSize("Format error");
            }

            byte[] dst = new byte[len];
            lst.addItem(dst);
            ArrayCopy.copy(SystemArray.wrap(data), k, SystemArray.wrap(dst), 0, len);
            k = k + len;
        }
        return (byte[][]) lst.toArray(new byte[0][0]);
    }

    /// <summary>
    /// Get array of the String from property, Oem and Unicode encodings are supported.
    /// </summary>
    public final String[] getStrings() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ItemList<String> lst = new ItemList<String>();
        // The owner decides the encoding: effective type code 4127 selects the Unicode encoding,
        // anything else defaultEncoding. Calling getOwner may resolve and cache the owner through
        // PropertyValue.readProperty.
        boolean ouni = this.getOwner().getEffectiveTypeCode() == 4127;
        Encoding2 enc = ouni ? Encoding2.getUnicodeEncoding() : defaultEncoding;

        int k = 0;
        // Data must hold more than four bytes or LabelSize is thrown; the leading 4-byte count is
        // read, but the loop below runs until data ends rather than for that many strings.
        if (data.length <= (k + 4))
            throw new LabelSize("Format error");

        int l = (int) ByteConverter2.toUInt32(data, k);
        k += 4;
        // Each pass of the outer loop collects one string's bytes into stream, decodes them with
        // enc and resets stream for the next string.
        while (k < data.length) {
            byte btz;
            while (k < data.length) {
                // Copies bytes up to the next zero byte or the end of data; the zero byte itself
                // is not copied here.
                do {
                    // read the text
                    btz = data[k];
                    if ((btz & 0xff) == 0)
                        break;

                    stream.write(btz);
                    k++;
                    if (k >= data.length)
                        break;
                } while (true);

                // Unicode strings end at a double zero byte, others at a single zero byte
                if (this.getOwner().getEffectiveTypeCode() != 4127) {
                    // Outside the 4127 case a single zero byte ends the string and is skipped.
                    k++;
                    break;
                } else if (((k + 1) >= data.length) || (((data[k + 1]) & 0xff) == 0)) {
                    // In the 4127 case a zero byte ends the string only when the next byte is also
                    // zero or data ends, and both bytes are skipped.
                    k += 2;
                    break;
                } else {
                    // A lone zero byte in the 4127 case is kept in the text and scanning continues
                    // within the same string.
                    stream.write(btz);
                    k++;
                }
            }
            lst.addItem(enc.getString(stream.toByteArray()));
            stream.reset();
        }

        return (String[]) lst.toArray(new String[0]);
    }

    /// <summary>
    /// Get array of the float[] from property.
    /// </summary>
    public final float[] getSingles() {
        // One float per 4 bytes; trailing bytes that do not fill a whole element are ignored, so
        // 10 bytes give 2 floats. Null data throws NullPointerException at data.length, as in the
        // other array readers.
        float[] buffer = new float[data.length / 4];

        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = ByteConverter2.toSingle(data, k * 4);
        }

        return buffer;
    }

    /// <summary>
    /// Get array of the double[] from property.
    /// </summary>
    public final double[] getDoubles() {
        // One double per 8 bytes, with any remainder ignored.
        double[] buffer = new double[data.length / 8];

        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = ByteConverter2.toDouble(data, k * 8);
        }

        return buffer;
    }

    /// <summary>
    /// Get array of the short[] from property.
    /// </summary>
    public final short[] getShorts() {
        // One short per 2 bytes; an odd last byte is dropped.
        short[] buffer = new short[data.length / 2];

        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = (short) ByteConverter2.toInt16(data, k * 2);
        }

        return buffer;
    }

    /// <summary>
    /// Get array of the int[] from property.
    /// </summary>
    public final int[] getInts() {
        // One int per 4 bytes, remainder ignored.
        int[] buffer = new int[data.length / 4];

        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = ByteConverter2.toInt32(data, k * 4);
        }
        return buffer;

    }

    /// <summary>
    /// Get array of the long[] from property.
    /// </summary>
    public final long[] getLongs() {
        // One long per 8 bytes, remainder ignored.
        long[] buffer = new long[data.length / 8];

        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = ByteConverter2.toInt64(data, k * 8);
        }
        return buffer;
    }

    /// <summary>
    /// Get array of the boolean[] from property.
    /// </summary>
    public final boolean[] getBooleans() {
        // One boolean per byte, each converted through TypeConverter.toBoolean.
        boolean[] buffer = new boolean[data.length];

        for (int k = 0; k < buffer.length; k++) {
            buffer[k] = TypeConverter.toBoolean(Byte.valueOf(data[k]));
        }
        return buffer;
    }

    /**
     * Reads each 8-byte long as a scaled number and divides it by 10000; example: a raw 25000
     * becomes 2.5. Trailing bytes short of 8 are skipped.
     */
    Decimal[] getDecimals() {
        int size = 8;
        ItemList<Decimal> decimals = new ItemList<Decimal>();

        for (int k = 0; k < data.length / size; k++) {
            Decimal val = TypeConverter.toDecimal(Long.valueOf(ByteConverter2.toInt64(data, k * size)));
            val = Decimal.divide(val, TypeHelper.toDecimalScaled(Integer.valueOf(10000), 9));
            decimals.addItem(val.copy().copy());
        }

        return (Decimal[]) decimals.toArray(new Decimal[0]);
    }

    /**
     * Splits data into 16-byte blocks, one ByteSequence each; a remainder under 16 bytes is
     * dropped.
     */
    ByteSequence[] getGuids() {
        int size = 16;
        ItemList<ByteSequence> guids = new ItemList<ByteSequence>();
        for (int k = 0; k < data.length / size; k++) {
            byte[] guid = new byte[size];
            ArrayCopy.copy(SystemArray.wrap(data), k * size, SystemArray.wrap(guid), 0, size);
            guids.addItem(new ByteSequence(guid));
        }
        return (ByteSequence[]) guids.toArray(new ByteSequence[0]);
    }

    /**
     * Treats each 8-byte long as a UTC file time; an out-of-range value is replaced by
     * DateTime.fromOADate(0.0) rather than stopping the loop.
     */
    DateTime[] getDateTimes() {
        int size = 8;
        ItemList<DateTime> dateTimes = new ItemList<DateTime>();
        for (int i = 0; i < data.length / size; i++) {
            long value = ByteConverter2.toInt64(data, i * size);

            DateTime dateTime = new DateTime();
            try {
                DateTime.fromFileTimeUtc(value).copyTo(dateTime);
            } catch (ArgumentOutOfRangeException2 ex) {
                DateTime.fromOADate(0.0).copyTo(dateTime);
            }

            dateTimes.addItem(dateTime.copy());
        }
        return (DateTime[]) dateTimes.toArray(new DateTime[0]);
    }

    /**
     * Each 8-byte double is converted through OADateConverter.fromOADate, remainder ignored.
     */
    DateTime[] getDoubleDates() {
        int size = 8;
        ItemList<DateTime> dateTimes = new ItemList<DateTime>();
        for (int i = 0; i < data.length / size; i++) {
            double value = ByteConverter2.toDouble(data, i * size);
            dateTimes.addItem(OADateConverter.fromOADate(value).copy());
        }
        return (DateTime[]) dateTimes.toArray(new DateTime[0]);
    }

    /// <summary>
    /// Get parent for current property.
    /// </summary>
    public final PropertyValue getOwner() {
        // Resolved once and then cached; the IntTag constructor sets it up front.
        if (owner == null) {
            owner = PropertyValue.readProperty(this);
        }
        return owner;
    }

    /// <summary>
    /// Get universal value of property.
    /// </summary>
    public final Object getValue() {
        // Dispatches on the low word: scalar types go to the single-value readers and vector types
        // to the array readers. Type 1 throws NotSupportedException2, while 13, 251, 253, 254 and
        // any unlisted type throw LabelSize with the type number.
        int propType = getDataType();

        switch (propType) {
            case 1:
                throw new NotSupportedException2();
            case 2:
                return getInt16();
            case 3:
            case 10:
                return getInt32();
            case 4:
                return getSingle();
            case 5:
                return getDouble();
            case 6:
                return getCurrency();
            case 7:
                return getDoubleDate();
            case 11:
                return getBoolean();
            case 13:
            case 251:
            case 253:
            case 254:
                throw new LabelSize("Value '{0}' does not supported", Integer.valueOf(propType));
            case 20:
                return getInt64();
            case 30:
            case 31:
                return getString();
            case 64:
                return getDateTime();
            case 72:
                return getGuid();
            case 258:
                return getData();
            case 4098:
                return getShorts();
            case 4099:
                return getInts();
            case 4100:
                return getSingles();
            case 4101:
                return getDoubles();
            case 4102:
                return getDecimals();
            case 4103:
                return getDoubleDates();
            case 4107:
                return getBooleans();
            case 4116:
                return getLongs();
            case 4126:
            case 4127:
                return getStrings();
            case 4160:
                return getDateTimes();
            case 4168:
                return getGuids();
            case 4354:
                return getByteArrays();
            default:
                throw new LabelSize("Value '{0}' does not supported", Integer.valueOf(propType));
        }
    }

    Decimal getCurrency() {
        // Same scaling as getDecimals applied to the first 8 bytes only; example: a raw 12345
        // gives 1.2345.
        Decimal value = TypeConverter.toDecimal(Long.valueOf(ByteConverter2.toInt64(data, 0)));
        value = Decimal.divide(value, TypeHelper.toDecimalScaled(Integer.valueOf(10000), 9));
        return value.copy();
    }

    public String getStringByCodePage(int value) {
        if (getData() == null || getData().length <= 0) {
            return null;
        }

        Encoding2 enc2 = null;
        try {
            // Resolves the code page through RecordFactory, passing any encoding other than UTF-8
            // through RecordFactory.withIndex as well; an ArgumentException2 or
            // UnsupportedOperationException leaves enc2 null.
            enc2 = RecordFactory.fromIndex(value);
            if(!enc2.equals(Encoding2.getUtf8Encoding())){
                enc2 = RecordFactory.withIndex(enc2);
            }
        } catch (ArgumentException2 |  UnsupportedOperationException e) {
            // unknown code page: the default encodings are used below
        }

        String result;

        // As in getString, stored items take precedence over data, and the code page is then not
        // used.
        if ((values != null) && values.size() > 0) {
            return joinValues();
        }

        long propType = ((long) typeCode) & 0xFFFF;
        // Only types 30 and 4126 use the resolved code page, falling back to ASCII when none was
        // found; the other branches ignore enc2.
        switch ((int) propType) {
            case 30:
            case 4126:
                result = enc2 != null ? enc2.getString(getData()) : Encoding2.getAsciiEncoding().getString(getData());
                break;
            case 31:
            case 4127:
                if (TextUtils.isNotEmpty(getData())) {
                    result = Encoding2.getAsciiEncoding().getString(getData());
                } else {
                    result = Encoding2.getUnicodeEncoding().getString(getData());
                }
                break;
            default:
                result = Encoding2.getUnicodeEncoding().getString(getData());
                break;
        }
        // Trailing NUL characters are trimmed, so a zero-terminated buffer yields text without the
        // terminator.
        return StringHelper.trimEnd(result, new char[]{'\0'});
    }

    DateTime getDoubleDate() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2("The binary data should not be null or empty.");
        }

        // Reads the double at offset 0; bytes after the first 8 are ignored.
        return OADateConverter.fromOADate(ByteConverter2.toDouble(data, 0));
    }

    ByteSequence getGuid() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2("The binary data should not be null or empty.");
        }
        // The whole buffer becomes the ByteSequence, whatever its length.
        return new ByteSequence(getData());
    }

    /// <summary>
    /// Get double value of property.
    /// </summary>
    public double getDouble() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2("The binary data should not be null or empty.");
        }

        // Reads from offset 0; bytes past the first 8 are ignored.
        return ByteConverter2.toDouble(data, 0);
    }

    /// <summary>
    /// Get single value of property.
    /// </summary>
    public float getSingle() {
        if (data == null || data.length == 0) {
            throw new InvalidOperationException2("The binary data should not be null or empty.");
        }
        // Reads from offset 0; bytes past the first 4 are ignored.
        return ByteConverter2.toSingle(data, 0);
    }

    /// <summary>
    /// String representation of value.
    /// </summary>
    @Override
    public String toString() {

        // Only the integer, boolean, string and file-time types get a readable form; every other
        // type, including 258, is shown through bytesToText.
        switch (getDataType()) {
            case 2:
                return Int16.toStringDefault(getInt16());
            case 3:
                return Int32.toStringDefault(getInt32());
            case 11:
                return BooleanUtils.format(getBoolean());
            case 20:
                return Int64.toStringDefault(getInt64());
            case 30:
                return getString();
            case 31:
                return getString();
            case 64:
                return getDateTime().toString();
            case 258:
                return bytesToText();
            default:
                return bytesToText();
        }
    }

    /**
     * Null data gives 0 whatever the type.
     */
    final int getElementSize() {
        if (getData() == null) {
            return 0;
        }

        // Fixed sizes: 2 bytes for type 2, 4 for types 3, 4 and 10, 1 for type 11; any other type
        // reports the data length, with an empty buffer counted as 1.
        switch (getDataType()) {
            case 2:
                return 2;
            case 3:
            case 4:
            case 10:
                return 4;
            case 11:
                return 1;
            default:
                return getData().length == 0 ? 1 : getData().length;
        }
    }

    /**
     * Example: value 0x01020304 produces data 04 03 02 01 03 00 00 00 through setInt32.
     */
    public static PropertyValue2 createInt32(long type, long value) {
        PropertyValue2 property = new PropertyValue2(type);
        property.setInt32(value);
        return property;
    }

    /**
     * Example: lo 1 and hi 2 produce 01 00 00 00 00 00 00 02, because setInt64Pair writes hi in
     * the opposite byte order to lo.
     */
    public static PropertyValue2 createInt64Pair(long type, long lo, long hi) {
        PropertyValue2 property = new PropertyValue2(type);
        property.setInt64Pair(lo, hi);
        return property;
    }

    /**
     * Keeps the caller's array rather than copying it, so later changes to that array show through
     * getData.
     */
    public static PropertyValue2 createBinary(long type, byte[] value) {
        PropertyValue2 property = new PropertyValue2(type);
        property.data = value;
        return property;
    }

    /**
     * A null encoding is rejected before the property is built; the bytes from encoding.getBytes
     * become data.
     */
    static PropertyValue2 createEncodedString(long type, String value, Encoding2 encoding) {
        ArgumentChecker.requireNonNull(encoding, StringDecoder2.decode(new byte[]{}));
        PropertyValue2 property = new PropertyValue2(type);
        property.data = encoding.getBytes(value);
        return property;
    }

    /**
     * Encodes the date through setDateTime, so the stored form is 8 bytes holding a file time or
     * zero.
     */
    static PropertyValue2 createDateTime(long type, DateTime value) {
        PropertyValue2 property = new PropertyValue2(type);
        property.setDateTime(value.copy());
        return property;
    }

    /**
     * Unlike setData, this copies the input into a new array; null leaves the current data
     * unchanged.
     */
    final void copyData(byte[] value) {
        if (value != null) {
            data = new byte[value.length];
            SystemArray.copyAll(SystemArray.wrap(value), SystemArray.wrap(data), value.length);
        }
    }

    final void setInt32(long value) {
        // Writes the low 32 bits of value little-endian into bytes 0 to 3, sets byte 4 to 0x3 and
        // leaves bytes 5 to 7 zero; higher bits of value are dropped.
        byte[] buffer = new byte[8];
        buffer[0] = (byte) (value & 0xFF);
        buffer[1] = (byte) ((value & 0xFF00) >> 8);
        buffer[2] = (byte) ((value & 0xFF0000) >> 16);
        buffer[3] = (byte) ((value & 0xFF000000L) >> 24);
        buffer[4] = 0x3;
        data = buffer;
    }

    final void setTypeCode(long value) {
        typeCode = value;
    }

    final void setInt64Pair(long lo, long hi) {
        // lo goes little-endian into bytes 0 to 3, but hi goes most significant byte first into
        // bytes 4 to 7.
        byte[] buffer = new byte[8];
        buffer[0] = (byte) (lo & 0xFF);
        buffer[1] = (byte) ((lo & 0xFF00) >> 8);
        buffer[2] = (byte) ((lo & 0xFF0000) >> 16);
        buffer[3] = (byte) ((lo & 0xFF000000L) >> 24);
        buffer[4] = (byte) ((hi & 0xFF000000L) >> 24);
        buffer[5] = (byte) ((hi & 0xFF0000) >> 16);
        buffer[6] = (byte) ((hi & 0xFF00) >> 8);
        buffer[7] = (byte) (hi & 0xFF);
        data = buffer;
    }

    final void setDateTime(DateTime value) {
        // One tick is added before encoding; a result whose ticks are at or below the constant in
        // the next line is stored as zero instead of a file time.
        DateTime result = DateTime.addTicks(value, 1L);

        long fileTicks = result.getTicks() > 504911232000000000L ? result.toFileTime() : 0L;
        // The 64-bit value is written little-endian, byte 0 least significant, matching what
        // getInt64 reads back.
        byte[] buffer = new byte[8];
        buffer[0] = (byte) (fileTicks & 0xFF);
        buffer[1] = (byte) ((fileTicks & 0xFF00) >> 8);
        buffer[2] = (byte) ((fileTicks & 0xFF0000) >> 16);
        buffer[3] = (byte) ((fileTicks & 0xFF000000L) >> 24);
        buffer[4] = (byte) ((fileTicks & 0xFF00000000L) >> 32);
        buffer[5] = (byte) ((fileTicks & 0xFF0000000000L) >> 40);
        buffer[6] = (byte) ((fileTicks & 0xFF000000000000L) >> 48);
        buffer[7] = (byte) ((fileTicks & 0xFF00000000000000L) >> 56);
        data = buffer;
    }

    final void setData(byte[] value) {
        // Stores the reference as given, without copying.
        data = value;
    }

    final void setName(String value) {
        name = value;
    }

    private static String normalizeString(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return value;
        }

        StringBuilderWrapper result = new StringBuilderWrapper(value, value.length());
        result.replace("", StringHelper.empty);
        return result.toString();
    }

    private String joinValues() {
        // Appends each item through the same format string, then drops the last character of the
        // built text; with no characters the empty string is returned.
        StringBuilderWrapper result = new StringBuilderWrapper();
        for (Object current : getValues()) {
            result.appendFormat(StringDecoder2.decode(new byte[]{}), current);
        }
        return result.getCharCount() > 0 ? result.substring(0, result.getCharCount() - 1) : StringHelper.empty;
    }

    private String bytesToText() {
        if (getData() == null) {
            return "";
        }

        // Formats every byte through ByteFormatter and concatenates the pieces with no separator,
        // so an empty buffer gives an empty string.
        StringBuilderWrapper sb = new StringBuilderWrapper();
        for (int k = 0; k < getData().length; k++) {
            sb.append(ByteFormatter.format(data[k], ""));
        }
        return sb.toString();
    }

    final boolean isVariableSize() {
        return isVariableSizeType(getDataType());
    }

    static boolean isVariableSizeType(long type) {
        // The listed type codes count as fixed size; every other code is variable size.
        switch ((int) type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 20:
            case 64:
            case 253:
            case 254:
                return false;
            default:
                return true;
        }
    }

    PropertyValue2 copy() {
        // The four-argument constructor copies data into a new array and values is copied into a
        // new list; the owner is not carried over, so the copy resolves it again on demand.
        PropertyValue2 propValue = new PropertyValue2(getName(), getFullTypeCode(), variantKind, this.getData());
        if (values != null) {
            propValue.values = new ObjectList(values);
        }
        return propValue;
    }

    static byte[] dateToBytes(DateTime date) {
        // A throwaway property with type 0 exists only to reuse the 8-byte encoding of
        // setDateTime.
        PropertyValue2 property = new PropertyValue2(0L);
        property.setDateTime(date.copy());

        return property.getData();
    }

    /**
     * A null source is ignored; otherwise items are appended to values, which getValues creates
     * first if needed.
     */
    final void addValues(ObjectIterable value) {
        if (value == null) {
            return;
        }

        for (Object obj : value) {
            getValues().addItem(obj);
        }
    }

    /**
     * Same as addValues, but for an ObjectCollection source.
     */
    final void addValuesFrom(ObjectCollection<? extends Object> value) {
        if (value == null) {
            return;
        }

        for (Object obj : value) {
            getValues().addItem(obj);
        }
    }

}
