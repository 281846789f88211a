/*
 * Keeps one shared registry that maps each enum-like class to an EnumInfo, which holds the class's
 * named constants as name-to-long pairs in the order they were added. Every static helper finds a
 * class through getEnumInfo and then reads names or values from that info, parses text into values
 * or formats values as text. If the class is not yet registered, getEnumInfo first forces it to
 * initialize. Name lookup and formatting use a pair of arrays sorted by value that is built on
 * first use, so a number can be found by binary search. FlagEnum adds instances that carry one
 * value and a caption, and its bitwise combinators build each result through reflection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.Int16Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.UInt64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.CultureComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Subclasses supply get_Value and get_Caption; the base versions throw InvalidOperationException.
 */
public abstract class EnumBase extends DeepCloneable<EnumBase>
{
    /**
     * parse splits on this, so "A, B" gives two parts, which are trimmed later.
     */
    public static final char[] EnumSeparatorCharArray = new char[]{','};
    /**
     * Every read and write of this map holds its monitor.
     */
    private static final EnumRegistry registry = new EnumRegistry();

    /**
     * Stores the info under its enum class; registering the same class again replaces the earlier
     * info.
     */
    public static void register(EnumInfo e)
    {
        synchronized (registry)
        {
            registry.put(e.getEnumClass(), e);
        }
    }

    /**
     * Class.forName runs the class's static initializers. Any exception there is swallowed,
     * because the second check decides the outcome: if the class still has no entry,
     * IllegalStateException is thrown.
     */
    private static EnumInfo getEnumInfo(Class<?> t)
    {
        boolean known;
        synchronized (registry)
        {
            known = registry.containsKey(t);
        }

        // The class is loaded outside the registry monitor, so that its register call can take it.
        if (!known)
        {
            try
            {
                Class.forName(t.getName());
            }
            catch (Exception ex)
            {
            }
        }

        synchronized (registry)
        {
            if (!registry.containsKey(t))
                throw new IllegalStateException();

            return registry.get(t);
        }
    }

    private static EnumInfo.ConstantMap getConstants(Class<?> t)
    {
        return getEnumInfo(t).constants;
    }

    /**
     * Gives null when no constant has exactly this value.
     */
    public static String getName(Class<?> t, long value)
    {
        return getEnumInfo(t).getName(value);
    }

    /**
     * The value is widened to long by its type code first, so Integer 3 and Long 3 give the same
     * name. A null value throws ArgumentNullException.
     */
    public static String getName(TypeDescriptor enumType, Object value)
    {
        if (value == null)
            throw new ArgumentNullException();

        long v = TypeHelper.convertToLong(value, TypeDescriptor.getTypeCode(ObjectUtils.getTypeOf(value)));
        return getName(enumType.getUnderlyingClass(), v);
    }

    /**
     * Lookup is case-sensitive, and an unknown name throws ArgumentException.
     */
    public static long getValue(Class<?> t, String name)
    {
        return getEnumInfo(t).getValue(name, false);
    }

    public long get_Value()
    {
        throw new InvalidOperationException("should be overrided");
    }

    public String get_Caption()
    {
        throw new InvalidOperationException("should be overrided");
    }

    // Given an Enum type handle, return an array of strings of
    // all the member names.
    public static Collection<String> getNames(Class<?> t)
    {
        // Returns the constant map's live key view, in the order the constants were added, not
        // sorted by value.
        return getConstants(t).keySet();
    }

    public static String[] getNames(TypeDescriptor t)
    {
        // Copies the names into a new array in insertion order.
        return getConstants(t.getUnderlyingClass()).keySet().toArray(new String[0]);
    }

    public String[] getNames()
    {
        return getConstants(getClass()).keySet().toArray(new String[0]);
    }

    public Long[] getValues()
    {
        // Values come in insertion order, so index i matches getNames()[i].
        return getConstants(getClass()).values().toArray(new Long[0]);
    }

    public static ArrayUtils getValues(TypeDescriptor t)
    {
        // The cast to Object passes the Long[] as one varargs element instead of spreading it.
        return ArrayUtils.of((Object) getConstants(t.getUnderlyingClass()).values().toArray(new Long[0]));
    }

    // Given an enum type, return an array of all the member values.
    public static Long[] getValues(Class<?> t)
    {
        return getConstants(t).values().toArray(new Long[0]);
    }

