/*
 * Provides the token and number readers shared by the material parsers. Each reader takes a
 * one-element String array holding the unparsed rest of a line and takes its value from the front.
 * It then writes the trimmed remainder back, so successive calls walk along the line from left to
 * right.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtlparser;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

abstract class TokenParser {
    /**
     * Returns a value indicating whether specified character is space or tab.
     *
     * @param c
     *            the character to check
     * @return <code>true</code> if the specified c is space or tab; otherwise, <code>false</code>.
     */
    protected static boolean isSpaceOrTab(char c) {
        return c == ' ' || c == '\t';
    }

    protected final boolean parseFloat(String[] value, float[] result) {
        // The number runs up to the first delimiter found, or to the end of the text when none is
        // found.
        int delimiterIndex = Strings.indexOfAny(value[0], new char[] { });
        if (delimiterIndex < 0) {
            delimiterIndex = value[0].length();
        }

        // Commas become dots before parsing, so a comma decimal separator is read like a dot, and
        // parsing uses the invariant culture. The text is consumed even when parsing fails.
        boolean res = FloatUtils.tryParseFloat(Strings.replace(Strings.substring(value[0], 0, delimiterIndex), ",", "."),
                239, Binder.getInvariantCulture(), result);

        value[0] = Strings.trim(Strings.substringFrom(value[0], delimiterIndex));

        return res;
    }

    protected final boolean parseInt(String[] value, int[] result) {
        int delimiterIndex = Strings.indexOfAny(value[0], new char[] { });
        if (delimiterIndex < 0) {
            delimiterIndex = value[0].length();
        }

        // The same comma-to-dot replacement is applied before integer parsing, so a value written
        // with a comma reaches the parser with a dot.
        boolean res = IntFormatter.tryParseInt(Strings.replace(Strings.substring(value[0], 0, delimiterIndex), ",", "."),
                239, Binder.getInvariantCulture(), result);

        value[0] = Strings.trim(Strings.substringFrom(value[0], delimiterIndex));

        return res;
    }

    protected final String readToken(String[] value) {
        // A token ends at the first space only, so tabs stay inside it. With no space left,
        // indexOf gives -1, which is clamped to 0, so the token is empty and value[0] is only
        // trimmed. For example, Kd 1 0 yields Kd and leaves 1 0, but 0.5 yields an empty token and
        // leaves 0.5.
        String result = Strings.substring(value[0], 0, MathOps.max(0, Strings.indexOf(value[0], " ")));
        value[0] = Strings.trim(Strings.substringFrom(value[0], result.length()));
        return result;
    }

}
