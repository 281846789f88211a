/*
 * Converts attribute text into typed values (decimals, doubles, dates and clock times, lengths,
 * flags, characters, counts and unit indices) and writes string values into cells. Most parsers
 * first cut the first occurrence of the attribute label out of the text with removeFirst, or keep
 * only the part before a separator character, then parse through a try-style call with an out
 * array and fall back to 0, 0.0, Decimal.MinValue, a default DateValue, NONE or -1 when parsing
 * fails. Cell writes resolve their target through getOrLoad, which checks the node's cache, then
 * the context's records, and creates a record only when neither has the key. The only shared state
 * is the keyword table, whose lookup positions are split between unitIndex (0 to 7) and
 * alternateUnitIndex (8 to 11).
 */
package com.belvovio.viewer.internal.core.engine.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.engine.layout6.errors.FormulaException;

class Task
{
    /**
     * Twelve keywords are held in constructor order; unitIndex handles lookup results 0 to 7 and
     * alternateUnitIndex handles 8 to 11, so both methods depend on this order.
     */
    private final static KeywordTable KEY_MAP = new KeywordTable(
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}));

    static String asText(String text)
    {
        return text;
    }

    static void applyValue(LayoutNode node, int key, String value)
    {
        // The cell is resolved from the node's owner context and its node writer, so a missing
        // cell is created and cached before the value is assigned.
        Cell cell = getOrLoad(node.getOwner(), node.getNode(), key);
        cell.assignValue(value);
    }

    static void applyValue(Cell4 cellSet, int key, String value)
    {
        // Same resolution as the LayoutNode overload, using the owner and node held by the cell
        // set.
        Cell cell = getOrLoad(cellSet.getOwner(), cellSet.getNode(), key);
        cell.assignValue(value);
    }

    static String asIs(String text)
    {
        return text;
    }

    static Decimal parseObject(TextAttributes attrs, String text)
    {
        // Only the first occurrence of the label is removed, so text that repeats the label keeps
        // its later copies and will then fail to parse.
        text = removeFirst(text, attrs.getLabel());
        final Decimal[] out = {new Decimal()};
        // On a failed parse the result is Decimal.MinValue, not zero; callers can tell
        // "unparsable" apart from a real zero this way.
        Decimal result = CultureHelper.parseObjects(text, out) ? out[0] : Decimal.MinValue;
        return result.copy();
    }

    static String asString(String text)
    {
        return text;
    }

    static double parseDoubleAt(TextAttributes attrs, String text)
    {
        text = removeFirst(text, attrs.getLabel());
        final double[] out = new double[1];
        // A failed parse yields 0.0, which cannot be told apart from a literal zero.
        double result = CultureHelper.parseDoubles(text, out) ? out[0] : 0.0;
        return result;
    }

    static String stripPrefixFor(String text, TextAttributes attrs)
    {
        return removeFirst(text, attrs.getLabel());
    }

    static EnumValue parseLength(String text)
    {
        EnumValue result;
        // The first matching marker decides the branch. The text before the first 'd' is read as
        // an integer and divided by 10, so "25d" gives 2.5, and only this branch normalizes its
        // result.
        if (StringHelper.indexOfComparison(text, StringDecoder.decode(new byte[]{}),
                (short) 4) != -1)
        {
            String tmp = StringHelper
                .splitOnChar(text, 'd')[0];
            final int[] out = new int[1];
            result = (IntFormatter.tryParseInt(tmp, out)
                ? EnumValue.fromDouble(out[0] / 10.0) : EnumValue.NONE).normalizeValue();
        }
        else if (StringHelper.indexOfComparison(text, StringDecoder.decode(new byte[]{}),
                (short) 4) != -1)
        {
            // In this branch the integer before the first 'h' is divided by 80, so "40h" gives
            // 0.5; a non-integer prefix gives NONE.
            String tmp = StringHelper.splitOnChar(
                text, 'h')[0];
            final int[] out = new int[1];
            result = IntFormatter.tryParseInt(tmp, out) ? EnumValue.fromDouble(out[0] / 80.0) : EnumValue.NONE;
        }
        else
        {
            result = EnumValue.NONE;
        }
        return result;
    }

    static DateValue parseTimeOfDay(TextAttributes attrs, String text)
    {
        // Null or empty text returns a default DateValue without consulting the size attribute.
        if (StringHelper.isNullOrEmpty(text))
        {
            return new DateValue();
        }

        DateValue retval;
        try
        {
            // Sizes 0, 1 and 2 make the same parse call, while any other size yields a default
            // DateValue.
            switch (attrs.getSize())
            {
                case 0:
                    retval = DateValue.parseWithFormats(text, new String[]{},
                        CultureData.getCurrent(), 39);
                    break;
                case 1:
                    retval = DateValue.parseWithFormats(text, new String[]{},
                        CultureData.getCurrent(), 39);
                    break;
                case 2:
                    retval = DateValue.parseWithFormats(text, new String[]{},
                        CultureData.getCurrent(), 39);
                    break;
                default:
                    retval = new DateValue();
                    break;
            }
        }
        catch (FormulaException formulaException)
        {
            retval = new DateValue();
        }

        return retval;
    }

    static boolean isDefaultValue(String str)
    {
        // The first comparison is against the raw string; the other two compare against its
        // invariant upper-cased form, so those two keywords match in any letter case.
        return StringDecoder.decode(new byte[]{}).equals(str)
            || StringDecoder.decode(new byte[]{}).equals(StringHelper.toUpperInvariant(str))
            || StringDecoder.decode(new byte[]{}).equals(StringHelper.toUpperInvariant(str));
    }

    static Object parseCharacter(String str)
    {
        Object result = null;
        final char[] out = new char[1];
        // The result is a boxed Character when parsing succeeds and null otherwise, which is why
        // the return type is Object.
        if (CharHelper.tryParseChar(str, out))
        {
            result = out[0];
        }

        return result;
    }

    static int parseCount(String str)
    {
        return ValueConverter.parseInt(str, 2);
    }

    static int unitCode(String text)
    {
        // Parsed values 0 to 3 map to the even codes 0, 2, 4 and 6; unparsable text parses as 0
        // and therefore maps to 0, and any other number gives -1.
        switch (parseIntValue(text))
        {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 6;
            default:
                return -1;
        }
    }

    static double parseDoubleValue(String str)
    {
        final double[] out = new double[1];
        return CultureHelper.parseDoubles(str, out)
            ? out[0] : 0.0;
    }

    static int parseIntValue(String str)
    {
        final int[] out = new int[1];
        return IntFormatter.tryParseInt(str, out)
            ? out[0] : 0;
    }

    static int parseLeadingInt(String text)
    {
        // Everything from the first '.' onward is dropped before parsing, so "12.9" yields 12
        // (truncation, not rounding); text without a '.' is parsed whole.
        if (StringHelper.indexOfChar(text, '.') != -1)
        {
            text = StringHelper.splitOnChar(
                text, '.')[0];
        }

        return parseIntValue(text);
    }

    static FlagPair toBooleanObject(String str)
    {
        // The flag is true only when the text matches one of the keywords checked by
        // isDefaultValue.
        return new FlagPair(isDefaultValue(str));
    }

    static FlagPair toBoolean(int value)
    {
        // The mapping is inverted: 1 gives a false flag and every other value, including 0, gives
        // true.
        return value == 1 ? new FlagPair(false)
            : new FlagPair(true);
    }

    static int parsePercentPart(String str)
    {
        // Only the text before the first '%' is parsed, so "45%" yields 45 and an unparsable
        // prefix yields 0.
        return parseIntValue(StringHelper
            .splitOnChar(str, '%')[0]);
    }

    private static String removeFirst(String str, String key)
    {
        int index;
        // The match position found by the comparison search is removed for exactly key.length()
        // characters, so text without the key is returned unchanged.
        if ((index = StringHelper.indexOfComparison(str, key,
            (short) 4)) != (-1))
        {
            str = StringHelper.removeRange(str, index,
                key.length());
        }

        return str;
    }

    static double parseDoubleWithSeparator(TextAttributes attrs, String text)
    {
        // Four cases are tried in order: label and '/', label only, '/' only, neither. With the
        // label removed and "12.5/3" left, only "12.5" is parsed, giving 12.5. Every branch
        // returns 0.0 on a failed parse.
        if (StringHelper.indexOfComparison(text, attrs.getLabel(),
                (short) 4) != -1
            && StringHelper.indexOfChar(text, '/') != -1)
        {
            String tmp = removeFirst(text, attrs.getLabel());
            tmp = StringHelper.splitOnChar(tmp, '/')[0];
            final double[] out = new double[1];
            return CultureHelper.parseDoubles(tmp, out) ? out[0] : 0.0;
        }

        if (StringHelper.indexOfComparison(text, attrs.getLabel(),
                (short) 4) != -1
            && StringHelper.indexOfChar(text, '/') == -1)
        {
            String tmp = removeFirst(text, attrs.getLabel());
            final double[] out = new double[1];
            return CultureHelper.parseDoubles(tmp, out) ? out[0] : 0.0;
        }

        if (StringHelper.indexOfChar(text, '/') != -1
            && StringHelper.indexOfComparison(text, attrs.getLabel(),
                (short) 4) == -1)
        {
            String tmp = StringHelper.splitOnChar(text, '/')[0];
            final double[] out2 = new double[1];
            return CultureHelper.parseDoubles(tmp, out2) ? out2[0] : 0.0;
        }

        final double[] out3 = new double[1];
        return CultureHelper.parseDoubles(text, out3) ? out3[0]
            : 0.0;
    }

    static Decimal parseObjectAt(TextAttributes attrs, String text)
    {
        Decimal result = new Decimal();
        Decimal tmp;

        // This uses the same four-way case split as parseDoubleWithSeparator, but yields a
        // Decimal. The out array is seeded with a fresh Decimal, and a failed parse gives
        // Decimal.MinValue instead of 0.0.
        if (StringHelper.indexOfComparison(text, attrs.getLabel(),
                (short) 4) != -1
            && StringHelper.indexOfChar(text, '/') != -1)
        {
            text = removeFirst(text, attrs.getLabel());
            String part = StringHelper.splitOnChar(text, '/')[0];
            Decimal[] out = {result};
            tmp = CultureHelper.parseObjects(part, out) ? out[0] : Decimal.MinValue;
        }
        else if (StringHelper.indexOfComparison(text, attrs.getLabel(),
                (short) 4) != -1
            && StringHelper.indexOfChar(text, '/') == -1)
        {
            text = removeFirst(text, attrs.getLabel());
            Decimal[] out = {result};
            tmp = CultureHelper.parseObjects(text, out) ? out[0] : Decimal.MinValue;
        }
        else if (StringHelper.indexOfChar(text, '/') != -1
            && StringHelper.indexOfComparison(text, attrs.getLabel(),
                (short) 4) == -1)
        {
            String part = StringHelper.splitOnChar(text, '/')[0];
            Decimal[] out2 = {result};
            tmp = CultureHelper.parseObjects(part, out2) ? out2[0]
                : Decimal.MinValue;
        }
        else
        {
            Decimal[] out3 = {result};
            tmp = CultureHelper.parseObjects(text, out3) ? out3[0]
                : Decimal.MinValue;
        }

        // A copy is returned, so the caller never shares the instance that came out of the out
        // array or the MinValue constant.
        return tmp.copy();
    }

    static String normalizeUnit(String str)
    {
        String result;
        String[] tmp;
        // 'h' is checked first, so text containing both 'h' and 'd' takes the hour branch; the
        // part before the first match is formatted into a decoded pattern.
        if (StringHelper.indexOfChar(str, 'h') != -1)
        {
            tmp = StringHelper.splitOnChar(str, 'h');
            result = StringHelper.format(
                StringDecoder.decode(new byte[]{}), new Object[]{tmp[0]});
        }
        else if (StringHelper.indexOfChar(str, 'd') != -1)
        {
            // The integer before 'd' is multiplied by 8, so "3d" is formatted with 24.
            tmp = StringHelper.splitOnChar(str, 'd');
            final int[] out = new int[1];
            IntFormatter.tryParseInt(tmp[0], out);
            result = StringHelper.format(
                StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(out[0]
                    * 8)});
        }
        else if (StringHelper.indexOfChar(str, 'm') != -1)
        {
            // The decimal before 'm' is multiplied by 60 and rounded, so "1.5m" is formatted with
            // 90.
            tmp = StringHelper.splitOnChar(str, 'm');
            Decimal[] out2 = {new Decimal()};
            Decimal.tryParse(tmp[0], out2);
            Decimal val = out2[0];
            result = StringHelper.format(
                StringDecoder.decode(new byte[]{}), new Object[]{MathHelper.roundBig(
                    Decimal.multiply(val, TypeHelper.toVariant(Integer.valueOf(60), 9)).copy()).copy()});
        }
        else
        {
            result = str;
        }

        return result;
    }

    static String reorderParts(String text, TextAttributes attrs)
    {
        // The text must split into at least three parts on the start characters. Only the first
        // part has a leading weekday word removed.
        String[] tmp = StringHelper.splitOnAny(text,
            attrs.getStartChar());
        String part0 = stripWeekday(tmp[0]);
        String part1 = tmp[1];
        String part2 = tmp[2];
        String result;

        // The size selects the argument order: 0 gives (third, first, second), 1 gives (third,
        // second, first), 2 keeps the original order, and any other size gives an empty string.
        switch (attrs.getSize())
        {
            case 0:
                result = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{part2, part0, part1});
                break;
            case 1:
                result = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{part2, part1, part0});
                break;
            case 2:
                result = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{part0, part1, part2});
                break;
            default:
                result = StringHelper.EMPTY;
                break;
        }

        return result;
    }

    static int unitIndex(String text)
    {
        // Lookup results 0 to 7 pass through unchanged, and anything else, including the 8 to 11
        // range handled by alternateUnitIndex, gives -1.
        switch (KEY_MAP.lookup(text))
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                return -1;
        }
    }

    static Dimension2 createFromSuffix(Context ctx, String val)
    {
        Dimension2 dim;
        String[] parts;

        // The first suffix found decides the unit: 'h' gives unit 2, 'd' gives 4, 'm' gives 0, and
        // text with no suffix is read whole with unit 2. For example, "2.5d" gives a value of 2.5
        // with unit 4.
        if (StringHelper.indexOfChar(val, 'h') != -1)
        {
            parts = StringHelper.splitOnChar(val, 'h');
            dim = new Dimension2(ctx,
                parseDoubleValue(parts[0]),
                2);
        }
        else if (StringHelper.indexOfChar(val, 'd') != -1)
        {
            parts = StringHelper.splitOnChar(val, 'd');
            dim = new Dimension2(ctx,
                parseDoubleValue(parts[0]),
                4);
        }
        else if (StringHelper.indexOfChar(val, 'm') != -1)
        {
            parts = StringHelper.splitOnChar(val, 'm');
            dim = new Dimension2(ctx,
                parseDoubleValue(parts[0]),
                0);
        }
        else
        {
            dim = new Dimension2(ctx,
                parseDoubleValue(val),
                2);
        }

        return dim;
    }

    private static String stripWeekday(String str)
    {
        String tmp = str;
        // Any of these uppercase letters anywhere in the text triggers the split, not only a
        // leading weekday. The text must then contain a space, and the second space-separated
        // token is kept, so "Mon 05" becomes "05".
        char[] weekDays = new char[]{'S', 'M', 'T', 'W', 'F'};

        if (StringHelper.indexOfChar(str, weekDays[0]) != -1)
        {
            tmp = StringHelper.splitOnChar(str, ' ')[1];
        }
        else if (StringHelper.indexOfChar(str, weekDays[1]) != -1)
        {
            tmp = StringHelper.splitOnChar(str, ' ')[1];
        }
        else if (StringHelper.indexOfChar(str, weekDays[2]) != -1)
        {
            tmp = StringHelper.splitOnChar(str, ' ')[1];
        }
        else if (StringHelper.indexOfChar(str, weekDays[3]) != -1)
        {
            tmp = StringHelper.splitOnChar(str, ' ')[1];
        }
        else if (StringHelper.indexOfChar(str, weekDays[4]) != -1)
        {
            tmp = StringHelper.splitOnChar(str, ' ')[1];
        }

        return tmp;
    }

    // Returns the cached cell for the key, creating and storing it from the record when absent.
    private static Cell getOrLoad(Context context, BinaryWriter writer, int key)
    {
        Cell cell = writer.getCell(key);
        if (cell == null)
        {
            // The record list is consulted only on a cache miss; storing the new ref afterwards
            // makes later calls with the same key reuse it.
            DocumentRecord record = context.getRecords().findByKey(key);
            if (record == null)
            {
                record = DocumentRecord.createInDocument(context, key);
            }

            cell = record.createRef();
            writer.store(cell);
        }

        return cell;
    }

    static DateValue parseClockValue(TextAttributes attrs, String text)
    {
        String minuteValue = StringHelper.EMPTY;
        String hourValue = StringHelper.EMPTY;
        String timeOfDay = StringHelper.EMPTY;
        // The clock parts are found by splitting on the separator characters. Only exactly two
        // parts are read; any other count leaves hour and minute empty, and those parse as 0.
        String[] parts = StringHelper.splitOnAny(text,
            attrs.getSeparator());

        if (parts.length == 2)
        {
            hourValue = parts[0];
            // A minute part longer than two characters is taken to carry a trailing suffix after a
            // space. For example, "30 xx" gives minute "30" and suffix "xx".
            if (parts[1].length() > 2)
            {
                minuteValue = StringHelper
                    .splitOnChar(parts[1], ' ')[0];
                timeOfDay = StringHelper
                    .splitOnChar(parts[1], ' ')[1];
            }
            else
            {
                minuteValue = parts[1];
            }
        }

        int minute = parseIntValue(minuteValue);
        int hour = parseIntValue(hourValue);

        DateValue dateValue;

        // With height 0 and a suffix equal to the path attribute, 12 stays 12 and other hours gain
        // 12 (3 becomes 15). With a suffix equal to the name attribute, 12 becomes 0 and other
        // hours are kept. Every result uses year, month and day 1.
        if (attrs.getHeight() == 0
            && StringHelper.areEqualComparison(attrs.getPath(),
                timeOfDay, (short) 1))
        {
            if (hour == 12)
            {
                dateValue = new DateValue(1, 1, 1, 12, minute, 0);
            }
            else
            {
                dateValue = new DateValue(1, 1, 1, hour + 12,
                    minute, 0);
            }
        }
        else if (attrs.getHeight() == 0
            && StringHelper.areEqualComparison(attrs.getName(),
                timeOfDay, (short) 1))
        {
            if (hour == 12)
            {
                dateValue = new DateValue(1, 1, 1, 0, minute, 0);
            }
            else
            {
                dateValue = new DateValue(1, 1, 1, hour, minute, 0);
            }
        }
        else
        {
            dateValue = new DateValue(1, 1, 1, hour, minute, 0);
        }

        return dateValue;
    }

    static Dimension2 createByUnit(Context context, int unitCode, String valueStr)
    {
        // Codes 0 and 1 divide by integer values read from the context and produce units 4 and 6.
        // Codes 2 and 3 divide by 60, so "90" gives 1.5 with unit 2. Any other code returns the
        // context's default dimension.
        switch (unitCode)
        {
            case 0:
                return new Dimension2(context,
                    parseDoubleValue(valueStr)
                        / context.getValue(
                        KeyTags.tagKeyInteger25.getKey()).intValue(),
                    4);
            case 1:
                return new Dimension2(context,
                    parseDoubleValue(valueStr)
                        / context.getValue(
                        KeyTags.tagKeyInteger26.getKey()).intValue(),
                    6);
            case 2:
                return new Dimension2(context,
                    parseDoubleValue(valueStr) / 60.0,
                    2);
            case 3:
                return new Dimension2(context,
                    parseDoubleValue(valueStr) / 60.0,
                    2);
            default:
                return context.defaultDimension();
        }
    }

    static int alternateUnitIndex(String text)
    {
        // Only lookup results 8 to 11 are accepted here and are shifted down to 0 to 3; every
        // other result gives -1.
        switch (KEY_MAP.lookup(text))
        {
            case 8:
                return 0;
            case 9:
                return 1;
            case 10:
                return 2;
            case 11:
                return 3;
            default:
                return -1;
        }
    }

    static int swapPairIndex(String text)
    {
        // Values are swapped within pairs, 0 with 1 and 2 with 3. Unparsable text parses as 0 and
        // so returns 1, and any other number gives -1.
        switch (parseIntValue(text))
        {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    // Splits on the delimiter, ignoring delimiters inside double quotes.
    static VersionedList<String> splitQuoted(String str, char delimiter)
    {
        // Null or empty input gives an empty list rather than a list holding one empty item.
        if (StringHelper.isNullOrEmpty(str))
        {
            return new VersionedList<>();
        }

        TextBuilder buffer = new TextBuilder();
        VersionedList<String> result = new VersionedList<>();

        boolean isNotQuoted = true;
        for (int i = 0; i < str.length(); i++)
        {
            // Quote characters flip the state but are still appended to the buffer, so a quoted
            // field keeps its quotes until readQuoted checks it.
            if (str.charAt(i) == '\"')
            {
                isNotQuoted = !isNotQuoted;
            }

            if (str.charAt(i) == delimiter && isNotQuoted)
            {
                // Each unquoted delimiter closes a field, and the buffer is cleared so the next
                // field starts empty. Adjacent delimiters therefore produce empty items.
                result.addItem(readQuoted(buffer));
                buffer.remove(0, buffer.getLength());
            }
            else
            {
                buffer.appendChar(str.charAt(i));
            }
        }

        // The last field is always added. For example, 'a,"b,c",' with ',' gives a, then the
        // quoted field, then an empty item.
        result.addItem(readQuoted(buffer));
        return result;
    }

    private static String readQuoted(TextBuilder text)
    {
        // The inner substring is taken only when the buffer holds more than two characters and
        // both begins and ends with a quote. Any other buffer, including a bare pair of quotes, is
        // returned as it stands.
        if (text.getLength() > 2
            && text.charAtLegacy(0) == '\"'
            && text.charAtLegacy(text.getLength() - 1) == '\"')
        {
            return text.substring(1, text.getLength() - 2);
        }

        return text.toString();
    }
}
