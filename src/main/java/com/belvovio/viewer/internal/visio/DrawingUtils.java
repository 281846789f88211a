/*
 * Static helpers that turn the text forms used by the document model into values and back: UTC
 * timestamps, packed four-part version numbers, hex byte strings, colors, rounded unit scalings
 * and keyword tables. Each keyword parser looks a name up in the shared keywordIndex and switches
 * on its position, and each has a paired name method that maps the resulting code back to a
 * keyword. Integer.MIN_VALUE is the no-value code: every keyword parser returns it for position 0,
 * and the paired name methods turn it into an empty string. The only shared state is the static
 * keywordIndex, which the methods only query, so calls need no particular order.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.globalization.CultureSettings;
import com.belvovio.viewer.internal.visio.common.system.EncodedStringSource;
import com.belvovio.viewer.internal.visio.common.system.ArgumentFormatter;
import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.common.system.VersionPartParser;
import com.belvovio.viewer.internal.visio.common.system.ByteConverter2;
import com.belvovio.viewer.internal.visio.common.system.HexFormatter;
import com.belvovio.viewer.internal.visio.common.system.NumberFormatter;
import com.belvovio.viewer.internal.visio.common.system.NumberRounder;
import com.belvovio.viewer.internal.visio.common.util.lookup.NameIndex;
import com.belvovio.viewer.internal.drawing.style.ColorConverter2;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Abstract with only static members, so callers use it through the class name rather than through
 * instances.
 */
abstract class DrawingUtils {
    /**
     * Positions in this list are the case labels of every keyword parser below, so inserting,
     * removing or reordering an entry shifts the codes they return. Shape keywords sit at 1–47,
     * group kinds at 48–51, drawing kinds at 52–55, document kinds at 56–59, object kinds at 60–64
     * and image kinds at 65–70. Position 0 is the slot that each parser maps to Integer.MIN_VALUE.
     */
    private static final NameIndex keywordIndex = new NameIndex("", "AC", "C", "C_D", "CM", "D", "DL", "DP", "DT", "F_I", "FT", "HA", "IN", "IN_F", "KM", "M", "MI", "MI_F", "MM", "NM", "P", "PT", "P_PT", "YD", "AD", "AM", "AS", "DA", "DEG", "RAD", "DE", "ED", "EH", "EM", "ES", "EW", "DATE", "BOOL", "COLOR", "CY", "GUID", "MULTIDIM", "NUM", "NURBS", "PER", "PNT", "POLYLINE", "STR", "Group", "Shape", "Guide", "Foreign", "Drawing", "Sheet", "Stencil", "Icon", "Document", "Page", "Master", "Style", "Object", "EnhMetaFile", "MetaFile", "Bitmap", "Ink", "GIF", "JPEG", "JPG", "No", "PNG", "TIFF");

    /**
     * Returns its argument unchanged, null included.
     */
    static String identity(String cultureName) {
        return cultureName;
    }

    public static CalendarDate parseUtcOrDefault(String value, CalendarDate defaultValue) throws Exception {
        // Null or empty input returns defaultValue without parsing; anything else goes to
        // CalendarDate.parse rather than parseUtc, so the accepted formats and errors are those of
        // CalendarDate.
        if (isNullOrEmpty(value)) return defaultValue;
        return CalendarDate.parse(value);
    }

    /**
     * Parse timestamp from iso date
     * @param value - "2009-2-30T12:13:14Z"
     */
    public static CalendarDate parseUtc(String value) {
        // Any failure, including a null value (NullPointerException from endsWith) or text the
        // pattern rejects, is caught below and rethrown as IllegalArgumentException, so callers
        // see one exception type.
        try {
            // Only one trailing Z is removed; the pattern has no zone field, and the zone comes
            // from the UTC setting below instead.
            if (value.endsWith("Z"))
                value = value.substring(0, value.length() - 1); // strip final 'Z'
            // A new formatter per call, because SimpleDateFormat instances are not thread-safe and
            // this method is static. The formatter is lenient by default, so the documented
            // example parses: a single-digit month is accepted and February 30 of 2009 rolls over
            // to March 2. DateFormat.parse also stops where the pattern ends, so trailing text
            // after the seconds is not rejected.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Without this the fields would be read in the JVM default zone, and the instant would
            // shift by that zone's offset.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new CalendarDate(format.parse(value));
        }
        catch (Exception e) {
            // The message shows value after the Z was stripped, or null.
            throw new IllegalArgumentException("Invalid UTC time value: ["+value+"]. Required format: yyyy-MM-ddTHH:mm:ssZ");
        }
    }

