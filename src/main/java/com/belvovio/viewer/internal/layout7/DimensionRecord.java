package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/// <summary>
/// Represents a dimensions record.
/// </summary>
final class DimensionRecord extends RecordBase {
    private int sizeX;
    private int sizeY;

    /// <summary>
    /// Initializes a new instance of the <see cref="DimensionRecord"/> class.
    /// </summary>
    DimensionRecord() {
        super(61460, 0);
    }

    @Override
    protected final void readFrom(BinaryReader br) throws Exception {
        // Two 32-bit ints are read, X then Y. writeTo uses the same order, so a record reads back
        // unchanged.
        this.sizeX = br.readInt();
        this.sizeY = br.readInt();
    }

    @Override
    protected final void writeTo(ByteWriterWrapper bw) throws Exception {
        bw.writeInt(this.sizeX);
        bw.writeInt(this.sizeY);
    }
}
