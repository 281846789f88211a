/*
 * Carries the buffers and counters for one deflate run and delegates compression to a
 * DeflateState. Callers set input with nextIn and availIn and output with nextOut and availOut,
 * then call deflate. The state drains compressed bytes through flushPending and pulls uncompressed
 * bytes through readOutput, which keep the positions and totals current.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.core.shared.codec.errors.DisposableIterator;
import com.belvovio.viewer.internal.imaging.shared.core.common.zlib.Adler32Checksum;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class ZStream {

    public byte[] input;
    public int nextIn;
    public int availIn;
    public long totalIn;
    public byte[] output;
    public int nextOut;
    public int availOut;
    public long totalOut;
    public DeflateState state;
    private long adler; // cumulative ADLER32 of the consumed input

    public long getAdler() {
        return adler;
    }

    public void setAdler(long adler) {
        this.adler = adler;
    }
    private int level = 6;
    public int windowBits = 15;
    public int strategy = 0;

    /**
     * The constructor already creates a state with the zlib wrapper; initWithLevel can replace it
     * with another level or wrap setting.
     */
    public ZStream() {
        if (initDeflate() != 0)
            throw new DisposableIterator("Cannot initialize for deflate.");
    }

    private int initDeflate() {
        return initState(true);
    }

    public int initWithLevel(int result, boolean useZlib) {
        this.level = result;
        return initState(useZlib);
    }

    private int initState(boolean useZlib) {
        this.state = new DeflateState();
        this.state.setWrap(useZlib);
        return this.state.init(this, this.level);
    }

    public int deflate(boolean flush) {
        if (this.state == null)
            throw new DisposableIterator("No Deflate State!");
        return this.state.deflate(flush);
    }

    public int end() {
        if (this.state == null)
            throw new DisposableIterator("No Deflate State!");
        final int result = this.state.end();
        // Clearing the state means any later deflate or end call throws.
        this.state = null;
        return result;
    }

    public void flushPending() {
        int len = this.state.getPendingCount();

        // Copies at most availOut bytes; for example 300 pending with 100 free copies 100 and
        // leaves 200 pending starting 100 bytes further on.
        if (len > this.availOut)
            len = this.availOut;
        if (len == 0)
            return;

        if (this.state.getPendingBuffer().length <= this.state.getPendingOffset()
                || this.output.length <= this.nextOut
                || this.state.getPendingBuffer().length < (this.state.getPendingOffset() + len)
                || this.output.length < (this.nextOut + len)) {
            throw new DisposableIterator(Strings.format(
                    "Invalid State. (pending.Length={0}, pendingCount={1})",
                    this.state.getPendingBuffer().length,
                    this.state.getPendingCount()));
        }

        System.arraycopy(this.state.getPendingBuffer(), this.state.getPendingOffset(),
                this.output, this.nextOut, len);

        this.nextOut += len;
        this.totalOut += len;
        this.availOut -= len;
        this.state.setPendingCount(this.state.getPendingCount() - len);
        // Once the pending data is fully drained the offset returns to the start of the pending
        // buffer.
        if (this.state.getPendingCount() == 0) {
            this.state.setPendingOffset(0);
        } else {
            this.state.setPendingOffset(this.state.getPendingOffset() + len);
        }
    }

    public int readOutput(byte[] data, int offset, int size) {
        int len = this.availIn;

        // Takes at most size bytes of the remaining input; zero is returned when the input is
        // exhausted or size is zero.
        if (len > size)
            len = size;
        if (len == 0)
            return 0;

        this.availIn -= len;

        // The Adler-32 is updated over the consumed bytes only when the state has checksums
        // enabled.
        if (this.state.isChecksumEnabled())
            this.adler = Adler32Checksum.updateAdler(this.adler & 0xffffffffL, this.input, this.nextIn, len);

        System.arraycopy(this.input, this.nextIn, data, offset, len);
        this.nextIn += len;
        this.totalIn += len;
        return len;
    }
}
