/*
 * Growable char buffer that takes one character at a time and returns copies of what it holds.
 */
package com.belvovio.viewer.internal.eps.postscript;

public class CharBuilder {
    private char[] chars;
    private int length;

    public CharBuilder() {
        this(256);
    }
    public CharBuilder(int capacity) {
        chars = new char[capacity];
        // capacity must be positive, since doubling a zero-length array never makes room.
        reset();
    }
    public void reset() {
        length = 0;
    }
    public void appendInt(int i) {
        // The cast keeps the low 16 bits, so 0x10041 becomes 'A'.
        append((char) i);
    }
    public void append(char c) {
        // A full array is doubled, for example from 256 to 512, before the character is stored.
        if (length >= chars.length) {
            char[] newchars = new char[chars.length * 2];
            System.arraycopy(chars, 0, newchars, 0, length);
            chars = newchars;
        }
        chars[length++] = c;
    }
    public String asString() {
        return new String(chars, 0, length);
    }
    public char[] toCharArray() {
        char[] a = new char[length];
        System.arraycopy(chars, 0, a, 0, length);
        return a;
    }
}
