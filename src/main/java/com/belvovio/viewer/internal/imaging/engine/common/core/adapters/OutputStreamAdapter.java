package com.belvovio.viewer.internal.imaging.engine.common.core.adapters;

import com.belvovio.viewer.internal.io.Stream2;

import java.io.OutputStream;

/**
 * An output stream adapter for {@link Stream2 Stream} class.
 */
public final class OutputStreamAdapter extends OutputStream {
    Stream2 target;

    /**
     * Initializes a new instance of the {@code OutputStreamAdapter} class.
     *
     * @param targetStream A stream to adapt.
     */
    public OutputStreamAdapter(Stream2 targetStream) {
        this.target = targetStream;
    }

    /**
     * Writes a byte to the stream.
     *
     * @param value A Byte value.
     */
    @Override
    public void write(int value) {
        // The cast keeps only the low 8 bits, as OutputStream requires. For example, 0x1FF writes
        // 0xFF.
        target.writeByte((byte) value);
    }

    /**
     * Writes a sequence of bytes to the stream.
     *
     * @param byteArray Byte array.
     * @param offset    Offset.
     * @param length    Length.
     */
    @Override
    public void write(byte[] byteArray, int offset, int length) {
        // Passes the arguments through as given; no range check is done here.
        target.write(byteArray, offset, length);
    }

    /**
     * Performs stream close.
     */
    @Override
    public void close() {
        // Closing the adapter also closes the adapted stream.
        target.close();
    }
}
