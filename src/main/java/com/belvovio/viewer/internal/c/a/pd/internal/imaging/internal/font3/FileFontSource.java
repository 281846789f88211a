/*
 * Font source backed by a file path. The stream is reopened from the path on every getStream call,
 * and a source is valid only when its path is non-null and names an existing file. Equality and
 * hashing use only the path, so two sources for the same path act as the same key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileInfoReader;

/**
 * Represents a font file.
 */
public class FileFontSource extends FontSource2 {
    private final String path;

    /**
     * Gets the file path.
     *
     * @return The file path or null.
     */
    public final String getPath() {
        return path;
    }

    /**
     * Initializes a new instance of the {@link FileFontSource} class.
     *
     * @param path The file path.
     */
    public FileFontSource(String path) {
        this.path = path;
    }

    @Override
    public Stream2 getStream() {
        return FileUtils.openFile(getPath());
    }

    @Override
    public int getFaceCount() {
        if (!isValid()) {
            // An invalid source reports zero faces without a FileInfoReader ever being created.
            return 0;
        }
        return (int) new FileInfoReader(getPath()).getFaceCount();
    }

    @Override
    public boolean isValid() {
        if (getPath() == null) {
            return false;
        }
        return FileUtils.exists(getPath());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals a
        // FileFontSource with the same path.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileFontSource other = ((FileFontSource) obj);
        // Two null paths count as equal, which matches hashCode returning 0 for null.
        return (path != null) ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        return (path != null) ? path.hashCode() : 0;
    }
}
