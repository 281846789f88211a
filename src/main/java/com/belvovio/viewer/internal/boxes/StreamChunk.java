/*
 * Represents a chunk whose payload is decoded into a Decoder on first access and then cached, and
 * setItem can replace it. readBody records where the payload starts and skips getSize() bytes.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.core.shared.imaging.internal.decoder.Decoder;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;

public class StreamChunk extends Chunk {
    private Decoder item;
    private long dataOffset;

    public StreamChunk(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_O;
    }

    public Decoder getItem() {
        if (this.item == null) {
            item = createItem();
        }

        return item;
    }

    public final void setItem(Decoder value) {
        // getItem runs first, so a payload that has not been decoded yet is decoded before being
        // replaced. Setting null makes the next getItem decode it again.
        if (getItem() != value) {
            item = value;
        }
    }

    @Override
    protected void readBody(BinaryReader stream) {
        dataOffset = stream.getPosition8();
        stream.setPosition8(stream.getPosition8() + getSize());
    }

    private Decoder createItem() {
        // Errors from Decoder.read propagate to getItem and leave nothing cached; the finally
        // block still closes the substream.
        BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
        try {
            Decoder result = new Decoder();
            result.read(stream);

            return result;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
