/*
 * Exposes a font file on disk as a BaseObject source: the path is kept as given, getStream opens a
 * new stream on each call, and both exists and getSize treat a null path as a missing file.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileInfoReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.Stream;

public class FileFontSource extends BaseObject {
    private final String path;
    public String getPath() { return path; }

    public FileFontSource(String path) {
        this.path = path;
    }

    @Override
    public Stream getStream() {
        return FileUtils.openStream(path);
    }

    @Override
    public int getSize() {
        // A missing file reports size 0 without ever constructing a FileInfoReader.
        if (!exists())
            return 0;

        FileInfoReader reader = new FileInfoReader(path);
        return (int) reader.getLength();
    }

    @Override
    public boolean exists() {
        if (path == null)
            return false;

        return FileUtils.exists(path);
    }
}
