/*
 * Holds one static text value, shared by every caller and returned as stored by getText.
 */
package com.belvovio.viewer.internal.layout6;

class TextHolder {
    private static String text;

    static String getText() {
        return text;
    }

}
