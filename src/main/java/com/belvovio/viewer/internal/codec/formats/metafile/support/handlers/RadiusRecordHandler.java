/*
 * Reads and writes a record whose payload is one float radius, wrapping the base record as a
 * RadiusRecord on read and casting it back on write.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.RadiusRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RadiusRecordHandler extends EmfPlusRecordHandler {

    /**
     * Always returns true; the float is read after the wrapper is built from record[0], and the
     * wrapper then replaces it in the slot.
     */
    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        RadiusRecord radiusRecord = new RadiusRecord(record[0]);
        radiusRecord.setRadius(reader.readFloat());
        record[0] = radiusRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        // Writes the float alone, mirroring readRecord.
        writer.writeFloat(TypeHelper.cast(record, RadiusRecord.class).getRadius());
    }
}
