/*
 * Keeps a process-wide registry that maps each enum class to an EnumInfo holding its name-to-value
 * table, and answers name, value and definition queries through it. Entries are added with
 * register. A lookup for an unregistered class first initializes that class by name, then fails
 * with IllegalStateException if the class is still absent. Each EnumInfo keeps names in definition
 * order, plus parallel arrays sorted by value that are built lazily and dropped whenever a value
 * is defined. Flags enums format a value as the comma-joined names of the flags that make it up.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.lang.system.collections.DefaultComparers;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class EnumBase extends CloneableBase {
    public static final char[] separators = {','};

    /**
     * Every access to this map in this class locks on the map itself.
     */
    private static final EnumInfoCache enumInfos = new EnumInfoCache();

    public static void register(EnumInfo enumInfo) {
        synchronized (enumInfos) {
            enumInfos.put(enumInfo.getEnumType(), enumInfo);
        }
    }

    private static EnumInfo getEnumInfo(Class<?> enumType) {
        synchronized (enumInfos) {
            if (enumInfos.containsKey(enumType))
                return enumInfos.get(enumType);
        }
        // try loading the class by reflection, without holding the lock that register takes
        try {
            // Class.forName initializes the class and runs its static initializers; if those call
            // register, the second check below finds the entry.
            Class.forName(enumType.getName());
        } catch (Exception ex) {
            // ignored, checked again below
        }

        synchronized (enumInfos) {
            if (!enumInfos.containsKey(enumType))
                throw new IllegalStateException(); // enum type not registered

            return enumInfos.get(enumType);
        }
    }

    private static EnumInfo.ValueMap getValueMap(Class<?> enumType) {
        return getEnumInfo(enumType).valueMap;
    }

    public static String getName(Class<?> enumType, long value) {
        return getEnumInfo(enumType).nameOf(value);
    }

    /**
     * Values come back boxed and in the order they were defined, not sorted.
     */
    public static BaseArray getValues(TypeInfo2 enumType) {
        Class<?> clazz = enumType.getEnumClass();
        final EnumInfo.ValueMap dict = getValueMap(clazz);
        Collection<Long> values = dict.values();
        Long[] data = values.toArray(new Long[values.size()]);
        return BaseArray.wrap(data);
    }

    @Deprecated
    public static boolean isDefined(Class<?> enumType, long value) {
        return getValueMap(enumType).containsValue(value);
    }

    public static boolean isDefinedValue(TypeInfo2 enumType, long value) {
        return isDefined(enumType.getEnumClass(), value);
    }

    public static boolean isDefinedName(TypeInfo2 enumType, String name) {
        return getValueMap(enumType.getEnumClass()).containsKey(name);
    }

    /**
     * Strings are matched as names, exactly and case-sensitively. Long, Integer, Short and Byte
     * are widened to long and matched as values. Any other type, and null, gives false.
     */
    public static boolean isDefinedAny(TypeInfo2 enumType, Object value) {
        if (value instanceof String)
            return isDefinedName(enumType, (String) value);
        else if (value instanceof Long)
            return isDefinedValue(enumType, (Long) value);
        else if (value instanceof Integer)
            return isDefinedValue(enumType, (Integer) value);
        else if (value instanceof Short)
            return isDefinedValue(enumType, (Short) value);
        else if (value instanceof Byte)
            return isDefinedValue(enumType, (Byte) value);

        return false;
    }

    private static String nameOf(Class<?> enumType, long value) {
        return getEnumInfo(enumType).formatValue(value);
    }

    /**
     * Unlike getName, this never returns null: an unknown value becomes its decimal text, and a
     * flags enum may return a comma-joined list.
     */
    public static String toString(Class<?> enumType, long value) {
        return nameOf(enumType, value);
    }

    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getEnumInfo(enumType).getUnderlyingType();
    }

    public static TypeInfo2 getUnderlyingEnumType(TypeInfo2 source) {
        return TypeHelper.getTypeInfo(getUnderlyingType(source.getEnumClass()));
    }

    public abstract static class EnumInfo {
        protected static class ValueMap extends LinkedHashMap<String, Long> {
        }

        private final Class<?> enumType;
        private final Class<? extends Number> underlyingType;
        /**
         * Keyed by name; its insertion order is the definition order.
         */
        protected final ValueMap valueMap; // used for value look-ups

        // name and value arrays used for name look-ups/matches with masking
        String[] names;
        /**
         * Parallel arrays sorted ascending by value; both stay null until ensureSorted runs.
         */
        long[] values;

        protected EnumInfo(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType) {
            this.enumType = enumType;
            this.underlyingType = underlyingType;
            this.valueMap = new ValueMap();
        }

        protected final void defineValue(String name, long value) {
            this.valueMap.put(name, value);
            this.names = null; // force re-sorting on next look-up
        }

        public final Class<?> getEnumType() {
            return enumType;
        }

        public final Class<? extends Number> getUnderlyingType() {
            return underlyingType;
        }

        protected String nameOf(long value) {
            // get value map in sorted name and value arrays
            ensureSorted();

            int index = indexOfValue(this.values, value);
            return index >= 0 ? names[index] : null;
        }

        /**
         * For example, values [4, 1, 2] become [1, 4, 2] after i = 1 and [1, 2, 4] after i = 2,
         * with each name moving together with its value. The comparison is strict, so names with
         * equal values keep their definition order.
         */
        private void ensureSorted() {
            if (names != null && values != null)
                return;

            final long[] values = new long[valueMap.size()];
            final String[] names = new String[valueMap.size()];
            int i = 0;
            for (Map.Entry<String, Long> se : valueMap.entrySet()) {
                values[i] = se.getValue();
                names[i] = se.getKey();
                i++;
            }

            // Sort pre-computed arrays
            Comparator<Long> comparer = DefaultComparers.naturalOrder;

            // Simple insertion sort by value, keeping names in step
            for (i = 1; i < values.length; i++) {
                int j = i;
                String tempName = names[i];
                long temp = values[i];
                boolean swapped = false;
                while (comparer.compare(values[j - 1], temp) > 0) {
                    names[j] = names[j - 1];
                    values[j] = values[j - 1];
                    j = j - 1;
                    swapped = true;

                    // Stops at the front, where there is no values[j - 1] left to compare.
                    if (j == 0)
                        break;
                }
                // When nothing moved, the element is already in place and is left as is.
                if (swapped) {
                    names[j] = tempName;
                    values[j] = temp;
                }
            }

            this.names = names;
            this.values = values;
        }

        private static int indexOfValue(long[] values, long toFind) {
            // Searches a copy, so the cached array itself is never handed to BaseArray; the binary
            // search relies on ensureSorted having sorted the values first.
            long[] clone = new long[values.length];
            for (int i = 0; i < values.length; i++) {
                clone[i] = values[i];
            }

            return BaseArray.binarySearch(BaseArray.wrap(clone), toFind); // box to long!
        }

        protected String formatValue(long value) {
            if (!(this instanceof FlagsEnumInfo)) {
                String returnString = nameOf(value);
                return returnString == null ? Long.toString(value) : returnString;
            } else {
                // for flag enums, values could be ORed with valid values
                return formatFlags(value);
            }
        }

        /**
         * Example with Read = 1, Write = 2, Exec = 4 and input 5, which has no exact name. The
         * ascending walk takes Read, leaving 4, skips Write, then takes Exec, leaving 0, so the
         * result is "Read, Exec". For 9, Read leaves 8, which no flag matches, so the result is
         * "9".
         */
        protected String formatFlags(long value) {
            String result = nameOf(value);
            if (result != null)
                return result;

            // A zero with no name of its own is shown as "0", because no nonzero flag can match
            // it.
            if (value == 0)
                return Long.toString(value);

            long tempValue = value;
            HashSet<String> builder = new LinkedHashSet<>();

            // walk in normalized (sorted) order
            ensureSorted();
            for (int i = 0; i < values.length; i++) {
                long nextValue = values[i];
                String nextName = names[i];

                // matched at least one flag-only bit, cache and clean for later
                if (nextValue != 0 && (tempValue & nextValue) == nextValue) {
                    builder.add(nextName);
                    tempValue ^= nextValue; // flip bit
                }
            }

            if (tempValue != 0) {
                // There are bits left over!
                return Long.toString(value);
            }

            // Joins the names in walk order, with ", " between them and none after the last.
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> it = builder.iterator(); it.hasNext(); ) {
                String next = it.next();
                sb.append(next);
                if (!it.hasNext())
                    break;
                sb.append(", ");
            }

            return sb.toString();
        }
    }

    public static abstract class PlainEnumInfo extends EnumInfo {
        protected PlainEnumInfo(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }

    }

    /**
     * Using this subclass is what makes formatValue call formatFlags.
     */
    public static abstract class FlagsEnumInfo extends EnumInfo {
        protected FlagsEnumInfo(Class<? extends EnumBase> enumType, Class<? extends Number> underlyingType) {
            super(enumType, underlyingType);
        }
    }

    /**
     * Returns the same instance, so Clone shares it rather than duplicating it.
     */
    public EnumBase copy() {
        return this;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Keyed by enum class, with one EnumInfo per class; a later register for the same class
     * replaces the earlier one.
     */
    protected static class EnumInfoCache extends HashMap<Class<?>, EnumInfo> {
    }
}