    static String formatUtc(CalendarDate cd) {
        // Converts to UTC before formatting and uses the invariant culture settings, so the text
        // comes from the UTC fields whatever the caller's zone.
        return cd.toUtc().format("yyyy-MM-dd\\THH:mm:ss\\Z", CultureSettings.getInvariant());
    }

    public static String toSecondsString(CalendarDate cd) {
        return cd.toFormattedString("s");
    }

    public static boolean isNullOrEmpty(final String value) {
        // The "".equals check runs first and accepts null, so null never reaches a method call; a
        // string of spaces does not count as empty.
        return ("".equals(value) || value == null);
    }

    public static String formatVersion(long value) {
        return Long.toString((value >> 26) & 0x1F) + '.'
                + Long.toString((value >> 21) & 0x1F) + '.'
                + Long.toString((value >> 16) & 0x1F) + '.'
                + Long.toString(value & 0xFFFF);
    }

    public static long parseVersion(String value) {
        long result = 0;
        // Any exception, such as a string with fewer than four parts making v[3] fail, is
        // swallowed and leaves result at 0.
        try {
            String[] v = MessageFormatter.split(value, '.');
            result = (VersionPartParser.parse(v[3])
                    | VersionPartParser.parse(v[2]) << 16
                    | VersionPartParser.parse(v[1]) << 21
                    | VersionPartParser.parse(v[0]) << 26
            );

        }
        catch (Exception ex) {
        }
        return result;
    }

    /**
     * Decodes string into byte array
     * @param hex - encoded string
     * @return Decoded array or NULL
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = null;
        // Only null is screened here; malformed text is handed to ByteConverter2.decode as is.
        if (hex != null)
            bytes = ByteConverter2.decode(hex);
        return bytes;
    }

    /**
     * Convert bytes into string form
     * @param value - byte array
     * @return Encoded string, empty for NULL
     */
    public static String bytesToHex(byte[] value) {
        String hex = "";
        // Because null maps to an empty string here but hexToBytes maps null to null, passing null
        // through hexToBytes and then this method gives "" rather than null.
        if (value != null)
            hex = ByteConverter2.encode(value);
        return hex;
    }

    public static Color parseColor(String value) {
        return ColorConverter2.parse(value);
    }

    public static String formatColor(Color value) {
        // Each channel is narrowed to a byte, keeping its low 8 bits, and formatted with "X2"; the
        // results follow '#' in R, G, B order.
        return '#'
                +HexFormatter.format((byte) value.getR(), "X2")
                +HexFormatter.format((byte) value.getG(), "X2")
                +HexFormatter.format((byte) value.getB(), "X2")
                ;
    }

    public static String getUpperString(EncodedStringSource sb)
    {
        // toUpperCase() with no argument uses the default locale's case rules, so the result can
        // differ between hosts, for example under a Turkish locale.
        return sb.format("B").toUpperCase();
    }

    public static double radiansToDegrees(double value) {
        // π gives 180 and π/2 gives 90.
        return value * 180d / Math.PI;
    }

    public static double radiansToDegreesRounded(double value, int decimals) {
        // Rounding is applied to the degree value, not to the radian input.
        return NumberRounder.round(radiansToDegrees(value), decimals);
    }

    /** 60 minutes per hour */
    public static double hoursToMinutes(double value) {
        return value * 60;
    }

    /** 60 minutes per hour */
    public static double fractionToMinutes(double value) {
        return value * 60;
    }

    public static double minutesToRoundedValue(double value, int decimals) {
        // Multiplies by 60 through fractionToMinutes before rounding, so 0.25 gives 15 and 0.3333
        // gives 19.998 before rounding.
        return NumberRounder.round(fractionToMinutes(value), decimals);
    }

