/*
 * Compresses bytes written to it with the JDK deflater and sends the result to the output stream
 * of the wrapped sink.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.zip.DeflaterOutputStream;

class FlateEncoder extends ForwardingStream {
    private DeflaterOutputStream deflater;

    FlateEncoder(com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.ByteSource sink) throws Exception {
        super(sink);
        deflater = new DeflaterOutputStream(inner.getOutputStream());
    }

    @Override
    public void write(byte[] data, int offset, int length) throws Exception {
        deflater.write(data, offset, length);
        // finish() ends the deflate stream right after the data is written, so all data must
        // arrive in a single write call, since DeflaterOutputStream accepts no writes after
        // finish.
        deflater.finish();
    }

    @Override
    public void close() throws Exception {
        // Closing the deflater also closes the sink's output stream beneath it.
        deflater.close();
    }
}
