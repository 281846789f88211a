/*
 * Holds a property's trimmed labels and numeric type code, and turns loose values (numbers,
 * strings, dates, byte arrays, lists) into the byte form that code selects. readProperty and its
 * helpers resolve property objects through Attributes.getCache(), keyed by a numeric handle or by
 * a name, and build a new tag when the cache yields none. encodeValue is the central path: it
 * first maps enum names to integers when Attributes.typeInfos knows the property, then switches on
 * getEffectiveTypeCode() and hands list-valued codes to the static array, pack and string-list
 * helpers. Those helpers join per-element bytes through PropertySetHelper.concatAll. Within this
 * class the static enabled flag, read under a lock, is the one non-final static field, and it
 * decides whether the two narrow string codes are reported as their Unicode variants.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.lib.ole.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.lib.ole.mime.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.NumberFormatter;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.globalization.DateTimeFormatInfo;
import com.belvovio.viewer.internal.lib.ole.mime.system.types.ChoiceMap;
import com.belvovio.viewer.internal.lib.ole.mime.system.types.TypeHelper;

import java.util.Iterator;

/**
 * Base for tags that carry a type code and two labels; IntTag, LongTag and StringTag are returned
 * by the factory methods below as PropertyValue, so they are subtypes of it.
 */
public abstract class PropertyValue {
    /**
     * Monitor for reads of enabled; isEnabled synchronizes on it so a reader sees the latest value
     * written under the same lock.
     */
    private static final Object lock = new Object();
    /**
     * Starts true, so by default getEffectiveTypeCode reports codes 30 and 4126 as 31 and 4127,
     * and encodeValue writes those strings in the Unicode encoding rather than UTF-8.
     */
    private static boolean enabled = true;
    
    /**
     * Read under the lock because the flag is a non-final static that may be read from several
     * threads; its answer feeds every encodeValue call through getEffectiveTypeCode.
     */
    public static boolean isEnabled() {
        synchronized (lock) {
            return enabled;
        }
    }
    /**
     * Raw code as passed to the constructor; getEffectiveTypeCode may report a different one, but
     * isArrayType always tests this raw value.
     */
    private final int typeCode;
    private final String label;
    private final String altLabel;

    private static final ChoiceMap defaultChoices = new ChoiceMap(XorStrings.decodeString(new byte[] {
    }),
        XorStrings.decodeString(new byte[] {
        }),
        XorStrings.decodeString(new byte[] {
        }));


    /**
     * Package-private, so any subclass must live in this package. Labels are trimmed once here and
     * null stays null, so the getters never trim again; the type code is stored unchanged.
     */
    PropertyValue(String label, String altLabel, int typeCode) {
        this.label = label == null ? null : StringHelper.trim(label);
        this.altLabel = altLabel == null ? null : StringHelper.trim(altLabel);
        this.typeCode = typeCode;
    }

    /**
     * Only two codes are remapped, and only while isEnabled() is true: 30 becomes 31 and 4126
     * becomes 4127. Every other code, and both of these when the flag is off, pass through.
     * encodeValue switches on this result, so the remap decides whether strings are written as
     * UTF-8 or Unicode.
     */
    public final int getEffectiveTypeCode() {
        // report string types as their Unicode variants
        if (isEnabled()) {
            if (typeCode == 30) {
                return 31;
            }
            if (typeCode == 4126) {
                return 4127;
            }
        }

        return typeCode;
    }

    /**
     * Each of these thirteen codes has an encodeValue branch that requires an array or Iterable
     * value. encodeValue also uses this test to decide whether an enum name string is split on
     * commas. Because it tests the raw code, 4126 counts as a list even when it is reported as
     * 4127.
     */
    public final boolean isArrayType() {
        return (typeCode == 4126) || (typeCode == 4098) || (typeCode == 4099) || (typeCode == 4100) || (typeCode == 4101) || (typeCode == 4102) || (typeCode == 4103) || (typeCode == 4107) || (typeCode == 4116) || (typeCode == 4127) || (typeCode == 4160) || (typeCode == 4168) || (typeCode == 4354);
    }

    public final String getLabel() {
        return label;
    }

    public final String getAltLabel() {
        return altLabel;
    }

    /**
     * Null-safe comparison: two nulls are equal, a single null is unequal to anything, and
     * otherwise the first value's equals decides, so the result follows whatever equals the
     * subclass defines.
     */
    public static boolean areEqual(PropertyValue first, PropertyValue second) {
        PropertyValue propertyValue1 = first;
        PropertyValue propertyValue2 = second;
        if ((propertyValue1 == null) && (propertyValue2 == null)) {
            return true;
        }
        if ((propertyValue1 == null) || (propertyValue2 == null)) {
            return false;
        }
        return propertyValue1.equals(propertyValue2);
    }

