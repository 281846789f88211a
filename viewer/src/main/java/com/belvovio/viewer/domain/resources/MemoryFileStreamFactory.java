/*
 * Keeps the file in one in-memory ReusableByteStream. createFileStream returns that buffer itself,
 * closing does nothing, and getInputStream reads back what was written.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;
import java.io.OutputStream;

public class MemoryFileStreamFactory implements FileStreamFactory {
    private final ReusableByteStream buffer = new ReusableByteStream();

    public final InputStream getInputStream() {
        return buffer.openAutoReleasingStream();
    }

    @Override
    public final OutputStream createFileStream() {
        // Each call returns the same buffer, so repeated creates all write into one buffer.
        return buffer;
    }

    @Override
    public final void closeFileStream(OutputStream fileStream) {
    }
}
