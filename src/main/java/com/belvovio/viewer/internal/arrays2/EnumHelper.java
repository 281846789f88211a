/*
 * Keeps a shared registry that maps enum-like classes to EnumInfo descriptions of their name/value
 * pairs, and answers static name, value, format and parse queries through it. Each EnumInfo enters
 * the registry through register; getInfo looks it up, loads the class once so that its
 * initialization can register it, and fails if no entry appears. EnumInfo keeps names in insertion
 * order in a LinkedHashMap and builds sorted name/value arrays on demand for lookup by value.
 * Formatting chooses single-name or flags output by whether the info is a FlagsEnumInfo, and
 * parsing accepts either one number or comma-separated names ORed together.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.compat.runtime.system.collections.Comparers;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class EnumHelper extends Copyable {

    /**
     * Maps enum classes to their registered information.
     */
    protected static class TypeRegistry extends HashMap<Class<?>, EnumInfo> {
    }

    /**
     * Stores info under its enum type and replaces any earlier info for that type; it takes the
     * same lock as getInfo, so a class registering from its initializer is seen by getInfo's
     * second check.
     */
    public static void register(EnumInfo info) {
        synchronized (TYPE_REGISTRY) {
            TYPE_REGISTRY.put(info.getEnumType(), info);
        }
    }

    /**
     * Represents common class for collecting additional information about enum.
     */
    public static abstract class EnumInfo {

        /**
         * Insertion order matters: parseName scans in this order and getValues returns values in
         * this order, not sorted.
         */
        protected static class NameValueMap extends LinkedHashMap<String, Long> {
        }

        private final Class<?> enumType;
        private final Class<? extends Number> underlyingType;
        protected final NameValueMap nameValues;
        /**
         * Parallel arrays sorted by value, built lazily by ensureSorted from nameValues; a null
         * means they must be rebuilt before the next lookup by value.
         */
        String[] names;
        long[] values;

        protected EnumInfo(Class<? extends EnumHelper> enumType, Class<? extends Number> underlyingType) {
            this.enumType = enumType;
            this.underlyingType = underlyingType;
            this.nameValues = new NameValueMap();
        }

        /**
         * Clearing names forces the next lookup by value to re-sort; re-adding an existing name
         * keeps its original position in the map but takes the new value.
         */
        protected final void addValue(String name, long value) {
            nameValues.put(name, value);
            names = null;
        }

        public final Class<?> getEnumType() {
            return enumType;
        }

        public final Class<? extends Number> getUnderlyingNumberType() {
            return underlyingType;
        }

        /**
         * Returns null when indexOf reports a negative index, meaning no registered name has this
         * value.
         */
        protected String getName(long value) {
            ensureSorted();
            int index = indexOf(values, value);
            return index >= 0 ? names[index] : null;
        }

        /**
         * Rebuilds only when either array is missing, which happens before the first lookup and
         * after each addValue.
         */
        private void ensureSorted() {
            if (names != null && values != null) {
                return;
            }

            long[] eValues = new long[nameValues.size()];
            String[] eNames = new String[nameValues.size()];

            int eIndex = 0;
            for (Map.Entry<String, Long> p : nameValues.entrySet()) {
                eValues[eIndex] = p.getValue();
                eNames[eIndex] = p.getKey();
                eIndex++;
            }

            Comparator<? super Long> comparer = Comparers.DEFAULT;

            // Stable ascending insertion sort: an element moves left only past strictly greater
            // values, so equal values keep insertion order. Example: values 4, 1, 2 become 1, 4, 2
            // and then 1, 2, 4, with the names moving alongside.
            for (int i = 1; i < eValues.length; i++) {
                int j = i;
                String tempName = eNames[i];
                long tempValue = eValues[i];
                boolean swapped = false;
                while (comparer.compare(eValues[j - 1], tempValue) > 0) {
                    eNames[j] = eNames[j - 1];
                    eValues[j] = eValues[j - 1];
                    j--;
                    swapped = true;
                    // Stopping at the left end keeps the loop from reading eValues[-1] once the
                    // element has reached position 0.
                    if (j == 0)
                        break;
                }
                // Writes the element back only if it was shifted; otherwise it is already in
                // place.
                if (swapped) {
                    eNames[j] = tempName;
                    eValues[j] = tempValue;
                }
            }

            names = eNames;
            values = eValues;
        }

        /**
         * Binary-searches a copy of the sorted values; callers treat a non-negative result as the
         * matching position in names.
         */
        private static int indexOf(long[] values, long value) {
            long[] tmp = new long[values.length];
            for (int i = 0; i < values.length; i++) {
                tmp[i] = values[i];
            }
            return SystemArray.binarySearch(SystemArray.fromArray(tmp), value);
        }

        /**
         * The runtime type of the info chooses the style: FlagsEnumInfo splits into flag names,
         * and any other info uses a single name or the decimal value.
         */
        protected String internalFormat(long value) {
            if (this instanceof FlagsEnumInfo) {
                return internalFlagsFormat(value);
            } else {
                String name = getName(value);
                return name == null ? Long.toString(value) : name;
            }
        }

        protected String internalFlagsFormat(long value) {
            String name = getName(value);
            if (name != null) {
                return name;
            }
            // A zero with no registered name is printed as a number, because no nonzero flag can
            // match it and the loop below would otherwise produce an empty string.
            if (value == 0) {
                return Long.toString(value);
            }

            // Keeps the original value, because value is reduced as flags are matched.
            long locValue = value;
            HashSet<String> foundItems = new LinkedHashSet<String>();

            ensureSorted();
            // Walks the flags from the smallest value up, taking each nonzero value whose bits are
            // all still set and clearing those bits. With A=1, B=2, C=4, the value 5 gives "A, C";
            // 9 leaves bit 8 unmatched and returns "9".
            for (int i = 0; i < values.length; i++) {
                long v = values[i];
                String n = names[i];
                if (v != 0 && (value & v) == v) {
                    foundItems.add(n);
                    value = value ^ v;
                }
            }
            if (value != 0) {
                // use original value
                return Long.toString(locValue);
            }

            StringBuilder sb = new StringBuilder();
            Iterator<String> it = foundItems.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append(", ");
                } else {
                    break;
                }
            }
            return sb.toString();
        }

        /**
         * Scans linearly in insertion order, and the first key whose comparison with name returns
         * zero wins; an unknown name throws ArgumentException2.
         */
        public final long parseName(String name, boolean ignoreCase) {
            for (Map.Entry<String, Long> p : nameValues.entrySet()) {
                if (StringUtil.compare(p.getKey(), name, ignoreCase) == 0) {
                    return p.getValue();
                }
            }
            throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentException2("Requested value '{0}' was not found.", name);
        }
    }

    /**
     * internalFormat checks for this subtype to switch to flags formatting.
     */
    public static abstract class FlagsEnumInfo extends EnumInfo {

        protected FlagsEnumInfo(Class<? extends EnumHelper> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }

    }

    /**
     * Info of this kind formats a value as its single name, or as the decimal number when no name
     * matches.
     */
    public static abstract class SimpleEnumInfo extends EnumInfo {

        protected SimpleEnumInfo(Class<? extends EnumHelper> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }

    }

    /**
     * Separators used by parse to split a list of names.
     */
    public static final char[] VALUE_SEPARATORS = new char[]{','};
    /**
     * Shared by all enum types; every access synchronizes on the map itself.
     */
    private static final TypeRegistry TYPE_REGISTRY = new TypeRegistry();

    /**
     * Checks the registry, then loads the class outside the lock and checks again; if there is
     * still no entry, it throws IllegalStateException.
     */
    private static EnumInfo getInfo(Class<?> enumType) {
        synchronized (TYPE_REGISTRY) {
            if (TYPE_REGISTRY.containsKey(enumType)) {
                return TYPE_REGISTRY.get(enumType);
            }
        }
        // The class is loaded without holding the lock, since its initializer's register call
        // takes it.
        try {
            // Loading the class by name runs its static initialization if that has not happened
            // yet; any exception is ignored here, and the check below decides the outcome.
            Class.forName(enumType.getName());

        } catch (Exception e) {
        }
        synchronized (TYPE_REGISTRY) {
            if (!TYPE_REGISTRY.containsKey(enumType)) {
                throw new IllegalStateException();
            }
            return TYPE_REGISTRY.get(enumType);
        }
    }

    private static EnumInfo.NameValueMap getNameValues(Class<?> enumType) {
        return getInfo(enumType).nameValues;
    }

    public static String getName(Class<?> enumType, long value) {
        return getInfo(enumType).getName(value);
    }

    /**
     * Rejects a null value, converts the value to long according to its type code, and then looks
     * up the name.
     */
    public static String getNameOf(ClrType enumType, Object value) {
        if (value == null) {
            throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentNullException3();
        }
        Class<?> enumClass = enumType.getJavaType();
        long felValue = TypeUtil.toLong(value, ClrType.getTypeCode(ObjectUtils.getTypeHandle(value)));
        return getName(enumClass, felValue);
    }

    /**
     * Values come out boxed as Long, in registration order, not sorted.
     */
    public static SystemArray getValues(ClrType enumType) {
        EnumInfo.NameValueMap values = getNameValues(enumType.getJavaType());
        return SystemArray.fromArray(values.values().toArray(new Long[values.size()]));
    }

    @Deprecated
    public static boolean isDefined(Class<?> enumType, long value) {
        // Autoboxing value to Long lets containsValue match the Long values stored in the map.
        return getNameValues(enumType).containsValue(value);
    }

    public static boolean isDefinedValue(ClrType enumType, long value) {
        return isDefined(enumType.getJavaType(), value);
    }

    public static boolean isDefinedName(ClrType enumType, String value) {
        return getNameValues(enumType.getJavaType()).containsKey(value);
    }

    /**
     * Strings are checked as names; Long, Integer, Short and Byte widen to long and are checked as
     * values; any other type, including null, gives false.
     */
    public static boolean isDefinedObject(ClrType enumType, Object value) {
        if (value instanceof String) {
            return isDefinedName(enumType, (String) value);
        } else if (value instanceof Long) {
            return isDefinedValue(enumType, ((Long) value).longValue());
        } else if (value instanceof Integer) {
            return isDefinedValue(enumType, ((Integer) value).longValue());
        } else if (value instanceof Short) {
            return isDefinedValue(enumType, ((Short) value).longValue());
        } else if (value instanceof Byte) {
            return isDefinedValue(enumType, ((Byte) value).longValue());
        } else {
            return false;
        }
    }

    private static String formatValue(Class<?> enumType, long value) {
        return getInfo(enumType).internalFormat(value);
    }

    public static String toString(Class<?> enumType, long value) {
        return formatValue(enumType, value);
    }

    public static long parse(Class<?> enumType, String value) {
        return parse(enumType, value, false);
    }

    /**
     * A single part that parses as a number is returned directly if it fits the int range and
     * throws OverflowException if it does not; otherwise each comma-separated name is trimmed,
     * looked up and ORed in, so "A, C" with A=1 and C=4 gives 5.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase) {
        String[] parts = StringUtil.split(value, VALUE_SEPARATORS);
        if (parts.length == 1) {
            long[] out = new long[1];
            if (Int64Helper.tryParseWithProvider(value, 7, null, out)) {
                long l = out[0];
                if (l <= Integer.MAX_VALUE && l >= Integer.MIN_VALUE) {
                    return l;
                }
                throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.OverflowException();
            }
        }
        EnumInfo info = getInfo(enumType);
        long result = 0l;
        for (String element : parts) {
            result = result | info.parseName(element.trim(), ignoreCase);
        }
        return result;
    }

    public static long parseValue(ClrType enumType, String value) {
        return parse(enumType.getJavaType(), value);
    }

    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getInfo(enumType).getUnderlyingNumberType();
    }

    public static ClrType getUnderlyingTypeHandle(ClrType enumType) {
        return TypeUtil.typeOf(getUnderlyingType(enumType.getJavaType()));
    }

    public EnumHelper getThis() {
        return this;
    }

    /**
     * Returns this same instance, so a clone shares the object rather than copying it.
     */
    @Override
    public Object Clone() {
        return getThis();
    }
}