    /**
     * Looks the handle up in the shared cache and returns that tag when found; on a miss it builds
     * a new IntTag from the handle. readProperty also lands here for sources that are not a
     * TableEntry, passing their full type code as the handle.
     */
    public static IntTag fromFileTime(long handle) {
        IntTag tag;

        tag = Attributes.getCache().findByHandle(handle);
        if (tag == null) {
            tag = new IntTag(handle);
        }

        return tag;
    }

    /**
     * Asks the cache to return or create a LongTag for this handle, type and data, and constructs
     * one from the same arguments if the cache returns null. readProperty uses it when a property
     * name parses as an integer.
     */
    static LongTag getOrCreateCachedByHandle(long handle, int typeCode, ByteSequence data) {
        LongTag prop;

        prop = Attributes.getCache().getOrCreate(handle, typeCode, data.copy());

        if (prop == null) {
            prop = new LongTag(handle, typeCode, data.copy());
        }

        return prop;
    }

    /**
     * Name-keyed counterpart of getOrCreateCachedByHandle, with the same cache lookup and the same
     * null fallback, producing a StringTag.
     */
    static StringTag getOrCreateCachedByName(String name, int typeCode, ByteSequence data) {
        StringTag prop;

        prop = Attributes.getCache().getOrCreate(name, typeCode, data.copy());

        if (prop == null) {
            prop = new StringTag(name, typeCode, data.copy());
        }

        return prop;
    }

    /**
     * Turns a generic source into a cached tag. For a TableEntry, a name that parses to, say, 123
     * gives a LongTag under handle 123, while a name that does not parse is kept as the key of a
     * StringTag; any other source goes through fromFileTime.
     */
    public static PropertyValue readProperty(PropertyValue2 source) {
        TableEntry property = TypeHelper.asType(source, TableEntry.class);
        if (property != null) {
            String text = property.getName();

            // try parse name as number
            long handle = 0L;
            long[] resultHandle = {handle};
            // The one-element array carries the parsed number out of tryParseWithProvider; handle
            // is read back from it right after and is used only when isHandle is true.
            boolean isHandle = Int64.tryParseWithProvider(text, 515, CultureInfo2.getInvariantCulture(), resultHandle);
            handle = resultHandle[0];
            ByteSequence data = property.getInfo().copy();
            // Only the low 16 bits of the full type code are kept, so a full code of 0x0003001F
            // yields 0x1F, which is 31.
            int type = (int) (property.getFullTypeCode() & 0xFFFFL);

            if (isHandle) {
                return getOrCreateCachedByHandle(handle, type, data.copy());
            }

            return getOrCreateCachedByName(text, type, data.copy());
        }

        // Handle lookup with the source's full type code used as the handle.
        return fromFileTime(source.getFullTypeCode());
    }

    /**
     * Always throws LabelSize, and the message names the value's runtime type when there is one.
     * Callers rely on it never returning, since the code after each call would otherwise carry on
     * with an unset result.
     */
    static void throwUnsupported(Object value) {

        if (value == null) {
            throw new LabelSize("Unsupported type");
        }

        throw new LabelSize("Unsupported type: '{0}'", ObjectHelper.getType(value).toString());
    }

