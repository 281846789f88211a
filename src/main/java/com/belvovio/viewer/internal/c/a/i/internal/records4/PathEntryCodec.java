/*
 * Reads and writes a pen record as a 32-bit style, a point through IntPointCodec and a colour
 * through ColorIoUtils, in that fixed order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PathEntryCodec {
    private PathEntryCodec() {
    }

    /**
     * The width after the style depends on the point and colour helpers; this method fixes only
     * their order.
     */
    public static PenRecord readPathEntry(BinaryReader reader) {
        PenRecord path = new PenRecord();
        path.setStyle(reader.readInt32());
        path.setPoint(IntPointCodec.readPoint(reader));
        path.setColor(ColorIoUtils.readColor(reader));
        return path;
    }

    /**
     * Mirrors readPathEntry, so both sides must change together.
     */
    public static void writePathEntry(BinaryWriter writer, PenRecord path) {
        writer.writeInt32(path.getStyle());
        IntPointCodec.writePoint(writer, path.getPoint());
        ColorIoUtils.writeColor(writer, path.getColor());
    }
}
