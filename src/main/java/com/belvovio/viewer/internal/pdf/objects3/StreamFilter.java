/*
 * Base for stream encoders: subclasses supply a wrapping stream and write their own entries to a
 * PdfWriter, while filter pushes a whole buffer through that wrapper and returns the encoded
 * bytes.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.render.core.visio.platform.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.render.core.visio.platform.system.io.ByteSource;

public abstract class StreamFilter {
    public abstract ByteSource wrapStream(ByteSource stream) throws Exception;
    public abstract void writeTo(PdfWriter writer) throws Exception;

    public ByteBuffer2 filter(ByteBuffer2 input) throws Exception {
        ByteBuffer2 encodedStream = new ByteBuffer2();

        // The cast requires wrapStream to return a ForwardingStream, and any other ByteSource
        // fails here with a ClassCastException.
        ForwardingStream wrapper = (ForwardingStream) wrapStream(encodedStream);
        input.writeTo(wrapper);

        ByteBuffer2 result = new ByteBuffer2(encodedStream.getBuffer(), 0, (int)encodedStream.getLength());
        wrapper.close();

        return result;
    }
}