    /**
     * Converts a value into the bytes for prop's type code. Null yields an empty array, and a
     * byte[] is returned through asType before any type check. A string may first be turned into
     * enum integers, then the switch on getEffectiveTypeCode picks the encoding. Codes not listed,
     * and values a branch cannot handle, end in throwUnsupported. provider is used only for date
     * strings and may be null.
     */
    static byte[] encodeValue(PropertyValue prop, Object value, DateTimeFormatInfo provider) {
        Encoding2 encoding = Encoding2.getUtf8Encoding();

        // This check runs before the null-value shortcut, so a null prop fails even when value is
        // null.
        ArgumentChecks.notNull(prop, "");

        byte[] bytes = null;

        if (value == null) {
            return new byte[0];
        }

        // Raw bytes skip enum parsing and the type switch, so a byte[] passes for every type code,
        // including codes the switch would reject.
        if (TypeHelper.isInstance(value, byte[].class)) {
            return TypeHelper.asType(value, byte[].class);
        }

        // Per-property decoder table, consulted only by the 258 branch for string input.
        BoundedMap decoderMap = null;
        if (Attributes.decoderMaps.containsKey(prop)) {
            decoderMap = Attributes.decoderMaps.get_Item(prop);
        }

        // Enum mapping applies only when value is a String and Attributes.typeInfos holds a type
        // for this property; otherwise value reaches the switch unchanged.
        if ((TypeHelper.isInstance(value, String.class)) && (Attributes.typeInfos.containsKey(prop))) {
            Type2 etype = Attributes.typeInfos.get_Item(prop);

            if (prop.isArrayType()) {
                ItemList<Integer> items = new ItemList<Integer>();

                String text1 = (String)value;
                if (text1 == null) {
                    text1 = "";
                }

                // Each comma-separated part is trimmed and parsed, and parts that fail are dropped
                // without error. "A, bogus, B" becomes a two-item list if A and B are names in
                // etype, and a string with no valid part becomes an empty list.
                for (String itemText : StringHelper.split(text1, ',')) {
                    int item = 0;

                    boolean isEnum = false;
                    try {
                        item = (int)EnumDefinitions.parse(etype, StringHelper.trim(itemText), true);

                        isEnum = true;
                    } catch (RuntimeException e) {
                    }

                    if (isEnum) {
                        items.addItem(item);
                    }
                }

                // From here value is an ItemList<Integer>, so the list branches see integers
                // rather than the original text.
                value = items;
            } else {
                // A failed parse is ignored and value stays the original string, which the switch
                // then converts or rejects by type code.
                try {
                    value = (int)EnumDefinitions.parse(etype, (String)value, true);
                } catch (RuntimeException e) {
                }
            }
        }

        // The switch uses the effective code, so while isEnabled() is true, codes 30 and 4126 land
        // in the 31 and 4127 branches.
        switch (prop.getEffectiveTypeCode()) {
            case 1:
                // Code 1 writes no bytes for any non-null value.
                bytes = new byte[0];
                break;
            case 2:
                // The value goes through a 64-bit conversion and is then narrowed by cast, so
                // out-of-range input wraps instead of failing; for example 70000 becomes 4464 as a
                // short.
                bytes = ByteConverter2.getBytesInt16((short)TypeConverter.toInt64(value));
                break;
            case 3:
            case 10:
                // Codes 3 and 10 share this path, with the same narrowing by cast from a 64-bit
                // conversion.
                bytes = ByteConverter2.getBytesInt32((int)TypeConverter.toInt64(value));
                break;
            case 4:
                bytes = ByteConverter2.getBytesSingle(TypeConverter.toSingle(value));
                break;
            case 5:
                bytes = ByteConverter2.getBytesDouble(TypeConverter.toDouble(value));
                break;
            case 6:
                // Uses the same arithmetic as each element in toCurrencyArray, written as a single
                // 64-bit integer, so the two paths must change together.
                Decimal val1 = Decimal.multiply(TypeConverter.toDecimalOrZero(value).copy(),
                    TypeHelper.pow(Integer.valueOf(10000), 9));

                long value1 = TypeHelper.toLongScaled(val1, 15);

                bytes = ByteConverter2.getBytesInt64(value1);
                break;
            case 7:
                // Code 7 writes one double: a DateTime becomes its OA date, a string is tried as a
                // number and then as a date, and any other value is converted straight to double.
                DateTime dt1 = new DateTime();

                double dvalue = 0.0;

                if (TypeHelper.isInstance(value, DateTime.class)) {
                    TypeHelper.<DateTime>castTo(value, DateTime.class).copyTo(dt1);
                    dvalue = OADateConverter.toOADate(dt1.getDate());
                } else if (TypeHelper.isInstance(value, String.class)) {
                    String text1 = TypeHelper.asType(value, String.class);

                    double[] resultValue = {dvalue};
                    NumberFormatter.tryParse(text1, resultValue);
                    dvalue = resultValue[0];

                    boolean isDouble = NumberFormatter.tryParse(text1, resultValue);
                    dvalue = resultValue[0];

                    // Only text that is not a number is tried as a date. With a provider the exact
                    // parse comes first; text that fails every parse goes to throwUnsupported.
                    if (!isDouble) {
                        boolean isDate = false;

                        if (provider != null) {
                            DateTime[] resultDate = {dt1};
                            isDate = DateTime.tryParseExact(text1, provider, 0, resultDate);
                            // The parse result is copied back into dt1 whether or not the parse
                            // succeeded; isDate, not dt1, decides whether it is used.
                            resultDate[0].copyTo(dt1);

                            // fall back to parsing without the provider
                            if (!isDate) {
                                resultDate[0] = dt1;
                                isDate = DateTime.tryParse(text1, resultDate);
                                resultDate[0].copyTo(dt1);
                            }
                        } else {
                            DateTime[] resultDate = {dt1};
                            isDate = DateTime.tryParse(text1, resultDate);
                            resultDate[0].copyTo(dt1);
                        }

                        if (isDate) {
                            dvalue = OADateConverter.toOADate(dt1.getDate());
                        } else {
                            throwUnsupported(value);
                        }
                    }
                } else {
                    dvalue = TypeConverter.toDouble(value);
                }

                bytes = ByteConverter2.getBytesDouble(dvalue);
                break;
            case 11:
                // Strings matching True or False under the given comparison are parsed as
                // booleans, other strings are converted as numbers, and non-string values go
                // through toBoolean.
                if (TypeHelper.isInstance(value, String.class)) {
                    String strVal = TypeHelper.asType(value, String.class);

                    if ((StringHelper.equalsWithComparison(strVal, "True", (short) 5)) || (StringHelper.equalsWithComparison(strVal, "False", (short) 5))) {
                        bytes = ByteConverter2.getBytesInt64(TypeConverter.toInt64FromBoolean(BooleanUtils.parse(strVal)));
                    } else {
                        bytes = ByteConverter2.getBytesInt64(TypeConverter.toInt64(value));
                    }
                } else {
                    bytes = ByteConverter2.getBytesInt16((short)(TypeConverter.toInt32(TypeConverter.toBoolean(value)) & 0xFF));
                }

                break;
            case 20:
                // Code 20 is written as a full 64-bit integer, with no narrowing.
                bytes = ByteConverter2.getBytesInt64(TypeConverter.toInt64(value));
                break;
            case 30:
            case 31:
                // Both narrow and wide string codes share this branch, and only 31 switches to the
                // Unicode encoding. While isEnabled() is true, code 30 also arrives here as 31.
                if (prop.getEffectiveTypeCode() == 31) {
                    encoding = Encoding2.getUnicodeEncoding();
                }

                // Any non-null value is accepted through toString, so numbers or dates are written
                // as their text. No terminator is appended, unlike encodeStringList.
                String text2 = value.toString();
                byte[] bstr = encoding.getBytes(text2);

                bytes = bstr;
                break;
            case 64:

                // Code 64 writes one 64-bit file-time value: a DateTime through toFileTimeSafe, a
                // Long as is, a string as an integer first and a date second, and anything else
                // through toInt64.
                long flTimeRaw = 0;
                boolean isFt = false;
                DateTime dt = new DateTime();

                if (TypeHelper.isInstance(value, DateTime.class)) {
                    TypeHelper.<DateTime>castTo(value, DateTime.class).copyTo(dt);
                    // the file time epoch with unspecified kind is written as zero
                    flTimeRaw = dt.getTicks() == 504911232000000000L && dt.getKind() == 0L ? 0L : toFileTimeSafe(dt);
                } else if (TypeHelper.isInstance(value, Long.class)) {
                    // A Long is taken as an already encoded file time and written without any
                    // range check.
                    flTimeRaw = TypeHelper.<Long>castTo(value, long.class);
                } else if (TypeHelper.isInstance(value, String.class)) {
                    String text1 = TypeHelper.asType(value, String.class);

                    long resultInt = 0L;
                    long[] resultIntArray = {resultInt};
                    // A string that parses as an integer is used directly as the raw file time and
                    // skips date parsing.
                    isFt = Int64.tryParse(text1, resultIntArray);
                    resultInt = resultIntArray[0];
                    flTimeRaw = resultInt;

                    if (!isFt) {
                        boolean isDate = false;

                        if (provider != null) {
                            DateTime[] resultDate = {dt};
                            isDate = DateTime.tryParseExact(text1, provider, 0, resultDate);
                            resultDate[0].copyTo(dt);

                            // fall back to parsing without the provider
                            if (!isDate) {
                                resultDate[0] = dt;
                                isDate = DateTime.tryParse(text1, resultDate);
                                resultDate[0].copyTo(dt);
                            }
                        } else {
                            DateTime[] resultDate = {dt};
                            isDate = DateTime.tryParse(text1, resultDate);
                            resultDate[0].copyTo(dt);
                        }

                        if (isDate) {
                            flTimeRaw = dt.getTicks() == 504911232000000000L && dt.getKind() == 0L ? 0L : toFileTimeSafe(dt);
                        } else {
                            throwUnsupported(value);
                        }
                    }
                }
                else
                {
                    // Other values, such as Integer, are converted to 64 bits; only Long takes the
                    // direct cast above.
                    flTimeRaw = TypeConverter.toInt64(value);
                }

                bytes = ByteConverter2.getBytesInt64(flTimeRaw);
                break;
            case 72:
                if (TypeHelper.isInstance(value, String.class)) {
                    // Code 72 takes a string, handed to the ByteSequence string constructor, or a
                    // ByteSequence; other values are rejected.
                    bytes = new ByteSequence((String)value).toBytes();
                } else if (TypeHelper.isInstance(value, ByteSequence.class)) {
                    bytes = TypeHelper.<ByteSequence>castTo(value, ByteSequence.class).toBytes();
                } else {
                    throwUnsupported(value);
                }
                break;
            case 258:
                if (TypeHelper.isInstance(value, String.class)) {
                    String text1 = (String)value;

                    ByteDecoder decoder = null;
                    // A decoder registered for String in this property's decoder map is tried
                    // first; its result is returned at once, and if it throws, decoding moves on
                    // to the next step.
                    if ((decoderMap != null) && (decoderMap.containsKey(TypeHelper.typeOf(String.class)))) {
                        try {
                            decoder = (ByteDecoder) decoderMap.get_Item(TypeHelper.typeOf(String.class));

                            return decoder.decode(text1);
                        } catch (RuntimeException e) {
                        }
                    }

                    // Each fallback is tried in order, and a failure moves on: Base64, then hex,
                    // then the text's own UTF-8 bytes. A string valid in both forms, such as
                    // "AB12", is decoded as Base64. This branch returns directly instead of
                    // setting bytes.
                    try {
                        return TypeConverter.decodeBase64(text1);
                    } catch (RuntimeException e) {
                    }

                    try {
                        return new HexDecoder().decode(text1);
                    } catch (RuntimeException e) {
                    }

                    return encoding.getBytes(text1);
                }

                // Non-string values for code 258 are rejected; byte arrays never get here because
                // they returned earlier.
                throwUnsupported(value);
                break;
            case 4126:
            case 4127:
                Encoding2 se = encoding;
                // Mirrors the scalar string branch: only 4127 uses Unicode, and everything else
                // here stays UTF-8.
                if (prop.getEffectiveTypeCode() == 4127) {
                    se = Encoding2.getUnicodeEncoding();
                }

                bytes = encodeStringValue(se, value);
                break;
            case 4100:
                // Each list branch checks for an array or Iterable first, and a scalar ends in
                // throwUnsupported; arrays are wrapped by asIterable before the helper runs.
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toSingleArray(asIterable(value));
                break;
            case 4101:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toDoubleArray(asIterable(value));
                break;
            case 4102:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toCurrencyArray(asIterable(value));
                break;
            case 4103:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toDateDoubleArray(provider, asIterable(value));
                break;
            case 4160:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toFileTimeArray(provider, asIterable(value));
                break;
            case 4098:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toInt16Array(asIterable(value));
                break;
            case 4099:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toInt32Array(asIterable(value));
                break;
            case 4116:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toInt64Array(asIterable(value));
                break;
            case 4107:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toBooleanArray(asIterable(value));
                break;
            case 4168:
                if (!isArrayOrIterable(value)) {
                    throwUnsupported(value);
                }

                bytes = toBinaryStringArray(asIterable(value));
                break;
            case 4354:
                // The variant helper does its own array check, so none is needed here.
                bytes = toBytesVariantArray(value);
                break;
            // Any code with no branch above, for example 8, is rejected.
            default:
                throwUnsupported(value);
                break;
        }

        // Every branch either assigns bytes, returns early, or calls throwUnsupported, which
        // always throws.
        return bytes;

    }

