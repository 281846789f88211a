/*
 * Writes each page to its own file, whose path is the pattern with the page number formatted in.
 * Parent directories are created as needed, and the stream is closed through StreamUtils. The page
 * number passed to closePageStream is not used.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.IO.File;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.utils.PathUtils;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.OutputStream;
import java.nio.file.Path;

public class FileSystemPageStreamFactory implements PageStreamFactory {
    private final String pathPattern;

    public FileSystemPageStreamFactory(String pathPattern) {
        this.pathPattern = pathPattern;
    }

    public FileSystemPageStreamFactory(Path path) {
        pathPattern = path.toString();
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        String path = StringExtensions.format(this.pathPattern, pageNumber);
        // The directory comes from the path after formatting. If the page number is formatted into
        // a directory part of the pattern, each page gets its own folder.
        String directoryName = com.belvovio.viewer.internal.c.a.ms.System.IO.Path.getDirectoryName(path);
        if (!StringExtensions.isNullOrEmpty(directoryName)) {
            PathUtils.ensureDirectoryExists(directoryName);
        }
        return File.create(path).toOutputStream();
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
        StreamUtils.closeStream(pageStream);
    }
}
