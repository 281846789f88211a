package com.belvovio.viewer.internal.c.a.cd.g.streams2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.OutputStream;

/**
 * Base class for writers that save a document to an output stream
 */
public abstract class StreamWriter2 {
    private OutputStream output;

    public StreamWriter2(OutputStream output) {
        this.output = output;
    }

    /**
     * Writes document to output sink
     *
     * @param output where document should be saved
     */
    public abstract void writeDocument(OutputSink output);

    /**
     * Writes the document into a memory buffer and copies it to the output stream
     */
    public void save() {
        // The document is buffered in memory, so nothing is copied to the output stream if
        // writeDocument throws.
        ByteStream stream = new ByteStream();
        try {
            writeDocument(stream);
            StreamUtils.copyTo(stream, output);
        } finally {
            stream.close();
            // Cleared even on failure, so a second save passes null to copyTo and throws
            // NullPointerException.
            output = null;
        }
    }
}
