/*
 * Wraps a BinaryReader and releases the reader's underlying stream on dispose. Close delegates to
 * dispose, so try-with-resources performs the same cleanup.
 */
package com.belvovio.viewer.internal.c.a.pd.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.io.Closeable;
import java.util.logging.Logger;

public final class StreamWrapper extends BasicAllocator implements Disposable, Closeable {

    private static final Logger logger = Diagnostics.createLogger(StreamWrapper.class.getName());
    private BinaryReader stream;

    @Override
    public void close() {
        this.dispose();
    }

    @Override
    @Deprecated
    public void dispose() {
        // With no reader assigned, dispose does nothing. The field is not cleared, so repeated
        // calls dispose the base stream again.
        if (this.stream != null) {
            this.stream.getBaseStream().dispose();
        }
    }
}
