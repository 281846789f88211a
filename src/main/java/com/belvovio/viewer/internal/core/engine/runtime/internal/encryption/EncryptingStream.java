/*
 * Wraps an output stream so that every byte written passes through a BasicAllocator cipher, which
 * is initialized once from a slice of the key. Data goes out to baseStream in bounded chunks
 * through a scratch buffer.
 */
package com.belvovio.viewer.internal.core.engine.runtime.internal.encryption;

import com.belvovio.viewer.internal.core.engine.runtime.internal.crypto.BasicAllocator;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.core.engine.runtime.internal.streams.DctEncoderStream;
import com.belvovio.viewer.internal.io6.ByteStream;

public class EncryptingStream extends DctEncoderStream {
    private final BasicAllocator cipher;
    private final byte[] singleByteBuffer = new byte[1];

    /**
     * Only key[index .. index+count) is handed to the cipher; RC4Encryptor passes index 0 and its
     * stored length.
     */
    public EncryptingStream(ByteStream innerStream, byte[] key, int index, int count) {
        super(innerStream);
        this.cipher = new BasicAllocator();
        this.cipher.initialize(key, index, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Encrypt in chunks of at most 4192 bytes.
        byte[] buf = new byte[MathUtils.minInt(count, 4192)];
        // The scratch buffer is never larger than the request. A 10000-byte write runs three
        // passes of 4192, 4192 and 1616 bytes, and a count of 0 skips the loop and writes nothing.
        while (count > 0) {
            int bytesToWrite = MathUtils.minInt(count, buf.length);
            this.cipher.process(buffer, offset, bytesToWrite, buf, 0);
            this.baseStream.write(buf, 0, bytesToWrite);
            count -= bytesToWrite;
            offset += bytesToWrite;
        }
    }

    @Override
    public void write(byte b) {
        // Routes through the array overload using the reused one-element array.
        this.singleByteBuffer[0] = b;
        this.write(this.singleByteBuffer, 0, 1);
    }
}
