/*
 * Replays the output's document source records onto a render context. play copies each record's
 * data into one growing buffer, rewinds to that record's first byte and dispatches on the record
 * type to a handler that reads its fields through the shared reader. Handlers change the page
 * drawing state and refresh its mapping transform, add objects to the output's operator list, or
 * pass geometry, text and image data to the renderer. The buffer and reader are recreated by each
 * play call and must exist before any handler runs. decodeBuffer gathers escape-record data across
 * records for a later bitmap fallback.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.rendering.engine.graphics.platform.system.io.ByteBuffer2;

/**
 * Plays Windows Metafile records into a render context.
 */
public class MetafilePlayer {

    private final PdfRenderContext output;
    /**
     * Holds the data of every record played so far; each record is appended at the end and the
     * reader is then positioned at that record's first byte.
     */
    private ByteBuffer2 buffer;
    private PdfStreamReader2 reader;
    private final FontFormatException2 renderer;
    /**
     * Created on the first accepted escape record; it is emptied only when readBitmapData
     * substitutes its contents for a bitmap that fails to decode.
     */
    private ByteBuffer2 decodeBuffer;

    public MetafilePlayer(PdfRenderContext output, FontFormatException2 renderer) {
        this.output = output;
        this.renderer = renderer;
    }

    /**
     * Plays with empty corner and size values.
     */
    public void play() throws Exception {
        play(PointF2.empty(), SizeF2.empty());
    }

    /**
     * Plays all records of the metafile.
     */
    public void play(PointF2 corner, SizeF2 size) throws Exception {
        // When recording, the source background color is registered as a fill color and applied to
        // the canvas before any record runs.
        if (renderer.isRecording()) {
            output.addFillColor(output.getSource().getBackgroundColor());
            getCanvas().setBackgroundColor(output.getSource().getBackgroundColor());
        }

        // A fresh buffer and reader per call keep handlers from reading data left over from an
        // earlier play.
        buffer = new ByteBuffer2();
        reader = new PdfStreamReader2(buffer);
        renderer.begin(corner, size);

        // The count is fetched again on each pass, so the loop bound follows the source's current
        // record list.
        for (int i = 0; i < getRecordList().getCount(); i++) {

            executeRecord(getRecordList().getRecord(i));

            // Move to the end so the next record is appended.
            buffer.seek(0L, 2);
        }

        buffer.close();
    }

    /**
     * Writes the record's data and steps back by its size so reads start at its first byte; e.g.
     * at end position 40, a 10-byte record moves the position to 50 and then back to 40. A record
     * with no data writes nothing and leaves the position at the end. Types with no case are
     * buffered and otherwise ignored.
     */
    private void executeRecord(EmbeddedFontBlock rec) throws Exception {
        if (rec.getDataSize() > 0) {
            buffer.write(rec.getData(), 0, rec.getDataSize());
            buffer.setPosition(buffer.getPosition() - rec.getDataSize());
        }

        switch (rec.getType()) {
            case 30:
                saveState();
                break;
            case 247:
                setRecordPen();
                break;
            case 258:
                setWindowValue();
                break;
            case 259:
                setMapMode();
                break;
            case 260:
                setTextValue();
                break;
            case 262:
                setViewportValue();
                break;
            case 264:
                setPenColor();
                break;
            case 295:
                restoreState();
                break;
            case 301:
                setClipRegion();
                break;
            case 302:
                setBkModeValue();
                break;
            case 322:
                applyPieRecord();
                break;
            case 496:
                setRegionFromHandle();
                break;
            case 505:
                applyChordRecord();
                break;
            case 513:
                setColorPoint();
                break;
            case 521:
                setPixelValue();
                break;
            case 523:
                setPointValue();
                break;
            case 524:
                setSizeValue();
                break;
            case 525:
                moveWindowOrigin();
                break;
            case 526:
                extendWindowSize();
                break;
            case 527:
                offsetWindowOrigin();
                break;
            case 529:
                offsetViewportOrigin();
                break;
            case 531:
                drawRectangle();
                break;
            case 532:
                drawBitmap();
                break;
            case 762:
                applyPathRecord();
                break;
            case 763:
                applyRoundRecord();
                break;
            case 764:
                applyArcRecord();
                break;
            case 804:
                setTextBkColor();
                break;
            case 805:
                setRopValue();
                break;
            case 1040:
                setScaledSize();
                break;
            case 1042:
                setScaledViewportSize();
                break;
            case 1048:
                setTextAlignValue();
                break;
            case 1051:
                setCharacterSpacing();
                break;
            case 1055:
                setTextColor();
                break;
            case 1313:
                drawTextRecord();
                break;
            case 1336:
                setBkColorValue();
                break;
            case 1564:
                setClipRect();
                break;
            case 1574:
                readCompressedPayload();
                break;
            case 1791:
                setRecordBrush();
                break;
            case 2071:
                drawStretchBlt();
                break;
            case 2074:
                drawStretchDib();
                break;
            case 2096:
                drawBitBlt();
                break;
            case 2368:
                readDrawingRecord(rec.getDataSize());
                break;
            case 2610:
                drawTextExtRecord();
                break;
            case 2881:
                drawDibStretch();
                break;
            case 3907:
                drawDibPatternBlt();
                break;
            default:
                break;
        }
    }

