/*
 * Reads a record of three ints, which are flags, a compressed length and a data length, followed
 * by two byte runs of those lengths in that order. The first run is decoded into text through
 * Encoding2 and the second is kept as raw bytes. Both lengths must therefore be read before either
 * run is consumed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.CompressedDataBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class CompressedDataHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        CompressedDataBox box = new CompressedDataBox(result[0]);
        int v0 = r.readInt();
        box.setFlags(v0);
        v0 = r.readInt();
        box.setCompressedLength(v0);
        v0 = r.readInt();
        box.setDataLength(v0);
        byte[] textBytes = r.readBytes(box.getCompressedLength());
        String text = Encoding2.getInstance().decode(textBytes);
        box.setText(text);
        byte[] rawData = r.readBytes(box.getDataLength());
        box.setData(rawData);
        result[0] = box;
        return true;
    }
}
