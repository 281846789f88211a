/*
 * Wraps a source stream in a BufferedStream bound to this copier and copies it into a destination
 * stream. Subclasses supply the writer through createWriter and may react to indexed values by
 * overriding handleEvent. The buffer and chunk sizes are read back through the final getters.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.mail.mime.array.streams.SeekableStream;

abstract class AbstractStreamCopier implements IndexedSink {
    int bufferSize = 4096;
    boolean finished;
    int chunkSize = 65536;

    @Override
    public final void put(int index, Object value) {
        // Every indexed value goes to handleEvent, so subclasses override that hook instead of the
        // final put.
        handleEvent(index, value);
    }

    void handleEvent(int index, Object value) {
    }

    public final void copyTo(SeekableStream sourceStream, SeekableStream destinationStream) {
        // A null destination fails before the source is wrapped. The destination is flushed only
        // after the whole copy has returned.
        if (destinationStream == null)
            throw new ArgumentNullException2("destinationStream");

        BufferedStream bufferedStream = new BufferedStream(sourceStream, this);
        StreamUtils.copyStream(bufferedStream, destinationStream);
        destinationStream.flush();
    }

    abstract Switchable createWriter(SeekableStream destination, BufferedStream source);

    final int getBufferSize() {
        return bufferSize;
    }

    final int getChunkSize() {
        return chunkSize;
    }
}
