/*
 * Converts between string attribute values and typed values: lengths, percentages, flags, colors,
 * angles, ISO 8601 durations and integer lists. It also looks up elements by name in sequences of
 * ElementHolder. Every member is static and no state is kept between calls. The length parsers
 * bring inches, centimeters, millimeters and points into one unit in which points pass through
 * unchanged, and the format methods divide by the same factors to write a value back with a unit
 * suffix. Most parsers take an explicit default for empty input, and a shorter overload supplies
 * NaN, 100, -1, a system color or a one-element zero array.
 */
package com.belvovio.viewer.internal.core.lib.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.lib.shapes3.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.core.lib.shapes3.runtime.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SystemColors;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;

import java.util.Iterator;

class StringChecks {
    /**
     * Each side is read with parseNumber, so an empty side becomes NaN. Only the values read back
     * through getX and getY are then reset from NaN to 0, so the other two slots can still hold
     * NaN.
     */
    public static RectangleF2 parseMargins(String left, String right, String top, String bottom) {
        RectangleF2 margins = new RectangleF2((float) parseNumber(left), (float) parseNumber(right),
                (float) parseNumber(top), (float) parseNumber(bottom));
        if (FloatUtil.isNaN(margins.getX())) margins.setX(0);
        if (FloatUtil.isNaN(margins.getY())) margins.setY(0);
        return margins;
    }

