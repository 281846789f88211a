package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Helper class to support enumerations.
 */
public abstract class EnumHelper extends Base<EnumHelper> {

    /**
     * Separator for parse, which splits a combined name list such as "A, B" on commas.
     */
    public static final char[] EnumSeparatorCharArray = {','};

    protected static class TypeRegistry extends HashMap<Class<?>, EnumInfo> {
    }

    /**
     * Registry keyed by enum class. A later register call for the same type replaces the earlier
     * entry.
     */
    private static transient volatile TypeRegistry registry = new TypeRegistry();

    public static void register(EnumInfo info) {
        registry.put(info.getType(), info);
    }

    /**
     * An unregistered type is loaded by name so its static initialization can run and register it.
     * Any load failure is swallowed, and the second check then throws IllegalStateException.
     */
    private static EnumInfo getInfo(Class<?> enumType) {
        if (!registry.containsKey(enumType)) {
            try {
                Class.forName(enumType.getName());
            } catch (Exception e) {
            }
            if (!registry.containsKey(enumType)) {
                throw new IllegalStateException();
            }
        }
        return registry.get(enumType);
    }

    private static EnumInfo.ValueMap getValueMap(Class<?> enumType) {
        return getInfo(enumType).format;
    }

    /**
     * Retrieves the name of the enumeration constant whose value is given by the
     * <tt>value</tt> parameter.
     *
     * @param enumType   An enumeration type.
     * @param value      A value for which the corresponding enumeration name is to be returned.
     * @return A string containing the name of the requested enumeration constant,
     * or the value as a number string if there is no such constant.
     */
    public static String getName(Class<?> enumType, long value) {
        // Unknown values fall back to the decimal number, and flag types may join several names.
        return getInfo(enumType).formatValue(value);
    }

    /**
     * Retrieves an array of the values of the constants in a specified enumeration
     * type.
     *
     * @param enumType An enumeration type.
     * @return An array of the values of the constants in a specified enumeration
     * type.
     */
    @SuppressWarnings("boxing")
    public static ArrayLike getValues(Type enumType) {
        // Values come from a TreeMap, so the array is in ascending numeric order with one entry
        // per distinct value.
        Set<Long> valueSet = getValueMap(enumType.getNativeType()).keySet();
        return ArrayLike.wrapVector(valueSet.toArray(new Long[valueSet.size()]));
    }

    /**
     * Retrieves a value indicating whether a constant with a specified value exists
     * in a specified enumeration.
     *
     * @param enumType An enumeration type.
     * @param value    A value.
     * @return boolean <b>true</b> if a constant in enumType has a value equal to <b>value;</b>
     * otherwise <b>false</b>.
     */
    public static boolean isDefined(Class<?> enumType, long value) {
        return getValueMap(enumType).containsKey(value);
    }

    /**
     * Retrieves a value indicating whether a constant with a specified value exists
     * in a specified enumeration.
     *
     * @param enumType An enumeration type.
     * @param value    A value.
     * @return boolean <b>true</b> if a constant in enumType has a value equal to <b>value;</b>
     * otherwise <b>false</b>.
     */
    public static boolean isDefined(Type enumType, long value) {
        return isDefined(enumType.getNativeType(), value);
    }

    /**
     * Retrieves a value indicating whether a constant with a specified name exists
     * in a specified enumeration.
     *
     * @param enumType An enumeration type.
     * @param name     A string containing the name of a symbolic name of an enumeration constant.
     * @return boolean <b>true</b> if a value exists in enumType; otherwise <b>false</b>.
     */
    public static boolean isDefined(Type enumType, String name) {
        // The name match is case-sensitive and scans every registered name.
        return getValueMap(enumType.getNativeType()).containsValue(name);
    }

    /**
     * Retrieves a value indicating whether a constant with a specified value exists
     * in a specified enumeration.
     *
     * @param enumType An enumeration type.
     * @param value    A value.
     * @return boolean <b>true</b> if a value exists in enumType; otherwise <b>false</b>.
     */
    public static boolean isDefined(Type enumType, Object value) {
        // Only String and the boxed integral types up to Long are recognised. Any other object,
        // including null, yields false.
        if (value instanceof String) {
            return isDefined(enumType, (String) value);
        }
        else if (value instanceof Long) {
            return isDefined(enumType, (long) (Long) value);
        }
        else if (value instanceof Integer) {
            return isDefined(enumType, (long) (Integer) value);
        }
        else if (value instanceof Short) {
            return isDefined(enumType, (long) (Short) value);
        }
        else if (value instanceof Byte) {
            return isDefined(enumType, (long) (Byte) value);
        }
        return false;
    }

