/*
 * Creates output files for rendered documents in a directory, which defaults to the current
 * working directory. Each call builds a file name from the fixed name or, when none is set, from
 * the document title. It appends an optional page index and the extension, then creates the file
 * at the combined path. Released streams are disposed at once, and dispose has nothing of its own
 * to release.
 */
package com.belvovio.viewer.internal.html.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FileCreateStreamProvider implements ICreateStreamProvider {

    private String directory;

    public FileCreateStreamProvider() {
        // A null name makes every getStream call use the document title instead.
        this(null);
    }

    public FileCreateStreamProvider(String fileName) {
        this(Directory3.getCurrentDirectory(), fileName);
    }

    public FileCreateStreamProvider(String baseDirectory, String fileName) {
        setDirectory(baseDirectory);
        setName(fileName);
    }


    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String value) {
        directory = value;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }


    @Override
    public Stream getStream(String documentTitle, String fileExtension) {
        String fileName = getName();
        if (fileName == null) {
            fileName = documentTitle;
        }
        // For example, name "report" and extension ".html" give "report.html"; no dot is added, so
        // the extension must carry its own.
        fileName = StringHelper.format("{0}{1}", new Object[]{fileName, fileExtension});
        return File2.create(PathUtils2.combine(getDirectory(), fileName));
    }

    @Override
    public Stream getStream(String documentTitle, String fileExtension, int pageIndex) {
        String fileName = getName();
        if (fileName == null) {
            fileName = documentTitle;
        }
        // The page index goes between the name and the extension, so page 3 of "report" with
        // ".html" becomes "report_3.html".
        fileName = StringHelper.format("{0}_{1}{2}", new Object[]{fileName, Integer.valueOf(pageIndex), fileExtension});
        return File2.create(PathUtils2.combine(getDirectory(), fileName));
    }


    @Override
    public void releaseStream(Stream stream) {
        if (stream != null) {
            stream.dispose();
        }
    }

    @Override
    public void dispose() {

    }
}
