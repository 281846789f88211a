/*
 * Opens image files next to a given path. The constructor splits that path into directory, base
 * name and extension. Each getStream call rebuilds a file name from those parts and falls back to
 * its arguments for the name or extension only when the stored part is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams3;

import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FileStreamProvider implements ICreateStreamProvider {

    private final String directory;
    private final String fileName;
    private final String extension;


    public FileStreamProvider(String filePath) {
        this.directory = PathUtils2.getDirectoryName(filePath);
        this.fileName = PathUtils2.getFileNameWithoutExtension(filePath);
        this.extension = PathUtils2.getExtension(filePath);
    }


    @Override
    public Stream getStream(String htmlFilePath, String imageExtension) {
        String name = fileName != null ? fileName : htmlFilePath;
        String extension = this.extension != null ? this.extension : imageExtension;
        // The parts are joined with no separator, so the extension must carry its own dot.
        String imageFullPath = StringHelper.format("{0}{1}", name, extension);
        return File2.open(PathUtils2.combine(directory, imageFullPath));
    }

    @Override
    public Stream getStream(String htmlFilePath, String imageExtension, int pageNumber) {
        String name = fileName != null ? fileName : htmlFilePath;
        String extension = this.extension != null ? this.extension : imageExtension;
        // With name report and extension .png, page 3 opens report_3.png in the stored directory.
        String imageFullPath = StringHelper.format("{0}_{1}{2}", name, pageNumber, extension);
        return File2.open(PathUtils2.combine(directory, imageFullPath));
    }

    @Override
    public void releaseStream(Stream stream) {
        if (stream != null) {
            stream.dispose();
        }
    }

    @Override
    public void dispose() {}
}
