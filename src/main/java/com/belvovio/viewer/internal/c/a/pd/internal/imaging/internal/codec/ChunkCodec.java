/*
 * Reads and writes a path chunk as a 32-bit segment count followed by the path object, which
 * PathObjectCodec decodes using that count with its flag argument set to true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PathChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class ChunkCodec {
    private ChunkCodec() {
    }

    public static PathChunk readChunk(BinaryReader reader) {
        PathChunk chunk = new PathChunk();
        // The int32 prefix is read first and handed in as the count, matching the
        // getSegments().length that writeChunk writes.
        chunk.setPath(PathObjectCodec.readPathObject(reader, true, reader.readInt32()));

        return chunk;
    }

    public static void writeChunk(PathChunk chunk, BinaryWriter writer) {
        writer.writeInt32(chunk.getPath().getSegments().length);
        PathObjectCodec.writePathObject(chunk.getPath(), writer, true);
    }
}