    private void saveState() {
        output.pushState();
    }

    private void restoreState() {
        output.popState();
    }

    /**
     * Reads a signed short mode. Like the other mapping handlers, it recomputes the mapping
     * transform right after the change so that later coordinates use it.
     */
    private void setMapMode() throws Exception {
        short mode = reader.readShort();
        getCanvas().setMapMode(mode);
        getCanvas().updateMappingTransform();
    }

    private void setPointValue() throws Exception {
        PointF2 value = reader.readShortPoint();
        getCanvas().setViewportOrigin(value);
        getCanvas().updateMappingTransform();
    }

    private void setSizeValue() throws Exception {
        SizeF2 value = reader.readShortSize();
        getCanvas().setViewportExtent(value);
        getCanvas().updateMappingTransform();
    }

    /**
     * Adds the offset to the current viewport location; e.g. location (10,20) with offset (5,-3)
     * gives (15,17).
     */
    private void offsetWindowOrigin() throws Exception {

        PointF2 old = getCanvas().getViewport().getLocation();
        PointF2 offset = reader.readShortPoint();
        PointF2 newOrigin = new PointF2(old.getX() + offset.getX(), old.getY() + offset.getY());

        getCanvas().setViewportOrigin(newOrigin);
        getCanvas().updateMappingTransform();
    }

    /**
     * Scales the current viewport size by the four shorts that scaleSize reads from this record.
     */
    private void setScaledSize() throws Exception {
        getCanvas().setViewportExtent(scaleSize(getCanvas().getViewport().getSize()));
        getCanvas().updateMappingTransform();
    }

    /**
     * The point goes to output.addPath rather than to the canvas; the mapping transform is still
     * refreshed.
     */
    private void moveWindowOrigin() throws Exception {
        output.addPath(reader.readShortPoint());
        getCanvas().updateMappingTransform();
    }

    private void extendWindowSize() throws Exception {
        output.applyTransform(reader.readShortSize());
        getCanvas().updateMappingTransform();
    }

    /**
     * Uses the same offset sum as offsetWindowOrigin, but starts from the output's graphics state
     * bounds and passes the result to output.addPath.
     */
    private void offsetViewportOrigin() throws Exception {
        PointF2 old = getBounds().getLocation();
        PointF2 offset = reader.readShortPoint();
        PointF2 newOrigin = new PointF2(old.getX() + offset.getX(), old.getY() + offset.getY());

        output.addPath(newOrigin);
        getCanvas().updateMappingTransform();
    }

    private void setScaledViewportSize() throws Exception {
        output.applyTransform(scaleSize(getBounds().getSize()));
        getCanvas().updateMappingTransform();
    }

    /**
     * Adds a new BrushObject without reading any record fields, as setRecordBrush also does.
     */
    private void setRecordPen() throws Exception {
        this.renderObject(new BrushObject());
    }

