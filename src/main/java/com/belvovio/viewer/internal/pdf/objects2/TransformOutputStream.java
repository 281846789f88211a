/*
 * Passes every written byte through a StreamCipher set up from the key slice given to the
 * constructor, and forwards the result to the target.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.OutputSink;

class TransformOutputStream extends FilterStream {
    private final com.belvovio.viewer.internal.core.api.common.support.cipher.StreamCipher codec;
    private final byte[] singleByte;

    public TransformOutputStream(OutputSink target, byte[] codecKey, int codecKeyOffset, int codecKeyLength) {
        super(target);
        this.singleByte = new byte[1];
        codec = new com.belvovio.viewer.internal.core.api.common.support.cipher.StreamCipher();
        codec.initialize(codecKey, codecKeyOffset, codecKeyLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The scratch buffer is capped at 4192 bytes, so large writes are transformed and
        // forwarded in chunks of that size. A count of 0 skips the loop.
        byte[] buf = new byte[MathOps.min(count, 4192)];
        while (count > 0) {
            int i = MathOps.min(count, buf.length);
            codec.transform(buffer, offset, i, buf, 0);
            target.write(buf, 0, i);
            count -= i;
            offset += i;
        }
    }

    @Override
    public void writeByte(byte value) {
        // A single byte goes through the same chunked path, using one reused one-byte array.
        singleByte[0] = value;
        write(singleByte, 0, 1);
    }
}