    /**
     * containsValue scans every constant. The long is boxed, so the match is by numeric value.
     */
    public static boolean isDefined(Class<?> t, long value)
    {
        return getConstants(t).containsValue(value);
    }

    // Given an Enum type handle, return a boolean indicating
    // if the integer value is a member of the enum type
    public static boolean isDefined(TypeDescriptor t, long value)
    {
        return isDefined(t.getUnderlyingClass(), value);
    }

    /**
     * Names must match exactly, with no trimming and no case folding.
     */
    public static boolean isDefined(TypeDescriptor t, String value)
    {
        return getConstants(t.getUnderlyingClass()).containsKey(value);
    }

    /**
     * A String is checked as a name, and Long, Integer, Short and Byte are widened to long and
     * checked as values. Any other type, including an EnumBase instance, gives false.
     */
    public static boolean isDefined(TypeDescriptor t, Object value)
    {
        if (value instanceof String)
            return isDefined(t, (String) value);

        if (value instanceof Long)
            return isDefined(t, (long) (Long) value);

        if (value instanceof Integer)
            return isDefined(t, (long) (Integer) value);

        if (value instanceof Short)
            return isDefined(t, (long) (Short) value);

        if (value instanceof Byte)
            return isDefined(t, (long) (Byte) value);

        return false;
    }

    public static String format(Class<?> t, long value, String format)
    {
        throw new NotImplementedException();
    }

    /**
     * Arguments are checked in order: type, enum-ness, value, format. A framework-typed value that
     * is neither an EnumBase, a long nor a String formats as 0.
     */
    public static String format(TypeDescriptor enumType, Object value, String format)
    {
        if (enumType == null)
            throw new ArgumentNullException("enumType");
        if (!enumType.isFrameworkType())
            throw new ArgumentException("Type provided must be an Enum.", "enumType");
        if (value == null)
            throw new ArgumentNullException("value");
        if (format == null)
            throw new ArgumentNullException("format");

        // type describes the value's runtime class; langType is the number class registered as the
        // enum's underlying type.
        TypeDescriptor type = TypeHelper.typeOf(value.getClass());
        TypeDescriptor langType = getUnderlyingType(enumType);
        long lLongValue;

        if (type.isFrameworkType())
        {
            // Descriptors are compared by reference, so the value's descriptor must be the very
            // instance passed as enumType.
            if (type != enumType)
                throw new ArgumentException(StringUtils.formatString("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.",
                        new Object[]{type.toString(), enumType.toString()}));
            if (value instanceof EnumBase)
            {
                // An enum instance formats from its own value; a FlagEnum holding 6 is formatted
                // as 6.
                lLongValue = ((EnumBase) value).get_Value();
            }
            else if (type.isSameUnderlyingClass(TypeHelper.typeOf(Long.class)) || type.isSameUnderlyingClass(TypeHelper.typeOf(long.class)))
                lLongValue = (Long) value;
            else if (type.isSameUnderlyingClass(TypeHelper.typeOf(String.class)))
                lLongValue = getValue(enumType.getUnderlyingClass(), (String) value);
            else
                lLongValue = 0;
        }
        else if (type == langType)
            lLongValue = Base64Codec.toLong(value);
        else
            throw new ArgumentException(StringUtils.formatString("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.",
                    new Object[]{type.toString(), langType.toString()}));

        // Only a one-character specifier gets past this check: "GG" and "" fail here, and an
        // unknown single letter fails after the switch.
        if (format.length() != 1)
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");

        switch (format.charAt(0))
        {
            case 'D':
            case 'd':
                // Standard Format.
                return Int64Helper.toString(lLongValue);
            case 'F':
            case 'f':
                // Flag Format.
                return formatFlagsValue(enumType.getUnderlyingClass(), lLongValue);
            // For an EnumMember info, G prints the comma list of flag names; for any other info it
            // prints the single name or the decimal number; see internalFormat.
            case 'G':
            case 'g':
                // General Format.
                return formatValue(enumType.getUnderlyingClass(), lLongValue);
            // X first narrows the value to the underlying type. For a byte-based enum, 300 becomes
            // (byte) 300 = 44, so only the low byte is printed.
            case 'X':
            case 'x':
                // Hex Format.
                return formatHex(toUnderlyingValue(getUnderlyingType(enumType.getUnderlyingClass()), lLongValue));
        }
        throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
    }

    private static String formatValue(Class<?> t, long value)
    {
        return getEnumInfo(t).internalFormat(value);
    }

