/*
 * Base for typed chunk readers over a big-endian stream. read takes a 32-bit length and a second
 * 32-bit header value, lets the subclass parse the data, then jumps past the data and reads one
 * trailing int. matches lets a reader test whether the stream holds its type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.CorruptDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;

public abstract class Chunk {
    protected int length;
    protected int dataOffset;
    private int startOffset;

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public abstract int getType();

    protected int getStartOffset() {
        return startOffset;
    }

    protected void setStartOffset(int value) {
        this.startOffset = value;
    }

    /**
     * After seek(4L, 1) the next 32-bit int is compared with getType; the stream position moves,
     * so callers must reposition before reading.
     */
    public boolean matches(BigEndianWriter stream) {
        stream.seek(4L, 1);
        int type = stream.readInt32();
        return type == getType();
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk read(BigEndianWriter stream) {
        this.readHeader(stream);
        long dataStart = stream.getPosition();
        com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk data = this.readData(stream);
        // Seeks by the declared length, not by what readData consumed, so a subclass that reads
        // too little or too much still leaves the stream after the data.
        stream.seekTo(dataStart + this.length);
        // The int after the data goes into startOffset.
        this.setStartOffset(stream.readInt32());
        return data;
    }

    protected abstract com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk readData(BigEndianWriter stream);

    private void readHeader(BigEndianWriter stream) {
        int chunkLength = stream.readInt32();
        // Negative lengths are rejected before any data is read.
        if (chunkLength < 0)
            throw new CorruptDataException("Corrupt chunk.");
        this.setLength(chunkLength);
        this.dataOffset = stream.readInt32();
    }
}
