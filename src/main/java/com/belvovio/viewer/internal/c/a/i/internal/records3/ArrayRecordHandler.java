/*
 * Reads and writes a record made of an int count, that many indexed values, and an eight-byte
 * tail. read collects the entries through IndexIo into an array on an ArrayBox and returns it in
 * result[0]. write emits the array length, then each value through IndexIo, then the tail, so its
 * output keeps the layout that read expects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.ArrayBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.metafile.records6.IndexedValue;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.IndexIo;
import java.util.ArrayList;
import java.util.List;

public class ArrayRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        ArrayBox box = new ArrayBox(result[0]);
        // The count comes straight from the stream. Zero or a negative value skips the loop and
        // leaves an empty array. Each entry consumes as many bytes as IndexIo.readIndex takes.
        int count = r.readInt();
        List<IndexedValue> entries = new ArrayList<IndexedValue>();
        for (int i = 0; i < count; ++i) {
            entries.add(IndexIo.readIndex(r));
        }
        IndexedValue[] values = entries.toArray(new IndexedValue[0]);
        box.setValues(values);
        // Skip the 8 trailing bytes.
        r.getStream().seek(8L, 1);
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        ArrayBox box = TypeHelper.cast(record, ArrayBox.class);
        w.writeInt(box.getValues().length);
        IndexedValue[] values = box.getValues();
        for (int i = 0; i < values.length; ++i) {
            IndexIo.writeIndex(w, values[i]);
        }

        // Eight zero bytes fill the tail slot that read steps over, which keeps the record the
        // same length on a round trip.
        w.writeBytes(new byte[8]);
    }
}
