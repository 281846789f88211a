/*
 * Supplies static string helpers, many of which throw NullReferenceException when their first
 * string is null and argument exceptions for bad indexes or counts. Composite formatting runs
 * through formatInto, which scans the pattern, hands each brace item to parseFormatItem and
 * parseIndex, and turns each argument into text through a provider-supplied LightingSpec,
 * NumberFormatter, Formattable or toString. Splitting by chars funnels into splitCharsCore and
 * splitting by strings into splitByStrings; both take option code 0 to keep empty pieces or 1 to
 * drop them. Search, prefix, suffix and compare helpers map comparison codes 0 to 5 to a
 * CultureInfo2 compare info plus option flags. The whitespaceChars table and skipWhitespace test
 * the same character set, and trimming and default splitting rely on both.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.framework.runtime.lang.Formattable;
import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.compat.framework.runtime.lang.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.framework.runtime.lang.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.framework.runtime.lang.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.framework.runtime.lang.exceptions.FormatException2;
import com.belvovio.viewer.internal.compat.framework.runtime.lang.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.framework.runtime.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.compat.framework.runtime.system.reflection.TypeHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/**
 * Holds only static members and static state; every helper reads its inputs and returns a result
 * without keeping per-call state here.
 */
public final class StringHelper
{
    /**
     * Holds the characters that trim and default splitting treat as whitespace. skipWhitespace
     * tests exactly the same code points through ranges and comparisons, so the two must be
     * changed together or trimming and splitting will disagree.
     */
    static final char[] whitespaceChars =
    {
        0x9, 0xa, 0xb, 0xc, 0xd, 0x20, 0x85, 0xa0, 0x1680, 0x2000, 0x2001, 0x2002, 0x2003, 0x2004, 0x2005, 0x2006,
        0x2007, 0x2008, 0x2009, 0x200a, 0x200b, 0x2028, 0x2029, 0x3000, 0xfeff
    };
    /**
     * Key passed to the provider's getFormat. When the provider answers with a LightingSpec, that
     * object formats every non-null argument ahead of the numeric, Formattable and toString paths.
     */
    private static final Bounds formatProviderKey = TypeHelper.typeOf(LightingSpec.class);
    /**
     * Returned by many helpers for empty or null-derived results, so callers often get back this
     * one instance.
     */
    public static String empty = "";

    /**
     * Null becomes the empty string. Any other object yields a new String built from its toString
     * result, so the returned instance is never the one that toString returned.
     */
    public static String valueOf(Object value)
    {
        if (value == null)
        {
            return StringHelper.empty;
        }

        if (value.getClass() == byte.class)
        {
            return valueOf((Byte) value);
        }

        return new String(value.toString());
    }

    /**
     * Builds a string from length chars starting at startIndex. The checks run in the order
     * length, startIndex, null array, then range, so a null array with a negative length reports
     * length first.
     */
    public static String fromCharRange(char[] chars, int startIndex, int length)
    {
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException2("length");
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (chars == null)
        {
            throw new ArgumentNullException2("value");
        }

        // Widening to long keeps the end check from overflowing: startIndex 2147483647 with length
        // 1 sums to 2147483648 in long arithmetic and is rejected, where int arithmetic would wrap
        // negative and pass.
        if ((long) startIndex + (long) length > chars.length)
        {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        return new String(chars, startIndex, length);
    }

    /**
     * Unlike fromCharRange, a null array is not an error here and yields the shared empty string.
     */
    public static String fromCharArray(char[] chars)
    {
        if (chars == null)
        {
            return StringHelper.empty;
        }

        return new String(chars);
    }

    public static boolean isNullOrEmpty(String value)
    {
        return (value == null) || (value.length() == 0);
    }

    /**
     * A count of 0 returns a literal empty string. Otherwise a char array of count copies of c is
     * filled and wrapped, so repeatChar('-', 3) gives "---".
     */
    public static String repeatChar(char c, int count)
    {
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (count == 0)
        {
            return "";
        }

        char[] chars = new char[count];
        for (int i = 0; i < count; i++)
        {
            chars[i] = c;
        }

        return new String(chars);
    }

    /**
     * Deletes count chars starting at startIndex by passing value through a StringBuilder.
     */
    public static String removeRange(String value, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");
        }

        // Written as startIndex > length - count rather than startIndex + count > length so a
        // large count cannot overflow the sum. For "hello", startIndex 3 with count 2 passes (3 >
        // 3 is false) and gives "hel", while count 3 is rejected.
        if (startIndex > value.length() - count)
        {
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");
        }

        return new StringBuilder(value).delete(startIndex, startIndex + count).toString();
    }

