/*
 * Wraps a path and reports the file's length in bytes; File.length returns 0 when the file does
 * not exist.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.File;

public final class FileInfo {

    private File file;

    public FileInfo(String fileName) {
        this.file = new File(fileName);
    }

    public final long getLength() {
        return this.file.length();
    }
}
