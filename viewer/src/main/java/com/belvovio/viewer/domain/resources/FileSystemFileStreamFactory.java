/*
 * Writes a single output file at a fixed path on disk, creating its parent directory first, and
 * closes the stream through StreamUtils on close. Each createFileStream call opens the same path
 * again through File.create.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.IO.File;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.utils.PathUtils;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.OutputStream;
import java.nio.file.Path;

public class FileSystemFileStreamFactory implements FileStreamFactory {
    private final String filePath;

    public FileSystemFileStreamFactory(String filePath) {
        this.filePath = filePath;
    }

    public FileSystemFileStreamFactory(Path path) {
        filePath = path.toString();
    }

    @Override
    public final OutputStream createFileStream() {
        // A bare file name has no directory part, so the directory step is skipped for it.
        String directoryName = com.belvovio.viewer.internal.c.a.ms.System.IO.Path.getDirectoryName(filePath);
        if (!StringExtensions.isNullOrEmpty(directoryName)) {
            PathUtils.ensureDirectoryExists(directoryName);
        }

        return File.create(this.filePath).toOutputStream();
    }

    @Override
    public final void closeFileStream(OutputStream fileStream) {
        StreamUtils.closeStream(fileStream);
    }
}