    /**
     * value must be non-null, since getClass() is called on it. encodeValue meets this by
     * returning early on null; direct callers of the helpers below have no such guard.
     */
    private static boolean isArrayOrIterable(Object value) {
        if (value.getClass().isArray()) {
            return true;
        }

        if (value instanceof Iterable) {
            return true;
        }

        return false;
    }

    /**
     * Call only after isArrayOrIterable returned true. Arrays are wrapped, and any other value is
     * cast to Iterable, which throws ClassCastException for a scalar.
     */
    private static Iterable<?> asIterable(Object value) {
        if (value.getClass().isArray()) {
            return ArrayToIterable.arrayToIterable(value);
        }

        return (Iterable<?>)value;
    }

    /**
     * Same as encodeValue with no format provider, so date strings go only through the free-form
     * parse.
     */
    static byte[] encodeValueDefault(PropertyValue prop, Object value) {
        return encodeValue(prop, value, null);
    }

    /**
     * Encodes a value for this property's own type code.
     */
    final byte[] getBytes(Object value) {
        return encodeValueDefault(this, value);
    }

    /**
     * Writes the int32 count prefix used by packByteArrays and encodeStringList.
     */
    static byte[] toBytesInt32(int value) {
        return ByteConverter2.getBytesInt32(value);
    }

