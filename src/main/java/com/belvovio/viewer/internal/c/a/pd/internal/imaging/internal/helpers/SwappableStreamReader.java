/*
 * Binary reader that can switch its multi-byte reads between the base reader's decoding and
 * decoding by BitConverter2.converter. With swapBytes off, every override defers to BinaryReader.
 * With it on, the raw bytes are pulled into one scratch buffer through readFully and converted
 * from offset 0. setSwapBytes can be called between reads to switch mode mid-stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class SwappableStreamReader extends BinaryReader {
    private boolean swapBytes;
    /**
     * Sized for the largest value (a double); it is reused by every swapped read, so its contents
     * are valid only until the next read.
     */
    private final byte[] buffer4 = new byte[8];

    public SwappableStreamReader(Stream2 input) {
        super(input);
    }

    public SwappableStreamReader(Stream2 input, TextEncodingFactory encoding) {
        super(input, encoding);
    }

    public final boolean getSwapBytes() {
        return swapBytes;
    }

    public final void setSwapBytes(boolean value) {
        swapBytes = value;
    }

    /**
     * Loops because a single stream read may return fewer bytes than asked for. A return of 0 or
     * less before count bytes throws IllegalStateException.
     */
    private void readFully(int count) {
        int offset = 0;
        while (offset < count) {
            int n = getBaseStream().read(buffer4, offset, count - offset);
            if (n <= 0) {
                throw new IllegalStateException("Unable to read beyond the end of the stream.");
            }
            offset += n;
        }
    }

    @Override
    public int readInt32() {
        if (!swapBytes) {
            return super.readInt32();
        }

        // Reads from the base stream directly instead of through super, so the base reader's own
        // buffering is not involved in swapped reads.
        readFully(4);
        return BitConverter2.converter.toInt32(buffer4, 0);
    }

    @Override
    public long readUInt32() {
        if (!swapBytes) {
            return super.readUInt32();
        }

        readFully(4);
        return BitConverter2.converter.toUInt32(buffer4, 0);
    }

    @Override
    public short readInt16() {
        if (!swapBytes) {
            return super.readInt16();
        }

        readFully(2);
        return BitConverter2.converter.toInt16(buffer4, 0);
    }

    @Override
    public int readUInt16() {
        if (!swapBytes) {
            return super.readUInt16();
        }

        readFully(2);
        return BitConverter2.converter.toUInt16(buffer4, 0);
    }

    @Override
    public double readDouble() {
        if (!swapBytes) {
            return super.readDouble();
        }

        readFully(8);
        return BitConverter2.converter.toDouble(buffer4, 0);
    }
}
