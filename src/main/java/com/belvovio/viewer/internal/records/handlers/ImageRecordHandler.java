/*
 * Reads and writes a record that holds bounds and a nested container tree as a GroupRecord2. On
 * read, the int after the bounds is stored as the group index and passed to ContainerCodec to
 * parse the tree. On write, the tree is serialized into a memory buffer first. Its byte length
 * replaces the group index, and then bounds, length and bytes are written in that order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.GroupRecord2;
import com.belvovio.viewer.internal.serialization.records2.ContainerCodec;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ImageRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        GroupRecord2 record = new GroupRecord2(elements[0]);
        record.copyBoundsTo(RectIo.readRect(reader));
        record.setGroupIndex(reader.readInt());
        record.setTree(ContainerCodec.readContainer(reader, record.getGroupIndex()));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        GroupRecord2 record = TypeHelper.cast(element, GroupRecord2.class);
        ByteStream memoryStream = new ByteStream();
        byte[] sub;
        try {
            // serialize the tree first so its byte length can be written ahead of it
            BinaryWriter writer = new BinaryWriter(memoryStream);
            // The nested finally blocks dispose the writer before its backing stream, and both run
            // even when writeContainer throws. In that case the exception propagates and nothing
            // reaches cp.
            try {
                ContainerCodec.writeContainer(writer, record.getTree());
                writer.flush();
                sub = memoryStream.toArray();
            }
            finally {
                writer.dispose();
            }
        }
        finally {
            memoryStream.dispose();
        }

        // This overwrites the record's group index with the serialized length: a tree that
        // serializes to 40 bytes sets it to 40, and those 40 bytes follow it.
        record.setGroupIndex(sub.length);
        RectIo.writeRect(cp, record.getBounds());
        cp.writeInt(record.getGroupIndex());
        cp.writeBytes(sub, 0, sub.length);
    }
}
