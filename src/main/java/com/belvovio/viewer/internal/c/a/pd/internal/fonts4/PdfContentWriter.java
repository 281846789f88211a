/*
 * Collects named entries in a DocumentSource set to version 5. When flush is called, it writes
 * them all to the stream given at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.zip.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class PdfContentWriter {
    private final DocumentSource writer = new DocumentSource();
    private final Stream stream;

    public PdfContentWriter(final Stream stream) {
        this.writer.setVersion(5);
        this.stream = stream;
    }

    public void writeStream(final String name, final Stream data) {
        this.writer.addStream(name, null, data);
    }

    public void writeBytes(final String name, final byte[] data) {
        // Byte entries get their flags set to 0; stream entries are left as addStream makes them.
        this.writer.addBytes(name, null, data).setFlags((short) 0);
    }

    public void flush() {
        this.writer.writeTo(this.stream);
    }
}
