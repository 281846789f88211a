package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.c.a.d.b.a.EncodedStringSource;

/**
 * <p>
 * Represents the list format class.
 * </p>
 */
public class ListFormat {
    // <summary>
    // Creates an encoded string stream from the specified bytes.
    // </summary>
    // <param name="source">
    // The source.
    // </param>
    // <returns>
    // The <see cref="EncodedStringSource"/>.
    // </returns>
    public static EncodedStringSource fromBytes(byte[] source) {
        // Covers the whole array; a null source throws on source.length.
        return fromBytesRange(source, 0, (int) source.length);
    }

    // <summary>
    // Creates an encoded string stream from the specified bytes.
    // </summary>
    // <param name="source">
    // The source.
    // </param>
    // <param name="offset">
    // The offset.
    // </param>
    // <param name="length">
    // The length.
    // </param>
    // <returns>
    // The <see cref="EncodedStringSource"/>.
    // </returns>
    public static EncodedStringSource fromBytesRange(byte[] source, int offset, int length) {
        // The stream wraps the digest of the range, not the bytes themselves, so equal ranges give
        // equal streams.
        Md4Digest md5 = new Md4Digest();
        return new EncodedStringSource(md5.digest(source, offset, length));
    }
}
