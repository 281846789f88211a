/*
 * Replace-all and equality helpers that pass one shared comparison flag to every Strings search
 * and comparison.
 */
package com.belvovio.viewer.internal.c.a.cd.g.helpers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class IgnoreCaseStrings {
    public static java.lang.String replaceAll(java.lang.String str, java.lang.String oldValue, java.lang.String newValue) {
        // A null or empty oldValue returns str unchanged, so an empty match can never loop.
        if (!Strings.isNullOrEmpty(oldValue)) {
            int prevIndex = -1;
            int index;
            // Replacing a with aa in the string a stops after one pass, giving aa; a null newValue
            // counts as zero length for the restart position.
            while ((index = Strings.indexOf(str, oldValue, prevIndex + 1, (short) 5)) >= 0) {
                java.lang.String withoutOld = Strings.remove(str, index, oldValue.length());
                str = Strings.insert(withoutOld, index, newValue);
                // resume the search right after the inserted text
                prevIndex = index + (newValue == null ? 0 : newValue.length()) - 1;
            }
        }
        return str;
    }

    public static boolean matchesText(java.lang.String baseString, java.lang.String value) {
        // Two nulls match, a null base never matches a non-null value, and all other pairs go to
        // Strings.areEqual.
        if (baseString == null) {
            return value == null;
        }
        return Strings.areEqual(baseString, value, (short) 5);
    }
}