    public static double millimetersToInches(double value, int decimals) {
        // Dividing by 0.03937007874015748 is the same as multiplying by 25.4, so 1 gives 25.4
        // before rounding.
        return NumberRounder.round(value / 0.03937007874015748d, decimals);
    }

    public static double centimetersToInches(double value, int decimals) {
        // Same as multiplying by 2.54; 10 gives 25.4.
        return NumberRounder.round(value / 0.3937007874015748d, decimals);
    }

    public static double kilometersToMiles(double value, int decimals) {
        // Same as multiplying by 0.0000254; 1000000 gives 25.4.
        return NumberRounder.round(value / 39370.07874015748d, decimals);
    }

    public static double metersToFeet(double value, int decimals) {
        // Same as multiplying by 0.0254; 1000 gives 25.4.
        return NumberRounder.round(value / 39.37007874015748d, decimals);
    }

    public static double milesToFeetRounded(double value, int decimals) {
        // 63360 gives 1 and 31680 gives 0.5.
        return NumberRounder.round(value / 63360d, decimals);
    }

    public static double metersToYards(double value, int decimals) {
        // The divisor is large, so 1000 gives only about 0.0137 before rounding and a low decimals
        // count loses most of it.
        return NumberRounder.round(value / 72913.38582677166d, decimals);
    }

    public static double earthRadiusToMiles(double value, int decimals) {
        return NumberRounder.round(value / 6272639.999999968d, decimals);
    }

    public static double pointsToInches(double value, int decimals) {
        // 1 gives about 5.644 before rounding.
        return NumberRounder.round(value / 0.17716535433070865d, decimals);
    }

    public static double feetToInches(double value, int decimals) {
        // Multiplies by 12: 3 gives 36.
        return NumberRounder.round(value * 12d, decimals);
    }

    public static double pointsToMillimeters(double value, int decimals) {
        // 1 gives about 67.73 before rounding.
        return NumberRounder.round(value / 0.014763779527559055d, decimals);
    }

    public static double inchesToPoints(double value, int decimals) {
        // Multiplies by 72: 2 gives 144.
        return NumberRounder.round(value * 72d, decimals);
    }

    public static double yardsToFeet(double value, int decimals) {
        // Divides by 12: 36 gives 3.
        return NumberRounder.round(value / 12d, decimals);
    }

    public static double inchesToMiles(double value, int decimals) {
        return NumberRounder.round(value / 15500031d, decimals);
    }

    public static double feetToPoints(double value, int decimals) {
        // Multiplies by 6: 2 gives 12.
        return NumberRounder.round(value * 6d, decimals);
    }

    public static double feetToInchesRounded(double value, int decimals) {
        // Computes exactly what feetToInches computes.
        return NumberRounder.round(value * 12d, decimals);
    }

    public static double inchesToYards(double value, int decimals) {
        // Divides by 36: 72 gives 2.
        return NumberRounder.round(value / 36d, decimals);
    }

    public static double daysToHours(double value, int decimals) {
        // 0.5 gives 12.
        return NumberRounder.round(value * 24, decimals);
    }

    public static double daysToMinutes(double value, int decimals) {
        // Multiplies by 1440: 0.5 gives 720.
        return NumberRounder.round(value * 24d * 60d, decimals);
    }

    public static double daysToSeconds(double value, int decimals) {
        // Multiplies by 86400: 1 gives 86400.
        return NumberRounder.round(value * 24d * 60d * 60d, decimals);
    }

    public static double weeksToDays(double value, int decimals) {
        // Divides by 7: 14 gives 2.
        return NumberRounder.round(value / 7d, decimals);
    }

    public static String formatDouble(double val) {
        // MetricLengthValue.format prints its scaled value through this; the culture comes from
        // CultureSettings.getInvariant() rather than from the caller.
        return NumberFormatter.format(val, CultureSettings.getInvariant());
    }