    /**
     * After the null check this is plain String.replace, so every occurrence of oldChar is
     * swapped.
     */
    public static String replaceChar(String value, char oldChar, char newChar)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return value.replace(oldChar, newChar);
    }

    /**
     * Replaces every occurrence of oldValue, scanning left to right. An empty oldValue is rejected
     * with ArgumentException2, and a null newValue removes the matches.
     */
    public static String replaceString(String value, String oldValue, String newValue)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (oldValue == null)
        {
            throw new ArgumentNullException2("oldValue");
        }

        if (oldValue.length() == 0)
        {
            throw new ArgumentException2("oldValue is the empty string.");
        }

        // An empty source is returned as it is, but only after oldValue has been validated, so the
        // argument errors still fire on empty input.
        if (value.length() == 0)
        {
            return value;
        }

        if (newValue == null)
        {
            newValue = StringHelper.empty;
        }

        return value.replace(oldValue, newValue);
    }

    /**
     * Validates format and args here, then formats with a null provider, which formatInto replaces
     * with the current number format info.
     */
    public static String format(String format, Object... args)
    {
        if (format == null)
        {
            throw new ArgumentNullException2("format");
        }
        if (args == null)
        {
            throw new ArgumentNullException2("args");
        }
        return StringHelper.formatWith(null, format, args);
    }

    /**
     * Passes a null builder so formatInto allocates and sizes one itself, then returns the
     * builder's text.
     */
    public static String formatWith(IFormatProvider2 provider, String format, Object... args)
    {
        return StringHelper.formatInto(null, provider, format, args).toString();
    }

    /**
     * Appends the expanded pattern to builder, or to a new builder when builder is null, and
     * returns that builder. Each item has the form {index[,[-]width][:format]}. Doubled braces
     * produce one literal brace, and a lone closing brace throws FormatException2.
     */
    public static StringBuilderWrapper formatInto(StringBuilderWrapper builder, IFormatProvider2 provider, String format, Object... args)
    {
        // The null-provider default is applied before the format and args checks, so the current
        // info is fetched even for calls that then throw.
        if (provider == null)
        {
            provider = NumberFormatInfo2.getCurrentInfo();
        }
        if (format == null)
        {
            throw new ArgumentNullException2("format");
        }
        if (args == null)
        {
            throw new ArgumentNullException2("args");
        }
        // Capacity is the sum of the argument lengths plus the pattern length, but only when every
        // argument is a String. The first non-String stops the sum, and the builder then gets its
        // default capacity. For the format "{0}-{1}" with "ab" and "cd", capacity is 2 + 2 + 7 =
        // 11.
        if (builder == null)
        {
            // Automatic builder, do estimation
            int capacity = 0;
            int i;

            for (i = 0; i < args.length; i++)
            {
                Object arg = args[i];
                String str = arg instanceof String ? (String) arg : null;
                if (str == null)
                {
                    break;
                }
                capacity += str.length();
            }

            if (i == args.length)
            {
                capacity += format.length();
                builder = new StringBuilderWrapper(capacity);
            }
            else
            {
                builder = new StringBuilderWrapper();
            }
        }
        // lastEnd marks the start of literal text not yet copied. Literal runs are appended only
        // when a brace or the end of the pattern is reached.
        int pos = 0;
        int lastEnd = pos;
        while (pos < format.length())
        {
            char ch = format.charAt(pos++);
            if (ch == '{')
            {
                // Copies the literal text before this brace. pos already points past the brace,
                // hence the extra -1 in the length.
                builder.appendSubstring(format, lastEnd, pos - lastEnd - 1);

                // For "{{", lastEnd is set to the second brace and pos moves past it, so that
                // brace becomes the first char of the next literal run. "a{{b" appends "a" here
                // and "{b" later, giving "a{b".
                if (format.charAt(pos) == '{')
                {
                    // Not an item; print one of the braces
                    lastEnd = pos++;
                    continue;
                }

                // We have an item. Scan its contents.
                int index = 0;
                int width = 0;
                boolean leftAlign = false;
                String fmt = null;

                // parseFormatItem reports several results, so each is boxed in a one-element array
                // and read back after the call. The parser overwrites every one of them on each
                // path that does not throw.
                int[] refs = new int[] { pos };
                int[] argIdx = new int[] { index };
                int[] padIdx = new int[] { width };
                boolean[] leftState = new boolean[] { leftAlign };
                String[] fmtRefs = new String[] { fmt };
                parseFormatItem(format, refs, argIdx, padIdx, leftState, fmtRefs);
                pos = refs[0];
                index = argIdx[0];
                width = padIdx[0];
                leftAlign = leftState[0];
                fmt = fmtRefs[0];

                // Only the upper bound is checked here, since parseFormatItem throws rather than
                // return a negative index. "{3}" with two arguments throws FormatException2.
                if (index >= args.length)
                {
                    throw new FormatException2(
                            "Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }
                Object arg = args[index];
                LightingSpec ai = null;
                // Text is chosen in this order: a null argument gives empty text; a LightingSpec
                // from the provider formats anything else; then numeric types go through
                // NumberFormatter, Formattable objects get fmt and the provider, and everything
                // else uses toString. fmt is null when the item had no colon part.
                if (provider != null)
                {
                    ai = (LightingSpec) provider.getFormat(StringHelper.formatProviderKey);
                }
                String text;
                if (arg == null)
                {
                    text = StringHelper.empty;
                }
                else if (ai != null)
                {
                    text = ai.format(fmt, arg, provider);
                }
                else if (StringHelper.isNumericType(arg))
                {
                    text = NumberFormatter.format(arg, fmt, provider);
                }
                else if (arg instanceof Formattable)
                {
                    text = ((Formattable) arg).toString(fmt, provider);
                }
                else
                {
                    text = arg.toString();
                }
                // A formatter or toString that returns null is treated as empty, so the padding
                // arithmetic below always has a length to use.
                if (text == null)
                {
                    text = StringHelper.empty;
                }
                // Padding applies only when width exceeds the text length. The d spaces go after
                // the text for a leading minus and before it otherwise: width 5 with "ab" gives
                // "ab   " for {0,-5} and "   ab" for {0,5}. Text longer than the width is never
                // cut.
                if (width > text.length())
                {
                    final int space = ' ';
                    int d = width - text.length();
                    if (leftAlign)
                    {
                        builder.append(text);
                        builder.appendRepeatedChar((char) space, d);
                    }
                    else
                    {
                        builder.appendRepeatedChar((char) space, d);
                        builder.append(text);
                    }
                }
                else
                {
                    builder.append(text);
                }

                // The item has been consumed through its closing brace, so the next literal run
                // starts at pos.
                lastEnd = pos;
            }
            else if (ch == '}' && pos < format.length() && format.charAt(pos) == '}')
            {
                // An escaped closing brace.
                builder.appendSubstring(format, lastEnd, pos - lastEnd - 1);
                // As with "{{", lastEnd lands on the second brace so that brace is emitted as part
                // of the following literal: "x}}y" yields "x}y".
                lastEnd = pos++;
            }
            else if (ch == '}')
            {
                // A closing brace that is neither doubled nor consumed by an item is a pattern
                // error.
                throw new FormatException2("Input string was not in a correct format.");
            }
        }

        // We have reached the end; append the rest.
        if (lastEnd < format.length())
        {
            // Copies the final literal run, including a brace kept from a trailing escape. When
            // the pattern ends with an item, lastEnd equals the length and nothing is added.
            builder.appendSubstring(format, lastEnd, format.length() - lastEnd);
        }

        return builder;
    }

    /**
     * Parses one item body, starting just after the opening brace, and leaves the position just
     * after the closing brace. The index is a run of digits; it may be followed by a comma,
     * spaces, an optional minus and width digits, then by a colon and everything up to the next
     * closing brace as the format. "{0,-5:x}" gives index 0, leftAlign true, width 5 and format
     * "x".
     */
    private static void parseFormatItem(String format, int[] referencePosition, int[] referenceIndex, int[] referenceWidth, boolean[] referenceIsAdding, String[] referenceFormat)
    {
        int n = format.length();

        // parseIndex returns -1 when no digit is present, or when the digits run to the end of the
        // pattern, meaning the item was never closed. Both cases throw.
        int index = StringHelper.parseIndex(format, referencePosition);
        referenceIndex[0] = index;
        if (referenceIndex[0] < 0)
        {
            throw new FormatException2("Input string was not in a correct format.");
        }

        // After the comma only whitespace is skipped before the optional minus. Whitespace between
        // the index and the comma, or after the width, is not skipped, and "{0 ,5}" or "{0,5 }"
        // reaches the closing format error.
        if (referencePosition[0] < n && format.charAt(referencePosition[0]) == ',')
        {
            ++referencePosition[0];
            while (referencePosition[0] < n && CharCategory.isWhiteSpace(format.charAt(referencePosition[0])))
            {
                ++referencePosition[0];
            }
            int start = referencePosition[0];
            // start equals the current position, so this substring is always empty, and the format
            // accumulated below holds only the text after the colon.
            String formatingCmd = StringHelper.substring(format, start, referencePosition[0] - start);
            referenceFormat[0] = formatingCmd;
            boolean isAdding = referencePosition[0] < n && format.charAt(referencePosition[0]) == '-';
            referenceIsAdding[0] = isAdding;
            if (isAdding)
            {
                ++referencePosition[0];
            }
            index = StringHelper.parseIndex(format, referencePosition);
            referenceWidth[0] = index;
            if (referenceWidth[0] < 0)
            {
                throw new FormatException2("Input string was not in a correct format.");
            }
        }
        else
        {
            // Without an alignment part the item is right-aligned with width 0, which formatInto
            // treats as no padding.
            referenceWidth[0] = 0;
            referenceIsAdding[0] = false;
            referenceFormat[0] = StringHelper.empty;
        }

        // The format runs to the first closing brace, so it cannot contain '}'. "{0:a}b}" takes
        // "a" as the format and leaves "b}" as literal text, where the lone brace then throws.
        if (referencePosition[0] < n && format.charAt(referencePosition[0]) == ':')
        {
            int start = ++referencePosition[0];
            while (referencePosition[0] < n && format.charAt(referencePosition[0]) != '}')
            {
                ++referencePosition[0];
            }
            String errorMes = StringHelper.substring(format, start, referencePosition[0] - start);
            referenceFormat[0] = StringHelper.concat(referenceFormat[0], errorMes);
        }
        else
        {
            // With no colon there is no format at all, and null rather than empty text is passed
            // on to the formatters.
            referenceFormat[0] = null;
        }

        // The position is advanced past the checked char even when that char is not a closing
        // brace, but that path always throws below.
        if (referencePosition[0] < n && (format.charAt(referencePosition[0]++)) == '}')
        {
            return;
        }

        throw new FormatException2("Input string was not in a correct format.");
    }

    /**
     * Reads a run of decimal digits starting at referencePosition[0], accumulating i = i * 10 +
     * digit, so "12}" gives 12 and moves the position onto the brace.
     */
    private static int parseIndex(String value, int[] referencePosition)
    {
        int pos = referencePosition[0];
        int i = 0;
        int n = value.length();
        while (pos < n)
        {
            char ch = value.charAt(pos);

            // 判断字符小于'0'或大于'9'
            if (ch < '0' || '9' < ch)
            {
                break;
            }

            i = i * 10 + ch - '0';
            ++pos;
        }

        // The position is written back only on success. -1 means either that no digits were read
        // or that the digits reached the end of the string, and the caller throws in both cases.
        if (pos != referencePosition[0] && pos != n)
        {
            referencePosition[0] = pos;
            return i;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Copies count chars from value at sourceIndex into destination at destinationIndex. The range
     * checks are phrased as index > length - count so that no sum can overflow, and any failing
     * check leaves destination untouched.
     */
    public static void getChars(String value, int sourceIndex, char[] destination, int destinationIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (destination == null)
        {
            throw new ArgumentNullException2("destination");
        }

        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Cannot be negative");
        }

        if (destinationIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Cannot be negative.");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");
        }

        if (sourceIndex > value.length() - count)
        {
            throw new ArgumentOutOfRangeException2("sourceIndex", "sourceIndex + count > Length");
        }

        if (destinationIndex > destination.length - count)
        {
            throw new ArgumentOutOfRangeException2("destinationIndex",
                                                        "destinationIndex + count > destination.Length");
        }

        value.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    /**
     * Inserts insertValue at index, where index may equal the length to append at the end.
     */
    public static String insertAt(String value, int index, String insertValue)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (insertValue == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (index < 0 || index > value.length())
        {
            throw new ArgumentOutOfRangeException2("startIndex",
                "Cannot be negative and must be less than or equal to length of string.");
        }

        // An empty insertion returns value itself and an empty value returns insertValue itself,
        // so no new string is built in either case.
        if (insertValue.length() == 0)
        {
            return value;
        }

        if (value.length() == 0)
        {
            return insertValue;
        }

        return new StringBuilder(value).insert(index, insertValue).toString();
    }

    /**
     * Returns the first position in value holding any char of anyOf, or -1. An empty value returns
     * -1 before the set is examined.
     */
    public static int indexOfAny(String value, char[] anyOf)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException2();
        }

        if (value.length() == 0)
        {
            return -1;
        }

        return StringHelper.indexOfAnyFrom(value, anyOf, 0);
    }

    /**
     * startIndex may equal the length: that passes validation and yields -1 through a zero count.
     * An empty anyOf also yields -1.
     */
    public static int indexOfAnyFrom(String value, char[] anyOf, int startIndex)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException2();
        }

        if (startIndex < 0 || startIndex > value.length())
        {
            throw new ArgumentOutOfRangeException2();
        }

        if (StringHelper.isNullOrEmpty(value) || (anyOf == null) || anyOf.length == 0 ||
            (startIndex > value.length()))
        {
            return -1;
        }
        else
        {
            return StringHelper.indexOfAnyRange(value, anyOf, startIndex, value.length() - startIndex);
        }
    }

    /**
     * Scans positions startIndex through startIndex + count - 1 and, at each one, tries the
     * entries of anyOf in order.
     */
    public static int indexOfAnyRange(String value, char[] anyOf, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException2();
        }

        if (startIndex < 0 || startIndex > value.length())
        {
            throw new ArgumentOutOfRangeException2();
        }

        // As elsewhere, the end check is written as startIndex > length - count so the sum cannot
        // overflow.
        if (count < 0 || startIndex > value.length() - count)
        {
            throw new ArgumentOutOfRangeException2("count",
                "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }

        int end = startIndex + count;
        int endMinus1 = end - 1;
        int anyLength = anyOf.length;
        int anyLengthMinus1 = anyLength - 1;

        for (int i = startIndex; i < end; ++i)
        {
            char chCurrent = value.charAt(i);
            for (int j = 0; j < anyLength; ++j)
            {
                if (anyOf[j] != chCurrent)
                {
                    continue;
                }

                // A match is returned at once unless the matched char is a high surrogate that has
                // a next char in range and a next entry in anyOf. In that case anyOf[j + 1] must
                // equal the next char of value, so the two are matched as a pair. If they differ,
                // the search moves on to the remaining entries and later positions.
                if (i >= endMinus1 || j >= anyLengthMinus1 || (!Character.isHighSurrogate(chCurrent)))
                {
                    return i;
                }

                if (anyOf[j + 1] == value.charAt(i + 1))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans from the last char backwards and returns the first position found. Unlike
     * indexOfAnyRange, no surrogate pairing is done, and an empty anyOf gives -1.
     */
    public static int lastIndexOfAny(String value, char[] anyOf)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (anyOf == null)
        {
            throw new ArgumentNullException2();
        }

        if (value.length() == 0)
        {
            return -1;
        }

        for (int i = value.length() - 1; i >= 0; --i)
        {
            for (int j = 0; j < anyOf.length; ++j)
            {
                if (value.charAt(i) == anyOf[j])
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Trims both ends against the whitespaceChars table.
     */
    public static String trim(String value)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.trimChars(value, StringHelper.whitespaceChars);
    }

    /**
     * Strips chars found in trimChars from both ends. A null or empty set falls back to whitespace
     * trimming through trim.
     */
    public static String trimChars(String value, char... trimChars)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (trimChars == null || trimChars.length == 0)
        {
            return StringHelper.trim(value);
        }

        if (value.length() == 0)
        {
            return StringHelper.empty;
        }

        int i = 0;
        int j = value.length();

        while (i < j && StringHelper.containsChar(trimChars, value.charAt(i)))
        {
            i++;
        }

        // The i < j test keeps the two scans from crossing: for ",,," trimmed of ',' the first
        // loop reaches i = 3 = j, the second loop does not run, and the empty substring is
        // returned.
        while (i < j && StringHelper.containsChar(trimChars, value.charAt(j - 1)))
        {
            j--;
        }

        if (i <= 0 && j >= value.length())
        {
            // don't allocate a new string if trimming nothing at all.
            return value;
        }

        return value.substring(i, j);
    }

    /**
     * Trims leading whitespace through trimStartChars, using the whitespace table.
     */
    public static String trimStart(String value)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.trimStartChars(value, StringHelper.whitespaceChars);
    }

    /**
     * An empty value gives the shared empty string. A null or empty set uses skipWhitespace going
     * forward, which returns the length when everything is whitespace, so "  " becomes "". When
     * nothing is removed, the same instance is returned.
     */
    public static String trimStartChars(String value, char... trimChars)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (value.length() == 0)
        {
            return StringHelper.empty;
        }

        int i = 0;
        int valueLen = value.length();

        if (trimChars == null || trimChars.length == 0)
        {
            i = StringHelper.skipWhitespace(value, 0, value.length(), 1);
        }
        else
        {
            while (i < valueLen && StringHelper.containsChar(trimChars, value.charAt(i)))
            {
                i++;
            }
        }

        return (i == 0) ? value : value.substring(i);
    }

    /**
     * Strips trailing chars only; start stays 0 throughout.
     */
    public static String trimEndChars(String value, char... trimChars)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (value.length() == 0)
        {
            return StringHelper.empty;
        }

        int start = 0;
        int valueLen = value.length();

        if (trimChars == null || trimChars.length == 0)
        {
            // Scanning backwards, skipWhitespace returns the index of the last non-whitespace
            // char, or -1 if every char is whitespace. Adding one turns that into an exclusive
            // end: "ab  " gives 1, then end 2 and "ab", while "   " gives end 0 and the empty
            // string.
            valueLen = StringHelper.skipWhitespace(value, value.length() - 1, -1, -1);
            valueLen++; // Exclusive end after the last kept character.
        }
        else
        {
            while (start < valueLen && StringHelper.containsChar(trimChars, value.charAt(valueLen - 1)))
            {
                valueLen--;
            }
        }

        // The original instance is returned when no trailing char was removed.
        return (valueLen < value.length()) ? value.substring(start, valueLen) : value;
    }

    /**
     * Walks from position toward endPosition with step moveToNextCharacter (1 or -1). It returns
     * the first index holding a char outside the whitespace set, or endPosition if every char
     * visited is whitespace.
     */
    private static int skipWhitespace(String value, int position, int endPosition, int moveToNextCharacter)
    {
        int i;
        for (i = position; i != endPosition; i += moveToNextCharacter)
        {
            char c = value.charAt(i);

            // Chars below 0x0085 need only the space test and the control-range test. The else
            // branch lists the remaining members of the set, matching whitespaceChars.
            if (c < 0x0085)
            {
                if (!((c == 0x0020) || ((c >= 0x0009) && (c <= 0x000D))))
                {
                    return i;
                }
            }
            else
            {
                if (!((c == 0x00A0) || (c == 0xFEFF) || (c == 0x3000) || (c == 0x0085) || (c == 0x1680) ||
                      (c == 0x2028) || (c == 0x2029) || (c >= 0x2000 && c <= 0x200B)))
                {
                    return i;
                }
            }
        }
        return i;
    }

    /**
     * Linear membership test used by trimming and by splitting, so its cost grows with the size of
     * the set for every char examined.
     */
    private static boolean containsChar(char[] chars, char c)
    {
        for (int i = 0; i < chars.length; ++i)
        {
            if (chars[i] == c)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts separator between each pair of items. Null items add nothing but still get their
     * separators, so "," over {"a", null, "b"} gives "a,,b". A null separator acts as empty, and
     * an empty array gives "".
     */
    public static String join(String separator, String[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (separator == null)
        {
            separator = "";
        }

        StringBuilder join = new StringBuilder();
        boolean firstItem = true;
        for (String s : value)
        {
            if (firstItem)
            {
                firstItem = false;
            }
            else
            {
                join.append(separator);
            }

            if (s != null)
            {
                join.append(s);
            }
        }
        return join.toString();
    }

    /**
     * Joins value[startIndex] through value[startIndex + count - 1], with null items counted as
     * empty.
     */
    public static String joinRange(String separator, String[] value, int startIndex, int count)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "< 0");
        }

        if (startIndex > value.length - count)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex + count > value.length");
        }

        // Given the checks above, startIndex equal to the length means count is 0, so the result
        // is empty.
        if (startIndex == value.length)
        {
            return StringHelper.empty;
        }

        if (separator == null)
        {
            separator = StringHelper.empty;
        }

        boolean firstItem = true;
        String retval = StringHelper.empty;
        for (int i = startIndex; i < startIndex + count; ++i)
        {
            String s = value[i];
            if (s == null)
            {
                s = StringHelper.empty;
            }

            if (firstItem)
            {
                // The first item is copied and each later item is appended with concatStrings,
                // which builds a new string for every item after the first.
                retval = StringHelper.copyString(s);
                firstItem = false;
            }
            else
            {
                retval = StringHelper.concatStrings(retval, separator, s);
            }
        }

        return retval;
    }

    /**
     * Splits on every occurrence of separator and keeps empty pieces, so n separators always give
     * n + 1 pieces: "a,,b" gives {"a", "", "b"}, ",a" gives {"", "a"}, and "" gives {""}.
     */
    public static String[] split(String value, char separator)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        // positions is sized to the string length, the largest possible number of separator hits.
        int[] positions = new int[value.length()];
        int n = 0;
        for (int i = 0; i < value.length(); ++i)
        {
            if (value.charAt(i) == separator)
            {
                positions[n++] = i;
            }
        }

        String[] result = new String[n + 1];
        if (n == 0)
        {
            result[0] = value;
        }
        else
        {
            int k = 0, start = 0;
            for (int i = 0; i < n; i++)
            {
                int p = positions[i];
                // Each piece ends just before its separator and the next starts one past it. The
                // tail after the last separator is stored once the loop ends.
                result[k++] = value.substring(start, p);
                start = p + 1;
            }
            result[k] = value.substring(start, value.length());
        }

        return result;
    }

    /**
     * Forwards to splitByStrings with the count fixed at Integer.MAX_VALUE and passes its own
     * third argument as the options code, so that argument must be 0 or 1.
     */
    public static String[] splitByStringsLimited(String value, String[] separator, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.splitByStrings(value, separator, Integer.MAX_VALUE, count);
    }

    /**
     * Splits value at occurrences of any of the separator strings and returns at most count
     * pieces; option 1 drops empty pieces. Separators are matched with comparison code 4, and null
     * or empty entries are ignored.
     */
    public static String[] splitByStrings(String value, String[] separators, int count, int options)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1)
        {
            throw new ArgumentException2(StringHelper.concatObjects("Illegal enum value: ", options, "."));
        }

        // A count of 0 gives an empty array and a count of 1 gives the whole value, both before
        // the separators are looked at.
        if (count <= 1)
        {
            return (count == 0) ? (new String[] { }) : (new String[] { value });
        }

        final boolean removeEmptyEntries = (options & 1 /* StringSplitOptions.RemoveEmptyEntries */) != 0;

        // A null or empty separator array falls back to splitting on whitespace chars through
        // splitCharsCore.
        if (separators == null || separators.length == 0)
        {
            return StringHelper.splitCharsCore(value, null, count, removeEmptyEntries);
        }

        if (value.length() == 0 && removeEmptyEntries)
        {
            return new String[] { };
        }

        ItemList<String> list = new ItemList<String>();
        int currentIndex = 0;
        int nextIndex = -1;
        int i;
        int sepIndex = 0;

        // Each pass finds the earliest match of any separator at or after currentIndex. On equal
        // positions the earlier array entry wins, because only a strictly smaller position
        // replaces the current choice.
        while (currentIndex < value.length())
        {
            i = -1;
            nextIndex = Integer.MAX_VALUE;
            int j;
            for (j = 0; j < separators.length; j++)
            {
                final String sep = separators[j];

                if (sep == null || sep.length() == 0)
                {
                    continue;
                }

                int pos =
                    StringHelper
                        .indexOfRangeWithComparison(value, sep, currentIndex, value.length() - currentIndex, (short) 4);

                if (pos >= 0 && pos < nextIndex)
                {
                    i = j;
                    nextIndex = pos;
                }
            }

            final boolean found = (i != -1);
            if (!found)
            {
                break;
            }

            // Under option 1 an empty piece is skipped, yet its separator is still consumed and
            // counted in sepIndex.
            boolean keep = !(nextIndex == currentIndex && removeEmptyEntries);
            if (keep)
            {
                // Reaching count - 1 pieces stops the scan, so the tail added below becomes the
                // last piece with any remaining separators left inside. "a,b;c" split on {",",
                // ";"} with count 2 gives {"a", "b;c"}.
                if ((list.size()) == (count - 1))
                {
                    break;
                }

                list.addItem(StringHelper.substring(value, currentIndex, nextIndex - currentIndex));
            }

            currentIndex = nextIndex + separators[i].length();
            sepIndex++;
        }

        // sepIndex 0 means no separator was ever consumed, so the whole value is the only piece.
        // That also holds when every separator entry is null or empty.
        if (sepIndex == 0)
        {
            return new String[] { value };
        }

        if (removeEmptyEntries && sepIndex != 0)
        {
            // Check for edge case in which the result has zero-length and so should
            // have had no elements.
            if (currentIndex == value.length() && list.size() == 0)
            {
                return new String[] { };
            }
        }

        // The tail is added unless option 1 is set and nothing remains after the last separator.
        // "a," without option 1 gives {"a", ""}.
        if (!removeEmptyEntries || currentIndex != value.length())
        {
            list.addItem(StringHelper.substringFrom(value, currentIndex));
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Splits on any of the given chars with no count limit and keeps empty pieces. Passing no
     * chars splits on whitespace.
     */
    public static String[] splitChars(String value, char... trimChars)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper
            .splitCharsWithOptions(value, trimChars, Integer.MAX_VALUE, 0 /* StringSplitOptions.None */);
    }

    /**
     * Checks count and options, then hands off to splitCharsCore with option 1 as removeEmpty. An
     * empty value with option 1 returns an empty array before count is considered.
     */
    public static String[] splitCharsWithOptions(String value, char[] trimChars, int count, int options)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1)
        {
            throw new ArgumentException2(StringHelper.concatObjects("Illegal enum value: ", options, "."));
        }

        if ((value.length() == 0) && ((options & 1 /* StringSplitOptions.RemoveEmptyEntries */) != 0))
        {
            return new String[] { };
        }

        if (count <= 1)
        {
            return (count == 0) ? (new String[] { }) : (new String[] { value });
        }

        return StringHelper.splitCharsCore(value, trimChars, count, (options != 0));
    }

    /**
     * Records every index whose char is in trimChars, then cuts pieces between those indexes.
     * Without removeEmpty the result is cut to count elements, so the last one keeps the unsplit
     * rest. With removeEmpty, empty pieces are dropped, the array is compacted, and a last piece
     * that still holds separators is split again.
     */
    private static String[] splitCharsCore(String value, char[] trimChars, int count, boolean removeEmpty)
    {
        if (trimChars == null || trimChars.length == 0)
        {
            trimChars = StringHelper.whitespaceChars;
        }

        // Again sized to the length, the largest possible number of hits. The inner break records
        // each position once, even if a char appears twice in trimChars.
        int[] positions = new int[value.length()];
        int n = 0;

        for (int i = 0; i < value.length(); ++i)
        {
            for (int j = 0; j < trimChars.length; ++j)
            {
                if (value.charAt(i) != trimChars[j])
                {
                    continue;
                }
                positions[n++] = i;
                break;
            }
        }

        // A value made only of separators yields an empty array under removeEmpty. Without
        // removeEmpty the normal path produces n + 1 empty pieces: ",," gives three.
        if (n == value.length())
        {
            if (removeEmpty)
            {
                // only contain separator chars
                return new String[] { };
            }
        }

        // The result array has room for one piece more than the separators that may be used, and
        // it shrinks to count + 1 slots when count limits the split.
        int arraySizeThatMayBeNeeded = n;

        if (count != Integer.MAX_VALUE && count < arraySizeThatMayBeNeeded)
        {
            // at most count separators are used
            arraySizeThatMayBeNeeded = count;
        }

        String[] result = new String[arraySizeThatMayBeNeeded + 1];
        if (n == 0)
        {
            result[0] = value;
            return result;
        }

        int k = 0, start = 0;
        // At most count - 1 pieces are cut here, so the tail below fills the last slot. For
        // "a,b,c" with count 2 only "a" is cut, the tail is "b,c", and the three-slot array is
        // later trimmed to {"a", "b,c"}.
        for (int i = 0; i < arraySizeThatMayBeNeeded && (count == Integer.MAX_VALUE || i < count - 1); i++)
        {
            int p = positions[i];
            final String temp = value.substring(start, p);
            // Under removeEmpty an empty piece is not stored and k does not advance, which leaves
            // null slots at the end of result for the compaction step to remove.
            final boolean addThisString = !temp.equals(StringHelper.empty) || !removeEmpty;

            if (addThisString)
            {
                result[k++] = temp;
            }

            start = p + 1;
        }

        // With removeEmpty, the final piece has its leading separator chars stripped. "a,,b" split
        // on ',' with count 2 cuts "a", leaves ",b" as the tail, strips it to "b", and returns
        // ["a", "b"] after the array is compacted.
        String tempPart = value.substring(start, value.length());

        if (!removeEmpty || !tempPart.equals(StringHelper.empty))
        {
            if (removeEmpty && tempPart.length() > 0)
            {
                tempPart = StringHelper.removeLeadingChars(tempPart, trimChars);
            }

            result[k] = tempPart;
        }

        // The array is shortened, keeping its first count entries, only when it has more slots
        // than count. With an unlimited count it already holds exactly n + 1 pieces.
        if (result.length > count && !removeEmpty)
        {
            String[] re = new String[count];
            SystemArray.copy(SystemArray.wrap(result), 0, SystemArray.wrap(re), 0, count);
            result = re;
        }
        else if (removeEmpty)
        {
            // Collects the indexes of non-null, non-empty entries and copies those entries into a
            // tight array. If none remain, the result is empty.
            int foundCount = 0;
            int i = 0;
            int[] foundIndexes = new int[result.length];

            for (String str : result)
            {
                if (str != null && !str.equals(StringHelper.empty))
                {
                    foundIndexes[foundCount++] = i;
                }

                i++;
            }

            if (foundCount > 0)
            {
                String[] arr = new String[foundCount];

                for (i = 0; i < foundCount; i++)
                {
                    arr[i] = result[foundIndexes[i]];
                }

                result = arr;
            }
            else
            {
                return new String[] { };
            }

            // If fewer than count pieces survived and the last one still contains a separator
            // char, that piece is split again and the new pieces are spliced in its place. The
            // remaining budget is count - foundCount + 1; with a single survivor the full count is
            // reused.
            if (foundCount < count && StringHelper.indexOfAny(result[foundCount - 1], trimChars) != -1)
            {
                if (foundCount == 1)
                {
                    // The last part still contains separators; split it again.
                    result = StringHelper.splitCharsCore(result[foundCount - 1], trimChars, count, removeEmpty);
                }
                else
                {
                    String[] rest = StringHelper
                        .splitCharsCore(result[foundCount - 1], trimChars, count - foundCount + 1, removeEmpty);
                    String[] merged = new String[foundCount - 1 + rest.length];
                    System.arraycopy(result, 0, merged, 0, foundCount - 1);

                    for (i = 0; i < rest.length; i++)
                    {
                        merged[foundCount - 1 + i] = rest[i];
                    }

                    result = merged;
                }
            }
        }

        return result;
    }

    /**
     * Drops chars from the front while the first char is in trimChars. An empty string ends the
     * loop because indexOfAny returns -1 for it.
     */
    private static String removeLeadingChars(String str, char[] trimChars)
    {
        String result = str;

        while (StringHelper.indexOfAny(result, trimChars) == 0)
        {
            result = StringHelper.substringFrom(result, 1);
        }

        return result;
    }

    /**
     * Splits on the given chars with a count limit and keeps empty pieces.
     */
    public static String[] splitCharsLimited(String value, char[] separator, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.splitCharsWithOptions(value, separator, count, 0 /* StringSplitOptions.None */);
    }

    /**
     * The short argument is passed through as the options code, so only 0 and 1 are accepted.
     */
    public static String[] splitCharsWithComparison(String value, char[] separator, short stringSplitOptionsNone_None)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper
            .splitCharsWithOptions(value, separator, Integer.MAX_VALUE, stringSplitOptionsNone_None);
    }

    /**
     * Null operands count as empty, so concat(null, null) is "".
     */
    public static String concat(String str0, String str1)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        if (str1 == null)
        {
            str1 = "";
        }

        return str0 + str1;
    }

    /**
     * A null string counts as empty before c is appended.
     */
    public static String appendChar(String str0, char c)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        return str0 + c;
    }

    /**
     * Only str0 is defaulted. A null obj is rendered by Java string concatenation as "null".
     */
    public static String appendObject(String str0, Object obj)
    {
        if (str0 == null)
        {
            str0 = "";
        }

        return str0 + obj;
    }

    /**
     * Culture-sensitive prefix test using the current culture and no options. A null prefix throws
     * ArgumentNullException2.
     */
    public static boolean startsWith(String value, String startsWith)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (startsWith == null)
        {
            throw new ArgumentNullException2("value");
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().isPrefix(value, startsWith, 0L /* CompareOptions.None */);
    }

    /**
     * Maps comparison codes 0 to 5 to a culture and option flags for isPrefix. The ordinal codes
     * use the current culture's compare info with ordinal flags. Any other code formats a message
     * and throws ArgumentException2.
     */
    public static boolean startsWithComparison(String s, String startsWith, short stringComparisonType)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (startsWith == null)
        {
            throw new ArgumentNullException2("value");
        }

        switch (stringComparisonType)
        {
            case 0 /* StringComparison.CurrentCulture */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isPrefix(s, startsWith, 0L /* CompareOptions.None */);

            case 1 /* StringComparison.CurrentCultureIgnoreCase */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isPrefix(s, startsWith, 1L /* CompareOptions.IgnoreCase */);

            case 2 /* StringComparison.InvariantCulture */:
                return CultureInfo2.getInvariantCulture().getCompareInfo()
                    .isPrefix(s, startsWith, 0L /* CompareOptions.None */);

            case 3 /* StringComparison.InvariantCultureIgnoreCase */:
                return CultureInfo2.getInvariantCulture().getCompareInfo()
                    .isPrefix(s, startsWith, 1L /* CompareOptions.IgnoreCase */);

            case 4 /* StringComparison.Ordinal */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isPrefix(s, startsWith, 1073741824L /* CompareOptions.Ordinal */);

            case 5 /* StringComparison.OrdinalIgnoreCase */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isPrefix(s, startsWith, 268435456L /* CompareOptions.OrdinalIgnoreCase */);

            default:
                String mes = StringHelper.format("Invalid value '{0}' for StringComparison", stringComparisonType);
                throw new ArgumentException2(mes, "comparisonType");
        }
    }

    /**
     * Uses the given culture, or the current one when the argument is null, and picks the
     * ignore-case or exact flag from ignoreCase.
     */
    public static boolean startsWithCulture(String s, String startsWith, boolean ignoreCase,
                                            CultureInfo2 cultureInfo)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (cultureInfo == null)
        {
            cultureInfo = CultureInfo2.getCurrentCulture();
        }

        return cultureInfo.getCompareInfo().isPrefix(s, startsWith,
                                                     (ignoreCase
                                                      ? 1L /* CompareOptions.IgnoreCase */
                                                      : 0L /* CompareOptions.None */));
    }

    /**
     * Suffix counterpart of startsWithComparison, using the same code-to-culture mapping.
     */
    public static boolean endsWithComparison(String s, String suffix, short stringComparisonType)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (suffix == null)
        {
            throw new ArgumentNullException2("value");
        }

        switch (stringComparisonType)
        {
            case 0 /* StringComparison.CurrentCulture */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isSuffix(s, suffix, 0L /* CompareOptions.None */);

            case 1 /* StringComparison.CurrentCultureIgnoreCase */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isSuffix(s, suffix, 1L /* CompareOptions.IgnoreCase */);

            case 2 /* StringComparison.InvariantCulture */:
                return CultureInfo2.getInvariantCulture().getCompareInfo()
                    .isSuffix(s, suffix, 0L /* CompareOptions.None */);

            case 3 /* StringComparison.InvariantCultureIgnoreCase */:
                return CultureInfo2.getInvariantCulture().getCompareInfo()
                    .isSuffix(s, suffix, 1L /* CompareOptions.IgnoreCase */);

            case 4 /* StringComparison.Ordinal */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isSuffix(s, suffix, 1073741824L /* CompareOptions.Ordinal */);

            case 5 /* StringComparison.OrdinalIgnoreCase */:
                return CultureInfo2.getCurrentCulture().getCompareInfo()
                    .isSuffix(s, suffix, 268435456L /* CompareOptions.OrdinalIgnoreCase */);

            default:
                throw new ArgumentException2(StringHelper.format("Invalid value '{0}' for StringComparison",
                                                                 stringComparisonType),
                                             "comparisonType");
        }
    }

    /**
     * Suffix test with an explicit culture, defaulting to the current culture when the argument is
     * null.
     */
    public static boolean endsWithCulture(String s, String suffix, boolean ignoreCase, CultureInfo2 cultureInfo)
    {
        if (s == null)
        {
            throw new NullReferenceException();
        }

        if (suffix == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (cultureInfo == null)
        {
            cultureInfo = CultureInfo2.getCurrentCulture();
        }

        return cultureInfo.getCompareInfo().isSuffix(s, suffix,
                                                     (ignoreCase
                                                      ? 1L /* CompareOptions.IgnoreCase */
                                                      : 0L /* CompareOptions.None */));
    }

    /**
     * Culture-sensitive suffix test using the current culture and no options.
     */
    public static boolean endsWith(String value, String suffix)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (suffix == null)
        {
            throw new ArgumentNullException2("value");
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().isSuffix(value, suffix,
                                                                          0L /* CompareOptions.None */);
    }

    /**
     * Lowercases using the Locale derived from the current culture.
     */
    public static String toLower(String value)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return toLowerCulture(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts the CultureInfo2 to a Locale and calls String.toLowerCase, so the result follows
     * Java's casing rules for that Locale.
     */
    public static String toLowerCulture(String value, CultureInfo2 culture)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }

        return value.toLowerCase(CultureInfo2.toLocale(culture));
    }

    /**
     * Returns a new String with the same chars, so the result is never the same instance as str.
     * joinRange uses it for its first item.
     */
    public static String copyString(String str)
    {
        if (str == null)
            throw new ArgumentNullException2("str");
        int length = str.length();
        return new String(str.toCharArray(), 0, length);
    }

    /**
     * Searches the whole string backwards from its last char through lastIndexOfRange, which uses
     * the current culture's compare info.
     */
    public static int lastIndexOfString(String value, String findWhat)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.lastIndexOfRange(value, findWhat, value.length() - 1, value.length());
    }

    /**
     * An empty value answers 0 for an empty findWhat and -1 otherwise. Any other value is searched
     * in full with the given comparison code.
     */
    public static int lastIndexOfWithComparison(String value, String findWhat, short comparisonType)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (value.length() == 0)
        {
            return (findWhat.length() == 0) ? 0 : -1;
        }

        return StringHelper.lastIndexOfStringWithComparison(value, findWhat, value.length() - 1, value.length(),
                                                            comparisonType);
    }

    /**
     * After the empty-value shortcut, the search is a plain String.lastIndexOf.
     */
    public static int lastIndexOfOrdinalWithComparison(String value, String oldValue, short comparisonType)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (value.length() == 0)
        {
            return (oldValue.length() == 0) ? 0 : -1;
        }

        return value.lastIndexOf(oldValue);
    }

    /**
     * Validates startIndex (allowed from -1 up to the length) and count, then asks the current
     * culture's compare info for the last match within the count chars that end at startIndex.
     */
    public static int lastIndexOfRange(String value, String finWhat, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (finWhat == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (value.length() == 0)
        {
            return (finWhat.length() == 0) ? 0 : -1;
        }
        if ((startIndex < -1) || (startIndex > value.length()))
        {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || > this.Length");
        }

        if (count < 0 || count > value.length())
        {
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");
        }

        if ((startIndex - count + 1) < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");
        }

        // An empty search string is found at startIndex, clamped to the last valid index: for
        // "abc" with startIndex 3 the answer is 2.
        if (finWhat.length() == 0)
        {
            return Math.min(value.length() - 1, startIndex);
        }

        if (startIndex == 0 && value.length() == 0)
        {
            return -1;
        }

        if (value.length() == 0 && (finWhat.length() > 0))
        {
            return -1;
        }

        if (count == 0)
        {
            return -1;
        }

        // A startIndex equal to the length is moved onto the last char, so the compare info
        // receives an in-range index.
        if (startIndex == value.length())
        {
            startIndex--;
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOf(value, finWhat, startIndex, count);
    }

    /**
     * Searches the whole string starting from its last char; an empty value gives -1.
     */
    public static int lastIndexOfChar(String value, char findWhat)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (value.length() == 0)
        {
            return -1;
        }

        return StringHelper.lastIndexOfCharInRange(value, findWhat, value.length() - 1, value.length());
    }

    /**
     * Uses count startIndex + 1, so the search covers every char from startIndex back to index 0.
     */
    public static int lastIndexOfCharAt(String value, char findWhat, int startIndex)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.lastIndexOfCharInRange(value, findWhat, startIndex, startIndex + 1);
    }

    public static int lastIndexOfCharInRange(String value, char findWhat, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (value.length() == 0)
        {
            return -1;
        }

        if (startIndex < 0 || startIndex >= value.length())
        {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || >= this.Length");
        }

        if ((count < 0) || (count > value.length()))
        {
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");
        }

        if ((startIndex - count + 1) < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");
        }

        // The window of count chars ending at startIndex is cut out, searched from its end, and
        // any hit is shifted back by the window start. For "abcab" with 'a', startIndex 4 and
        // count 3, the window "cab" starts at 2, the hit is at 1, and the answer is 3.
        int searchStartIndex = startIndex - count + 1;
        String strToFind = value.substring(searchStartIndex, startIndex + 1);
        int retvalTmp = strToFind.lastIndexOf((int) findWhat, count - 1);

        return ((retvalTmp >= 0) ? retvalTmp + searchStartIndex : retvalTmp);
    }

    /**
     * The checks run in a set order: empty value, then comparison code, then an empty search
     * string. An empty search string returns min(length - 1, startIndex) before startIndex and
     * count are range checked.
     */
    public static int lastIndexOfStringWithComparison(String value, String findWhat, int startIndex, int count,
                                               short comparisonType)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (findWhat == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (value.length() == 0)
        {
            return (findWhat.length() == 0) ? 0 : -1;
        }

        if (comparisonType < 0 || comparisonType > 5)
        {
            throw new ArgumentException2("comparisonType");
        }

        if (findWhat.length() == 0)
        {
            return Math.min(value.length() - 1, startIndex);
        }

        if (startIndex < 0 || startIndex > value.length())
        {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        // A startIndex below count - 1 would put the start of the window before index 0.
        if ((count < 0) || (startIndex < (count - 1)))
        {
            throw new ArgumentOutOfRangeException2("count");
        }

        // Codes map as in startsWithComparison, except that the ordinal codes here use the
        // invariant culture's compare info.
        switch (comparisonType)
        {
            case 0 /* StringComparison.CurrentCulture */:
                return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOf(value, findWhat, startIndex,
                                              count, 0L /* CompareOptions.None */);

            case 1 /* StringComparison.CurrentCultureIgnoreCase */:
                return CultureInfo2.getCurrentCulture().getCompareInfo().lastIndexOf(value, findWhat, startIndex,
                                              count, 1L /* CompareOptions.IgnoreCase */);

            case 2 /* StringComparison.InvariantCulture */:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOf(value, findWhat, startIndex,
                                              count, 0L /* CompareOptions.None */);

            case 3 /* StringComparison.InvariantCultureIgnoreCase */:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOf(value, findWhat, startIndex,
                                              count, 1L /* CompareOptions.IgnoreCase */);

            case 4 /* StringComparison.Ordinal */:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOf(value, findWhat, startIndex,
                                              count, 1073741824L /* CompareOptions.Ordinal */);

            case 5 /* StringComparison.OrdinalIgnoreCase */:
                return CultureInfo2.getInvariantCulture().getCompareInfo().lastIndexOf(value, findWhat, startIndex,
                                              count, 268435456L /* CompareOptions.OrdinalIgnoreCase */);
            default:
                {
                    String mes = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                    throw new ArgumentException2(mes, "comparisonType");
                }
        }
    }

    /**
     * True for the same reference, which covers two nulls, or for equal content. A null compared
     * with a non-null string is false.
     */
    public static boolean valueEquals(String value, String obj)
    {
        return value == obj || value != null && value.equals(obj);
    }

    /**
     * Because && binds tighter than ||, this reads as: same reference, or both non-null and
     * comparing equal under the given code. Two nulls are therefore equal and one null is not.
     */
    public static boolean equalsWithComparison(String value, String otherValue, short stringComparisonCurrentCultureIgnoreCase)
    {
        return (value == otherValue)
               || (value != null && otherValue != null)
               && (StringHelper.compareWithComparison(value, otherValue,
                                                   stringComparisonCurrentCultureIgnoreCase) == 0);
    }

    /**
     * Culture-sensitive three-way comparison using the current culture and no options.
     */
    public static int compare(String strA, String strB)
    {
        return CultureInfo2.getCurrentCulture().getCompareInfo()
            .compare(strA, strB, 0L /* CompareOptions.None */);
    }

    /**
     * The boolean selects case-insensitive or exact culture comparison, using the current culture.
     */
    public static int compareWithCase(String strA, String strB, boolean stringComparisonCurrentCultureIgnoreCase)
    {
        return CultureInfo2.getCurrentCulture().getCompareInfo()
            .compare(strA, strB,
                     (stringComparisonCurrentCultureIgnoreCase
                      ? 1L /* CompareOptions.IgnoreCase */
                      : 0L /* CompareOptions.None */));
    }

    /**
     * Compares with an explicit culture, which must be non-null.
     */
    public static int compareWithCulture(String strA, String strB,
                                                   boolean ignoreCase, CultureInfo2 culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }

        return culture.getCompareInfo().compare(strA, strB,
                                                (ignoreCase
                                                 ? 1L /* CompareOptions.IgnoreCase */
                                                 : 0L /* CompareOptions.None */));
    }

    /**
     * Compares up to length chars from each string at the given offsets, case-sensitively, in the
     * current culture.
     */
    public static int compareRange(String strA, int indexA, String strB, int indexB, int length)
    {
        return StringHelper.compareRangeCulture(strA, indexA, strB, indexB, length, false,
                                             CultureInfo2.getCurrentCulture());
    }

    public static int compareRangeIgnoreCase(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase)
    {
        return StringHelper.compareRangeCulture(strA, indexA, strB, indexB, length, ignoreCase,
                                             CultureInfo2.getCurrentCulture());
    }

    /**
     * A length of 0 answers 0 before nulls or indexes are checked. After that, a null string sorts
     * below a non-null one and two nulls are equal.
     */
    public static int compareRangeCulture(String strA, int indexA, String strB, int indexB, int length,
                                               boolean ignoreCase, CultureInfo2 culture)
    {
        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }

        // If length == 0 then anything will be 0 == 0.
        if (length == 0)
            return 0;

        if (strA == null)
        {
            if (strB == null)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
        else if (strB == null)
            return 1;

        // if indexA or indexB is greater than the length of the string then
        // throw an ArgumentException.
        if ((indexA > strA.length()) || (indexB > strB.length()))
        {
            throw new ArgumentException2();
        }

        // if indexA or indexB are negative or length is negative then throw an
        // exception.
        if ((indexA < 0) || (indexB < 0) || (length < 0))
        {
            throw new ArgumentException2();
        }

        long managedCompareOptions = ignoreCase ? 1L /* CompareOptions.IgnoreCase */ : 0L /* CompareOptions.None */;

        int lengthA = length;
        int lengthB = length;

        // Each side's length is clamped to what remains after its index, so shorter tails compare
        // without error: "abc" at indexA 1 with length 5 compares 2 chars.
        if (length > strA.length() - indexA)
        {
            lengthA = strA.length() - indexA;
        }

        if (length > strB.length() - indexB)
        {
            lengthB = strB.length() - indexB;
        }

        int retval =
            culture.getCompareInfo()
                .compare(strA, indexA, lengthA, strB, indexB, lengthB, managedCompareOptions);

        return retval;
    }

    /**
     * Dispatches codes 0 to 5. Codes 4 and 5 bypass culture compare info and use compareOrdinal
     * and String.compareToIgnoreCase.
     */
    public static int compareWithComparison(String strA, String strB, short comparisonType)
    {
        int result;
        switch (comparisonType)
        {
            case 0 /* StringComparison.CurrentCulture */:
                result = StringHelper.compareWithCulture(strA, strB, false, CultureInfo2.getCurrentCulture());
                break;

            case 1 /* StringComparison.CurrentCultureIgnoreCase */:
                result = StringHelper.compareWithCulture(strA, strB, true, CultureInfo2.getCurrentCulture());
                break;

            case 2 /* StringComparison.InvariantCulture */:
                result = StringHelper.compareWithCulture(strA, strB, false, CultureInfo2.getInvariantCulture());
                break;

            case 3 /* StringComparison.InvariantCultureIgnoreCase */:
                result = StringHelper.compareWithCulture(strA, strB, true, CultureInfo2.getInvariantCulture());
                break;

            case 4 /* StringComparison.Ordinal */:
                result = StringHelper.compareOrdinal(strA, strB);
                break;

            case 5 /* StringComparison.OrdinalIgnoreCase */:
                result = StringHelper.compareIgnoreCase(strA, strB);
                break;

            default:
                {
                    String mes = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                    // Unlike the other dispatchers, this one folds the parameter name into the
                    // message text instead of passing it separately.
                    throw new ArgumentException2(
                        (mes + "\r\nParameter name: ") + "comparisonType");
                }
        }

        return result;
    }

    /**
     * Nulls order before non-null strings. Otherwise the result is String.compareTo, which returns
     * a char or length difference rather than just -1, 0 or 1.
     */
    public static int compareOrdinal(String strA, String strB)
    {
        if (strA == null && strB == null)
            return 0;
        if (strB == null)
            return 1;
        if (strA == null)
            return -1;

        return strA.compareTo(strB);
    }

    /**
     * Compares up to length chars of each string from its offset, using String.compareTo on the
     * clamped substrings. For "abcd" at 2 and "cd" at 0 with length 5, both sides are "cd" and the
     * answer is 0.
     */
    public static int compareSubstrings(String strA, int indexA, String strB, int indexB, int length)
    {
        // if indexA or indexB is greater than the length of the string then 
        // throw an ArgumentException. 
        if ((indexA > strA.length()) || (indexB > strB.length()))
        {
            throw new ArgumentException2();
        }
        // if indexA or indexB are negative or length is negative then throw an 
        // exception. 
        if ((indexA < 0) || (indexB < 0) || (length < 0))
        {
            throw new ArgumentException2();
        }

        return strA.substring(indexA, Math.min(indexA + length, strA.length()))
            .compareTo(strB.substring(indexB, Math.min(indexB + length, strB.length())));
    }

    /**
     * Folds case char by char through String.compareToIgnoreCase.
     */
    private static int compareIgnoreCase(String strA, String strB)
    {
        return strA.compareToIgnoreCase(strB);
    }

    /**
     * An empty substring is found at 0, even in an empty value. Otherwise the current culture's
     * compare info searches the full string with the ordinal flag.
     */
    public static int indexOfCulture(String value, String substring)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (substring == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (substring.length() == 0)
        {
            return 0;
        }

        if (value.length() == 0)
        {
            return -1;
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(value, substring, 0,
                                                                         value.length(),
                                                                         1073741824L /* CompareOptions.Ordinal */);
    }

    /**
     * Applies the same shortcuts as indexOfCulture, then runs a plain String.indexOf from position
     * 0.
     */
    public static int indexOfString(String value, String searchString)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (searchString == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (searchString.length() == 0)
        {
            return 0;
        }

        if (value.length() == 0)
        {
            return -1;
        }

        return StringHelper.indexOfStringAt(value, searchString, 0);
    }

    /**
     * Searches from startIndex to the end, going through the range checks and culture search of
     * indexOfStringRange.
     */
    public static int indexOfFrom(String value, String searchString, int startIndex)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.indexOfStringRange(value, searchString, startIndex, value.length() - startIndex);
    }

    /**
     * Plain String.indexOf. startIndex is not range checked here, and String.indexOf accepts any
     * value without throwing.
     */
    public static int indexOfStringAt(String value, String searchString, int startIndex)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }
        return value.indexOf(searchString, startIndex);
    }

    /**
     * Searches the whole string starting from index 0.
     */
    public static int indexOfChar(String value, char searchChar)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.indexOfCharFrom(value, searchChar, 0);
    }

    public static int indexOfCharFrom(String value, char searchChar, int startIndex)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        }

        if (startIndex > value.length())
        {
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex > this.length");
        }

        // make sure startIndex == value.Length == 0 returns -1 (don't throw
        // ArgumentOutOfRange),
        // so check if startIndex is 0 and value.Length is 0.
        // if startIndex == value.Length, this is also not a meaningful query,
        // so return -1.
        if ((startIndex == 0 && value.length() == 0) || (startIndex == value.length()))
        {
            return -1;
        }

        return value.indexOf(searchChar, startIndex);
    }

    /**
     * Searches count chars starting at startIndex. A count of 0, or a start at the end, gives -1.
     */
    public static int indexOfCharInRange(String value, char searchChar, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if ((startIndex < 0) || (startIndex > value.length()))
        {
            throw new ArgumentOutOfRangeException2(
                "startIndex", "Cannot be negative and must be< 0");
        }

        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "< 0");
        }
        if (startIndex > value.length() - count)
        {
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");
        }
        // make sure startIndex == value.Length == 0 returns -1 (don't throw
        // ArgumentOutOfRange),
        // so check if count is 0 and value.Length is 0.
        // if startIndex == value.Length, this is also not a meaningful query,
        // so return -1.
        if ((startIndex == 0 && value.length() == 0) || (startIndex == value.length()) ||
            count == 0)
        {
            return -1;
        }

        // The search runs to the end of the string, and a hit beyond the window is discarded. For
        // "abca", searching 'a' from 1 with count 2 finds 3, which is not below 3, so the answer
        // is -1.
        int foundIndex = value.indexOf(searchChar, startIndex);
        if (foundIndex >= startIndex + count)
        {
            return -1;
        }
        else
        {
            return foundIndex;
        }
    }

    /**
     * Searches the whole string with the given comparison code.
     */
    public static int indexOfWithComparison(String value, String substring, short comparisonType)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.indexOfRangeWithComparison(value, substring, 0, value.length(), comparisonType);
    }

    /**
     * Searches from startIndex to the end of the string with the given comparison code.
     */
    public static int indexOfFromWithComparison(String value, String substring, int startIndex,
                                                short comparisonType)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.indexOfRangeWithComparison(value, substring, startIndex, value.length() - startIndex,
                                                       comparisonType);
    }

    /**
     * Maps codes 0 to 5 to a culture and option flags for indexOf, with the ordinal codes on the
     * invariant culture. splitByStrings calls this with code 4.
     */
    public static int indexOfRangeWithComparison(String value, String substring, int startIndex,
                                          int count, short comparisonType)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        int retValue = 0;
        switch (comparisonType)
        {
            case 0 /* StringComparison.CurrentCulture */:
                retValue =
                    CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(value, substring, startIndex,
                                            count, 0L /* CompareOptions.None */);
                break;

            case 1 /* StringComparison.CurrentCultureIgnoreCase */:
                retValue =
                    CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(value, substring, startIndex,
                                            count, 1L /* CompareOptions.IgnoreCase */);
                break;

            case 2 /* StringComparison.InvariantCulture */:
                retValue =
                    CultureInfo2.getInvariantCulture().getCompareInfo().indexOf(value, substring, startIndex,
                                            count, 0L /* CompareOptions.None */);
                break;

            case 3 /* StringComparison.InvariantCultureIgnoreCase */:
                retValue =
                    CultureInfo2.getInvariantCulture().getCompareInfo().indexOf(value, substring, startIndex,
                                            count, 1L /* CompareOptions.IgnoreCase */);
                break;

            case 4 /* StringComparison.Ordinal */:
                retValue =
                    CultureInfo2.getInvariantCulture().getCompareInfo().indexOf(value, substring, startIndex,
                                            count, 1073741824L /* CompareOptions.Ordinal */);
                break;

            case 5 /* StringComparison.OrdinalIgnoreCase */:
                retValue =
                    CultureInfo2.getInvariantCulture().getCompareInfo().indexOf(value, substring, startIndex,
                                count, 268435456L /* CompareOptions.OrdinalIgnoreCase */);
                break;

            default:
                {
                    String mes = StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType);
                    throw new ArgumentException2(mes, "comparisonType");
                }
        }

        return retValue;
    }

    /**
     * Validates the range, returns startIndex for an empty substring and -1 for an empty window,
     * then searches with the current culture's compare info and no options.
     */
    public static int indexOfStringRange(String value, String substring, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (substring == null)
        {
            throw new ArgumentNullException2("value");
        }

        if ((startIndex < 0) || (startIndex > value.length()))
        {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should not exceed length of string.");
        }

        if ((count < 0) || (startIndex > value.length() - count))
        {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative, and should point to location in string.");
        }

        if (substring.length() == 0)
        {
            return startIndex;
        }

        if (startIndex == 0 && value.length() == 0)
        {
            return -1;
        }

        if (count == 0)
        {
            return -1;
        }

        return CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(value, substring, startIndex, count);
    }

    /**
     * Runs the same checks as indexOfStringRange, but searches with String.indexOf and then
     * requires the whole match to end within startIndex + count. For "abcab", searching "ab" from
     * 1 with count 3 finds 3; that match would end at 5, past 4, so the answer is -1.
     */
    public static int indexOfStringInRange(String value, String searchString, int startIndex, int count)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (searchString == null)
        {
            throw new ArgumentNullException2("value");
        }

        if ((startIndex < 0) || (startIndex > value.length()))
        {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should not exceed length of string.");
        }

        if ((count < 0) || (startIndex > value.length() - count))
        {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative, and should point to location in string.");
        }

        if (searchString.length() == 0)
        {
            return startIndex;
        }

        if (startIndex == 0 && value.length() == 0)
        {
            return -1;
        }

        if (count == 0)
        {
            return -1;
        }

        int retValue = value.indexOf(searchString, startIndex);
        if ((retValue < 0) || ((retValue + searchString.length()) > (startIndex + count)))
        {
            return -1;
        }
        else
        {
            return retValue;
        }
    }

    /**
     * Converts each argument to text, with null as the empty string.
     */
    private static String[] toStringArray(Object[] args)
    {
        String[] sargs = new String[args.length];
        int i = 0, n = args.length;
        while (i < n)
        {
            sargs[i] = (args[i] == null) ? StringHelper.empty : args[i].toString();
            i++;
        }

        return sargs;
    }

    /**
     * Sums the lengths first so the builder is allocated once at its final size. Null entries are
     * skipped in both passes.
     */
    private static StringBuilder concatToBuilder(String[] sargs)
    {
        int capacity = 0;
        for (String s : sargs)
        {
            if (s != null)
            {
                capacity += s.length();
            }
        }

        StringBuilder result = new StringBuilder(capacity);
        for (String s : sargs)
        {
            if (s != null)
            {
                result.append(s);
            }
        }

        return result;
    }

    /**
     * A null array returns null and an empty one returns "". Null elements are skipped.
     */
    public static String concatStrings(String... values)
    {
        if (values == null)
        {
            return null;
        }

        if (values.length == 0)
        {
            return "";
        }

        return StringHelper.concatToBuilder(values).toString();
    }

    /**
     * Works like concatStrings but converts each argument with toString first, so
     * concatObjects("Illegal enum value: ", 2, ".") gives "Illegal enum value: 2.".
     */
    public static String concatObjects(Object... args)
    {
        if (args == null)
        {
            return null;
        }

        if (args.length == 0)
        {
            return "";
        }

        return StringHelper.concatToBuilder(StringHelper.toStringArray(args)).toString();
    }

    /**
     * Runs an ordinal search through indexOfCulture. An empty searchString is always contained,
     * and a null one throws ArgumentNullException2.
     */
    public static boolean contains(String value, String searchString)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.indexOfCulture(value, searchString) != -1;
    }

    /**
     * Follows the same result rules, but goes through indexOfString and String.indexOf.
     */
    public static boolean containsString(String value, String searchString)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.indexOfString(value, searchString) != -1;
    }

    /**
     * A startIndex of 0 returns value itself before the range check, and a startIndex equal to the
     * length gives "".
     */
    public static String substringFrom(String value, int startIndex)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if ((startIndex == 0))
        {
            return value;
        }

        if (startIndex < 0 || startIndex > value.length())
        {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        return value.substring(startIndex);
    }

    /**
     * The checks run in a fixed order, so the exception names the first bad argument. The
     * whole-string case returns value itself.
     */
    public static String substring(String value, int startIndex, int length)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException2("length", "Cannot be negative.");
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");
        }

        if (startIndex > value.length())
        {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot exceed length of string.");
        }

        // The end check is written as startIndex > length - length so that the sum cannot
        // overflow.
        if (startIndex > value.length() - length)
        {
            throw new ArgumentOutOfRangeException2("length", "startIndex + length cannot exceed length of string.");
        }

        if (startIndex == 0 && length == value.length())
        {
            return value;
        }

        return value.substring(startIndex, startIndex + length);
    }

    /**
     * Copies all chars through toCharArrayRange.
     */
    public static char[] toCharArray(String value)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return StringHelper.toCharArrayRange(value, 0, value.length());
    }

    public static char[] toCharArrayRange(String value, int startIndex, int length)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException2("length", "< 0");
        }

        if (startIndex > value.length() - length)
        {
            throw new ArgumentOutOfRangeException2("startIndex",
                                                        "Must be greater than the length of the string.");
        }

        // A fresh array of exactly length chars receives the copy through SystemArray, so the
        // caller gets its own array.
        char[] chArray = new char[length];

        SystemArray.copy(SystemArray.wrap(value.toCharArray()), startIndex,
                         SystemArray.wrap(chArray), 0, length);

        return chArray;
    }

    /**
     * Uppercases using the Locale of the current culture.
     */
    public static String toUpper(String value)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }

        return toUpperCulture(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Works like toLowerCulture but calls String.toUpperCase.
     */
    public static String toUpperCulture(String value, CultureInfo2 culture)
    {
        if (value == null)
        {
            throw new NullReferenceException();
        }
        if (culture == null)
        {
            throw new ArgumentNullException2("culture");
        }

        return value.toUpperCase(CultureInfo2.toLocale(culture));
    }

    /**
     * True for boxed Byte, Short, Integer, Long, Double and Float and for ButtonAppearance;
     * formatInto sends these through NumberFormatter. Other numeric wrappers are not listed and
     * fall to the Formattable or toString paths.
     */
    private static boolean isNumericType(Object obj)
    {
        boolean result = false;
        if (obj instanceof Byte || obj instanceof Short || obj instanceof Integer
            || obj instanceof Long || obj instanceof Double || obj instanceof Float
            || obj instanceof ButtonAppearance)
        {
            result = true;
        }

        return result;
    }
}