    /**
     * Decides the element kind from the first element only. byte[] elements are packed as they
     * are, String elements are each Base64-decoded, and anything else, including an empty
     * collection, is rejected. Example: ["AQI=", "Aw=="] becomes items of 2 and 1 bytes before
     * packing.
     */
    static byte[] toBytesVariantArray(Object value) {
        if (!isArrayOrIterable(value)) {
            throwUnsupported(value);
        }

        Iterable<?> iterable = asIterable(value);

        boolean isArrayOfBytes = false;
        boolean isArrayOfStrings = false;

        Iterator<?> iterator = iterable.iterator();
        if (iterator.hasNext()) {
            Object tmp = iterator.next();
            isArrayOfBytes = tmp instanceof byte[];
            isArrayOfStrings = tmp instanceof String;
        }

        if (isArrayOfBytes) {
            // Unchecked cast: later elements are assumed to be byte[] too, so a mixed list fails
            // with ClassCastException only when packByteArrays reaches a non-byte[] element.
            return packByteArrays((Iterable<byte[]>) iterable);
        }

        ItemList<byte[]> bytes = new ItemList<byte[]>();
        if (isArrayOfStrings) {

            // Same assumption for strings; a string that is not valid Base64 is reported as a
            // wrong-format error naming that string.
            for (String str : (Iterable<String>) iterable) {
                try {
                    byte[] tmp = TypeConverter.decodeBase64(str);
                    bytes.addItem(tmp);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", str);
                }
            }
        } else {
            throwUnsupported(value);
        }

        return packByteArrays((Iterable<byte[]>) bytes);
    }