    /**
     * Does a linear search and returns the element of the first holder whose name equals name,
     * ignoring later holders with the same name. When nothing matches, the result is
     * TypeUtil.defaultValue for the class. The finally block disposes the iterator when it
     * implements Disposable, and this also runs on the early return.
     */
    public static <T extends XmlElementBase> T findNamedObject(Class<T> clazz, String name, Enumerable<ElementHolder> namedObjects) {
        // An empty name or a null sequence is rejected with ArgumentNullException before any
        // enumeration starts.
        if (StringUtil.isEmpty(name))
            throw new ArgumentNullException("name");
        if (namedObjects == null)
            throw new ArgumentNullException("namedObjects");

        Iterator<ElementHolder> iterator = namedObjects.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                if (StringUtil.equals(holder.getName(), name)) {
                    return (T) holder.getElement();
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return (T) TypeUtil.defaultValue(clazz);
    }

    public static <T extends XmlElementBase> T findNamedObjectOrDefault(Class<T> clazz, String name, Enumerable<ElementHolder> namedObjects,
                                                                        ElementHolder.Factory factory) {
        T result = findNamedObject(clazz, name, namedObjects);
        // The factory is called only when the lookup gave null, so on a hit it is never touched.
        // When it is called, it receives the requested name.
        if (result == null) {
            result = (T) factory.create(name).getElement();
        }
        return result;
    }

    /**
     * All four outputs are zeroed first, so empty input leaves them at 0. Otherwise the text is
     * split on spaces and needs at least four tokens, read in order as x1, x2, y1, y2; for example
     * "10 20 30 40" gives x1=10, x2=20, y1=30, y2=40.
     */
    public static void parseQuad(String layoutTargetX, int[] x1, int[] x2, int[] y1, int[] y2) {
        x1[0] = 0;
        y1[0] = 0;
        x2[0] = 0;
        y2[0] = 0;
        if (StringUtil.isEmpty(layoutTargetX)) return;
        String numbers[] = StringUtil.split(layoutTargetX, ' ');
        x1[0] = ObjectConverter.parseInt32(numbers[0]);
        x2[0] = ObjectConverter.parseInt32(numbers[1]);
        y1[0] = ObjectConverter.parseInt32(numbers[2]);
        y2[0] = ObjectConverter.parseInt32(numbers[3]);
    }

    /**
     * Uses the same layout as parseQuad with two tokens, x then y. Both outputs are reset to 0
     * before tryParseDefault is handed them.
     */
    public static void parsePair(String layoutTargetX, int[] x, int[] y) {
        x[0] = 0;
        y[0] = 0;
        if (StringUtil.isEmpty(layoutTargetX)) return;
        String numbers[] = StringUtil.split(layoutTargetX, ' ');
        IntUtils.tryParseDefault(numbers[0], x);
        IntUtils.tryParseDefault(numbers[1], y);
    }

    /**
     * Splits on spaces and commas and consumes tokens two at a time into new int[2] items, so the
     * token count must be even. For example "1,2 3,4" yields [1,2] and [3,4], and empty input
     * yields an empty list.
     */
    public static ItemList<int[]> parseIntPairList(String s) {
        ItemList<int[]> list = new ItemList<int[]>();
        if (!StringUtil.isEmpty(s)) {
            String numbers[] = StringUtil.splitByAny(s, ' ',',');
            for (int i = 0; i < numbers.length; i = i + 2) {
                int pair[] = new int[2];
                pair[0] = ObjectConverter.parseInt32(numbers[i]);
                pair[1] = ObjectConverter.parseInt32(numbers[i + 1]);
                list.addItem(pair);
            }
        }
        return list;
    }

    /**
     * Works like findNamedObject but keeps scanning and collects every matching element in
     * enumeration order. It returns an empty array when none match. The argument checks and
     * iterator disposal are the same.
     */
    public static <T extends XmlElementBase> Object[] collectNamedValues(String name, Enumerable<ElementHolder> namedObjects) {
        if (StringUtil.isEmpty(name))
            throw new ArgumentNullException("name");
        if (namedObjects == null)
            throw new ArgumentNullException("namedObjects");

        ItemList<Object> result = new ItemList<Object>();
        Iterator<ElementHolder> iterator = namedObjects.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                if (StringUtil.equals(holder.getName(), name)) {
                    result.addItem(holder.getElement());
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return result.toArray(new Object[0]);
    }

    /**
     * Returns true when a '%' appears anywhere in the text, not only at the end. Empty text gives
     * false.
     */
    public static boolean isPercentage(String released) {
        if (StringUtil.isEmpty(released)) return false;
        return StringUtil.indexOf(released, "%") > -1;
    }

    public static boolean hasValue(String value) {
        return !StringUtil.isEmpty(value);
    }

    public static boolean isNotNone(FontFace family) {
        return family != FontFace.getEmpty();
    }

    /**
     * Returns 100 whenever the text is empty, has no '%' or does not parse.
     */
    public static int parsePercent(String percentValue) {
        return parsePercentOrDefault(percentValue, 100);
    }

    /**
     * A '%' sign is required, so a plain number such as "50" returns _default. Every '%' is
     * removed and the rest is parsed with invariant culture, so "50%" becomes 50 before
     * TypeUtil.toInt.
     */
    public static int parsePercentOrDefault(String percentValue, int _default) {
        if (!hasValue(percentValue))
            return _default;
        if (!isPercentage(percentValue))
            return _default;
        String numberSubstring = StringUtil.replace(percentValue, "%", "");
        double result;
        double[] tempResult = new double[1];
        if (DoubleHelper.tryParseWithStyle(numberSubstring, 511, CultureInfo2.getInvariantCulture(), tempResult)) {
            result = tempResult[0];
            return TypeUtil.toInt(result, 14);
        }
        return _default;
    }

    public static byte parseBoolFlag(String numval) {
        return parseBoolFlagOrDefault(numval, (byte) -1);
    }

    /**
     * Only the exact, case-sensitive strings "false", "0" and "f" give 0. Any other non-empty
     * text, including "False" or "no", gives 1. Empty text gives def, which parseBoolFlag sets to
     * -1.
     */
    public static byte parseBoolFlagOrDefault(String numval, byte def) {
        if (!hasValue(numval))
            return def;
        return (byte) ("false".equals(numval) || "0".equals(numval) || "f".equals(numval) ? 0 : 1);
    }

    public static double parseNumber(String numval) {
        return parseLengthOrDefault(numval, Double.NaN);
    }

    /**
     * The unit is found by searching for "in" and then "pt" at an index above 0, so a unit with no
     * number before it is not recognised. Anything else, with or without a "cm" suffix, goes to
     * parseCentimeters. Examples: "12pt" gives 12, "0.4in" about 28.81, and "1.5" about 42.52.
     */
    public static double parseLengthOrDefault(String numval, double _default) {
        if (!hasValue(numval))
            return _default;
        if (StringUtil.indexOfWithComparison(numval, "in", (short) 4) > 0)
            return parseInches(numval);
        if (StringUtil.indexOfWithComparison(numval, "pt", (short) 4) > 0)
            return parsePoints(numval);
        return parseCentimeters(numval);
    }

    public static double parseSignedLength(String val) {
        return parseSignedLengthOrDefault(val, Double.NaN);
    }

    /**
     * A value containing '%' goes through parsePercent and stays positive. Any other value is read
     * as a length and its sign is flipped, so "1cm" gives about -28.35.
     */
    public static double parseSignedLengthOrDefault(String val, double def) {
        if (!hasValue(val))
            return def;
        if (isPercentage(val))
            return parsePercent(val);
        return parseNumber(val) * -1;
    }

    /**
     * Strips every "in" and multiplies the parsed number by the inch factor, so "0.4in" gives
     * about 28.81 in the shared unit.
     */
    public static double parseInches(String numval) {
        //0.4in
        if (StringUtil.indexOf(numval, "in") > 0)
            numval = StringUtil.replace(numval, "in", "");
        return 72.02813067150636 * DoubleHelper.parseWithProvider(numval, CultureInfo2.getInvariantCulture());
    }

    /**
     * Follows the same pattern with the centimeter factor, so "2cm" gives about 56.70.
     */
    public static double parseCentimeters(String numval) {
        //0.4cm
        if (StringUtil.indexOf(numval, "cm") > 0)
            numval = StringUtil.replace(numval, "cm", "");
        return 28.348214285714285 * DoubleHelper.parseWithProvider(numval, CultureInfo2.getInvariantCulture());
    }

    /**
     * Points are the shared unit, so the number is returned unscaled once "pt" is removed.
     */
    public static double parsePoints(String numval) {
        //1.15pt
        if (StringUtil.indexOf(numval, "pt") > 0)
            numval = StringUtil.replace(numval, "pt", "");
        return DoubleHelper.parseWithProvider(numval, CultureInfo2.getInvariantCulture());
    }

    /**
     * Alpha is taken as a percentage and scaled from 0–100 to 0–255 with half-even rounding, so 50
     * becomes 127.5, then 128. The result is then masked to the low eight bits.
     */
    public static ArgbColor withAlpha(ArgbColor color, int alpha) {
        double value = MathUtils.roundHalfEven(((float) alpha / 100f) * 255);
        return ArgbColor.withAlpha(TypeUtil.castToInt(Double.valueOf(value), 14) & 0xFF, color.duplicate());
    }

    public static ArgbColor parseColor(String value) {
        return parseColorOrDefault(value, SystemColors.toColor(255).duplicate());
    }

    /**
     * A '#' anywhere is removed. Without a '#', only "transparent" in any letter case is special
     * and returns ArgbColor.empty. Six hex digits are read as RR GG BB and three as doubled
     * digits, so "#1a2" gives 17, 170, 34. Any other length leaves r, g and b at 0.
     */
    public static ArgbColor parseColorOrDefault(String value, ArgbColor _default) {
        if (!hasValue(value))
            return _default;
        if (StringUtil.indexOfChar(value, '#') != -1)
            value = StringUtil.replace(value, "#", "");
        else if (StringUtil.equals(StringUtil.toLower(value), "transparent"))
            return ArgbColor.empty;
        int r = 0, g = 0, b = 0;
        if (value.length() == 6) {
            r = IntUtils.parseWithStyle(StringUtil.substring(value, 0, 2), 512);
            g = IntUtils.parseWithStyle(StringUtil.substring(value, 2, 2), 512);
            b = IntUtils.parseWithStyle(StringUtil.substring(value, 4, 2), 512);
        } else if (value.length() == 3) {
            // short form: each hex digit is doubled
            r = IntUtils.parseWithStyle(StringUtil.concatObjects(value.charAt(0), CharUtils.charToString(value.charAt(0))), 512);
            g = IntUtils.parseWithStyle(StringUtil.concatObjects(value.charAt(1), CharUtils.charToString(value.charAt(1))), 512);
            b = IntUtils.parseWithStyle(StringUtil.concatObjects(value.charAt(2), CharUtils.charToString(value.charAt(2))), 512);
        }
        ArgbColor duplicate = ArgbColor.fromRgb(r, g, b);
        return duplicate;
    }

    /**
     * A color with the same fields as ArgbColor.empty becomes "transparent". Any other color
     * becomes "#" plus two hex digits per channel, with alpha dropped, which matches the six-digit
     * form parseColorOrDefault reads. A channel of 10 yields a single hex digit, so it is padded
     * with a leading "0".
     */
    public static String formatColor(ArgbColor value) {
        if (ArgbColor.hasSameFields(value, ArgbColor.empty))
            return "transparent";
        int r = value.getRed() & 0xFF;
        int g = value.getGreen() & 0xFF;
        int b = value.getBlue() & 0xFF;
        String hexr = ObjectConverter.toStringWithBase(r, 16);
        String hexg = ObjectConverter.toStringWithBase(g, 16);
        String hexb = ObjectConverter.toStringWithBase(b, 16);
        if (hexr.length() == 1)
            hexr = StringUtil.concat("0", hexr);
        if (hexg.length() == 1)
            hexg = StringUtil.concat("0", hexg);
        if (hexb.length() == 1)
            hexb = StringUtil.concat("0", hexb);
        return StringUtil.concat("#", hexr, hexg, hexb);
    }

    /**
     * Only an "in" suffix scales the value, by a whole 72. The strings "pt", "in" and "%" are all
     * removed before parsing, so "2in" gives 144, "12pt" gives 12 and "40%" gives 40.
     */
    public static double parseScaledNumber(String value) {
        int coefficient = 1;
        if (StringUtil.indexOf(value, "in") > 0)
            coefficient *= 72;
        return DoubleHelper.parseWithProvider(StringUtil.replace(StringUtil.replace(StringUtil.replace(value, "pt", ""), "in", ""), "%", ""), CultureInfo2.getInvariantCulture())
                * coefficient;
    }

    /**
     * Handles only a holder with the given name. Its element is cast to clazz, and
     * ImageFormatException is thrown when the cast yields null. The item is added under
     * keySelector's key only when that key is absent, so the first element seen for a key wins.
     */
    public static <T> void addKeyedValue(final Class<T> clazz, final ICollectionWrapper<String, T> items,
                                         String name, ElementHolder holder, KeySelector<T> keySelector) {
        if (StringUtil.equals(holder.getName(), name)) {
            Object val = TypeUtil.cast(holder.getElement(), clazz);
            if (val == null)
                throw new ImageFormatException();
            if (!items.containsKey(keySelector.selectKey((T) val)))
                items.addItem(keySelector.selectKey((T) val), (T) val);
        }
    }

    public static <T> void addNamedValue(final Class<T> clazz, final IList2<T> items,
                                         String name, ElementHolder holder, KeySelector<T> keySelector) {
        // Uses the same name check and cast as addKeyedValue, but appends every match, duplicates
        // included.
        if (StringUtil.equals(holder.getName(), name)) {
            Object val = TypeUtil.cast(holder.getElement(), clazz);
            if (val == null)
                throw new ImageFormatException();
            items.addItem((T) val);
        }
    }

    /**
     * Units are tested in the order cm, mm, in, pt, each only after the first character, and with
     * none the factor is 1. The regex then drops every character other than digits, '.' and '-',
     * so "5 mm" gives 5 × 2.8348 ≈ 14.17.
     */
    public static double parseAbsoluteLength(String value) {
        double coefficient = 1.0;
        if (StringUtil.indexOfWithComparison(value, "cm", (short) 4) > 0)
            coefficient = 28.348214285714285;
        else if (StringUtil.indexOfWithComparison(value, "mm", (short) 4) > 0)
            coefficient = 2.8348214285714284;
        else if (StringUtil.indexOfWithComparison(value, "in", (short) 4) > 0)
            coefficient = 72.02813067150636;
        else if (StringUtil.indexOfWithComparison(value, "pt", (short) 4) > 0)
            coefficient = 1.0;
        return coefficient * DoubleHelper.parseWithProvider(Regex2.replace(value, "[^0-9.-]", ""), CultureInfo2.getInvariantCulture());
    }

    /**
     * Multiplies by about 1/28.348, the inverse of parseCentimeters, and rounds to three decimals.
     * For example 56.7 rounds to 2 before "cm" is appended.
     */
    public static String formatCentimeters(double value) {
        return StringUtil.format("{0}cm", DoubleHelper.toStringWithProvider(MathUtils.roundToDigits(0.0352755905511811 * value, 3),
                CultureInfo2.getInvariantCulture()));
    }

    /**
     * Divides by the inch factor of parseInches and rounds to five decimals, so about 144.056
     * becomes 2 before "in" is appended.
     */
    public static String formatInches(double value) {
        return StringUtil.format("{0}in", DoubleHelper.toStringWithProvider(MathUtils.roundToDigits(value / 72.02813067150636, 5),
                CultureInfo2.getInvariantCulture()));
    }

    public static String formatPoints(double value) {
        return StringUtil.format("{0}pt", DoubleHelper.toStringWithProvider(value, CultureInfo2.getInvariantCulture()));
    }

    public static String formatNumber(double value) {
        return DoubleHelper.toStringWithProvider(value, CultureInfo2.getInvariantCulture());
    }

    public static byte booleanToByte(boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * NaN is written as "100%", matching parsePercent's default. Other values are written unscaled
     * with '%' appended.
     */
    public static String formatPercent(double val) {
        double input = DoubleHelper.isNaN(val) ? 100 : val;
        String result = DoubleHelper.toStringWithProvider(input, CultureInfo2.getInvariantCulture());
        return StringUtil.concat(result, "%");
    }

    /**
     * Non-positive values are written as centimeters of their magnitude, so -56.7 gives about
     * "2cm". Positive values are written as a whole percentage, so 40.0 gives "40%". This mirrors
     * parseSignedLengthOrDefault, which negates lengths and keeps percentages positive.
     */
    public static String formatSignedCentimeters(double value) {
        if (value <= 0)
            return formatCentimeters(value * -1);
        return formatPercentage(TypeUtil.toInt(value, 14));
    }

    /**
     * Writes the shape's x, y, width and height as centimeter strings through the single-slot
     * arrays.
     */
    public static void formatRectangle(ShapeElement shape, String[] newx, String[] newy, String[] newwidth, String[] newheight) {
        newx[0] = formatCentimeters(shape.getX());
        newy[0] = formatCentimeters(shape.getY());
        newwidth[0] = formatCentimeters(shape.getWidth());
        newheight[0] = formatCentimeters(shape.getHeight());
    }

    public static String formatPointsSuffix(double value) {
        String result = DoubleHelper.toStringWithProvider(value, CultureInfo2.getInvariantCulture());
        return StringUtil.concat(result, "pt");
    }

    public static String formatPercentage(int percent_int) {
        return StringUtil.concat(ValueConverter.intToString(percent_int), "%");
    }

    public static int[] parseNumbers(String command_) {
        // Each call builds its own one-element {0} array as the default.
        return parseNumbersOrDefault(command_, new int[]{0});
    }


    public static boolean isBlank(String value) {
        // Line breaks are removed before trimming, so text made only of whitespace and CR/LF
        // counts as blank.
        if (StringUtil.isEmpty(StringUtil.trim(stripLineBreaks(value))))
            return true;
        return false;
    }

    /**
     * Removes every CR and LF, not only trailing ones, so "a\r\nb" becomes "ab".
     */
    public static String stripLineBreaks(String value) {
        value = StringUtil.replace(value, "\r", "");
        value = StringUtil.replace(value, "\n", "");
        return value;
    }

    public static String getNamedString(ElementHolder holder) {
        // Reads the holder's target, not its element, as a String.
        return TypeUtil.cast(holder.getTarget(), String.class);
    }

    /**
     * Empty input gives 0. The text is cut at the first '%' after position 0, then a "super" or
     * "sub" prefix is removed, and "sub" forces a leading minus unless one is already there. So
     * "sub 33%" gives -33 and "super 58%" gives 58. A number must follow "sub", because its first
     * character is read.
     */
    public static float parseVerticalOffset(String v) {
        if (StringUtil.isEmpty(v))
            return 0.0f;
        String input = v;
        int percentIndex = StringUtil.indexOfChar(input, '%');
        if (percentIndex > 0)
            input = StringUtil.substring(input, 0, percentIndex);
        if (StringUtil.startsWith(input, "super"))
            input = StringUtil.trim(StringUtil.substringFrom(input, 5));
        else if (StringUtil.startsWith(input, "sub")) {
            input = StringUtil.trim(StringUtil.substringFrom(input, 3));
            if (input.charAt(0) != '-')
                input = StringUtil.concatObjects('-', input);
        }
        return FloatUtil.parse(input, CultureInfo2.getInvariantCulture().getNumberFormat());
    }

    /**
     * Splits on whitespace, reads each token as a double with invariant culture and rounds
     * half-even before TypeUtil.toInt, so "1.5 2.5" gives 2, 2. Empty input returns the _default
     * array instance itself.
     */
    public static int[] parseNumbersOrDefault(String str, int[] _default) {
        if (!hasValue(str))
            return _default;
        //spaces might delimit numbers
        String[] numbers = StringUtil.splitWhitespace(str);
        int[] result = new int[numbers.length];
        for (int i = 0; i < numbers.length; ++i) {
            result[i] = TypeUtil.toInt(MathUtils.roundHalfEven(ObjectConverter.stringToDouble(numbers[i], CultureInfo2.getInvariantCulture())), 14);
        }
        return result;
    }

    // parses an ISO 8601 duration such as P1Y2M3DT4H5M6S
    public static TimeSpan2 parseDuration(String duration) {
        // Each component starts as "0" and is replaced by the first run of digits directly before
        // its letter, searching the whole string for S, H, D and Y. Only digit runs are read, so
        // "1.5S" gives 5 seconds.
        String Y = "0";
        String M = "0";
        String D = "0";
        String H = "0";
        String M_ = "0";
        String S = "0";
        int timeSeparatorIndex = StringUtil.indexOfChar(duration, 'T');
        RegexMatch match2 = new Regex2("[0-9]+(?=S)").match(duration);
        if (match2.isSuccess())
            S = match2.getValue();
        RegexMatch match3 = new Regex2("[0-9]+(?=H)").match(duration);
        if (match3.isSuccess())
            H = match3.getValue();
        RegexMatch match4 = new Regex2("[0-9]+(?=D)").match(duration);
        if (match4.isSuccess())
            D = match4.getValue();
        RegexMatch match5 = new Regex2("[0-9]+(?=Y)").match(duration);
        if (match5.isSuccess())
            Y = match5.getValue();
        // 'M' means months before the 'T' and minutes after it. When a T is present, minutes are
        // matched from the T onward and months only in the text before it; without a T, any M
        // counts as months. For example "P2MT30M" gives M=2 and M_=30.
        Regex2 match6 = new Regex2("[0-9]+(?=M)");
        if (timeSeparatorIndex >= 0 && timeSeparatorIndex < duration.length()) {
            RegexMatch match_M = match6.matchFrom(duration, timeSeparatorIndex);
            RegexMatch match_Date_M;
            if (match_M.isSuccess())
                M_ = match_M.getValue();
            if (timeSeparatorIndex > 0) {
                match_Date_M = match6.matchRange(duration, 0, timeSeparatorIndex);
                if (match_Date_M.isSuccess())
                    M = match_Date_M.getValue();
            }
        } else {
            RegexMatch match_Date_M = match6.match(duration);
            if (match_Date_M.isSuccess())
                M = match_Date_M.getValue();
        }
        // The date fields count from 1, so one is added to years, months and days before MIN_VALUE
        // is subtracted. Years and months are therefore turned into a span through DateTimeValue's
        // calendar, not by fixed factors.
        TimeSpan2 value =
                DateTimeValue.subtract(
                        new DateTimeValue(
                                IntUtils.parseInt(Y) + 1, IntUtils.parseInt(M) + 1, IntUtils.parseInt(D) + 1,
                                IntUtils.parseInt(H), IntUtils.parseInt(M_), IntUtils.parseInt(S)
                        ), DateTimeValue.MIN_VALUE).duplicate();
        // The span is negated only when '-' is the very first character, as in "-PT1H".
        if (StringUtil.indexOfChar(duration, '-') == 0)
            value.negate().copyTo(value);
        return value;
    }

    /**
     * Renders the absolute span as a date-time counted from tick zero and subtracts one from year,
     * month and day because those fields start at 1. A negative span gets the prefix "-P". Zero
     * components are left out, and "T" is added only when hour, minute or second is non-zero, so
     * 90 minutes gives "PT1H30M" and a zero span gives "P".
     */
    public static String formatDuration(TimeSpan2 duration) {
        DateTimeValue dt = new DateTimeValue(duration.duration().getTicks());
        String prefix = TimeSpan2.lessThan(duration, TimeSpan2.ZERO) ? "-P" : "P";
        String result = prefix;
        if (dt.getYear() - 1 > 0)
            result = StringUtil.append(result, StringUtil.concat(IntUtils.toDecimalString(dt.getYear() - 1), "Y"));
        if (dt.getMonth() - 1 > 0)
            result = StringUtil.append(result, StringUtil.concat(IntUtils.toDecimalString(dt.getMonth() - 1), "M"));
        if (dt.getDay() - 1 > 0)
            result = StringUtil.append(result, StringUtil.concat(IntUtils.toDecimalString(dt.getDay() - 1), "D"));
        if (dt.getHour() > 0 || dt.getMinute() > 0 || dt.getSecond() > 0) {
            result = StringUtil.append(result, "T");
            if (dt.getHour() > 0)
                result = StringUtil.append(result, StringUtil.concat(IntUtils.toDecimalString(dt.getHour()), "H"));
            if (dt.getMinute() > 0)
                result = StringUtil.append(result, StringUtil.concat(IntUtils.toDecimalString(dt.getMinute()), "M"));
            if (dt.getSecond() > 0)
                result = StringUtil.append(result, StringUtil.concat(IntUtils.toDecimalString(dt.getSecond()), "S"));
        }
        return result;
    }

    /**
     * "grad" must be tested before "rad", since "rad" also occurs inside "grad". Grads are scaled
     * by 0.9 and radians by about 57.296 to give degrees, and other text keeps a factor of 1. Only
     * digits, '.' and '-' are kept for parsing, so "1.5rad" gives about 85.94. Empty input gives
     * _default.
     */
    public static float parseAngle(String value, float _default) {
        if (StringUtil.isEmpty(value))
            return _default;
        float multiplier = 1.0f;
        if (StringUtil.indexOfWithComparison(value, "grad", (short) 4) > 0)
            multiplier = 0.9f;
        else if (StringUtil.indexOfWithComparison(value, "rad", (short) 4) > 0)
            multiplier = 57.29578f;
        return FloatUtil.parse(Regex2.replace(value, "[^0-9.-]", ""), CultureInfo2.getInvariantCulture())
                * multiplier;
    }

    /**
     * Supplies the string key that addKeyedValue uses to skip items whose key is already present.
     */
    abstract static class KeySelector<T> extends Delegate {
        public abstract String selectKey(T item);
    }
}
