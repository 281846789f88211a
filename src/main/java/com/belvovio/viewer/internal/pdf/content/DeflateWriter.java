/*
 * Compresses bytes written to this decorator with a DeflaterOutputStream that writes into the
 * wrapped object's target stream. Closing this writer closes that deflater.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.io.OutputStream2;

import java.util.zip.DeflaterOutputStream;

class DeflateWriter extends StreamDecorator {

    @Override
    public void write(byte[] buffer, int offset, int length) throws Exception {
        this.deflater.write(buffer, offset, length);
        // finish completes the deflate data for what has been written so far. The target stream
        // stays open until close.
        this.deflater.finish();
    }

    @Override
    public void close() throws Exception {
        this.deflater.close();
    }

    private DeflaterOutputStream deflater;

    DeflateWriter(OutputStream2 stream) throws Exception {
        super(stream);
        this.deflater = new DeflaterOutputStream(wrapped.getTargetStream());
    }

}
