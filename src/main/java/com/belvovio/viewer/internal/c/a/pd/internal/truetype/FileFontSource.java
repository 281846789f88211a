/*
 * A font source backed by a file path. openStream opens the file for reading, exists returns false
 * for a null path or a missing file, and getLength reports 0 whenever exists is false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * The font source from file.
 */
public class FileFontSource extends FontSource2 {
    private final String path;

    public FileFontSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public Stream openStream() {
        String name = getPath();
        return File2.openRead(name);
    }

    @Override
    public int getLength() {
        if (!exists()) {
            return 0;
        }
        // The length is narrowed to int, so a value above Integer.MAX_VALUE cannot be returned
        // correctly.
        return (int) new Directory2(getPath()).getLength();
    }

    @Override
    public boolean exists() {
        if (getPath() == null) {
            return false;
        }
        return File2.exists(getPath());
    }
}
