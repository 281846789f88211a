/*
 * Reads and writes solid brush data, which consists of a single color value encoded through
 * IntCodec. Write emits that one value and read expects the same layout back.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.SolidBrushData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class StringCodec {

    private StringCodec() {
    }

    public static SolidBrushData read(BinaryReader binaryReader) {
        SolidBrushData solidBrushData = new SolidBrushData();
        solidBrushData.setColor(IntCodec.readInt(binaryReader));
        return solidBrushData;
    }

    public static void write(SolidBrushData solidBrushData, BinaryWriter binaryWriter) {
        IntCodec.writeInt(solidBrushData.getColor(), binaryWriter);
    }

}
