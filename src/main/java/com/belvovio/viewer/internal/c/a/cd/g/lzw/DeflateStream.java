/*
 * A write-only compressing sink. Each write hands the caller's bytes to a ZStream created on first
 * use, deflates them into an 8192-byte scratch buffer, and copies each filled part of that buffer
 * to baseStream. close runs finish to drain the compressor with the final flag, ends the ZStream,
 * and then closes the base sink unless leaveOpen is set. Reads, seeks and position calls throw
 * NotImplementedException2, while capability, length and flush calls pass through to baseStream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DeflateStream extends OutputSink
{
    protected byte[] buffer;
    protected int bufferSize = 8192;
    protected OutputSink baseStream;
    private ZStream zstream;
    private final boolean leaveOpen;
    /**
     * When non-null, it sees the uncompressed bytes before they are deflated.
     */
    private Crc32 crc;
    /**
     * level and zlibHeader are passed to deflateInit when the ZStream is first created.
     */
    private final int level;
    private final boolean zlibHeader;
    private boolean disposed;

    public DeflateStream(OutputSink stream, int level, boolean zlibHeader, boolean leaveOpen)
    {
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.level = level;
        this.zlibHeader = zlibHeader;
    }

    @Override
    public boolean canRead()
    {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return baseStream.canWrite();
    }

    @Override
    public long getLength()
    {
        return baseStream.getLength();
    }

    @Override
    public long getPosition()
    {
        throw new NotImplementedException2();
    }

    @Override
    public void setPosition(long value)
    {
        throw new NotImplementedException2();
    }

    /**
     * Because the ZStream is made on demand, finish returns early if nothing was ever written.
     */
    private ZStream getZStream()
    {
        if (this.zstream == null)
        {
            this.zstream = new ZStream();
            this.zstream.strategy = 0;

            // deflateInit replaces the state the ZStream constructor set up, applying this
            // stream's level and header flag.
            this.zstream.deflateInit(this.level, this.zlibHeader);
        }
        return this.zstream;
    }

    private byte[] getBuffer()
    {
        if (this.buffer == null)
        {
            this.buffer = new byte[this.bufferSize];
        }

        return this.buffer;
    }

    @Override
    public void close()
    {
        if (this.baseStream == null)
            return;
        try
        {
            this.finish();
        }
        finally
        {
            // getZStream creates a ZStream here if none exists, so end always has a state to
            // release.
            if (this.getZStream() != null)
            {
                this.zstream.end();
            }

            if (!this.leaveOpen)
            {
                this.baseStream.close();
            }

            // A null baseStream marks the stream as closed; close and dispose both test for it, so
            // repeat calls do nothing.
            this.baseStream = null;
        }
    }

    @Override
    public void flush()
    {
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buf, int start, int size)
    {
        throw new NotImplementedException2();
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new NotImplementedException2();
    }

    @Override
    public void setLength(long value)
    {
        this.baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buf, int start, int size)
    {

        // The checksum is updated before the empty-write return, and covers the raw input.
        if (this.crc != null)
        {
            this.crc.update(buf, start, size);
        }

        if (size == 0)
        {
            return;
        }

        // The caller's array is passed to the ZStream without copying; deflate consumes it from
        // nextIn for availIn bytes.
        this.getZStream().input = buf;
        this.zstream.nextIn = start;
        this.zstream.availIn = size;

        // Each round gives the compressor the whole scratch buffer and writes whatever it
        // produced. The loop repeats while input remains or the buffer came back full, since a
        // full buffer may leave more output pending.
        int ret;
        do
        {
            this.zstream.output = this.getBuffer();
            this.zstream.nextOut = 0;
            this.zstream.availOut = this.buffer.length;
            ret = this.zstream.deflate(false);
            // Only return codes 0 and 1 are accepted; any other code throws
            // InvalidOperationException2.
            if (ret != 0 && ret != 1)
            {
                StringBuilder sb = new StringBuilder();
                String strResult = Strings.format("CompressorException: deflating error.", new Object[0]);
                sb.append(strResult);
                throw new InvalidOperationException2(sb.toString());
            }
            // The number of bytes produced is the buffer length minus the space left.
            this.baseStream.write(this.buffer, 0, this.buffer.length - this.zstream.availOut);
        }
        while ((this.zstream.availIn != 0 || this.zstream.availOut == 0));
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // The disposed flag makes dispose run once. close runs only when disposing is true and the
        // base sink is still open.
        if (!this.disposed)
        {
            if (disposing && this.baseStream != null)
            {
                this.close();
            }

            this.disposed = true;
        }
    }

    /**
     * Deflates the remaining input and writes the final compressed data.
     */
    private void finish()
    {
        if (this.zstream == null)
        {
            return;
        }

        int ret;

        do
        {
            this.zstream.output = this.getBuffer();
            this.zstream.nextOut = 0;
            this.zstream.availOut = this.buffer.length;

            // The true flag asks the compressor to emit everything it still holds, including the
            // end of the stream; the loop runs under the same condition as in write.
            ret = this.zstream.deflate(true);

            if (ret != 1 && ret != 0)
            {
                StringBuilder sb = new StringBuilder();
                String strResult = Strings.format("CompressorException: deflating error.", new Object[0]);
                sb.append(strResult);
                throw new InvalidOperationException2(sb.toString());
            }

            // Unlike write, rounds that produced nothing skip the base write.
            if ((this.buffer.length - this.zstream.availOut) > 0)
            {
                this.baseStream.write(this.buffer, 0, this.buffer.length - this.zstream.availOut);
            }
        }
        while ((this.zstream.availIn != 0 || this.zstream.availOut == 0));

        // flush is forwarded to baseStream before close may close it.
        this.flush();
    }
}
