/*
 * Walks the record stream that follows the metafile header and turns each record into a state
 * change, an object-table entry or a drawing call on output. processRecords owns the loop. It
 * reads each record's size and function number and hands the function number to dispatchRecord.
 * Afterwards it moves the stream to the record's end, so a handler may read less than the record
 * holds. Every handler shares the single reader field and reads its operands in the exact order
 * they are stored. Objects created by the add handlers are registered with addObject and later
 * looked up by handle through getRecords().getObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontNameMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Metafile renderer
 */
public class MetafileParser extends MetafileRenderer {
    /**
     * Bytes in front of each record's data: a 4-byte size followed by a 2-byte function number.
     */
    private final static int RECORD_HEADER_SIZE = 6;

    /**
     * Created anew by each processRecords call and shared by all handlers, so every read advances
     * the one underlying stream.
     */
    private RecordReader reader;

    /**
     * The size field counts 16-bit words over the whole record, header included, so a size of 5
     * gives 5 * 2 - 6 = 4 data bytes. The multiply is done in long, so a huge size cannot overflow
     * before the range check.
     */
    @Override
    protected void processRecords() {

        Stream input = getHeader().getBaseStream();
        // Records start at the position stored in the header, right after it.
        input.setPosition(getHeader().getPosition());
        reader = new RecordReader(input);
        while (input.getPosition() < input.getLength()) {
            int recordSize = reader.readInt32();
            int recordFunction = reader.readUInt16() & 0xffff;
            int afterOffset = (int) input.getPosition();
            long recordDataLength = recordSize * 2L - RECORD_HEADER_SIZE;
            // A negative data length, or one running past the remaining bytes, ends parsing
            // without dispatching that record.
            if (recordDataLength < 0 || recordDataLength > input.getLength() - afterOffset) break;
            int recordDataSize = (int) recordDataLength;

            // Function 0 makes dispatchRecord return false, which stops the loop before any
            // repositioning.
            if (!dispatchRecord(recordFunction, recordDataSize)) break;

            // Handlers that read only part of their data, and unknown functions that read nothing,
            // leave the stream short of the next record; jumping to afterOffset + recordDataSize
            // realigns it on the next record header.
            int expectedPos = afterOffset + recordDataSize;
            if (input.getPosition() != expectedPos) {
                input.setPosition(expectedPos);
            }
        }
    }

