/*
 * Reads and writes a record whose payload is a single 32-bit int, stored on a FontBox through
 * setField. read builds the FontBox from the box passed in through result[0], fills the field and
 * puts the box back at index 0. write casts the record back to FontBox and emits the same int, so
 * the payload is four bytes in both directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.FontBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class FontHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        FontBox box = new FontBox(result[0]);
        int field = r.readInt();
        box.setField(field);
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        FontBox box = TypeHelper.cast(record, FontBox.class);
        w.writeInt(box.getField());
    }
}
