/*
 * Shared one-character strings: an opening parenthesis and the backspace character.
 */
package com.belvovio.viewer.internal.layout7;

final class MarkerStrings {
    static String openParen = Character.toString('(');
    static String backspace = Character.toString('\b');
}