    public static int parseShapeTypeCode(String name) {
        // Stays Integer.MIN_VALUE for any position the switch does not list, since there is no
        // default branch, so unknown names give the no-value code without an error.
        int result = Integer.MIN_VALUE;
        // For example "AC" sits at position 1 and yields 36, which shapeTypeName maps back to
        // "AC"; each of positions 1–47 round-trips the same way.
        switch (keywordIndex.indexOf(name)) {
            case 1:
                result = 36;
                break;
            case 2:
                result = 54;
                break;
            case 3:
                result = 52;
                break;
            case 4:
                result = 69;
                break;
            case 5:
                result = 53;
                break;
            case 6:
                result = 64;
                break;
            case 7:
                result = 63;
                break;
            case 8:
                result = 48;
                break;
            case 9:
                result = 67;
                break;
            case 10:
                result = 66;
                break;
            case 11:
                result = 37;
                break;
            case 12:
                result = 65;
                break;
            case 13:
                result = 73;
                break;
            case 14:
                result = 72;
                break;
            case 15:
                result = 71;
                break;
            case 16:
                result = 68;
                break;
            case 17:
                result = 74;
                break;
            case 18:
                result = 70;
                break;
            case 19:
                result = 76;
                break;
            case 20:
                result = 51;
                break;
            case 21:
                result = 50;
                break;
            case 22:
                result = 49;
                break;
            case 23:
                result = 75;
                break;
            case 24:
                result = 81;
                break;
            case 25:
                result = 84;
                break;
            case 26:
                result = 85;
                break;
            case 27:
                result = 80;
                break;
            case 28:
                result = 82;
                break;
            case 29:
                result = 83;
                break;
            case 30:
                result = 42;
                break;
            case 31:
                result = 44;
                break;
            case 32:
                result = 45;
                break;
            case 33:
                result = 46;
                break;
            case 34:
                result = 47;
                break;
            case 35:
                result = 43;
                break;
            case 36:
                result = 40;
                break;
            case 37:
                result = 97;
                break;
            case 38:
                result = 251;
                break;
            case 39:
                result = 111;
                break;
            case 40:
                result = 95;
                break;
            case 41:
                result = 233;
                break;
            case 42:
                result = 32;
                break;
            case 43:
                result = 138;
                break;
            case 44:
                result = 33;
                break;
            case 45:
                result = 225;
                break;
            case 46:
                result = 139;
                break;
            case 47:
                result = 231;
                break;
            case 0:
                result = Integer.MIN_VALUE;
                break;
        }
        return result;
    }

    public static String shapeTypeName(int value) {
        String result = "";
        // Inverse of parseShapeTypeCode for all 47 codes; any other int falls through and returns
        // an empty string, just as the MIN_VALUE case does.
        switch (value) {
            case 32:
                result = "NUM";
                break;
            case 33:
                result = "PER";
                break;
            case 36:
                result = "AC";
                break;
            case 37:
                result = "HA";
                break;
            case 40:
                result = "DATE";
                break;
            case 42:
                result = "DE";
                break;
            case 43:
                result = "EW";
                break;
            case 44:
                result = "ED";
                break;
            case 45:
                result = "EH";
                break;
            case 46:
                result = "EM";
                break;
            case 47:
                result = "ES";
                break;
            case 48:
                result = "DT";
                break;
            case 49:
                result = "P_PT";
                break;
            case 50:
                result = "PT";
                break;
            case 51:
                result = "P";
                break;
            case 52:
                result = "C_D";
                break;
            case 53:
                result = "D";
                break;
            case 54:
                result = "C";
                break;
            case 63:
                result = "DP";
                break;
            case 64:
                result = "DL";
                break;
            case 65:
                result = "IN";
                break;
            case 66:
                result = "FT";
                break;
            case 67:
                result = "F_I";
                break;
            case 68:
                result = "MI";
                break;
            case 69:
                result = "CM";
                break;
            case 70:
                result = "MM";
                break;
            case 71:
                result = "M";
                break;
            case 72:
                result = "KM";
                break;
            case 73:
                result = "IN_F";
                break;
            case 74:
                result = "MI_F";
                break;
            case 75:
                result = "YD";
                break;
            case 76:
                result = "NM";
                break;
            case 80:
                result = "DA";
                break;
            case 81:
                result = "AD";
                break;
            case 82:
                result = "DEG";
                break;
            case 83:
                result = "RAD";
                break;
            case 84:
                result = "AM";
                break;
            case 85:
                result = "AS";
                break;
            case 95:
                result = "GUID";
                break;
            case 97:
                result = "BOOL";
                break;
            case 111:
                result = "CY";
                break;
            case 138:
                result = "NURBS";
                break;
            case 139:
                result = "POLYLINE";
                break;
            case 225:
                result = "PNT";
                break;
            case 231:
                result = "STR";
                break;
            case 233:
                result = "MULTIDIM";
                break;
            case 251:
                result = "COLOR";
                break;
            case Integer.MIN_VALUE:
                result = "";
                break;
        }
        return result;
    }

