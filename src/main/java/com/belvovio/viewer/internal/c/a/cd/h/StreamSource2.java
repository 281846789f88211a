/*
 * Names a file to open later. Each getOutline call passes the stored file name and the writable
 * flag, both fixed at construction, to FileStreamContainer.createFileStream.
 */
package com.belvovio.viewer.internal.c.a.cd.h;

import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.StreamContainer;

public final class StreamSource2 extends StreamSourceBase {

    private final String fileName;
    private final boolean writable;

    public StreamSource2(String fileName, boolean writable) {
        this.fileName = fileName;
        this.writable = writable;
    }

    @Override
    public StreamContainer getOutline()
    {
        return FileStreamContainer.createFileStream(fileName, writable);
    }
}
