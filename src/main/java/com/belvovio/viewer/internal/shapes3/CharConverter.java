/*
 * Converts a char into a new CharValueElement and back, reading a null element as the '\0'
 * character.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CharValueElement;

class CharConverter {
    public static CharValueElement fromChar(char c) {
        CharValueElement result = new CharValueElement();
        result.setValue(c);
        return result;
    }

    public static char toChar(CharValueElement element) {
        if (element == null)
            return '\0';
        return element.getValue();
    }
}
