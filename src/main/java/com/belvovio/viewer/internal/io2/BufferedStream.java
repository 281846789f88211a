/*
 * Wraps another OutputSink with one lazily allocated byte array, which at any time holds either
 * unread data or pending writes. readPos and readLen describe bytes already pulled from the
 * underlying sink but not yet consumed, and writePos counts bytes not yet written out. Switching
 * from reading to writing seeks the underlying sink back over unread bytes; starting a read first
 * writes out pending bytes. Requests at least as large as the buffer bypass it. Reported positions
 * are the underlying position corrected by these counters, and seek keeps buffered read data when
 * the target falls inside it.
 */
package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ObjectDisposedException;

/**
 * 向另一个输出接收器添加一个缓冲区，以提高该输出接收器的读取和写入性能
 */
public final class BufferedStream extends OutputSink {

    /**
     * Set to null on dispose; methods treat a null value as a closed stream.
     */
    private OutputSink baseStream;

    private byte[] buffer;

    /**
     * Next unread index in buffer; when readPos equals readLen, nothing is left to read.
     */
    private int readPos;

    /**
     * Number of valid bytes last read into buffer.
     */
    private int readLen;

    /**
     * Number of bytes at the start of buffer not yet passed to baseStream.
     */
    private int writePos;

    /**
     * Capacity used when buffer is allocated, and the size at or above which reads and writes go
     * straight to baseStream.
     */
    private int bufferSize;

    /**
     * 获取一个值，指示当前流是否支持读取
     */
    @Override
    public boolean canRead() {
        // After dispose baseStream is null, so this check and the other two capability checks
        // report false.
        if (baseStream != null) {
            return baseStream.canRead();
        } else {
            return false;
        }
    }

    /**
     * 获取一个值，指示当前流是否支持写入
     */
    @Override
    public boolean canWrite() {
        if (baseStream != null) {
            return baseStream.canWrite();
        } else {
            return false;
        }
    }

    /**
     * 获取一个值，指示当前流是否支持查找
     */
    @Override
    public boolean canSeek() {
        if (baseStream != null) {
            return baseStream.canSeek();
        } else {
            return false;
        }
    }

    /**
     * 获取流的长度
     */
    @Override
    public long getLength() {
        if (baseStream == null) {
            throwIfClosed();
        }
        // Pending writes are pushed out first so the reported length includes them.
        if (writePos > 0) {
            flushWriteBuffer();
        }
        return baseStream.getLength();
    }

