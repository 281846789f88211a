/*
 * Filter stream that encrypts every byte written to it through an Rc4Cipher and passes the result
 * to the wrapped stream. One cipher is keyed once in the constructor from a slice of the key
 * array, and it serves all writes on the stream.
 */
package com.belvovio.viewer.internal.c.a.t.b.encryption;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.engine.core.render.document.crypto.Rc4Cipher;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.pdf.codec.FilterStreamBase;

public class EncryptingStream extends FilterStreamBase {

    private final Rc4Cipher cipher;

    public EncryptingStream(Stream2 inner, final byte[] key, int offset, int count) {
        super(inner);
        this.singleByte = new byte[1];
        this.cipher = new Rc4Cipher();
        this.cipher.setKey(key, offset, count);
    }

    @Override
    public void writeBytes(final byte[] buffer, int offset, int count) {
        // The scratch buffer is capped at 4192 bytes, so writing 10000 bytes goes out as 4192,
        // 4192 and 1616. A zero count makes an empty buffer and skips the loop.
        byte[] temp = new byte[MathHelper.min(count, 4192)];

        while (count > 0) {
            int batchLength = MathHelper.min(count, temp.length);
            this.cipher.encrypt(buffer, offset, batchLength, temp, 0);
            this.inner.writeBytes(temp, 0, batchLength);
            count -= batchLength;
            offset += batchLength;
        }
    }

    @Override
    public void writeByte(byte value) {
        // Reuses the one-byte field instead of allocating an array on each call.
        this.singleByte[0] = value;
        this.writeBytes(this.singleByte, 0, 1);
    }

    private final byte[] singleByte;
}
