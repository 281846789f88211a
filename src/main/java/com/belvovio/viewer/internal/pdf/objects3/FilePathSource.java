/*
 * File-backed source that keeps only a path and opens the file anew on each openStream call.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FilePathSource extends LookupSubtableList {
    private final String path;

    public String getPath() {
        return path;
    }

    public FilePathSource(String path) {
        this.path = path;
    }

    @Override
    public com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.ByteSource openStream() throws Exception {
        return com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.FileHelper.openRead(getPath());
    }

    @Override
    public boolean isAvailable() {
        // A null path is reported unavailable without touching the file system; otherwise
        // availability is whatever FileHelper.exists says for the path at the time of the call.
        if (getPath() == null) {
            return false;
        }

        return com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.FileHelper.exists(getPath());
    }
}
