/*
 * Keeps class-wide caches of zero-padded number strings and builds framed text. The static block
 * fills numbers2 with two-digit strings for 0 to 60, numbers3 with three-digit strings for 0 to
 * 999 and years with plain strings for 1900 to 2100, which package code reads through the three
 * getters. Each instance settles its pattern text in the constructor and frames it, while format
 * wraps an exception message between two rules of 50 hyphens.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.mime.runtime.DateTime;

public abstract class DateFormatBase implements ChartTypes {

    /**
     * Fallback pattern for a null or blank constructor argument, built once from a decoded
     * template filled with ConstantStrings.textJoined and the literal "23.5".
     */
    private static final String defaultPattern = StringHelper.format(
            StringDecoder.decode(new byte[]{}), new Object[]{ConstantStrings.textJoined, "23.5"});
    private static final String divider = StringDecoder.decode(new byte[]{});
    private static final String linePrefix = StringDecoder.decode(new byte[]{});
    static final String spacer = StringHelper.fromCharArray(new char[]{});
    static final String labelText = StringDecoder.decode(new byte[]{});
    private static ChartTypes defaultLayout = new TextLayout2();

    private static final String[] monthNames = { "", StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) };
    private static final String[] monthNamesAlt = { "", StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}) };
    private static final String[] noStrings = {};
    private static final String[] dayNames = {
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
    };

    /**
     * Fifty hyphens, shared by the prefix and suffix rules each instance builds.
     */
    private static final String dashLine = StringHelper.repeatChar('-', 50);
    static final String julyFirst = new DateTime(2000, 7, 1).toString(StringDecoder.decode(new byte[]{}));
    static final String januaryFirst = new DateTime(2000, 1, 1).toString(StringDecoder.decode(new byte[]{}));
    /**
     * Indexes 0 to 60 are filled, so numbers2[5] is "05" and numbers2[60] is "60"; any higher
     * index throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] numbers2 = new String[61];
    /**
     * Three-digit strings, e.g. numbers3[7] is "007" and numbers3[42] is "042".
     */
    private static final String[] numbers3 = new String[1000];
    /**
     * Sized 2101 so a year indexes itself; only 1900 to 2100 are filled, so lower indexes read
     * null.
     */
    private static final String[] years = new String[2101];

    /**
     * Returns the shared array itself, so a write through the result changes it for every caller.
     */
    static String[] getNumbers2() {
        return numbers2;
    }


    static String[] getNumbers3() {
        return numbers3;
    }


    static String[] getYears() {
        return years;
    }


    static {
        // The arrays above already exist here because static initializers run in textual order;
        // two zeros pad 0 to 9, e.g. 3 becomes "003".
        String zeroString = "00";
        for (int i = 0; i < 10; ++i)
            numbers3[i] = StringHelper.concatStrings(new String[]{zeroString, Int32.toStringDefault(i)});
        // One zero pads 10 to 99, so 42 becomes "042"; from 100 on no padding is needed.
        zeroString = "0";
        for (int i = 10; i < 100; ++i)
            numbers3[i] = StringHelper.concatStrings(new String[]{zeroString, Int32.toStringDefault(i)});
        for (int i = 100; i < 1000; ++i)
            numbers3[i] = Int32.toStringDefault(i);
        zeroString = "0";
        for (int i = 0; i < 10; ++i)
            numbers2[i] = StringHelper.concatStrings(new String[]{zeroString, Int32.toStringDefault(i)});
        for (int i = 10; i <= 60; ++i)
            numbers2[i] = Int32.toStringDefault(i);
        for (int i = 1900; i <= 2100; ++i)
            years[i] = Int32.toStringDefault(i);
    }


    /**
     * A rule then a spacer goes before the message, and a spacer, rule and spacer after it.
     */
    private String prefixRule = StringHelper.concatStrings(new String[]{dashLine, spacer});
    private String suffixRule = StringHelper.concatStrings(new String[]{spacer, dashLine, spacer});
    private String formatted = StringHelper.empty;
    private String pattern;

    protected DateFormatBase() {
        this(defaultPattern);
    }

    protected DateFormatBase(String text) {
        if (text == null)
            text = StringHelper.empty;
        // The trimmed text only decides blankness; a non-blank argument is kept with its
        // surrounding whitespace.
        pattern = StringHelper.valueEquals(StringHelper.trim(text), StringHelper.empty) ? defaultPattern : text;
        // Appends a decoded separator and the current time, so instances made at different moments
        // get different patterns.
        pattern = StringHelper.concat(pattern, StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), DateTime.now().toString()}));
        // Runs last because formatted is built from the finished pattern.
        buildFormatted();
    }


    @Override
    public String format(ViewerException error) {
        StringBuilderWrapper sb = new StringBuilderWrapper(128);
        sb.append(getPrefix());
        // A null message leaves just the prefix rule followed by the suffix rule.
        if (error.getMessage() != null)
            sb.append(spacer).append(error.getMessage()).append(spacer);
        sb.append(getSuffix());
        return sb.toString();
    }


    public String getPrefix() {
        return prefixRule;
    }

    public String getSuffix() {
        return suffixRule;
    }

    private void buildFormatted() {
        // Each newline-separated piece becomes one trimmed, prefixed row, e.g. "a\n b" gives rows
        // for "a" and "b"; a blank piece still yields a row.
        String[] lines = StringHelper.split(pattern, '\n');
        StringBuilderWrapper sbWrapper = new StringBuilderWrapper();
        // The block opens with an empty line and the divider, and closes with the divider and
        // another empty line.
        sbWrapper.appendNewLine();
        sbWrapper.appendLine(divider);

        for (String line : lines)
            sbWrapper.append(linePrefix).append(" ").append(StringHelper.trim(line)).appendNewLine();

        sbWrapper.appendLine(divider).appendNewLine();
        formatted = sbWrapper.toString();
    }
}
