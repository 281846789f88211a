/*
 * Turns bytes into a String with the Charset when one was given, and otherwise by looking up each
 * byte in the character table.
 */
package com.belvovio.viewer.internal.codec;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteStringDecoder
{
    Charset charset = null;
    char[] charTable = null;
    int mode = 1;

    public ByteStringDecoder(Charset charset) throws StreamException
    {
        this.charset = charset;
    }

    public ByteStringDecoder(char[] charTable) throws StreamException
    {
        this.charTable = charTable;
    }

    public String decode(byte[] bs)
    {
        if (charset != null)
            return charset.decode(ByteBuffer.wrap(bs, 0, bs.length)).toString();
        else
        {
            char[] chars = new char[bs.length];

            // The mask turns each byte into an index from 0 to 255, so the table needs 256 entries
            // to cover any byte value.
            for (int i = 0; i < bs.length; i++)
                chars[i] = charTable[0xFF & bs[i]];

            return new String(chars);
        }
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }
}
