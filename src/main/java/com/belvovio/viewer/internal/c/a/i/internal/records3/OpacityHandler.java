/*
 * Reads and writes a record whose payload is one 32-bit int holding an opacity value. read builds
 * an OpacityBox from the box passed in through result[0], sets the value and returns the box at
 * index 0. write casts the record back to OpacityBox and emits that int, so reading and writing
 * use the same four bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.OpacityBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class OpacityHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        OpacityBox box = new OpacityBox(result[0]);
        int opacity = r.readInt();
        box.setOpacity(opacity);
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        OpacityBox box = TypeHelper.cast(record, OpacityBox.class);
        w.writeInt(box.getOpacity());
    }
}