    private void setRecordBrush() throws Exception {
        this.renderObject(new BrushObject());
    }

    /**
     * Unlike setRecordPen, this handler reads the object's fields from the record before adding
     * it.
     */
    private void applyPathRecord() throws Exception {
        BrushObject value = new BrushObject();
        value.read(reader);
        this.renderObject(value);
    }

    private void applyArcRecord() throws Exception {
        ShadingPattern data = new ShadingPattern();
        data.readHeader(reader);
        this.renderObject(data);
    }

    private void applyRoundRecord() throws Exception {
        LogFont2 font = new LogFont2();
        font.read(reader);
        this.renderObject(font);
    }

    private void applyChordRecord() throws Exception {
        ShadingPattern data = new ShadingPattern();
        data.readStream(reader);
        this.renderObject(data);
    }

    /**
     * One long field is read and discarded before the stream data.
     */
    private void applyPieRecord() throws Exception {
        reader.readLong();
        ShadingPattern inf = new ShadingPattern();
        inf.readStreamData(reader);
        this.renderObject(inf);
    }

    /**
     * Masks the unsigned short into a long index for selectObject.
     */
    private void setClipRegion() throws Exception {
        long index = reader.readUShort() & 0xFFFF;
        getCanvas().selectObject(index);
    }

    private void setRegionFromHandle() throws Exception {
        setLongValue((long) (reader.readUShort() & 0xFFFF));
    }

    private void setColorPoint() throws Exception {
        getCanvas().setBackgroundColor(reader.readColor());
    }

    private void setWindowValue() throws Exception {
        getCanvas().setBackgroundMode(reader.readUShort() & 0xFFFF);
    }

    private void setViewportValue() throws Exception {
        getCanvas().setPolyFillMode(reader.readUShort() & 0xFFFF);
    }

    private void setPixelValue() throws Exception {
        getCanvas().setTextColor(reader.readColor());
    }

    private void setBkModeValue() throws Exception {
        getCanvas().setTextAlign(reader.readUShort() & 0xFFFF);
    }

    private void setPenColor() throws Exception {
        short value = reader.readShort();
        getCanvas().setCharSpacing(value);
    }

    /**
     * The layout is count, text, an optional pad, then origin, so the origin can only be read
     * after the text. A zero count returns without reading further.
     */
    private void drawTextRecord() throws Exception {
        int count = reader.readUShort() & 0xFFFF;
        if (count == 0) {
            return;
        }

        String text = reader.readString(count, getCanvas().getFont().getEncoding());

        // We read even number of bytes so we should skip
        // padding character for strings with odd number of characters.
        if (count % 2 > 0) {
            // E.g. a count of 5 is odd, so one pad is skipped before the origin is read.
            reader.skipPadding();
        }

        PointF2 origin = reader.readShortPoint();
        renderer.drawText(origin, text);
    }

    /**
     * Here the origin comes before the count, and a zero count stops before the options field is
     * read.
     */
    private void drawTextExtRecord() throws Exception {
        PointF2 origin = reader.readShortPoint();

        int count = reader.readUShort() & 0xFFFF;
        if (count == 0) {
            return;
        }

        // The opaque or clipped option means a rectangle follows. It is read only to move past it.
        if ((reader.readShort() & 0x0006) != 0) {
            reader.readIntRect();
        }

        String text = reader.readString(count, getCanvas().getFont().getEncoding());
        renderer.drawText(origin, text);
    }

    /**
     * Reads a color followed by a point and hands both to drawColorText.
     */
    private void setTextColor() throws Exception {
        Color color = reader.readColor();
        PointF2 origin = reader.readShortPoint();
        renderer.drawColorText(origin, color);
    }

    private void drawBitmap() throws Exception {
        output.setPendingPath(reader.readShortPoint());
    }

    /**
     * The same point becomes the renderer's current position and the output's pending path.
     */
    private void drawRectangle() throws Exception {
        PointF2 corner = reader.readShortPoint();
        renderer.moveTo(corner);
        output.setPendingPath(corner);
    }

