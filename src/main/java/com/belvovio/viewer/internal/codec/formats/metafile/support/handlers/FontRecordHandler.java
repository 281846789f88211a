/*
 * Decodes and encodes a font record made of a handle, handled by HandleRecordCodec, followed by
 * three ints for mode, weight and handle, in that fixed order on both paths.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.emf.records2.HandleRecordCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.FontRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class FontRecordHandler extends EmfPlusRecordHandler {
    /**
     * Field order here must match writeRecord exactly, because each read advances the stream;
     * always returns true.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        FontRecord fontRecord = new FontRecord(record[0]);
        fontRecord.setFont(HandleRecordCodec.readHandle(reader));
        fontRecord.setMode(reader.readInt());
        fontRecord.setWeight(reader.readInt());
        fontRecord.setHandle(reader.readInt());
        record[0] = fontRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        FontRecord fontRecord = TypeHelper.cast(record, FontRecord.class);
        HandleRecordCodec.writeHandle(fontRecord.getFont(), writer);
        writer.writeInt(fontRecord.getMode());
        writer.writeInt(fontRecord.getWeight());
        writer.writeInt(fontRecord.getHandle());
        // After the payload is written, the page cursor's index is set back to zero, so later
        // writes that share this cursor start from index 0.
        pageCursor.index = 0;
    }
}
