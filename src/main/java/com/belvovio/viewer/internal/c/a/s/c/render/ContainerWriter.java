/*
 * Collects named streams as entries of a zip archive at compression level 5, and writes the whole
 * archive to the target stream only when finish is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.engine.shared.common.zlib.ZipWriter;

public class ContainerWriter {
    private final ZipWriter writer;
    private final AsyncStream output;

    public ContainerWriter(AsyncStream target) {
        this.writer = new ZipWriter();
        this.writer.setCompressionLevel(5);
        this.output = target;
    }

    public final void writeEntry(String name, AsyncStream stream) {
        this.writer.addEntry(name, null, stream);
    }

    public final void finish() {
        this.writer.save(this.output);
    }
}