    private static String formatFlagsValue(Class<?> t, Long value)
    {
        return getEnumInfo(t).internalFlagsFormat(value);
    }

    /**
     * Narrows with plain Java casts, which keep the low bits. Long and any other class get the
     * long back unchanged.
     */
    private static Object toUnderlyingValue(Class<? extends Number> type, long value)
    {
        if (type == Byte.class || type == byte.class)
            return (byte) value;
        if (type == Short.class || type == short.class)
            return (short) value;
        if (type == Integer.class || type == int.class)
            return (int) value;
        return value;
    }

    /**
     * The boxed value's type code picks a formatting helper and a fixed-width hex specifier. Each
     * case casts to Byte, Short, Integer or Long, so the code must match the boxed type. A code
     * outside the listed cases throws InvalidOperationException.
     */
    private static String formatHex(Object value)
    {
        String TempResult;

        switch (TypeDescriptor.getTypeCode(TypeHelper.typeOf(value.getClass())))
        {
            case 5:
                return ByteOps.format((Byte) value, "X2", null);

            case 6:
                TempResult = ByteHelper.format((Byte) value, "X2", null);
                return TempResult;

            case 7:
                TempResult = Int16Helper.format((Short) value, "X4", null);
                return TempResult;

            case 8:
                TempResult = IntHasher.format((Integer) value, "X4", null);
                return TempResult;

            case 9:
                TempResult = Int32Helper.toString((Integer) value, "X8", null);
                return TempResult;

            case 10:
                TempResult = LongFormatter.format((Long) value, "X8", null);
                return TempResult;

            case 11:
                TempResult = Int64Helper.toString((Long) value, "X16", null);
                return TempResult;

            case 12:
                TempResult = UInt64Helper.format((Long) value, "X16", null);
                return TempResult;

            default:
                throw new InvalidOperationException("Unknown enum type.");
        }
    }

    /**
     * Gives the same text as the G format, but without format's argument checks.
     */
    public static String toString(Class<?> t, long value)
    {
        return formatValue(t, value);
    }

    public static long parse(Class<?> t, String value)
    {
        return parse(t, value, false);
    }

    /**
     * A single part that parses as a number is returned as it is when it fits in int range. So "5"
     * gives 5 even if no constant has that value, and "3000000000" throws OverflowException.
     * Otherwise each comma-separated part is trimmed, looked up by name and OR-ed in: with Read =
     * 1 and Write = 2, "Read, Write" gives 3. Numbers inside a multi-part string are looked up as
     * names, and an unknown part throws ArgumentException.
     */
    public static long parse(Class<?> t, String value, Boolean ignoreCase)
    {
        String[] valueParts = StringUtils.split(value, EnumSeparatorCharArray);
        if (valueParts.length == 1)
        {
            long[] longValue = new long[1];
            if (Int64Helper.tryParse(value, 7, null, longValue))
            {
                if (longValue[0] <= Integer.MAX_VALUE && longValue[0] >= Integer.MIN_VALUE)
                    return longValue[0];
                throw new OverflowException();
            }
        }

        EnumInfo enumInfo = getEnumInfo(t);
        long ret = 0;
        // ignoreCase is unboxed when passed to getValue, so a null flag throws
        // NullPointerException once a name lookup is reached.
        for (String vPart : valueParts)
            ret = ret | enumInfo.getValue(vPart.trim(), ignoreCase);

        return ret;
    }

    public static long parse(TypeDescriptor t, String value)
    {
        return parse(t.getUnderlyingClass(), value);
    }

    public static long parse(TypeDescriptor t, String value, Boolean ignoreCase)
    {
        return parse(t.getUnderlyingClass(), value, ignoreCase);
    }

    /**
     * Returns the number class given when the info was constructed.
     */
    public static Class<? extends Number> getUnderlyingType(Class<?> enumType)
    {
        return getEnumInfo(enumType).getUnderlineClass();
    }

    public static TypeDescriptor getUnderlyingType(TypeDescriptor enumType)
    {
        return TypeHelper.typeOf(getUnderlyingType(enumType.getUnderlyingClass()));
    }

    public static Object toObject(TypeDescriptor enumType, Object value)
    {
        throw new NotImplementedException();
    }

    @Override
    public void CloneTo(EnumBase that)
    {
    }

