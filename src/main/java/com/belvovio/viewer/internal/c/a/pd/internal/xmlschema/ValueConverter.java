/*
 * Static conversions between booleans, numbers, byte arrays, text, GuidValue, DateTime and
 * TimeSpan2 values, plus a table that folds type codes into group codes. Nearly every method is a
 * one-line forward to Conversions, ValueHelper or TypeHelper, so the actual parsing and formatting
 * rules live there. Many methods have identical bodies under different names. The class holds no
 * state. Its DateTime helpers return either a fresh DateTime with chosen components zeroed, a
 * copy, or the argument itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Conversions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

class ValueConverter {
    /**
     * Private so the class is used only through its static methods.
     */
    private ValueConverter() {
    }

    /**
     * Several codes share a group: 45, 46 and 50 give 44; 11 and 31 through 39 give 12; 41 and 47
     * give 14. The mapping is not idempotent. For example, 51 maps to 50, and a second lookup of
     * 50 gives 44. Any unlisted code, including 0, yields 0.
     */
    public static int mapCodeToGroup(int code) {
        switch (code) {
            case 10:
                return 1;
            case 11:
                return 12;
            case 41:
                return 14;
            case 47:
                return 14;
            case 30:
                return 29;
            case 45:
            case 46:
            case 50:
                return 44;
            case 51:
                return 50;
            case 42:
                return 41;
            case 43:
            case 49:
                return 40;
            case 48:
            case 52:
                return 47;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                return 12;
            default:
                return 0;
        }
    }

    /**
     * Returns the same reference, so null passes through unchanged.
     */
    public static String asText(String text) {
        return text;
    }

    /**
     * Round-trips the bytes through text: Conversions.bytesToText, then ValueHelper.textToBytes.
     * The result depends on both helpers, not just the input.
     */
    public static byte[] normalizeBytes(byte[] bytes) {
        final String value = Conversions.bytesToText(bytes);
        return ValueHelper.textToBytes(value);
    }



    public static String bytesToString(byte[] bytes) {
        return Conversions.bytesToText(bytes);
    }

    /**
     * Boxes the primitive so the Object-based Conversions overloads can be used. The sibling
     * boolean methods do the same.
     */
    public static GuidValue booleanToValue(boolean value) {
        return Conversions.toValue(Boolean.valueOf(value));
    }

    public static double booleanToDouble(boolean value) {
        return Conversions.toDouble(Boolean.valueOf(value));
    }

    public static float booleanToFloat(boolean value) {
        return Conversions.toFloat(Boolean.valueOf(value));
    }

    public static int booleanToInt(boolean value) {
        return Conversions.toInt(Boolean.valueOf(value));
    }

    public static long booleanToLong(boolean value) {
        return Conversions.toLong(Boolean.valueOf(value));
    }

    /**
     * Produces lowercase literals directly instead of going through Conversions.
     */
    public static String booleanToText(boolean value) {
        return value ? "true" : "false";
    }

    /**
     * Returns value.copy(), whereas identitySize returns the caller's own reference.
     */
    public static DateTime cloneSize(DateTime value) {
        return value.copy();
    }

    /**
     * Keeps only Z. For X=3, Y=4, Z=5, it builds DateTime(0, 0, 5).
     */
    public static DateTime zeroWidthSize(DateTime value) {
        return new DateTime(0, 0, value.getZ());
    }

    /**
     * For X=3, Y=4, Z=5, it builds DateTime(0, 4, 0).
     */
    public static DateTime zeroXSize(DateTime value) {
        return new DateTime(0, value.getY(), 0);
    }

    public static DateTime zeroXZSize(DateTime value) {
        return new DateTime(0, value.getY(), value.getZ());
    }

    /**
     * Keeps only X. For X=3, Y=4, Z=5, it builds DateTime(3, 0, 0).
     */
    public static DateTime zeroYZSize(DateTime value) {
        return new DateTime(value.getX(), 0, 0);
    }

    public static DateTime zeroZSize(DateTime value) {
        return new DateTime(value.getX(), value.getY(), 0);
    }

    /**
     * This and the following Alt variants repeat earlier bodies exactly. zeroHeightSize matches
     * zeroYZSize, and zeroZSizeAlt matches zeroZSize.
     */
    public static DateTime zeroWidthSizeAlt(DateTime value) {
        return new DateTime(0, 0, value.getZ());
    }

    public static DateTime zeroXSizeAlt(DateTime value) {
        return new DateTime(0, value.getY(), 0);
    }

    public static DateTime zeroXZSizeAlt(DateTime value) {
        return new DateTime(0, value.getY(), value.getZ());
    }

    public static DateTime zeroHeightSize(DateTime value) {
        return new DateTime(value.getX(), 0, 0);
    }

    public static DateTime zeroZSizeAlt(DateTime value) {
        return new DateTime(value.getX(), value.getY(), 0);
    }

    /**
     * Uses the single-argument constructor with the Z component of value.getDate(), not of value
     * itself.
     */
    public static DateTime zeroUSize(DateTime value) {
        return new DateTime(value.getDate().getZ());
    }

    public static DateTime cloneSizeAlt(DateTime value) {
        return value.copy();
    }

    /**
     * Returns the argument itself, so null passes through and later changes are shared with the
     * caller.
     */
    public static DateTime identitySize(DateTime value) {
        return value;
    }

    public static String sizeToTimeText(DateTime value) {
        // Formats the unwrapped value with the pattern "HH:mm:ssZ". How the pattern is interpreted
        // is left to ValueHelper.toText.
        return ValueHelper.toText(value.getValue(), "HH:mm:ssZ");
    }

    public static boolean isNonZero(GuidValue value) {
        // Compares against a value built from 0 with code 9, the same code intToValue uses. So
        // only a value equal to intToValue(0) counts as zero.
        return !GuidValue.equalsValue(value, TypeHelper.makeValue(Integer.valueOf(0), 9));
    }

    public static double valueAsDouble(GuidValue value) {
        // The valueAs methods unwrap with getValue and convert the result through Conversions.
        return Conversions.toDouble(value.getValue());
    }

    public static float valueAsFloat(GuidValue value) {
        return Conversions.toFloat(value.getValue());
    }

    public static int valueAsInt(GuidValue value) {
        return Conversions.toInt(value.getValue());
    }

    public static long valueAsLong(GuidValue value) {
        return Conversions.toLong(value.getValue());
    }

    public static String valueAsText(GuidValue value) {
        return ValueHelper.toText(value.getValue());
    }

    public static boolean isNonZeroDouble(double value) {
        // Java compares -0.0 equal to 0.0, so negative zero counts as zero. NaN is never equal, so
        // NaN counts as non-zero. isNonZeroFloat follows the same rules.
        return value != 0.0;
    }

    public static GuidValue doubleToValue(double value) {
        // Wraps with code 14. floatToValue uses 13, longToValue 11 and intToValue 9.
        return TypeHelper.makeValue(value, 14);
    }

    public static float doubleToFloat(double value) {
        return Conversions.toFloat(Double.valueOf(value));
    }

    public static int doubleToInt(double value) {
        return Conversions.toInt(Double.valueOf(value));
    }

    public static long doubleToLong(double value) {
        return Conversions.toLong(Double.valueOf(value));
    }

    public static String doubleToText(double value) {
        return ValueHelper.toText(value);
    }

    public static TimeSpan2 parsePointText(String text) {
        return ValueHelper.parseSpan(text);
    }

    public static String normalizeText(String text) {
        // Parses and then reformats, so the output takes the formatter's form rather than the
        // input's. normalizeSpanText repeats this body.
        TimeSpan2 parsed = ValueHelper.parseSpan(text);
        return ValueHelper.toText(parsed.getValue());
    }

    public static TimeSpan2 parsePointTextAlt(String text) {
        return ValueHelper.parseSpan(text);
    }

    public static boolean isNonZeroFloat(float value) {
        return value != 0.0f;
    }

    public static GuidValue floatToValue(float value) {
        return TypeHelper.makeValue(value, 13);
    }

    public static double floatToDouble(float value) {
        return Conversions.toDouble(Float.valueOf(value));
    }

    public static int floatToInt(float value) {
        return Conversions.toInt(Float.valueOf(value));
    }

    public static long floatToLong(float value) {
        return Conversions.toLong(Float.valueOf(value));
    }

    public static String floatToText(float value) {
        return ValueHelper.toText(value);
    }

    public static String doubleSizeText(DateTime value) {
        // Z is widened to double and passed to TimeSpan2.fromDouble. A Z of 2 becomes
        // fromDouble(2.0) before formatting.
        double number = (double) value.getZ();
        TimeSpan2 ts = TimeSpan2.fromDouble(number);
        return ValueHelper.toText(ts.getValue());
    }

    public static String sizeToTextFull(DateTime value) {
        // Passes Z, height, depth and W in that order to the four-argument TimeSpan2 constructor.
        return ValueHelper.toText(new TimeSpan2(value.getZ(), value.getHeight(), value.getDepth(), value.getW()));
    }

    public static String sizeToTextY(DateTime value) {
        return ValueHelper.toText(new TimeSpan2(0, value.getY(), 0));
    }

    public static String sizeToTextXY(DateTime value) {
        return ValueHelper.toText(new TimeSpan2(value.getX(), value.getY(), 0));
    }

    public static String sizeToTextX(DateTime value) {
        // Builds DateTime(X, 0, 0) first and formats a TimeSpan2 made from its tick count.
        return ValueHelper.toText(new TimeSpan2(new DateTime(value.getX(), 0, 0).getTicks()));
    }

    public static String bytesToStringAlt(byte[] bytes) {
        // Formats through ValueHelper.toText, whereas bytesToString uses Conversions.bytesToText.
        return ValueHelper.toText(bytes);
    }

    public static byte[] identityBytes(byte[] bytes) {
        return bytes;
    }

    public static String spanToText(TimeSpan2 value) {
        return ValueHelper.toText(value.getValue());
    }

    public static String spanToTextAlt(TimeSpan2 value) {
        return ValueConverter.spanToText(value.getValue());
    }

    public static String spanToTextBase(TimeSpan2 value) {
        return ValueHelper.toText(value.getValue());
    }

    public static String spanToTextRaw(TimeSpan2 value) {
        return ValueConverter.spanToTextBase(value.getValue());
    }

    public static String normalizeSpanText(String text) {
        TimeSpan2 parsed = ValueHelper.parseSpan(text);
        return ValueHelper.toText(parsed.getValue());
    }

    public static TimeSpan2 parseSpanAlt(String text) {
        return ValueHelper.parseSpan(text);
    }

    public static String toDateText(DateTime value) {
        return ValueHelper.toText(value.getValue());
    }

    public static String toDateTextAlt(DateTime value) {
        return ValueHelper.toText(value.getValue());
    }

    public static String asTextAlt(String text) {
        return text;
    }

    public static byte[] textToBytesRaw(String text) {
        // Uses Conversions.stringToBytes, a different helper from the ValueHelper.textToBytes that
        // parseRawBytes uses.
        return Conversions.stringToBytes(text);
    }

    public static boolean isBlankText(String text) {
        return ValueHelper.isBlank(text);
    }

    public static DateTime parseDateTime(String text) {
        // This and parseDateTimeAlt and B through G all forward identically to
        // ValueHelper.parseDateTime.
        return ValueHelper.parseDateTime(text);
    }

    public static DateTime parseDateTimeAlt(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static TimeSpan2 parseSpan(String text) {
        return ValueHelper.parseSpan(text);
    }

    public static GuidValue parseGuid(String text) {
        return ValueHelper.parseGuid(text);
    }

    public static double parseDouble(String text) {
        return ValueHelper.parseDouble(text);
    }

    public static float parseFloat(String text) {
        return ValueHelper.parseFloat(text);
    }

    public static DateTime parseDateTimeB(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static DateTime parseDateTimeC(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static DateTime parseDateTimeD(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static DateTime parseDateTimeE(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static DateTime parseDateTimeF(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static byte[] parseRawBytes(String text) {
        return ValueHelper.textToBytes(text);
    }

    public static int parseInt(String text) {
        return ValueHelper.parseInt(text);
    }

    public static long parseLong(String text) {
        return ValueHelper.parseLong(text);
    }

    public static GuidValue parseGuidAlt(String text) {
        return ValueHelper.parseGuid(text);
    }

    public static GuidValue parseGuidB(String text) {
        return ValueHelper.parseGuid(text);
    }

    public static DateTime parseDateTimeG(String text) {
        return ValueHelper.parseDateTime(text);
    }

    public static long parseLongValue(String text) {
        // Parses the raw value first, then wraps it with TypeHelper.makeLongValue under code 10.
        // parseGuidValue and parseIntValue follow the same two steps with codes 12 and 8.
        return TypeHelper.makeLongValue(ValueHelper.parseRawValue(text), 10);
    }

    public static GuidValue parseGuidValue(String text) {
        return TypeHelper.makeValue(ValueHelper.parseRawLong(text), 12);
    }

    public static int parseIntValue(String text) {
        return TypeHelper.makeIntValue(ValueHelper.parseRawInt(text), 8);
    }

    public static boolean isNonZeroLong(long value) {
        return value != 0L;
    }

    public static GuidValue longToValue(long value) {
        return TypeHelper.makeValue(value, 11);
    }

    public static double longToDouble(long value) {
        // Unlike the int and boolean conversions, long conversions use the dedicated longTo
        // overloads of Conversions.
        return Conversions.longToDouble(Long.valueOf(value));
    }

    public static float longToFloat(long value) {
        return Conversions.longToFloat(Long.valueOf(value));
    }

    public static int longToInt(long value) {
        return Conversions.longToInt(Long.valueOf(value));
    }

    public static String longToText(long value) {
        return ValueHelper.toText(value);
    }

    public static boolean isNonZeroInt(int value) {
        return value != 0;
    }

    public static GuidValue intToValue(int value) {
        return TypeHelper.makeValue(value, 9);
    }

    public static double intToDouble(int value) {
        return Conversions.toDouble(Integer.valueOf(value));
    }

    public static float intToFloat(int value) {
        return Conversions.toFloat(Integer.valueOf(value));
    }

    public static long intToLong(int value) {
        // A plain widening cast with no Conversions call, since every int fits in a long.
        return ((long) value);
    }

    public static String intToText(int value) {
        return ValueHelper.toText(value);
    }

    public static String valueToText(GuidValue value) {
        // Same body as valueAsText and valueToTextAlt.
        return ValueHelper.toText(value.getValue());
    }

    public static String valueToTextAlt(GuidValue value) {
        return ValueHelper.toText(value.getValue());
    }

}
