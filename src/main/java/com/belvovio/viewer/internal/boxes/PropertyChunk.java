/*
 * Represents a chunk whose payload becomes a PropertyBlock on first access. readBody records the
 * payload start and skips it. getValue builds the block from a substream over that range and
 * caches it, and setValue can replace the cached block.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.core.shared.imaging.internal.properties.PropertyBlock;
import com.belvovio.viewer.internal.pages.raster.Context;

public class PropertyChunk extends Chunk {
    private PropertyBlock value;
    private long dataOffset;

    public PropertyChunk(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_S;
    }

    public PropertyBlock getValue() {
        if (this.value == null) {
            this.value = createValue();
        }

        return this.value;
    }

    public final void setValue(PropertyBlock value) {
        // getValue runs first, so a payload that has not been decoded yet is decoded before being
        // replaced. Setting null makes the next getValue decode the payload again.
        if (getValue() != value) {
            this.value = value;
        }
    }

    @Override
    protected void readBody(BinaryReader stream) {
        dataOffset = stream.getPosition8();
        stream.setPosition8(stream.getPosition8() + getSize());
    }

    private PropertyBlock createValue() {
        BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
        try {
            // The substream is closed as soon as the constructor returns, so PropertyBlock has to
            // finish reading from it inside its constructor.
            return new PropertyBlock(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