    /**
     * Handles one record by its function number
     *
     * @return false when the end of records is reached
     */
    protected boolean dispatchRecord(int recordFunction, int recordDataSize) {
        // Cases that read nothing here or in their handler leave the whole data part to be skipped
        // by processRecords. Unknown function numbers fall to default and are skipped the same
        // way.
        switch (recordFunction) {
            case 0:
                return false;

            case 30:
                saveState();
                break;

            // The PenRecord added here reads no data, but it is still passed to addObject like any
            // other created object.
            case 247:
                addPlaceholderObject();
                break;

            case 258:
                setBkMode(reader.readInt16());
                break;

            case 259:
                setMapMode(reader.readInt16());
                break;

            case 260:
                applyRasterOperation();
                break;

            case 262:
                applyPolyFillMode();
                break;

            case 264:
                applyStretchBltMode();
                break;

            case 295:
                restoreState();
                break;

            case 298:
                fillRegionBlack();
                break;

            case 299:
                paintRegion();
                break;

            case 300:
                selectClipRegion();
                break;

            case 301:
                selectObject(reader.readUInt16() & 0xffff);
                break;

            case 302:
                setTextAlign(reader.readUInt16() & 0xffff);
                break;

            case 322:
                addDibObject();
                break;

            case 496:
                deleteObject(reader.readUInt16() & 0xffff);
                break;

            case 505:
                addObjectRecord();
                break;

            case 513:
                setBkColor(reader.readColor());
                break;

            case 521:
                setTextColor(reader.readColor());
                break;

            case 523:
                setWindowOrigin(reader.readPoint().copy());
                break;

            case 524:
                setWindowExtent(reader.readPointFSize().copy());
                break;

            case 525:
                setViewportOrigin(reader.readPoint().copy());
                break;

            case 526:
                setViewportExtent(reader.readPointFSize().copy());
                break;

            case 527:
                offsetWindowOrigin();
                break;

            case 529:
                offsetViewportOrigin();
                break;

            case 531:
                lineTo(reader.readPoint().copy());
                break;

            case 532:
                moveTo(reader.readPoint().copy());
                break;

            case 544:
                offsetClipRegion(reader.readPointFSize().copy());
                break;

            case 552:
                fillRegionWithBrush();
                break;

            case 762:
                addPenRecord();
                break;

            case 763:
                addFontObject();
                break;

            case 764:
                addBrushRecord();
                break;

            case 804:
                drawPolygonRecord();
                break;

            case 805:
                drawPolylineRecord();
                break;

            // Scales the current window extent by the two ratios read in scaleByRatio; case 1042
            // does the same for the viewport extent.
            case 1040:
                setWindowExtent(scaleByRatio(getState().getWindow().getExtent().copy()).copy());
                break;

            case 1042:
                applyViewportExtent(scaleByRatio(getViewport().getExtent().copy()).copy());
                break;

            case 1045:
                excludeClipRect(reader.readRectangleReversed().copy());
                break;

            case 1046:
                intersectClipRect(reader.readRectangleReversed().copy());
                break;

            case 1048:
                drawEllipseRecord();
                break;

            case 1051:
                drawRectangle(reader.readRectangleReversed().copy());
                break;

            case 1055:
                setPixelRecord();
                break;

            case 1065:
                frameRegion();
                break;

            case 1313:
                drawTextRecord();
                break;

            case 1336:
                drawPolyPolygonRecord();
                break;

            case 1564:
                drawRoundRectRecord();
                break;

            case 1565:
                readRectRecord();
                break;

            case 1574:
                readEscapeRecord();
                break;

            case 1791:
                addRegionRecord();
                break;

            case 2071:
                drawArcRecord();
                break;

            case 2074:
                drawPieRecord();
                break;

            case 2096:
                drawChordRecord();
                break;

            case 2368:
                readBitmapRecord(recordDataSize);
                break;

            case 2610:
                drawTextFromReader();
                break;

            case 2881:
                readStretchBltRecord(recordDataSize);
                break;

            case 3907:
                readStretchDibRecord(recordDataSize);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Both handles are read before the lookup, so the stream stays in order even when nothing is
     * drawn. Anything that is not a RegionRecord, null included, is ignored; otherwise the region
     * is drawn with the handle's brush and no pen.
     */
    private void fillRegionWithBrush() {
        int hRgn = reader.readUInt16() & 0xffff;
        int hBrush = reader.readUInt16() & 0xffff;
        MetafileObject metafileObject = getRecords().getObject(hRgn);
        if (!(metafileObject instanceof RegionRecord)) return;
        output.drawImage((RegionRecord) metafileObject, null, getState().getBrushObject(hBrush));
    }

    /**
     * Layout is region handle, brush handle, one skipped 16-bit value, then the width. The region
     * is drawn with a pen built from that brush and width, and with no brush.
     */
    private void frameRegion() {
        int hRgn = reader.readUInt16() & 0xffff;
        int hBrush = reader.readUInt16() & 0xffff;
        reader.readInt16();
        short width = reader.readInt16();

        MetafileObject metafileObject = getRecords().getObject(hRgn);
        if (!(metafileObject instanceof RegionRecord)) return;
        Pen pen = new Pen(getState().getBrushObject(hBrush), width);
        output.drawImage((RegionRecord) metafileObject, pen, null);
    }

    /**
     * Draws the region with a black pen and no brush.
     */
    private void fillRegionBlack() {
        int hRgn = reader.readUInt16() & 0xffff;
        MetafileObject metafileObject = getRecords().getObject(hRgn);
        if (!(metafileObject instanceof RegionRecord)) return;
        output.drawImage((RegionRecord) metafileObject, new Pen(DrColor.BLACK), null);
    }

    /**
     * Uses the state's current brush instead of a handle read from the record.
     */
    private void paintRegion() {
        int hRgn = reader.readUInt16() & 0xffff;
        MetafileObject metafileObject = getRecords().getObject(hRgn);
        if (!(metafileObject instanceof RegionRecord)) return;
        output.drawImage((RegionRecord) metafileObject, null, getState().getBrush());
    }

    /**
     * Adds the read offset to the window origin; readPoint takes y before x. The state cache is
     * cleared afterwards, as in offsetViewportOrigin.
     */
    private void offsetWindowOrigin() {
        PointF2 wndOrg = getState().getWindow().getOrigin().copy();
        PointF2 dx = reader.readPoint().copy();
        getState().setWindowOrigin(new PointF2(wndOrg.getX() + dx.getX(), wndOrg.getY() + dx.getY()));
        getState().clearCache();
    }

    private void offsetViewportOrigin() {
        PointF2 vpOrg = getViewport().getOrigin().copy();
        PointF2 org = reader.readPoint().copy();
        setOrigin(new PointF2(vpOrg.getX() + org.getX(), vpOrg.getY() + org.getY()));
        getState().clearCache();
    }

    /**
     * Reads four signed 16-bit values in the order y1, x1, y2, x2 and returns width * x2 / y2 and
     * height * x1 / y1. For example, a width of 100 with x2 = 3 and y2 = 2 gives 150. A zero y1 or
     * y2 throws InvalidOperationException2, which nothing in processRecords catches.
     */
    private SizeF2 scaleByRatio(SizeF2 size) {
        int y1 = reader.readInt16();
        int x1 = reader.readInt16();
        int y2 = reader.readInt16();
        int x2 = reader.readInt16();
        if (y1 == 0 || y2 == 0) {
            throw new InvalidOperationException2("Invalid scale values.");
        }
        return new SizeF2(size.getWidth() * x2 / y2, size.getHeight() * x1 / y1);
    }

    private void addPlaceholderObject() {
        addObject(new PenRecord());
    }

    private void addRegionRecord() {
        RegionRecord region = new RegionRecord();
        region.readFromRecordReader(reader);
        addObject(region);
    }

    private void addPenRecord() {
        PenRecord pen = new PenRecord();
        pen.read(reader);
        addObject(pen);
    }

    private void addBrushRecord() {
        ObjectRecord brush = new ObjectRecord();
        brush.readRaw(reader);
        addObject(brush);
    }

    private void addFontObject() {
        MetafileFont font = new MetafileFont();
        font.read(reader);
        addObject(font);
    }

    private void addObjectRecord() {
        ObjectRecord bitmap = new ObjectRecord();
        bitmap.read(reader);
        addObject(bitmap);
    }

    /**
     * A 32-bit value in front of the bitmap data is skipped before readDib.
     */
    private void addDibObject() {
        reader.readInt32();
        ObjectRecord bitmap = new ObjectRecord();
        bitmap.readDib(reader);
        addObject(bitmap);
    }

    private void applyPolyFillMode() {
        getState().setPolyFillMode(reader.readUInt16() & 0xffff);
    }

    private void applyRasterOperation() {
        getState().setRasterOperation(reader.readUInt16() & 0xffff);
    }

    private void applyStretchBltMode() {
        short mode = reader.readInt16();
        getState().setStretchBltMode(mode);
    }

    /**
     * When the stream position after the text bytes is odd, one pad byte is skipped so the point
     * is read from an even offset. For example, 3 text bytes from an even start leave an odd
     * position.
     */
    private void drawTextRecord() {
        String text = readTextFromRecord(reader.readUInt16() & 0xffff);
        if (TextUtils.isOddPosition(reader.getBaseStream().getPosition())) {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1L);
        }

        PointF2 point = reader.readPoint().copy();
        output.drawTextRun(point.copy(), text);
    }

    /**
     * Reads the start point, the byte length and the option flags in that order. A rectangle is
     * present only when bit 0x2 or 0x4 is set, and it must be consumed before the text. Non-empty
     * text is drawn at the start point and the rectangle goes unused. Empty text with bit 0x2 set
     * the clip rectangle instead, and with only 0x4 set nothing happens.
     */
    private void drawTextFromReader() {
        PointF2 start = reader.readPoint().copy();
        int stringLength = reader.readUInt16() & 0xffff;
        short options = reader.readInt16();

        Rectangle2 rect = Rectangle2.EMPTY.copy();
        if ((options & 0x0006) != 0) {
            reader.readRectangle().copyTo(rect);
        }

        if (stringLength != 0) {
            String[] text = new String[]{readTextFromRecord(stringLength)};
            output.drawTextRun(start.copy(), text[0]);
        } else {
            if ((options & 0x0002) != 0) {
                output.setClipRect(rect.copy());
            }
        }
    }

    /**
     * Reads exactly stringLength bytes. If the font charset is 2, or FontNameMapper treats the
     * face name as a symbol font, each byte is mapped on its own through encodeSymbolChar, giving
     * one char per byte. Otherwise the bytes are decoded with the current font's encoding.
     */
    private String readTextFromRecord(int stringLength) {
        byte[] bytes = reader.readBytes(stringLength);
        if ((getState().getFont().getCharSet() == 2) ||
                FontNameMapper.isSymbolFont(getState().getFont().getFaceName())) {
            TextBuilder text = new TextBuilder();
            for (byte b : bytes) {
                text.append(FontNameMapper.encodeSymbolChar((char) (b & 0xFF & 0xFF)));
            }
            return text.toString();
        } else {
            return getState().getFont().getEncoding().decode(bytes);
        }
    }

    /**
     * The color is stored before the point; both are handed to output.setTextColor.
     */
    private void setPixelRecord() {
        DrColor color = reader.readColor();
        PointF2 point = reader.readPoint().copy();
        output.setTextColor(point.copy(), color);
    }

    private void drawPolylineRecord() {
        output.drawPolyline(reader.readPointArray());
    }

    private void drawPolygonRecord() {
        output.drawPolygon(reader.readPointArray());
    }

    private void drawPolyPolygonRecord() {
        output.drawPolyPolygon(reader.readPointArrays());
    }

    /**
     * Stored order is two points, each y before x, then a reversed rectangle; drawLine receives
     * the bounds followed by the points in stored order.
     */
    private void drawArcRecord() {
        PointF2 first = reader.readPoint().copy();
        PointF2 second = reader.readPoint().copy();
        Rectangle2 bounds = reader.readRectangleReversed().copy();
        output.drawLine(bounds.copy(), first.copy(), second.copy());
    }

    private void drawEllipseRecord() {
        output.fillPath(reader.readRectangleReversed().copy());
    }

    /**
     * Same layout as drawArcRecord, but the second point read is passed before the first.
     */
    private void drawPieRecord() {
        PointF2 first = reader.readPoint().copy();
        PointF2 second = reader.readPoint().copy();
        Rectangle2 bounds = reader.readRectangleReversed().copy();
        output.drawRectangle(bounds.copy(), second.copy(), first.copy());
    }

    /**
     * Same layout and the same swapped point order as drawPieRecord, passed to drawEllipse.
     */
    private void drawChordRecord() {
        PointF2 first = reader.readPoint().copy();
        PointF2 second = reader.readPoint().copy();
        Rectangle2 bounds = reader.readRectangleReversed().copy();
        output.drawEllipse(bounds.copy(), second.copy(), first.copy());
    }

    /**
     * Reads a size (height before width) and then the bounds, and passes both to drawPixel.
     */
    private void drawRoundRectRecord() {
        SizeF2 size = reader.readPointFSize().copy();
        Rectangle2 bounds = reader.readRectangleReversed().copy();
        output.drawPixel(bounds.copy(), size.copy());
    }

    /**
     * Three skipped 16-bit values (6 bytes) plus two 8-byte rectangles (16 bytes) make the 22
     * bytes subtracted, so a 100-byte data part leaves 78 bytes of bitmap data.
     */
    private void readStretchDibRecord(int recordDataSize) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        readRectangleFromRecord(recordDataSize - 22);
    }

