/*
 * Reads a color table record of three ints, which are flags, a start value and a count, followed
 * by count four-byte entries. Each entry becomes a packed opaque int color, and the resulting
 * array is stored on a ColorTableBox that replaces result[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.ColorTableBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;
import java.util.ArrayList;
import java.util.List;

public class ColorTableHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        ColorTableBox box = new ColorTableBox(result[0]);
        int v0 = r.readInt();
        box.setFlags(v0);
        int v1 = r.readInt();
        box.setStart(v1);
        v0 = r.readInt();
        box.setCount(v0);
        // The count is taken from the stream. Zero or a negative value skips the loop and leaves
        // an empty color array.
        int count = box.getCount();
        List<Integer> entries = new ArrayList<Integer>();
        for (int i = 0; i < count; ++i) {
            // Four bytes per entry; the first one is skipped, the rest form an opaque RGB value.
            byte b0 = r.readByte();
            byte b1 = r.readByte();
            byte b2 = r.readByte();
            byte b3 = r.readByte();
            // b3 goes to bits 16 to 23, b2 to bits 8 to 15 and b1 to bits 0 to 7, and the top byte
            // is forced to 0xFF. Masking each byte with 255 stops negative bytes from
            // sign-extending over the higher bits. For example, entry bytes 00 10 20 30 give
            // 0xFF302010.
            entries.add(-16777216 | (b3 & 255) << 16 | (b2 & 255) << 8 | b1 & 255);
        }
        int[] colors = new int[entries.size()];
        for (int i = 0; i < colors.length; ++i) {
            colors[i] = entries.get(i);
        }
        box.setColors(colors);
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        // The record itself is not written; only the context mode is set.
        context.writeMode = 2;
    }
}
