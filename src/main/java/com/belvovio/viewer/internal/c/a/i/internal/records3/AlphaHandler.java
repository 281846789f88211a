/*
 * Reads and writes a record whose payload is one 32-bit int holding an alpha value. read builds an
 * AlphaBox from the generic box passed in through result[0], stores the int on it and puts the new
 * box back at index 0. write casts the record back to AlphaBox and emits the same single int, so
 * both directions share a four-byte layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.AlphaBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class AlphaHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        AlphaBox box = new AlphaBox(result[0]);
        int alpha = r.readInt();
        box.setAlpha(alpha);
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        AlphaBox box = TypeHelper.cast(record, AlphaBox.class);
        w.writeInt(box.getAlpha());
    }
}
