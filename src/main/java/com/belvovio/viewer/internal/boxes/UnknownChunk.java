/*
 * Represents a chunk of a type the factory does not recognise. Its payload is skipped during
 * parsing and exposed later as a raw substream that starts past the name and size fields.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.pages.raster.Context;

public class UnknownChunk extends Chunk {
    private BinaryReader cachedStream;

    public UnknownChunk(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_X;
    }

    public BinaryReader getStream2() {
        // The substream is created once and reused, so every caller shares the same reader and its
        // position; it is never closed here.
        if (cachedStream == null) {
            cachedStream = createStream();
        }

        return cachedStream;
    }

    @Override
    public String toString() {
        return StringHelper.format("Unknown N:{0}; O:{1};", this.getTypeName(), this.getOffset());
    }

    @Override
    protected void readBody(BinaryReader stream) {
        stream.setPosition8(stream.getPosition8() + getSize());
        // Chunks named CIDa are skipped silently; any other name is written to the debug log.
        if (!"CIDa".equals(getName())) {
            Debug2.writeLine("Creating unknown chunk for: " + getName());
        }
    }

    private BinaryReader createStream() {
        // Skips the 4-byte name and the 4-byte size of the header.
        return getStream().substreamAt(getOffset() + 4 + 4, getSize());
    }

}
