/*
 * Reads an exact number of bytes from a stream and decodes them with the encoding fixed at
 * construction. A short read is treated as an error, not returned as a partial result.
 */
package com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.engine.common.base.text.encoding.codec.Encoding;

public class StreamStringReader {

    private final Encoding encoding;

    public StreamStringReader(Encoding encoding) {
        if (encoding == null) {
            throw new ArgumentNullException2("encoding");
        }
        this.encoding = encoding;
    }

    /**
     * A single read call must fill the whole buffer; there is no retry loop, so a stream that
     * returns fewer bytes makes this throw. A negative count fails when the array is allocated.
     */
    public final byte[] readBytes(Stream2 input, int bytesCount) {
        byte[] bytes;
        if (input == null) {
            throw new ArgumentNullException2("input");
        }
        bytes = new byte[bytesCount];
        if (input.read(bytes, 0, bytes.length) != bytes.length) {
            throw new XmpBaseException("Invalid bytes count.");
        }
        return bytes;
    }

    public final String readString(Stream2 input, int bytesCount) {
        byte[] bytes;
        if (input == null) {
            throw new ArgumentNullException2("input");
        }
        bytes = this.readBytes(input, bytesCount);
        return encoding.getString(bytes, 0, bytes.length);
    }
}
