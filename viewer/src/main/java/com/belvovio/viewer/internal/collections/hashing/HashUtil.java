/*
 * Provides static hash and equality helpers for each primitive type and for objects, plus the zero
 * default of each primitive type, for the primitive-keyed dictionaries. Narrow integer types hash
 * to their own value, and 64-bit types fold their halves into 32 bits.
 */
package com.belvovio.viewer.internal.collections.hashing;

final class HashUtil
{
    private HashUtil()
    {
    }
    
    public static int hashOf(byte value)
    {
        return value;
    }
    
    public static boolean valuesEqual(byte a, byte b)
    {
        return a == b;
    }
    
    public static int hashOf(short value)
    {
        return value;
    }
    
    public static boolean valuesEqual(short a, short b)
    {
        return a == b;
    }
    
    public static int hashOf(int value)
    {
        return value;
    }
    
    public static boolean valuesEqual(int a, int b)
    {
        return a == b;
    }
    
    public static int hashOf(char value)
    {
        return value;
    }
    
    public static boolean valuesEqual(char a, char b)
    {
        return a == b;
    }
    
    public static int hashOf(long value)
    {
        // XORs the high and low halves, e.g. 0x0000000100000001 hashes to 1 ^ 1 = 0.
        return ((int)(value ^ (value >>> 32)));
    }
    
    public static boolean valuesEqual(long a, long b)
    {
        return a == b;
    }
    
    public static int hashOf(float value)
    {
        // Hashes the exact bit pattern, so differently encoded NaN values hash differently.
        return Float.floatToRawIntBits(value);
    }
    
    public static boolean valuesEqual(float a, float b)
    {
        return a == b;
    }
    
    public static int hashOf(double value)
    {
        // doubleToLongBits maps every NaN to one pattern before the same fold as hashOf(long).
        long longValue = Double.doubleToLongBits(value);
        return ((int)(longValue ^ (longValue >>> 32)));
    }
    
    public static boolean valuesEqual(double a, double b)
    {
        return a == b;
    }
    
    public static <T> int hashOf(T value)
    {
        // A null value throws NullPointerException here.
        return value.hashCode();
    }
    
    public static <T> boolean valuesEqual(T a, T b)
    {
        // Identity is checked first, so two nulls are equal; a null a with a non-null b returns
        // false without calling equals.
        return a == b || a != null && a.equals(b);
    }
    
    public static byte defaultByte()
    {
        return 0;
    }
    
    public static short defaultShort()
    {
        return 0;
    }
    
    public static int defaultInt()
    {
        return 0;
    }
    
    public static long defaultLong()
    {
        return 0;
    }
    
    public static float defaultFloat()
    {
        return 0;
    }
    
    public static double defaultDouble()
    {
        return 0;
    }
}
