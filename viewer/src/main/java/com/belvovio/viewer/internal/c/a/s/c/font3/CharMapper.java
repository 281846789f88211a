/*
 * Converts between a char, an int code and a String name.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface CharMapper {
    int toCode(char ch);

    String lookupName(char ch, int code);

    char toChar(String name);
}
