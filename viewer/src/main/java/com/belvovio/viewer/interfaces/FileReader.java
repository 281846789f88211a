package com.belvovio.viewer.interfaces;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source of the document content, read once when the viewer first needs it.
 */
public interface FileReader extends AutoCloseable {
    /**
     * Opens the document content. The caller closes the returned stream. Returns the content
     * stream; never null. Throws IOException when the content cannot be read.
     */
    InputStream read() throws IOException;

    /**
     * Releases what the reader holds.
     */
    @Override
    void close();
}
