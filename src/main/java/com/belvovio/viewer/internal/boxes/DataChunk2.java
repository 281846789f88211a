/*
 * Represents a chunk whose payload is parsed into a Content2 on first access. readBody stores the
 * payload start and skips getSize() bytes. getValue then decodes that range through a substream,
 * caches the result and closes the substream.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.c.a.i.internal.codec.Content2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.pages.raster.Context;

public class DataChunk2 extends Chunk {
    private long dataOffset;
    private Content2 value;

    public DataChunk2(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_R;
    }

    public Content2 getValue() {
        if (value == null) {
            this.value = createValue();
        }

        return this.value;
    }

    @Override
    protected void readBody(BinaryReader stream) {
        dataOffset = stream.getPosition8();
        stream.setPosition8(stream.getPosition8() + getSize());
    }

    private Content2 createValue() {
        // There is no exception handling here, so a failure in Content2.read reaches the getValue
        // caller and nothing is cached; the finally block still closes the substream.
        BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
        try {
            Content2 result = new Content2();
            result.read(stream);

            return result;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
