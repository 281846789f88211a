/*
 * Wraps a ByteStream as a write-only compressing stream: write hands each caller buffer to a
 * lazily created DeflateStream2 and copies every chunk it produces into the base stream through
 * one reused buffer. close drains the compressor with a final deflate pass, ends it, and closes
 * the base stream unless leaveOpen is set. Reading, seeking and positions are unsupported, and
 * length and capability queries go to the base stream.
 */
package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.io6.ByteStream;

public class DeflateStream extends ByteStream
{

    protected int bufferSize = 8192;
    protected ByteStream baseStream;
    private final boolean leaveOpen;
    private DeflateStream2 deflater;
    protected byte[] buffer;
    private Crc32 checksum;
    private final int compressionLevel;
    private final boolean noHeader;
    private boolean disposed;

    public DeflateStream(ByteStream stream, int compressionLevel, boolean noHeader, boolean leaveOpen)
    {
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.noHeader = noHeader;
    }

    @Override
    public boolean canRead()
    {
        return baseStream.canRead();
    }

    @Override
    public boolean canWrite()
    {
        return baseStream.canWrite();
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public long getLength()
    {
        // Reports the base stream's length, not the count of uncompressed bytes written here.
        return baseStream.getLength();
    }

    @Override
    public long getPosition()
    {
        throw new NotImplementedException();
    }


    @Override
    public void setPosition(long value)
    {
        throw new NotImplementedException();
    }

    private DeflateStream2 ensureDeflater()
    {
        if (deflater == null)
        {
            deflater = new DeflateStream2();
            deflater.strategy = 0;
            // The level and header choice are read only here, on first use.
            deflater.initWithLevel(compressionLevel, noHeader);
        }
        return deflater;
    }

    private byte[] ensureBuffer()
    {
        if (buffer == null)
        {
            buffer = new byte[bufferSize];
        }
        return buffer;
    }

    @Override
    public void close()
    {
        // A null base stream means close already ran, so repeat calls do nothing.
        if (baseStream == null)
            return;

        try
        {
            finishCompression();
        }
        finally
        {
            // ensureDeflater never returns null, so end always runs; when nothing was written, it
            // builds a deflater just to end it.
            if (ensureDeflater() != null)
            {
                deflater.end();
            }
            if (!leaveOpen)
            {
                baseStream.close();
            }
            baseStream = null;
        }
    }

    @Override
    public void flush()
    {
        baseStream.flush();
    }

    @Override
    public int read(byte[] buf, int off, int len)
    {
        throw new NotImplementedException();
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value)
    {
        baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buf, int off, int len)
    {

        // The checksum, when present, is fed the uncompressed input before the empty-write check.
        if (checksum != null)
        {
            checksum.updateCrc(buf, off, len);
        }
        if (len == 0)
            return;

        this.ensureDeflater();

        this.deflater.input = buf;
        this.deflater.inputPos = off;
        this.deflater.availableIn = len;

        // Repeats until all input is consumed and a pass leaves room in the buffer; a full buffer
        // (availableOut 0) may mean more output is pending, so another pass runs.
        do
        {
            this.deflater.output = ensureBuffer();
            this.deflater.outputPos = 0;
            this.deflater.availableOut = buffer.length;
            int c = this.deflater.deflate(false);
            // Result codes other than 0 and 1 are treated as failure.
            if (!(c == 0 || c == 1))
                throw new InvalidOperationException(
                        StringUtils.format("CompressorException: deflating error.", new Object[0]));

            this.baseStream.write(buffer, 0, buffer.length - deflater.availableOut);
        }
        while (this.deflater.availableIn != 0 || this.deflater.availableOut == 0);
    }

    @Override
    protected void disposeCore(boolean disposing)
    {
        // Runs once; close is called only when disposing and the stream is still open.
        if (disposed)
            return;
        if (disposing)
        {
            if (baseStream != null)
            {
                this.close();
            }
        }
        disposed = true;
    }

    private void finishCompression()
    {
        // With no deflater nothing was ever written, so no final block is produced for the base
        // stream.
        if (this.deflater == null)
            return;

        do
        {
            this.deflater.output = ensureBuffer();
            this.deflater.outputPos = 0;
            this.deflater.availableOut = buffer.length;
            int rc = this.deflater.deflate(true);
            if (!(rc == 1 || rc == 0))
                throw new InvalidOperationException(
                        StringUtils.format("CompressorException: deflating error.", new Object[0]));

            // Passes that yield no bytes write nothing.
            if (buffer.length - this.deflater.availableOut > 0)
            {
                this.baseStream.write(buffer, 0, buffer.length - this.deflater.availableOut);
            }
        }
        while (this.deflater.availableIn != 0 || this.deflater.availableOut == 0);

        flush();
    }
}
