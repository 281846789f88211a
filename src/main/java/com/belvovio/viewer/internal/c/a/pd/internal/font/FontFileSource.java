/*
 * Supplies font bytes from a file path; each call to openStream or openSystemStream opens the file
 * afresh from the current path. copy returns a new source with the same path, and setPath affects
 * only later opens.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.InputStream;

public class FontFileSource extends FontStream {
    private String path;

    /**
     * Leaves the path null; any open before a path is set passes null to File2.fileInfo.
     */
    private FontFileSource() {
    }

    public FontFileSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public InputStream openStream() {
        return File2.fileInfo(path).toInputStream();
    }

    @Override
    Stream openSystemStream() {
        return File2.fileInfo(path);
    }

    @Override
    public Object copy() {
        return new FontFileSource(path);
    }
}
