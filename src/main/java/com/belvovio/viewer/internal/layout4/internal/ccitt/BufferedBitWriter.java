package com.belvovio.viewer.internal.layout4.internal.ccitt;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.layout4.internal.core.BitUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;

/**
 * Packs variable-length codes into a byte buffer, most significant bit first,
 * and hands full bytes to the output.
 */
public class BufferedBitWriter extends BitWriter {
    private final ControlledWriter output;
    private final byte[] buffer;
    private final int bufferLimit;
    private int bitsLeft = 8;

    public BufferedBitWriter(ControlledWriter output, int size) {
        this.output = output;
        this.buffer = BufferUtils.allocate(size);
        this.bufferLimit = this.buffer.length;
    }

    public void alignToByte() {
        if (bitsLeft != 8) {
            pending++;
            bitsLeft = 8;
        }
    }

    public void finish() {
        flush();
        output.finish();
    }

    public void writeCode(CodeTriple item) {
        int bitCount = item.getFirst();
        int bits = item.getSecond();
        // fill the current byte and continue in the next ones while the code does not fit
        while (bitCount > bitsLeft) {
            buffer[pending] = (byte) (buffer[pending] & 0xff | bits >> bitCount - bitsLeft);
            bitCount -= bitsLeft;
            pending++;
            bitsLeft = 8;
        }
        buffer[pending] = (byte) (buffer[pending] & 0xff
                | (byte) ((bits & BitUtils.bitMasks[bitCount]) << bitsLeft - bitCount) & 0xff);
        bitsLeft -= bitCount;
        if (bitsLeft == 0) {
            pending++;
            bitsLeft = 8;
        }

        if (pending + 3 > bufferLimit) {
            flush();
        }
    }

    private void flush() {
        if (pending > 0) {
            output.write(buffer, pending);
            if (bitsLeft == 8)
                ArrayUtils.clearBytes(buffer, 0, buffer.length);
            else {
                // keep the partially written byte at the start of the buffer
                buffer[0] = buffer[pending];
                ArrayUtils.clearBytes(buffer, 1, buffer.length - 1);
            }

            pending = 0;
        }
    }
}
