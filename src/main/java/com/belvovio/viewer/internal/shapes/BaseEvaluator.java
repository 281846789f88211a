/*
 * Base for value formatters that share a format context and one reusable result object, plus
 * static helpers that walk number-format strings. createAt clears that single result and refills
 * it on each call, so a caller must read it before the next call. The token scanners step over
 * bracketed sections, quoted literals and the two-character escapes started by a backslash,
 * underscore or asterisk. Several of them report a position as a negative number when they have
 * copied text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.util.SystemColors;

abstract class BaseEvaluator implements NodeFactory {
    protected FormatContext context;

    /**
     * Shared by every call to createAt and cleared at its start, not a fresh object per call.
     */
    protected FormatValue result;

    BaseEvaluator(FormatContext context) {
        this.result = new FormatValue();
        this.context = context;
    }

    @Override
    public abstract int size();

    @Override
    public FormatValue create(FormatHolder2 value, Object content) {
        return this.createAt(value, TypeCodes2.typeCodeOf(content.getClass()), content);
    }

    double normalize(double value) {
        return value;
    }

    /**
     * Only a type code of 18 whose content passes ColorCodec.isValidName gets text, run through
     * the holder's fill formatter when one is set. Any other input yields a cleared result that
     * carries only the context's default value, if that is non-empty.
     */
    @Override
    public FormatValue createAt(FormatHolder2 value, int index, Object content) {
        this.result.clear();
        if ((index == 18) && (ColorCodec.isValidName(((String) (content))))) {
            this.result.setValue(1, value.getFill() == null ? StringBuilderUtils.toText(content) : value.getFill().format(StringBuilderUtils.toText(content)));
            return this.result;
        }
        if (!SystemColors.isNullOrEmpty(this.context.getDefaultValue()))
            this.result.setDefault(this.context.getDefaultValue());

        return this.result;
    }

    @Override
    public FormatContext getSnapshot() {
        return this.context;
    }

    protected void putBoolean(FormatHolder2 source, boolean value, FormatValue target) {
        // Without a fill formatter the text is the literal TRUE or FALSE.
        target.setValue(1, source.getFill() == null ? value ? "TRUE" : "FALSE" : source.getFill().formatBoolean(value));
    }

    protected void putValue(Object source, int index, FormatValue target) {
        target.setValue(1, StringBuilderUtils.toText(source));
    }

    /**
     * Converts an OLE Automation serial date, using the 1904 date system when the context's
     * options ask for it.
     */
    protected CalendarDate toDecimal(double value) {
        return DateConverter.fromOADate(value, this.context.getOptions().is1904());
    }

    protected double fromDecimal(CalendarDate value) {
        return DateConverter.toOADate(value, this.context.getOptions().is1904());
    }

    /**
     * Appends source's values after current's, adding offset to each appended one. Example:
     * current [1, 2], source [0, 3] and offset 10 give [1, 2, 10, 13]; an empty source leaves
     * current untouched.
     */
    protected void appendArray(FormatValue current, FormatValue source, int offset) {
        int sourceLen = source.length();
        if (sourceLen > 0) {
            int thisLen = current.length();
            int[] newValues = new int[thisLen + sourceLen];
            if (thisLen > 0)
                System.arraycopy(current.values(), 0, newValues, 0, thisLen);

            current.setValues(newValues);
            System.arraycopy(source.values(), 0, newValues, thisLen, sourceLen);
            for (int i = 0; i < sourceLen; ++i) {
                current.setValue(thisLen + i, offset + source.getValue(i));
            }
        }
    }

    /**
     * Copies pending literal text from 'from' up to index, then the token at index, and returns
     * minus the next scan position minus one, so the caller decodes it as -result - 1. Example: a
     * backslash at 4 followed by a character returns -7, meaning resume at 6. An unclosed quote
     * copies up to len.
     */
    protected int scanToken(char[] fmt, int index, int len, int from, StringBuilder res) {
        switch (((int) fmt[index])) {
            case '[':
                if (from < index)
                    res.append(fmt, from, index - from);

                return -this.context.scanBracketed(fmt, index, len, res, true) - 1;
            case '\"':
                if (from < index)
                    res.append(fmt, from, index - from);

                for (int sub = index + 1; sub < len; ++sub) {
                    if (fmt[sub] == '\"') {
                        DateFormatter.appendRange(res, fmt, index + 1, sub);
                        return (-sub) - 2;
                    }
                }
                DateFormatter.appendRange(res, fmt, index + 1, len);
                return (-len) - 1;
            case '\\':
                if (from < index)
                    res.append(fmt, from, index - from);

                if ((index + 1) == len)
                    return (-len) - 1;

                DateFormatter.appendChar(res, fmt[index + 1]);
                return (-index) - 3;
            default:
                if (from < index)
                    res.append(fmt, from, index - from);

                DateFormatter.appendChar(res, fmt[index]);
                return (-index) - 2;
        }
    }

    protected int skipToken(char[] fmt, int started, int len, int from, StringBuilder res) {
        return BaseEvaluator.scanTokenEnd(fmt, started, len, from, res);
    }

    /**
     * Returns a plain end index for most tokens and writes nothing. Only a quote at the very end
     * or an empty pair of quotes flushes pending text and returns the encoded negative form.
     * Example: an empty pair of quotes at 2 returns -5, meaning resume at 4.
     */
    static int scanTokenEnd(char[] fmt, int started, int len, int from, StringBuilder res) {
        switch (((int) fmt[started])) {
            case '[':
                for (int j = started; j < len; ++j) {
                    if (fmt[j] == ']')
                        return j + 1;

                }
                return len;
            case '\"':
                int start = started + 1;
                if (start == len) {
                    if (from < started)
                        res.append(fmt, from, started - from);
                    return (-start) - 1;
                }

                if (fmt[start] == '\"') {
                    if (from < started)
                        res.append(fmt, from, started - from);

                    return (-start) - 2;
                }
                int j = start + 1;
                for (; j < len; ++j) {
                    if (fmt[j] == '\"')
                        return j + 1;

                }
                return j;
            case '\\':
            case '_':
            case '*':
                return started + 2;
            default:
                return started + 1;
        }
    }

    /**
     * Returns the index just past the token and copies no text; an escape at the last position
     * stops at len.
     */
    static int skipNextToken(char[] fmt, int index, int len) {
        switch (((int) fmt[index])) {
            case '[':
                while ((++index) < len) {
                    if (fmt[index] == ']')
                        break;

                }
                ++index;
                break;
            case '\"':
                while ((++index) < len) {
                    if (fmt[index] == '\"')
                        break;

                }
                ++index;
                break;
            case '\\':
            case '_':
            case '*':
                if ((++index) < len)
                    ++index;

                break;
            default:
                ++index;
                break;
        }
        return index;
    }

    /**
     * Replaces from with to in place, except inside quoted text and in the character after a
     * backslash, underscore or asterisk, and reports whether any change was made. Brackets are not
     * skipped. Example: 0.".".0 with '.' to ',' becomes 0,".",0 and returns true.
     */
    static boolean replaceChar(char[] fmt, int index, int len, char from, char to) {
        boolean result = false;
        while (index < len) {
            switch (((int) fmt[index])) {
                case '\"':
                    while ((++index) < len) {
                        if (fmt[index] == '\"')
                            break;

                    }
                    ++index;
                    break;
                case '\\':
                case '_':
                case '*':
                    if ((++index) < len)
                        ++index;

                    break;
                default:
                    if ((fmt[index] == from) && (result = true || result)) {
                        fmt[index] = to;
                    }
                    ++index;
                    break;
            }
        }
        return result;
    }
}
