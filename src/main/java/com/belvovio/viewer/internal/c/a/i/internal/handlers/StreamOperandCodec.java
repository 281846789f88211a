/*
 * Reads and writes a StreamElement body: brush id, format id, a length, a float layout rectangle,
 * and text whose read is sized by that length. readRecord notes the stream position before the
 * body and then seeks over whatever remains up to the element's data size. process writes the same
 * fields and then pads the output to a 4-byte boundary.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.StreamElement;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class StreamOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] records, BinaryReader reader, ReadContext context) {
        final StreamElement element = new StreamElement(records[0]);
        // Captured before any field is read, so the bytes consumed by the body can be measured
        // afterwards.
        final long streamOffset = reader.getBaseStream().getPosition();

        element.setBrushId(reader.readInt32());
        element.setFormatId(reader.readInt32());
        element.setLength(reader.readInt32());
        element.setLayoutRectangle(RectangleFCodec.readRectangleF(reader));
        // Depends on the length read two fields earlier, so the field order here is fixed.
        element.setText(ArrayIoUtils.readString(element.getLength(), reader));

        // skip what is left of the record's data, relative to the current position
        int offset = element.getDataSize() - (int)(reader.getBaseStream().getPosition() - streamOffset);
        // With a data size of 40 and 34 bytes consumed, offset is 6 and the stream moves 6 bytes
        // past the current position.
        reader.getBaseStream().seek(offset, 1);

        records[0] = element;
        return true;
    }

    @Override
    public void process(Element2 record, BinaryWriter writer, WriteContext context) {
        StreamElement element = TypeHelper.castTo(record, StreamElement.class);
        writer.writeInt32(element.getBrushId());
        writer.writeInt32(element.getFormatId());
        writer.writeInt32(element.getLength());
        RectangleFCodec.writeRectangleF(element.getLayoutRectangle(), writer);
        ArrayIoUtils.writeString(element.getText(), writer);
        // readRecord does not parse padding; it skips whatever lies between the end of the text
        // and the end of the data size.
        ArrayIoUtils.alignWriter(writer, 4);
    }
}
