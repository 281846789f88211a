package com.belvovio.viewer.internal.c.a.cd.g.z;

/**
 * Rewrites escape sequences in a regular expression pattern for the Java regex engine.
 */
public class Escaper {

    /**
     * Copies the pattern, keeping escape sequences as they are except for \w, which becomes a Unicode-aware word character class.
     * 
     * @param input
     *            pattern to be rewritten
     */
    public static final String escape(String input) {
        int strlen = input.length();
        int capacity = strlen;
        // Reserve extra room for each backslash
        for (int i = 0; i < strlen; i++) {
            if (input.charAt(i) == '\\') {
                // The 100 extra chars per backslash cover the 67-character \w expansion; capacity
                // is only a starting size.
                capacity += 100;
            }
        }

        StringBuffer ret = new StringBuffer(capacity);
        int state = 0;
        for (int i = 0; i < input.length(); i++) {
            int next = input.codePointAt(i);

            if (input.codePointAt(i) > 0xFFFF) {
                // A code point above 0xFFFF fills two chars, so the low surrogate is skipped.
                i++;
            }

            // State 1 means the previous char was a backslash not yet written.
            if (state == 0) {
                if (next == '\\') {
                    state = 1;
                } else {

                    ret.append(Character.toChars(next));
                }
            } else {
                // At this point we know the previous char was a \
                state = 0;

                if (next == '\\') {
                    // An escaped backslash stays a pair, so \\w remains a literal backslash
                    // followed by w.
                    ret.append("\\\\");
                } else {
                    switch (next) {
                        case 'w':
                            // \w becomes a class of letters, marks, decimal digits, letter
                            // numbers, connector punctuation and enclosed alphanumeric symbols;
                            // every other escape passes through unchanged.
                            ret.append("[\\p{L}\\p{M}\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
                            break;
                        default:
                            ret.append('\\');
                            ret.append(Character.toChars(next));
                            break;
                    }
                }
            }
        }

        if (state != 0) {
            // A lone trailing backslash is written back so the output keeps it.
            ret.append('\\');
        }
        return ret.toString();
    }
}
