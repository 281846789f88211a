/*
 * Reads a TableRecord3 from the stream: a bounds rectangle, three points, a run of int fields with
 * a font rectangle and an RGB color, then two border bitmaps. The four ints for each border are
 * gathered while the fixed fields are read. The two DibRecord readers are built only after all of
 * them, because they also need the margin and gap values and fileEnd. Only reading is overridden
 * here.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TableRecord3;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ComplexRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        // Taken before any field is read, so it is fixed relative to the stream position on entry,
        // 8 bytes before it; both border readers receive this same value.
        long fileEnd = reader.getBaseStream().getPosition() - 8L;


        TableRecord3 record = new TableRecord3(elements[0]);


        record.copyBoundsTo(RectIo.readRect(reader));
        Point2[] points = new Point2[3];
        points[0] = PointIo.readPoint(reader);
        points[1] = PointIo.readPoint(reader);
        points[2] = PointIo.readPoint(reader);

        record.setCells(points);
        record.setColumnCount(reader.readInt());
        record.setRowCount(reader.readInt());
        record.setCellWidth(reader.readInt());
        record.setCellHeight(reader.readInt());
        record.setFont(RectCodec.readRect(reader));
        record.setColor(ColorIo.readRgb(reader));
        record.setMarginLeft(reader.readInt());

        // These four values are kept in locals rather than in the record because they only feed
        // the top border's DibRecord constructor below.
        int topBorderArg1 = reader.readInt(); // Top border
        int topBorderArg2 = reader.readInt();
        int topBorderArg3 = reader.readInt();
        int topBorderArg4 = reader.readInt();
        record.setHeaderRows(reader.readInt());
        record.setFooterRows(reader.readInt());
        record.setGap(reader.readInt());
        int bottomBorderArg1 = reader.readInt(); // Bottom border
        int bottomBorderArg2 = reader.readInt();
        int bottomBorderArg3 = reader.readInt();
        int bottomBorderArg4 = reader.readInt();


        DibRecord topBorderReader = new DibRecord(fileEnd, record.getSize(), topBorderArg1, topBorderArg2,
                topBorderArg3, topBorderArg4, record.getMarginLeft());
        // Top must be read before bottom, because the stream is consumed in order and the bottom
        // bitmap follows the top one.
        record.setBorderTop(topBorderReader.readBitmap(reader));

        DibRecord bottomBorderReader = new DibRecord(fileEnd, record.getSize(), bottomBorderArg1, bottomBorderArg2,
                bottomBorderArg3, bottomBorderArg4, record.getGap());
        record.setBorderBottom(bottomBorderReader.readBitmap(reader));

        elements[0] = record;
        return true;
    }
}
