/*
 * Holds one unsigned byte value, read from a BinaryReader or given directly, and accept writes it
 * back as a single byte; both paths also pass a count of 6 or 12 to the stream's bit writer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ByteMarker implements ThrowingConsumer {
    int markerValue;

    ByteMarker(BinaryReader r, int type) throws Exception {
        int skipCount = RecordHeader5.isSpecial(type) ? 6 : 12;
        // Masking with 255 keeps the value in 0..255, so a stored byte of -1 becomes 255.
        this.markerValue = r.readByte() & 255;
        r.getBits().write(skipCount, 1);
    }

    ByteMarker(int value) {
        this.markerValue = value;
    }

    @Override
    public final void accept(BinaryOutput writer) throws Exception {
        writer.write((byte)this.markerValue);
        writer.getBits().write(12L, 1);
    }
}
