package com.belvovio.viewer.internal.core.common.platform.system.arrays;

import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.platform.exceptions.FormulaException;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.common.platform.system.numbers.NumberFormatter;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class StringHelper {
    private static final TypeInfo2 formatterKey = TypeHelper.getTypeInfo(bitsPerPixel.class);

    public static String EMPTY = "";
    final static char[] WHITESPACE_CHARS = {'\u0009', '\n', '\u000B', '\u000C', '\r', '\u0020', '\u0085', '\u00A0', '\u1680', '\u2000', '\u2001', '\u2002', '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009', '\u200A', '\u200B', '\u2028', '\u2029', '\u3000', '\uFEFF'};

    public static String valueToString(Object line) {
        if (line == null) {
            return EMPTY;
        }

        Class clazz = line.getClass();
        if (clazz == Byte.TYPE) {
            return valueToString((Byte) line);
        }
        return new String(line.toString());
    }

    public static String fromCharRange(char[] value, int startIndex, int length) {

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        if (startIndex + (long) length > value.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        return new String(value, startIndex, length);
    }

    public static String fromChars(char[] value) {
        if (value == null) {
            return EMPTY;
        }

        return new String(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String repeatChar(char c, int count) {

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (count == 0) {
            return "";
        }

        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = c;
        }
        return new String(chars);
    }

    public static String removeRange(String str, int startIndex, int count) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");
        }

        if (startIndex > str.length() - count) {
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");
        }

        return new StringBuilder(str)
                .delete(startIndex, startIndex + count)
                .toString();
    }

    public static String replaceChar(String source, char oldChar, char newChar) {

        if (source == null) {
            throw new ArgumentNullException2();
        }

        return source.replace(oldChar, newChar);
    }

    public static String replaceString(String source, String oldStr, String newStr) {

        if (source == null) {
            throw new ArgumentNullException2();
        }

        if (oldStr == null) {
            throw new ArgumentNullException3("oldValue");
        }

        if (oldStr.length() == 0) {
            throw new ArgumentException2("oldValue is the empty string.");
        }

        if (source.length() == 0) {
            return source;
        }

        if (newStr == null) {
            newStr = EMPTY;
        }

        return source.replace(oldStr, newStr);
    }

    public static String format(String pattern, Object... args) {

        if (pattern == null) {
            throw new ArgumentNullException3("format");
        }

        if (args == null) {
            throw new ArgumentNullException3("args");
        }

        return formatWith(null, pattern, args);
    }

    public static String formatWith(ConversionContext context, String pattern, Object... args) {
        return appendFormat(null, context, pattern, args).toString();
    }

    public static TextBuilder appendFormat(TextBuilder text, ConversionContext context, String pattern, Object... args) {

        if (pattern == null) {
            throw new ArgumentNullException3("format");
        }

        if (args == null) {
            throw new ArgumentNullException3("args");
        }

        if (text == null) {
            //
            // Optimization: if the arguments are strings, calculate the total length possible upfront
            //               based on an assumption that every format will result in just the length of that string
            //
            int optimalLength = 0;
            int i = 0;
            for (; i < args.length; i++) {
                Object arg = args[i];

                String strarg = (arg instanceof String) ? (String) arg : null;
                if (strarg == null) {
                    break;
                }

                optimalLength += strarg.length();
            }

            if (i == args.length) {
                text = new TextBuilder(optimalLength + pattern.length());
            } else {
                text = new TextBuilder();
            }
        }

        int startIndex = 0;
        int appendIndex = startIndex;
        while (startIndex < pattern.length()) {
            char ch = pattern.charAt(startIndex++);
            if (ch == '{') {  //char '{'
                text.appendSubstring(pattern, appendIndex, startIndex - appendIndex - 1);

                //try escape '{'
                appendIndex = startIndex;
                if (pattern.charAt(startIndex) == '{') { //char '{'
                    startIndex++;
                    continue;
                }

                // parse the following format:
                //
                //  '{' index  [, [-] alignment] [: format]  '}'
                //
                String format;
                int itemsIndex;
                int alignment;
                boolean leftAlign;
                int[] startIndexReference = {startIndex};
                int[] itemsIndexReference = {0};
                int[] alignmentReference = {0};
                boolean[] leftAlignReference = {false};
                String[] formatReference = {null};

                parseFormatItem(pattern, startIndexReference, itemsIndexReference, alignmentReference, leftAlignReference, formatReference);

                startIndex = startIndexReference[0];
                itemsIndex = itemsIndexReference[0];
                alignment = alignmentReference[0];
                leftAlign = leftAlignReference[0];
                format = formatReference[0];
                if (itemsIndex >= args.length) {
                    throw new FormulaException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }

                Object value = args[itemsIndex];
                String valueString;

                bitsPerPixel formatProvider = null;
                if (context != null) {
                    formatProvider = (bitsPerPixel) context.getFormat(formatterKey);
                }

                if (value == null) {
                    valueString = EMPTY;
                } else if (formatProvider != null) {
                    valueString = formatProvider.format(format, value, context);
                } else if (isBoxedPrimitive(value)) {
                    valueString = NumberFormatter.format(value, format, context);
                } else if (value instanceof BigNumber) {
                    valueString = ((BigNumber) value).toString(format, context);
                } else {
                    valueString = value.toString();
                }

                if (valueString == null) {
                    valueString = EMPTY;
                }

                int padding = alignment - valueString.length();
                int padChar = 32;
                if (padding > 0) {
                    if (leftAlign) {
                        text.appendString(valueString);
                        text.appendRepeat((char) padChar, padding);
                    } else {
                        text.appendRepeat((char) padChar, padding);
                        text.appendString(valueString);
                    }
                } else {
                    text.appendString(valueString);
                }
                appendIndex = startIndex;
            } else if (ch == '}' && startIndex < pattern.length() && pattern.charAt(startIndex) == '}') {
                text.appendSubstring(pattern, appendIndex, startIndex - appendIndex - 1);

                appendIndex = startIndex;
                startIndex++;
            } else if (ch == '}') {
                throw new FormulaException("Input string was not in a correct format.");
            }
        }

        if (appendIndex < pattern.length()) {
            text.appendSubstring(pattern, appendIndex, pattern.length() - appendIndex);
        }

        return text;
    }

    private static void parseFormatItem(String pattern, int[] startIndex, int[] itemsIndex, int[] alignment, boolean[] leftAlign, String[] format) {
        int nextChar;
        int n = pattern.length();

        itemsIndex[0] = parseIndex(pattern, startIndex);
        if (itemsIndex[0] < 0) {
            throw new FormulaException("Input string was not in a correct format.");
        }

        if (startIndex[0] < n && pattern.charAt(startIndex[0]) == ',') {
            startIndex[0]++;
            while (startIndex[0] < n && CharHelper.isWhiteSpace(pattern.charAt(startIndex[0]))) {
                startIndex[0]++;
            }

            nextChar = startIndex[0];
            format[0] = substring(pattern, nextChar, startIndex[0] - nextChar);

            leftAlign[0] = startIndex[0] < n && pattern.charAt(startIndex[0]) == '-';
            if (leftAlign[0]) {
                startIndex[0]++;
            }

            alignment[0] = parseIndex(pattern, startIndex);
            if (alignment[0] < 0) {
                throw new FormulaException("Input string was not in a correct format.");
            }
        } else {
            alignment[0] = 0;
            leftAlign[0] = false;
            format[0] = EMPTY;
        }

        if (startIndex[0] < n && pattern.charAt(startIndex[0]) == ':') {
            nextChar = ++startIndex[0];
            while (startIndex[0] < n && pattern.charAt(startIndex[0]) != '}') {
                startIndex[0]++;
            }
            format[0] = concat2(format[0], substring(pattern, nextChar, startIndex[0] - nextChar));
        } else {
            format[0] = null;
        }

        if (startIndex[0] < n && pattern.charAt(startIndex[0]++) == '}') {
            return;
        }

        throw new FormulaException("Input string was not in a correct format.");
    }

    private static int parseIndex(String pattern, int[] startIndex) {
        int index = startIndex[0];
        int result = 0;
        int n = pattern.length();

        while (index < n) {
            char ch = pattern.charAt(index);
            if (ch < 48 || 57 < ch) {
                break;
            }

            result = result * 10 + ch - 48;
            index++;
        }

        if (index == startIndex[0] || index == n) {
            return -1;
        }

        startIndex[0] = index;
        return result;
    }

    public static void copyChars(String str, int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (destination == null) {
            throw new ArgumentNullException3("destination");
        }

        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Cannot be negative");
        }

        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Cannot be negative.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");
        }

        if (sourceIndex > str.length() - count) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "sourceIndex + count > Length");
        }

        if (destinationIndex > destination.length - count) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "destinationIndex + count > destination.Length");
        }

        str.getChars(sourceIndex, sourceIndex + count, destination, destinationIndex);
    }

    public static String insert2(String source, int startIndex, String value) {
        if (source == null) {
            throw new ArgumentNullException2();
        }
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        if (startIndex < 0 || startIndex > source.length()) {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative and must be less than or equal to length of string.");
        }

        if (value.length() == 0) {
            return source;
        }

        if (source.length() == 0) {
            return value;
        }

        return new StringBuilder(source).insert(startIndex, value).toString();
    }

    public static int indexOfAny(String str, char[] anyOf) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (anyOf == null) {
            throw new ArgumentNullException3();
        }

        if (str.length() == 0) {
            return -1;
        }

        return indexOfAnyFrom(str, anyOf, 0);
    }

    public static int indexOfAnyFrom(String str, char[] anyOf, int startIndex) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (anyOf == null) {
            throw new ArgumentNullException3();
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException2();
        }

        if (isNullOrEmpty(str) || anyOf == null || anyOf.length == 0 || startIndex > str.length()) {
            return -1;
        }

        return indexOfAnyRange(str, anyOf, startIndex, str.length() - startIndex);
    }

    public static int indexOfAnyRange(String str, char[] anyOf, int startIndex, int count) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (anyOf == null) {
            throw new ArgumentNullException3();
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException2();
        }

        if (count < 0 || startIndex > str.length() - count) {
            throw new ArgumentOutOfRangeException2("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }

        int endIndex = startIndex + count;
        int last = endIndex - 1;
        int length = anyOf.length;
        int lastAnyOf = length - 1;
        for (int i = startIndex; i < endIndex; ++i) {
            char ch = str.charAt(i);
            for (int j = 0; j < length; ++j) {
                if (anyOf[j] == ch) {
                    if (i < last && j < lastAnyOf && Character.isHighSurrogate(ch)) {
                        if (anyOf[j + 1] == str.charAt(i + 1)) {
                            return i;
                        }
                    } else {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public static int lastIndexOfAny(String str, char[] anyOf) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (anyOf == null) {
            throw new ArgumentNullException3();
        }

        if (str.length() == 0) {
            return -1;
        }

        for (int i = str.length() - 1; i >= 0; i--) {
            for (int j = 0; j < anyOf.length; j++) {
                if (str.charAt(i) == anyOf[j])
                    return i;
            }
        }

        return -1;
    }

    public static String trim(String str) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return trimChars(str, WHITESPACE_CHARS);
    }

    public static String trimChars(String str, char... chars) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (chars == null || chars.length == 0) {
            return trim(str);
        }

        if (str.length() == 0) {
            return EMPTY;
        }

        int nRet = str.length();
        int nIdx = 0;

        while (nIdx < nRet && containsChar(chars, str.charAt(nIdx))) {
            nIdx++;
        }

        while (nIdx < nRet && containsChar(chars, str.charAt(nRet - 1))) {
            nRet--;
        }

        if (nIdx <= 0 && nRet >= str.length()) {
            return str;
        }

        return str.substring(nIdx, nRet);
    }

    public static String trimStart(String str) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return trimStartChars(str, WHITESPACE_CHARS);
    }

    public static String trimStartChars(String str, char... chars) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (str.length() == 0) {
            return EMPTY;
        }

        int length = str.length();
        int curStart = 0;

        if (chars == null || chars.length == 0) {
            curStart = findNonWhitespace(str, 0, str.length(), 1);
        } else {
            while (curStart < length && containsChar(chars, str.charAt(curStart))) {
                curStart++;
            }
        }

        if (curStart <= 0) {
            return str;
        } else {
            return str.substring(curStart);
        }
    }

    public static String trimEndChars(String str, char... chars) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (str.length() == 0) {
            return EMPTY;
        }

        int length = str.length();
        int curStart = 0;

        if (chars == null || chars.length == 0) {
            length = findNonWhitespace(str, str.length() - 1, -1, -1);
            length++;
        } else {
            while (curStart < length && containsChar(chars, str.charAt(length - 1))) {
                length--;
            }
        }

        if (length < str.length()) {
            return str.substring(curStart, length);
        } else {
            return str;
        }
    }

    private static int findNonWhitespace(String input, int index, int end, int step) {
        for (; ; index += step) {
            if (index == end) break;
            char ch = input.charAt(index);
            if (ch < 133) {
                if (ch == 32 || (ch >= 9 && ch <= 13)) continue;
            } else {
                if (ch == 160 || ch == 65279 || ch == 12288 || ch == 133 || ch == 5760 || ch == 8232 || ch == 8233 || (ch >= 8192 && ch <= 8203))
                    continue;
            }
            break;
        }
        return index;
    }

    private static boolean containsChar(char[] list, char ch) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == ch) return true;
        }
        return false;
    }

    public static String join(String separator, String[] value) {

        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        if (separator == null) {
            separator = "";
        }

        StringBuilder buf = new StringBuilder();
        boolean start = true;
        for (String str : value) {
            if (start)
                start = false;
            else
                buf.append(separator);
            if (str != null) {
                buf.append(str);
            }
        }
        return buf.toString();
    }

    public static String joinRange(String separator, String[] value, int startIndex, int count) {

        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "< 0");
        }

        if (startIndex > value.length - count) {
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex + count > value.length");
        }

        if (startIndex == value.length) {
            return EMPTY;
        }

        if (separator == null) {
            separator = EMPTY;
        }

        String result = EMPTY;
        boolean start = true;
        for (int i = startIndex; i < startIndex + count; i++) {
            String str = value[i];
            if (str == null) {
                str = EMPTY;
            }
            if (start) {
                start = false;
                result = copyString(str);
            } else {
                result = concatStrings(result, separator, str);
            }
        }

        return result;
    }

    public static String[] splitOnChar(String str, char ch) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        int ix;
        int nResCnt = 0;
        int length = str.length();
        int[] d = new int[length];

        for (ix = 0; ix < length; ix++) {
            if (str.charAt(ix) == ch) {
                d[nResCnt++] = ix;
            }
        }

        String[] result = new String[nResCnt + 1];
        if (nResCnt == 0) {
            result[0] = str;
            return result;
        }

        int nIndex = 0;
        int p_i = 0;
        for (int i = 0; i < nResCnt; i++) {
            ix = d[i];
            result[nIndex++] = str.substring(p_i, ix);
            p_i = ix + 1;
        }
        result[nIndex] = str.substring(p_i, length);

        return result;
    }

    public static String[] splitByStrings(String str, String[] separator, int options) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return splitByStringsImpl(str, separator, Integer.MAX_VALUE, options);
    }

    public static String[] splitByStringsImpl(String str, String[] separator, int count, int options) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1) {
            throw new ArgumentException2(concatObjects("Illegal enum value: ", options, "."));
        }

        if (count <= 1) {
            return (count == 0) ? new String[0] : new String[]{str};
        }

        boolean bRemoveEmptyEntries = (options & 1) != 0;
        if (separator == null || separator.length == 0) {
            return splitImpl(str, null, count, bRemoveEmptyEntries);
        }

        if (str.length() == 0 && bRemoveEmptyEntries) {
            return new String[0];
        }

        VersionedList<String> res = new VersionedList<String>();
        int ix;
        int ofs = 0;
        int resCnt = 0;
        while (ofs < str.length()) {
            int next = -1;
            int nextPos = Integer.MAX_VALUE;

            for (int i = 0; i < separator.length; i++) {
                String sep = separator[i];
                if (sep != null && sep.length() != 0) {
                    ix = indexOfComparisonRange(str, sep, ofs, str.length() - ofs, (short) 4);
                    if (ix >= 0 && ix < nextPos) {
                        next = i;
                        nextPos = ix;
                    }
                }
            }

            if (next == -1) break;

            if (nextPos != ofs || !bRemoveEmptyEntries) {
                if (res.size() == (count - 1))
                    break; // result limit reached
                res.addItem(substring(str, ofs, nextPos - ofs));
            }

            ofs = nextPos + separator[next].length();
            resCnt++;
        }

        if (resCnt == 0) {
            return new String[]{str};
        }

        if (bRemoveEmptyEntries && resCnt != 0 && ofs == str.length() && res.size() == 0)
            return new String[0];
        if (!bRemoveEmptyEntries || ofs != str.length())
            res.addItem(substringFrom(str, ofs));

        return res.toArray(new String[0]);
    }

    public static String[] split(String str, char... separator) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return splitWithOptions(str, separator, Integer.MAX_VALUE, 0);
    }

    public static String[] splitWithOptions(String str, char[] separator, int count, int options) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");
        }

        if (options != 0 && options != 1) {
            throw new ArgumentException2(concatObjects("Illegal enum value: ", options, "."));
        }

        if (str.length() == 0 && (options & 1) != 0) {
            return new String[0];
        }

        if (count <= 1) {
            return (count == 0) ? new String[0] : new String[]{str};
        }

        return splitImpl(str, separator, count, options != 0);
    }

    private static String[] splitImpl(String str, char[] separator, int count, boolean bRemoveEmptyEntries) {
        int ix;
        int nResCnt = 0;
        if (separator == null || separator.length == 0) {
            separator = WHITESPACE_CHARS;
        }

        int length = str.length();
        int[] d = new int[length];

        for (int i = 0; i < length; i++) {
            for (int j = 0; j < separator.length; j++) {
                if (str.charAt(i) == separator[j]) {
                    d[nResCnt++] = i;
                    break;
                }
            }
        }

        if (nResCnt == length && bRemoveEmptyEntries) {
            return new String[0];
        }

        int cnt = (count == Integer.MAX_VALUE || count >= nResCnt) ? nResCnt : count;
        String[] result = new String[cnt + 1];

        if (nResCnt == 0) {
            result[0] = str;
            return result;
        }

        int nIndex = 0;
        int p_i = 0;
        for (int i = 0; i < cnt; i++) {
            if ((count != Integer.MAX_VALUE && i >= (count - 1))) break;
            ix = d[i];
            String sub = str.substring(p_i, ix);
            if (!sub.equals(EMPTY) || !bRemoveEmptyEntries) {
                result[nIndex++] = sub;
            }

            p_i = ix + 1;
        }

        String last = str.substring(p_i, length);
        if (!bRemoveEmptyEntries || !last.equals(EMPTY)) {
            if (bRemoveEmptyEntries && last.length() > 0) {
                last = trimLeadingChars(last, separator);
            }
            result[nIndex] = last;
        }

        if (result.length > count && !bRemoveEmptyEntries) {
            String[] res = new String[count];
            BaseArray.copyObjects(result, 0, res, 0, count);
            return res;
        }

        if (bRemoveEmptyEntries) {
            int resCnt = 0;
            int ndx = 0;
            int[] oi = new int[result.length];

            for (String s : result) {
                if (s == null || s.equals(EMPTY)) ;
                else oi[resCnt++] = ndx;
                ndx++;
            }

            if (resCnt > 0) {
                String[] res = new String[resCnt];
                for (int i = 0; i < resCnt; i++) {
                    res[i] = result[oi[i]];
                }

                if (resCnt < count && indexOfAny(res[resCnt - 1], separator) != -1) {
                    if (resCnt == 1) {
                        return splitImpl(res[resCnt - 1], separator, count, bRemoveEmptyEntries);
                    }

                    String[] buf = splitImpl(res[resCnt - 1], separator, count - resCnt + 1, bRemoveEmptyEntries);
                    String[] merged = new String[resCnt - 1 + buf.length];
                    System.arraycopy(res, 0, merged, 0, resCnt - 1);
                    for (int i = 0; i < buf.length; i++) {
                        merged[resCnt - 1 + i] = buf[i];
                    }
                    res = merged;

                }

                return res;
            }

            return new String[0];
        }

        return result;
    }

    private static String trimLeadingChars(String str, char[] separators) {
        String res = str;

        while (indexOfAny(res, separators) == 0) {
            res = substringFrom(res, 1);
        }

        return res;
    }

    public static String[] splitChars(String str, char[] separator, short options) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return splitWithOptions(str, separator, Integer.MAX_VALUE, options);
    }

    public static String concat2(String str0, String str1) {

        if (str0 == null) {
            str0 = "";
        }
        if (str1 == null) {
            str1 = "";
        }
        return str0 + str1;
    }

    public static String appendChar(String strBuffer, char ch) {
        if (strBuffer == null) {
            strBuffer = "";
        }
        return strBuffer + ch;
    }

    public static String appendInt(String strBuffer, int num) {
        if (strBuffer == null) {
            strBuffer = "";
        }
        return strBuffer + num;
    }

    public static String appendObject(String strBuffer, Object value) {
        if (strBuffer == null) {
            strBuffer = "";
        }
        return strBuffer + value;
    }

    public static String toLower(String str) {
        if (str == null) {
            throw new ArgumentNullException2();
        }
        if (CultureData.getInvariantCulture() != null)
            return toLowerCulture(str, CultureData.getInvariantCulture());
        else
            return toLowerInvariant(str);
    }

    public static boolean areEqualObject(String str1, Object str2) {
        return str1 == str2 || (str1 != null && str1.equals(str2));
    }

    public static boolean startsWith(String substring0, String substring1) {

        if (substring0 == null) {
            throw new ArgumentNullException2();
        }
        if (substring1 == null) {
            throw new ArgumentNullException3("value");
        }
        return CultureData.getCurrentCulture().getCompareInfo().isPrefix(substring0, substring1, 0L);
    }

    public static boolean startsWith(String substring0, String substring1, short comparisonType) {

        if (substring0 == null) {
            throw new ArgumentNullException2();
        }
        if (substring1 == null) {
            throw new ArgumentNullException3("value");
        }

        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(substring0, substring1, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(substring0, substring1, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().isPrefix(substring0, substring1, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().isPrefix(substring0, substring1, 1L);
            case 4:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(substring0, substring1, 1073741824L);
            case 5:
                return CultureData.getCurrentCulture().getCompareInfo().isPrefix(substring0, substring1, 268435456L);
            default:
                String message = format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException2(message, "comparisonType");
        }
    }

    public static boolean endsWith(String str0, String str1, short comparisonType) {

        if (str0 == null) {
            throw new ArgumentNullException2();
        }

        if (str1 == null) {
            throw new ArgumentNullException3("value");
        }

        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().isSuffix(str0, str1, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().isSuffix(str0, str1, 1L);
            case 4:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, 1073741824L);
            case 5:
                return CultureData.getCurrentCulture().getCompareInfo().isSuffix(str0, str1, 268435456L);
            default:
                throw new ArgumentException2(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    public static boolean endsWith(String substring0, String substring1) {

        if (substring0 == null) {
            throw new ArgumentNullException2();
        }
        if (substring1 == null) {
            throw new ArgumentNullException3("value");
        }
        return CultureData.getCurrentCulture().getCompareInfo().isSuffix(substring0, substring1, 0L);
    }

    public static String toLowerInvariant(String str) {

        if (str == null) {
            throw new ArgumentNullException2();
        }
        return toLowerCulture(str, CultureData.getCurrentCulture());
    }

    public static String toLowerCulture(String str, CultureData culture) {
        if (str == null) {
            throw new ArgumentNullException2();
        }
        if (culture == null) {
            throw new ArgumentNullException3("culture");
        }
        return str.toLowerCase(CultureData.toLocale(culture));
    }

    private static String buildPadding(int totalWidth, char paddingChar) throws IndexOutOfBoundsException {

        if (totalWidth < 0) {
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + totalWidth);
        }
        char[] chars = new char[totalWidth];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = paddingChar;
        }
        return new String(chars);
    }

    public static String padLeft(String str, int totalWidth, char paddingChar) {
        if (str == null) {
            throw new ArgumentNullException2();
        }
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException2("totalWidth", "< 0");
        }

        if (str == null) {
            return null;
        }

        int padding = totalWidth - str.length();
        if (padding <= 0) {
            return str;
        }

        return buildPadding(padding, paddingChar).concat(str);
    }

    public static String copyString(String str) {
        if (str == null) {
            throw new ArgumentNullException3("str");
        }
        int length = str.length();

        return new String(str.toCharArray(), 0, length);
    }

    public static int lastIndexOfComparison(String str, String value, short comparison) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (str.length() == 0) {
            return value.length() == 0 ? 0 : -1;
        }
        return lastIndexOfComparisonRange(str, value, str.length() - 1, str.length(), comparison);
    }

    public static int lastIndexOfChar(String str, char chr) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (str.length() == 0) {
            return -1;
        }

        return lastIndexOfCharRange(str, chr, str.length() - 1, str.length());
    }

    public static int lastIndexOfCharFrom(String str, char chr, int startIndex) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return lastIndexOfCharRange(str, chr, startIndex, startIndex + 1);
    }

    public static int lastIndexOfCharRange(String str, char value, int startIndex, int count) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (str.length() == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= str.length()) {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || >= this.Length");
        }

        if (count < 0 || count > str.length()) {
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");
        }

        if (startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");
        }

        int begin = startIndex - count + 1;
        int res = str.substring(begin, startIndex + 1).lastIndexOf(value, count - 1);
        return res >= 0 ? res + begin : res;
    }

    public static int lastIndexOfComparisonRange(String str0, String str1, int startIndex, int count, short comparisonType) {

        if (str0 == null) {
            throw new ArgumentNullException2();
        }

        if (str1 == null) {
            throw new ArgumentNullException3("value");
        }

        if (str0.length() == 0) {
            return str1.length() == 0 ? 0 : -1;
        }

        if (comparisonType < 0 || comparisonType > 5) {
            throw new ArgumentException2("comparisonType");
        }

        if (str1.length() == 0) {
            return Math.min(str0.length() - 1, startIndex);
        }

        if (startIndex < 0 || startIndex > str0.length()) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (count < 0 || startIndex < count - 1) {
            throw new ArgumentOutOfRangeException2("count");
        }

        switch (comparisonType) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().lastIndexOf(str0, str1, startIndex, count, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().lastIndexOf(str0, str1, startIndex, count, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(str0, str1, startIndex, count, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(str0, str1, startIndex, count, 1L);
            case 4:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(str0, str1, startIndex, count, 1073741824L);
            case 5:
                return CultureData.getInvariantCulture().getCompareInfo().lastIndexOf(str0, str1, startIndex, count, 268435456L);
            default:
                String message = format("Invalid value '{0}' for StringComparison", comparisonType);
                throw new ArgumentException2(message, "comparisonType");
        }
    }

    public static boolean areEqual(String a, String b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean areEqualComparison(String a, String b, short comparison) {
        return a == b || (a != null && b != null && compareStringsComparison(a, b, comparison) == 0);
    }

    public static int compareStrings(String str0, String str1, boolean ignoreCase) {
        return CultureData.getCurrentCulture().getCompareInfo().compare(str0, str1, ignoreCase ? 1L : 0L);
    }

    public static int compareStringsCulture(String str0, String str1, boolean ignoreCase, CultureData culture) {
        if (culture == null) {
            throw new ArgumentNullException3("culture");
        }

        return culture.getCompareInfo().compare(str0, str1, ignoreCase ? 1L : 0L);
    }

    public static int compareSubstrings(String str0, int offset0, String str1, int offset1, int length) {
        return compareSubstringsCulture(str0, offset0, str1, offset1, length, false, CultureData.getCurrentCulture());
    }

    public static int compareSubstringsCulture(String str0, int offset0, String str1, int offset1, int length, boolean ignoreCase, CultureData culture) {

        if (culture == null) {
            throw new ArgumentNullException3("culture");
        }

        if (length == 0)
            return 0;

        if (str0 == null) {
            if (str1 == null)
                return 0;
            else
                return -1;
        }

        if (str1 == null) {
            return 1;
        }

        if (offset0 > str0.length() || offset1 > str1.length() || offset0 < 0 || offset1 < 0 || length < 0) {
            throw new ArgumentException2();
        }

        long options = ignoreCase ? 1 : 0;
        int maxLen0 = length;
        int maxLen1 = length;

        if (length > str0.length() - offset0) {
            maxLen0 = str0.length() - offset0;
        }
        if (length > str1.length() - offset1) {
            maxLen1 = str1.length() - offset1;
        }

        return culture.getCompareInfo().compare(str0, offset0, maxLen0, str1, offset1, maxLen1, options);
    }

    public static int compareStringsComparison(String str0, String str1, short comparison) {
        switch (comparison) {
            case 0:
                return compareStringsCulture(str0, str1, false, CultureData.getCurrentCulture());
            case 1:
                return compareStringsCulture(str0, str1, true, CultureData.getCurrentCulture());
            case 2:
                return compareStringsCulture(str0, str1, false, CultureData.getInvariantCulture());
            case 3:
                return compareStringsCulture(str0, str1, true, CultureData.getInvariantCulture());
            case 4:
                return compareOrdinal(str0, str1);
            case 5:
                return compareIgnoreCase(str0, str1);
            default:
                String message = format("Invalid value '{0}' for StringComparison", comparison);
                throw new ArgumentException2(message + "\r\nParameter name: comparisonType");
        }
    }

    public static int compareSubstringsComparison(String str0, int offset0, String str1, int offset1, int length, short comparison) {
        switch (comparison) {
            case 0:
                return compareSubstringsCulture(str0, offset0, str1, offset1, length, false, CultureData.getCurrentCulture());
            case 1:
                return compareSubstringsCulture(str0, offset0, str1, offset1, length, true, CultureData.getCurrentCulture());
            case 2:
                return compareSubstringsCulture(str0, offset0, str1, offset1, length, false, CultureData.getInvariantCulture());
            case 3:
                return compareSubstringsCulture(str0, offset0, str1, offset1, length, true, CultureData.getInvariantCulture());
            case 4:
                return compareOrdinalSubstring(str0, offset0, str1, offset1, length);
            case 5:
                return compareIgnoreCaseSubstring(str0, offset0, str1, offset1, length);
            default:
                String message = format("Invalid value '{0}' for StringComparison", comparison);
                throw new ArgumentException2(message + "\r\nParameter name: comparisonType");
        }
    }

    public static int compareOrdinal(String str0, String str1) {
        if (str0 == null) {
            return str1 == null ? 0 : -1;
        }

        if (str1 == null) {
            return 1;
        }

        return str0.compareTo(str1);
    }

    public static int compareOrdinalSubstring(String str0, int offset0, String str1, int offset1, int length) {
        if (str0 == null) {
            return str1 == null ? 0 : -1;
        }

        if (str1 == null) {
            return 1;
        }

        if (offset0 > str0.length() || offset1 > str1.length() || offset0 < 0 || offset1 < 0 || length < 0) {
            throw new ArgumentException2();
        }

        return str0.substring(offset0, Math.min(offset0 + length, str0.length()))
                .compareTo(str1.substring(offset1, Math.min(offset1 + length, str1.length())));
    }

    private static int compareIgnoreCase(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }

        if (b == null) {
            return 1;
        }

        return a.compareToIgnoreCase(b);
    }

    private static int compareIgnoreCaseSubstring(String str0, int offset0, String str1, int offset1, int length) {
        if (str0 == null) {
            return str1 == null ? 0 : -1;
        }

        if (str1 == null) {
            return 1;
        }

        if (offset0 > str0.length() || offset1 > str1.length() || offset0 < 0 || offset1 < 0 || length < 0) {
            throw new ArgumentException2();
        }

        return str0.substring(offset0, Math.min(offset0 + length, str0.length()))
                .compareToIgnoreCase(str1.substring(offset1, Math.min(offset1 + length, str1.length())));
    }

    public static int indexOfString(String str, String value) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        if (value.length() == 0) {
            return 0;
        }

        if (str.length() == 0) {
            return -1;
        }

        return CultureData.getCurrentCulture().getCompareInfo().indexOf(str, value, 0, str.length(), 1073741824L);
    }

    public static int indexOfStringFrom(String str, String value, int startIndex) {
        if (str == null) {
            throw new ArgumentNullException2();
        }

        return indexOfRange(str, value, startIndex, str.length() - startIndex);
    }

    public static int indexOfChar(String str, char ch) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return indexOfCharFrom(str, ch, 0);
    }

    public static int indexOfCharFrom(String str, char value, int startIndex) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        }

        if (startIndex > str.length()) {
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex > this.length");
        }

        if (startIndex == 0 && str.length() == 0 || startIndex == str.length()) {
            return -1;
        }

        return str.indexOf(value, startIndex);
    }

    public static int indexOfCharRange(String str, char value, int startIndex, int count) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (startIndex < 0 || startIndex > str.length()) {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative and must be< 0");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "< 0");
        }

        if (startIndex > str.length() - count) {
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");
        }

        if (startIndex == 0 && str.length() == 0 || startIndex == str.length() || count == 0) {
            return -1;
        }

        int res = str.indexOf(value, startIndex);
        return res >= startIndex + count ? -1 : res;
    }

    public static int indexOfComparison(String str0, String str1, short comparison) {

        if (str0 == null) {
            throw new ArgumentNullException2();
        }

        return indexOfComparisonRange(str0, str1, 0, str0.length(), comparison);
    }

    public static int indexOfComparisonFrom(String str0, String str1, int startIndex, short comparison) {

        if (str0 == null) {
            throw new ArgumentNullException2();
        }

        return indexOfComparisonRange(str0, str1, startIndex, str0.length() - startIndex, comparison);
    }

    public static int indexOfComparisonRange(String str0, String str1, int startIndex, int count, short comparison) {
        if (str0 == null) {
            throw new ArgumentNullException2();
        }

        switch (comparison) {
            case 0:
                return CultureData.getCurrentCulture().getCompareInfo().indexOf(str0, str1, startIndex, count, 0L);
            case 1:
                return CultureData.getCurrentCulture().getCompareInfo().indexOf(str0, str1, startIndex, count, 1L);
            case 2:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(str0, str1, startIndex, count, 0L);
            case 3:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(str0, str1, startIndex, count, 1L);
            case 4:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(str0, str1, startIndex, count, 1073741824L);
            case 5:
                return CultureData.getInvariantCulture().getCompareInfo().indexOf(str0, str1, startIndex, count, 268435456L);
            default:
                String message = format("Invalid value '{0}' for StringComparison", comparison);
                throw new ArgumentException2(message, "comparisonType");
        }
    }

    public static int indexOfRange(String str0, String str1, int startIndex, int count) {
        if (str0 == null) {
            throw new ArgumentNullException2();
        }

        if (str1 == null) {
            throw new ArgumentNullException3("value");
        }

        if (startIndex < 0 || startIndex > str0.length()) {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should not exceed length of string.");
        }

        if (count < 0 || startIndex > str0.length() - count) {
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative, and should point to location in string.");
        }

        if (str1.length() == 0)
            return startIndex;

        if (startIndex == 0 && str0.length() == 0)
            return -1;

        if (count == 0)
            return -1;

        return CultureData.getCurrentCulture().getCompareInfo().indexOf(str0, str1, startIndex, count);
    }

    private static String[] stringsOf(Object[] values) {
        String[] stringValues = new String[values.length];
        for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
            stringValues[i] = values[i] == null ? EMPTY : values[i].toString();
        }
        return stringValues;
    }

    private static StringBuilder concatBuilder(String[] strings) {
        int totalSize = 0;
        for (String str : strings) {
            if (str != null)
                totalSize += str.length();
        }
        StringBuilder result = new StringBuilder(totalSize);
        for (String str : strings) {
            if (str != null)
                result.append(str);
        }
        return result;
    }

    public static String concatStrings(String... values) {
        if (values == null) return null;
        if (values.length == 0) return "";
        return concatBuilder(values).toString();
    }

    public static String concatObjects(Object... values) {
        if (values == null) return null;
        if (values.length == 0) return "";
        return concatBuilder(stringsOf(values)).toString();
    }

    public static boolean contains(String str, String value) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return StringHelper.indexOfString(str, value) == -1 ? false : true;
    }

    public static String substringFrom(String str, int start) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (start == 0) {
            return str;
        }

        if (start < 0 || start > str.length()) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        return str.substring(start);
    }

    public static String substring(String str, int startIndex, int length) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Cannot be negative.");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");
        }

        if (startIndex > str.length()) {
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot exceed length of string.");
        }

        if (startIndex > str.length() - length) {
            throw new ArgumentOutOfRangeException2("length", "startIndex + length cannot exceed length of string.");
        }

        if (startIndex == 0 && length == str.length()) {
            return str;
        }

        return str.substring(startIndex, startIndex + length);
    }

    public static char[] toCharArray(String str) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return toCharArrayRange(str, 0, str.length());
    }

    public static char[] toCharArrayRange(String str, int startIndex, int length) {
        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "< 0");
        }

        if (startIndex > (str.length() - length)) {
            throw new ArgumentOutOfRangeException2("startIndex", "Must be greater than the length of the string.");
        }

        char[] result = new char[length];
        BaseArray.copyChars(str.toCharArray(), startIndex, result, 0, length);
        return result;
    }

    public static String toUpper(String str) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return toUpperCulture(str, CultureData.getCurrentCulture());
    }

    public static String toUpperCulture(String str, CultureData culture) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        if (culture == null) {
            throw new ArgumentNullException3("culture");
        }

        return str.toUpperCase(CultureData.toLocale(culture));
    }

    public static String toUpperInvariant(String str) {

        if (str == null) {
            throw new ArgumentNullException2();
        }

        return toUpperCulture(str, CultureData.getInvariantCulture());
    }

    private static boolean isBoxedPrimitive(Object value) {
        boolean result = false;
        if (value instanceof Byte ||
                value instanceof Short ||
                value instanceof Integer ||
                value instanceof Long ||
                value instanceof Double ||
                value instanceof Float ||
                value instanceof Decimal) {
            result = true;
        }

        return result;
    }
}
