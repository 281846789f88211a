/*
 * Holds the input and output cursors of a deflate compressor and passes compression to an ArcTo
 * state. Callers set input, nextIn and availIn and the matching output fields, then call deflate.
 * The package-level hooks move the bytes: read takes input and, when the state is wrapped, updates
 * the Adler-32 checksum; flushPending copies compressed bytes out. end releases the state, and
 * later deflate or end calls throw.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

final class ZStream
{
    private long checksum;
    /**
     * Level 6 applies until setLevel or deflateInit changes it.
     */
    private int level = 6;

    /**
     * Gets the adler32 checksum of the data read from the input.
     */
    public long getChecksum()
    {
        return checksum;
    }

    public void setChecksum(long checksum)
    {
        this.checksum = checksum;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int windowBits = 15;

    public int strategy = 0;

    public byte[] input;

    public int nextIn;

    public int availIn;

    public long totalIn;

    public byte[] output;

    public int nextOut;

    public int availOut;

    public long totalOut;

    ArcTo state;

    public ZStream()
    {
        // The constructor builds a state at once with the flag true; deflateInit may replace it
        // later. Any nonzero result from initialize is treated as failure.
        if (this.initDeflate() != 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("CompressorException: Cannot initialize for deflate.");
            throw new InvalidOperationException2(sb.toString());
        }
    }

    private int initDeflate()
    {
        return this.initState(true);
    }

    public int deflateInit(int level, boolean nowrap)
    {
        this.setLevel(level);

        return this.initState(nowrap);
    }

    private int initState(boolean nowrap)
    {
        this.state = new ArcTo();
        // The flag goes unchanged to setWrap; isWrapped later decides whether read updates the
        // checksum.
        this.state.setWrap(nowrap);

        return this.state.initialize(this, this.getLevel());
    }

    public int deflate(boolean flush)
    {
        if (this.state == null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("CompressorException: No Deflate State!");
            throw new InvalidOperationException2(sb.toString());
        }
        return this.state.deflate(flush);
    }

    public int end()
    {
        if (this.state == null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("CompressorException: No Deflate State!");
            throw new InvalidOperationException2(sb.toString());
        }

        int returnCode = this.state.end();
        // Clearing the state makes later deflate or end calls throw instead of using a state that
        // has ended.
        this.state = null;

        return returnCode;
    }

    /**
     * Copies as much pending deflate output as fits into the output buffer.
     */
    void flushPending()
    {
        // Copies the smaller of the pending count and the free output space. For example, with 100
        // bytes pending and 40 free, 40 are copied, 60 stay pending and pendingOffset moves
        // forward by 40.
        int len = this.state.pendingCount;
        if (len > this.availOut)
        {
            len = this.availOut;
        }

        if (len == 0)
        {
            return;
        }

        // Both arrays are bounds-checked first, so a bad cursor raises InvalidOperationException2
        // with the sizes instead of an index error from arraycopy.
        if (this.state.pending.length <= this.state.pendingOffset ||
                this.output.length <= this.nextOut ||
                this.state.pending.length < (this.state.pendingOffset + len) ||
                this.output.length < (this.nextOut + len))
        {
            StringBuilder sb = new StringBuilder();
            String strResult = Strings.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})", new Object[]{this.state.pending.length, this.state.pendingCount});
            sb.append(strResult);
            throw new InvalidOperationException2(sb.toString());
        }

        System.arraycopy(this.state.pending, this.state.pendingOffset, this.output, this.nextOut, len);

        this.nextOut += len;
        this.state.pendingOffset += len;
        this.totalOut += len;

        this.availOut -= len;
        this.state.pendingCount -= len;
        // Once the pending data is drained, its offset goes back to 0, so the next output fills
        // pending from the start.
        if (this.state.pendingCount == 0)
        {
            this.state.pendingOffset = 0;
        }

    }

    /**
     * Reads up to size bytes of pending input into buf, updating the checksum when wrapped.
     */
    int read(byte[] buf, int start, int size)
    {
        // len is the smaller of availIn and size; when it is zero the method returns with no
        // cursor changed.
        int len = this.availIn;
        if (len > size)
        {
            len = size;
        }

        if (len == 0)
        {
            return 0;
        }

        this.availIn -= len;

        if (this.state.isWrapped())
        {
            // The checksum covers the bytes about to be copied, and is masked to 32 bits going in
            // and coming out.
            this.setChecksum(Adler32.update(this.getChecksum() & 0xffffffffL, this.input, this.nextIn, len) & 0xffffffffL);
        }

        System.arraycopy(this.input, this.nextIn, buf, start, len);
        this.nextIn += len;
        this.totalIn += len;

        return len;
    }
}
