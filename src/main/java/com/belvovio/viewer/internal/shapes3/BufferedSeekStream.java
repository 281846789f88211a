/*
 * Wraps an AsyncStream in a byte buffer that supports positioned reads, peeks and seeks. For a
 * seekable source, the buffer holds a window of at most 65536 bytes and reloads it whenever a seek
 * falls outside that window. For a non-seekable source, reads are appended from position 0 and the
 * buffer grows, so length increases as data arrives. read, peek and seek share bufferStart,
 * bufferPos and bufferCount, and the current position is bufferStart plus bufferPos.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

class BufferedSeekStream {
    private int bufferStart;
    private int bufferCount;
    private int length;
    private int bufferPos;
    private byte[] buffer;
    private AsyncStream stream;
    private boolean leaveOpen;

    public BufferedSeekStream(AsyncStream stream, boolean leaveOpen) {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
        if (this.stream.canSeek()) {
            length = (int) this.stream.getLength();
            bufferCount = MathUtils.minInt(length, 65536);
            // Setting the start to Integer.MAX_VALUE makes the seek(0) below miss the empty window
            // and load the first block from the stream.
            bufferStart = Integer.MAX_VALUE;
        } else {
            bufferStart = 0;
            bufferCount = 0;
            length = 0;
        }

        // A non-seekable source starts with a 1024-byte buffer, and fillBuffer doubles it whenever
        // it fills.
        buffer = new byte[bufferCount > 0 ? bufferCount : 1024];

        if (length > 0) {
            seek(0);
        } else {
            bufferPos = 0;
        }

        // The whole stream fits into the buffer, so the source is no longer needed.
        if (bufferCount == length && this.stream.canSeek()) {
            closeStream();
        }
    }

    protected BufferedSeekStream(BufferedSeekStream stream) {
        this.buffer = stream.buffer;
        this.bufferStart = stream.bufferStart;
        this.bufferCount = stream.bufferCount;
        this.length = stream.length;
        this.bufferPos = stream.bufferPos;
        this.stream = stream.stream;
        // The source moves to the new instance and the old one's reference is nulled, so the old
        // instance cannot read from or close it.
        stream.stream = null;
        this.leaveOpen = stream.leaveOpen;
    }

    protected final void closeStream() {
        if (!leaveOpen && stream != null) {
            stream.close();
            stream = null;
        }
    }

    public int read() {
        if (bufferPos < bufferCount) {
            return buffer[bufferPos++] & 0xFF;
        }
        if (getPosition() < length) {
            seek(getPosition());
            return buffer[bufferPos++] & 0xFF;
        }
        if (stream != null && !stream.canSeek()) {
            if (fillBuffer() > 0) {
                return buffer[bufferPos++] & 0xFF;
            }
        }
        // 65536 signals that no more data is available.
        return 65536;
    }

    public final int peek() {
        int pos = getPosition();
        int b = read();
        seek(pos);
        return b;
    }

    public final int getPosition() {
        return bufferPos + bufferStart;
    }

    public final void seek(int value) {
        if (value >= length && stream != null && !stream.canSeek()) {
            while (value >= length && fillBuffer() > 0) {
            }
        }
        if (value < 0 || value > length) {
            throw new ChartException(StringUtil.concat("buffer out of bounds access, position: ", IntUtils.toStringInvariant(value)));
        }
        if (value >= bufferStart && value < bufferStart + bufferCount) {
            bufferPos = value - bufferStart;
        } else {
            if (stream != null) {
                stream.seek(value, 0);
                bufferCount = stream.read(buffer, 0, buffer.length);
                bufferStart = value;
                bufferPos = 0;
            } else {
                // With no source left, a target outside the buffered window cannot be loaded, so
                // the position is placed at length.
                bufferPos = length - bufferStart;
            }
        }
    }

    private int fillBuffer() {
        int i = buffer.length - bufferCount;
        if (i == 0) {
            // For example, a full 1024-byte buffer is copied into a new 2048-byte array, which
            // leaves 1024 bytes free for the next read.
            byte[] newBuf = new byte[bufferCount * 2];
            SystemArray.copy(SystemArray.wrap(buffer), SystemArray.wrap(newBuf), bufferCount);
            buffer = newBuf;
            i = bufferCount;
        }
        int read = stream.read(buffer, bufferCount, i);
        if (read > 0) {
            // A non-seekable buffer starts at position 0, so the bytes just appended extend both
            // the buffered count and the known length.
            length = bufferCount += read;
            return read;
        }

        return 0;
    }
}
