/*
 * Static string utilities that rebuild index-checked string operations on top of java.lang.String:
 * construction, trimming, splitting, joining, searching, comparing and composite formatting. Most
 * methods first validate their inputs, throwing NullReferenceException2 for a null receiver
 * string, ArgumentNullException2 for other null arguments and ArgumentOutOfRangeException2 for bad
 * ranges, and only then do the work. Culture-sensitive searches and comparisons go through the
 * compare info of the current or invariant Culture, chosen by a short comparison code from 0 to 5,
 * while ordinal operations call String directly. Formatting runs through appendFormat, which
 * parses each brace item with parseFormatItem and parseIndex and renders each argument through the
 * provider's custom formatter, NumberFormatter, Formattable or toString. The only shared state is
 * the Empty string and the whiteSpaceChars table, which trim and splitInternal use as their
 * default character set.
 */
package com.belvovio.viewer.internal.conversion.values.types.core.model;

import com.belvovio.viewer.internal.conversion.values.types.core.model.formatting.numeric.NumberFormatter;
import com.belvovio.viewer.internal.conversion.values.types.core.model.runtime.TypeHelper;
import com.belvovio.viewer.internal.calendar2.Culture;
import com.belvovio.viewer.internal.calendar2.CultureHelper;
import com.belvovio.viewer.internal.encoding.codepage.ExtendedStringBuilder;

/**
 * Holds only static members and keeps no per-call state between methods.
 */
public final class StringHelper {
    /**
     * Shared empty string that many early exits return and that join, concat, split and formatting
     * substitute for null pieces.
     */
    public static String Empty  = "";

