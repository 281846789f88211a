package com.belvovio.viewer.internal.c.a.pd.internal.util;

import java.util.Comparator;

/**
 * Orders strings, ignoring their case.
 */
public class CaseInsensitiveComparer implements Comparator {
    /**
     * Shared instance of the comparer.
     */
    public static final Comparator<String> INSTANCE = new CaseInsensitiveComparer();
    
    private CaseInsensitiveComparer() {
    }
    
    /**
     * Compares two strings, ignoring their case. A null string is less than any other string.
     *
     * @param expected The first string to compare.
     * @param actual   The second string to compare.
     * @return Zero if the strings are equal, a negative value if the first one
     *         is less than the second one, a positive value otherwise.
     */
    public int compareStrings(String expected, String actual) {
        int i;
        
        // The same reference compares equal, and that includes two nulls.
        if (expected == actual) {
            return 0;
        }
        
        if (expected == null) {
            return -1;
        }
        
        if (actual == null) {
            return 1;
        }
        
        int expectedLen, actualLen;
        expectedLen = expected.length();
        actualLen = actual.length();
        i = 0;
        for (int b = 0; b < expectedLen && i < actualLen; b++, i++) {
            int a = expected.charAt(b);
            int c = actual.charAt(i);
            
            // a | c stays within 127 only when both chars are ASCII, so only pairs of ASCII chars
            // take this path.
            if (((a | c) <= 127)) {
                if (a >= 97 && a <= 122) {
                    // Flipping bit 0x20 turns a-z into A-Z, so ASCII compares by upper case: 'a'
                    // vs 'B' gives 65 - 66 = -1.
                    a ^= 0x20;
                }
                
                if (c >= 97 && c <= 122) {
                    c ^= 0x20;
                }
                
                if (a != c) {
                    return a - c;
                }
            }
            else {
                if (a != c) {
                    // Compare upper-cased characters, then their lower-cased forms
                    a = com.belvovio.viewer.internal.c.a.pd.internal.fonts4.CharCase.toUpper((char) a);
                    c = com.belvovio.viewer.internal.c.a.pd.internal.fonts4.CharCase.toUpper((char) c);
                    if (a != c) {
                        a = com.belvovio.viewer.internal.c.a.pd.internal.fonts4.CharCase.toLower((char) a);
                        c = com.belvovio.viewer.internal.c.a.pd.internal.fonts4.CharCase.toLower((char) c);
                        if (a != c) {
                            return a - c;
                        }
                    }
                }
            }
        }
        
        // All shared positions matched here, so a prefix sorts first: "ab" comes before "ABC".
        return expectedLen - actualLen;
    }
    
    @Override
    public int compare(Object expected, Object actual) {
        return compareStrings((String) expected, (String) actual);
    }
}
