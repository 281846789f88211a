package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

/**
 * The array is stored, not copied, so later changes to it show up in every stream opened.
 */
final class EmbeddedByteSource extends NamedReference {
    /// <summary>
    /// The binary contents buffer.
    /// </summary>
    private byte[] data;
    /// <summary>
    /// The start offset into the binary contents buffer.
    /// </summary>
    private int offset;
    /// <summary>
    /// The length of the binary contents.
    /// </summary>
    private int length;

    /// <summary>
    /// Creates a source backed by the whole byte array.
    /// </summary>
    EmbeddedByteSource(String name, String embedType, byte[] buffer) {
        // A null buffer throws NullPointerException here.
        this(null, name, embedType, buffer, 0, buffer.length);
    }

    /// <summary>
    /// Creates a source backed by the contents of the given buffer.
    /// </summary>
    EmbeddedByteSource(String name, String embedType, ByteBuffer2 data) throws Exception {
        this(null, name, embedType, data);
    }

    /// <summary>
    /// Creates a source backed by a part of the byte array.
    /// </summary>
    EmbeddedByteSource(String name, String embedType, byte[] buffer, int offset, int length) {
        this(null, name, embedType, buffer, offset, length);
    }

    /// <summary>
    /// Creates a source backed by the contents of the given buffer.
    /// </summary>
    EmbeddedByteSource(CharsetInfo encoding, String name, String embedType, ByteBuffer2 data) throws Exception {
        // Only the first getLength() bytes of the backing array are used.
        this(encoding, name, embedType, data.getBuffer(), 0, data.getLength());
    }

    /// <summary>
    /// Creates a source backed by a part of the byte array.
    /// </summary>
    EmbeddedByteSource(CharsetInfo encoding, String name, String embedType, byte[] buffer, int offset, long length) {
        super(encoding, name, embedType);
        this.data = buffer;
        this.offset = offset;
        // A length above Integer.MAX_VALUE wraps when narrowed to int.
        this.length = (int) length;
    }

    /// <summary>
    /// Opens a binary input stream on the contents.
    /// </summary>
    @Override
    final ByteBuffer2 openStream() throws Exception {
        // Each call returns a new stream over the same array range.
        return new ByteBuffer2(this.data, this.offset, this.length, false, true);
    }
}
