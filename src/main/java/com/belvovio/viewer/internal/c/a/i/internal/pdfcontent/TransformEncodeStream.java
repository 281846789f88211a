/*
 * Passes every written byte through a transform set up from the given byte range and writes the
 * result to the wrapped stream. The output is always the same length as the input.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.transform.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

class TransformEncodeStream extends FilterStream {

    private final BasicAllocator transform;
    private final byte[] singleByte = new byte[1];

    public TransformEncodeStream(Stream output, byte[] data) {
        this(output, data, 0, data.length);
    }

    public TransformEncodeStream(Stream output, byte[] data, int offset, int length) {
        super(output);
        (this.transform = new BasicAllocator()).initialize(data, offset, length);
    }

    @Override public void write(byte[] data, int offset, int length) {
        // Bytes go through a scratch buffer of at most 4192 bytes, so a large write is transformed
        // and forwarded in pieces, in order. A zero length writes nothing.
        byte[] buffer = new byte[MathHelper.Min(length, 4192)];
        while (length > 0) {
            int chunk = MathHelper.Min(length, buffer.length);
            this.transform.transform(data, offset, chunk, buffer, 0);
            this.baseStream.write(buffer, 0, chunk);
            length -= chunk;
            offset += chunk;
        }
    }

    @Override public void writeByte(byte value) {
        // Single bytes go through a one-element array kept in a field, using the same chunked path
        // as write.
        this.singleByte[0] = value;
        this.write(this.singleByte, 0, this.singleByte.length);
    }
}
