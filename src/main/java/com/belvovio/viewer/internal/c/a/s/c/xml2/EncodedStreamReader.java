package com.belvovio.viewer.internal.c.a.s.c.xml2;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentNullException;

/**
 * Represents reader-helper for encoded streams.
 */
public class EncodedStreamReader
{
    /**
     * Never null; this is checked in the constructor.
     */
    private final Encoding3 encoding;

    /**
     * Initializes a new instance of the EncodedStreamReader class.
     *
     * <param name="encoding">
     * The encoding.</param>
     */
    public EncodedStreamReader(Encoding3 encoding)
    {
        if (encoding == null)
        {
            throw new ArgumentNullException("encoding");
        }

        this.encoding = encoding;
    }

    /**
     * Reads the bytes.
     *
     * <param name="input">
     * The input.</param>
     * <param name="count">
     * The count.</param>
     * <returns>
     * The bytes.</returns>
     */
    public final byte[] readBytes(AsyncStream input, int count)
    {
        if (input == null)
        {
            throw new ArgumentNullException("input");
        }

        // count is a number of bytes. A negative count makes the array allocation throw.
        final byte[] result = new byte[count];
        // A single read call must return exactly count bytes. Any shorter read throws
        // XmpRuntimeException and is not retried.
        if (input.read(result, 0, count) != result.length)
        {
            throw new XmpRuntimeException("Invalid bytes count.");
        }

        return result;
    }

    /**
     * Reads the string.
     *
     * <param name="input">
     * The input.</param>
     * <param name="count">
     * The count.</param>
     * <returns>
     * The string.</returns>
     */
    public final String readString(AsyncStream input, int count)
    {
        if (input == null)
        {
            throw new ArgumentNullException("input");
        }

        final byte[] buffer = readBytes(input, count);

        // The whole buffer is decoded with the configured encoding, so count limits bytes, not
        // characters.
        return encoding.getString(buffer, 0, buffer.length);
    }
}
