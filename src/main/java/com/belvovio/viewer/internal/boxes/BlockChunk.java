/*
 * Represents a chunk whose payload is decoded into a ContentFactory only when it is first
 * requested. Parsing just records where the payload starts and moves the reader past it. Later,
 * getValue opens a substream over that saved range, decodes it, caches the result and closes the
 * substream.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.c.a.i.internal.codec.ContentFactory;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;

public class BlockChunk extends Chunk {
    private ContentFactory value;
    private long dataOffset;

    public BlockChunk() {
    }

    public BlockChunk(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_M;
    }

    public ContentFactory getValue() {
        // Decoding happens on the first call. A failed decode returns null, and null is never
        // cached, so later calls retry the decode.
        if (this.value == null)
            this.value = createValue();

        return this.value;
    }

    @Override
    protected void readBody(BinaryReader stream) {
        // The payload start is saved and the reader is advanced by getSize(), so the parent can
        // read the next chunk from the right place.
        dataOffset = stream.getPosition8();
        stream.setPosition8(stream.getPosition8() + getSize());

    }

    private ContentFactory createValue() {
        try {
            ContentFactory result = null;
            BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
            try {
                result = new ContentFactory();
                result.read(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            return result;
        } catch (RuntimeException re) {
            return null;
        }
    }
}
