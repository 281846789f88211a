/*
 * Wraps another stream and forwards every call to it, while keeping two counters: bytes read and
 * bytes written. The written count, added to the inner stream's position at construction, gives a
 * logical position that ignores seeks. unwrite lowers that count and passes the same amount down
 * through any chain of nested counting wrappers, so their totals move together.
 */
package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.Casts;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.OutputStream2;

// A stream wrapper that counts bytes written and read.
public class CountingStream extends OutputStream2
{
    private OutputStream2 inner;
    private long written;
    private long read;
    private long startOffset;

    public CountingStream(OutputStream2 inner) throws Exception
    {
        this.inner = inner;
        try {
            // If the inner stream cannot report a position, counting starts from zero instead of
            // failing construction.
            this.startOffset = this.inner.tell();
        } catch (Exception ex) {
            this.startOffset = 0L;
        }
    }

    /// <summary>
    /// The wrapped stream.
    /// </summary>
    public OutputStream2 getInner() { return this.inner; }

    /// <summary>
    /// The number of bytes written to the stream.
    /// </summary>
    public long getWritten() { return this.written; }

    /// <summary>
    /// Adjust the number of bytes written.
    /// </summary>
    public void unwrite(long amount)
    {
        // Throws when asked to remove more than was written, e.g. written 10, unwrite 15.
        this.written -= amount;
        if (this.written < 0) throw new IllegalStateException();

        // propagate the adjustment to a wrapped CountingStream
        CountingStream s = (CountingStream)Casts.tryCast(this.inner, CountingStream.class);
        // Only a directly wrapped CountingStream is adjusted here; it in turn adjusts its own
        // inner stream, so the whole chain stays in step.
        if (s != null) s.unwrite(amount);
    }

    @Override
    public int readByte() throws Exception
    {
        int b = this.inner.readByte();
        // -1 marks end of stream and is not counted.
        if (b > -1)
        {
            this.read++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws Exception
    {
        int bytes = this.inner.read(buffer, offset, count);
        this.read += bytes;
        return bytes;
    }

    @Override
    public void writeByte(byte value) throws Exception
    {
        this.inner.writeByte(value);
        this.written++;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception
    {
        // An empty write returns without touching the inner stream.
        if (count == 0) return;
        this.inner.write(buffer, offset, count);
        this.written += count;
    }

    @Override
    public boolean canRead() throws Exception { return this.inner.canRead(); }
    @Override
    public boolean canSeek() throws Exception { return this.inner.canSeek(); }
    @Override
    public boolean canWrite() throws Exception { return this.inner.canWrite(); }
    @Override
    public void flush() throws Exception { this.inner.flush(); }
    @Override
    public long getLength() throws Exception { return this.inner.getLength(); }

    /// <summary>
    /// The current logical stream position, based on the wrapped stream's initial position.
    /// </summary>
    public long getPosition()
    {
        // Example: inner at 100 when wrapped, then 30 bytes written gives 130; unlike tell, this
        // value is not changed by reads, seeks or setPosition.
        return this.startOffset + this.written;
    }

    @Override
    public long tell() throws Exception
    {
        return this.inner.tell();
    }

    @Override
    public void setPosition(long value) throws Exception
    {
        // Origin 0 seeks from the start; the written count is left as it is.
        this.inner.seek(value, 0 /* SeekOrigin.Begin */);
    }

    @Override
    public long seek(long offset, int origin) throws Exception
    {
        return this.inner.seek(offset, origin);
    }

    @Override
    public void setLength(long value) throws Exception
    {
        this.inner.setLength(value);
    }

    @Override
    public void close() throws Exception
    {
        this.inner.close();
    }
}