    /**
     * Converts the string representation of the name or numeric value of one or
     * more enumerated constants to an equivalent enumerated value.
     *
     * @param enumType    An enumeration type.
     * @param value       A string containing the name(s) or value(s) to convert.
     * @param ignoreCase  Set to <b>true</b> for a case-insensitive comparison; <b>false</b> for a
     *                    case-sensitive one.
     * @return The value represented by <b>value</b>; the sum of the values when
     * several comma-separated names are given.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase) {

        String[] names = StringUtils.split(value, EnumSeparatorCharArray);
        if (names.length == 1) {
            long result[] = {0};
            // A single token that parses as a number is returned as is, without checking that the
            // type defines it. A value outside the int range, such as "3000000000", throws
            // OverflowException.
            if (LongUtils.tryParseAt(value, 7, null, result)) {
                if (result[0] > Integer.MAX_VALUE || result[0] < Integer.MIN_VALUE) {
                    throw new OverflowException();
                }
                return (long) result[0];
            }
        }

        // Otherwise each trimmed token is looked up by name and the values are added: with A=1 and
        // B=2, "A, B" gives 3, and "A, A" gives 2. An unknown name throws ArgumentException, and a
        // null ignoreCase fails on unboxing here.
        EnumInfo info = getInfo(enumType);
        long result = 0;
        for (String name : names) {
            result += info.parseName(name.trim(), ignoreCase);
        }

        return (long) result;
    }

    /**
     * Converts the string representation of the name or numeric value of one or
     * more enumerated constants to an equivalent enumerated value.
     *
     * @param enumType    An enumeration type.
     * @param name        A string containing the name(s) or value(s) to convert.
     * @param ignoreCase  Set to <b>true</b> for a case-insensitive comparison; <b>false</b> for a
     *                    case-sensitive one.
     * @return The value represented by <b>name</b>; the sum of the values when
     * several comma-separated names are given.
     */
    public static long parse(Type enumType, String name, Boolean ignoreCase) {
        return parse(enumType.getNativeType(), name, ignoreCase);
    }

    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getInfo(enumType).getUnderlyingType3();
    }

    public static Type getUnderlyingType(Type enumType) {
        return TypeCast.fromClass(getUnderlyingType(enumType.getNativeType()));
    }

    public abstract static class EnumInfo {

        /**
         * Sorted by value, so parseName and flag formatting always walk the constants in ascending
         * numeric order.
         */
        protected static class ValueMap extends TreeMap<Long, String> {
        }

        private final Class<?> type;
        private final Class<? extends Number> underlyingType;
        protected final ValueMap format;

        protected EnumInfo(Class<?> type, Class<? extends Number> underlyingType) {
            this.type = type;
            this.underlyingType = underlyingType;
            this.format = new ValueMap();
        }

        /**
         * The value is the key, so of two names with the same value only the last one added is
         * kept.
         */
        protected final void addValue(String name, long value) {
            format.put(value, name);
        }

        public final Class<?> getType() {
            return type;
        }

        public final Class<? extends Number> getUnderlyingType3() {
            return underlyingType;
        }

        protected abstract String formatValue(long value);

        /**
         * Returns the first match in ascending value order, and throws ArgumentException when no
         * name matches.
         */
        public final long parseName(String name, boolean ignoreCase) {

            for (Map.Entry<Long, String> entry : format.entrySet()) {
                int result = StringUtils.compare(entry.getValue(), name, ignoreCase);
                if (result == 0) {
                    return entry.getKey();
                }
            }

            throw new ArgumentException("Requested value '{0}' was not found.", name);
        }
    }

    public abstract static class ValueEnumInfo extends EnumInfo {

        public ValueEnumInfo(Class<?> type,
                             Class<? extends Number> underlyingType) {
            super(type, underlyingType);
        }

        @Override
        protected String formatValue(long value) {
            // An undefined value formats as its decimal number, e.g. 5 gives "5".
            if (format.containsKey(value)) {
                return format.get(value);
            }
            return Long.toString(value);
        }
    }

    public abstract static class FlagEnumInfo extends EnumInfo {

        protected FlagEnumInfo(Class<?> type,
                               Class<? extends Number> underlyingType) {
            super(type, underlyingType);
        }

        @Override
        protected String formatValue(long value) {

            // Zero is handled on its own because it can match no flag bits. It gives its
            // registered name or "0".
            if (value == 0) {
                return format.containsKey(value) ?
                        format.get(value) :
                        Long.toString(value);
            }

            // An exact match wins over composing flags, so a named combination is reported under
            // its own name.
            if (format.containsKey(value)) {
                return format.get(value);
            }

            // Collect the names of all set flags; leftover bits are appended as a number
            HashSet<String> names = new LinkedHashSet<String>();
            // Flags are tried in ascending value order, and each match clears its bits. A
            // composite whose bits were already taken no longer matches. With A=1 and B=2, the
            // value 7 gives "A, B, 4".
            for (Map.Entry<Long, String> entry : format.entrySet()) {
                Long entryValue = entry.getKey();
                String entryName = entry.getValue();
                if (entryValue != 0 && (value & entryValue) == entryValue) {
                    names.add(entryName);
                    value ^= entryValue;
                }
            }

            if (value != 0) {
                names.add(Long.toString(value));
            }

            StringBuilder builder = new StringBuilder();
            // Joined with ", " and no trailing separator.
            for (Iterator<String> it = names.iterator(); it.hasNext();) {
                builder.append(it.next());
                if (!it.hasNext()) {
                    break;
                }
                builder.append(", ");
            }
            return builder.toString();
        }
    }

    /**
     * Returns the same instance rather than a copy.
     */
    @Override
    public EnumHelper Clone() {
        return this;
    }
}
