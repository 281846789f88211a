/*
 * Wraps an AsyncStream and stages bytes in one lazily allocated array, used either as a read-ahead
 * window or as a pending-write area but never both at once. Read paths flush pending writes before
 * refilling, and write paths first hand back or drop the unread window. Position, length and seek
 * calls reconcile the inner stream's position with the staged bytes, so callers see a logical
 * position offset from the inner one by the buffered amount. Dispose flushes, closes and clears
 * the inner stream, after which reads, writes, seeks and length calls throw.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Adds a read and write buffer to another stream.
 */
public final class BufferedStream extends AsyncStream {
    private AsyncStream innerStream;
    /**
     * Unread bytes occupy buffer[readPos, readEnd) and pending writes occupy buffer[0, writePos);
     * writePos is non-zero only while readPos and readEnd are both zero, and readPos never exceeds
     * readEnd.
     */
    private byte[] buffer;
    private int readPos;
    private int readEnd;
    private int writePos;
    private int bufferSize;

    /**
     * Each capability query mirrors the inner stream and reports false once dispose has cleared
     * it.
     */
    @Override
    public boolean canRead() {
        if (this.innerStream != null) {
            return this.innerStream.canRead();
        }
        return false;
    }

    @Override
    public boolean canWrite() {
        if (this.innerStream != null) {
            return this.innerStream.canWrite();
        }
        return false;
    }

    @Override
    public boolean canSeek() {
        if (this.innerStream != null) {
            return this.innerStream.canSeek();
        }
        return false;
    }

    @Override
    public long getLength() {
        if (this.innerStream == null) {
            this.throwClosed();
        }
        // Pending writes are pushed first so the reported length includes bytes the caller already
        // wrote.
        if (this.writePos > 0) {
            this.flushWriteBuffer();
        }
        return this.innerStream.getLength();
    }

    @Override
    public long getPosition() {
        if (this.innerStream == null) {
            this.throwClosed();
        }
        if (!this.innerStream.canSeek()) {
            this.throwSeekNotSupported();
        }
        // The inner stream sits after the buffered read bytes or before the pending writes, so
        // unread bytes are subtracted and pending ones added; inner at 100 after a 50-byte fill
        // with readPos 10 gives 100 + 10 - 50 = 60.
        return this.innerStream.getPosition() + (this.readPos - this.readEnd + this.writePos);
    }

    @Override
    public void setPosition(long value) {
        if (value < 0L) {
            throw new ArgumentOutOfRangeException2("value", "value must be positive");
        }
        if (this.innerStream == null) {
            this.throwClosed();
        }
        if (!this.innerStream.canSeek()) {
            this.throwSeekNotSupported();
        }
        if (this.writePos > 0) {
            this.flushWriteBuffer();
        }
        // The read window no longer matches the target, so it is dropped before the absolute seek
        // with origin 0.
        this.readPos = (this.readEnd = 0);
        this.innerStream.seek(value, 0);
    }

    private BufferedStream() {
    }

