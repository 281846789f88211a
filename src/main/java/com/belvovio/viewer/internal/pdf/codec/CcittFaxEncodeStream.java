/*
 * Encodes each block written to it as CCITT fax data straight into the wrapped stream, using a
 * freshly created encoder for every write call with fill order 1, no byte alignment and BlackIs1
 * turned off.
 */
package com.belvovio.viewer.internal.pdf.codec;

import com.belvovio.viewer.internal.c.a.t.b.codec2.CcittFaxEncoder;
import com.belvovio.viewer.internal.io7.Stream2;

import java.util.Arrays;

public class CcittFaxEncodeStream extends FilterStreamBase {

    private final int columns;
    private final float scale;
    private final int rows;

    public CcittFaxEncodeStream(Stream2 inner, int columns, float scale, int rows) {
        super(inner);

        this.columns = columns;
        this.scale = scale;
        this.rows = rows;
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int count) {
        // The encoder takes a whole array, so a sub-range is copied out first; a write covering
        // the full array skips the copy.
        if (offset != 0 || count != buffer.length) {
            buffer = Arrays.copyOfRange(buffer, offset, offset + count);
        }
        CcittFaxEncoder encoder = new CcittFaxEncoder();
        encoder.setFillOrder(1);
        encoder.setByteAlign(false);
        encoder.setBlackIs1(false);
        encoder.encode(buffer, columns, scale, rows, inner);
    }
}
