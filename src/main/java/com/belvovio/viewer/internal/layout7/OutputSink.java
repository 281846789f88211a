/*
 * Routes output either to a caller's Document3 or, for an OutputStream, through an in-memory
 * ByteBuffer2 that finish copies out; callers take the target from getSink, write to it, then call
 * finish.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.io.OutputStream;

final class OutputSink {
    private OutputStream stream;
    private Document3 sink;
    private boolean closeOnFinish;

    OutputSink(OutputStream stream, boolean closeOnFinish) {
        this.stream = stream;
        this.closeOnFinish = closeOnFinish;
    }

    OutputSink(Document3 sink, boolean closeOnFinish) {
        this.sink = sink;
        this.closeOnFinish = closeOnFinish;
    }

    /**
     * In stream mode each call replaces the buffer, so finish copies only the last one returned.
     */
    final Document3 getSink() {
        if (stream != null)
            sink = new ByteBuffer2();

        return sink;
    }

    /**
     * closeOnFinish closes whichever target was given; in stream mode the buffer is rewound to 0
     * before copying, and nothing is copied if getSink was never called.
     */
    final void finish() throws java.lang.Exception {
        if (stream != null) {
            if (sink != null) {
                sink.setPosition(0L);
                ListUtil.copyTo(sink, stream);
            }

            if (closeOnFinish)
                stream.close();
        } else if (closeOnFinish)
            sink.close();
    }
}