    public static String groupTypeName(int type) throws Exception {
        String result = "Shape";
        // Codes 0–3 are the values parseGroupCode returns for Group, Shape, Guide and Foreign; any
        // code not listed is reported through ErrorThrower.fail with unknowtypeerr.
        switch (type) {
            case 0:
                result = "Group";
                break;
            case 1:
                result = "Shape";
                break;
            case 2:
                result = "Guide";
                break;
            case 3:
                result = "Foreign";
                break;
            // Lets the no-value code from parseGroupCode come out as an empty name instead of an
            // error.
            case Integer.MIN_VALUE:
                result = "";
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr", ArgumentFormatter.format(type)));
                break;
        }
        return result;
    }


    public static int parseGroupCode(String code) {
        int result = 0;
        // Unlike groupTypeName, a position outside 48–51 that is not 0 gives no error and leaves
        // result at 0, the same code as "Group".
        switch (keywordIndex.indexOf(code)) {
            case 48:
                result = 0;
                break;
            case 49:
                result = 1;
                break;
            case 50:
                result = 2;
                break;
            case 51:
                result = 3;
                break;
            case 0:
                result = Integer.MIN_VALUE;
                break;
        }
        return result;
    }

    public static int groupCodeFromType(int type) throws Exception {
        int result = Integer.MIN_VALUE;
        // Maps 71, 72, 77 and 78 to the group codes 0–3 that groupTypeName names; every other
        // value is reported through ErrorThrower.fail.
        switch (type) {
            case 71:
                result = 0;
                break;
            case 72:
                result = 1;
                break;
            case 77:
                result = 2;
                break;
            case 78:
                result = 3;
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr", ArgumentFormatter.format(type)));
                break;
        }
        return result;
    }

    public static int parseDrawingCode(String typeCode) throws Exception {
        int result = 1;
        // Sheet maps to 3 and Stencil to 2, so the code order differs from the keyword order;
        // drawingTypeName uses the same pairing on the way back. Other positions report
        // unknowtypeerr2 with the original text.
        switch (keywordIndex.indexOf(typeCode)) {
            case 52:
                result = 1;
                break;
            case 53:
                result = 3;
                break;
            case 54:
                result = 2;
                break;
            case 55:
                result = 4;
                break;
            case 0:
                result = Integer.MIN_VALUE;
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr2", typeCode));
                break;
        }
        return result;
    }

    public static String drawingTypeName(int type) throws Exception {
        String result = "Drawing";
        switch (type) {
            case 1:
                result = "Drawing";
                break;
            case 2:
                result = "Stencil";
                break;
            case 3:
                result = "Sheet";
                break;
            case 4:
                result = "Icon";
                break;
            case Integer.MIN_VALUE:
                result = "";
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr2", ArgumentFormatter.format(type)));
                break;
        }
        return result;
    }

    public static int parseSheetCode(String typeCode) throws Exception {
        int result = 0;
        // Document, Page, Master and Style (positions 56–59) map to 0–3 in order, matching
        // documentTypeName; other nonzero positions report unknowtypeerr3.
        switch (keywordIndex.indexOf(typeCode)) {
            case 56:
                result = 0;
                break;
            case 57:
                result = 1;
                break;
            case 58:
                result = 2;
                break;
            case 59:
                result = 3;
                break;
            case 0:
                result = Integer.MIN_VALUE;
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr3", typeCode));
                break;
        }
        return result;
    }

