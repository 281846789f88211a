/*
 * Stream wrapper that passes every byte through a CryptoTransform before writing to the base
 * stream. The constructor first sends the IV through the transform, so the transformed IV comes
 * ahead of all data. Calling flush finishes the transform by writing its final block. It takes
 * effect once; later flushes do nothing.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class TransformOutputStream extends StreamWrapper {
    private CryptoTransform transform;

    /**
     * Reused for writeByte, so single-byte writes do not allocate.
     */
    private byte[] singleByteBuffer;
    private boolean flushed;

    TransformOutputStream(final Document3 baseStream, final CryptoTransform transform, final byte[] iv) throws Exception {
        super(baseStream);
        this.singleByteBuffer = new byte[1];
        this.transform = transform;
        this.writeTransformed(iv, 0, iv.length);
    }

    @Override
    public final void write(final byte[] buffer, final int offset, final int count) throws Exception {
        this.writeTransformed(buffer, offset, count);
    }

    private void writeTransformed(final byte[] buffer, final int offset, final int count) throws Exception {
        final byte[] transformed = this.transform.transformBlock(buffer, offset, count);
        // A null result means the transform produced no output for this input, so nothing is
        // written.
        if (transformed != null) {
            this.getBaseStream().write(transformed, 0, transformed.length);
        }
    }

    @Override
    public final void writeByte(final byte value) throws Exception {
        this.singleByteBuffer[0] = value;
        this.writeTransformed(this.singleByteBuffer, 0, 1);
    }

    @Override
    public final void flush() throws Exception {
        // The final block can only be produced once, so repeated flushes return early.
        if (this.flushed) {
            return;
        }
        final byte[] transformed = this.transform.transformFinalBlock();
        this.getBaseStream().write(transformed, 0, transformed.length);
        this.flushed = true;
    }

}
