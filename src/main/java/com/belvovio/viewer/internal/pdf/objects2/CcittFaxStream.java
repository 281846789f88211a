/*
 * Encodes written image bytes as CCITT fax data straight into the target sink. Every write call
 * builds a fresh encoder and encodes only that block, so no state carries over between calls.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.ext.lib.cad.core.imaging.CcittEncoder;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Arrays;

class CcittFaxStream extends FilterStream {

    private final int encodingMode;
    private final float pixelScale;
    private final int columns;

    CcittFaxStream(OutputSink target, int encodingMode, float pixelScale, int columns) {
        super(target);
        this.encodingMode = encodingMode;
        this.pixelScale = pixelScale;
        this.columns = columns;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] data, int offset, int count) {
        // The encoder takes a whole array, so a partial range is copied first; offset 4 with count
        // 10 copies bytes 4 through 13.
        if (offset != 0 || count != data.length) {
            data = Arrays.copyOfRange(data, offset, offset + count);
        }
        CcittEncoder encoder = new CcittEncoder();
        encoder.setBitOrder(1);
        encoder.setInverted(false);
        encoder.setByteAligned(false);
        encoder.encode(data, this.encodingMode, this.pixelScale, this.columns, this.target);
    }
}
