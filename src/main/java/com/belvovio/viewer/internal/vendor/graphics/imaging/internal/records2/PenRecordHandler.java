/*
 * Reads and writes a pen record: after the parent handler's fields come a 16-bit style, an RGB
 * color and a 16-bit width, in that order both ways.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfPenRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PenRecordHandler extends RegionIndexHandler {
    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        WmfPenRecord pen = TypeHelper.as(record, WmfPenRecord.class);
        if (pen == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }
        // The cast pen is the same object as record, so the parent's fields land on it before the
        // pen fields are read.
        super.read(pen, reader, context);

        // Style, color and width are read in the fixed order that write emits them.
        pen.getPen().setStyle(reader.readShort());
        pen.getPen().setColor(reader.readRgbColor());
        pen.getPen().setWidth(reader.readShort());
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfPenRecord pen = TypeHelper.as(record, WmfPenRecord.class);
        if (pen == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }

        // Style and width are cast to short, so values outside 16-bit range wrap; for example,
        // 70000 is written as 4464.
        writer.writeShort((short) pen.getPen().getStyle());
        writer.writeRgbColor(pen.getPen().getColor());
        writer.writeShort((short) pen.getPen().getWidth());
    }
}