    public static String documentTypeName(int type) throws Exception {
        String result = "Document";
        switch (type) {
            case 0:
                result = "Document";
                break;
            case 1:
                result = "Page";
                break;
            case 2:
                result = "Master";
                break;
            case 3:
                result = "Style";
                break;
            case Integer.MIN_VALUE:
                result = "";
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr3", ArgumentFormatter.format(type)));
                break;
        }
        return result;
    }

    public static int parseObjectFlag(String objectType) {
        int result = Integer.MIN_VALUE;
        // Each object kind maps to a distinct power of two (4, 8, 16, 32, 64); positions not
        // listed stay Integer.MIN_VALUE without an error.
        switch (keywordIndex.indexOf(objectType)) {
            case 60:
                result = 4;
                break;
            case 61:
                result = 8;
                break;
            case 62:
                result = 16;
                break;
            case 63:
                result = 32;
                break;
            case 64:
                result = 64;
                break;
            case 0:
                result = Integer.MIN_VALUE;
                break;
        }
        return result;
    }

    public static String objectFlagName(int value) {
        String result = "";
        // Matches single-bit codes only, so a combined value such as 12 (4 | 8) returns an empty
        // string.
        switch (value) {
            case 4:
                result = "Object";
                break;
            case 8:
                result = "EnhMetaFile";
                break;
            case 16:
                result = "MetaFile";
                break;
            case 32:
                result = "Bitmap";
                break;
            case 64:
                result = "Ink";
                break;
            case Integer.MIN_VALUE:
                result = "";
                break;
        }
        return result;
    }

    public static int parseImageCode(String type) throws Exception {
        int result = Integer.MIN_VALUE;
        // Both "JPEG" and "JPG" map to 1, so imageTypeName(parseImageCode("JPG")) gives "JPEG";
        // position 0 gives MIN_VALUE and other positions report unknowtypeerr3.
        switch (keywordIndex.indexOf(type)) {
            case 65:
                result = 2;
                break;
            case 66:
                result = 1;
                break;
            case 67:
                result = 1;
                break;
            case 68:
                result = 0;
                break;
            case 69:
                result = 4;
                break;
            case 70:
                result = 3;
                break;
            case 0:
                result = Integer.MIN_VALUE;
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr3", type));
                break;
        }
        return result;
    }

    public static String imageTypeName(int value) throws Exception {
        String result = "";
        switch (value) {
            case 0:
                result = "No";
                break;
            case 1:
                result = "JPEG";
                break;
            case 2:
                result = "GIF";
                break;
            case 3:
                result = "TIFF";
                break;
            case 4:
                result = "PNG";
                break;
            case Integer.MIN_VALUE:
                result = "";
                break;
            default:
                ErrorThrower.fail(ResourceMessages.getMessage("unknowtypeerr3", ArgumentFormatter.format(value)));
                break;
        }
        return result;
    }

    public static String fillFlagName(int data) {
        String result = "";
        // Codes 0–5 each have a name; anything else, MIN_VALUE included, returns an empty string
        // without an error.
        switch (data) {
            case 0:
                result = "NoFill";
                break;
            case 1:
                result = "NoLine";
                break;
            case 2:
                result = "NoShow";
                break;
            case 3:
                result = "NoSnap";
                break;
            case 4:
                result = "Path";
                break;
            case 5:
                result = "NoQuickDrag";
                break;
        }
        return result;
    }

    public static double byteToUnit(byte value) {
        // Reads the byte as unsigned (0–255) before dividing, so (byte) 0xFF gives 1.0 rather than
        // a negative value and 0x80 gives about 0.502.
        return (value & 0xFF) / 255.0d;
    }

    public static double byteToUnitHalf(byte value) {
        // Same unsigned read, but dividing by 127 gives a range of 0 to about 2.008; 127 gives
        // exactly 1.0.
        return (value & 0xFF) / 127.0d;
    }
}
