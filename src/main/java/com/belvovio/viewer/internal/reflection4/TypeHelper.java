/*
 * Checks, casts and converts values for code that models another runtime's type system in Java,
 * and creates zero values and new instances for given classes. The type tests move between raw
 * Java arrays and BaseArray wrappers. The numeric converters take a boxed value plus a type code
 * from 4 to 15 that fixes which box class is expected, and throw ArrayTypeMismatchException2 for
 * any other code. defaultValue and createInstance first force static initialization of a class
 * once, then prefer a registered InstanceFactory, then a cached no-argument constructor. The
 * factory registry, constructor cache and initialized-type set are static collections shared by
 * every caller, each guarded by synchronizing on itself, so registerFactory affects every later
 * creation call.
 */
package com.belvovio.viewer.internal.reflection4;

import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.common.port.runtime.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.core.ported.system.lib.util.TypeMatcher;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.common.port.runtime.system.arrays.BigNumber;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloneableBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection.members.TypeCache;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * All members are static, so callers use the helper without an instance.
 */
public final class TypeHelper {


    /**
     * Serializes the window in which defaultValue and createInstance switch a constructor's
     * accessible flag on, call it and switch it off again. Without it, one thread could reset the
     * flag to false while another is between setAccessible(true) and newInstance.
     */
    private static final Object constructorLock = new Object();

    /**
     * Classes already passed through Class.forName by defaultValue or createInstance, so later
     * calls for the same class skip that step; entries are never removed.
     */
    private static final HashSet<Class<?>> initializedTypes = new HashSet<Class<?>>();

    /**
     * Reflected constructors keyed by class and shared by defaultValue and createInstance, so
     * whichever method looks a class up first decides the constructor the other reuses.
     * defaultValue stores getDeclaredConstructor results, which may be non-public; createInstance
     * stores getConstructor results.
     */
    private static final HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();

    /**
     * Factories added through registerFactory; when a class has one, defaultValue and
     * createInstance use it instead of reflection. Keys are exact raw Class values.
     */
    private static final HashMap<Class, InstanceFactory> factoryRegistry = new HashMap<Class, InstanceFactory>();

    /**
     * Casts obj to type, returning null instead of throwing when obj does not fit. A null obj
     * gives null before type is checked, so a null type only throws for non-null input. Arrays are
     * converted between forms: a BaseArray target wraps a raw Java array, and an array-class
     * target unwraps a BaseArray first.
     */
    public static <T> T coerce(Object obj, Class<T> type) {
        if (obj == null)
            return null;
        if (type == null)
            throw new IllegalStateException("type can't be null");
        if (type == BaseArray.class) {
            return (T) toArrayWrapper(obj);
        }
        if (type.isArray()) {
            return (T) unwrapArray(obj, type);
        }
        // Primitive targets are refused because null is one of this method's possible results.
        if (type.isPrimitive()) {
            throw new IllegalStateException("reference type or nullable type required");
        }
        // Nullable is the one target where a mismatch gives defaultValue(Nullable.class) instead
        // of null, which goes through the reflective creation path.
        if (type == Nullable.class) {
            return castOrDefault(obj, type);
        }
        // Every other target gives obj unchanged when it is an instance and null otherwise.
        return type.isInstance(obj) ? (T) obj : null;
    }

    private static <T> T castOrDefault(Object obj, Class<T> type) {
        return type.isInstance(obj) ? (T) obj : defaultValue(type);
    }

    /**
     * Returns src itself when already wrapped, a new BaseArray over a raw Java array, or null for
     * anything else. src must be non-null, which coerce guarantees by checking first.
     */
    private static BaseArray toArrayWrapper(Object src) {
        if (BaseArray.class.isInstance(src))
            return (BaseArray) src;
        if (src.getClass().isArray())
            return BaseArray.wrap(src);
        return null;
    }

