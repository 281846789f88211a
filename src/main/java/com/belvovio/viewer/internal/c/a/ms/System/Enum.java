/*
 * Emulates enumerations through a shared registry: each enum class registers an AbstractEnum
 * descriptor whose sorted map pairs numeric values with names, and the static methods find that
 * descriptor by class to convert between values, names and formatted strings. Lookup is lazy: a
 * missing descriptor triggers class initialization once, so registration is expected to happen in
 * the enum class's static initializer. SimpleEnum and FlaggedEnum decide how a value becomes a
 * name, the flagged one joining the names of several bits. ObjectEnum is an instance type carrying
 * a value and caption, and its bitwise operators build new instances by reflection, taking the
 * caption from the registry.
 */
package com.belvovio.viewer.internal.c.a.ms.System;

import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class Enum extends ValueType<Enum> {
    /**
     * Separator that parse splits its input on, so "A, B" becomes two tokens that are trimmed
     * before lookup.
     */
    public static final char[] EnumSeparatorCharArray = new char[]{','};

    /**
     * Shared by every enum class and keyed by the class object; register fills it and getEnum
     * reads it.
     */
    private static transient volatile EnumMap enums = new EnumMap();

    protected static class EnumMap extends HashMap<Class<?>, AbstractEnum> {
    }

    /**
     * A second registration for the same class replaces the first descriptor, because HashMap.put
     * overwrites.
     */
    public static void register(AbstractEnum abstractEnum) {
        enums.put(abstractEnum.getEnumClass(), abstractEnum);
    }

    private static AbstractEnum getEnum(Class<?> enumType) {
        // Class.forName runs the static initializer of a class not yet initialized, which should
        // call register; any loading failure is swallowed so that the second check below reports
        // the missing descriptor as IllegalStateException.
        if (!enums.containsKey(enumType)) {
            try {
                Class.forName(enumType.getName());
                // force static initializer call if needed
            } catch (java.lang.Exception ignored) {
            }
            if (!enums.containsKey(enumType)) {
                throw new IllegalStateException();
            }
        }
        return enums.get(enumType);
    }

    private static AbstractEnum.ConstantMap getConstants(Class<?> enumType) {
        return getEnum(enumType).constants;
    }

    /**
     * Values with no exact constant still get a name: SimpleEnum returns the decimal string,
     * FlaggedEnum joins the matching flag names.
     */
    public static String getName(Class<?> enumType, long value) {
        return getEnum(enumType).getName(value);
    }

    /**
     * Case-sensitive, and throws ArgumentException when no constant has this name.
     */
    public static long getValue(Class<?> enumType, String name) {
        return getEnum(enumType).getValue(name, false);
    }

    /**
     * Base instances have no value of their own; ObjectEnum overrides this and get_Caption.
     */
    public long get_Value() {
        throw new InvalidOperationException("should be overrided");
    }

    public String get_Caption() {
        throw new InvalidOperationException("should be overrided");
    }

    /**
     * Names come back in ascending order of their values, since the constant map is a TreeMap
     * sorted by value.
     */
    public static Collection<String> getNames(Class<?> enumType) {
        return getConstants(enumType).values();
    }

    public static String[] getNames(Type enumType) {
        return getConstants(enumType.getJavaClass()).values().toArray(new String[0]);
    }

    public static Array getValues(Type enumType) {
        Set<Long> set = getConstants(enumType.getJavaClass()).keySet();
        // The Long keys are boxed into an Array in ascending order.
        return Array.boxing(set.toArray(new Long[set.size()]));
    }

    @Deprecated
    public static boolean isDefined(Class<?> enumType, long value) {
        return getConstants(enumType).containsKey(value);
    }

    /**
     * @return Returns a Boolean that indicates whether a constant with the specified value exists in a specified enumeration.
     * enumType An enumeration type.
     * value The value of a constant in enumType.
     */
    public static boolean isDefined(Type enumType, long value) {
        return isDefined(enumType.getJavaClass(), value);
    }

    /**
     * @return Returns a Boolean that indicates whether a constant with the specified name exists in a specified enumeration.
     * enumType An enumeration type.
     * value The name of a constant in enumType.
     */
    public static boolean isDefined(Type enumType, String value) {
        // Matches names exactly, so case differences return false.
        return getConstants(enumType.getJavaClass()).containsValue(value);
    }

    /**
     * @return Returns a Boolean that indicates whether a constant with the specified value exists in a specified enumeration.
     * enumType An enumeration type.
     * value The value of a constant in enumType.
     */
    public static boolean isDefined(Type enumType, Object value) {
        // Any other type, including Character or an Enum instance, is not checked and returns
        // false.
        if (value instanceof String) {
            return isDefined(enumType, (String) value);
        } else if (value instanceof Long) {
            return isDefined(enumType, ((Long) value).longValue());
        } else if (value instanceof Integer) {
            return isDefined(enumType, ((Integer) value).longValue());
        } else if (value instanceof Short) {
            return isDefined(enumType, ((Short) value).longValue());
        } else if (value instanceof Byte) {
            return isDefined(enumType, ((Byte) value).longValue());
        }
        return false;
    }

    public static String format(Class<?> enumType, long value, String format) {
        throw new NotImplementedException();
    }

    public static String format(Type enumType, Object value, String format) {
        if (enumType == null) {
            throw new ArgumentNullException("enumType");
        }
        if (!enumType.isEnum()) {
            throw new ArgumentException("Type provided must be an Enum.", "enumType");
        }
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        Type type = Operators.typeOf(value.getClass());
        Type underlyingType = Enum.getUnderlyingType(enumType);
        long longValue = 0;
        // A value whose own type is an enum must be exactly enumType; its long is then read from
        // get_Value, taken directly from a Long, or looked up by name for a String.
        if (type.isEnum()) {
            if (type != enumType) {
                throw new ArgumentException(
                        StringExtensions.format("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.",
                                type.toString(), enumType.toString()));
            }
            if (value instanceof Enum) {
                longValue = ((Enum) value).get_Value();
            } else if (type.equals(Operators.typeOf(Long.class)) || type.equals(Operators.typeOf(long.class))) {
                longValue = (Long) value;
            } else if (type.equals(Operators.typeOf(String.class))) {
                longValue = Enum.getValue(enumType.getJavaClass(), (String) value);
            }
        } else {
            // A plain number must be exactly the underlying type: an Integer for an int-based enum
            // passes, while a Long for that same enum throws ArgumentException.
            if (type != underlyingType) {
                throw new ArgumentException(
                        StringExtensions.format("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.",
                                type.toString(), underlyingType.toString()));
            }
            longValue = Convert.toInt64(value);
        }

        // Checked before the switch so that "GG" or an empty string fails with the same message as
        // an unknown letter.
        if (format.length() != 1) {
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }

        switch (format.charAt(0)) {
            case 'G':
            case 'g':
            case 'F':
            case 'f':
                // G and F give the same result here, so a flagged enum renders combined names such
                // as "A, B" in both.
                return Enum.getName(enumType.getJavaClass(), longValue);

            case 'X':
            case 'x':
                // The long is first narrowed to the underlying width so the hex width fits the
                // enum: an int-based enum is formatted from an Integer with eight digits rather
                // than sixteen.
                return internalFormattedHexString(toUnderlyingValue(Enum.getUnderlyingType(enumType.getJavaClass()), longValue));

            case 'D':
            case 'd':
                // Decimal form of the long, with no narrowing.
                return Int64Extensions.toString(longValue);

            default:
                throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }
    }

    /**
     * The casts keep only the low bits, so 300 narrowed to byte becomes 44; any other class, Long
     * included, returns the value unchanged as a boxed Long.
     */
    private static Object toUnderlyingValue(Class<? extends Number> type, long value) {
        if (type == Byte.class || type == byte.class) {
            return (byte) value;
        }
        if (type == Short.class || type == short.class) {
            return (short) value;
        }
        if (type == Integer.class || type == int.class) {
            return (int) value;
        }
        return value;
    }

    private static String internalFormattedHexString(Object value) {
        // The type code picks both the digit count and the boxed type each branch casts to; a
        // boxed value of a different class would fail the cast with ClassCastException.
        int typeCode = Type.getTypeCode(Operators.typeOf(value.getClass()));

        // type codes: 5 SByte, 6 Byte, 7 Int16, 8 UInt16, 9 Int32, 10 UInt32, 11 Int64, 12 UInt64
        switch (typeCode) {
            case 5:
                return SByteExtensions.toString((Byte) value, "X2", null);
            case 6:
                return ByteExtensions.toString((Byte) value, "X2", null);
            case 7:
                return Int16Extensions.toString((Short) value, "X4", null);
            case 8:
                return UInt16Extensions.toString((Integer) value, "X4", null);
            case 9:
                return Int32Extensions.toString((Integer) value, "X8", null);
            case 10:
                return UInt32Extensions.toString((Long) value, "X8", null);
            case 11:
                return Int64Extensions.toString((Long) value, "X16", null);
            case 12:
                return UInt64Extensions.toString((Long) value, "X16", null);

            default:
                throw new InvalidOperationException("Unknown enum type.");
        }
    }

    /**
     * @return Converts the string representation of the name or numeric value of one or more enumerated constants to an equivalent enumerated object.
     * enumType An enum type.
     * value A string containing the name or value to convert.
     */
    public static long parse(Class<?> enumType, String value) {
        return parse(enumType, value, false);
    }

    /**
     * @return Converts the string representation of the name or numeric value of one or more enumerated constants to an equivalent enumerated object.
     * enumType An enum type.
     * value A string containing the name or value to convert.
     * ignoreCase true to ignore case; false to regard case.
     */
    public static long parse(Class<?> enumType, String value, Boolean ignoreCase) {
        String[] values = StringExtensions.split(value, EnumSeparatorCharArray);
        // A numeric string is tried only when there is no comma; "1,2" goes on to name lookup and
        // fails unless both tokens are names.
        if (values.length == 1) {
            long[] res = new long[1];
            if (Int64Extensions.tryParse(value, 7, null, res)) {
                // The result is a long, but numbers outside the int range are rejected:
                // "3000000000" parses yet throws OverflowException.
                if (res[0] > Integer.MAX_VALUE || res[0] < Integer.MIN_VALUE) {
                    throw new OverflowException();
                }
                return res[0];
            }
        }
        // Reached for names and for single tokens that are not numbers; getEnum throws if the
        // class never registered.
        AbstractEnum e = getEnum(enumType);
        long result = 0;
        // Token values are added, not ORed, so a repeated name counts twice: with A = 1, "A, A"
        // yields 2.
        for (String val : values) {
            // ignoreCase is a Boolean unboxed here, so passing null throws NullPointerException.
            result += e.getValue(val.trim(), ignoreCase);
        }
        return result;
    }

    /**
     * @return Converts the string representation of the name or numeric value of one or more enumerated constants to an equivalent enumerated object.
     * enumType An enum type.
     * value A string containing the name or value to convert.
     */
    public static long parse(Type enumType, String value) {
        return parse(enumType.getJavaClass(), value);
    }

    /**
     * @return Converts the string representation of the name or numeric value of one or more enumerated constants to an equivalent enumerated object.
     * enumType An enum type.
     * value A string containing the name or value to convert.
     * ignoreCase true to ignore case; false to regard case.
     */
    public static long parse(Type enumType, String value, Boolean ignoreCase) {
        return parse(enumType.getJavaClass(), value, ignoreCase);
    }

    /**
     * Reports the numeric class given when the descriptor was built, which format uses to narrow
     * values.
     */
    public static Class<? extends Number> getUnderlyingType(Class<?> enumType) {
        return getEnum(enumType).getUnderlineClass();
    }

    public static Type getUnderlyingType(Type enumType) {
        return Operators.typeOf(getUnderlyingType(enumType.getJavaClass()));
    }

    public static Object toObject(Type enumType, Object value) {
        throw new NotImplementedException();
    }

    /**
     * Enum values are treated as immutable, so there is no state to copy and Clone returns this
     * same instance.
     */
    @Override
    public void CloneTo(Enum result) {
        // Nothing to do
    }

    @Override
    public Enum Clone() {
        return this;
    }

    /**
     * Enum instance type holding its value and caption; the caption is fixed at construction and
     * is not checked against the registry.
     */
    public static abstract class ObjectEnum extends Enum {
        private long value;
        private String caption;

        protected ObjectEnum(long value, String caption) {
            this.value = value;
            this.caption = caption;
        }

        @Override
        public final long get_Value() {
            return this.value;
        }

        @Override
        public final String get_Caption() {
            return this.caption;
        }

        /**
         * Subclasses need a public (long, String) constructor, because getConstructor finds only
         * public ones; any reflection failure becomes InvalidOperationException and the cause is
         * dropped.
         */
        public static <T extends ObjectEnum> T getEnum(Class<T> enumClass, long value) {
            // The caption comes from the registry, so a combined value gets the joined flag names
            // or the decimal string.
            String caption = Enum.getName(enumClass, value);
            try {
                Constructor<T> constructor = enumClass.getConstructor(long.class, String.class);
                return constructor.newInstance(value, caption);
            } catch (java.lang.Exception e) {
                throw new InvalidOperationException();
            }
        }

        /**
         * The result has the runtime class of this; e only supplies its value, whatever its own
         * class.
         */
        public <T extends ObjectEnum> T OR(T e) {
            return getEnum((Class<T>) getClass(), get_Value() | e.get_Value());
        }

        public <T extends ObjectEnum> T XOR(T e) {
            return getEnum((Class<T>) getClass(), get_Value() ^ e.get_Value());
        }

        public <T extends ObjectEnum> T AND(T e) {
            return getEnum((Class<T>) getClass(), get_Value() & e.get_Value());
        }

        @Override
        public int hashCode() {
            // Truncating to int keeps equal values with equal hashes, as equals also requires the
            // values to match.
            return (int) this.value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ObjectEnum) {
                ObjectEnum value = (ObjectEnum) obj;
                // Both value and caption must match, so two instances with the same value but
                // different captions are unequal.
                return value.value == this.value && StringExtensions.equals(value.caption, this.caption);
            } else {
                return false;
            }
        }
    }

    /**
     * Descriptor for bit-flag enums: a value without an exact constant is split into the named
     * bits it contains.
     */
    public static abstract class FlaggedEnum extends AbstractEnum {
        protected FlaggedEnum(Class<?> enumClass, Class<? extends Number> underlineClass) {
            super(enumClass, underlineClass);
        }

        @Override
        protected String getName(long value) {
            // Zero has no bits to split, so it is named only by an exact zero constant and
            // otherwise becomes "0".
            if (value == 0) {
                return constants.containsKey(value) ? constants.get(value) : Long.toString(value);
            }

            if (constants.containsKey(value)) {
                return constants.get(value);
            }

            // Constants are scanned in ascending value order and each match clears its bits; with
            // 1=A, 2=B, 4=C, the value 7 yields A, B, C in turn and ends at 0, and the set drops
            // repeated names while keeping that order.
            Set<String> names = new LinkedHashSet<>();
            for (Map.Entry<Long, String> entry : constants.entrySet()) {
                Long num = entry.getKey();
                String name = entry.getValue();
                // a zero constant would match every value, so it is skipped
                if (num != 0 && (value & num) == num) {
                    names.add(name);
                    value ^= num;
                }
            }

            // Bits left unnamed are added as one decimal part: with those constants, 9 gives "A,
            // 8".
            if (value != 0) {
                names.add(Long.toString(value));
            }

            // Parts are joined with ", ", so the 7 above renders as "A, B, C".
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = names.iterator();
            while (iterator.hasNext()) {
                sb.append(iterator.next());
                if (iterator.hasNext()) {
                    sb.append(", ");
                } else {
                    break;
                }
            }
            return sb.toString();
        }
    }

    public static abstract class SimpleEnum extends AbstractEnum {
        protected SimpleEnum(Class<?> enumClass, Class<? extends Number> underlineClass) {
            super(enumClass, underlineClass);
        }

        @Override
        protected String getName(long value) {
            // Exact lookup only; an unknown value such as 42 is returned as "42".
            return constants.containsKey(value) ? constants.get(value) : Long.toString(value);
        }
    }

    /**
     * Per-class descriptor holding the enum class, its underlying numeric class and the
     * value-to-name constants; subclasses fill it through addConstant and decide naming in
     * getName.
     */
    public static abstract class AbstractEnum {
        private final Class<?> enumClass;
        private final Class<? extends Number> underlineClass;
        protected final ConstantMap constants;

        /**
         * Sorted by value, which fixes the ascending order used by getNames, getValues and the
         * flag scan.
         */
        protected static class ConstantMap extends TreeMap<Long, String> {
        }

        protected AbstractEnum(Class<?> enumClass, Class<? extends Number> underlineClass) {
            this.enumClass = enumClass;
            this.underlineClass = underlineClass;
            this.constants = new ConstantMap();
        }

        protected final void addConstant(String name, long value) {
            // Keyed by value, so two names with the same value leave only the last one added.
            constants.put(value, name);
        }

        public final Class<?> getEnumClass() {
            return enumClass;
        }

        public final Class<? extends Number> getUnderlineClass() {
            return underlineClass;
        }

        protected abstract String getName(long value);

        /**
         * Linear scan in ascending value order, returning the first constant whose name compares
         * equal under the chosen case rule.
         */
        public final long getValue(String name, boolean ignoreCase) {
            for (Map.Entry<Long, String> entry : constants.entrySet()) {
                if (StringExtensions.compare(entry.getValue(), name, ignoreCase) == 0) {
                    return entry.getKey();
                }
            }
            throw new ArgumentException("Requested value '{0}' was not found.", name);
        }
    }
}
