/*
 * Selects Flate encoding: wrap puts a FlateEncoderStream over the target stream, and
 * writeParameters writes only /Filter /FlateDecode, with no decode parameters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.c.a.n.internal.encoders.FlateEncoderStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class FlateFilter extends StreamFilter {
    @Override
    public ByteStream wrap(ByteStream stream) {
        return new FlateEncoderStream(stream);
    }

    @Override
    public void writeParameters(ObjectWriter writer) {
        writer.writeEntry("/Filter", "/FlateDecode");
    }
}