    /**
     * Type-test counterpart of toArrayWrapper used by isInstanceOf: true exactly when
     * toArrayWrapper would return a non-null value.
     */
    private static boolean isArrayLike(Object obj) {
        return BaseArray.class.isInstance(obj) || obj.getClass().isArray();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object unwrapArray(Object src, Class type) {
        if (BaseArray.class.isInstance(src))
            src = BaseArray.unwrap((BaseArray) src);
        if (src.getClass().isArray() && type.isInstance(src))
            return src;
        return null;
    }

    /**
     * Boolean twin of unwrapArray used by isInstanceOf.
     */
    private static boolean isArrayOfType(Object src, Class type) {

        if (BaseArray.class.isInstance(src))
            src = BaseArray.unwrap((BaseArray) src);
        return src.getClass().isArray() && type.isInstance(src);
    }

    /**
     * Type test that mirrors coerce. null is never an instance, a BaseArray target accepts wrapped
     * or raw arrays, and an array-class target accepts a matching raw array or a BaseArray that
     * unwraps to one.
     */
    public static <T> boolean isInstanceOf(Object obj, Class<T> type) {
        if (obj == null)
            return false;
        if (type == null)
            throw new IllegalStateException("type can't be null");
        if (type == BaseArray.class)
            return isArrayLike(obj);
        if (type.isArray()) {
            return isArrayOfType(obj, type);
        }
        // A primitive Class never reports isInstance true for any object, so for a primitive the
        // check runs against the class that TypeMatcher.toWrapper gives for it.
        return (type.isPrimitive() ? TypeMatcher.toWrapper(type) : type).isInstance(obj);
    }

    /**
     * The iterator is tested only against the Class passed in; the parameter type limits callers
     * to CloseableIterator.class.
     */
    public static boolean isSpecialIterator(Iterator iterator, Class<CloseableIterator> type) {
        return type.isInstance(iterator);
    }

    /**
     * Maps a type code to a storage size in bytes, using the numbering the converters below use;
     * for example, code 9 gives 4 and code 12 gives 8. Code 15 and every code outside 3 to 15
     * throw NotImplementedException2 instead of returning a size.
     */
    public static byte sizeOfType(int typeSize) {
        switch (typeSize) {
            case 3:
                return 1; //System.Boolean
            case 4:
                return 2; //System.Char
            case 5:
                return 1; //System.SByte
            case 6:
                return 1; //System.Byte
            case 7:
                return 2; //System.Int16
            case 8:
                return 2; //System.UInt16
            case 9:
                return 4; //System.Int32
            case 10:
                return 4; //System.UInt32
            case 11:
                return 8; //System.Int64
            case 12:
                return 8; //System.UInt64
            case 13:
                return 4; //System.Single
            case 14:
                return 8; //System.Double

            case 15:
                throw new NotImplementedException2();//System.Decimal
        }
        throw new NotImplementedException2();
    }

    /**
     * Adjusts value for assignment to type without converting its contents. null is accepted only
     * when the type's TypeInfo2 is not a value type, a raw Java array going to BaseArray is
     * wrapped, and a BaseArray going to an array class is unwrapped.
     */
    public static <T> T convertToClass(Object value, Class<T> type) {

        if (value == null) {
            if (getTypeInfo(type).isValueType())
                throw new IllegalStateException("Value type object can't be null");
            else
                return null;
        }
        if (type == null)
            throw new IllegalStateException("type can't be null");
        if (type.equals(BaseArray.class) && value.getClass().isArray())
            return (T) BaseArray.wrap(value);
        if (type.isArray() && value instanceof BaseArray)
            return (T) BaseArray.unwrap((BaseArray) value);
        // The (T) cast is unchecked under erasure, so an object of the wrong class is not rejected
        // here; a ClassCastException appears only where the caller uses the result as T.
        return (T) value;
    }

    /**
     * Narrows a boxed value to a byte; typeCode names the box class the value arrives in. A box
     * that does not match the code raises ClassCastException, and an unlisted code, including 3,
     * raises ArrayTypeMismatchException2. Integer inputs keep their low 8 bits; for example, code
     * 8 with Integer 0x1234 gives 0x34.
     */
    public static byte toByte(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (byte) ((Character) array).charValue();
            case 5:
                return (byte) ((Byte) array).byteValue();
            case 6:
                return (byte) ((Byte) array).byteValue();
            case 7:
                return (byte) ((Short) array).shortValue();
            case 8:
                return (byte) (((Integer) array).intValue() & 0xff);
            case 9:
                return (byte) ((Integer) array).intValue();
            case 10:
                // Code 10 arrives as a Long and is masked to its low byte before the narrowing
                // cast.
                return (byte) ((Long) array & 0xffL);
            case 11:
                return (byte) ((Long) array).longValue();
            case 12:
                return (byte) ((Long) array).longValue();
            case 13: // Single
            {
                float var = (Float) array;
                // Non-finite floats and values above Integer.MAX_VALUE give 0. Anything else is
                // truncated toward zero to a long and its low 8 bits are kept, so 300.7f becomes
                // 300 and then 44.
                if (SingleUtils.isInfinity(var) || SingleUtils.isNaN(var)) {
                    return 0;
                }
                if (var > Integer.MAX_VALUE) {
                    return 0;
                }
                return (byte) ((long) var & 0xffL);
            }
            case 14: // Double
            {
                // Doubles follow the same rule with Long.MAX_VALUE as the upper bound; -1.0
                // becomes -1, whose low byte 0xff is the byte -1.
                double var = (Double) array;
                if (DoubleUtils.isNaN(var) || DoubleUtils.isInfinity(var)) {
                    return 0;
                }
                if (var >= Long.MAX_VALUE) {
                    return 0;
                }
                return (byte) ((long) var & 0xffL);
            }
            case 15:
                // Decimal input is converted by Decimal.toByteChecked, so its out-of-range
                // handling is decided there.
                return Decimal.toByteChecked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Same dispatch as toByte, but keeping 16 bits. Code 6 masks the Byte to 0..255, so Byte -1
     * gives 255; code 8 masks its Integer to the low 16 bits.
     */
    public static short toShort(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (short) ((Character) array).charValue();
            case 5:
                return (short) ((Byte) array).byteValue();
            case 6:
                return (short) (((Byte) array).byteValue() & 0xff);
            case 7:
                return (short) ((Short) array).shortValue();
            case 8:
                return (short) (((Integer) array).intValue() & 0xffff);
            case 9:
                return (short) ((Integer) array).intValue();
            case 10:
                return (short) ((Long) array & 0xffffL);
            case 11:
                return (short) ((Long) array).longValue();
            case 12:
                return (short) ((Long) array).longValue();
            case 13: // Single
            {
                float var = (Float) array;
                if (SingleUtils.isInfinity(var) || SingleUtils.isNaN(var)) {
                    return 0;
                }
                if (var > Integer.MAX_VALUE) {
                    return 0;
                }
                return (short) ((long) var & 0xffffL);
            }
            case 14: // Double
            {
                // Unlike the float case, the double is cast straight to short, which Java performs
                // as double to int and then int to short. So 70000.0 becomes 70000 and then 4464,
                // its low 16 bits. Non-finite values and values above Integer.MAX_VALUE give 0.
                double var = (Double) array;
                if (DoubleUtils.isNaN(var) || DoubleUtils.isInfinity(var)) {
                    return 0;
                }
                if (var > Integer.MAX_VALUE) {
                    return 0;
                }
                return (short) (double) var;
            }
            case 15:
                return Decimal.toShortChecked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * For integer codes 4 to 12, the result always lies in 0..65535, because each case keeps at
     * most the low 16 bits. Byte -1 under code 5 gives 65535, while code 6 keeps only 8 bits and
     * gives 255.
     */
    public static int toUnsignedInt(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (int) ((Character) array).charValue();
            case 5:
                return ((Byte) array).intValue() & 0xffff;
            case 6:
                return ((Byte) array).byteValue() & 0xff;
            case 7:
                return ((Short) array).shortValue() & 0xffff;
            case 8:
                return ((Integer) array).intValue() & 0xffff;
            case 9:
                return ((Integer) array).intValue() & 0xffff;
            case 10:
                return ((Long) array).intValue() & 0xffff;
            case 11:
                return ((Long) array).intValue() & 0xffff;
            case 12:
                return ((Long) array).intValue() & 0xffff;
            case 13: // Single
            {
                // Floats are truncated toward zero and then masked to 16 bits, so -1.0f gives
                // 65535; NaN, infinities and values above Integer.MAX_VALUE give 0.
                float var = (Float) array;
                if (SingleUtils.isInfinity(var) || SingleUtils.isNaN(var)) {
                    return 0;
                }
                if (var > Integer.MAX_VALUE) {
                    return 0;
                }
                return (int) ((long) var & 0xffffL);
            }
            case 14: // Double
            {
                // Doubles use the same masking, with Long.MAX_VALUE as the upper bound.
                double var = (Double) array;
                if (DoubleUtils.isNaN(var) || DoubleUtils.isInfinity(var)) {
                    return 0;
                }
                if (var >= Long.MAX_VALUE) {
                    return 0;
                }
                return (int) ((long) var & 0xffffL);
            }
            case 15:
                return Decimal.toUInt16Checked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Converts to a 32-bit int. Codes 6 and 8 are read as unsigned, masked to 8 and 16 bits, and
     * code 10 keeps the low 32 bits of its Long, so 0x100000005L gives 5. Codes 11 and 12 simply
     * truncate the Long.
     */
    public static int toInt(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (int) ((Character) array).charValue();
            case 5:
                return (int) ((Byte) array).byteValue();
            case 6:
                return ((Byte) array).byteValue() & 0xff;
            case 7:
                return (int) ((Short) array).shortValue();
            case 8:
                return ((Integer) array).intValue() & 0xffff;
            case 9:
                return (int) ((Integer) array).intValue();
            case 10:
                return (int) ((Long) array & 0xffffffffL);
            case 11:
                return (int) ((Long) array).longValue();
            case 12:
                return (int) ((Long) array).longValue();
            case 13: // Single
            {
                // Floats round toward zero, using floor for positives and ceil for the rest, so
                // 3.9f gives 3 and -2.7f gives -2. NaN, infinities and results outside the int
                // range give Integer.MIN_VALUE instead of throwing.
                float var = (Float) array;
                if (SingleUtils.isInfinity(var) || SingleUtils.isNaN(var)) {
                    return Integer.MIN_VALUE;
                }
                // val is a boxed Double; the range comparisons below unbox it, and intValue
                // truncates the already whole number.
                Double val = 0.0;
                if (var > 0)
                    val = Math.floor(var);
                else
                    val = Math.ceil(var);
                if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
                    return val.intValue();
                } else {
                    return Integer.MIN_VALUE;
                }
            }
            case 14: // Double
            {
                // Doubles use exactly the same rounding and the same Integer.MIN_VALUE fallback as
                // the float case.
                double var = (Double) array;
                if (DoubleUtils.isInfinity(var) || DoubleUtils.isNaN(var)) {
                    return Integer.MIN_VALUE;
                }
                Double val = 0.0;
                if (var > 0)
                    val = Math.floor(var);
                else
                    val = Math.ceil(var);
                if (val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE) {
                    return val.intValue();
                } else {
                    return Integer.MIN_VALUE;
                }
            }
            case 15:
                return Decimal.toInt32Checked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Produces a 32-bit unsigned result in a long. Integer codes keep at most the low 32 bits, so
     * Integer -1 under code 9 becomes 4294967295, except code 6, which keeps 8 bits.
     */
    public static long toUnsignedLong(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (long) ((Character) array).charValue();
            case 5:
                return ((Byte) array).longValue() & 0xffffffffL;
            case 6:
                return ((Byte) array).byteValue() & 0xff;
            case 7:
                return ((Short) array).longValue() & 0xffffffffL;
            case 8:
                return ((Integer) array).longValue() & 0xffffffffL;
            case 9:
                return ((Integer) array).longValue() & 0xffffffffL;
            case 10:
                return (Long) array & 0xffffffffL;
            case 11:
                return (Long) array & 0xffffffffL;
            case 12:
                return (Long) array & 0xffffffffL;
            case 13: // Single
            {
                // Truncated floats between -4294967295 and 4294967295 are reduced to their low 32
                // bits, so -1.5f becomes -1 and then 4294967295. Results outside that window, NaN
                // and infinities give 0.
                float var = (Float) array;
                if (SingleUtils.isInfinity(var) || SingleUtils.isNaN(var)) {
                    return 0;
                }
                Double val = 0.0;
                if (var > 0)
                    val = Math.floor(var);
                else
                    val = Math.ceil(var);
                if (val >= -0xFFFFffffL && val <= 0xFFFFffffL) {
                    return val.longValue() & 0xffffffffL;
                } else {
                    return 0;
                }
            }
            case 14: // Double
            {
                // Doubles skip that window and reject only NaN, infinities and values from
                // Long.MAX_VALUE up, then keep 32 bits of the truncated long.
                double var = (Double) array;
                if (DoubleUtils.isNaN(var) || DoubleUtils.isInfinity(var)) {
                    return 0;
                }
                if (var >= Long.MAX_VALUE) {
                    return 0;
                }
                return (long) var & 0xffffffffL;
            }
            case 15:
                // The mask keeps the returned value in 0..4294967295 whatever sign the result of
                // Decimal.toUInt32Checked carries.
                return Decimal.toUInt32Checked(((Decimal) array).copy()) & 0xffffffffL;
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Converts to a signed 64-bit long. Codes 6, 8 and 10 are masked to 8, 16 and 32 bits, so
     * their results are never negative; for example, Integer -1 under code 8 gives 65535.
     */
    public static long toLong(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (long) ((Character) array).charValue();
            case 5:
                return (long) ((Byte) array).byteValue();
            case 6:
                return ((Byte) array).byteValue() & 0xff;
            case 7:
                return (long) ((Short) array).shortValue();
            case 8:
                return ((Integer) array).intValue() & 0xffff;
            case 9:
                return (long) ((Integer) array).longValue();
            case 10:
                return (Long) array & 0xffffffffL;
            case 11:
                return (long) ((Long) array).longValue();
            case 12:
                return (long) ((Long) array).longValue();
            case 13: // Single
            {
                // Floats round toward zero as in toInt. NaN, infinities and results outside the
                // long range give Long.MIN_VALUE. The upper test is strict because Long.MAX_VALUE
                // converts to the double 2^63, which no long can hold.
                float var = (Float) array;
                if (SingleUtils.isInfinity(var) || SingleUtils.isNaN(var)) {
                    return Long.MIN_VALUE;
                }
                Double val = 0.0;
                if (var > 0)
                    val = Math.floor(var);
                else
                    val = Math.ceil(var);
                if (val >= Long.MIN_VALUE && val < Long.MAX_VALUE) {
                    return val.longValue();
                } else {
                    return Long.MIN_VALUE;
                }
            }
            case 14: // Double
            {
                // The double case also sends a result equal to -2^63 through the fallback branch,
                // which returns Long.MIN_VALUE, the same value a direct conversion would produce.
                double var = (Double) array;
                {
                    if (DoubleUtils.isInfinity(var) || DoubleUtils.isNaN(var)) {
                        return Long.MIN_VALUE;
                    }

                    Double val = 0.0;
                    if (var > 0)
                        val = Math.floor(var);
                    else
                        val = Math.ceil(var);

                    if (val > Long.MIN_VALUE && val < Long.MAX_VALUE) {
                        return val.longValue();
                    } else {
                        return Long.MIN_VALUE;
                    }
                }
            }
            case 15:
                return Decimal.toInt64Checked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Converts to a 64-bit long without masking most integer codes, so a Long under codes 10 to 12
     * passes through unchanged; only code 6 masks its Byte to 0..255.
     */
    public static long toLongClamped(Object array, int typeCode) {

        switch (typeCode) {
            case 4:
                return (long) ((Character) array).charValue();
            case 5:
                return (long) ((Byte) array).byteValue();
            case 6:
                return ((Byte) array).byteValue() & 0xff;
            case 7:
                return (long) ((Short) array).shortValue();
            case 8:
                return (long) ((Integer) array).longValue();
            case 9:
                return (long) ((Integer) array).longValue();
            case 10:
                return (long) ((Long) array).longValue();
            case 11:
                return (long) ((Long) array).longValue();
            case 12:
                return (long) ((Long) array).longValue();
            case 13: // Single
            {
                // Floats have their own out-of-range mapping. Positive infinity and results above
                // 2^63 give 0, while NaN, negative infinity, a result equal to 2^63 and results
                // below the long range give Long.MIN_VALUE. So 1e19f gives 0 and -3.5f gives -3.
                float var = (Float) array;
                if (SingleUtils.isPositiveInfinity(var)) return 0;
                if (SingleUtils.isNaN(var) || SingleUtils.isNegativeInfinity(var)) {
                    return Long.MIN_VALUE;
                }
                Double val = 0.0;
                if (var > 0)
                    val = Math.floor(var);
                else
                    val = Math.ceil(var);
                if (val >= Long.MIN_VALUE && val < Long.MAX_VALUE) {
                    return val.longValue();
                } else if (val == Long.MAX_VALUE) {
                    return Long.MIN_VALUE;
                } else if (val > Long.MAX_VALUE) {
                    return 0;
                } else {
                    return Long.MIN_VALUE;
                }
            }
            case 14: // Double
            {
                // Doubles follow the same mapping with equality tests at both ends, and values
                // inside the range are cast directly, so 12.9 gives 12. A result below -2^63
                // reaches the final cast, which Java saturates to Long.MIN_VALUE.
                double var = (Double) array;
                if (DoubleUtils.isPositiveInfinity(var)) return 0;
                if (DoubleUtils.isNaN(var) || DoubleUtils.isNegativeInfinity(var)) {
                    return Long.MIN_VALUE;
                }
                Double val = 0.0;
                if (var > 0)
                    val = Math.floor(var);
                else
                    val = Math.ceil(var);
                if (val ==  Long.MIN_VALUE) {
                    return Long.MIN_VALUE;
                }
                else if(val == Long.MAX_VALUE){
                    return Long.MIN_VALUE;
                }
                else if (val > Long.MAX_VALUE ) {
                    return 0;
                }
                else {
                    return (long) ((double) val);
                }
            }
            case 15:
                // Decimal input is converted by Decimal.toUInt64Checked.
                return Decimal.toUInt64Checked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();

    }

    /**
     * Converts any listed code to float, reading codes 6, 8 and 10 as unsigned through masking, so
     * Byte -1 under code 6 gives 255.0f. Large longs lose precision, because Java's float
     * conversion rounds them to the nearest float.
     */
    public static float toFloat(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (float) ((Character) array).charValue();
            case 5:
                return (float) ((Byte) array).byteValue();
            case 6:
                return (float) (((Byte) array).byteValue() & 0xff);
            case 7:
                return (float) ((Short) array).shortValue();
            case 8:
                return (float) (((Integer) array).intValue() & 0xffff);
            case 9:
                return (float) ((Integer) array).intValue();
            case 10:
                return (float) ((Long) array & 0xffffffffL);
            case 11:
                return (float) ((Long) array).longValue();
            case 12:
                // Code 12 converts through a BigNumber built from the long instead of casting the
                // long directly.
                return (float) new BigNumber((long) ((Long) array).longValue()).floatValue();
            case 13:
                return (float) ((Float) array).floatValue();
            case 14:
                return (float) ((Double) array).floatValue();
            case 15:
                return (float) Decimal.toSingle(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    public static double toDouble(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (double) ((Character) array).charValue();
            case 5:
                return (double) ((Byte) array).byteValue();
            case 6:
                return (double) (((Byte) array).byteValue() & 0xff);
            case 7:
                return (double) ((Short) array).shortValue();
            case 8:
                return (double) (((Integer) array).intValue() & 0xffff);
            case 9:
                return (double) ((Integer) array).intValue();
            case 10:
                return (double) ((Long) array & 0xffffffffL);
            case 11:
                return (double) ((Long) array).longValue();
            case 12:
                return (double) new BigNumber((long) ((Long) array).longValue()).doubleValue();
            case 13:
                return (double) ((Float) array).floatValue();
            case 14:
                return (double) ((Double) array).doubleValue();
            case 15:
                return Decimal.toDoubleUnchecked(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Builds a Decimal by picking the Decimal factory that matches the code; for example, code 10
     * passes its Long to Decimal.fromUInt32. Code 15 returns copy() of the given Decimal.
     */
    public static Decimal toVariant(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return Decimal.fromChar((Character) array);
            case 5:
                return Decimal.fromSByte((Byte) array);
            case 6:
                return Decimal.fromByte((Byte) array);
            case 7:
                return Decimal.fromInt16((Short) array);
            case 8:
                return Decimal.fromUInt16((Integer) array);
            case 9:
                return Decimal.fromInt32((Integer) array);
            case 10:
                return Decimal.fromUInt32((Long) array);
            case 11:
                return Decimal.fromInt64((Long) array);
            case 12:
                return Decimal.fromUInt64((Long) array);
            case 13:
                return Decimal.fromSingle((Float) array);
            case 14:
                return Decimal.fromDouble((Double) array);
            case 15:
                return ((Decimal) array).copy();
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Narrows to a 16-bit char. Integer codes keep their low 16 bits through the char cast, so
     * Integer 65537 under code 8 or 9 gives char 1.
     */
    public static char toChar(Object array, int typeCode) {
        switch (typeCode) {
            case 4:
                return (char) (Character) array;
            case 5:
                return (char) ((Byte) array).intValue();
            case 6:
                return (char) (((Byte) array).byteValue() & 0xff);
            case 7:
                return (char) (((Short) array).shortValue() & 0xffff);
            case 8:
                return (char) ((Integer) array).intValue();
            case 9:
                return (char) ((Integer) array).intValue();
            case 10:
                return (char) ((Long) array).intValue();
            case 11:
                return (char) ((Long) array).intValue();
            case 12:
                return (char) ((Long) array).intValue();
            case 13: // Single
            {
                // Floats that are non-finite or above 4294967295 give 0. Others are truncated and
                // masked to 16 bits, so 65537.0f gives 1 and -1.0f gives 65535.
                float var = (Float) array;
                if (SingleUtils.isNaN(var) || SingleUtils.isInfinity(var)) {
                    return 0;
                }
                if (var > 0xffffFFFFL) {
                    return 0;
                }
                return (char) ((long) var & 0xffffL);
            }
            case 14: // Double
            {
                // Doubles use Long.MAX_VALUE as the upper bound and otherwise mask the truncated
                // long to 16 bits, as floats do.
                double var = (Double) array;
                if (DoubleUtils.isNaN(var) || DoubleUtils.isInfinity(var)) {
                    return 0;
                }
                if (var >= Long.MAX_VALUE) {
                    return 0;
                }
                return (char) (Double.valueOf(var).longValue() & 0xffffL);
            }
            case 15:
                return Decimal.toChar(((Decimal) array).copy());
        }
        throw new ArrayTypeMismatchException2();
    }

    /**
     * Returns the Clone() result for CloneableBase values and the same reference for everything
     * else, including null, since instanceof is false for null.
     */
    public static Object cloneIfCloneable(Object value) {
        if (value instanceof CloneableBase) {
            return ((CloneableBase) value).Clone();
        } else {
            return value;
        }
    }

    /**
     * The box methods rely on autoboxing, which goes through the valueOf caches, so boxInt(100)
     * returns a shared Integer while large values give new objects.
     */
    public static Boolean boxBoolean(boolean value){
        return value;
    }

    public static Character boxChar(char value){
        return value;
    }

    public static Byte boxByte(byte value){
        return value;
    }

    public static Integer boxInt(int value){
        return value;
    }

    public static Long boxLong(long value){
        return value;
    }

    public static Float boxFloat(float value){
        return value;
    }

    public static Double boxDouble(double value){
        return value;
    }

    /**
     * Throws ArgumentNullException2 for null; otherwise returns obj through an unchecked cast, so
     * obj's class is not compared with type here.
     */
    public static <T> T requireNonNull(Object obj, Class<T> type){
        if (obj == null)
            throw new ArgumentNullException2();
        return (T)obj;
    }

    /**
     * Delegates to TypeCache.getType; convertToClass and newArray get their TypeInfo2 through
     * here.
     */
    public  static TypeInfo2 getTypeInfo(Class<?> type)
    {
        return TypeCache.getType(type);
    }

    /**
     * Returns the zero value for the eight primitive classes and their wrappers, and a copy() of
     * Decimal.Zero for Decimal. For any other class it builds a new instance instead of returning
     * null: it tries a registered factory, then a cached or newly found declared no-argument
     * constructor.
     */
    public static <T> T defaultValue(Class<T> type) {
        if(type.equals(byte.class) || type.equals(Byte.class))
            return (T)Byte.valueOf((byte)0);
        if(type.equals(short.class) || type.equals(Short.class))
            return (T)Short.valueOf((short)0);
        if(type.equals(int.class) || type.equals(Integer.class))
            return (T)Integer.valueOf(0);
        if(type.equals(long.class) || type.equals(Long.class))
            return (T)Long.valueOf(0);
        if(type.equals(char.class) || type.equals(Character.class))
            return (T)Character.valueOf((char)0);
        if(type.equals(boolean.class) || type.equals(Boolean.class))
            return (T)Boolean.valueOf(false);
        if(type.equals(float.class) || type.equals(Float.class))
            return (T)Float.valueOf(0);
        if(type.equals(double.class) || type.equals(Double.class))
            return (T)Double.valueOf(0);
        if(type.equals(Decimal.class))
            return (T)Decimal.Zero.copy();

        // The membership test and the later add take the lock separately, so two threads may both
        // call Class.forName for a new class; the JVM still initializes it only once.
        boolean contains = false;
        synchronized(initializedTypes){
            contains = initializedTypes.contains(type);
        }

        if(!contains){
            // force static initialization of the type once
            try {
                // Class.forName with one argument initializes the class, so static initializers
                // run before the factory lookup below. Failures are ignored and the class is still
                // recorded.
                Class.forName(type.getName());
            } catch (Exception e) {

            }
            synchronized (initializedTypes){
                initializedTypes.add(type);
            }
        }
        try {
            // A registered factory takes precedence over reflection, so registering one changes
            // how every later call creates this class.
            InstanceFactory<T> factory = (InstanceFactory<T>)getFactory(type);
            if (factory != null) {
                return factory.create();
            }
            Constructor<T> constructor = getCachedConstructor(type);
            if (constructor == null) {
                // getDeclaredConstructor finds a no-argument constructor of any visibility and
                // throws NoSuchMethodException when there is none; the catch below turns that into
                // RuntimeException.
                constructor = type.getDeclaredConstructor();
                if (constructor != null) {
                    cacheConstructor(type, constructor);
                }
            }
            if (constructor == null) {
                return (T)type.newInstance();
            } else {
                // Accessibility is switched on only around the call and restored in finally, all
                // under constructorLock.
                synchronized (constructorLock) {
                    if (constructor.isAccessible()) {
                        return constructor.newInstance();
                    } else {
                        try {
                            constructor.setAccessible(true);
                            return constructor.newInstance();
                        } finally {
                            constructor.setAccessible(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Checked reflection exceptions, including InvocationTargetException from a throwing
            // constructor, and factory failures all leave as RuntimeException with the original as
            // cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the array through BaseArray.createInstance from the type's TypeInfo2, then returns
     * the Java array that BaseArray.unwrap gives; the cast to T[] is unchecked.
     */
    public static <T> T[] newArray(Class<T> type, int size) {
        return (T[]) BaseArray.unwrap(BaseArray.createInstance(getTypeInfo(type), size));
    }

    /**
     * Matches defaultValue for primitives, wrappers and Decimal, but constructs only classes
     * assignable to Container2 and returns null for every other class. Its own constructor lookup
     * uses getConstructor, which accepts only public no-argument constructors and throws
     * NoSuchMethodException when none exists.
     */
    public static<T> Object createInstance(Class<T> type) {
        if (type.equals(byte.class) || type.equals(Byte.class))
            return Byte.valueOf((byte) 0);
        if (type.equals(short.class) || type.equals(Short.class))
            return Short.valueOf((short) 0);
        if (type.equals(int.class) || type.equals(Integer.class))
            return Integer.valueOf(0);
        if (type.equals(long.class) || type.equals(Long.class))
            return Long.valueOf(0);
        if (type.equals(char.class) || type.equals(Character.class))
            return Character.valueOf((char) 0);
        if (type.equals(boolean.class) || type.equals(Boolean.class))
            return Boolean.valueOf(false);
        if (type.equals(float.class) || type.equals(Float.class))
            return Float.valueOf(0);
        if (type.equals(double.class) || type.equals(Double.class))
            return Double.valueOf(0);
        if (type.equals(Decimal.class))
            return (T) Decimal.Zero.copy();
        if (Container2.class.isAssignableFrom(type)) {

            boolean contains = false;
            synchronized (initializedTypes) {
                contains = initializedTypes.contains(type);
            }

            if (!contains) {
                // force static initialization of the type once
                try {
                    Class.forName(type.getName());
                } catch (Exception e) {

                }
                synchronized (initializedTypes) {
                    initializedTypes.add(type);
                }
            }

            try {
                InstanceFactory<T> factory = (InstanceFactory<T>) getFactory(type);
                if (factory != null) {
                    return factory.create();
                }
                // The cache is shared with defaultValue, so a non-public constructor cached there
                // is reused here and opened with setAccessible below.
                Constructor<T> constructor = getCachedConstructor(type);
                if (constructor == null) {
                   constructor = type.getConstructor();
                    if (constructor != null) {
                        cacheConstructor(type, constructor);
                    }
                }
                synchronized (constructorLock) {
                    if (constructor.isAccessible()) {
                        return constructor.newInstance();
                    } else {
                        try {
                            constructor.setAccessible(true);
                            return constructor.newInstance();
                        } finally {
                            constructor.setAccessible(false);
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static<T> T firstNonNull(T first, T second){
        return first != null ? first : second;
    }

    /**
     * Each read and each write locks constructorCache separately, so concurrent first calls may
     * both reflect and then store equal constructors.
     */
    private static <T> Constructor<T> getCachedConstructor(Class<T> type) {
        synchronized (constructorCache) {
            return (Constructor<T>) constructorCache.get(type);
        }
    }

    private static <T> void cacheConstructor(Class<T> type, Constructor<T> constructor) {
        synchronized (constructorCache) {
            constructorCache.put(type, constructor);
        }
    }

    /**
     * Returns null when no factory was registered, which sends the caller on to reflection.
     */
    private static InstanceFactory getFactory(Class<?> type) {
        synchronized (factoryRegistry) {
            return factoryRegistry.get(type);
        }
    }

    /**
     * Registering for a class that already has a factory replaces it. The change applies to every
     * later defaultValue and createInstance call for exactly that class, not its subclasses,
     * because lookups match the Class key exactly.
     */
    public static <T> void registerFactory(Class<T> type, InstanceFactory<T> factory) {
        synchronized (factoryRegistry) {
            factoryRegistry.put(type, factory);
        }
    }
}
