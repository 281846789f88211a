/*
 * Holds LZW table state: prefix, suffix and stack byte arrays, plus code and bit-position
 * counters.
 */
package com.belvovio.viewer.internal.imageio3;

class LzwTable {
    int prevCode = -1;
    byte[] prefix;
    byte[] suffix;
    byte[] stack;
    int nextCode;
    int bitPos;
}
