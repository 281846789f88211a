package com.belvovio.viewer.interfaces;

import java.io.OutputStream;

/**
 * Supplies the output stream that receives a whole-file result (for example a PDF) and takes it
 * back when writing is done.
 */
public interface FileStreamFactory {
    /**
     * Creates the stream the file is written to.
     */
    OutputStream createFileStream();

    /**
     * Releases a stream obtained from {@link #createFileStream()}.
     */
    void closeFileStream(OutputStream fileStream);
}
