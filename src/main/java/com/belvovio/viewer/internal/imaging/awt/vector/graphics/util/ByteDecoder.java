/*
 * Turns raw bytes into a String, either through a Charset or through a per-byte character table,
 * depending on which constructor was used. It also carries an integer index that it only stores
 * and returns.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.util;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class ByteDecoder {
    Charset charset = null;
    char[] charTable = null;
    /**
     * Starts at 1; nothing in this class reads it besides getIndex.
     */
    int index = 1;

    public ByteDecoder(Charset encoding) throws GraphicsException {
        charset = encoding;
    }

    public ByteDecoder(char[] chars) throws GraphicsException {
        charTable = chars;
    }

    // Without a charset, each byte is looked up in the 256-entry character table.
    public String decode(byte[] bytes) {
        String result = null;
        if (charset != null) {
            CharBuffer buffer = charset.decode(ByteBuffer.wrap(bytes, 0, bytes.length));
            result = buffer.toString();
        } else {
            int len = bytes.length;
            char[] res = new char[len];
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns negative bytes into 128 to 255, so byte -1 reads table
                // entry 255.
                res[i] = charTable[0xff & bytes[i]];
            }
            result = new String(res);
        }
        return result;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
