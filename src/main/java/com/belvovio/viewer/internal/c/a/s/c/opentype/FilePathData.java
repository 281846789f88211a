/*
 * Names a font source by file path: openStream opens the path for reading through FileUtils, and
 * exists is false for a null path and otherwise asks FileUtils whether the path is a file.
 * Equality and hashing go by the path string.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;

public class FilePathData extends FontData {
    private final String path;

    public final String getPath() {
        return path;
    }

    public FilePathData(String path) {
        this.path = path;
    }


    @Override
    public AsyncStream openStream() {
        return FileUtils.openReadStream(getPath());
    }

    @Override
    public boolean exists() {
        if (getPath() == null) {
            return false;
        }
        return FileUtils.isFile(getPath());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilePathData that = (FilePathData) o;

        // Two null paths compare equal, and a null path hashes to 0.
        if (path != null ? !path.equals(that.path) : that.path != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
