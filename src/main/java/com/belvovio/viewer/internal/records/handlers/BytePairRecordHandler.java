/*
 * Reads and writes an ImageRecord as a rectangle, an int count, that many full points and that
 * many bytes, using ByteArrayRecordHandler.readBytes for the byte run. It differs from that
 * handler only in using PointIo rather than ShortPointIo for the coordinates. accepts stores the
 * result back into slot 0 of the caller's array.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ImageRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BytePairRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(final Element2[] elements, final InputStreamReader2 reader, final RasterizationState state) {
        ImageRecord record = new ImageRecord(elements[0]);
        record.copyAttributesTo(RectIo.readRect(reader));
        // The one count sizes both the point list and the byte run; a count of 5 gives five
        // points, then five bytes.
        int count = reader.readInt();
        record.setCells(PointIo.readPoints(count, reader));
        record.setData(ByteArrayRecordHandler.readBytes(count, reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(final Element2 element, final BinaryWriter writer, final PageCursor cursor) {
        ImageRecord record = TypeHelper.cast(element, ImageRecord.class);
        RectIo.writeRect(writer, record.getAttributes());
        writer.writeInt(record.getCells().length);
        PointIo.writePoints(writer, record.getCells());
        // The data is written without its own length, so it must have as many bytes as there are
        // cells.
        writer.writeBytes(record.getData());
    }
}