    /**
     * The buffer is not allocated here but on first staging; a stream that can neither read nor
     * write is treated as closed.
     */
    public BufferedStream(AsyncStream stream, int bufferSize) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "value must be positive");
        }
        this.innerStream = stream;
        this.bufferSize = bufferSize;
        if (!this.innerStream.canRead() && !this.innerStream.canWrite()) {
            this.throwClosed();
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // The outer finally runs on every path, including the early returns, so the fields are
        // cleared and the base dispose runs even when disposing is false; the inner finally closes
        // the inner stream even if flushing throws.
        try {
            if (!disposing) {
                return;
            }
            if (this.innerStream == null) {
                return;
            }
            try {
                this.flush();
            } finally {
                this.innerStream.close();
            }
        } finally {
            this.innerStream = null;
            this.buffer = null;
            super.dispose(disposing);
        }
    }

    @Override
    public void flush() {
        if (this.innerStream == null) {
            this.throwClosed();
        }
        // Pending writes are written and the inner stream flushed; otherwise unread bytes are
        // given back by seeking backward, which happens only when the inner stream can seek, and
        // the window is dropped in every case.
        if (this.writePos > 0) {
            this.flushWriteBuffer();
        } else if ((this.readPos < this.readEnd) && (this.innerStream.canSeek())) {
            this.syncReadPosition();
        }
        this.readPos = (this.readEnd = 0);
    }

    /**
     * Moves the inner stream back over the buffered bytes that were not read yet.
     */
    private void syncReadPosition() {
        // The offset is never positive; with 5 unread bytes the inner stream moves by -5 relative
        // to its current position (origin 1).
        if (this.readPos - this.readEnd != 0) {
            this.innerStream.seek(this.readPos - this.readEnd, 1);
        }
        this.readPos = (this.readEnd = 0);
    }

    private void flushWriteBuffer() {
        this.innerStream.write(this.buffer, 0, this.writePos);
        // writePos is cleared before the inner flush, so a failing inner flush leaves no staged
        // bytes to be written a second time.
        this.writePos = 0;
        this.innerStream.flush();
    }

    @Override
    public int read(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "value must be positive");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "value must be positive");
        }
        if (array.length - offset < count) {
            throw new ArgumentException2("array.Length - offset < count");
        }
        if (this.innerStream == null) {
            this.throwClosed();
        }
        int i = this.readEnd - this.readPos;
        if (i == 0) {
            if (!this.innerStream.canRead()) {
                this.throwReadNotSupported();
            }
            if (this.writePos > 0) {
                this.flushWriteBuffer();
            }
            // With the window empty, a request at least the buffer size, such as 8192 bytes with
            // bufferSize 4096, goes straight to the inner stream without copying through the
            // buffer.
            if (count >= this.bufferSize) {
                int j = this.innerStream.read(array, offset, count);
                this.readPos = (this.readEnd = 0);
                return j;
            }
            if (this.buffer == null) {
                this.buffer = new byte[this.bufferSize];
            }
            i = this.innerStream.read(this.buffer, 0, this.bufferSize);
            // A fill returning zero means end of data, so 0 is returned with the window untouched.
            if (i == 0) {
                return 0;
            }
            this.readPos = 0;
            this.readEnd = i;
        }
        if (i > count) {
            i = count;
        }
        SystemArray.copyBytes(this.buffer, this.readPos, array, offset, i);
        this.readPos += i;
        // A short copy means the window is used up, so the rest is asked of the inner stream in
        // one call that may return fewer bytes; the total can be less than count.
        if (i < count) {
            i += this.innerStream.read(array, offset + i, count - i);
            this.readPos = (this.readEnd = 0);
        }
        return i;
    }

    @Override
    public int readByte() {
        if (this.innerStream == null) {
            this.throwClosed();
        }
        if ((this.readEnd == 0) && (!this.innerStream.canRead())) {
            this.throwReadNotSupported();
        }
        if (this.readPos == this.readEnd) {
            if (this.writePos > 0) {
                this.flushWriteBuffer();
            }
            if (this.buffer == null) {
                this.buffer = new byte[this.bufferSize];
            }
            // At end of data the refill returns 0, leaving readPos equal to readEnd so the next
            // check yields -1.
            this.readEnd = this.innerStream.read(this.buffer, 0, this.bufferSize);
            this.readPos = 0;
        }
        if (this.readPos == this.readEnd) {
            return -1;
        }
        // Masking gives 0 to 255, keeping -1 free to signal end of data.
        return this.buffer[(this.readPos++)] & 0xFF;
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "value must be positive");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "value must be positive");
        }
        if (array.length - offset < count) {
            throw new ArgumentException2("array.Length - offset < count");
        }
        if (this.innerStream == null) {
            this.throwClosed();
        }
        // At the start of a write run the unread window is handed back, or dropped when empty, so
        // bytes land at the logical position.
        if (this.writePos == 0) {
            if (!this.innerStream.canWrite()) {
                this.throwWriteNotSupported();
            }
            if (this.readPos < this.readEnd) {
                this.syncReadPosition();
            } else {
                this.readPos = (this.readEnd = 0);
            }
        }
        // With bufferSize 8, writePos 6 and count 5: two bytes fill the buffer, all eight go to
        // the inner stream without an inner flush, and the remaining three start a new run with
        // writePos 3.
        if (this.writePos > 0) {
            int i = this.bufferSize - this.writePos;
            if (i > 0) {
                if (i > count) {
                    i = count;
                }
                SystemArray.copyBytes(array, offset, this.buffer, this.writePos, i);
                this.writePos += i;
                if (count == i) {
                    return;
                }
                offset += i;
                count -= i;
            }
            this.innerStream.write(this.buffer, 0, this.writePos);
            this.writePos = 0;
        }
        if (count >= this.bufferSize) {
            this.innerStream.write(array, offset, count);
        } else {
            if (count == 0) {
                return;
            }
            if (this.buffer == null) {
                this.buffer = new byte[this.bufferSize];
            }
            SystemArray.copyBytes(array, offset, this.buffer, 0, count);
            this.writePos = count;
        }
    }

    @Override
    public void writeByte(byte value) {
        if (this.innerStream == null) {
            this.throwClosed();
        }
        if (this.writePos == 0) {
            if (!this.innerStream.canWrite()) {
                this.throwWriteNotSupported();
            }
            if (this.readPos < this.readEnd) {
                this.syncReadPosition();
            } else {
                this.readPos = (this.readEnd = 0);
            }
            if (this.buffer == null) {
                this.buffer = new byte[this.bufferSize];
            }
        }
        // The buffer is emptied only when full and before storing, so it can hold exactly
        // bufferSize bytes until the next write or flush.
        if (this.writePos == this.bufferSize) {
            this.flushWriteBuffer();
        }
        this.buffer[(this.writePos++)] = value;
    }

    @Override
    public long seek(long offset, int origin) {
        if (this.innerStream == null) {
            this.throwClosed();
        }
        if (!this.innerStream.canSeek()) {
            this.throwSeekNotSupported();
        }
        // Flushing pending writes leaves no window; otherwise a relative seek is shifted back by
        // the unread count because the inner stream is that far ahead of the logical position.
        if (this.writePos > 0) {
            this.flushWriteBuffer();
        } else if (origin == 1) {
            offset -= this.readEnd - this.readPos;
        }
        long oldPosition = this.innerStream.getPosition() + (this.readPos - this.readEnd);
        long newPosition = this.innerStream.seek(offset, origin);
        // keep the buffered bytes that are still ahead of the new position
        if (this.readEnd > 0) {
            // Same position: unread bytes move to the buffer start and the inner stream is moved
            // forward past them again, so it stays after the buffered data.
            if (oldPosition == newPosition) {
                if (this.readPos > 0) {
                    SystemArray.copyBytes(this.buffer, this.readPos, this.buffer, 0, this.readEnd - this.readPos);
                    this.readEnd -= this.readPos;
                    this.readPos = 0;
                }
                if (this.readEnd > 0) {
                    this.innerStream.seek(this.readEnd, 1);
                }
            } else if ((oldPosition - this.readPos < newPosition) && (newPosition < oldPosition + this.readEnd - this.readPos)) {
                int i = (int) (newPosition - oldPosition);
                SystemArray.copyBytes(this.buffer, this.readPos + i, this.buffer, 0, this.readEnd - (this.readPos + i));
                this.readEnd -= this.readPos + i;
                this.readPos = 0;
                if (this.readEnd > 0) {
                    this.innerStream.seek(this.readEnd, 1);
                }
            } else {
                this.readPos = (this.readEnd = 0);
            }
        }
        return newPosition;
    }

    @Override
    public void setLength(long value) {
        if (value < 0L) {
            throw new ArgumentOutOfRangeException2("value", "value must be positive");
        }
        if (this.innerStream == null) {
            this.throwClosed();
        }
        if (!this.innerStream.canSeek()) {
            this.throwSeekNotSupported();
        }
        if (!this.innerStream.canWrite()) {
            throwWriteNotSupported();
        }
        // Staged state is settled first so the inner position matches the logical one before the
        // length changes.
        if (this.writePos > 0) {
            this.flushWriteBuffer();
        } else if (this.readPos < this.readEnd) {
            syncReadPosition();
        }
        this.readPos = (this.readEnd = 0);
        this.innerStream.setLength(value);
    }

    private void throwClosed() {
        throw new ObjectDisposedException("stream", "Stream is closed");
    }

    private void throwSeekNotSupported() {
        throw new FontFormatException2("Seek not supported");
    }

    private void throwReadNotSupported() {
        throw new FontFormatException2("Read not supported");
    }

    private void throwWriteNotSupported() {
        throw new FontFormatException2("Write not supported");
    }
}