    private void setTextAlignValue() throws Exception {
        renderer.beginClip(reader.readIntRect());
    }

    private void setRopValue() throws Exception {
        renderer.drawPolyline(reader.readPointArray());
    }

    private void setTextBkColor() throws Exception {
        renderer.drawPolygon(reader.readPointArray());
    }

    private void setBkColorValue() throws Exception {
        renderer.drawPaths(reader.readPointMatrix());
    }

    /**
     * Two points are read before the integer rectangle, but the renderer takes the rectangle
     * first.
     */
    private void drawStretchBlt() throws Exception {
        PointF2 corner = reader.readShortPoint();
        PointF2 b = reader.readShortPoint();
        RectangleF2 r = reader.readIntRect();
        renderer.drawCurve(r, corner, b);
    }

    private void setCharacterSpacing() throws Exception {
        renderer.fillRect(reader.readIntRect());
    }

    /**
     * Reads fields in the same order as drawStretchBlt; only the renderer call differs.
     */
    private void drawStretchDib() throws Exception {
        PointF2 corner = reader.readShortPoint();
        PointF2 b = reader.readShortPoint();
        RectangleF2 r = reader.readIntRect();
        renderer.drawLine(r, corner, b);
    }

    /**
     * Reads fields in the same order as drawStretchBlt, then draws an arc.
     */
    private void drawBitBlt() throws Exception {
        PointF2 corner = reader.readShortPoint();
        PointF2 b = reader.readShortPoint();
        RectangleF2 r = reader.readIntRect();
        renderer.drawArc(r, corner, b);
    }

    /**
     * The size is read before the rectangle, and setTransform takes them in reverse order.
     */
    private void setClipRect() throws Exception {
        SizeF2 corner = reader.readShortSize();
        RectangleF2 b = reader.readIntRect();
        renderer.setTransform(b, corner);
    }

    private void drawDibPatternBlt() throws Exception {
        // Three record fields precede the bitmap data.
        reader.readUShort();
        reader.readUShort();
        reader.readUShort();

        readBitmapData();
    }

    private void drawDibStretch() throws Exception {
        // Two record fields precede the bitmap data.
        reader.readUShort();
        reader.readUShort();

        readBitmapData();
    }

    /**
     * Every record is appended at the buffer's end, so the bytes from the reader position to the
     * stream length are exactly the rest of the current record. Those bytes become the image
     * payload, and an empty remainder draws nothing.
     */
    private void readBitmapData() throws Exception {
        RectangleF2 source = reader.readRect();
        RectangleF2 destination = reader.readRect();
        int recordLength = (int) (reader.getStream().getLength() - reader.getStream().getPosition());

        if (recordLength < 1) {
            return;
        }

        byte[] payload = Point2.prepareImageData(reader.readBytes(recordLength));

        // If the bitmap cannot be decoded, use the data collected from escape records instead.
        if ((decodeBuffer != null) && (decodeBuffer.getLength() > 0L)) {
            ByteBuffer2 streamToDecode = new ByteBuffer2(payload);
            // The trial decode only tests the payload and disposes the image at once. On failure,
            // the collected escape data replaces the payload and the collector is reset.
            try {
                RasterImage3.create(streamToDecode).dispose();
            } catch (Exception e) {
                payload = decodeBuffer.toByteArray();
                decodeBuffer.reset();
            } finally {
                if (streamToDecode != null) {
                    streamToDecode.close();
                }
            }
        }

        renderer.drawPattern(source, destination, payload);
    }

