/*
 * Reads and writes a record made of a shape type followed by one of two font descriptor layouts.
 * On read the record size picks the layout. On write the descriptor's runtime class picks it: an
 * ExtendedFontDescriptor goes to the wrapped-node codec and every other descriptor goes to the
 * page-header codec.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.PageHeaderCodec;
import com.belvovio.viewer.internal.c.a.i.internal.records4.WrappedNodeCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.metafile.records6.ExtendedFontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;

public class ShapeRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        ShapeRecord boxValue = new ShapeRecord(box[0]);
        boxValue.setShapeType(reader.readInt());
        FontDescriptor descriptor;
        // the remaining record size decides which descriptor layout follows
        if (boxValue.getSize() - 12 <= 320) {
            // This branch is taken when the size minus 12 is at most 320, so a record of size 332
            // still lands here while size 333 goes to the wrapped-node reader.
            descriptor = PageHeaderCodec.readPageHeader(reader);
        } else {
            descriptor = WrappedNodeCodec.readWrappedNode(reader);
        }

        boxValue.setDescriptor(descriptor);
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        // This is a plain cast, so a box of another type raises ClassCastException here.
        ShapeRecord shapeRecord = (ShapeRecord) box;
        writer.writeInt(shapeRecord.getShapeType());
        FontDescriptor descriptor = shapeRecord.getDescriptor();
        // The choice depends on the descriptor's class, not on the record size, so a descriptor
        // must be of the class that matches its layout to read back the same way.
        if (descriptor instanceof ExtendedFontDescriptor) {
            WrappedNodeCodec.writeWrappedNode(writer, (ExtendedFontDescriptor) descriptor);
        } else {
            PageHeaderCodec.writePageHeader(writer, descriptor);
        }

    }
}
