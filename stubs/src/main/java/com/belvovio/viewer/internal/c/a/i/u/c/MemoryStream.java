// Stand-in for an absent class of the bundled engine: a memory stream whose buffer is handed on when it
// is disposed.
package com.belvovio.viewer.internal.c.a.i.u.c;

import java.io.ByteArrayOutputStream;

public class MemoryStream extends ByteArrayOutputStream {

    /** The bytes written so far. */
    public byte[] getBuffer() {
        return toByteArray();
    }

    /** Releases the stream. */
    protected void dispose(final boolean releaseManaged) {
        reset();
    }

    @Override
    public void close() {
        dispose(true);
    }
}
