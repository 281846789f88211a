/*
 * Moves characters to and from the 0xF000 offset; only 0xF020 to 0xF0FF counts as private use,
 * while toPrivateUse adds the offset unconditionally.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

public class PrivateUseChars {

    public static char fromPrivateUse(char ch) {
        if (isPrivateUse(ch)) {
            return (char) (ch - 0xF000);
        }
        return ch;
    }

    public static boolean isPrivateUse(char ch) {
        return ch >= 0xF020 && ch <= 0xF0FF;
    }

    public static char toPrivateUse(char ch) {
        return (char) (ch + 0xF000);
    }
}