    /**
     * Two skipped 16-bit values (4 bytes) plus two rectangles (16 bytes) make the 20 bytes
     * subtracted.
     */
    private void readStretchBltRecord(int recordDataSize) {
        reader.readUInt16();
        reader.readUInt16();
        readRectangleFromRecord(recordDataSize - 20);
    }

    /**
     * The source rectangle is stored before the destination rectangle.
     */
    private void readRectangleFromRecord(int recordDataSize) {
        Rectangle2 srcBounds = reader.readRectangleRaw().copy();
        Rectangle2 dstBounds = reader.readRectangleRaw().copy();

        drawBitmap(recordDataSize, srcBounds.copy(), dstBounds.copy());
    }

    /**
     * A zero or negative remaining size draws nothing, and any leftover bytes are skipped by
     * processRecords.
     */
    private void drawBitmap(int recordDataSize, Rectangle2 srcBounds, Rectangle2 dstBounds) {
        if (recordDataSize > 0) {
            byte[] buffer = TextShaperFactory.readBytes(reader, recordDataSize);
            output.drawBitmap(srcBounds.copy(), dstBounds.copy(), buffer);
        }
    }

    /**
     * hasBitmapData chooses the layout. With bitmap data the header is 16 bytes: a skipped 32-bit
     * value, two 16-bit values read y before x, and a rectangle. The first rectangle given to
     * drawBitmap takes its location from those two values and its size from the rectangle; the
     * second is the rectangle itself. Without bitmap data, a 32-bit code, three skipped 16-bit
     * values and a rectangle are read, and only code 0x00F00021 leads to closeFigure.
     */
    private void readBitmapRecord(int recordDataSize) {
        int headerSize = 16;
        if (hasBitmapData(recordDataSize, 2368)) {
            reader.readInt32();
            float dstY = reader.readUInt16() & 0xffff;
            float dstX = reader.readUInt16() & 0xffff;
            Rectangle2 bounds = reader.readRectangleRaw().copy();
            drawBitmap(recordDataSize - headerSize, new Rectangle2(dstX, dstY, bounds.getWidth(), bounds.getHeight()).copy(), bounds.copy());
        } else {
            int rasterOperationCode = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            Rectangle2 bounds = reader.readRectangleRaw().copy();
            switch (rasterOperationCode) {
                case 0x00F00021:
                    output.closeFigure(bounds.copy());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the first two fields are read; the rest of the record is left for processRecords to
     * skip.
     */
    private void readEscapeRecord() {
        reader.readInt16();
        int byteCount = reader.readUInt16() & 0xffff;
    }

    /**
     * Skips a 32-bit value, then passes the stored rectangle to closeFigure.
     */
    private void readRectRecord() {
        reader.readInt32();
        Rectangle2 bounds = reader.readRectangleRaw().copy();
        output.closeFigure(bounds.copy());
    }

    /**
     * A handle that does not resolve to a RegionRecord resets the clip to the viewport bounds.
     * Otherwise the region's first rectangle starts a new clip region and each later one is
     * unioned in. A region with no rectangles leaves the clip unchanged.
     */
    private void selectClipRegion() {
        int hRgn = reader.readUInt16() & 0xffff;
        MetafileObject metafileObject = getRecords().getObject(hRgn);
        if (!(metafileObject instanceof RegionRecord)) {
            getState().setClipRegion(new Region(getViewport().getBounds()));
        } else {
            GenericList<Rectangle2> regions = ((RegionRecord) metafileObject).getRegions();
            if (regions.size() > 0) {
                getState().setClipRegion(new Region(regions.get_Item(0).copy()));
                for (int i = 1; i < regions.size(); i++) {
                    getState().getClipRegion().union(regions.get_Item(i).copy());
                }
            }
        }
    }

    /**
     * Gets current record reader
     *
     * @return current record reader
     */
    protected RecordReader getReader() {
        // Null until processRecords has run.
        return reader;
    }

    /**
     * A record carries bitmap data when its size differs from the size encoded in the high byte of its function number
     */
    private static boolean hasBitmapData(int recordDataSize, int recordFunction) {
        // For function 2368, 2368 >> 8 is 9, so the record without a bitmap is 12 words. A data
        // size of 18 bytes gives (18 + 6) / 2 = 12 and means no bitmap; any other size means
        // bitmap data follows.
        return ((recordDataSize + 6) / 2) != ((recordFunction >> 8) + 3);
    }
}
