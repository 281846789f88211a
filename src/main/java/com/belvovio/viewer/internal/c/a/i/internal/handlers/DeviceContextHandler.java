/*
 * Reads and writes a LayoutContext record whose payload is a packed value followed by three ints:
 * the header value, then logical DPI X, then logical DPI Y. process emits the fields in the same
 * order that read consumes them, so changing one side means changing the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.codec3.PackedValueCodec;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.LayoutContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class DeviceContextHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        LayoutContext record = new LayoutContext(records[0]);
        // PackedValueCodec decides how many bytes the packed value takes, and the three ints are
        // read from wherever it stops.
        record.setPackedValue(PackedValueCodec.readPackedValue(reader));
        record.setHeaderValue(reader.readInt());
        record.setLogicalDpiX(reader.readInt());
        record.setLogicalDpiY(reader.readInt());
        records[0] = record;
        return true;
    }

    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
        LayoutContext frame = TypeHelper.castTo(record, LayoutContext.class);
        PackedValueCodec.writePackedValue(frame.getPackedValue(), writer);
        writer.writeInt(frame.getHeaderValue());
        writer.writeInt(frame.getLogicalDpiX());
        writer.writeInt(frame.getLogicalDpiY());
        // After the fields are written, the write context's state is reset to 0; read leaves the
        // read context unchanged.
        context.state = 0;
    }
}
