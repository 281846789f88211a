/*
 * Reads pen data as three ints in the order flags, unit and width, with width read as an int
 * rather than a float. Only reading is provided.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.PenData;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class PenCodec {
    private PenCodec() {
    }

    public static PenData readPen(BinaryReader reader) {
        PenData pen = new PenData();
        pen.setFlags(reader.readInt());
        pen.setUnit(reader.readInt());
        pen.setWidth(reader.readInt());
        return pen;
    }
}
