package com.belvovio.viewer.internal.core.shared.toolkit.lib.xmputil;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

/**
 * The class provides methods for reading encoding-aware data from the stream.
 *
 */
public class EncodedStreamReader {
    /**
     * Set once in the constructor and never null.
     */
    private final CryptoProvider encoding;

    /**
     * @param encoding the encoding of the data.
     */
    public EncodedStreamReader(CryptoProvider encoding) {
        if (encoding == null) throw new ArgumentNullException("encoding");
        this.encoding = encoding;
    }

    /**
     * Reads exact count of bytes from the specified stream
     *
     * @param input The input stream.
     * @param count Count of bytes to read.
     * @return byte[]. Arrays of bytes.
     */
    public final byte[] readBytes(Stream2 input, int count) {
        if (input == null) throw new ArgumentNullException("input");

        // A negative count fails here, before anything is read from the stream.
        final byte[] output = new byte[count];
        // A read call that returns fewer bytes than count throws XmpException. A count of zero
        // needs the read to report zero.
        if (input.read(output, 0, count) != output.length) {
            throw new XmpException("Invalid bytes count.");
        }

        return output;
    }

    /**
     * Reads and converts bytes from the stream to the string using specified encoding.
     *
     * @param input The input stream.
     * @param count Count of bytes to read.
     * @return String.
     */
    public final String readString(Stream2 input, int count) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }

        final byte[] bytes = readBytes(input, count);
        // Every byte read is decoded, so count is a number of bytes, not of characters.
        return encoding.getString(bytes, 0, bytes.length);
    }
}
