/*
 * Wraps a java.io.InputStream as a forward-only, read-only Stream. read passes straight through to
 * the wrapped stream, and seeking, writing, flushing and resizing throw NotSupportedException3.
 * The adapter counts no bytes, so length and position always report 0, and callers must rely on
 * read's return value to find the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams2;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.NotNull2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamAdapter2 extends Stream {

    private final InputStream source;
    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return false;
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

    public InputStreamAdapter2(InputStream source) {
        this.source = source;
    }

    @Override
    public void flush() {
        throw new NotSupportedException3();
    }

    @Override
    public int read(@NotNull @NotNull2 byte[] buffer, int offset, int count) {
        try {
            // Returns the wrapped stream's count unchanged, which is -1 at end of input as
            // InputStream.read defines.
            int result = source.read(buffer, offset, count);
            return result;
        } catch (IOException e) {
            // The overridden signature declares no checked exception, so the IOException is
            // carried inside an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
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
        throw new NotSupportedException3();
    }
}
