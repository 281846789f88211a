/*
 * Reads and writes an ItemsRecord: an int count, that many pairs decoded by PairCodec into
 * OriginRecord items, and then 8 trailing bytes that are skipped on read and written as zeros.
 * accepts rejects a negative count before reading any item. apply writes the count from the array
 * length, so the count always matches the items that follow it.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.OriginRecord;
import com.belvovio.viewer.internal.serialization.records2.PairCodec;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ItemsRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordArrayCodec extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
        ItemsRecord rec = new ItemsRecord(outElement[0]);
        int count = reader.readInt();
        // A negative count stops the read with IllegalArgumentException. A count of zero yields an
        // empty array and still consumes the 8 trailing bytes.
        if (count < 0)
            throw new IllegalArgumentException("Invalid item count: " + count);
        // the list grows with the items actually read from the stream
        List<OriginRecord> items = new ArrayList<OriginRecord>();
        for (int i = 0; i < count; i++)
            items.add(PairCodec.readPair(reader));
        // Passing a zero-length array lets toArray allocate one of the exact size, so 3 items give
        // an OriginRecord[3].
        rec.setItems(items.toArray(new OriginRecord[0]));
        // skip 8 bytes relative to the current position
        reader.getBaseStream().seek(8L, 1);
        outElement[0] = rec;
        return true;
    }

    @Override
    public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
        ItemsRecord rec = TypeHelper.cast(inElement, ItemsRecord.class);
        writer.writeInt(rec.getItems().length);
        for (OriginRecord item : rec.getItems())
            PairCodec.writePair(writer, item);
        // Eight zero bytes fill the space that accepts skips, so a written record takes the same
        // number of bytes as a read one.
        writer.writeBytes(new byte[8]);
    }
}
