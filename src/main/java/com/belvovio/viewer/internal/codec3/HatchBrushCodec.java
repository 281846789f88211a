/*
 * Reads and writes a hatch brush as its style int followed by the foreground and background
 * colours, with the colours going through IntCodec in both directions.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.HatchBrushData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class HatchBrushCodec {
    private HatchBrushCodec() {
    }

    public static HatchBrushData readHatchBrush(BinaryReader reader) {
        HatchBrushData hatchBrush = new HatchBrushData();
        // The order style, fore colour, back colour must stay identical in writeHatchBrush, since
        // nothing in the stream marks the fields.
        hatchBrush.setHatchStyle(reader.readInt());
        hatchBrush.setForeColor(IntCodec.readInt(reader));
        hatchBrush.setBackColor(IntCodec.readInt(reader));
        return hatchBrush;
    }

    public static void writeHatchBrush(HatchBrushData hatchBrush, BinaryWriter writer) {
        writer.writeInt(hatchBrush.getHatchStyle());
        IntCodec.writeInt(hatchBrush.getForeColor(), writer);
        IntCodec.writeInt(hatchBrush.getBackColor(), writer);
    }
}
