/*
 * Rebuilds a GraphicsPath from a path record chunk: one type byte per child entry, and a point
 * array converted from the chunk's header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.converters;

import com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.records10.NibblePair;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Options;
import com.belvovio.viewer.internal.core.graphics.engine.internal.records10.PathTypeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class PathConverter {
    public static GraphicsPath convertPath(Chunk chunk) {
        byte[] bytes = extractPathTypes(chunk.getChildren());
        Array2 header = chunk.getHeader();
        // Bit 0x800 of the flags is handed to the point conversion
        boolean flag = (chunk.getFlags() & 2048) > 0;
        return new GraphicsPath(PointArrayConverter.toPointFArrayFromList(header, flag, false), bytes);
    }

    /**
     * Keeps only the low eight bits of each entry: a NibblePair gives its packed value and any
     * other entry is cast to Options and gives its flags, so 0x1A3 becomes 0xA3. An entry of
     * neither type would fail the cast with ClassCastException.
     */
    private static byte[] extractPathTypes(PathTypeEntry[] entries) {
        byte[] bytes = new byte[entries.length];
        int i = 0;
        for (PathTypeEntry entry : entries) {
            if (entry instanceof NibblePair)
                bytes[i] = (byte) (((NibblePair) entries[i]).getPacked() & 255);
            else
                bytes[i] = (byte) (((Options) entries[i]).getFlags() & 255);
            i++;
        }
        return bytes;
    }
}
