/*
 * Converts length strings that end in a two-letter unit into twips, centimeters or points, and
 * also reads the star-span and percentage forms. Each length parser first checks hasUnit, then
 * splits the text into a number and its last two characters and switches on the unit's index in
 * unitNames. Text without a recognized unit gives zero instead of an error.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Parses textual lengths with one of the suffixes "in" / "pt" / "cm" /
 * "pc" / "px" / "mm" and converts them into other units. Also handles
 * the star form "N*" and percentages.
 */
final class LengthUnits {

    /**
     * The switch cases rely on this order: in 0, pt 1, cm 2, pc 3, px 4, mm 5.
     */
    private static final NameIndex unitNames =
            new NameIndex("in", "pt", "cm", "pc", "px", "mm");

    // ── Length parsers (pure) ─────────────────────────────────────────

    static int parseLengthToTwips(String text) {
        // Null, empty or unitless text such as "12" returns 0.
        if (!hasUnit(text)) return 0;

        double number = numberPart(text);
        String unit = unitSuffix(text);

        // Example: "2pc" gives number 2 and unit "pc", so index 3 passes 24 points on to
        // pointsToTwips.
        switch (unitNames.indexOf(unit)) {
            case 0:  return ArchiveUtil.inchesToTwips(number);
            case 1:  return ArchiveUtil.pointsToTwips(number);
            case 2:  return ArchiveUtil.centimetersToTwips(number);
            case 3:  return ArchiveUtil.pointsToTwips(number * 12.0);
            case 4:  return ArchiveUtil.pointsToTwips(number * 0.75);
            // Only index 5, mm, can reach this default, because hasUnit has already accepted the
            // text.
            default: return ArchiveUtil.millimetersToTwips(number);
        }
    }

    static double parseLengthToCm(String text) {
        if (!hasUnit(text)) return 0.0;

        double number = numberPart(text);
        String unit = unitSuffix(text);

        switch (unitNames.indexOf(unit)) {
            // Inches use 2.54 cm each, so "1in" gives 2.54.
            case 0:  return number * 2.54;
            case 1:  return ArchiveUtil.pointsToCentimeters(number);
            case 2:  return number;
            case 3:  return ArchiveUtil.pointsToCentimeters(number) * 12.0;
            case 4:  return ArchiveUtil.pointsToCentimeters(number) * 0.75;
            // The default case handles mm, so "25mm" gives 2.5.
            default: return number / 10.0;
        }
    }

    static double parseLengthToPoints(String text) {
        if (!hasUnit(text)) return 0.0;

        double number = numberPart(text);
        String unit = unitSuffix(text);

        // There is no case 2, so cm falls to the default, which multiplies by points per
        // centimeter; "1cm" gives about 28.35.
        switch (unitNames.indexOf(unit)) {
            case 0:  return number * 72.0;
            case 1:  return number;
            case 3:  return number * 12.0;
            case 4:  return number * 0.75;
            // Index 5, mm, uses one tenth of the centimeter factor.
            case 5:  return number * 2.834645669291339;
            default: return number * 28.34645669291339;
        }
    }

    static int parseLengthToPointsInt(String text) {
        // Accepts the same input as parseLengthToPoints, so text without a unit gives 0.
        return ArchiveUtil.roundToInt(parseLengthToPoints(text));
    }

    static int parseSpanStar(String text) {
        if (!StringUtil.endsWith(text, "*", MatchOptions.ORDINAL)) {
            // Integer.MIN_VALUE tells the caller that the text is not a star form.
            return Integer.MIN_VALUE;
        }
        // Example: "3*" has its trailing stars removed and parses to 3.
        return IntFormatter.parseInt(StringUtil.trimEnd(text, '*'));
    }

    static double parsePercent(String text) {
        if (StringUtil.endsWith(text, "%", MatchOptions.ORDINAL)) {
            // Every '%' is removed before parsing, so "50%" gives 50.0; text without a trailing
            // '%' gives NaN.
            return IntFormatter.parseDouble(
                    text.replace("%", ""));
        }
        return Double.NaN;
    }

    /**
     * A percentage is applied to the paragraph format; any other value is
     * converted with {@link #parseLengthToTwipsRounded(String)} and stored
     * under {@code dotId}.
     */
    static void applyLength(String text, ParagraphFormat paragraph, AttributeMap target,
                                     int dotId) {
        // A percentage sets the paragraph's scale and leaves the target map unchanged.
        if (StringUtil.endsWith(text, "%", MatchOptions.ORDINAL)) {
            paragraph.setScale(IntFormatter.parseDouble(
                    text.replace("%", "")));
            return;
        }
        target.setAttribute(dotId, parseLengthToTwipsRounded(text));
    }

    /**
     * A bare number is treated as points; otherwise the text is parsed
     * normally. Returns the twip value.
     */
    static int parseLengthToTwipsRounded(String text) {
        // Example: "10" becomes "10pt" and is then read as 10 points.
        if (IntFormatter.isNumeric(text)) {
            text = StringUtil.format("{0}pt", text);
        }
        double points;
        // Text with an unknown unit still arrives here as 0 points.
        return ArchiveUtil.roundPointsToTwips(points = parseLengthToPoints(text));
    }

    // ── helpers ───────────────────────────────────────────────────────

    private static String unitSuffix(String s) {
        // The unit is the last two characters.
        return s.substring(s.length() - 2,
                s.length() - 2 + 2);
    }

    /**
     * Everything before the two-letter unit is the number, so "12.5pt" parses "12.5".
     */
    private static double numberPart(String s) {
        return IntFormatter.parseDouble(
                s.substring(0, 0 + (s.length() - 2)));
    }

    static boolean hasUnit(String s) {
        // Requiring at least three characters rejects a bare unit such as "pt" that has no digits.
        if (!StringUtils.hasText(s) || s.length() < 3) {
            return false;
        }
        String suffix = s.substring(s.length() - 2,
                s.length() - 2 + 2);
        // Any suffix that is not one of the six names, including mixed case such as "PT", returns
        // false.
        switch (unitNames.indexOf(suffix)) {
            case 0: case 1: case 2: case 3: case 4: case 5:
                return true;
            default:
                return false;
        }
    }
}
