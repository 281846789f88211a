/*
 * Compresses each written range for the /FlateDecode filter by handing it to
 * CompressionHelper.writeCompressed together with the wrapped stream.
 */
package com.belvovio.viewer.internal.pdf.codec;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.drawing.support.CompressionHelper;

public class FlateEncodeStream extends FilterStreamBase {

    public FlateEncodeStream(Stream2 inner) {
        super(inner);
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int count) {
        CompressionHelper.writeCompressed(buffer, offset, count, inner, 1);
    }
}
