/*
 * Reads and writes a path held in a region. The path is preceded by a 32-bit value and always
 * padded to a 4-byte boundary.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.RegionPath;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PathObjectCodec {
    public static RegionPath readPathObject(BinaryReader reader) {
        RegionPath result = new RegionPath();
        // The leading 32-bit value is passed to readPath as the record size, which bounds the
        // point data.
        result.setPath(PathCodec.readPath(reader, true, reader.readInt32()));

        return result;
    }

    public static void writePathObject(RegionPath value, BinaryWriter writer) {
        // The leading 32-bit value written here is the path's point count.
        writer.writeInt32(value.getPath().getPoints().length);
        PathCodec.writePath(value.getPath(), writer, true);
    }

    private PathObjectCodec() {
    }
}
