/*
 * Adapts a StreamOpener to the ResourceRoot interface. getFile asks the opener for a stream and
 * captures the path the opener resolved, then returns the result as a CountingInputStream; close
 * passes straight through to the opener.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.CountingInputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.ResourceRoot;
import com.belvovio.viewer.internal.c.a.pd.io.StreamOpener;

import java.io.IOException;
import java.io.InputStream;

class ExternalFileResolver implements ResourceRoot {
    private StreamOpener source;

    @Override
    public final CountingInputStream getFile(String fileName, boolean searchSubdirectories) {
        // One-element array used as an out parameter that openStream fills with the resolved path,
        // which is read back when wrapping.
        String[] resolvedPath = new String[1];

        try {
            InputStream stream = source.openStream(fileName, resolvedPath, searchSubdirectories);
            // wrap plain streams so the resolved path travels with them
            if (!(stream instanceof CountingInputStream) && stream != null) {
                return new CountingInputStream(stream, resolvedPath[0]);
            }
            // Reached when the stream is already a CountingInputStream, or when it is null; a null
            // stream is returned as null.
            return (CountingInputStream) stream;
        } catch (IOException e) {
            // The IOException goes to ByteStreamHelper.handleException first and is then wrapped
            // in a RuntimeException, so callers never have to catch a checked exception.
            ByteStreamHelper.handleException(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }
}