    /**
     * Layout: an int32 item count, four zero bytes, then for each item its int32 length followed
     * by its bytes. Example: items of 3 and 5 bytes give 4 + 4 + (4 + 3) + (4 + 5) = 24 bytes.
     * Null or empty input is refused with the same message as the other list encoders.
     */
    static byte[] packByteArrays(Iterable<byte[]> values) {
        if (values == null) {
            throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
        }

        // The items are gathered first so the count can be written before any of them.
        ItemList<byte[]> vlist = new ItemList<byte[]>();
        for(byte[] v : values) {
            vlist.add(v);
        }

        if (vlist.size() == 0) {
            throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
        }

        // count of array values (int32)
        ItemList<byte[]> itemList = new ItemList<byte[]>();
        itemList.addItem(toBytesInt32(vlist.size()));

        // four zero bytes
        byte[] emptyOffset = new byte[4];
        SystemArray.wrap(emptyOffset).initialize();
        itemList.addItem(emptyOffset);

        // put variant parts
        for (byte[] bytes : vlist) {
            // every array item MUST have prepended length (int32)

            itemList.addItem(ByteConverter2.getBytesInt32(bytes.length)); // length of array item
            itemList.addItem(bytes);
        }

        return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
    }

    /**
     * value must be an array or Iterable of strings. The cast is unchecked, so non-string elements
     * fail only inside encodeStringList.
     */
    static byte[] encodeStringValue(Encoding2 encoding, Object value) {
        if (!isArrayOrIterable(value)) {
            throwUnsupported(value);
        }

        return encodeStringList(encoding, (Iterable<String>) asIterable(value));
    }

    /**
     * Layout: an int32 count followed by each string encoded with exactly one trailing NUL and no
     * length prefix. Example: "ab\0\0" is trimmed to "ab" and written as "ab\0", which is 3 bytes
     * in UTF-8.
     */
    static byte[] encodeStringList(Encoding2 encoding, Iterable<String> values) {
        if (values == null) {
            throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
        }

        ItemList<String> vlist = new ItemList<String>();
        for(String v : values) {
            vlist.add(v);
        }

        if (vlist.size() == 0) {
            throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
        }

        // count of array values (int32)
        ItemList<byte[]> itemList = new ItemList<byte[]>();
        itemList.addItem(toBytesInt32(vlist.size()));

        // put variant parts
        for (String str : vlist) {
            // every array item MUST be null-terminated

            str = StringHelper.concatObjects(new Object[] { StringHelper.trimEndChars(str, new char[] {
                    '\0' }), '\0' });

            // The NUL is appended before encoding, so it is written in the same encoding as the
            // text.
            byte[] bstr = encoding.getBytes(str);

            itemList.addItem(bstr);
        }

        return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
    }

