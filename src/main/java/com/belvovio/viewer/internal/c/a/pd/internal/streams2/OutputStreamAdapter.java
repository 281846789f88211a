/*
 * Wraps a java.io.OutputStream as a write-only, non-seekable Stream. write and flush pass through
 * to the wrapped stream, while reading, seeking and resizing throw NotSupportedException3. Checked
 * IOExceptions from the target come back as IOException3 with the same message and the original
 * exception as cause. Bytes written are not counted, so length and position stay at 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams2;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamAdapter extends Stream {

    private final OutputStream target;
    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException3();
    }

    public OutputStreamAdapter(OutputStream target) {
        this.target = target;
    }

    @Override
    public void flush() {
        try {
            // Unlike InputStreamAdapter2, flush is forwarded, so data buffered in the target is
            // pushed on.
            target.flush();
        } catch (IOException e) {
            // Keeping the original exception as the cause leaves the underlying failure visible to
            // callers.
            throw new IOException3(e.getMessage(), e);
        }
    }

    @Override
    public int read(@NotNull @NotNull2 byte[] buffer, int offset, int count) {
        throw new NotSupportedException3();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException3();
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException3();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        try {
            // Follows OutputStream.write: bytes buffer[offset] through buffer[offset + count - 1]
            // are written, or an exception is raised.
            target.write(buffer, offset, count);
        } catch (IOException e) {
            throw new IOException3(e.getMessage(), e);
        }
    }
}
