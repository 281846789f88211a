/*
 * Base for readers of length-prefixed chunks. read parses a header made of a length int and a type
 * tag int, lets the subclass parse the payload through readChunk using the length field it just
 * set, then jumps past the payload and reads a trailing CRC.
 */
package com.belvovio.viewer.internal.imaging.engine.core.internal.chunkreaders;

import com.belvovio.viewer.internal.imaging.engine.core.internal.dataerrors.StreamFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;

public abstract class ChunkReader {
    private int crc;

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    protected int tag;
    protected int length;

    public abstract int getType();

    protected int getCrc() {
        return this.crc;
    }

    protected void setCrc(int value) {
        this.crc = value;
    }

    public boolean matches(GifStreamWriter stream) {
        // skip the length field and compare the chunk type
        stream.seek(4L, 1);
        return stream.readInt() == this.getType();
    }

    public Chunk read(GifStreamWriter stream) {
        readHeader(stream);
        long position = stream.getPosition();
        Chunk chunk = this.readChunk(stream);
        // The stream is positioned from the recorded start instead of relying on readChunk, so it
        // lands on the CRC even when a subclass reads fewer bytes than length.
        stream.setPosition(position + this.length);
        this.setCrc(stream.readInt());
        return chunk;
    }

    protected abstract Chunk readChunk(GifStreamWriter stream);

    private void readHeader(GifStreamWriter stream) {
        int value = stream.readInt();
        // A length with its top bit set is negative as a Java int and is rejected.
        if (value < 0) {
            throw new StreamFormatException("Corrupt chunk.");
        }
        setLength(value);
        tag = stream.readInt();
    }
}
