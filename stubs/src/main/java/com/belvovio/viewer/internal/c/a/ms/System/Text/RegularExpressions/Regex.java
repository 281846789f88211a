// Stand-in for an absent class of the bundled engine: the runtime's Regex, on java.util.regex.
package com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.util.regex.Pattern;

/**
 * A compiled regular expression. Option bits: 1 ignore case, 2 multiline, 4 explicit capture,
 * 8 compiled, 16 single line, 32 ignore pattern white space, 64 right to left (the search
 * returns the last match), 256 ECMAScript, 512 culture invariant.
 */
public class Regex {
    private final Pattern pattern;
    private final int options;

    /**
     * Compiles the pattern.
     */
    public Regex(final String pattern) {
        this(pattern, 0);
    }

    /**
     * Compiles the pattern with the option bits.
     */
    public Regex(final String pattern, final int options) {
        if (pattern == null) {
            throw new ArgumentNullException("pattern");
        }
        this.pattern = Pattern.compile(pattern, toFlags(options));
        this.options = options;
    }

    private static int toFlags(final int options) {
        int flags = 0;
        if ((options & 1) != 0) {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if ((options & 2) != 0) {
            flags |= Pattern.MULTILINE;
        }
        if ((options & 16) != 0) {
            flags |= Pattern.DOTALL;
        }
        if ((options & 32) != 0) {
            flags |= Pattern.COMMENTS;
        }
        return flags;
    }

    /**
     * The first match in the input; an unsuccessful match when there is none.
     */
    public Match match(final String input) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        java.util.regex.Matcher m = this.pattern.matcher(input);
        if ((this.options & 64) == 0) {
            return m.find() ? new Match(m.toMatchResult()) : Match.EMPTY;
        }
        java.util.regex.MatchResult last = null;
        while (m.find()) {
            last = m.toMatchResult();
        }
        return last == null ? Match.EMPTY : new Match(last);
    }

    /**
     * The input with every match replaced; "$1" in the replacement stands for a group.
     */
    public String replace(final String input, final String replacement) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        return this.pattern.matcher(input).replaceAll(replacement == null ? "" : toJavaReplacement(replacement));
    }

    /**
     * The input with every match of the pattern replaced.
     */
    public static String replace(final String input, final String pattern, final String replacement) {
        return new Regex(pattern).replace(input, replacement);
    }

    private static String toJavaReplacement(final String replacement) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < replacement.length(); i++) {
            char c = replacement.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '$') {
                if (i + 1 < replacement.length() && replacement.charAt(i + 1) == '$') {
                    sb.append("\\$");
                    i++;
                } else if (i + 1 < replacement.length() && (Character.isDigit(replacement.charAt(i + 1))
                        || replacement.charAt(i + 1) == '{')) {
                    sb.append('$');
                } else if (i + 1 < replacement.length() && replacement.charAt(i + 1) == '0') {
                    sb.append('$');
                } else {
                    sb.append("\\$");
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return this.pattern.pattern();
    }
}
