package com.belvovio.viewer.interfaces.readers;

import com.belvovio.viewer.interfaces.FileReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Shared {@link FileReader} instances.
 */
public final class FileReaders {
    /**
     * Reader with no content: {@code read()} gives an empty stream and {@code close()} does nothing.
     */
    public static final FileReader EMPTY = new FileReader() {
        @Override
        public InputStream read() {
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public void close() {
        }
    };

    private FileReaders() {
    }
}
