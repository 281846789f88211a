/*
 * Routes a record by the int that follows its size. Tag 0 goes to RecordSkipper, two fixed tags go
 * to ObjectListRecordHandler and CommentRecordFactory, and any other tag goes to RawRecordReader.
 * On write, apply encodes only the object-list case, into a temporary buffer, and uses
 * pageCursor.index to decide whether to emit it. Index 0 writes a size field, the ArrayRecord
 * value and the buffer padded to a multiple of 4. Any other index writes nothing here.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.AbstractRecord;
import com.belvovio.viewer.internal.drawing.binary.ArrayRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class RecordDispatcher extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        // Both header ints are consumed before dispatch and passed along, so each helper starts
        // reading at the payload.
        int size = reader.readInt32();
        int records = reader.readInt32();
        boolean result;
        switch (records) {
            case 0:
                result = RecordSkipper.read(element, reader, size, records);
                break;
            case 726027589:
                result = ObjectListRecordHandler.read(element, reader, size, records, state);
                break;
            case 1128875079:
                result = CommentRecordFactory.readRecord(element, reader, size, records);
                break;
            default:
                result = RawRecordReader.readRaw(element, reader, size, records);
                break;
        }
        return result;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        int offset = 0;
        AbstractRecord record = TypeHelper.castAs(element, AbstractRecord.class);
        ByteStream stream = new ByteStream();
        BinaryWriter binaryWriter = new BinaryWriter(stream);
        try {
            // The record's value is compared against the same tags that accepts switches on.
            switch (record.getValue()) {
                case 0:
                    // Tag 0 leaves pageCursor.index as the caller set it; with index 0 the output
                    // is then a size of 4 and an offset of 0.
                    break;
                case 726027589:
                    ObjectListRecordHandler.write(element, binaryWriter, pageCursor);
                    offset = TypeHelper.castAs(element, ArrayRecord.class).getValue();
                    // Index 0 is what makes the block below write the buffered bytes.
                    pageCursor.index = 0;
                    break;
                case 1128875079:
                    pageCursor.index = 2;
                    break;
                default:
                    pageCursor.index = 2;
                    break;
            }
        } finally {
            // The temporary writer is disposed even when the list encoder throws.
            binaryWriter.dispose();
        }

        if (pageCursor.index == 0) {
            byte[] bytes = stream.toArray();
            // With 10 buffered bytes the remainder is 2, so padding is 2 and the size written is
            // 10 + 2 + 4 = 16.
            int padding = bytes.length % 4;
            if (padding != 0) {
                padding = 4 - padding;
            }
            writer.writeInt(bytes.length + padding + 4); // the extra 4 covers the value written next
            writer.writeInt(offset);
            writer.writeBytes(bytes, 0, bytes.length);
            if (padding != 0) {
                writer.writeBytes(new byte[padding]);
            }
        }
    }
}
