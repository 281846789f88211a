/*
 * Offers whole-buffer encoding and decoding for code page 51932. Each call builds a fresh
 * EucJpEncoder or EucJpDecoder and runs it with flush true, so nothing carries over between calls.
 * The array-returning methods allocate a worst-case buffer from getMaxByteCount or
 * getMaxCharCount, fill it through the buffer-writing overloads, and copy out only the written
 * part. Argument checks sit here in the counting and array methods, while the buffer-writing
 * overloads pass their arguments straight through.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

public class EucJpEncoding extends CodePageEncoding {

    public EucJpEncoding()
    {
        // The code page number is stored by CodePageEncoding; nothing else in this class uses it.
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Two bytes per char plus two spare bytes; for example, 4 chars give 10.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // One char per byte plus one for a flush char; for example, 3 bytes allow 4.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        if ((index < 0) || (index > chars.length))
        {
            throw new ArgumentOutOfRangeException2("index");
        }
        if ((count < 0) || (count > (chars.length - index)))
        {
            throw new ArgumentOutOfRangeException2("count");
        }
        // A fresh encoder with flush true counts the whole range as one finished conversion.
        Encoder2 encoder = createEncoder();
        return encoder.getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars)
    {
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount)
    {
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        if ((charIndex < 0) || (charIndex > chars.length))
        {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if ((charCount < 0) || (charCount > (chars.length - charIndex)))
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // A worst-case buffer avoids a separate counting pass; for example, 2 chars get 6 bytes.
        byte[] buffer = new byte[getMaxByteCount(charCount)];
        // i is the number of bytes actually written, less than the buffer length when chars encode
        // to one byte.
        int i = getBytes(chars, charIndex, charCount, buffer, 0);
        byte[] result = new byte[i];
        System.arraycopy(buffer, 0, result, 0, i); // shrink to fit
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        // No checks in this overload; the arguments go to the new encoder unchanged, with flush
        // true.
        Encoder2 encoder = createEncoder();
        return encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || (index + count) > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("count");
        }
        Decoder decoder = createDecoder();
        return decoder.getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        // As in getCharCount, index may equal bytes.length, so an empty array yields no chars.
        if (index < 0 || bytes.length < index)
        {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (count < 0 || bytes.length < (index + count))
        {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // getMaxCharCount(count) makes room for that flush char; count 0 gives a 1-char buffer and
        // an empty result.
        char[] buffer = new char[this.getMaxCharCount(count)];
        int i = getChars(bytes, index, count, buffer, 0);
        char[] result = new char[i];
        System.arraycopy(buffer, 0, result, 0, i); // shrink to fit
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        Decoder decoder = createDecoder();
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder2 createEncoder()
    {
        // A new encoder for each call; the encoder keeps no state between calls.
        return new EucJpEncoder();
    }

    @Override
    public Decoder createDecoder()
    {
        // A new decoder for each call, so held lead bytes never leak between conversions.
        return new EucJpDecoder();
    }
}
