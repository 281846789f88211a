/*
 * Reads characters one at a time from a string copied into an array, with a position that reset
 * moves back to the start.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.docs.words.internal.CharReader;

final class CharSource extends CharReader
{
    private char[] chars;
    private int position;

    public CharSource(String src)
    {
        chars = src.toCharArray();
        position = 0;
    }

    @Override
    public final boolean reset()
    {
        position = 0;
        return true;
    }

    @Override
    public final char readChar()
    {
        if (position < chars.length)
        {
            return chars[position++];
        }

        // Past the end it returns char 0 without advancing, so remaining stays 0; a 0 inside the
        // string looks the same to the caller.
        return ((char)0);
    }

    @Override
    public final int remaining()
    {
        return chars.length - position;
    }
}
