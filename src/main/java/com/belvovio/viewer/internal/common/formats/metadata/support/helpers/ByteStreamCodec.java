package com.belvovio.viewer.internal.common.formats.metadata.support.helpers;

import com.belvovio.viewer.internal.common.formats.metadata.exceptions.DataLengthException;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/// <summary>
/// Provides facility to read data from streams.
/// </summary>

public class ByteStreamCodec {
    /// <summary>
    /// Text encoding.
    /// </summary>
    private final Charsets textEncoding;

    /// <summary>
    /// Initializes a new instance of the <see cref="ByteStreamCodec" /> class.
    /// </summary>
    /// <param name="encoding">Text encoding.</param>
    public ByteStreamCodec(final Charsets encoding) {
        // The encoding is fixed when the codec is built, so a null here would otherwise fail only
        // later, inside readString or writeString.
        if (encoding == null) {
            throw new ArgumentNullException2("encoding");
        }

        this.textEncoding = encoding;
    }

    /// <summary>
    /// Reads the bytes from the specified stream.
    /// </summary>
    /// <param name="input">Input stream.</param>
    /// <param name="length">Bytes count to read.</param>
    /// <returns>Array of readed bytes.</returns>
    public byte[] readBytes(OutputSink input, int length) {
        if (input == null) {
            throw new ArgumentNullException2("input");
        }

        byte[] rawValue = new byte[length];
        // Only one read call is made. If it returns fewer bytes than requested, for example 3 of 8
        // near the end of the stream, this throws instead of returning a partly filled array.
        if (input.read(rawValue, 0, length) != rawValue.length) {
            throw new DataLengthException("Invalid bytes count.");
        }

        return rawValue;
    }

    /// <summary>
    /// Reads the string from the specified stream.
    /// </summary>
    /// <param name="input">Input stream.</param>
    /// <param name="length">Bytes count to read.</param>
    /// <returns>Readed string.</returns>
    public String readString(OutputSink input, int length) {
        if (input == null) {
            throw new ArgumentNullException2("input");
        }

        // Text is decoded only from a complete block of exactly length bytes; a short read throws
        // before any decoding.
        byte[] rawValue = readBytes(input, length);
        return this.textEncoding.getString(rawValue, 0, rawValue.length);
    }

    /// <summary>
    /// Writes the bytes to the specified stream.
    /// </summary>
    /// <param name="input">Input stream.</param>
    /// <param name="value">Array of bytes to write.</param>
    public void writeBytes(OutputSink input, byte[] value) {
        if (input == null) {
            throw new ArgumentNullException2("input");
        }

        input.write(value, 0, value.length);
    }

    /// <summary>
    /// Writes the string to the specified stream.
    /// </summary>
    /// <param name="input">Input stream.</param>
    /// <param name="value">String value.</param>
    public void writeString(OutputSink input, String value) {
        if (input == null) {
            throw new ArgumentNullException2("input");
        }

        // The encoded bytes are written with no length prefix or terminator, so a reader must
        // already know the byte count, which can differ from the character count in multi-byte
        // encodings.
        writeBytes(input, this.textEncoding.getBytes(value));
    }
}
