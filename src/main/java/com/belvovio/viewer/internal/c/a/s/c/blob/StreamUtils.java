/*
 * Reads a stream fully into memory, or copies it to another stream, in chunks through one reused
 * buffer. readStream is built on forEachChunk, and the byte-array and default-size variants wrap
 * it with a default size converted from 4096.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;

public class StreamUtils {
    public static final long DEFAULT_BUFFER_SIZE;

    public StreamUtils() {
    }

    public static byte[] readAllBytes(AsyncStream inputStream) {
        return readBytes(inputStream, DEFAULT_BUFFER_SIZE);
    }

    public static byte[] readBytes(AsyncStream inputStream, long bufferSize) {
        return readStream(inputStream, bufferSize).toArray();
    }

    public static BufferStream readAllStream(AsyncStream inputStream) {
        return readStream(inputStream, DEFAULT_BUFFER_SIZE);
    }

    public static BufferStream readStream(AsyncStream inputStream, final long bufferSize) {
        // The buffer is held in a final one-element array so the anonymous handler can reach it.
        final BufferStream[] buffer = new BufferStream[]{new BufferStream(0)};
        forEachChunk(inputStream, new StreamUtils.ChunkHandler() {
            @Override
            public boolean handleChunk(byte[] data, int dataLength) {
                buffer[0].write(data, 0, dataLength);
                return true;
            }
        }, bufferSize);
        return buffer[0];
    }

    /**
     * Passes each read to the handler until the handler returns false (result false) or a read
     * returns 0 (result true). The buffer is reused, so the handler must copy what it keeps, and
     * bufferSize must fit in an int.
     */
    public static boolean forEachChunk(AsyncStream inputStream, StreamUtils.ChunkHandler chunkHandler, long bufferSize) {
        byte[] buffer = new byte[(int)bufferSize];

        // the handler also gets the final zero-length read that marks the end of the stream
        while (true) {
            int read = inputStream.read(buffer, 0, buffer.length);
            // Example: 10 bytes with size 4, where each read fills as much as it can, gives
            // handler calls with 4, 4, 2 and then 0, and the method returns true.
            if (!chunkHandler.handleChunk(buffer, read)) {
                return false;
            }
            if (read == 0) {
                return true;
            }
        }
    }

    public static void copyStream(AsyncStream inputStream, AsyncStream destination) {
        copyStreamWithBuffer(inputStream, destination, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Writes each nonzero read to the destination and stops at the first read of 0; the
     * destination is neither flushed nor closed here.
     */
    public static void copyStreamWithBuffer(AsyncStream inputStream, AsyncStream destination, long bufferSize) {
        byte[] buffer = new byte[(int)bufferSize];

        int streamResultSize;
        do {
            streamResultSize = inputStream.read(buffer, 0, buffer.length);
            if (streamResultSize == 0) {
                return;
            }
            destination.write(buffer, 0, streamResultSize);
        } while (true);
    }

    static {
        DEFAULT_BUFFER_SIZE = TypeUtil.toLong(4096, 9);
    }

    /**
     * handleChunk returns false to stop reading early.
     */
    public abstract static class ChunkHandler extends Delegate {
        public ChunkHandler() {
        }

        public abstract boolean handleChunk(byte[] data, int dataLength);
    }
}
