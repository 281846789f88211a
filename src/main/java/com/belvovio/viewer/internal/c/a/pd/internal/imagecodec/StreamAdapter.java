/*
 * Wraps a Stream so it can be passed where a Stream2 is expected, forwarding every overridden call
 * straight to the wrapped stream with the same arguments and result. The adapter keeps no buffer
 * or position of its own, so reads, writes and seeks through it move the wrapped stream too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class StreamAdapter extends Stream2 {

    private final Stream stream;

    /**
     * The stream is not checked for null, so a null one fails on the first forwarded call.
     */
    public StreamAdapter(Stream stream) {
        this.stream = stream;
    }

    @Override
    public boolean canRead() {
        return stream.canRead();
    }

    @Override
    public boolean canSeek() {
        return stream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return stream.canWrite();
    }

    @Override
    public long getLength() {
        return stream.getLength();
    }

    @Override
    public long getPosition() {
        return stream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        stream.setPosition(value);
    }

    @Override
    public void flush() {
        stream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return stream.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        return stream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        stream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }
}
