/*
 * Wraps an output Stream so each byte written through it is transformed by an ArcFourCipher, keyed
 * once in the constructor, before it reaches the wrapped stream. The cipher keeps its state across
 * calls, so write and writeByte continue one keystream and bytes must be written in their final
 * order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption2;

import com.belvovio.viewer.internal.c.a.pd.internal.crypto.ArcFourCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.FilterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class EncryptingStream extends FilterStream {

    private final ArcFourCipher encoder;
    private final byte[] singleByteBuffer = new byte[1];

    public EncryptingStream(Stream stream, byte[] key) {
        this(stream, key, 0, key.length);
    }

    public EncryptingStream(Stream stream, byte[] key, int keyStart, int keyLength) {
        super(stream);
        encoder = new ArcFourCipher();
        encoder.init(key, keyStart, keyLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The scratch buffer is capped at 4192 bytes, so large writes go out in chunks: count
        // 10000 is sent as 4192, 4192 and 1616 bytes. A zero count allocates an empty array and
        // writes nothing.
        byte[] encodedBuffer = new byte[MathHelper.min(count, 4192)];
        while (count > 0) {
            int length = MathHelper.min(count, encodedBuffer.length);
            encoder.transform(buffer, offset, length, encodedBuffer, 0);
            stream.write(encodedBuffer, 0, length);
            count -= length;
            offset += length;
        }
    }

    @Override
    public void writeByte(byte value) {
        singleByteBuffer[0] = value;
        write(singleByteBuffer, 0, 1);
    }
}