    /**
     * Builds a string from length chars of value starting at startIndex; the checks run in this
     * order, so a negative length is reported before a null array.
     */
    public static String newString(char[] value, final int startIndex, final int length ) {
        if ( length < 0 ) {
            throw new ArgumentOutOfRangeException2( "length"  );
        }
        if ( startIndex < 0 ) {
            throw new ArgumentOutOfRangeException2( "startIndex"  );
        }
        if ( value == null ) {
            throw new ArgumentNullException2( "value"  );
        }
        // The sum is taken in long so a large startIndex plus length cannot wrap around:
        // startIndex Integer.MAX_VALUE with length 1 gives 2147483648 here and is rejected,
        // whereas int addition would give a negative number that passes.
        if ( (long)startIndex + (long)length  > value.length ) {
            throw new ArgumentOutOfRangeException2( "startIndex"  );
        }
        return new String( value, startIndex, length  );
    }
    /**
     * A null array counts as no characters and yields Empty rather than throwing, unlike the
     * ranged overload above.
     */
    public static String newString(char[] chars)
    {
        if (chars == null)
        {
            return StringHelper.Empty;
        }
        return new String( chars, 0, chars.length );
    }
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Repeats c count times, e.g. ('-', 3) gives "---"; count 0 returns an empty literal without
     * allocating an array.
     */
    public static String newString(char c, int count)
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
     * Deletes count chars starting at startIndex, e.g. ("abcdef", 2, 3) gives "abf".
     */
    public static String remove(String base, int startIndex, int count)
    {
        if (base == null)
            throw new NullReferenceException2( );

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2( "startIndex", "Cannot be negative.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2( "count", "Cannot be negative.");

        // Written as startIndex > length - count rather than startIndex + count > length so the
        // test cannot overflow; both values are already known to be non-negative here.
        if (startIndex > base.length() - count)
            throw new ArgumentOutOfRangeException2( "count", "startIndex + count > this.length");

        StringBuilder sb = new StringBuilder(base);
        sb.delete(startIndex, startIndex + count);
        return sb.toString();
    }

    /**
     * Replaces every occurrence of ch with toCh; only the receiver is checked for null.
     */
    public static String replace(String basestr, char ch, char toCh) {

        if ( basestr == null )
            throw new NullReferenceException2();
        return basestr.replace( ch, toCh  );
    }

    /**
     * Replaces every literal occurrence of oldValue, which must be non-null and non-empty.
     */
    public static String replace(String basestr, String oldValue, String newValue)
    {
        if (basestr == null)
            throw new NullReferenceException2();
        if (oldValue == null)
            throw new ArgumentNullException2( "oldValue" );
        if (oldValue.length() == 0)
            throw new ArgumentException2( "oldValue is the empty string." );

        // An empty source is returned as the same instance without calling String.replace.
        if (basestr.length() == 0)
            return basestr;
        // A null replacement deletes the matches, e.g. ("a-b-c", "-", null) gives "abc".
        if (newValue == null)
            newValue = Empty;

        return basestr.replace( oldValue, newValue );
    }

    /**
     * Composite formatting with a null provider, which appendFormat swaps for the current
     * culture's provider; the arguments are checked here and again in appendFormat.
     */
    public static String format(String format, Object...args) {
        if ( format == null )
            throw new ArgumentNullException2( "format" );
        if ( args == null )
            throw new ArgumentNullException2( "args" );

        return formatWith( (FormatProvider)null, format, args);
    }

    /**
     * Passes a null builder so appendFormat allocates one, then returns that builder's text.
     */
    public static String formatWith(FormatProvider provider, String format, Object...args)
    {
        return appendFormat( ( ExtendedStringBuilder)null, provider, format, args).toString();
    }

    /**
     * Scans format left to right, copying literal runs into builder and replacing each
     * {index[,alignment][:format]} item with its rendered argument, then returns the same builder
     * so calls can chain. Braces are escaped by doubling them, and a malformed item, a lone '}' or
     * an index beyond args throws FormatException2. Example: "{0,-5}|{1}" with ("ab", 7) gives "ab
     * |" followed by the text the number formatter produces for 7.
     */
    public static ExtendedStringBuilder appendFormat(ExtendedStringBuilder builder, FormatProvider provider, String format, Object...args)
    {
        // A missing provider is replaced by the current culture's provider before anything else,
        // so the custom-formatter lookup below normally has one to ask.
        if (provider == null)
            provider = CultureHelper.getCurrentProvider();

        if ( format == null )
            throw new ArgumentNullException2( "format" );
        if ( args == null )
            throw new ArgumentNullException2( "args" );

        // With no builder supplied one is created; its capacity is the total argument length plus
        // the format length only when every argument is a String, otherwise the default size is
        // used.
        if (builder == null)
        {
            // Pre-size the builder when every argument is a string
            int capacity = 0;

            int i = 0;
            // The loop stops at the first non-String argument, so i equal to args.length
            // afterwards means all of them were strings, e.g. ("ab", "cde") with format "{0}{1}"
            // gives capacity 2 + 3 + 6 = 11.
            for ( ; i < args.length; ++i)
            {
                Object arg = args[i];

                String argStr ;
                String Str = "";
                if ( arg instanceof String )
                {
                    Str = (String)arg;
                    argStr = Str;
                }
                else {
                    argStr = null;
                }

                if (argStr == null)
                    break;

                capacity += argStr.length();
            }

            if (i == args.length)
            {
                // Successful end - the whole builder will consist of only strings
                capacity += format.length();
                builder = new ExtendedStringBuilder( capacity );
            }
            else
            {
                // Weak case - there are some non-string arguments
                builder = new ExtendedStringBuilder();
            }
        }

        // pos is the next char to read; lastIndex marks the start of the literal run not yet
        // copied to builder.
        int pos = 0;

        int lastIndex = pos;

        while (pos < format.length())
        {
            char ch = format.charAt( pos++);

            // pos already points past the '{', so pos - lastIndex - 1 copies the literal text
            // before the brace and leaves the brace out.
            if (ch == '{')
            {
                // Filled in all chars up to this index
                builder.appendRange( format,  lastIndex, pos - lastIndex - 1);

                // Check char next to this
                if (format.charAt( pos) == '{')
                {
                    // For "{{", lastIndex is set to the second brace and pos moves past it, so the
                    // next literal copy starts with that brace and exactly one '{' reaches the
                    // output.
                    lastIndex = pos++;
                    continue;
                }

                int index = 0;
                int width = 0;
                String itemFormat = null;
                // One-element arrays act as out parameters for parseFormatItem; after it returns,
                // pos points just past the item's closing '}'.
                int[] _pos = { pos};
                int[] _index = { index};
                int[] _width  = { width};
                boolean[] leftAlign = { false};
                String[] _itemFormat = { itemFormat };
                parseFormatItem( format, _pos, _index, _width, leftAlign, _itemFormat );
                pos = _pos[0];
                index = _index[0];
                width = _width[0];
                itemFormat = _itemFormat[0];

                // Only the upper bound is tested here; parseFormatItem already throws when no
                // index digits were read.
                if (index >= args.length)
                {
                    throw new FormatException2( "Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }

                Object arg = (Object)args[index];

                // Standard convertor - Calls Formattable, or toString() otherwise
                // Default must be here, because FormatProvider can provide own formatter
                // for any type, even basic
                String argText;

                // The provider is asked for a CustomFormatter for every item; when it supplies
                // one, that formatter handles every non-null argument, numbers included, ahead of
                // all built-in rendering.
                CustomFormatter customFormatter = null;
                if ( provider != null )
                {
                    customFormatter = (CustomFormatter)provider.getFormat( TypeHelper.typeOf( CustomFormatter.class ) );
                }

                // Cases are tried in order: null renders as empty text, then the custom formatter,
                // then NumberFormatter for the types isNumericType accepts, then Formattable with
                // the item format, then plain toString().
                if (arg == null)
                {
                    argText = Empty;
                }
                else if (customFormatter != null)
                {
                    argText = customFormatter.format( itemFormat, arg, provider);
                }
                else if (isNumericType( arg ))
                {
                    argText = NumberFormatter.format( arg, itemFormat, provider);
                }
                else if (arg instanceof Formattable)
                {
                    argText = ( (Formattable)arg ).toString( itemFormat, provider );
                }
                else
                {
                    argText = arg.toString( );
                }

                // Covers a formatter or toString() that returns null, so the width arithmetic
                // below always has a string to measure.
                if (argText == null)
                    argText = Empty;

                // Pad when the text is shorter than the requested width
                if (width > argText.length())
                {
                    int ch2 = ' ';
                    // Width is a minimum and never truncates: width 5 with text "ab" gives 3
                    // spaces, placed after the text for a '-' alignment and before it otherwise,
                    // and text longer than the width is appended whole.
                    int padding = width - argText.length();
                    if (leftAlign[0])
                    {
                        builder.appendString( argText);
                        builder.appendRepeated( (char)ch2, padding);
                    }
                    else
                    {
                        builder.appendRepeated( (char)ch2, padding);
                        builder.appendString( argText);
                    }
                }
                else
                {
                    builder.appendString( argText);
                }

                // Everything up to the closing '}' has been consumed, so the next literal run
                // starts here.
                lastIndex = pos;
            }
            else if (ch == '}' && pos < format.length() && format.charAt( pos) == '}')
            {
                // A "}}" pair: the literal before the first brace is copied, lastIndex moves onto
                // the second brace and pos skips it, so one '}' reaches the output just as with
                // "{{".
                builder.appendRange( format,  lastIndex, pos - lastIndex - 1);
                lastIndex = pos++;
            }
            else if (ch == '}')
            {
                // A '}' that is neither doubled nor the end of an item is rejected.
                throw new FormatException2( "Input string was not in a correct format.");
            }
        }

        // Copies the literal tail after the last item or escape; nothing is copied when the format
        // ends exactly with an item.
        if (lastIndex < format.length())
        // Filled in all remaining chars
            builder.appendRange( format,  lastIndex, format.length() - lastIndex);

        return builder;
    }


    /**
     * Parses one item body starting just after '{' and leaves cursorPosition just past its '}'.
     * Results come back through the one-element arrays: index, width (0 when there is no
     * alignment), leftAlign, and itemFormat, which ends up null when there is no ':' section and
     * otherwise holds the text between ':' and '}'.
     */
    private static void parseFormatItem(String s, int[] cursorPosition, int[] index, int[] width, boolean[] leftAlign, String[] itemFormat)
    {
        int length = s.length();

        //
        //  Parse out <index> field of the overall string format:
        //

        index[0] = parseIndex( s, cursorPosition);
        // parseIndex returns -1 both when no digit is found and when the digits run to the end of
        // the string, so "{x}" and a trailing "{12" both fail here.
        if (index[0] < 0)
        {
            throw new FormatException2( "Input string was not in a correct format.");
        }

        //
        //  Parse out the "<alignment>" field, if present:
        //

        int lastPos;

        // An alignment follows a comma, with optional whitespace, an optional '-' and then the
        // width digits, e.g. "{0, -8}" gives width 8 and leftAlign true.
        if ((cursorPosition[0] < length) && (s.charAt( cursorPosition[0]) == ','))
        {
            cursorPosition[0] = cursorPosition[0] + 1;

            while ((cursorPosition[0] < length) && CharUtil.isWhiteSpace( s.charAt( cursorPosition[0])))
                cursorPosition[0] = cursorPosition[0] + 1;

            lastPos = cursorPosition[0];
            // lastPos equals the cursor, so itemFormat becomes empty here; the format section
            // below then either appends to it or sets it to null.
            itemFormat[0] = substring( s, lastPos, cursorPosition[0] - lastPos);

            if ((cursorPosition[0] < length) && (s.charAt( cursorPosition[0]) == '-'))
            {
                leftAlign[0] = true;
                cursorPosition[0] = cursorPosition[0] + 1;
            }
            else
            {
                leftAlign[0] = false;
            }

            // The width uses the same digit parser as the index, so a missing width, or one whose
            // digits reach the end of the string, throws.
            width[0] = parseIndex( s, cursorPosition);

            if (width[0] < 0)
                throw new FormatException2( "Input string was not in a correct format.");
        }
        else
        {
            // Without an alignment the item gets no minimum width, so no padding is ever added for
            // it.
            width[0] = 0;
            leftAlign[0] = false;
            itemFormat[0] = Empty;
        }

        //
        //  Parse out the "<format>" field, if present:
        //

        if ((cursorPosition[0] < length) && (s.charAt( cursorPosition[0]) == ':'))
        {
            // Everything up to the next '}' is taken verbatim as the item format, e.g. "{0:N2}"
            // gives "N2"; a '}' therefore cannot occur inside it.
            cursorPosition[0] = cursorPosition[0] + 1;
            lastPos = cursorPosition[0];
            while ((cursorPosition[0] < length) && (s.charAt( cursorPosition[0]) != '}'))
            {
                cursorPosition[0] = cursorPosition[0] + 1;
            }
            itemFormat[0] = plusEqOperator( itemFormat[0], substring( s, lastPos, cursorPosition[0] - lastPos));
        }
        else
        {
            itemFormat[0] = null;
        }

        //
        //  End of <format> field, which is the end of the overall
        //  "{<index>,<alignment>:format}" expression:
        //

        if ((cursorPosition[0] >= length) || (s.charAt( cursorPosition[0]++) != '}'))
        {
            // Reached when the item runs off the end of the string or stops at a char other than
            // '}'; when the test passes, its post-increment has already moved the cursor past '}',
            // which is where appendFormat resumes.
            throw new FormatException2( "Input string was not in a correct format.");
        }
    }

    /**
     * Reads a run of decimal digits at cursorPosition and returns their value, moving the cursor
     * only on success: at "12}" it returns 12 and advances two places. It returns -1 and leaves
     * the cursor alone when the first char is not a digit, or when the digits reach the end of s,
     * since an item must still be closed after them.
     */
    private static int parseIndex(String s, int[] cursorPosition)
    {
        int i = cursorPosition[0];             // local copy for faster operation
        int value = 0;

        int firstPosition = i;          // for determination of empty string
        int length = s.length();

        while (i < length)
        {
            char c = s.charAt(i);
            if ((c >= '0') && (c <= '9'))
            {
                value = (value * 10) + (c - '0');

                i++;
            }
            else
            {
                break;
            }
        }

        if ((i == firstPosition) || (i == length))
        {
            return -1;      // Didn't parse any digits or early end --> error
        }
        else
        {
            cursorPosition[0] = i;  // updates caller's variable
            return value;
        }
    }

    /**
     * Copies count chars of base from sourceIndex into destination at destinationIndex once both
     * ranges are checked; each bound test uses subtraction so index + count cannot overflow.
     */
    public static void copyTo(String base, int sourceIndex, char[] destination, int destinationIndex, int count)
    {
        if (base == null)
            throw new NullReferenceException2( );

        if (destination == null)
            throw new ArgumentNullException2( "destination");

        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2( "sourceIndex", "Cannot be negative");

        if (destinationIndex < 0)
            throw new ArgumentOutOfRangeException2( "destinationIndex", "Cannot be negative.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2( "count", "Cannot be negative.");

        if (sourceIndex > base.length() - count)
            throw new ArgumentOutOfRangeException2( "sourceIndex", "sourceIndex + count > Length");

        if (destinationIndex > destination.length - count)
            throw new ArgumentOutOfRangeException2( "destinationIndex", "destinationIndex + count > destination.Length");

        // getChars takes an end index rather than a count, hence sourceIndex + count.
        base.getChars( sourceIndex, sourceIndex + count,  destination, destinationIndex);
    }
    /**
     * Inserts value before position startIndex, which may equal the length to append, e.g. ("abc",
     * 3, "d") gives "abcd".
     */
    public static String insert(String base, int startIndex, String value)
    {
        if (base == null)
            throw new NullReferenceException2( );

        if (value == null)
            throw new ArgumentNullException2( "value");

        if (startIndex < 0 || startIndex > base.length())
            throw new ArgumentOutOfRangeException2( "startIndex", "Cannot be negative and must be less than or equal to length of string.");

        // An empty value returns base itself and an empty base returns value itself, so neither
        // case builds a new string.
        if (value.length() == 0)
            return base;

        if (base.length() == 0)
            return value;

        StringBuilder sb = new StringBuilder(base);
        sb.insert(startIndex, value);
        return sb.toString();
    }

    /**
     * Default character set: trim(String) hands it to the char-array trim, and splitInternal uses
     * it when no separators are given.
     */
    static final char whiteSpaceChars[] = new char[] { (char) 9, (char) 0xa, (char) 0xb, (char) 0xc, (char) 0xd,  (char) 0x20, (char) 0x85, (char) 0xa0, (char) 0x1680, (char) 0x2000, (char) 0x2001, (char) 0x2002, (char) 0x2003, (char) 0x2004, (char) 0x2005, (char) 0x2006, (char) 0x2007, (char) 0x2008, (char) 0x2009, (char) 0x200a, (char) 0x200b, (char) 0x2028, (char) 0x2029, (char) 0x3000, (char) 0xfeff };

    /**
     * Searches the whole string; an empty receiver gives -1 before the ranged overloads run.
     */
    public static int indexOfAny(String thisStr, char[] toFind)
    {
        if (!(thisStr != null))
            throw new NullReferenceException2();
        if (!(toFind != null))
            throw new ArgumentNullException2();
        if (!(thisStr.length() != 0))
            return -1;
        return indexOfAny( thisStr, toFind, 0 );
    }

    /**
     * Searches from startIndex to the end; startIndex may equal the length, which leaves an empty
     * range.
     */
    public static int indexOfAny(String targetStr, char[] toFind, int startIndex)
    {
        if (!(targetStr != null))
            throw new NullReferenceException2();
        if (!(toFind != null))
            throw new ArgumentNullException2();
        if (!(startIndex >= 0 && startIndex <= targetStr.length()))
            throw new ArgumentOutOfRangeException2();
        // An empty receiver or an empty set of chars gives -1 without scanning.
        if (isNullOrEmpty(targetStr) || toFind == null || toFind.length == 0 || !(startIndex <= targetStr.length()))
            return -1;
        int ret = indexOfAny( targetStr, toFind, startIndex, targetStr.length() - startIndex );
        return ret;
    }

    /**
     * Returns the first index in [startIndex, startIndex + count) whose char appears in anyOf, or
     * -1.
     */
    public static int indexOfAny(String targetStr, char[] anyOf, int startIndex, int count)
    {
        if (!(targetStr != null))
            throw new NullReferenceException2();
        if (!(anyOf != null))
            throw new ArgumentNullException2();
        if (!(startIndex >= 0 && startIndex <= targetStr.length()))
            throw new ArgumentOutOfRangeException2();
        if (!(count >= 0 && startIndex <= targetStr.length() - count))
            throw new ArgumentOutOfRangeException2("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        // endIndex and maxLength bound the surrogate look-ahead so that neither targetStr.charAt(i
        // + 1) nor anyOf[j + 1] reads out of range.
        int endIndex = startIndex + count - 1;
        int maxLength = anyOf.length - 1;

        for (int i = startIndex; i < startIndex + count; i++)
        {
            char ch = targetStr.charAt(i);
            // A high-surrogate match counts only if the next char also equals the next entry of
            // anyOf, treating that adjacent pair as one code point; if it does not, the scan goes
            // on with the remaining entries. At the last position of the range, or for the last
            // entry of anyOf, a high surrogate matches alone.
            for (int j = 0; j < anyOf.length; j++)
                if (anyOf[j] == ch)
                    if (Character.isHighSurrogate(ch) && i < endIndex && j < maxLength)
                    {
                        if (anyOf[j + 1] == targetStr.charAt(i + 1))
                            return i;
                    }
                    else
                        return i;
        }

        return -1;
    }

    /**
     * Scans from the end and returns the highest index whose char is in toFind, e.g. ("a.b.c",
     * {'.'}) gives 3; surrogates get no special pairing here.
     */
    public static int lastIndexOfAny(String targetStr, char[] toFind)
    {
        if (!(targetStr != null))
            throw new NullReferenceException2();
        if (!(toFind != null))
            throw new ArgumentNullException2();
        if (!(targetStr.length() != 0))
            return -1;

        for (int i = targetStr.length() - 1; i >= 0; i--)
            for (int j = 0; j < toFind.length;  j++)
                if (targetStr.charAt( i ) == toFind[ j ])
                    return i;
        return -1;
    }

    /**
     * Trims the default whitespace table through the char-array overload.
     */
    public static String trim(String str) {
        if (str == null)
            throw new NullReferenceException2();

        return trim(str, whiteSpaceChars);
    }

    /**
     * Removes leading and trailing chars found in trimChars; a null or empty set falls back to
     * trim(String), which passes the non-empty default table, so the two overloads do not call
     * each other endlessly.
     */
    public static String trim(String str, char... trimChars)
    {
        if (str == null)
            throw new NullReferenceException2();

        if (trimChars == null || trimChars.length == 0)
            return trim(str);

        if (str.length() == 0)
            return Empty;

        int len = str.length();
        int start = 0;
        // start moves past the leading trim chars; the second loop then lowers len while the char
        // before it is a trim char, stopping at start, so a string made only of trim chars ends
        // with start equal to len and yields "".
        for (; start < len; start++) {
            if (containsChar(trimChars, str.charAt(start)) == false)
                break;
        }
        for (; start < len; len--) {
            if (containsChar(trimChars, str.charAt(len - 1)) == false)
                break;
        }

        // The original instance comes back when nothing was removed: ("xaby", 'x', 'y') gives
        // "ab", while ("ab", 'x') returns the input itself.
        if (start <= 0 && len >= str.length())
            return str;

        return str.substring(start, len);
    }

    /**
     * Removes only leading chars; with no trimChars it uses findNonWhiteSpace, whose built-in test
     * is separate from the whiteSpaceChars table.
     */
    public static String trimStart(String str, char... trimChars)
    {
        if (str == null)
            throw new NullReferenceException2();

        if (str.length() == 0)
            return Empty;

        int len = str.length();
        int start = 0;
        if (trimChars == null || trimChars.length == 0) {
            // findNonWhiteSpace returns the length when every char is whitespace, so the substring
            // below is "".
            start = findNonWhiteSpace(str, 0, str.length(), +1);
        } else {
            for (; start < len; start++) {
                if (containsChar(trimChars, str.charAt(start)) == false)
                    break;
            }
        }
        if (start > 0)
            str = str.substring(start);
        return str;
    }

    /**
     * Removes only trailing chars; with no trimChars it walks backwards with findNonWhiteSpace.
     */
    public static String trimEnd(String str, char... trimChars)
    {
        if (str == null)
            throw new NullReferenceException2();
        if (str.length() == 0)
            return Empty;

        int len = str.length();
        int start = 0;
        if (trimChars == null || trimChars.length == 0) {
            // Walking from the last index down to the -1 sentinel returns -1 for an all-whitespace
            // string, making len 0; otherwise len is one past the last kept char, e.g. "ab  "
            // gives 1 + 1 = 2.
            len = findNonWhiteSpace(str, str.length() - 1, -1, -1) + 1;
        } else
            for (; start < len; len--) {
                if (containsChar(trimChars, str.charAt(len - 1)) == false)
                    break;
            }

        if (len < str.length())
            str = str.substring(start, len);

        return str;
    }

    // Walks from curIndex by delta and returns the first non-whitespace index, or endIndex if none
    private static int findNonWhiteSpace( String s, int curIndex, int endIndex, int delta) {
        int idx = curIndex;
        // Below U+0085 only the space and the range from tab to carriage return are skipped; from
        // U+0085 up a fixed list of chars plus the range U+2000 to U+200B are skipped. Any other
        // char ends the walk.
        for ( ; idx != endIndex; idx += delta ) {
            char c = s.charAt( idx );
            if ( c < '\u0085' )
                if ( c != ' ' && ( c < '\t' || c > '\r' ))
                    break;
                else
                    continue;
            else
            if ( c != '\u00A0' && c != '\uFEFF' && c != '\u3000' && c != '\u0085' &&
                 c != '\u1680' && c != '\u2028' && c != '\u2029' &&
                 ( c < '\u2000' || c > '\u200B' ))
                break;
        }

        return idx;
    }

    /**
     * Linear membership test for the trim family; a char that is absent costs a scan of the whole
     * set.
     */
    private static boolean containsChar(char[] chrs, char ch) {
        for (int i = 0; i < chrs.length; i++) {
            if (chrs[i] == ch)
                return true;
        }
        return false;
    }

    /**
     * Joins value with divider between neighbouring entries; a null entry adds no text but keeps
     * its dividers, e.g. (",", {"a", null, "b"}) gives "a,,b". A null divider means none, and an
     * empty array gives "".
     */
    public static String join(String divider, String[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        if (divider == null)
        {
            divider = "";
        }
        StringBuilder result = new StringBuilder();
        boolean isFirst = true;
        for (String item : value)
        {
            if (isFirst) {
                isFirst = false;
            } else {
                result.append(divider);
            }
            if (item != null)
            {
                result.append(item);
            }
        }
        return result.toString();
    }

    /**
     * Joins count entries starting at startIndex, with null entries rendered as empty text.
     */
    public static String join(String separator, String[] value, int startIndex, int count)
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
        // The subtraction form avoids overflowing startIndex + count; together with the checks
        // above it keeps every index the loop visits inside value.
        if (startIndex > value.length - count)
        {
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex + count > value.length");
        }
        // Only reachable with count 0, because the previous check needs startIndex + count to be
        // at most the length.
        if (startIndex == value.length)
        {
            return Empty;
        }
        if (separator == null)
        {
            separator = Empty;
        }
        // The first entry is copied and each later one is appended with its separator through
        // concat; count 0 leaves Empty. Example: ("-", {"a", "b", "c"}, 1, 2) gives "b-c".
        String text = Empty;
        boolean isFirst = true;
        for (int i = startIndex; i < startIndex + count; i++)
        {
            String text2 = value[i];
            if (text2 == null)
            {
                text2 = Empty;
            }
            if (isFirst) {
                isFirst = false;
                text = copy(text2);
            }
            else
            {
                text = concat(text, separator, text2);
            }
        }
        return text;
    }

    /**
     * Splits on one char and keeps empty pieces, so the result has one more entry than there are
     * separators, e.g. "a,,b" gives {"a", "", "b"} and "," gives {"", ""}.
     */
    public static String[] split(String str, char separator)
    {
        if (str == null)
            throw new NullReferenceException2( );

        // Sized for the case where every char is a separator; only the first resStrNum slots are
        // filled.
        int[] pindexes = new int[ str.length() ];
        int resStrNum = 0;
        int nextSubStrIndex = 0;
        for ( int idx = 0; idx < str.length(); ++idx ) {
            if ( str.charAt( idx ) == separator )
                pindexes[resStrNum++] = idx;
        }
        String[] splitStrings = new String[ resStrNum + 1 ];
        // With no separator present the input is the single entry.
        if ( resStrNum == 0 ) {
            splitStrings[ 0 ] = str;
            return splitStrings;
        }

        int nextSubStrIdx2Fill = 0;
        // Each piece runs from the char after the previous separator up to the current one; the
        // remainder after the last separator is stored in the final slot.
        for ( int spidx = 0; spidx < resStrNum; ++spidx ) {
            int spindex = pindexes[spidx];
            splitStrings[nextSubStrIdx2Fill++] = str.substring(nextSubStrIndex, spindex);
            nextSubStrIndex =  spindex + 1;
        }
        splitStrings[nextSubStrIdx2Fill]= str.substring(nextSubStrIndex, str.length());

        return splitStrings;
    }

    /**
     * Splits on any of the given chars with no limit and with empty pieces kept; a null or empty
     * set means the default whitespace table.
     */
    public static String[] split(String str, char... separators)
    {
        if (str == null)
            throw new NullReferenceException2( );

        return split(str, separators, Integer.MAX_VALUE, 0);
    }

    /**
     * count caps the number of pieces and options selects empty-piece removal: 0 keeps empties, 1
     * removes them, any other value throws.
     */
    public static String[] split(String baseStr, char[] separator, int count,
                                 int options)
    {
        if (baseStr == null)
            throw new NullReferenceException2();

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");

        if (options != 0 && options != 1)
            throw new ArgumentException2(StringHelper.concat("Illegal enum value: ", Integer.valueOf(options), "."));

        // With removal on, an empty input yields no pieces instead of one empty piece.
        if (baseStr.length() == 0 &&
                (options & 1) != 0)
            return new String[0];

        // A limit of 0 gives no pieces and a limit of 1 gives the whole input unsplit, without
        // looking for separators.
        if (count <= 1)
            return count == 0 ? new String[0] : new String[]{baseStr};

        return splitInternal(baseStr, separator, count, options != 0);
    }

    /**
     * Splits s into at most nTimes pieces, with the last piece keeping the rest of the string,
     * separators included: "a,b,,c" with limit 2 gives {"a", "b,,c"}, and with no limit {"a", "b",
     * "", "c"}. Integer.MAX_VALUE stands for no limit. With removeEmpty, empty pieces are dropped
     * and a final piece that still holds separators is split again.
     */
    private static String[] splitInternal(String s, char[] separators, int nTimes, boolean removeEmpty)
    {
        if ( separators == null || separators.length == 0 )
            separators = whiteSpaceChars;
        int maxSubStrNum = s.length();

        // ps records the index of each separator, at most one per char.
        int[] ps = new int[ maxSubStrNum ];
        int subStringsNum = 0;

        for ( int idx2charsCnt = 0; idx2charsCnt < s.length(); ++idx2charsCnt ) {
            for ( int idx2separators = 0; idx2separators < separators.length; ++idx2separators )   {
                if ( s.charAt(idx2charsCnt) == separators[idx2separators] ) {
                    ps[ subStringsNum++ ] = idx2charsCnt;
                    break;
                }
            }
        }

        // Every char is a separator, so with removal nothing is left to return.
        if ( subStringsNum == s.length() ) {
            if ( removeEmpty ) {
                return new String[ 0 ];
            }
        }
        // Number of separators that may be cut at, capped by the limit; splitted gets one extra
        // slot for the remainder.
        int splittedBL = ( nTimes != Integer.MAX_VALUE && nTimes < subStringsNum ) ? nTimes :
                subStringsNum;
        String[] splitted = new String[ splittedBL + 1 ];
        if ( subStringsNum == 0 ) {
            splitted[ 0 ] = s;
            return splitted;
        }
        int splittedIdx = 0;
        int strIdx = 0;
        // With a limit the loop stops one cut early, at iTimes == nTimes - 1, so the final slot
        // can take the untouched remainder. With removal on, empty pieces are skipped without
        // advancing splittedIdx, which leaves null slots at the end of splitted.
        for ( int iTimes = 0; iTimes < splittedBL; ++iTimes ) {
            if ( nTimes != Integer.MAX_VALUE && iTimes == nTimes - 1 )
                break;
            int delimiterIdx = ps[iTimes];
            String sub = s.substring( strIdx, delimiterIdx );
            if (!sub.equals( Empty ) || !removeEmpty)
                splitted[splittedIdx++] = sub;
            strIdx = delimiterIdx + 1;
        }
        // The text after the last cut; with removal its leading separators are stripped by
        // trimLeadingChars, so ",b,c" becomes "b,c".
        String sub = s.substring( strIdx, s.length() );
        if (!removeEmpty || (removeEmpty && !sub.equals( Empty )))
        {
            // With removeEmpty, the remainder loses its leading separators but keeps inner ones.
            if (removeEmpty && sub.length() > 0 )
                sub = trimLeadingChars( sub, separators );

            splitted[splittedIdx] = sub;
        }

        // Without removal, an array longer than the limit, whose extra slot stayed null after the
        // early stop, is cut down to its first nTimes entries.
        if (splitted.length > nTimes && !removeEmpty )
        {
            String[] pSplitted2 = new String[ nTimes ];
            ArrayBase.copy( ArrayBase.wrapSingle(splitted),0,
                    ArrayBase.wrapSingle(pSplitted2),0,nTimes);
            return pSplitted2;
        }

        // Collects the indexes of the non-null, non-empty entries so they can be compacted in
        // order.
        if ( removeEmpty ) {
            // collect the positions of the non-empty substrings
            int notEmptyStrsNum = 0;
            int strPos = 0;
            int[] notEmptyStrs = new int[ splitted.length ];
            for ( String str : splitted ) {
                if ((str != null) && (!str.equals( Empty )))
                    notEmptyStrs[ notEmptyStrsNum++ ] = strPos;
                strPos++;
            }

            // If fewer than nTimes pieces survive and the last still holds a separator, it is
            // split again with the remaining budget nTimes - notEmptyStrsNum + 1 and the results
            // take its place. Example: ",a,,b,c" with limit 3 first gives {"a", "b,c"}, and
            // re-splitting "b,c" with limit 2 gives the final {"a", "b", "c"}.
            if ( notEmptyStrsNum > 0 ) {
                String[] cleaned = new String[ notEmptyStrsNum ];
                for ( int idx = 0; idx < notEmptyStrsNum; ++idx )
                    cleaned[ idx ] = splitted[ notEmptyStrs[ idx ] ];

                // the last piece still holds separators: split it further
                if ( notEmptyStrsNum < nTimes && indexOfAny( cleaned[ notEmptyStrsNum - 1 ], separators ) != -1 ) {
                    // A single surviving piece is simply replaced by its own split result.
                    if ( notEmptyStrsNum == 1 )
                        return splitInternal( cleaned[ notEmptyStrsNum - 1 ], separators, nTimes, removeEmpty );

                    String[] s2 = splitInternal( cleaned[ notEmptyStrsNum - 1 ], separators, nTimes - notEmptyStrsNum + 1, removeEmpty );
                    String[] merged = new String[ notEmptyStrsNum - 1 + s2.length ];
                    System.arraycopy( cleaned, 0, merged, 0, notEmptyStrsNum - 1 );
                    for ( int idx = 0; idx < s2.length; ++idx )
                        merged[ notEmptyStrsNum - 1 + idx ] = s2[ idx ];
                    return merged;
                }
                return cleaned;
            }
            // Every piece was empty, so no pieces are returned.
            return new String[ 0 ];
        }
        return splitted;
    }
    /**
     * Drops leading chars that are in separators one at a time, stopping at the first other char
     * or at the empty string, where indexOfAny returns -1.
     */
    private static String trimLeadingChars(String s, char[] separators) {
        String ret = s;
        while ( indexOfAny( ret, separators ) == 0 )
            ret = substring( ret, 1 );

        return ret;
    }

    /**
     * Limited split that keeps empty pieces.
     */
    public static String[] split(String str, char[] separators, int count)
    {
        if (str == null)
            throw new NullReferenceException2( );

        return split(str, separators, count, 0);
    }

    /**
     * Concatenation in which null counts as empty on either side, e.g. (null, "x") gives "x".
     */
    public static String plusEqOperator(String lhs, String rhs)
    {
        if ( lhs == null ) lhs = "";
        if ( rhs == null ) rhs = "";
        return lhs + rhs;
    }

    /**
     * Appends one char, treating a null left side as empty.
     */
    public static String plusEqOperator(String lhs, char rhs)
    {
        if ( lhs == null ) lhs = "";
        return lhs + rhs;
    }

    /**
     * Prefix test through the current culture's compare info with option 0.
     */
    public static boolean startsWith(String str, String value)
    {
        if (str == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");

        return Culture.getCurrentCulture().getCompareInfo().isPrefix(str, value,
                0);
    }

    /**
     * comparisonType picks culture and options: 0 and 1 use the current culture and 2 and 3 the
     * invariant one, with option 1 for the odd codes, which the lastIndexOf comments name as
     * ignore-case; 4 and 5 use the current culture with the flags 1 << 30 and 1 << 28. Any other
     * code throws ArgumentException2.
     */
    public static boolean startsWith(String str, String value, final short comparisonType)
    {
        if (str == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");
        boolean ret;
        switch (comparisonType)
        {
            case 0:
                ret = Culture.getCurrentCulture().getCompareInfo().isPrefix(str, value,
                        0);
                break;
            case 1:
                ret = Culture.getCurrentCulture().getCompareInfo().isPrefix(str, value,
                        1);
                break;
            case 2:
                ret = Culture.getInvariantCulture().getCompareInfo().isPrefix(str, value,
                        0);
                break;
            case 3:
                ret = Culture.getInvariantCulture().getCompareInfo().isPrefix(str, value,
                        1);
                break;
            case 4:
                ret = Culture.getCurrentCulture().getCompareInfo().isPrefix(str, value,
                        1 << 30);
                break;
            case 5:
                ret = Culture.getCurrentCulture().getCompareInfo().isPrefix(str, value,
                        1 << 28);
                break;
            default:
                throw new ArgumentException2(
                    StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType),
                    "comparisonType");
        }

        return ret;
    }

    /**
     * Suffix test using the same comparisonType mapping as startsWith.
     */
    public static boolean endsWith(String str, String value, final short comparisonType) {

        if (str == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");
        boolean ret;
        switch (comparisonType)
        {
            case 0:
                ret = Culture.getCurrentCulture().getCompareInfo().isSuffix(str, value,
                        0);
                break;
            case 1:
                ret = Culture.getCurrentCulture().getCompareInfo().isSuffix(str, value,
                        1);
                break;
            case 2:
                ret = Culture.getInvariantCulture().getCompareInfo().isSuffix(str, value,
                        0);
                break;
            case 3:
                ret = Culture.getInvariantCulture().getCompareInfo().isSuffix(str, value,
                        1);
                break;
            case 4:
                ret = Culture.getCurrentCulture().getCompareInfo().isSuffix(str, value,
                        1 << 30);
                break;
            case 5:
                ret = Culture.getCurrentCulture().getCompareInfo().isSuffix(str, value,
                        1 << 28);
                break;
            default:
                throw new ArgumentException2(
                    StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType),
                    "comparisonType");
        }

        return ret;
    }

    /**
     * Suffix test through the current culture's compare info with option 0.
     */
    public static boolean endsWith(String str, String value) {
        if (str == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");
        return Culture.getCurrentCulture().getCompareInfo().isSuffix(str, value,
                0);
    }

    /**
     * Lower-cases with the current culture's locale.
     */
    public static String toLower(String str) {
        if (str == null)
            throw new NullReferenceException2();
        return toLowerCulture(str, Culture.getCurrentCulture());
    }

    /**
     * Lower-cases with the java.util.Locale that Culture.toLocale derives from culture, so case
     * mapping follows that locale's rules.
     */
    public static String toLowerCulture(String str, Culture culture){

        if (( str == null ) )
            throw new NullReferenceException2();
        if (( culture == null ) )
            throw new ArgumentNullException2( "culture" );

        return str.toLowerCase( Culture.toLocale(culture) );
    }

    /**
     * Returns a new String built from a fresh char array holding the same chars; join uses it for
     * its first entry.
     */
    public static String copy(String str)
    {
        if (str == null)
            throw new ArgumentNullException2( "str" );

        // Copy the characters into a new String instance.

        int length =  str.length();
        char[] chars = str.toCharArray( );
        return new String( chars, 0, length );
    }

    /**
     * Searches backwards over the whole string through the ranged overload, with startIndex at the
     * last char and count equal to the length.
     */
    public static int lastIndexOf(String str, String value)
    {
        if (str == null)
            throw new NullReferenceException2( );

        return lastIndexOf( str, value, str.length() - 1, str.length() );
    }

    /**
     * An empty receiver gives 0 for an empty value and -1 otherwise; other strings are searched
     * over their full length using comparisonType.
     */
    public static int lastIndexOf(String str, String value, short comparisonType) {
        if (str == null)
            throw new NullReferenceException2( );

        if (str.length() == 0)
            return  value.length() == 0 ? 0 : -1;

        return lastIndexOf(str, value, str.length() - 1, str.length(), comparisonType );
    }

    /**
     * Finds the last culture-sensitive occurrence of value within the count chars that end at
     * startIndex.
     */
    public static int lastIndexOf(String str, String value, int startIndex, int count)
    {
        final int lastIndexOf$result;

        if (str == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2( "value" );

        if (str.length() == 0)
            return  value.length() == 0 ? 0 : -1;

        // startIndex may be -1 or equal the length; the later test startIndex - count + 1 >= 0
        // keeps the searched window inside the string.
        if( startIndex < -1 || startIndex > str.length() )
            throw new ArgumentOutOfRangeException2( "startIndex", "< 0 || > this.Length" );

        if( count < 0 || count > str.length() )
            throw new ArgumentOutOfRangeException2( "count", "< 0 || > this.Length" );

        if( startIndex - count + 1 < 0 )
            throw new ArgumentOutOfRangeException2( "startIndex - count + 1 < 0" );

        // An empty value matches at the end of the window, clamped to the last valid index, e.g.
        // length 5 with startIndex 5 gives 4.
        if( value.length() == 0 )
        {
            return Math.min( str.length() - 1, startIndex );
        }
        if (startIndex == 0 && str.length() == 0)
            return -1;
        if (str.length() == 0 && value.length() > 0)
            return -1;
        if (count == 0)
            return -1;

        // A startIndex equal to the length is moved to the last char before the search.
        if (startIndex == str.length())
            startIndex--;

        {
            lastIndexOf$result = Culture.getCurrentCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count);
            return lastIndexOf$result;
        }
    }

    /**
     * Searches the whole string backwards; an empty string returns -1 first, since the range
     * checks of the ranged overload would reject its startIndex of -1.
     */
    public static int lastIndexOf(String str, char value) {
        if (str == null)
            throw new NullReferenceException2( );

        if (str.length() == 0)
           return -1;

        return lastIndexOf( str, value, str.length() - 1, str.length() );
    }

    /**
     * Searches from startIndex back to the start of the string, so count is startIndex + 1.
     */
    public static int lastIndexOf(String str, char value, int startIndex) {
        if (str == null)
            throw new NullReferenceException2( );

        return lastIndexOf( str, value, startIndex, startIndex + 1 );
    }

    /**
     * Finds the last occurrence of value among the count chars that end at startIndex.
     */
    public static int lastIndexOf(String str, char value, int startIndex, int count) {

        int lastIndexOf$result = -1;
        if (str == null)
            throw new NullReferenceException2();

        if (str.length() == 0)
            return -1;

        if( startIndex < 0 ||  startIndex >= str.length()  )
            throw new ArgumentOutOfRangeException2( "startIndex", "< 0 || >= this.Length" );

        if( count < 0 ||
            count > str.length()  )
            throw new ArgumentOutOfRangeException2( "count", "< 0 || > this.Length" );

        if( startIndex - count + 1 < 0  )
            throw new ArgumentOutOfRangeException2( "startIndex - count + 1 < 0" );

        {
            // The window is cut out as a substring and searched from its last index, and a hit is
            // shifted back by offset. Example: "abcab", 'a', startIndex 4, count 3 gives offset 2,
            // window "cab", hit 1 and result 3.
            int offset = startIndex - count + 1;
            String str2 = str.substring( offset, startIndex + 1 );
            int res = str2.lastIndexOf( value, count - 1 );
            if (res >= 0)
                // map the substring index back to the original string
                lastIndexOf$result = res + offset;
            return lastIndexOf$result;
        }
    }
    
    /**
     * Last occurrence with an explicit comparisonType; here codes 4 and 5 use the invariant
     * culture.
     */
    public static int lastIndexOf(String str, String value, int startIndex, int count, short comparisonType) {
        if (str == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");

        // The empty-receiver and empty-value answers come before the range checks, so in those
        // cases any startIndex and count are accepted.
        if (str.length() == 0)
            return value.length() == 0 ? 0 : -1;

        if( !(comparisonType >= 0 && comparisonType <= 5))
            throw new ArgumentException2( "comparisonType" );

        if( value.length() == 0 )
        {
            return Math.min( str.length() - 1, startIndex );
        }
        if( !(startIndex >= 0 && startIndex <= str.length()) )
            throw new ArgumentOutOfRangeException2( "startIndex" );

        // The window may not reach before index 0: startIndex >= count - 1 is the same as
        // startIndex - count + 1 >= 0.
        if( !(count >= 0 && startIndex >= count - 1) )
            throw new ArgumentOutOfRangeException2( "count" );

        switch( comparisonType )
        {
            case 0: /* CurrentCulture */
                return Culture.getCurrentCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count,
                        0);

            case 1: /* CurrentCultureIgnoreCase */
                return Culture.getCurrentCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count,
                        1);

            case 2: /* InvariantCulture */
                return Culture.getInvariantCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count,
                        0);

            case 3: /* InvariantCultureIgnoreCase */
                return Culture.getInvariantCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count,
                        1);

            case 4: /* Ordinal */
                return Culture.getInvariantCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count,
                        1 << 30);

            case 5: /* OrdinalIgnoreCase */
                return Culture.getInvariantCulture().getCompareInfo().lastIndexOf( str, value, startIndex, count,
                        1 << 28);

            default:
                throw new ArgumentException2(
                    StringHelper.format( "Invalid value '{0}' " +
                        "for StringComparison", comparisonType
                    ), "comparisonType"
                );
        }
    }

    /**
     * Ordinal equality where two nulls are equal and a single null is not.
     */
    public static boolean equals(String strA, String strB)
    {
        return (strA == null && strB == null) || (strA != null && strA.equals(strB));
    }

    /**
     * Equality under comparisonType: two nulls are equal, one null is unequal, and otherwise
     * compare must return 0.
     */
    public static boolean equals(String strA, String strB, short comparisonType)
    {
        return (strA == null && strB == null) || (strA != null && strB != null && compare(strA, strB, comparisonType) == 0);
    }

    /**
     * Current-culture comparison; ignoreCase maps to option 1, otherwise 0.
     */
    public static int compare(String strA, String strB, boolean ignoreCase)
    {
        return Culture.getCurrentCulture().getCompareInfo().compare( strA, strB, ignoreCase ? 1 : 0);
    }

    /**
     * Like compare, but with an explicit culture that must not be null.
     */
    public static int compareCulture(String strA, String strB, boolean ignoreCase, Culture culture)
    {
        if (!(culture != null))
            throw new ArgumentNullException2("culture");
        return culture.getCompareInfo().compare( strA, strB, ignoreCase ? 1 : 0);
    }

    /**
     * Compares up to length chars of strA from indexA with those of strB from indexB under
     * culture. A length of 0 returns 0 before any null test; otherwise null sorts before any
     * string and two nulls are equal.
     */
    public static int compareRange(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase, Culture culture)
    {
        if (culture == null)
            throw new ArgumentNullException2( "culture"  );
        if (length == 0)
            return 0;
        if (strA == null)
        {
            if (strB == null)
                return 0;
            return -1;
        }
        else
            if (strB == null)
            {
                return 1;
            }

        if (!(indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0))
            throw new ArgumentException2();

        // Each side's length is clamped to the chars left after its index, e.g. strA "abc" with
        // indexA 1 and length 5 gives lenA 2.
        long ci = ignoreCase ? 1L : 0L;
        int lenA = length;
        int lenB = length;
        if (length > strA.length() - indexA)
            lenA = strA.length() - indexA;
        if (length > strB.length() - indexB)
            lenB = strB.length() - indexB;
        return  culture.getCompareInfo().compare(strA, indexA, lenA, strB, indexB, lenB, ci);
    }
    /**
     * Dispatches on comparisonType: 0 to 3 go to compareCulture with the current or invariant
     * culture and ignore-case for the odd codes, 4 to compareOrdinal and 5 to compareIgnoreCase;
     * other values throw with the parameter name appended to the message.
     */
    public static  int compare(String strA, String strB, short comparisonType) {

        int result;
        switch (comparisonType) {
            case 0:
                result = compareCulture(strA, strB, false, Culture.getCurrentCulture());
                break;
            case 1:
                result = compareCulture(strA, strB, true, Culture.getCurrentCulture());
                break;
            case 2:
                result = compareCulture(strA, strB, false, Culture.getInvariantCulture());
                break;
            case 3:
                result = compareCulture(strA, strB, true, Culture.getInvariantCulture());
                break;
            case 4:
                result = compareOrdinal(strA, strB);
                break;
            case 5:
                result = compareIgnoreCase(strA, strB);
                break;
            default:
                throw new ArgumentException2(
                        StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType)
                                + "\r\n" +
                                "Parameter name: comparisonType");
        }
        return result;
    }

    /**
     * Char-by-char comparison through String.compareTo, which returns the difference of the first
     * differing chars or else of the lengths; null sorts before any string.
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
     * Ordinal comparison of two windows of up to length chars, each clamped at its string's end,
     * e.g. ("abcd", 2, "xcd", 1, 5) compares "cd" with "cd" and returns 0.
     */
    public static int compareOrdinal(String strA, int indexA, String strB, int indexB, int length)
    {
        if (!(indexA <= strA.length() && indexB <= strB.length() && indexA >= 0 && indexB >= 0 && length >= 0))
            throw new ArgumentException2();
        return strA.substring(indexA, Math.min(indexA + length, strA.length()))
                .compareTo(strB.substring(indexB, Math.min(indexB + length, strB.length())));
    }

    /**
     * Case-insensitive comparison through String.compareToIgnoreCase.
     */
    private static int compareIgnoreCase(String strA, String strB)
    {
        return strA.compareToIgnoreCase(strB);
    }
    
    /**
     * First occurrence of value through the current culture with the flag 0x40000000; an empty
     * value is found at 0 even in an empty receiver.
     */
    public static int indexOf(String thisStr, String value)
    {
        if (thisStr == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");
        if (value.length() == 0)
            return 0;
        if (thisStr.length() == 0)
            return -1;
        return Culture.getCurrentCulture().getCompareInfo().indexOf(thisStr,
                value, 0, thisStr.length(), 0x40000000);
    }



    /**
     * count is the rest of the string from startIndex; an out-of-range startIndex is rejected by
     * the ranged overload.
     */
    public static int indexOf(String thisStr, String value, int startIndex)
    {
        if (thisStr == null)
            throw new NullReferenceException2();
        int count = thisStr.length() - startIndex;
        return indexOf(thisStr, value, startIndex, count);
    }

    /**
     * Searches the whole string from index 0.
     */
    public static int indexOf(String thisStr, char value)
    {
        if (thisStr == null)
            throw new NullReferenceException2();
        return indexOf( thisStr, value, 0);
    }
    /**
     * Ordinal char search from startIndex; a startIndex equal to the length is allowed and gives
     * -1.
     */
    public static int indexOf(String thisStr, char value, int startIndex)
    {
        if (thisStr == null)
            throw new NullReferenceException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2( "startIndex", "< 0" );

        if (startIndex > thisStr.length())
            throw new ArgumentOutOfRangeException2( "startIndex", "startIndex > this.length" );

        if ((startIndex == 0 && thisStr.length() == 0) || startIndex == thisStr.length())
        {
            return -1;
        }
        int indexOf = thisStr.indexOf(value, startIndex);
        return indexOf;
    }

    /**
     * Char search limited to count chars from startIndex: String.indexOf searches to the end, and
     * a hit at or beyond startIndex + count is discarded, e.g. ("hello", 'l', 0, 2) finds 2 and
     * returns -1.
     */
    public static int indexOf(String thisStr, char value, int startIndex, int count) {
        if (thisStr == null)
            throw new NullReferenceException2();
        if (startIndex >= 0 && startIndex <= thisStr.length()) {
            if (count < 0)
                throw new ArgumentOutOfRangeException2("count", "< 0");
            if (startIndex > thisStr.length() - count)
                throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");
            if (startIndex == 0 && thisStr.length() == 0 || startIndex == thisStr.length() || count == 0)
                return -1;

            int indexOf = thisStr.indexOf(value, startIndex);
            return indexOf >= startIndex + count ? -1 : indexOf;
        }
        throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative and must be< 0");
    }

    /**
     * Searches the whole string using comparisonType.
     */
    public static int indexOf(String thisStr, String value, short comparisonType) {

        if (thisStr == null)
            throw new NullReferenceException2();

        return indexOf(thisStr, value, 0, thisStr.length(), comparisonType );
    }

    /**
     * Dispatches on comparisonType to the current culture (0, 1) or the invariant culture (2 to
     * 5), passing option 1 for the odd codes and 1 << 30 or 1 << 28 for 4 and 5; the range checks
     * are left to the compare info.
     */
    public static int indexOf(String thisStr, String value, int startIndex, int count, short comparisonType) {

        if (thisStr == null)
            throw new NullReferenceException2();

        switch (comparisonType)
        {
            case 0:
                return Culture.getCurrentCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count,
                        0);
            case 1:
                return Culture.getCurrentCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count,
                        1);
            case 2:
                return Culture.getInvariantCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count,
                        0);
            case 3:
                return Culture.getInvariantCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count,
                        1);
            case 4:
                return Culture.getInvariantCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count,
                        1 << 30);
            case 5:
                return Culture.getInvariantCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count,
                        1 << 28);
            default:
                throw new ArgumentException2(
                    StringHelper.format("Invalid value '{0}' for StringComparison", comparisonType),
                    "comparisonType");
        }
    }

    /**
     * Culture-sensitive search within count chars from startIndex; an empty value is found at
     * startIndex itself.
     */
    public static int indexOf(String thisStr, String value, int startIndex, int count)
    {
        if (thisStr == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");

        if (startIndex < 0 || startIndex > thisStr.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should not exceed length of string.");

        if (count < 0 || startIndex > thisStr.length() - count)
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative, and should point to location in string.");

        if (value.length() == 0)
            return startIndex;
        if (startIndex == 0 && thisStr.length() == 0)
            return -1;
        if (count == 0)
            return -1;

        return Culture.getCurrentCulture().getCompareInfo().indexOf(thisStr, value, startIndex, count);
    }

    /**
     * Converts each object with toString() and uses Empty for nulls, so concat(Object...) never
     * passes a null element on.
     */
    private static String[] toStringArray(Object[] values)
    {
        String[] array = new String[values.length];
        for (int index = 0, length = values.length; index < length; index++)
        {
            array[index] = values[index] == null ? Empty : values[index].toString();
        }
        return array;
    }


    /**
     * Measures the non-null strings first so the builder is allocated once at the final size, then
     * appends them, skipping nulls.
     */
    private static StringBuilder concatToBuilder(String[] strings) {
        int capacity = 0;
        for (String str : strings) {
            if (str != null) {
                capacity += str.length();
            }
        }
        final StringBuilder builder = new StringBuilder(capacity );
        for (String str : strings) {
            if (str != null) {
                builder.append(str);
            }
        }
        return builder;
    }

    /**
     * A null array gives null, an empty array gives "", and null elements are skipped, e.g. ("a",
     * null, "b") gives "ab".
     */
    public static String concat(String... strings) {

        if (strings == null) {
            return null;
        } else if (strings.length == 0) {
            return "";
        } else {
            return concatToBuilder(strings).toString();
        }
    }

    /**
     * Same as concat(String...) after turning each element into text; split uses it to build its
     * error message.
     */
    public static String concat(Object... objects) {

        if (objects == null) {
            return null;
        } else if (objects.length == 0) {
            return "";
        } else {
            return concatToBuilder(toStringArray(objects)).toString();
        }
    }



    /**
     * Indicates whether thisStr contains the specified string value.
     */
    public static boolean contains(String thisStr, String value)
    {
        // Relies on the culture-sensitive indexOf, so an empty value is always contained and a
        // null value throws ArgumentNullException2.
        if (thisStr == null)
            throw new NullReferenceException2();
        return indexOf(thisStr, value) != -1;
    }


    /**
     * startIndex 0 returns str itself, and startIndex equal to the length gives "".
     */
    public static String substring(String str, int startIndex) {


        if (str == null)
            throw new NullReferenceException2();
        if (startIndex == 0)
        return str;

        if ((startIndex >= 0) && (startIndex <= str.length()))
            return str.substring(startIndex);

        throw new ArgumentOutOfRangeException2("startIndex");
    }

    /**
     * Returns a substring of this string.
     * <p>
     *     
     * @param startIndex
     *            The index that marks the start of the substring.
     * @param length
     *            The length of the substring.
     * @return A new string value that is equivalent to the defined substring.
     * 
     */
    public static String substring(String str, int startIndex, int length)
    {
        if (str == null)
            throw new NullReferenceException2();

        if (length < 0)
            throw new ArgumentOutOfRangeException2( "length", "Cannot be negative.");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2( "startIndex", "Cannot be negative.");
        if (startIndex > str.length())
            throw new ArgumentOutOfRangeException2( "startIndex", "Cannot exceed length of string.");
        // The subtraction form avoids overflowing startIndex + length.
        if (startIndex > str.length() - length)
            throw new ArgumentOutOfRangeException2( "length", "startIndex + length cannot exceed length of string.");

        // A request for the whole string returns the same instance.
        if (startIndex == 0 && length == str.length())
            return str;

        return str.substring(startIndex, startIndex + length);
    }


    /// <summary>
    /// Copies the characters in this instance to a Unicode character array.
    /// </summary>
    /// <returns>A Unicode character array whose elements are the individual characters of this 
    /// instance. If this instance is an empty string, the returned array is empty and has a 
    /// zero length.</returns>
    public static char[] toCharArray(String str)
    {
        if (str == null)
            throw new NullReferenceException2();
        return toCharArray(str, 0, str.length());
    }
    
    /**
     * Returns a new array of length chars from startIndex: the whole string is first turned into
     * an array, then the window is taken with System.arraycopy.
     */
    public static char[] toCharArray(String str, int startIndex, int length)
    {

        if( str == null) throw new NullReferenceException2();
        if( startIndex < 0) throw new ArgumentOutOfRangeException2( "startIndex", "< 0" );
        if( length < 0) throw new ArgumentOutOfRangeException2( "length", "< 0" );
        if( startIndex > str.length() - length)
            throw new ArgumentOutOfRangeException2( "startIndex", "Must be greater than the length of the string.");

        char[] chars = new char[length];
        System.arraycopy(str.toCharArray(), startIndex, chars, 0, length);

        return chars;
    }

    /**
     * Converts the string to upper case using the current culture.
     */

    public  static String toUpper(String str) {

        if (str == null)
            throw new NullReferenceException2( );

        return toUpperCulture(str, Culture.getCurrentCulture());
    }


    /**
     * Upper-cases with the locale derived from culture, which must not be null.
     */
    public static String toUpperCulture(String str, Culture culture){

        if ( str == null )
            throw new NullReferenceException2( );
        if ( culture == null )
            throw new ArgumentNullException2( "culture" );

        return str.toUpperCase( Culture.toLocale(culture) );
    }

    /**
     * Selects the arguments that appendFormat hands to NumberFormatter: boxed Byte, Short,
     * Integer, Long, Double and Float values and BaseRecord instances.
     */
    private static boolean isNumericType(Object obj) {
        boolean isNumeric = false;
        Object test = obj;
        if ((test instanceof Byte || test instanceof Short || test instanceof Integer || test instanceof Long || test instanceof Double || test instanceof Float || test instanceof BaseRecord))
            isNumeric = true;
        return isNumeric;
    }
}
