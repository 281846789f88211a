/*
 * Byte writer preset with UnicodeEncoding(false, false). The no-argument form writes into a new
 * ByteStream, the other into the given sink.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.encoding2.UnicodeEncoding;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DefaultByteWriter extends ByteWriter {
    public DefaultByteWriter() {
        super(new ByteStream(), new UnicodeEncoding(false, false));
    }

    public DefaultByteWriter(OutputSink basicStream) {
        super(basicStream, new UnicodeEncoding(false, false));
    }
}
