/*
 * Exposes a font stream backed by a StreamHandle that can be read again from the start. Each
 * openInputStream fetches a fresh stream from the handle when the current one is no longer
 * readable, and rewinds it to offset zero when it supports seeking.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;

import java.io.InputStream;

public class ReplayableStream extends FontStream {

    private Stream stream;
    private StreamHandle source;

    private ReplayableStream() {
    }

    public ReplayableStream(StreamHandle source) {
        this.source = source;
        stream = source.getStream();
    }

    public void reopen() {
        stream = source.getStream();
    }


    @Override
    public InputStream openInputStream() {
        if (!stream.canRead()) {
            reopen();
        }
        // A stream that cannot seek is returned from its current position.
        if (stream.canSeek()) {
            stream.seek(0L, 0);
        }
        return stream.toInputStream();
    }

    @Override
    public boolean isNonRewindable() {
        return false;
    }

    @Override
    public Object deepClone() {
        // The clone shares the same source handle rather than copying the data.
        return new ReplayableStream(source);
    }
}
