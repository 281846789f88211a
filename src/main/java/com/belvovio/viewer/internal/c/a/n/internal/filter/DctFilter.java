/*
 * Selects DCT encoding: wrap puts a DctEncoderStream over the target stream, and writeParameters
 * writes only /Filter /DCTDecode, with no decode parameters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.c.a.n.internal.encoders.DctEncoderStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class DctFilter extends StreamFilter {
    @Override
    public ByteStream wrap(ByteStream stream) {
        return new DctEncoderStream(stream);
    }

    @Override
    public void writeParameters(ObjectWriter writer) {
        writer.writeEntry("/Filter", "/DCTDecode");
    }
}
