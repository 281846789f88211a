package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

/**
 * Implements digest of byte buffer using {@link Encoder} as backing storage for data.
 */
public final class BufferedByteStream extends ByteStreamBase {
    //region Construction

    /**
     * Initializes new instance.
     */
    public BufferedByteStream() {
        encoder = new Encoder();
    }

    //endregion Construction

    //region Implementation

    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
    }

    @Override
    protected void updateHash(byte[] array, int offset, int count) {
        // Marks that data has been fed since the last computeHash. computeHash sets it back to 0
        // before finishing the encoder.
        isHashComputed = 1;
        encoder.update(array, offset, count);
    }

    @Override
    protected byte[] computeHash() {
        isHashComputed = 0;
        return encoder.finish();
    }

    @Override
    public void reset() {
        encoder.reset();
    }

    //endregion Implementation

    //region Fields
    private Encoder encoder;
    //endregion Fields
}
