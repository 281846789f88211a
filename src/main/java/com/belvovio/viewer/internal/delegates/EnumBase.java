/*
 * Keeps one EnumInfo per enum class, a table of named long constants, and answers name, value,
 * parse and format requests against it. Lookups go through getEnumInfo. When a class has no entry
 * yet, getEnumInfo loads that class so its static initializer can call register, and throws if
 * there is still no entry. EnumInfo stores constants in insertion order and lazily builds
 * value-sorted arrays for name-by-value search and flag formatting. Most static methods come in
 * Class and TypeDescriptor forms, and the latter are resolved with getRuntimeClass.
 */
package com.belvovio.viewer.internal.delegates;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.core.common.runtime.support.collections.CrossPaintContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.core.common.runtime.support.reflection2.Int16Helper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.core.common.runtime.support.reflection2.LongHash;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt16Helper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt64Helper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class EnumBase extends CloneableBase<EnumBase> {
    /**
     * Separator that parse splits on, so "A, B" yields two names whose values are ORed together.
     */
    public static final char[] EnumSeparatorCharArray = new char[] { ',' };
    /**
     * Maps each enum class to its EnumInfo; every access synchronizes on this map.
     */
    private static final EnumRegistry registry           = new EnumRegistry();

    /**
     * Keys by info.getEnumClass(), so registering the same class again replaces the earlier info.
     */
    public static void register(EnumInfo info) {
        synchronized (registry) {
            registry.put(info.getEnumClass(), info);
        }
    }

    /**
     * A hit returns at once. On a miss the class is loaded and checked again, and an entry that is
     * still missing throws IllegalStateException. A class that is already initialized but never
     * registered is not initialized again by forName, so it fails the same way.
     */
    private static EnumInfo getEnumInfo(Class<?> enumType) {
        synchronized (registry) {
            if (registry.containsKey(enumType))
                return registry.get(enumType);
        }
        // Loading the class lets its static initializer register the enum.
        try {
            // The class's static initializer calls register, which takes the registry lock
            // itself, so the class is loaded without holding it. Load failures are ignored
            // here, and the check below reports them.
            Class.forName(enumType.getName());
        }
        catch (Exception e) {
        }

        synchronized (registry) {
            if (!registry.containsKey(enumType))
                throw new IllegalStateException();

            return registry.get(enumType);
        }
    }

    protected static class EnumRegistry extends HashMap<Class<?>, EnumInfo> {
    }

    /**
     * Returns the EnumInfo's own ConstantMap, not a copy.
     */
    private static ConstantMap getConstants(Class<?> enumType) {
        return getEnumInfo(enumType).constants;
    }

    public static String getName(Class<?> enumType, long value) {
        return getEnumInfo(enumType).getName(value);
    }

    /**
     * Throws ArgumentNullException2 on a null value. The boxed number is widened to long by its
     * type code, and a value that no constant has yields null.
     */
    public static String getName(TypeDescriptor enumType, Object value) {
        if (value == null)
            throw new ArgumentNullException2();

        long longValue = TypeHelper
            .convertToLong(value, TypeDescriptor.getTypeCode(DelegateUtils.getTypeInfo(value)));

        return getName(enumType.getRuntimeClass(), longValue);
    }

    /**
     * Case-sensitive lookup by name; an unknown name throws ArgumentException2.
     */
    public static long getValue(Class<?> enumType, String name) {
        return getEnumInfo(enumType).getValue(name, false);
    }

    /**
     * Throws unless a subclass overrides it; format reads the number of an EnumBase value through
     * this method.
     */
    public long get_Value() {
        throw new InvalidOperationException2("should be overrided");
    }

    public String get_Caption() {
        throw new InvalidOperationException2("should be overrided");
    }

    /**
     * Returns the map's live key view in insertion order, while the array-returning overloads
     * copy.
     */
    public static Collection<String> getNames(Class<?> enumType) {
        return getConstants(enumType).keySet();
    }

    public static String[] getNames(TypeDescriptor enumType) {
        return getConstants(enumType.getRuntimeClass()).keySet().toArray(new String[0]);
    }

    public String[] getNames() {
        return getConstants(getClass()).keySet().toArray(new String[0]);
    }

    public Long[] getValues() {
        return getConstants(getClass()).values().toArray(new Long[0]);
    }

    public static ArrayUtils2 getValues(TypeDescriptor enumType) {
        return ArrayUtils2.fromArray(getConstants(enumType.getRuntimeClass())
            .values()
            .toArray(new Long[0]));
    }

    public static Long[] getValues(Class<?> enumType) {
        return getConstants(enumType).values().toArray(new Long[0]);
    }

    public static boolean isDefined(Class<?> enumType, long value) {
        return getConstants(enumType).containsValue(value);
    }

    public static boolean isDefined(TypeDescriptor enumType, long value) {
        return isDefined(enumType.getRuntimeClass(), value);
    }

    public static boolean isDefined(TypeDescriptor enumType, String value) {
        return getConstants(enumType.getRuntimeClass()).containsKey(value);
    }

    /**
     * Accepts a String name, or a Long, Integer, Short or Byte widened to long. Any other object,
     * such as a Double or an EnumBase instance, gives false instead of throwing.
     */
    public static boolean isDefined(TypeDescriptor obj, Object value) {
        if (value instanceof String)
            return isDefined(obj, (String) value);

        if (value instanceof Long)
            return isDefined(obj, (long) (Long) value);
        if (value instanceof Integer)
            return isDefined(obj, ((Integer) value).longValue());
        if (value instanceof Short)
            return isDefined(obj, ((Short) value).longValue());
        if (value instanceof Byte)
            return isDefined(obj, ((Byte) value).longValue());

        return false;
    }

    public static String format(Class<?> enumType, long value, String format) {
        throw new NotImplementedException2();
    }

    /**
     * Validates in this order: null enumType, an enumType without isAttribute, null value, null
     * format. It then derives a long and only after that checks the format letter, so a type
     * mismatch is reported before a bad format.
     */
    public static String format(TypeDescriptor enumType, Object value, String format) {
        if (enumType == null) {
            throw new ArgumentNullException2("enumType");
        }

        if (!enumType.isAttribute()) {
            throw new ArgumentException2("Type provided must be an Enum.", "enumType");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (format == null) {
            throw new ArgumentNullException2("format");
        }

        TypeDescriptor valueType = TypeHelper.getTypeDescriptor(value.getClass());
        TypeDescriptor underlyingType = getUnderlyingType(enumType);

        long val = 0L;
        if (valueType.isAttribute()) {
            // Descriptors are compared by reference here, not with isSameType.
            if (valueType != enumType) {
                throw new ArgumentException2(Strings.format(
                    "Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.",
                    new Object[] { valueType.toString(), enumType.toString() }));
            }
            else if (value instanceof EnumBase) {
                val = ((EnumBase) value).get_Value();
            }
            else if (valueType.isSameType(TypeHelper.getTypeDescriptor(Long.class)) ||
                valueType.isSameType(TypeHelper.getTypeDescriptor(long.class))) {
                val = (long) (Long) value;
            }
            else if (valueType.isSameType(TypeHelper.getTypeDescriptor(String.class))) {
                // A String value is read as a constant name, case-sensitively.
                val = getValue(enumType.getRuntimeClass(), (String) value);
            }
        }
        else {
            // A plain value must carry the enum's underlying type descriptor, compared by
            // reference.
            if (valueType != underlyingType) {
                throw new ArgumentException2(Strings.format(
                    "Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.",
                    new Object[] { valueType.toString(), underlyingType.toString() }));
            }

            val = HandleConverter.toLong(value);
        }

        // Only a single letter is accepted; "GG" or "" throws FormatException2 here.
        if (format.length() != 1) {
            throw new FormatException2("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }

        switch (format.charAt(0)) {
            // G defers to internalFormat: a flags enum gives its flag list, and any other enum
            // gives the constant's name or the decimal number.
            case 'G':
            case 'g':
                return formatValue(enumType.getRuntimeClass(), val);

            case 'X':
            case 'x':
                // Narrows val to the underlying type first, so formatHex picks its formatter from
                // that type.
                return formatHex(toUnderlyingValue(getUnderlyingType(enumType.getRuntimeClass()), val));

            case 'F':
            case 'f':
                // F formats as flags even when the info is not a FlagsEnumInfo; with A=1 and B=2,
                // val 3 gives "A, B".
                return formatFlags(enumType.getRuntimeClass(), val);

            case 'D':
            case 'd':
                return LongHash.formatDefault(val);

            default:
                throw new FormatException2("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }
    }

    private static String formatValue(Class<?> enumType, long value) {
        return getEnumInfo(enumType).internalFormat(value);
    }

    private static String formatFlags(Class<?> enumType, long value) {
        return getEnumInfo(enumType).internalFlagsFormat(value);
    }

    /**
     * Narrows by plain cast and drops high bits, so for a Byte or byte enum 300 becomes 44. Any
     * type not listed, such as Long, gets the long back unchanged, and each result is boxed for
     * formatHex.
     */
    private static Object toUnderlyingValue(Class<? extends Number> type, long val) {
        if (type == Byte.class || type == byte.class)
            return (byte) val;
        if (type == Short.class || type == short.class)
            return (short) val;
        if (type == Integer.class || type == int.class)
            return (int) val;
        return val;
    }

    /**
     * Picks a formatter and digit count from the type code of the boxed value's descriptor; a code
     * with no case throws InvalidOperationException2.
     */
    private static String formatHex(Object val) {
        switch (TypeDescriptor.getTypeCode(TypeHelper.getTypeDescriptor(val.getClass()))) {
            case 5:
                return ByteUtils.toString((byte) val, "X2", null);
            case 6:
                return ByteHelper.formatByteWithIn((byte) val, "X2", null);
            case 7:
                return Int16Helper.formatWithFormatAndProvider((short) val, "X4", null);
            case 8:
                return UInt16Helper.formatWithFormatAndProvider((int) val, "X4", null);
            case 9:
                return IntFormatter.formatWithFormatAndProvider((int) val, "X8", null);
            case 10:
                return UInt32Helper.formatWithFormatAndProvider((long) val, "X8", null);
            case 11:
                return LongHash.formatWithFormatAndProvider((long) val, "X16", null);
            case 12:
                return UInt64Helper.formatWithFormatAndProvider((long) val, "X16", null);

            default:
                throw new InvalidOperationException2("Unknown enum type.");
        }
    }

    /**
     * Same as G formatting: a name, a flag list for a flags enum, or the decimal number.
     */
    public static String toString(Class<?> enumType, long value) {
        return formatValue(enumType, value);
    }

    public static long parse(Class<?> enumType, String value) {
        return parse(enumType, value, false);
    }

    /**
     * With one part, the whole string is first tried as a number: a parsed 5 returns 5, and a
     * parsed 3000000000 throws OverflowException2. Otherwise each comma part is trimmed, looked up
     * by name and ORed in, so "A, B" with A=1 and B=2 gives 3.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase) {
        String[] parts = Strings.split(value, EnumSeparatorCharArray);
        // A single part may be a plain number that fits in an int.
        if (parts.length == 1) {
            long[] result = new long[1];
            if (LongHash.tryParseWith(value, 7, null, result)) {
                if (result[0] <= Integer.MAX_VALUE && result[0] >= Integer.MIN_VALUE) {
                    // Numbers are returned without checking that any constant has that value.
                    return result[0];
                }
                else
                    throw new OverflowException2();
            }
        }

        long intValue = 0;
        EnumInfo enumInfo = getEnumInfo(enumType);
        for (String str : parts)
            intValue = intValue | enumInfo.getValue(str.trim(), ignoreCase);
        return intValue;
    }

    /**
     * Trims and upper-cases the input, then does an exact key lookup. It therefore finds only
     * constants stored under upper-case names: " red " matches RED but never Red.
     */
    public static long parseQuick(Class<?> enumType, String value) {
        EnumInfo enumInfo = getEnumInfo(enumType);
        value = value.trim().toUpperCase();
        return enumInfo.getValueWithCase(value);

    }

    public static long parseQuick(TypeDescriptor enumType, String value) {
        return parseQuick(enumType.getRuntimeClass(), value);
    }

    public static long parse(TypeDescriptor enumType, String value) {
        return parse(enumType.getRuntimeClass(), value);
    }

    public static long parse(TypeDescriptor enumType, String value, Boolean ignoreCase) {
        return parse(enumType.getRuntimeClass(), value, ignoreCase);
    }

    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getEnumInfo(enumType).getUnderlineClass();
    }

    public static TypeDescriptor getUnderlyingType(TypeDescriptor enumType) {
        return TypeHelper.getTypeDescriptor(getUnderlyingType(enumType.getRuntimeClass()));
    }

    public static Object toObject(TypeDescriptor enumType, Object value) {
        throw new NotImplementedException2();
    }

    /**
     * Per-enum table. The constants field maps names to values in insertion order, and enumNames
     * and enumValues cache the same pairs sorted by value, built on first need.
     */
    public abstract static class EnumInfo {
        private final Class<?>                      enumClass;
        private final Class<? extends Number>       underlineClass;
        protected final ConstantMap                 constants;

        /**
         * Package-private cache parallel to enumValues; null means it is rebuilt on next use.
         */
        String[] enumNames;
        long[] enumValues;

        protected EnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlineClass) {
            this.enumClass = enumClass;
            this.underlineClass = underlineClass;
            this.constants = new ConstantMap();
        }

        /**
         * Clears the name cache so the next lookup sorts again. Re-adding an existing name
         * replaces its value and keeps its original position.
         */
        protected final void addConstant(String name, long value) {
            constants.put(name, value);
            enumNames = null;
        }

        public final Class<?> getEnumClass() {
            return enumClass;
        }

        public final Class<? extends Number> getUnderlineClass() {
            return underlineClass;
        }

        /**
         * Does a binary search over the sorted cache, and a value that no constant has returns
         * null. When two names share a value, which one comes back is not fixed.
         */
        protected String getName(long value) {
            ensureSorted();
            int idx = indexOfValue(enumValues, value);
            return idx >= 0 ? enumNames[idx] : null;
        }

        // Builds the name and value arrays, sorted by value with an insertion sort.
        private void ensureSorted() {
            // Either array being null triggers a rebuild; addConstant nulls only enumNames, which
            // is enough.
            if (enumNames == null || enumValues == null) {
                long keys[] = new long[constants.size()];
                String values[] = new String[constants.size()];

                int i = 0;
                for (Map.Entry<String, Long> e : constants.entrySet()) {
                    keys[i] = e.getValue();
                    values[i] = e.getKey();
                    i++;
                }

                // The binary search in getName relies on this comparer giving ascending order.
                Comparator comparer = CrossPaintContext.longComparer;

                // Traced with an ascending comparer and constants B=4, A=1, C=2: keys [4,1,2]
                // become [1,4,2] after j=1 and [1,2,4] after j=2, with names [A,C,B].
                for (int j = 1; j < keys.length; j++) {
                    String tmp = values[j];
                    long key = keys[j];
                    int k = j;
                    boolean moved = false;
                    while (comparer.compare(keys[k - 1], key) > 0) {
                        values[k] = values[k - 1];
                        keys[k] = keys[k - 1];
                        k--;
                        moved = true;
                        // Stops at index 0 so keys[k - 1] never reads index -1.
                        if (k == 0)
                            break;
                    }
                    if (moved) {
                        values[k] = tmp;
                        keys[k] = key;
                    }
                }

                enumNames = values;
                enumValues = keys;
            }
        }

        private static int indexOfValue(long[] array, long key) {
            long[] binaryKeys = new long[array.length];
            for (int i = 0; i < array.length; ++i)
                binaryKeys[i] = array[i];
            return Arrays.binarySearch(binaryKeys, key);
        }

        /**
         * FlagsEnumInfo instances go to flag formatting; otherwise an undefined value such as 7
         * prints as "7".
         */
        protected String internalFormat(long val) {
            if (this instanceof FlagsEnumInfo)
                return internalFlagsFormat(val);

            String name = getName(val);
            return name == null ? Long.toString(val) : name;
        }

        /**
         * An exact constant wins first, so a combined constant AB=3 prints as "AB", and 0 with no
         * constant prints "0".
         */
        protected String internalFlagsFormat(long val) {
            String name = getName(val);
            if (null != name)
                return name;
            if (val == 0)
                return Long.toString(val);

            long originalValue = val;
            HashSet<String> foundItems = new LinkedHashSet<String>();
            ensureSorted();

            // Matches constants from lowest value up. With None=0, A=1, B=2, C=4, val 3 takes A
            // then B and prints "A, B". Val 9 takes A, leaves 8 uncovered and prints "9".
            for (int i = 0; i < enumValues.length; i++) {
                long mask = enumValues[i];
                String strValue = enumNames[i];
                if (mask == 0)
                    continue;
                if ((val & mask) == mask) {
                    foundItems.add(strValue);
                    // XOR clears the matched bits, so a later constant that overlaps them no
                    // longer matches.
                    val ^= mask;
                }
            }

            // Bits left over that no constant covers: fall back to the number.
            if (val != 0L) {
                return Long.toString(originalValue);
            }

            // Joins the names in match order with ", " and adds no trailing separator.
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = foundItems.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                if (!it.hasNext())
                    break;
                sb.append(", ");
            }

            return sb.toString();
        }

        /**
         * Scans in insertion order and returns the first key that compares equal, which matters
         * with ignoreCase when names differ only by case.
         */
        final public long getValue(String name, boolean ignoreCase) {
            for (Map.Entry<String, Long> entry : constants.entrySet()) {
                if (Strings.compareStrings(entry.getKey(), name, ignoreCase) == 0)
                    return entry.getValue();
            }

            throw new ArgumentException2("Requested value '{0}' was not found.", name);
        }

        final public long getValueWithCase(String name) {
            if (constants.containsKey(name))
                return constants.get(name);

            throw new ArgumentException2("Requested value '{0}' was not found.", name);
        }

        protected static class ConstantMap extends LinkedHashMap<String, Long> {
        }
    }

    /**
     * Adds nothing to EnumInfo, so G formatting for it gives a single name or a number.
     */
    public static abstract class SimpleEnumInfo extends EnumInfo {
        protected SimpleEnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlineClass) {
            super(enumClass, underlineClass);
        }
    }

    /**
     * Its only effect is the instanceof check in internalFormat, which switches G formatting to
     * flag lists.
     */
    public static abstract class FlagsEnumInfo extends EnumInfo {
        protected FlagsEnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlineClass) {
            super(enumClass, underlineClass);
        }
    }

    /**
     * Enum instance that carries a long value and its constant name and is compared by both.
     */
    public static abstract class NamedValueEnum extends EnumBase {
        private long value;
        private String name;

        /**
         * The name is null when no constant has the value. The type needs a public (long, String)
         * constructor. The fields are set again after construction, so they hold even if the
         * constructor ignores its arguments, and any failure becomes InvalidOperationException2
         * without its cause.
         */
        @SuppressWarnings("unchecked")
        public static <T extends NamedValueEnum> T fromValue(Class<T> enumType, long value) {
            String name = EnumBase.getName(enumType, value);

            try {
                T result = enumType.getConstructor(long.class, String.class).newInstance(value, name);
                ((NamedValueEnum) result).value = value;
                ((NamedValueEnum) result).name = name;
                return result;
            }
            catch (Exception e) {
                throw new InvalidOperationException2();
            }
        }

        /**
         * Truncates to the low 32 bits, so 1L << 32 hashes to 0. Equal objects share their value,
         * so this agrees with equals.
         */
        @Override
        public int hashCode() {
            return (int) value;
        }

        /**
         * Classes are not compared, so instances of two NamedValueEnum subclasses with the same
         * value and name are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NamedValueEnum) {
                NamedValueEnum that = (NamedValueEnum) obj;
                return that.value == this.value && Strings.areEqual(that.name, this.name);
            }

            return false;
        }


    }

    /**
     * No state is copied, and Clone hands back the same instance, so a clone shares everything
     * with the original.
     */
    @Override
    public void CloneTo(EnumBase dest) {
    }

    @Override
    public EnumBase Clone() {
        return this;
    }
}
