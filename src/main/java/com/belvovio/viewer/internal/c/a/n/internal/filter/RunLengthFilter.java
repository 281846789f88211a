/*
 * Selects run-length encoding: wrap puts a RunLengthEncoderStream over the target stream, and
 * writeParameters writes only /Filter /RunLengthDecode, with no decode parameters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.c.a.n.internal.encoders.RunLengthEncoderStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class RunLengthFilter extends StreamFilter {
    @Override
    public ByteStream wrap(ByteStream stream) {
        return new RunLengthEncoderStream(stream);
    }

    @Override
    public void writeParameters(ObjectWriter writer) {
        writer.writeEntry("/Filter", "/RunLengthDecode");
    }
}
