package com.belvovio.viewer.interfaces.readers;

import com.belvovio.viewer.interfaces.FileReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the document from a file. The file is opened on each {@link #read()}, not at construction.
 */
public class PathFileReader implements FileReader {
    private final Path path;

    /**
     * Creates a reader of the given file.
     */
    public PathFileReader(Path path) {
        if (path == null) {
            throw new IllegalArgumentException("path");
        }
        this.path = path;
    }

    @Override
    public InputStream read() throws IOException {
        return Files.newInputStream(this.path);
    }

    @Override
    public void close() {
    }
}
