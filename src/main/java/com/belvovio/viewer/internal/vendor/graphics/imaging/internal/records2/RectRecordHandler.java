/*
 * Reads and writes a brush record: after the parent handler's fields come an unsigned 16-bit brush
 * style, a point in X-then-Y order and an RGB color. Both directions use the same order, so a
 * record read and written back keeps its layout.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRectRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RectRecordHandler extends RegionIndexHandler {
    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        // Null from TypeHelper.as means the record is not a WmfRectRecord, which is reported as
        // ArgumentException.
        WmfRectRecord rectRecord = TypeHelper.as(record, WmfRectRecord.class);
        if (rectRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }
        // The parent's fields are consumed first, so the brush fields start at the right offset.
        super.read(record, reader, context);

        // The style is read unsigned, so values 0 to 65535 arrive without sign extension.
        rectRecord.getBrush().setBrushStyle(reader.readUnsignedShort());
        rectRecord.getBrush().setPoint(reader.readPointXY());
        rectRecord.getBrush().setColor(reader.readRgbColor());
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfRectRecord rectRecord = TypeHelper.as(record, WmfRectRecord.class);
        if (rectRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }

        // Mirrors the read order: style, XY point, then color.
        writer.writeUnsignedShort(rectRecord.getBrush().getBrushStyle());
        writer.writePointXy(rectRecord.getBrush().getPoint());
        writer.writeRgbColor(rectRecord.getBrush().getColor());
    }
}
