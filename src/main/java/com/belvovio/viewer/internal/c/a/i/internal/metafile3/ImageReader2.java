/*
 * Reads a Shading record: a BlendSpec header, fourteen fixed 32-bit fields in stream order, then
 * the body, whose sizes BodyReader takes from this record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.conversion.ValueMapper;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Shading;
import com.belvovio.viewer.internal.io5.BinaryReader;

public class ImageReader2
{
	public static Shading read(BinaryReader reader)
    {
        Shading record = new Shading();
        record.setHeader(BlendSpec.read(reader));
        record.setDataSize((long) reader.readInt32());
        // Integer codes pass through ValueMapper.fromValue before being stored.
        record.setLocalFlags(ValueMapper.fromValue(reader.readInt32()));
        record.setWidth(reader.readInt32());
        record.setHeight(reader.readInt32());
        record.setStrideWidth(reader.readInt32());
        record.setBitsPerPixel(ValueMapper.fromValue(reader.readInt32()));
        record.setVTopU(reader.readSingle());
        record.setVTopV(reader.readInt32());
        record.setVRightU(reader.readSingle());
        record.setVRightV(reader.readSingle());
        record.setVBottomU(reader.readSingle());
        record.setVBottomV(reader.readInt32());
        record.setClutStart(reader.readInt32());
        record.setClutEntries(reader.readInt32());

        // read follows data
        record.setBody(new BodyReader(record).readBody(reader));
        return record;
    }
}
