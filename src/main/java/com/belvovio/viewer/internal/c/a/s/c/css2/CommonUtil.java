/*
 * Static helpers used across the package: NaN- and infinity-aware float and double equality,
 * null-safe object and array equality built on them, clamping, packing colors into a long with red
 * in the low byte, swapping the 32-bit halves of a tick count, converting boxed lists to primitive
 * arrays, zero-terminated string I/O and file URI escaping. Most methods stand alone;
 * floatArrayEquals calls floatEquals, arrayEquals calls objectEquals, and toFileUri reads the
 * unsafeChars table built by makeFlags. The only shared state is static final fields set when the
 * class loads.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.core.port.lib.common.units.ItemCollection3;
import com.belvovio.viewer.internal.core.port.lib.exceptions.AssertionException;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UriScheme;

public class CommonUtil {

    /**
     * Evaluated once when the class loads; detectOpenJdk8 swallows any exception and yields false.
     */
    private static final boolean isOpenJdk8 = detectOpenJdk8();

    /**
     * Treats two NaNs as equal, and two infinities as equal only when their signs match; finite
     * values use ==, so 0.0f and -0.0f compare equal. A NaN against a non-NaN, or an infinity
     * against a finite value, gives false. Example: (NaN, NaN) gives true and (+inf, -inf) gives
     * false.
     */
    public static boolean floatEquals(float a, float b) {
        boolean na = FloatUtil.isNaN(a);
        if (na == FloatUtil.isNaN(b)) {
            if (na) return true;
            boolean inf = FloatUtil.isInfinity(a);
            if (inf == FloatUtil.isInfinity(b)) {
                if (inf) return (a < 0) == (b < 0);
                return a == b;
            }
        }
        return false;
    }

    /**
     * Same rules as floatEquals, applied to doubles.
     */
    public static boolean doubleEquals(double a, double b) {
        boolean na = DoubleHelper.isNaN(a);
        if (na == DoubleHelper.isNaN(b)) {
            if (na) return true;
            boolean inf = DoubleHelper.isInfinity(a);
            if (inf == DoubleHelper.isInfinity(b)) {
                if (inf) return (a < 0) == (b < 0);
                return a == b;
            }
        }
        return false;
    }

    /**
     * Two nulls are equal and a null first argument against a non-null is unequal; otherwise the
     * result is whatever a.equals(b) returns, so a non-null a with a null b is decided by a's
     * equals.
     */
    public static boolean objectEquals(Object a, Object b) {
        if (a == null && b == null) return true;
        if (a == null) return false;
        return a.equals(b);
    }

    /**
     * Arrays match when both are null, or when their lengths match and every element pair passes
     * floatEquals, so NaN entries at the same position do not break equality.
     */
    public static boolean floatArrayEquals(float[] arr1, float[] arr2) {
        if (arr1 == null && arr2 == null) return true;
        if (arr1 == null || arr2 == null) return false;
        if (arr1.length != arr2.length) return false;

        boolean result = true;
        for (int i = 0; i < arr1.length; i++) {
            if (!floatEquals(arr1[i], arr2[i])) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Element-wise objectEquals with the same null and length rules as floatArrayEquals; stops at
     * the first mismatch.
     */
    public static <T> boolean arrayEquals(T[] arr1, T[] arr2) {
        if (arr1 == null && arr2 == null) return true;
        if (arr1 == null || arr2 == null) return false;
        if (arr1.length != arr2.length) return false;

        for (int i = 0; i < arr1.length; i++) {
            if (!objectEquals(arr1[i], arr2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns min when value is below it, max when value is above it, otherwise value; for example
     * clampInt(15, 0, 10) gives 10, and the float and double versions behave the same way.
     */
    public static int clampInt(int value, int min, int max) {
        if (value < min) value = min;
        else if (value > max) value = max;
        return value;
    }

    public static float clampFloat(float value, float min, float max) {
        if (value < min) value = min;
        else if (value > max) value = max;
        return value;
    }

    public static double clampDouble(double value, double min, double max) {
        if (value < min) value = min;
        else if (value > max) value = max;
        return value;
    }

    /**
     * Reads red from bits 0-7, green from bits 8-15 and blue from bits 16-23; higher bits,
     * including any alpha, are ignored. Example: 0x00FF8040 gives red 0x40, green 0x80 and blue
     * 0xFF.
     */
    public static ArgbColor toColorRgb(long argb) {
        short r = (short) ((argb) & 0xFF);
        short g = (short) ((argb >> 8) & 0xFF);
        short b = (short) ((argb >> 16) & 0xFF);
        return ArgbColor.fromRgb((int) r, g, b);
    }

    /**
     * Adds 65536 to negative values and returns non-negative ones unchanged; for example -1
     * becomes 65535.
     */
    public static int unsignedInt(int value) {
        return value >= 0 ? value : (1 << 16) + value;
    }

    /**
     * Maps the short range onto 0 to 65535: -1 becomes 65535 and -32768 becomes 32768.
     */
    public static int unsignedShort(short value) {
        return value >= 0 ? (int) value : (1 << 16) + value;
    }

    /**
     * Same byte layout as toColorRgb, with alpha taken from the separate argument.
     */
    public static ArgbColor colorWithAlpha(int alpha, long rgb) {
        short r = (short) ((rgb) & 0xFF);
        short g = (short) ((rgb >> 8) & 0xFF);
        short b = (short) ((rgb >> 16) & 0xFF);
        return ArgbColor.fromArgb(alpha, r, g, b);
    }

    /**
     * Inverse of toColorRgb: red lands in bits 0-7, green in 8-15 and blue in 16-23, and alpha is
     * dropped, so the result never exceeds 0xFFFFFF.
     */
    public static long colorToLong(ArgbColor color) {
        int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
        return (r & 0xFF) | ((g & 0xFF) << 8) | ((b & 0xFF) << 16);
    }

    /**
     * Exchanges the upper and lower 32 bits of the tick count; masking after the shift stops sign
     * extension. Example: ticks 0x0000000100000002 yield 0x0000000200000001.
     */
    public static long swapHalves(DateTimeValue x) {
        long ticks = x.getTicks();
        long hi = ticks >> 32 & 0xFFFFFFFFL;
        long lo = ticks & 0xFFFFFFFFL;
        return lo << 32 | hi;
    }

    /**
     * Applies the same half swap before building the value, so swapping twice returns the original
     * tick count.
     */
    public static DateTimeValue swapHalvesToX(long ticks) {
        long hi = ticks >> 32 & 0xFFFFFFFFL;
        long lo = ticks & 0xFFFFFFFFL;
        return DateTimeValue.fromTicks(lo << 32 | hi);
    }

    /**
     * Returns the index of the first element the filter accepts, or -1 when the array is null,
     * empty or has no match.
     */
    public static <T> int indexOf(T[] arr, DelegateFilter<T> match) {
        if (arr == null || arr.length == 0) return -1;

        for (int idx = 0; idx < arr.length; idx++) {
            if (match.invoke(arr[idx])) {
                return idx;
            }
        }

        return -1;
    }

    public static void fillBytes(byte[] bytes, byte value) {
        for (int n = 0; n < bytes.length; n++) bytes[n] = value;
    }

    public static void fillLongs(long[] longs, long value) {
        for (int n = 0; n < longs.length; n++) longs[n] = value;
    }

    /**
     * Flags the characters below 128 that toFileUri escapes: space (32), DEL (127) and the listed
     * punctuation; every other entry is false.
     */
    private static final boolean[] unsafeChars = makeFlags(128, 32, '#', '%', '&', '[', ']', '^', '`', '{', '}', 127);

    public static String toFileUri(String s) {
        try {
            UriScheme uri = new UriScheme(s);
            if (uri.isFileUri()) {
                MutableString builder = new MutableString("file:///");

                String path = uri.getLocalPath();
                for (int i = 0; i < path.length(); i++) {
                    char ch = path.charAt(i);
                    // The ch < 128 test keeps the lookup inside the 128-entry table.
                    if (ch < 128 && unsafeChars[ch]) {
                        builder.appendString(StringUtil.format("%{0:x2}", (long) ch));
                    } else {
                        builder.appendChar(ch);
                    }
                }

                // A local path that itself starts with a slash produces four slashes after the
                // prefix, which the next step can collapse.
                String uriString = builder.toString();

                // When the flag is set, collapse "////" into "///"
                return ItemCollection3.enabled && uriString.contains("////")
                        ? uriString.replace("////", "///")
                        : uriString;
            } else {
                return uri.getOriginalString();
            }
        } catch (RuntimeException ignored) {
            // In the event of error - ignore
            ignoreException(ignored);
        }

        return s;
    }

    /**
     * Builds a table of size entries with true at each listed index; an index outside 0 to size-1
     * throws ArrayIndexOutOfBoundsException.
     */
    private static boolean[] makeFlags(int size, int... indices) {
        boolean[] flags = new boolean[size];
        for (int i = 0; i < indices.length; i++) {
            flags[indices[i]] = true;
        }
        return flags;
    }

    /**
     * Counts the set bits in the low 32 bits only, using pairwise, nibble and byte-sum steps, with
     * masks keeping each intermediate within 32 bits; the result is 0 to 32. Example for 0xF: the
     * first step gives 0xA, the second gives 4, then 4 times 0x01010101 is 0x04040404, and
     * shifting right 24 gives 4.
     */
    public static long bitCount(long value) {
        value = (value & 0xFFFFFFFFL) - ((value & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL & 0x55555555L) & 0xFFFFFFFFL;
        value = (value & 0xFFFFFFFFL & 0x33333333L) + ((value & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL & 0x33333333L) & 0xFFFFFFFFL;
        return (((value & 0xFFFFFFFFL) + ((value & 0xFFFFFFFFL) >> 4 & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0x0F0F0F0FL) * 0x01010101L & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL;
    }

    /**
     * Each element is cast to Long and narrowed to int, keeping only the low 32 bits; an element
     * of any other type throws ClassCastException.
     */
    public static int[] longListToInts(SystemArray size) {
        int[] output = new int[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = (int) (long) (Long) size.get_Item(i);
        }
        return output;
    }

    /**
     * This converter and the ones after it unbox each element in index order, so a null element
     * throws NullPointerException.
     */
    public static char[] charListToArray(ItemList<Character> size) {
        char[] output = new char[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = size.get_Item(i);
        }
        return output;
    }

    public static byte[] byteListToArray(ItemList<Byte> size) {
        byte[] output = new byte[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = size.get_Item(i);
        }
        return output;
    }

    public static int[] integerListToArray(ItemList<Integer> size) {
        int[] output = new int[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = size.get_Item(i);
        }
        return output;
    }

    public static double[] doubleListToArray(ItemList<Double> size) {
        double[] output = new double[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = size.get_Item(i);
        }
        return output;
    }

    /**
     * Boxes each byte in order; the result has the same length as arr.
     */
    public static Byte[] boxBytes(byte[] arr) {
        Byte[] output = new Byte[arr.length];
        for (int i = 0; i < output.length; i++) {
            output[i] = arr[i];
        }
        return output;
    }

    public static float[] floatListToArray(ItemList<Float> size) {
        float[] output = new float[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = size.get_Item(i);
        }
        return output;
    }

    public static long[] longListToArray(ItemList<Long> size) {
        long[] output = new long[size.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = size.get_Item(i);
        }
        return output;
    }

    /**
     * Reads bytes up to a zero byte, which is consumed but not included; each byte becomes the
     * char with the same unsigned value, 0 to 255.
     */
    public static String readCString(BinaryReader stream) {
        MutableString builder = new MutableString();
        byte b = stream.readByte();
        while ((b & 0xFF) != '\0') {
            builder.appendChar((char) (b & 0xFF));
            b = stream.readByte();
        }
        return builder.toString();
    }

    /**
     * Writes each char through writeChar, then a single zero byte as the terminator.
     */
    public static void writeCString(RecordWriter stream, String value) {
        for (int i = 0; i < value.length(); i++) {
            stream.writeChar(value.charAt(i));
        }
        stream.writeByte((byte) 0);
    }

    /**
     * Drops every character that CharUtils.isUnsafeChar flags; input that StringUtil.isEmpty
     * accepts is returned as is.
     */
    public static String removeSpecialChars(String value) {
        if (StringUtil.isEmpty(value)) return value;
        MutableString builder = new MutableString();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (!CharUtils.isUnsafeChar(ch)) {
                builder.appendChar(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Returns true at the first character that CharUtils.isUnsafeChar flags; empty input gives
     * false.
     */
    public static boolean containsSpecialChar(String value) {
        if (StringUtil.isEmpty(value)) return false;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (CharUtils.isUnsafeChar(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The thrown message is the given message preceded by a fixed "Debug assertion failed." line.
     */
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new AssertionException(StringUtil.concat("Debug assertion failed.\n", message));
        }
    }

    // Intentionally does nothing with the given exception
    public static void ignoreException(Throwable ignored) {
    }

    /**
     * True only when ItemCollection3.enabled is set, java.version starts with "1.8." and
     * java.vm.name starts with "Open"; any exception raised while checking yields false.
     */
    private static boolean detectOpenJdk8() {
        try {
            final String version = System.getProperty("java.version");
            final String vendor = System.getProperty("java.vm.name");
            return ItemCollection3.enabled && version.startsWith("1.8.") && vendor.startsWith("Open");
        } catch (Exception e) {
            ignoreException(e);
        }
        return false;
    }

    /**
     * Fills every slot with a fresh empty Nullable, so no slot in the returned array is null.
     */
    public static <T> Nullable<T>[] newArray(Class<T> clazz, int size) {
        Nullable[] arr = new Nullable[size];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new Nullable<T>();
        }
        return arr;
    }

    /**
     * Exchanges element 0 of two arrays, treating each as a one-slot holder; both arrays need at
     * least one element.
     */
    public static <T> void swapFirst(T[] arr1, T[] arr2) {
        T tmp = arr1[0];
        arr1[0] = arr2[0];
        arr2[0] = tmp;
    }

    /**
     * Swaps through duplicates, so each array ends up holding a copy of the other's color rather
     * than the same instance.
     */
    public static void swapFirstColor(ArgbColor[] arr1, ArgbColor[] arr2) {
        ArgbColor tmp = arr1[0].duplicate();
        arr1[0] = arr2[0].duplicate();
        arr2[0] = tmp;
    }

    private static final char[] pathSeparators = {'/', '\\'};

    /**
     * Normalizes through PathUtils2.normalize, then passes the result together with both separator
     * characters to StringUtil.replaceChars.
     */
    public static String normalizePath(String wd) {
        return StringUtil.replaceChars(PathUtils2.normalize(wd), pathSeparators);
    }

    /**
     * For example, "my file" becomes "my_file".
     */
    public static String spacesToUnderscores(String s) {
        return StringUtil.replace(s, " ", "_");
    }
}
