/*
 * Stream wrapper that RC4-encrypts every byte written and forwards the result to the base stream.
 * The cipher is keyed once in the constructor and keeps its state between writes, so several
 * writes produce the same output as one continuous encryption.
 */
package com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption;

import com.belvovio.viewer.internal.cipher.Rc4Cipher;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.io.Stream;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.streams.WrappingStream;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class RC4OutputStream extends WrappingStream {
    private final Rc4Cipher cipher;
    private final byte[] singleByteBuffer = new byte[1];

    public RC4OutputStream(Stream baseStream, byte[] key, int keyOffset, int keyLength) {
        super(baseStream);
        this.cipher = new Rc4Cipher();
        this.cipher.initState(key, keyOffset, keyLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Encrypts in chunks of at most 4192 bytes before passing them to the base stream
        byte[] encryptionBuffer = new byte[MathUtils.minInt(count, 4192)];
        // The caller's buffer is left unchanged. For a count of 10000 the loop writes chunks of
        // 4192, 4192 and 1616 bytes, and for a count of 0 it writes nothing.
        while (count > 0) {
            int chunkSize = MathUtils.minInt(count, encryptionBuffer.length);
            this.cipher.processBlock(buffer, offset, chunkSize, encryptionBuffer, 0);
            this.baseStream.write(encryptionBuffer, 0, chunkSize);
            count -= chunkSize;
            offset += chunkSize;
        }
    }

    @Override
    public void writeByte(byte value) {
        singleByteBuffer[0] = value;
        write(singleByteBuffer, 0, 1);
    }
}
