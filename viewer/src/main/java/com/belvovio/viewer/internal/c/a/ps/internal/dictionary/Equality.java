/*
 * Static equality, hash and zero-default helpers for each primitive type plus a generic object
 * form, used by LongKeyDictionary for key hashing and value comparison.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

final class Equality {
    private Equality() {
    }

    public static byte defaultByte() {
        return 0;
    }

    public static int hashOf(byte value) {
        return value;
    }

    public static boolean areEqual(byte a, byte b) {
        return a == b;
    }

    public static short defaultShort() {
        return 0;
    }

    public static int hashOf(short value) {
        return value;
    }

    public static boolean areEqual(short a, short b) {
        return a == b;
    }

    public static int defaultInt() {
        return 0;
    }

    public static int hashOf(int value) {
        return value;
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }

    public static int hashOf(char value) {
        return value;
    }

    public static boolean areEqual(char a, char b) {
        return a == b;
    }

    public static long defaultLong() {
        return 0;
    }

    public static int hashOf(long value) {
        // Folds the upper 32 bits into the lower with XOR; 0x100000001 gives 1 ^ 1 in the low half
        // and becomes 0.
        return (int) (value ^ (value >>> 32));
    }

    public static boolean areEqual(long a, long b) {
        return a == b;
    }

    public static float defaultFloat() {
        return 0;
    }

    public static int hashOf(float value) {
        // Uses the raw bits, so NaN values with different bit patterns hash differently.
        return Float.floatToRawIntBits(value);
    }

    public static boolean areEqual(float a, float b) {
        return a == b;
    }

    public static double defaultDouble() {
        return 0;
    }

    public static int hashOf(double value) {
        // Applies the same folding as the long form to the double's bits.
        final long longVal = Double.doubleToLongBits(value);
        return (int) (longVal ^ (longVal >>> 32));
    }

    public static boolean areEqual(double a, double b) {
        return a == b;
    }

    public static <T> int hashOf(T value) {
        // Calls hashCode directly, so a null value throws NullPointerException.
        return value.hashCode();
    }

    public static <T> boolean areEqual(T a, T b) {
        // Two nulls are equal, and a null never equals a non-null value.
        return (a == b) || (a != null && a.equals(b));
    }
}
