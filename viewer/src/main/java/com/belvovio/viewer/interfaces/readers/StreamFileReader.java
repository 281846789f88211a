package com.belvovio.viewer.interfaces.readers;

import com.belvovio.viewer.interfaces.FileReader;
import com.belvovio.viewer.utils.TempFile;

import java.io.InputStream;

/**
 * Reads the document from a stream. The stream's content is copied when the reader is created, so
 * the caller may close the stream afterwards; each {@link #read()} opens the copy from its start.
 */
public class StreamFileReader implements FileReader {
    private TempFile content;

    /**
     * Creates a reader over a copy of the stream's content. The stream is left open.
     */
    public StreamFileReader(InputStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        this.content = TempFile.copyOf(stream);
    }

    @Override
    public InputStream read() {
        if (this.content == null) {
            throw new IllegalStateException("The reader is closed.");
        }
        return this.content.openInputStream();
    }

    @Override
    public void close() {
        if (this.content != null) {
            this.content.close();
            this.content = null;
        }
    }
}