    /**
     * Applies scalar code 6's scaling to each element. Unlike packByteArrays and encodeStringList,
     * the list encoders from here down write no count prefix, only the items back to back.
     */
    static byte[] toCurrencyArray(Iterable<?> values) {
        // The emptiness check uses its own iterator before the loop starts another, so values must
        // be iterable more than once.
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    Decimal val1 = Decimal.multiply(TypeConverter.toDecimalOrZero(value).copy(),
                        TypeHelper.pow(Integer.valueOf(10000), 9));

                    long absInt64 = TypeHelper.toLongScaled(val1, 15);

                    byte[] bytes = ByteConverter2.getBytesInt64(absInt64);

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    // Any conversion failure is rethrown naming the element at fault, and the
                    // whole call fails; no partial output is returned.
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element goes through toSingle and getBytesSingle, and the results are joined with no
     * count or separator.
     */
    static byte[] toSingleArray(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    byte[] bytes = ByteConverter2.getBytesSingle(TypeConverter.toSingle(value));

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    static byte[] toDoubleArray(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    byte[] bytes = ByteConverter2.getBytesDouble(TypeConverter.toDouble(value));

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element is converted by toInt16 rather than by a cast, so out-of-range behaviour
     * follows that converter, unlike scalar code 2.
     */
    static byte[] toInt16Array(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    byte[] bytes = ByteConverter2.getBytesInt16(TypeConverter.toInt16(value));

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element is converted by toInt32, where scalar codes 3 and 10 narrow a 64-bit value by
     * cast.
     */
    static byte[] toInt32Array(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    byte[] bytes = ByteConverter2.getBytesInt32(TypeConverter.toInt32(value));

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Each element is converted by toInt64 and written at full width, as scalar code 20 does.
     */
    static byte[] toInt64Array(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    byte[] bytes = ByteConverter2.getBytesInt64(TypeConverter.toInt64(value));

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Elements go through toBoolean, are masked to the low 8 bits and written through
     * getBytesInt16, the same path scalar code 11 takes for non-strings.
     */
    static byte[] toBooleanArray(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    byte[] bytes = ByteConverter2.getBytesInt16((short)(TypeConverter.toInt32(TypeConverter.toBoolean(value)) & 0xFF));

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Accepts string, ByteSequence and byte[] elements, each turned into a ByteSequence before
     * toBytes; items are joined with no length prefix or count.
     */
    static byte[] toBinaryStringArray(Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    ByteSequence data = ByteSequence.EMPTY.copy();

                    if (TypeHelper.isInstance(value, String.class)) {
                        data = new ByteSequence((String)value);
                    } else if (TypeHelper.isInstance(value, ByteSequence.class)) {
                        TypeHelper.<ByteSequence>castTo(value, ByteSequence.class).copyTo(data);
                    } else if (TypeHelper.isInstance(value, byte[].class)) {
                        data = new ByteSequence((byte[])TypeHelper.cast(value, byte[].class));
                    } else {
                        throwUnsupported(values);
                    }

                    byte[] bytes = data.toBytes();

                    itemList.addItem((byte[])bytes);
                } catch (RuntimeException e1) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Per-element version of scalar code 64 with the same rules: each element becomes one 64-bit
     * file time, and a failing element fails the whole call with a wrong-format error.
     */
    static byte[] toFileTimeArray(DateTimeFormatInfo provider, Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {
                    long flTimeRaw = 0;

                    boolean isFt = false;

                    DateTime dt = new DateTime();

                    if (TypeHelper.isInstance(value, DateTime.class)) {
                        TypeHelper.<DateTime>castTo(value, DateTime.class).copyTo(dt);
                        // An out-of-range DateTime becomes 0 through toFileTimeSafe, so that case
                        // never reaches the catch below.
                        flTimeRaw = dt.getTicks() == 504911232000000000L && dt.getKind() == 0L ? 0L : toFileTimeSafe(dt);
                    } else if (TypeHelper.isInstance(value, Long.class)) {
                        flTimeRaw = TypeHelper.<Long>castTo(value, long.class);
                    } else if (TypeHelper.isInstance(value, String.class)) {
                        String text = TypeHelper.asType(value, String.class);

                        long resultInt = 0L;
                        long[] resultIntArray = {resultInt};
                        isFt = Int64.tryParse(text, resultIntArray);
                        resultInt = resultIntArray[0];
                        flTimeRaw = resultInt;
                        if (!isFt) {
                            boolean isDate = false;

                            if (provider != null) {
                                DateTime[] resultDate = {dt};
                                isDate = DateTime.tryParseExact(text, provider, 0, resultDate);
                                resultDate[0].copyTo(dt);

                                // fall back to parsing without the provider
                                if (!isDate) {
                                    resultDate[0] = dt;
                                    isDate = DateTime.tryParse(text, resultDate);
                                    resultDate[0].copyTo(dt);
                                }
                            } else {
                                DateTime[] resultDate = {dt};
                                isDate = DateTime.tryParse(text, resultDate);
                                resultDate[0].copyTo(dt);
                            }

                            if (isDate) {
                                flTimeRaw = dt.getTicks() == 504911232000000000L && dt.getKind() == 0L ? 0L : toFileTimeSafe(dt);
                            } else {
                                throwUnsupported(value);
                            }
                        }
                    } else {
                        flTimeRaw = TypeConverter.toInt64(value);
                    }

                    byte[] bytes = ByteConverter2.getBytesInt64(flTimeRaw);

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }

    /**
     * Dates that toFileTime rejects with ArgumentOutOfRangeException2 yield 0, the same value
     * written for the unspecified-kind epoch; other exceptions propagate.
     */
    private static long toFileTimeSafe(DateTime dt) {
        try {
            return dt.toFileTime();
        } catch (ArgumentOutOfRangeException2 e) {
        }

        return 0L;
    }

    /**
     * Per-element version of scalar code 7: a DateTime becomes its OA date, a string is tried as a
     * number then as a date, and other values go to double. Each result goes through
     * getBytesDouble, and the results are joined.
     */
    static byte[] toDateDoubleArray(DateTimeFormatInfo provider, Iterable<?> values) {
        if ((values != null) && (values.iterator().hasNext())) {
            ItemList<byte[]> itemList = new ItemList<byte[]>();

            for(Object value : values) {
                try {

                    DateTime dt = new DateTime();

                    double dvalue = 0.0;

                    if (TypeHelper.isInstance(value, DateTime.class)) {
                        TypeHelper.<DateTime>castTo(value, DateTime.class).copyTo(dt);
                        dvalue = OADateConverter.toOADate(dt.getDate());
                    } else if (TypeHelper.isInstance(value, String.class)) {
                        String text = TypeHelper.asType(value, String.class);

                        double[] resultValue = {dvalue};
                        NumberFormatter.tryParse(text, resultValue);
                        dvalue = resultValue[0];

                        boolean isDouble = NumberFormatter.tryParse(text, resultValue);
                        dvalue = resultValue[0];

                        if (!isDouble) {
                            boolean isDate = false;

                            if (provider != null) {
                                DateTime[] resultDate = {dt};
                                isDate = DateTime.tryParseExact(text, provider, 0, resultDate);
                                resultDate[0].copyTo(dt);

                                // fall back to parsing without the provider
                                if (!isDate) {
                                    resultDate[0] = dt;
                                    isDate = DateTime.tryParse(text, resultDate);
                                    resultDate[0].copyTo(dt);
                                }
                            } else {
                                DateTime[] resultDate = {dt};
                                isDate = DateTime.tryParse(text, resultDate);
                                resultDate[0].copyTo(dt);
                            }

                            // A string that is neither a number nor a date goes to
                            // throwUnsupported, and the exception is turned into a wrong-format
                            // error naming the element.
                            if (isDate) {
                                dvalue = OADateConverter.toOADate(dt.getDate());
                            } else {
                                throwUnsupported(value);
                            }
                        }
                    } else {
                        dvalue = TypeConverter.toDouble(value);
                    }

                    byte[] bytes = ByteConverter2.getBytesDouble(dvalue);

                    itemList.addItem(bytes);
                } catch (RuntimeException e) {
                    throw new RecurrenceException2("Wrong format: '{0}'", value);
                }
            }

            return PropertySetHelper.concatAll(itemList.toArray(new byte[0][0]));
        }

        throw new RecurrenceException2("Value MUST NOT be zero length or empty.");
    }
}
