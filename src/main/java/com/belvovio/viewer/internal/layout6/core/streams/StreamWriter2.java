package com.belvovio.viewer.internal.layout6.core.streams;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

import java.io.OutputStream;

/**
 * Template for application logic that writes information to an output stream
 */
public abstract class StreamWriter2 {

    /**
     * Used for a single write: write() clears this field, so a second call fails in copyRange with
     * a NullPointerException.
     */
    private OutputStream outputStream;

    /**
     * Initializes a new instance of the StreamWriter2 class
     *
     * @param outputStream Output stream to write data into
     */
    public StreamWriter2(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Method that allows writing all required output to memory stream,
     * that
     * will be copied to the output stream afterwards
     *
     * @param memoryStream Memory for accumulating all information
     */
    protected abstract void fill(Stream2 memoryStream);

    /**
     * Writes everything to output stream
     */
    public void write() {
        // All output is built in memory first, so if fill throws, nothing is copied to the output
        // stream.
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            fill(memoryStream);
            StreamUtils.copyTo(memoryStream, this.outputStream);
        } finally {
            memoryStream.close();
            // The field is cleared even when fill or the copy throws, so the instance cannot be
            // reused either way.
            this.outputStream = null;
        }
    }
}
