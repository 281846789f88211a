/*
 * Represents a font stored in a file. loadFont opens the path for reading through FileUtil, and
 * exists checks that path. Equality and hashing depend only on the path, so two instances naming
 * the same path behave as one key in a map or set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.io5.FileInfo2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class FontFile extends FontSource {

    private final String path;

    public final String getPath() {
        return this.path;
    }

    public FontFile(String path) {
        this.path = path;
    }

    @Override
    public Stream2 loadFont() {
        return FileUtil.openRead(getPath());
    }

    // Reports the size of the font file in bytes.
    @Override
    public int getFaceCount() {
        // A null path or a missing file yields 0 without querying FileInfo2.
        if (!exists()) {
            return 0;
        }
        return (int) new FileInfo2(getPath()).getLength();
    }

    @Override
    public boolean exists() {
        if (getPath() == null) {
            return false;
        }
        return FileUtil.fileExists(getPath());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires exactly the same class, so a subclass instance never equals a plain FontFile,
        // even when the paths match.
        if (obj == null || getClass() != obj.getClass()) return false;
        FontFile other = (FontFile) obj;
        return this.path != null ? this.path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which matches equals treating two null paths as equal.
        return this.path != null ? this.path.hashCode() : 0;
    }
}