    /**
     * isValidDibPatternBrush picks the branch from the record length. For type 2368, (2368 >> 8) +
     * 3 = 12, and (18+6)/2 = (19+6)/2 = 12, so lengths 18 and 19 take the else branch and every
     * other length takes the first.
     */
    private void readDrawingRecord(int recordLength) throws Exception {
        if (isValidDibPatternBrush(recordLength, 2368)) {
            reader.readInt();

            // Y is read before x, and the destination keeps the width and height of the rectangle
            // read next.
            float y = reader.readUShort() & 0xFFFF;
            float x = reader.readUShort() & 0xFFFF;
            RectangleF2 rectangle = reader.readRect();
            RectangleF2 dest = new RectangleF2(x, y, rectangle.getWidth(), rectangle.getHeight());

            // The payload length is the record length minus 16; e.g. 40 leaves 24 bytes, and a
            // length of 16 or less draws nothing.
            recordLength = recordLength - 16;
            if (recordLength > 0) {
                byte[] payload = Point2.prepareImageData(reader.readBytes(recordLength));
                renderer.drawPattern(dest, rectangle, payload);
            }
        } else {
            // Consumes an op code, three unused shorts and a rectangle. Only one op value ends the
            // clip; all others are read and ignored.
            int op = reader.readInt();
            reader.readUShort();
            reader.readUShort();
            reader.readUShort();

            RectangleF2 rgn = reader.readRect();
            switch (op) {
                case 15728673:
                    renderer.endClip(rgn);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects embedded data chunks carried by comment escape records.
     */
    private void readCompressedPayload() throws Exception {
        // Fields are read in a fixed order, and any mismatch returns early with the rest of the
        // record left unread.
        int escapeFunction = reader.readUShort();
        if (escapeFunction != 15) {
            return;
        }

        int tailLength = reader.readUShort() & 0xFFFF;
        // Tails shorter than 34 are ignored before any header field is read.
        if (tailLength < 34) {
            return;
        }

        long tag = reader.readLong();
        long version = reader.readLong();

        // The tag and the version must both match, or nothing is collected.
        if ((tag != 1128680791L) || (version != 1L)) {
            return;
        }

        reader.readLong();
        reader.readUShort();
        reader.readLong();
        reader.readLong();
        long chunkSize = reader.readLong();
        reader.readLong();

        // A value whose low 32 bits are zero stops collection.
        if ((reader.readLong() & 0xFFFFFFFFL) <= 0L) {
            return;
        }

        // The chunk size is taken as unsigned 32 bits and must fit in the bytes left in the
        // record; e.g. 100 with 80 remaining is rejected.
        long dataLength = chunkSize & 0xFFFFFFFFL;
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        if (dataLength > remaining) {
            return;
        }

        // Chunks are appended in record order, so several escape records build one payload.
        if (decodeBuffer == null) {
            decodeBuffer = new ByteBuffer2();
        }
        byte[] data = reader.readBytes((int) dataLength);
        decodeBuffer.write(data, 0, data.length);
    }

    private void setTextValue() throws Exception {
        getCanvas().setDrawingMode(reader.readUShort() & 0xFFFF);
    }

    /**
     * Objects join the output's operator list in record order.
     */
    private void renderObject(StreamPosition object) throws Exception {
        output.getOperators().add(object);
    }

    /**
     * Passes the handle value to the operator list's setValue.
     */
    private void setLongValue(long value) {
        output.getOperators().setValue(value);
    }

    /**
     * Reads the y denominator, y numerator, x denominator and x numerator in that order, then
     * scales each axis by numerator over denominator; e.g. width 100 with xNumer 3 and xDenom 2
     * gives 150. A zero in either denominator throws, which ends play.
     */
    private SizeF2 scaleSize(SizeF2 old) throws Exception {

        short yDenom = reader.readShort();
        short yNumer = reader.readShort();
        short xDenom = reader.readShort();
        short xNumer = reader.readShort();

        if ((yDenom != 0) && (xDenom != 0)) {
            return new SizeF2((old.getWidth() * xNumer) / xDenom, (old.getHeight() * yNumer) / yDenom);
        } else {
            throw new Exception("Invalid scale values.");
        }
    }

    private static boolean isValidDibPatternBrush(int size, int type) {
        return ((size + 6) / 2) != ((type >> 8) + 3);
    }

    /**
     * These accessors query output on every call, so handlers always see its current state.
     */
    private DrawingState getCanvas() {
        return output.getPageState();
    }

    private DocumentSource getRecordList() {
        return output.getSource();
    }

    private RectangleF2 getBounds() {
        return output.getGraphicsState();
    }
}
