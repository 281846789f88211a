/*
 * Represents a chunk whose payload is read by a Decoder. getItem reads it lazily into a cached
 * Decoder, while readInto reads it into a caller-supplied one. readBody only records the payload
 * start and skips getSize() bytes.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.core.shared.imaging.internal.decoder.Decoder;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;

public class ItemChunk extends Chunk {
    private long dataOffset;
    private Decoder item;

    public ItemChunk() {
    }

    ItemChunk(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_P;
    }

    public Decoder getItem() {
        if (this.item == null)
            item = createItem();

        return this.item;
    }

    /**
     * Reads the saved payload range into the given decoder on every call, without caching it. Read
     * errors propagate, and the substream is closed either way.
     */
    public Decoder readInto(Decoder item) {
        BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
        try {
            item.read(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return item;
    }

    @Override
    protected void readBody(BinaryReader stream) {
        dataOffset = stream.getPosition8();
        stream.setPosition8(stream.getPosition8() + getSize());
    }

    private Decoder createItem() {
        // Returns null when the weakly held reader is no longer available.
        if (getStream() == null) return null;
        BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
        try {
            Decoder result = new Decoder();
            // A chunk that fails to parse yields no item.
            try {
                result.read(stream);
            } catch (RuntimeException re) {
                // The null is not cached, so getItem retries the decode on its next call.
                result = null;
            }
            return result;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
