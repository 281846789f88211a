/*
 * Holds the caller's input and output buffer cursors for a deflate run and hands the compression
 * itself to a DeflateState created on construction or by initWithLevel. The state works back
 * through read, which takes input bytes and folds them into an Adler-32 checksum when the state
 * enables it. It also uses flushPending, which moves its buffered output into outputBuffer. After
 * end the state is dropped, and deflate or end then throw until initWithLevel creates a new one.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ext.media.core.engine.types.TypeHelper;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.InvalidOperationException2;

final class DeflateCompressor
{
    /**
     * Input cursor: availIn bytes remain in inputBuffer from inputOffset, and read advances
     * offset, count and totalIn together; the output fields below move the same way in
     * flushPending.
     */
    public byte[] inputBuffer;
    public int inputOffset;
    public int availIn;
    public long totalIn;
    public byte[] outputBuffer;
    public int outputOffset;
    public int availOut;
    public long totalOut;

    DeflateState state;

    private long checksum;

    public long getChecksum()
    {
        return checksum;
    }

    public void setChecksum(long checksum)
    {
        this.checksum = checksum;
    }

    private int level = 6;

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

    public DeflateCompressor()
    {
        // The default constructor initializes at level 6 without zlib header or footer, and a
        // nonzero result from the state fails construction.
        if(initDeflate() != 0)
             throw new InvalidOperationException2("CompressorException: Cannot initialize for deflate.");
    }

    private int initDeflate()
    {
        return initState(true);
    }

    /**
     * Replaces any existing state with a fresh one at the new level and returns the state's
     * initialization result unchanged.
     */
    public int initWithLevel(int level_, boolean noZlibHeaderOrFooter)
    {
        level = level_;
        return initState(noZlibHeaderOrFooter);
    }

    private int initState(boolean noZlibHeaderOrFooter)
    {
        state = new DeflateState();
        state.setNoZlibHeaderOrFooter(noZlibHeaderOrFooter);
        return state.initialize(this, getLevel());
    }

    public int deflate(boolean flush)
    {
        if (state == null)
            throw new InvalidOperationException2("CompressorException: No Deflate State!");

        return state.deflate(flush);
    }

    public int end()
    {
        if (state == null)
            throw new InvalidOperationException2("CompressorException: No Deflate State!");

        int result = state.end();
        state = null;
        return result;
    }

    void flushPending()
    {
        int len = state.pendingCount;

        // Copies at most availOut bytes; for example 10 pending bytes and 6 free output bytes move
        // 6 and leave 4 pending from the advanced pendingOffset.
        if (len > availOut)
            len = availOut;

        if (len == 0)
            return;

        if (state.pending.length <= state.pendingOffset ||
            outputBuffer.length <= outputOffset ||
            state.pending.length < state.pendingOffset + len ||
            outputBuffer.length < outputOffset + len)
        {
            throw new InvalidOperationException2(
                    StringHelper.format(
                "CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})",
                        new Object[]{TypeHelper.box(state.pending.length),
                        TypeHelper.box(state.pendingCount)}));
        }


        System.arraycopy(state.pending, state.pendingOffset, outputBuffer, outputOffset, len);
        outputOffset += len;
        state.pendingOffset += len;
        totalOut += len;
        availOut -= len;
        state.pendingCount -= len;
        // Once drained, the pending area restarts at index 0 so the state can refill it from the
        // start.
        if (state.pendingCount == 0)
            state.pendingOffset = 0;
    }

    int read(byte[] buffer, int offset, int count)
    {
        int len = availIn;

        if (len > count)
            len = count;
        if (len == 0)
            return 0;

        availIn -= len;

        if (state.isChecksumEnabled())
        {
            // The checksum is updated from the input bytes before they are copied out, masked to
            // 32 bits on the way in and out.
            setChecksum(Adler32.update(getChecksum() & 0xFFFFFFFFL, inputBuffer, inputOffset, len) & 0xFFFFFFFFL);
        }

        System.arraycopy(inputBuffer, inputOffset, buffer, offset, len);
        inputOffset += len;
        totalIn += len;

        return len;
    }
}
