/*
 * Compares and hashes strings by character code, either exactly or case-insensitively according to
 * the flag fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

final class OrdinalStringComparer extends StringComparer {
    public OrdinalStringComparer(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compareStrings(String a, String b) {
        if (ignoreCase) {
            // Both branches throw NullPointerException when a is null.
            return a.compareToIgnoreCase(b);
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equalsStrings(String a, String b) {
        if (ignoreCase) {
            // In case-insensitive mode, equality is defined through compareStrings, so equals and
            // compare always agree.
            return compareStrings(a, b) == 0;
        }
        return com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils.equalsOrdinal(a, b);
    }

    @Override
    public int hashCodeOf(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        // Folds each character the way compareToIgnoreCase does so that, for example, "ABC" and
        // "abc" hash alike.
        if (ignoreCase) {
            return foldedHash(s);
        }

        return s.hashCode();
    }

    /**
     * Runs over code points using the usual 31-multiplier hash. For "ABC" each letter folds to
     * lower case, giving 97*961 + 98*31 + 99 = 96354, which equals "abc".hashCode().
     */
    private static int foldedHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    private boolean ignoreCase;

}
