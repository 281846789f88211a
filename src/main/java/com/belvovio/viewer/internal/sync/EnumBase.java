/*
 * Provides runtime enum support for classes that register an EnumInfo in a shared registry keyed
 * by class; lookups go through getInfo, which loads an unregistered class so that its static
 * initialiser can register. Each info holds its constants as an insertion-ordered map from name to
 * long, which serves name lookups, listings and parsing. It also holds a copy of the names and
 * values sorted by value, built on first use and cleared by addConstant, which serves lookups of a
 * name by value. Formatting gives decimal, hex sized by the underlying numeric class, a
 * comma-joined list of flag names, or a single name. ValueEnum supplies instances that carry a
 * long and its name.
 */
package com.belvovio.viewer.internal.sync;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.drawing3.internal.collections.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing3.internal.resources2.ByteFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Int64Utils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.drawing3.internal.resources2.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.drawing3.internal.resources2.XPathNode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class EnumBase extends ElementBase<EnumBase> {
    public static final char[] EnumSeparatorCharArray;
    /**
     * Maps each enum class to its EnumInfo; every read and write in this class holds the map's own
     * monitor.
     */
    private static final EnumRegistry registry = new EnumRegistry();

    /**
     * Registering the same class again replaces its earlier info, since the registry is a HashMap
     * keyed by class.
     */
    public static void register(EnumInfo info) {
        synchronized (registry) {
            registry.put(info.getEnumClass(), info);
        }
    }

    /**
     * An unregistered class is loaded with Class.forName so that its static initialiser can call
     * register; the load runs outside the registry monitor so that register can take it. Load
     * failures are swallowed, and the second check throws IllegalStateException if registration
     * still did not happen.
     */
    private static EnumInfo getInfo(final Class<?> enumClass) {
        EnumInfo result;
        boolean known;
        synchronized (registry) {
            known = registry.containsKey(enumClass);
        }

        if (!known) {
            // init enum static fields
            try {
                Class.forName(enumClass.getName());
            } catch (Exception e) {
            }
        }

        synchronized (registry) {
            if (!registry.containsKey(enumClass))
                throw new IllegalStateException();
            result = registry.get(enumClass);
        }
        return result;
    }

    private static EnumInfo.ConstantMap getConstants(final Class<?> enumClass) {
        return getInfo(enumClass).constants;
    }

    /**
     * Falls back to the decimal digits of value when no constant has it, so 42 with no matching
     * constant gives "42".
     */
    public static String getName(final Class<?> enumType, final long value) {
        String name = getInfo(enumType).getName(value);
        if (name == null)
            return String.valueOf(value);
        return name;
    }

    /**
     * Null is rejected first; otherwise the boxed number is converted to long through its type
     * code before the name lookup.
     */
    public static String getName(final RuntimeType enumType, final Object value) {
        if (value == null)
            throw new ArgumentNullException();

        long newValue = TypeHelper.toLong(value, RuntimeType.getTypeCode(TypeNames.getType(value)));
        return getName(enumType.getRuntimeClass(), newValue);
    }

    /**
     * Names are matched case-sensitively here, and an unknown name throws ArgumentException from
     * EnumInfo.getValue.
     */
    public static long getValue(final Class<?> enumType, final String name) {
        return getInfo(enumType).getValue(name, false);
    }

    /**
     * ValueEnum overrides this to return its stored long.
     */
    public long get_Value() {
        throw new InvalidOperationException("should be overrided");
    }

    public java.lang.String get_Caption() {
        throw new InvalidOperationException("should be overrided");
    }

    /**
     * Returns the keySet view of the info's LinkedHashMap directly, so names come in the order
     * they were added and later additions show up in it.
     */
    public static Collection<String> getNames(final Class<?> enumType) {
        Collection<String> names = getConstants(enumType).keySet();
        return names;
    }

    public static String[] getNames(final RuntimeType enumType) {
        return getConstants(enumType.getRuntimeClass()).keySet().toArray(new String[0]);
    }

    /**
     * Uses the runtime class of this instance, so it lists the constants of the concrete enum
     * subclass.
     */
    public String[] getNames() {
        return getConstants(getClass()).keySet().toArray(new String[0]);
    }

    public Long[] getValues() {
        return getConstants(getClass()).values().toArray(new Long[0]);
    }

    public static Array2 getValues(final RuntimeType enumType) {
        return Array2.wrap((Object) getConstants(enumType.getRuntimeClass()).values().toArray(new Long[0]));
    }

    public static Long[] getValues(final Class<?> enumType) {
        return getConstants(enumType).values().toArray(new Long[0]);
    }

    /**
     * containsValue scans every constant, so the cost grows linearly with the number of constants.
     */
    public static boolean isDefined(final Class<?> enumType, long value) {
        return getConstants(enumType).containsValue(value);
    }

    public static boolean isDefined(final RuntimeType enumType, final long value) {
        return isDefined(enumType.getRuntimeClass(), value);
    }

    public static boolean isDefined(final RuntimeType enumType, final String value) {
        return getConstants(enumType.getRuntimeClass()).containsKey(value);
    }

    /**
     * Strings are checked as names, and Long, Integer, Short and Byte are widened to long and
     * checked as values. Any other object, including null, gives false.
     */
    public static boolean isDefined(final RuntimeType enumType, final Object value) {
        if (value instanceof String)
            return isDefined(enumType, (String) value);
        if (value instanceof Long)
            return isDefined(enumType, ((Long) value).longValue());
        if (value instanceof Integer)
            return isDefined(enumType, ((Integer) value).longValue());
        if (value instanceof Short)
            return isDefined(enumType, ((Short) value).longValue());
        if (value instanceof Byte)
            return isDefined(enumType, ((Byte) value).longValue());

        return false;
    }

    public static String format(
            Class<?> enumType,
            long value,
            String format) {
        throw new NotImplementedException();
    }

    /**
     * Validates in this order: the enum type is given and is an enum, value and format are
     * non-null, then the value's type, then the format's length. The value must be either exactly
     * this enum type or its underlying numeric type. It is reduced to a long v before the
     * one-letter format picks the output.
     */
    public static String format(final RuntimeType enumType, final Object value, final String format) {
        if (enumType == null) {
            throw new ArgumentNullException("enumType");
        }
        if (!enumType.isEnumType()) {
            throw new ArgumentException("Type provided must be an Enum.", "enumType");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        RuntimeType valueType = TypeHelper.typeOf(value.getClass());
        RuntimeType underType = getUnderlyingType(enumType);

        long v = 0;
        if (valueType.isEnumType()) {
            if (valueType != enumType) {
                throw new ArgumentException(StringHelper.formatMessage(
                        "Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.",
                        new Object[]{valueType.toString(), enumType.toString()}));
            }

            // get_Value is used for any EnumBase value. If none of the three branches applies, v
            // keeps its initial 0.
            if (value instanceof EnumBase) {
                v = ((EnumBase) value).get_Value();
            } else if (valueType.isSameType(TypeHelper.typeOf(Long.class)) ||
                    valueType.isSameType(TypeHelper.typeOf(long.class))) {
                v = ((Long) value).longValue();
            } else if (valueType.isSameType(TypeHelper.typeOf(String.class))) {
                v = getValue(enumType.getRuntimeClass(), (String) value);
            }
        } else {
            if (valueType != underType) {
                throw new ArgumentException(StringHelper.formatMessage(
                        "Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.",
                        new Object[]{valueType.toString(), underType.toString()}));
            }
            // Reached only when valueType equals the underlying type, so value is a boxed number
            // of that type.
            v = Convert2.toInt64(value);
        }

        // Empty or longer format strings are rejected here, and the switch rejects any other
        // single letter.
        if (format.length() != 1) {
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }

        switch (format.charAt(0)) {
            case 'D':
            case 'd': {
                // D prints v in decimal whatever kind of enum this is.
                return XPathNode.toDecimalString(v);
            }

            case 'X':
            case 'x': {
                // v is narrowed to the underlying type first so that formatHex can pick the width
                // from the boxed type. For an int-based enum, a long v of 4294967551 keeps only
                // its low 32 bits, giving 255.
                return formatHex(toUnderlyingValue(getUnderlyingType(enumType.getRuntimeClass()), v));
            }

            case 'F':
            case 'f': {
                // F always splits the value into flag names, even for an enum registered with a
                // PlainEnumInfo.
                return formatFlags(enumType.getRuntimeClass(), Long.valueOf(v));
            }

            case 'G':
            case 'g': {
                // G splits into flags only when the info is a FlagsEnumInfo; otherwise it gives
                // one name or the decimal value.
                return formatValue(enumType.getRuntimeClass(), v);
            }

            default: {
                throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
            }
        }
    }

    private static String formatValue(final Class<?> enumType, final long value) {
        return getInfo(enumType).internalFormat(value);
    }

    private static String formatFlags(final Class<?> enumType, final Long value) {
        return getInfo(enumType).internalFlagsFormat(value);
    }

    /**
     * The casts keep only the low bits: for a byte type, 300 becomes 44. Any type other than byte,
     * short or int keeps the long unchanged.
     */
    private static Object toUnderlyingValue(Class<? extends Number> type, long value) {
        if (type == Byte.class || type == byte.class)
            return (byte) value;
        if (type == Short.class || type == short.class)
            return (short) value;
        if (type == Integer.class || type == int.class)
            return (int) value;
        return value;
    }

    /**
     * Dispatches on the type code of the boxed value, choosing the X2, X4, X8 or X16 format string
     * and the matching formatter. Any other code throws InvalidOperationException.
     */
    private static String formatHex(Object value) {
        switch (RuntimeType.getTypeCode(TypeHelper.typeOf(value.getClass()))) {
            case 5:
                return ByteFormatter.format(((Byte) value).byteValue(), "X2", null);
            case 6:
                return ByteUtils.toStringWithFormatAndProvider(((Byte) value).byteValue(), "X2", null);
            case 7:
                return Section.format(((Short) value).shortValue(), "X4", null);
            case 8:
                return UInt16.Format(((Integer) value).intValue(), "X4", null);
            case 9:
                return IntFormatter.format(((Integer) value).intValue(), "X8", null);
            case 10:
                return UInt32.Format(((Long) value).longValue(), "X8", null);
            case 11:
                return XPathNode.format(((Long) value).longValue(), "X16", null);
            case 12:
                return Int64Utils.format(((Long) value).longValue(), "X16", null);
            default:
                throw new InvalidOperationException("Unknown enum type.");
        }
    }

    public static String toString(Class<?> enumType, long value) {
        return formatValue(enumType, value);
    }

    public static long parse(Class<?> enumType, String value) {
        return parse(enumType, value, false);
    }

    /**
     * A single piece that tryParse accepts is taken as a number and must lie within int range, or
     * OverflowException is thrown. Otherwise each comma-separated piece is trimmed, looked up as a
     * name, and the values are OR-ed together: with A=1 and C=4, "A, C" gives 5. With two or more
     * pieces each must be a name, and an unknown one throws ArgumentException.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase) {
        String[] vals = StringHelper.split(value, EnumSeparatorCharArray);
        if (vals.length == 1) {
            long[] outArg = {0L};
            if (XPathNode.tryParse(value, 7, null, outArg)) {
                if (outArg[0] > 2147483647L || outArg[0] < -2147483648L)
                    throw new OverflowException();
                return outArg[0];
            }
        }

        EnumInfo info = getInfo(enumType);
        long r = 0;
        for (String v : vals) {
            r |= info.getValue(v.trim(), ignoreCase);
        }
        return r;
    }

    public static long parse(RuntimeType enumType, String value) {
        return parse(enumType.getRuntimeClass(), value);
    }

    public static long parse(RuntimeType enumType, String value, Boolean ignoreCase) {
        return parse(enumType.getRuntimeClass(), value, ignoreCase);
    }

    /**
     * Returns the numeric class given when the enum's info was built; it is not derived from the
     * constants.
     */
    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getInfo(enumType).getUnderlineClass();
    }

    public static RuntimeType getUnderlyingType(RuntimeType enumType) {
        return TypeHelper.typeOf(getUnderlyingType(enumType.getRuntimeClass()));
    }

    public static Object toObject(RuntimeType enumType, Object value) {
        throw new NotImplementedException();
    }

    /**
     * Enum values are shared rather than copied, and CloneTo leaves target untouched.
     */
    @Override
    public EnumBase Clone() {
        return this;
    }

    @Override
    public void CloneTo(final EnumBase target) {
    }

    static {
        // The comma is the only separator that parse splits on.
        EnumSeparatorCharArray = new char[]{','};
    }

    /**
     * Per-enum metadata. The constants map keeps names in insertion order for lookups by name and
     * for listings, while enumNames and enumValues hold a copy sorted by value for lookups by
     * value.
     */
    public abstract static class EnumInfo {
        private final Class<?> enumClass;
        private final Class<? extends Number> underlyingClass;

        protected final ConstantMap constants;
        /**
         * Sorted cache built by sortConstants; a null array means it must be rebuilt.
         */
        String[] enumNames;
        long[] enumValues;

        protected EnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlyingClass) {
            this.enumClass = enumClass;
            this.underlyingClass = underlyingClass;
            this.constants = new ConstantMap();
        }

        /**
         * Clearing enumNames makes the next lookup by value rebuild the sorted arrays. Putting an
         * existing name again overwrites its value.
         */
        protected final void addConstant(String name, long value) {
            constants.put(name, value);
            enumNames = null;
        }

        public final Class<?> getEnumClass() {
            return enumClass;
        }

        public final Class<? extends Number> getUnderlineClass() {
            return underlyingClass;
        }

        /**
         * Arrays.binarySearch gives a negative index when the value is missing, and that becomes
         * null. When two names share a value, which of them is returned is not fixed.
         */
        protected String getName(long value) {
            sortConstants();

            int index = indexOf(enumValues, value);
            return index >= 0
                    ? enumNames[index]
                    : null;
        }

        /**
         * Rebuilds only when a cache array is null; names and values are first copied out in the
         * map's insertion order. If the comparator orders longs ascending, values 4, 1, 2 for
         * names C, A, B end up as 1, 2, 4 with A, B, C.
         */
        private void sortConstants() {
            if (enumNames != null && enumValues != null)
                return;

            long[] tmpArr1 = new long[constants.size()];
            String[] tmpArr2 = new String[constants.size()];

            int i = 0;
            for (Map.Entry<String, Long> item : constants.entrySet()) {
                tmpArr1[i] = item.getValue();
                tmpArr2[i] = item.getKey();
                ++i;
            }

            long[] keys = tmpArr1;
            long tempKey = 0;
            String[] values = tmpArr2;
            String tempVal = "";
            // insertion sort of the values, names moved along, so that they can be binary searched
            Comparator comparator = CrossPaintContext.INSTANCE;

            int len = keys.length;
            int index = 0;
            boolean isVal = false;
            for (int k = 1; k < len; k++) {
                index = k;
                tempVal = values[k];
                tempKey = keys[k];
                isVal = false;
                // The break at index 0 stops the shifting before keys[-1] would be read.
                while (comparator.compare(keys[index - 1], tempKey) > 0) {
                    values[index] = values[index - 1];
                    keys[index] = keys[index - 1];
                    --index;
                    isVal = true;
                    if (index == 0) break;
                }

                // When isVal is false nothing was shifted, so the element stays in place.
                if (isVal) {
                    values[index] = tempVal;
                    keys[index] = tempKey;
                }
            }

            enumNames = values;
            enumValues = keys;
        }

        private static int indexOf(long[] arr, long value) {
            return Arrays.binarySearch(arr, value);
        }

        /**
         * Flags infos split the value into names. For other infos an unknown value prints as
         * decimal, so 7 with no matching name gives "7".
         */
        protected String internalFormat(long value) {
            if (this instanceof FlagsEnumInfo)
                return internalFlagsFormat(value);

            String name = getName(value);
            if (name == null)
                return Long.toString(value);

            return name;
        }

        /**
         * An exact name wins first, and 0 without a name prints "0". Otherwise each sorted
         * non-zero constant whose bits are all still set in the remainder is taken, and its bits
         * are cleared. With A=1, B=2 and C=4, 7 gives "A, B, C" and 9 gives "A, 8", where the
         * leftover bits print as a number. 8 alone gives "8", since nothing matched.
         */
        protected String internalFlagsFormat(final long originalValue) {
            String name = getName(originalValue);
            if (name != null)
                return name;

            if (originalValue == 0)
                return Long.toString(originalValue);

            long value = originalValue;
            // LinkedHashSet keeps the order of first addition and drops a repeated name.
            Collection<String> list = new LinkedHashSet<String>();
            sortConstants();
            for (int i = 0; i < enumValues.length; ++i) {
                long v = enumValues[i];
                String n = enumNames[i];

                if (v != 0 && (value & v) == v) {
                    list.add(n);
                    value ^= v;
                }
            }

            if (value != 0) {
                if (list.isEmpty())
                    return Long.toString(originalValue);

                list.add(Long.toString(value));
            }

            StringBuilder result = new StringBuilder();
            for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
                result.append(iter.next());
                if (iter.hasNext()) {
                    result.append(", ");
                }
            }
            return result.toString();
        }

        /**
         * Scans the map in insertion order and returns the first name that compares equal under
         * the ignoreCase rule. No match throws ArgumentException.
         */
        public final long getValue(final String name, boolean ignoreCase) {
            for (Map.Entry<String, Long> item : constants.entrySet()) {
                if (StringHelper.compareStrings(item.getKey(), name, ignoreCase) == 0) {
                    return item.getValue();
                }
            }
            throw new ArgumentException("Requested value '{0}' was not found.", name);
        }

        static protected class ConstantMap extends LinkedHashMap<String, Long> {
        }
    }

    /**
     * Marks an enum whose G format gives a single name or a number.
     */
    public abstract static class PlainEnumInfo extends EnumInfo {

        protected PlainEnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlyingClass) {
            super(enumClass, underlyingClass);
        }

    }

    /**
     * Marks an enum whose G format is split into flag names by internalFlagsFormat.
     */
    public abstract static class FlagsEnumInfo extends EnumInfo {

        protected FlagsEnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlyingClass) {
            super(enumClass, underlyingClass);
        }

    }

    static protected class EnumRegistry extends HashMap<Class<?>, EnumInfo> {
    }

    /**
     * Base for enum values that hold a long and its name; equality requires both to match.
     */
    public static abstract class ValueEnum extends EnumBase {
        private long value;
        private String name;

        @Override
        final public long get_Value() {
            return value;
        }

        /**
         * Needs a public constructor taking (long, String). The name comes from getName, so an
         * unlisted value gets its decimal digits as its name. Both fields are set again after
         * construction, and any reflective failure becomes InvalidOperationException.
         */
        public static <T extends ValueEnum> T fromValue(Class<T> type, final long value) {
            String name = EnumBase.getName(type, value);
            try {
                T result = type.getConstructor(long.class, String.class).newInstance(value, name);
                ((ValueEnum) result).value = value;
                ((ValueEnum) result).name = name;
                return result;
            } catch (Exception e) {
                throw new InvalidOperationException();
            }
        }

        @Override
        public int hashCode() {
            // Truncates value to int; equal objects share a value, so they also share a hash.
            return (int) value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ValueEnum) {
                ValueEnum oenum = (ValueEnum) obj;
                return oenum.value == value && StringHelper.isEqual(oenum.name, name);
            }
            return false;
        }
    }
}