    /**
     * Clone hands back the same instance and CloneTo copies nothing, so a "clone" shares all state
     * with the original.
     */
    @Override
    public EnumBase Clone()
    {
        return this;
    }

    /**
     * Keyed by Class object, so a lookup matches on class identity.
     */
    protected static class EnumRegistry extends HashMap<Class<?>, EnumInfo>
    {
    }

    /**
     * The value and caption are set only by the constructor.
     */
    public static abstract class FlagEnum extends EnumBase
    {
        private long value;
        private String caption;

        protected FlagEnum(long value, String caption)
        {
            this.value = value;
            this.caption = caption;
        }


        @Override
        public final long get_Value()
        {
            return this.value;
        }

        @Override
        public final String get_Caption()
        {
            return this.caption;
        }

        /**
         * The caption is the constant name for this exact value, or null when no constant has it.
         * getConstructor sees only public constructors, so the class needs a public (long, String)
         * one. Any failure, including an exception thrown by that constructor, becomes
         * InvalidOperationException.
         */
        public static <T extends FlagEnum> T create(Class<T> t, long value)
        {
            String caption = getName(t, value);
            try
            {
                Constructor<T> constructor = t.getConstructor(long.class, String.class);
                return constructor.newInstance(value, caption);
            }
            catch (Exception e)
            {
                throw new InvalidOperationException();
            }
        }

        /**
         * Each combinator builds a new instance of this object's runtime class from the combined
         * bits. For 1 | 2 the result holds 3, with the caption registered for 3, or null if none
         * is.
         */
        public <T extends FlagEnum> T or(T another)
        {
            return create((Class<T>) this.getClass(), this.get_Value() | another.get_Value());
        }

        public <T extends FlagEnum> T xor(T another)
        {
            return create((Class<T>) this.getClass(), this.get_Value() ^ another.get_Value());
        }

        public <T extends FlagEnum> T and(T another)
        {
            return create((Class<T>) this.getClass(), this.get_Value() & another.get_Value());
        }

        /**
         * Keeps only the low 32 bits of the value. Objects that are equal share a value, so their
         * hashes agree.
         */
        @Override
        public int hashCode()
        {
            return (int) this.value;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Equal value and caption are enough; the classes may differ, as long as both are
            // FlagEnum.
            if (obj instanceof FlagEnum)
            {
                FlagEnum f = (FlagEnum) obj;
                return f.value == this.value && StringUtils.equals(f.caption, this.caption);
            }


            return false;
        }
    }

    /**
     * internalFormat always formats an EnumMember info as flags.
     */
    public static abstract class EnumMember extends EnumInfo
    {
        protected EnumMember(Class<? extends EnumBase> enumClass, Class<? extends Number> initClass)
        {
            super(enumClass, initClass);
        }
    }

    /**
     * internalFormat formats a ConstantEnumBuilder info as a single name or a decimal number.
     */
    public static abstract class ConstantEnumBuilder extends EnumInfo
    {
        protected ConstantEnumBuilder(Class<? extends EnumBase> enumClass, Class<? extends Number> underlyingClass)
        {
            super(enumClass, underlyingClass);
        }
    }

    /**
     * Subclasses fill in the constants through addConstant.
     */
    public static abstract class EnumInfo
    {
        private final Class<?> enumClass;
        private final Class<? extends Number> underlyingClass;
        protected final ConstantMap constants;
        /**
         * Two parallel arrays sorted by value: built by sortConstants, and cleared by addConstant
         * so that they are rebuilt.
         */
        String[] enumNames;
        long[] enumValues;

        protected EnumInfo(Class<? extends EnumBase> enumClass, Class<? extends Number> underlyingClass)
        {
            this.enumClass = enumClass;
            this.underlyingClass = underlyingClass;
            this.constants = new ConstantMap();
        }

        /**
         * Putting an existing name again replaces its value but keeps its first position in the
         * LinkedHashMap. Clearing enumNames makes the next lookup rebuild the sorted arrays.
         */
        protected final void addConstant(String name, long value)
        {
            this.constants.put(name, value);
            this.enumNames = null;
        }

        public final Class<?> getEnumClass()
        {
            return enumClass;
        }

        public final Class<? extends Number> getUnderlineClass()
        {
            return underlyingClass;
        }

        /**
         * Does a binary search over the value-sorted arrays and returns null for a missing value.
         * When several names share one value, Arrays.binarySearch does not say which one it finds.
         */
        protected String getName(long value)
        {
            this.sortConstants();
            int index = indexOfValue(enumValues, value);
            return index >= 0 ? enumNames[index] : null;
        }

