/*
 * Parses one record into an ImageDataRecord2 laid out as bounds, then a 32-bit data size, then
 * that many data bytes. Before any data is read, the size is checked against the bytes still left
 * in the record, measured from the record's start. The parsed record replaces the generic element
 * in slot 0 of the array.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.common.core.imaging.records.codecs.BoundsCodec;
import com.belvovio.viewer.internal.common.core.imaging.records.exceptions.CodecException;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ImageDataRecord2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

/**
 * Reads a record with bounds followed by a sized data block.
 */
public class BlobRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        // The 8-byte header has already been consumed, so subtracting 8 gives the record's start
        // offset, which the size check below relies on.
        long recordOffset = stream.getBaseStream().getPosition() - 8;// 4 + 4 : header
        ImageDataRecord2 imageDataRecord = new ImageDataRecord2(elements[0]);
        imageDataRecord.setBounds(BoundsCodec.read(stream));
        imageDataRecord.setDataSize(stream.readInt32());
        // Bytes still unread inside this record; e.g. start 100, record size 60 and current
        // position 132 leave 28.
        long remaining = recordOffset + elements[0].getSize() - stream.getBaseStream().getPosition();
        // A negative count, or one larger than what is left, throws CodecException before any data
        // is read, so the read can never run past the record.
        if (imageDataRecord.getDataSize() < 0 || imageDataRecord.getDataSize() > remaining) {
            throw new CodecException("Data size exceeds the record size.");
        }
        imageDataRecord.setData(stream.readBytes(imageDataRecord.getDataSize()));
        elements[0] = imageDataRecord;
        return true;
    }
}
