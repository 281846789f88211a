/*
 * Reads and writes a record made of a rectangle, one int count, that many short points and that
 * many bytes. accepts replaces the element in slot 0 of the caller's array, and apply writes the
 * fields in the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.records3.ShortPointIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ImageDataRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

/**
 * Reads and writes an {@link ImageDataRecord}: attributes, points and one data byte per point.
 */
public class ByteArrayRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(final Element2[] elements, final InputStreamReader2 reader, final RasterizationState state) {
        ImageDataRecord record = new ImageDataRecord(elements[0]);
        record.copyAttributesTo(RectIo.readRect(reader));
        // One count sizes both arrays. With a count of 4, four short points are read and then four
        // bytes, so on read the data length matches the point count.
        int count = reader.readInt();
        record.setCells(ShortPointIo.readShortPoints(count, reader));
        record.setData(readBytes(count, reader));
        elements[0] = record;
        return true;
    }

    /**
     * BytePairRecordHandler also uses this to read its trailing bytes.
     */
    public static byte[] readBytes(final int count, final InputStreamReader2 reader) {
        return reader.readBytes(count);
    }

    @Override
    public void apply(final Element2 element, final BinaryWriter writer, final PageCursor cursor) {
        ImageDataRecord record = (ImageDataRecord) element;
        RectIo.writeRect(writer, record.getAttributes());
        writer.writeInt(record.getCells().length);
        ShortPointIo.writeShortPoints(writer, record.getCells());
        // No byte count is written, so getData must hold exactly getCells().length bytes, or the
        // reader's single count misaligns everything after it.
        writer.writeBytes(record.getData());
    }
}