    /**
     * 获取当前流中的位置
     */
    @Override
    public long getPosition() {
        if (baseStream == null) {
            throwIfClosed();
        }
        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }
        // baseStream is ahead of the caller by the unread bytes and behind by the unwritten ones.
        // For example, base at 100 with readLen 50 and readPos 10 reports 60, and base at 100 with
        // writePos 5 reports 105.
        return baseStream.getPosition() + (readPos - readLen + writePos);
    }

    /**
     * 设置流的当前位置
     */
    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", "value must be positive");
        }
        if (baseStream == null) {
            throwIfClosed();
        }
        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }
        if (writePos > 0) {
            flushWriteBuffer();
        }
        // The read buffer is simply dropped; no relative seek back is needed because the absolute
        // seek that follows sets the position outright.
        readPos = 0;
        readLen = 0;
        // 0：从流的起始位置定位
        baseStream.seek(value, 0);
    }

    private BufferedStream() {
    }

    /**
     * 创建具有默认的缓冲区大小的缓冲流
     */
    public BufferedStream(OutputSink stream) {
        // Default capacity is 4096 bytes; the array itself is allocated on the first buffered read
        // or write.
        this(stream, 4096);
    }

    /**
     * 创建带有指定的缓冲区大小的缓冲流
     */
    public BufferedStream(OutputSink stream, int bufferSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException("bufferSize", "value must be positive");
        }

        baseStream = stream;
        this.bufferSize = bufferSize;

        // A sink that can neither read nor write is treated as already closed and rejected with
        // ObjectDisposedException.
        if (!baseStream.canRead() && !baseStream.canWrite()) {
            throwIfClosed();
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only an explicit dispose flushes and closes the underlying sink. The inner finally
        // closes it even if flush throws. The outer finally clears the fields and runs the base
        // dispose in every case, so a second call skips the flush and close.
        try {
            if (!disposing) {
                return;
            }
            if (baseStream == null) {
                return;
            }

            try {
                flush();
            } finally {
                baseStream.close();
            }
        } finally {
            baseStream = null;
            buffer = null;
            super.dispose(disposing);
        }
    }

    @Override
    public void flush() {
        if (baseStream == null) {
            throwIfClosed();
        }
        // Pending writes go out. Otherwise, unread data is handed back by seeking the underlying
        // sink, which is possible only when it supports seek. Either way the read buffer ends up
        // empty.
        if (writePos > 0) {
            flushWriteBuffer();
        } else if (readPos < readLen && baseStream.canSeek()) {
            flushReadBuffer();
        }
        readPos = 0;
        readLen = 0;
    }

    private void flushReadBuffer() {
        // readPos - readLen is zero or negative; it moves baseStream back over bytes it delivered
        // but the caller never consumed. For example, readLen 100 and readPos 30 give a seek of
        // -70.
        if (readPos - readLen != 0) {
            // 1：相对当前位置定位
            baseStream.seek(readPos - readLen, 1);
        }
        readPos = 0;
        readLen = 0;
    }

    private void flushWriteBuffer() {
        // Writes all pending bytes, then flushes baseStream as well.
        baseStream.write(buffer, 0, writePos);
        writePos = 0;
        baseStream.flush();
    }

    @Override
    public int read(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "value must be positive");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "value must be positive");
        }
        if (array.length - offset < count) {
            throw new ArgumentException("array.Length - offset < count");
        }
        if (baseStream == null) {
            throwIfClosed();
        }
        // n is the count of unread bytes in the buffer; the buffer is refilled only when that
        // count is zero.
        int n = readLen - readPos;
        if (n == 0) {
            if (!baseStream.canRead()) {
                throwReadNotSupported();
            }
            // Pending writes must reach baseStream before reading from it, or the read would start
            // at the wrong position.
            if (writePos > 0) {
                flushWriteBuffer();
            }
            // Large requests read straight into the caller's array, which avoids a copy.
            if (count >= bufferSize) {
                n = baseStream.read(array, offset, count);
                readPos = 0;
                readLen = 0;
                return n;
            }
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            n = baseStream.read(buffer, 0, bufferSize);
            // A zero-byte fill counts as end of stream; the counters stay as they were, which is
            // empty.
            if (n == 0) {
                return 0;
            }
            readPos = 0;
            readLen = n;
        }
        if (n > count) {
            n = count;
        }
        System.arraycopy(buffer, readPos, array, offset, n);
        readPos += n;
        // The buffer is now drained, so the rest comes directly from baseStream. For example, with
        // 100 buffered bytes and a request for 300, 100 are copied, 200 are read directly, and the
        // sum is returned.
        if (n < count) {
            n += baseStream.read(array, offset + n, count - n);
            readPos = 0;
            readLen = 0;
        }
        return n;
    }

    @Override
    public int readByte() {
        if (baseStream == null) {
            throwIfClosed();
        }
        // The capability check is skipped while readLen is nonzero.
        if (readLen == 0 && !baseStream.canRead()) {
            throwReadNotSupported();
        }
        if (readPos == readLen) {
            if (writePos > 0) {
                flushWriteBuffer();
            }
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            readLen = baseStream.read(buffer, 0, bufferSize);
            readPos = 0;
        }
        // If the counters are still equal after a refill, the underlying read returned no bytes,
        // and -1 is reported; otherwise the byte comes back as 0 to 255.
        if (readPos == readLen) {
            return -1;
        }
        return buffer[readPos++] & 0xFF;
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "value must be positive");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "value must be positive");
        }
        if (array.length - offset < count) {
            throw new ArgumentException("array.Length - offset < count");
        }
        if (baseStream == null) {
            throwIfClosed();
        }
        int n;
        // On the first write after reading, flushReadBuffer pulls the underlying position back to
        // the caller's logical position before any data is written.
        if (writePos == 0) {
            if (!baseStream.canWrite()) {
                throwWriteNotSupported();
            }
            if (readPos < readLen) {
                flushReadBuffer();
            } else {
                readPos = 0;
                readLen = 0;
            }
        }
        if (writePos > 0) {
            // The partly filled buffer is topped up first, and a request that fits stays buffered.
            // For example, with bufferSize 4096, writePos 4000 and count 200, 96 bytes fill the
            // buffer, it is written out, and the remaining 104 start a new buffer.
            n = bufferSize - writePos;
            if (n > 0) {
                if (n > count) {
                    n = count;
                }
                System.arraycopy(array, offset, buffer, writePos, n);
                writePos += n;
                if (count == n) {
                    return;
                }
                offset += n;
                count -= n;
            }
            // The filled buffer is written out before the rest of the request is handled, which
            // keeps the output in order.
            baseStream.write(buffer, 0, writePos);
            writePos = 0;
        }
        // A remainder at least as large as the buffer skips it; a smaller one is copied to the
        // start of the now empty buffer.
        if (count >= bufferSize) {
            baseStream.write(array, offset, count);
        } else if (count == 0) {
            // nothing more to do
        } else {
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            System.arraycopy(array, offset, buffer, 0, count);
            writePos = count;
        }
    }

    @Override
    public void writeByte(byte value) {
        if (baseStream == null) {
            throwIfClosed();
        }
        if (writePos == 0) {
            if (!baseStream.canWrite()) {
                throwWriteNotSupported();
            }
            if (readPos < readLen) {
                flushReadBuffer();
            } else {
                readPos = 0;
                readLen = 0;
            }
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
        }
        // A full buffer is written out before the byte is added, so writePos never exceeds
        // bufferSize.
        if (writePos == bufferSize) {
            flushWriteBuffer();
        }
        buffer[writePos++] = value;
    }

    @Override
    public long seek(long offset, int origin) {
        if (baseStream == null) {
            throwIfClosed();
        }
        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }
        // Pending writes are flushed first. If there are none and the origin is relative (1), the
        // offset is reduced by the unread count, because baseStream is that far ahead of the
        // caller.
        if (writePos > 0) {
            flushWriteBuffer();
        } else if (origin == 1) {
            offset -= (readLen - readPos);
        }
        // oldPos is the caller's logical position before the move; the buffered bytes cover
        // positions oldPos - readPos up to oldPos + readLen - readPos.
        long oldPos = baseStream.getPosition() + (readPos - readLen);
        long newPos = baseStream.seek(offset, origin);
        if (readLen > 0) {
            // Seeking to the same spot keeps the unread bytes. They are moved to the front, and
            // baseStream is moved forward past them again, since the seek above left it at the
            // logical position.
            if (oldPos == newPos) {
                if (readPos > 0) {
                    System.arraycopy(buffer, readPos, buffer, 0, readLen - readPos);
                    readLen -= readPos;
                    readPos = 0;
                }
                if (readLen > 0) {
                    baseStream.seek(readLen, 1);
                }
            } else if (oldPos - readPos < newPos && newPos < oldPos + readLen - readPos) {
                int diff = (int) (newPos - oldPos);
                System.arraycopy(buffer, readPos + diff, buffer, 0, readLen - (readPos + diff));
                readLen -= (readPos + diff);
                readPos = 0;
                if (readLen > 0) {
                    baseStream.seek(readLen, 1);
                }
            } else {
                // Any other target discards the buffered data.
                readPos = 0;
                readLen = 0;
            }
        }
        return newPos;
    }

    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", "value must be positive");
        }
        if (baseStream == null) {
            throwIfClosed();
        }
        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }
        if (!baseStream.canWrite()) {
            throwWriteNotSupported();
        }
        // Buffered writes land first and unread data is handed back, so the new length is applied
        // at the caller's position with an empty buffer.
        if (writePos > 0) {
            flushWriteBuffer();
        } else if (readPos < readLen) {
            flushReadBuffer();
        }
        readPos = 0;
        readLen = 0;
        baseStream.setLength(value);
    }

    /**
     * Throws unconditionally; callers invoke it only once they have decided the stream counts as
     * closed.
     */
    private void throwIfClosed() {
        throw new ObjectDisposedException("stream", "Stream is closed");
    }

    private void throwSeekNotSupported() {
        throw new NotSupportedException("Seek not supported");
    }

    private void throwReadNotSupported() {
        throw new NotSupportedException("Read not supported");
    }

    private void throwWriteNotSupported() {
        throw new NotSupportedException("Write not supported");
    }
}
