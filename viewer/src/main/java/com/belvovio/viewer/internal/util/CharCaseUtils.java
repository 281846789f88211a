/*
 * Changes the case of single chars with Character's locale-independent rules.
 */
package com.belvovio.viewer.internal.util;

public class CharCaseUtils {

    public static char toUpperChar(char symbol) {
        return Character.toUpperCase(symbol);
    }

    public static char toLowerChar(char symbol) {
        return Character.toLowerCase(symbol);
    }

}