        /**
         * Builds the arrays once and reuses them until addConstant clears them. Entries are copied
         * in insertion order and then insertion-sorted by ascending value. Each name moves with
         * its value, so index i in both arrays is always one constant, and equal values keep their
         * insertion order. Example: C=4, A=1, B=2 become values 1, 2, 4 with names A, B, C.
         */
        private void sortConstants()
        {
            if (enumNames != null && enumValues != null)
                return;

            long[] values = new long[this.constants.size()];
            String[] names = new String[this.constants.size()];

            int index = 0;
            for (Map.Entry<String, Long> c : this.constants.entrySet())
            {
                values[index] = c.getValue();
                names[index] = c.getKey();
                index++;
            }

            Comparator comparer = CultureComparer.INVARIANT;

            int i, j;
            long key;
            String keyString;

            for (i = 1; i < values.length; i++)
            {
                boolean moved = false;
                key = values[i];
                keyString = names[i];
                // stable insertion sort, O(n) if the array is already sorted
                for (j = i - 1; comparer.compare(values[j], key) > 0; )
                {
                    names[j + 1] = names[j];
                    values[j + 1] = values[j];
                    moved = true;
                    if (--j < 0)
                    {
                        break;
                    }
                }
                // Writes back only when something shifted; otherwise the element is already in
                // place.
                if (moved)
                {
                    names[j + 1] = keyString;
                    values[j + 1] = key;
                }
            }

            this.enumNames = names;
            this.enumValues = values;
        }

        /**
         * Searches a copy. arr must be ascending, as sortConstants leaves it, and a negative
         * result means the value was not found.
         */
        private static int indexOfValue(long[] arr, long element)
        {
            long[] tmpValues = new long[arr.length];
            for (int i = 0; i < arr.length; i++)
                tmpValues[i] = arr[i];

            return Arrays.binarySearch(tmpValues, element);
        }

        protected String internalFormat(long value)
        {
            if (!(this instanceof EnumMember))
            {
                String designation = getName(value);
                if (designation == null)
                    return Long.toString(value);
                else
                    return designation;
            }
            else
            {
                return internalFlagsFormat(value);
            }
        }

        /**
         * An exact name wins, and zero with no name prints "0". Otherwise constants are taken in
         * ascending value, and each nonzero one whose bits are all set in the remainder is named
         * and subtracted. With A=1, B=2 and C=4, the value 5 names A (remainder 4), skips B, names
         * C (remainder 0) and returns "A, C". If bits remain that no constant covers, as with 9
         * when there is no 8, the decimal of the original is returned.
         */
        protected String internalFlagsFormat(long original)
        {
            String name = getName(original);
            if (name != null)
                return name;

            long value = original;
            if (value == 0)
                return Long.toString(value);

            HashSet<String> aliases = new LinkedHashSet<String>();
            this.sortConstants();
            for (int i = 0; i < this.enumValues.length; i++)
            {
                long check = enumValues[i];
                String alias = enumNames[i];
                if (!(check == 0 || (value & check) != check))
                {
                    aliases.add(alias);
                    value -= check;
                }
            }

            if (value != 0)
            {
                return Long.toString(original);
            }

            // Names are joined with ", " in ascending value order, with no trailing separator.
            StringBuilder resultBuilder = new StringBuilder();
            Iterator<String> i = aliases.iterator();

            while (i.hasNext())
            {
                resultBuilder.append(i.next());
                if (!i.hasNext())
                {
                    break;
                }
                resultBuilder.append(", ");
            }

            return resultBuilder.toString();

        }

        /**
         * Scans in insertion order and returns the first name that compares equal. So with
         * ignorecase, if both "Red" and "RED" exist, a search for "red" gets whichever was added
         * first.
         */
        public final long getValue(String value, boolean ignorecase)
        {
            for (Map.Entry<String, Long> entry : this.constants.entrySet())
            {
                if (StringUtils.compare(entry.getKey(), value, ignorecase) == 0)
                    return entry.getValue();
            }

            throw new ArgumentException("Requested value '{0}' was not found.", value);
        }

        /**
         * Keeps insertion order, which getNames and getValues pass on.
         */
        protected static class ConstantMap extends LinkedHashMap<String, Long>
        {
        }
    }
}
