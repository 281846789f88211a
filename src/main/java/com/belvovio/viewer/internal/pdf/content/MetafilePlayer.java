/*
 * Replays a list of typed binary records through a drawing context and a path renderer.
 * playRecords appends each record's bytes to one ByteStream, steps back to the record's start and
 * dispatches on its type code. The method for that type reads its operands through the shared
 * FontDataReader, then updates the current RenderState, adds an object or value to the context's
 * command writer, or calls a PathRenderer drawing method. Escape-block records are gathered across
 * records into one byte array that getResultBytes returns.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.ValueFormatter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.io.ByteStream;

public class MetafilePlayer {
    private final DrawingContext context;
    /**
     * reader and recordStream are created anew by each playRecords call, and every private record
     * method relies on them being set.
     */
    private FontDataReader reader;
    private final PathRenderer handler;
    private ByteStream recordStream;
    /**
     * Holds the chunks of an escape block between records; it is null while no block is in
     * progress.
     */
    private ByteStream escapeBuffer;
    /**
     * Bytes of the last completed escape block; null until one completes.
     */
    private byte[] resultBytes = null;

    public MetafilePlayer(DrawingContext context, PathRenderer handler) {
        this.context = context;
        this.handler = handler;
    }

    public void playAll() throws Exception {
        playRecords(PointF2.empty(), TextSize.empty());
    }

    /**
     * When handler.isClosed() is true, the frame size from the options is applied as transform and
     * as window extent before any record plays. The record list is fetched from the context again
     * on each loop step.
     */
    public void playRecords(PointF2 origin, TextSize size) throws Exception {
        if (handler.isClosed()) {
            context.applyTransform(context.getOptions().getFrameSize());
            currentState().setWindowExtent(context.getOptions().getFrameSize());
        }
        recordStream = new ByteStream();
        reader = new FontDataReader(recordStream);
        handler.startPath(origin, size);
        for (int i = 0; i < records().getCount(); i++) {
            playRecord(records().get(i));
            recordStream.seek(0L, 2);
        }

        recordStream.close();
    }

    /**
     * Writing advances the position by the record size, so stepping back by the same amount leaves
     * the reader at the record's first byte: position 40 with size 12 goes to 52 and back to 40. A
     * record of size 0 writes nothing but is still dispatched.
     */
    private void playRecord(IntMap record) throws Exception {
        if (record.getSize() > 0) {
            recordStream.write(record.getData(), 0, record.getSize());
            recordStream.setPosition(recordStream.getPosition() - record.getSize());
        }

        dispatchRecord(record);
    }

    private void dispatchRecord(IntMap record) throws Exception {
        // Type codes without a case are ignored, and their bytes stay unread in the stream.
        switch (record.getType()) {
            case 30:
                resetState();
                break;
            case 247:
                pushGraphicsState();
                break;
            case 258:
                setMapMode();
                break;
            case 259:
                setTextColor();
                break;
            case 260:
                setPolyFillMode();
                break;
            case 262:
                setBkMode();
                break;
            case 264:
                deleteObject();
                break;
            case 295:
                popState();
                break;
            case 301:
                setLineWidth();
                break;
            case 302:
                selectObject();
                break;
            case 322:
                readPolyline();
                break;
            case 496:
                setStockPen();
                break;
            case 505:
                setClipMode();
                break;
            case 513:
                setDrawMode();
                break;
            case 521:
                setTextAlign();
                break;
            case 523:
                setPenPoint();
                break;
            case 524:
                setBrushPoint();
                break;
            case 525:
                setViewportOrigin();
                break;
            case 526:
                setViewportExtent();
                break;
            case 527:
                offsetPoint();
                break;
            case 529:
                offsetViewport();
                break;
            case 531:
                saveDc();
                break;
            case 532:
                setWindowExtentRecord();
                break;
            case 762:
                pushPenState();
                break;
            case 763:
                pushFontState();
                break;
            case 764:
                pushTextState();
                break;
            case 804:
                readPenRecord();
                break;
            case 805:
                readBrushRecord();
                break;
            case 1040:
                scaleWindow();
                break;
            case 1042:
                scaleViewport();
                break;
            case 1048:
                drawRectangle();
                break;
            case 1051:
                readFontRecord();
                break;
            case 1055:
                drawDibPoints();
                break;
            case 1313:
                drawText();
                break;
            case 1336:
                drawRegion();
                break;
            case 1564:
                drawArc();
                break;
            case 1574:
                if (readEscapeBlock()) return;
                break;
            case 1791:
                pushBrushState();
                break;
            case 2071:
                drawPolygon();
                break;
            case 2074:
                drawPolyline();
                break;
            case 2096:
                drawEllipse();
                break;
            case 2368:
                playEmbeddedRecord(record.getSize());
                break;
            case 2610:
                drawTextOptions();
                break;
            case 2881:
                drawBitmap();
                break;
            case 3907:
                drawBitmapWithHeader();
                break;
        }
    }

    /**
     * Type 30 saves the context state and type 295 restores it.
     */
    private void resetState() {
        context.saveState();
    }

    private void popState() {
        context.restoreState();
    }

    /**
     * A signed 16-bit value becomes the text colour, and the transform is then recomputed, as in
     * the window and viewport setters below.
     */
    private void setTextColor() throws Exception {
        currentState().setTextColor(reader.readShort());
        currentState().updateTransform();
    }

    private void setPenPoint() throws Exception {
        currentState().setWindowOrigin(reader.readSize());
        currentState().updateTransform();
    }

    private void setBrushPoint() throws Exception {
        currentState().setWindowExtent(reader.readPosition());
        currentState().updateTransform();
    }

    /**
     * Moves the window origin by a point offset: origin (10, 20) with offset (5, -3) gives (15,
     * 17).
     */
    private void offsetPoint() throws Exception {
        PointF2 origin = currentState().getWindow().getLocation();
        PointF2 offset = reader.readSize();
        currentState()
                .setWindowOrigin(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        currentState().updateTransform();
    }

    private void scaleWindow() throws Exception {
        currentState().setWindowExtent(scale(currentState().getWindow().getSize()));
        currentState().updateTransform();
    }

    /**
     * The viewport setters pass their values to the context and then recompute the current state's
     * transform.
     */
    private void setViewportOrigin() throws Exception {
        context.fillPath(reader.readSize());
        currentState().updateTransform();
    }

    private void setViewportExtent() throws Exception {
        context.applyTransform(reader.readPosition());
        currentState().updateTransform();
    }

    /**
     * Unlike offsetPoint, the starting point comes from the context's graphics state rectangle,
     * not from the window.
     */
    private void offsetViewport() throws Exception {
        PointF2 origin = graphicsState().getLocation();
        PointF2 offset = reader.readSize();
        context.fillPath(new PointF2(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        currentState().updateTransform();
    }

    /**
     * Operands come in the order y denominator, y numerator, x denominator, x numerator. A zero
     * denominator throws before any division; otherwise width 200 with x ratio 3/2 gives 300, and
     * height 80 with y ratio 1/4 gives 20.
     */
    private TextSize scale(TextSize size) throws Exception {
        TextSize scaled;
        short yDenominator = reader.readShort();
        short yNumerator = reader.readShort();
        short xDenominator = reader.readShort();
        short xNumerator = reader.readShort();
        if (yDenominator == 0 || xDenominator == 0) {
            throw ValueFormatter.createException(6, "Invalid scale values.");
        } else {
            scaled = new TextSize(size.getWidth() * xNumerator / xDenominator,
                    size.getHeight() * yNumerator / yDenominator);
            return scaled;
        }
    }

    private void scaleViewport() throws Exception {
        context.applyTransform(scale(graphicsState().getSize()));
        currentState().updateTransform();
    }

    /**
     * These two add an empty ElapsedTimeField without reading operands; in the variants below the
     * object reads its own operands first and is then appended to the command writer.
     */
    private void pushGraphicsState() throws Exception {
        addObject(new ElapsedTimeField());
    }

    private void pushBrushState() throws Exception {
        addObject(new ElapsedTimeField());
    }

    private void pushPenState() throws Exception {
        ElapsedTimeField field = new ElapsedTimeField();
        field.read(reader);
        addObject(field);
    }

    private void pushTextState() throws Exception {
        ContentSource source = new ContentSource();
        source.read(reader);
        addObject(source);
    }

    private void pushFontState() throws Exception {
        WindowsFontInfo fontInfo = new WindowsFontInfo();
        fontInfo.read(reader);
        addObject(fontInfo);
    }

    private void setClipMode() throws Exception {
        ContentSource source = new ContentSource();
        source.readAlternate(reader);
        addObject(source);
    }

    /**
     * A leading 32-bit value is read and discarded before the source reads its header.
     */
    private void readPolyline() throws Exception {
        reader.readUInt32();
        ContentSource source = new ContentSource();
        source.readWithHeader(reader);
        addObject(source);
    }

    private void setLineWidth() throws Exception {
        // Masking turns the 16-bit word into an unsigned value, so a word read as -1 becomes
        // 65535.
        long width = (long) (reader.readWord() & 0xFFFF);
        currentState().setLineWidth(width);
    }

    private void setStockPen() throws Exception {
        pushValue((long) (reader.readWord() & 0xFFFF));
    }

    private void setDrawMode() throws Exception {
        currentState().setDrawColor(reader.readRgb());
    }

    private void setMapMode() throws Exception {
        currentState().setMapMode(reader.readWord() & 0xFFFF);
    }

    private void setBkMode() throws Exception {
        currentState().setBkMode(reader.readWord() & 0xFFFF);
    }

    private void setTextAlign() throws Exception {
        currentState().setTextAlign(reader.readRgb());
    }

    private void selectObject() throws Exception {
        currentState().selectObject(reader.readWord() & 0xFFFF);
    }

    private void deleteObject() throws Exception {
        // Unlike selectObject, the index is not masked, so values above 32767 arrive negative.
        short index = reader.readShort();
        currentState().deleteObject(index);
    }

    /**
     * A zero length returns before the position is read, so nothing is drawn; otherwise the text
     * is decoded with the selected font's charset, and its position follows the text.
     */
    private void drawText() throws Exception {
        int length = reader.readWord() & 0xFFFF;
        if (length == 0) return;
        String textContent = reader.readString(length, currentState().getFont().getCharset());
        // odd-length strings are padded to a word boundary
        if (length % 2 > 0) reader.readByte();
        PointF2 position = reader.readSize();
        handler.drawText(position, textContent);
    }

    /**
     * Here the position comes before the length, and no pad byte is consumed after odd-length
     * text.
     */
    private void drawTextOptions() throws Exception {
        PointF2 position = reader.readSize();
        int length = reader.readWord() & 0xFFFF;
        if (length == 0) return;
        // The opaque or clipped flag means a rectangle follows; it is read only to step past it and
        // is not used.
        if ((reader.readShort() & 0x0006) != 0)
            reader.readColorFromInts();
        String textContent = reader.readString(length, currentState().getFont().getCharset());
        handler.drawText(position, textContent);
    }

    private void drawDibPoints() throws Exception {
        ArgbColor color = reader.readRgb();
        PointF2 position = reader.readSize();
        handler.drawImage(position, color);
    }

    private void setWindowExtentRecord() throws Exception {
        context.setClipPath(reader.readSize());
    }

    /**
     * The same point becomes the renderer's current point and is also passed to the context's
     * setClipPath.
     */
    private void saveDc() throws Exception {
        PointF2 position = reader.readSize();
        handler.moveTo(position);
        context.setClipPath(position);
    }

    private void readFontRecord() throws Exception {
        handler.fillRect(reader.readColorFromInts());
    }

    /**
     * These read a counted list of records and hand it to the renderer, as a polyline here and as
     * a filled polygon in readPenRecord.
     */
    private void readBrushRecord() throws Exception {
        handler.drawPolyline(reader.readRecordsCounted());
    }

    private void readPenRecord() throws Exception {
        handler.fillPolygon(reader.readRecordsCounted());
    }

    private void drawRegion() throws Exception {
        handler.drawPolygons(reader.readRecordTable());
    }

    /**
     * The three arc-like records share one layout, two points and then a bounds rectangle, and
     * differ only in the renderer call: drawArc, fillArc or drawSector.
     */
    private void drawPolygon() throws Exception {
        PointF2 first = reader.readSize();
        PointF2 second = reader.readSize();
        RectangleF2 bounds = reader.readColorFromInts();
        handler.drawArc(bounds, first, second);
    }

    private void drawRectangle() throws Exception {
        handler.clipRect(reader.readColorFromInts());
    }

    private void drawPolyline() throws Exception {
        PointF2 first = reader.readSize();
        PointF2 second = reader.readSize();
        RectangleF2 bounds = reader.readColorFromInts();
        handler.fillArc(bounds, first, second);
    }

    private void drawEllipse() throws Exception {
        PointF2 first = reader.readSize();
        PointF2 second = reader.readSize();
        RectangleF2 bounds = reader.readColorFromInts();
        handler.drawSector(bounds, first, second);
    }

    /**
     * The corner size is read before the bounds, the reverse of the arc records.
     */
    private void drawArc() throws Exception {
        TextSize corner = reader.readPosition();
        RectangleF2 bounds = reader.readColorFromInts();
        handler.drawRoundedRect(bounds, corner);
    }

    /**
     * Both bitmap variants skip leading words, three here and two in drawBitmap, and then share
     * readBitmapPixels.
     */
    private void drawBitmapWithHeader() throws Exception {
        reader.readWord();
        reader.readWord();
        reader.readWord();
        readBitmapPixels();
    }

    private void drawBitmap() throws Exception {
        reader.readWord();
        reader.readWord();
        readBitmapPixels();
    }

    /**
     * The stream ends with the current record, because the next one is written only after this
     * returns, so the bytes between position and length are this record's remaining payload; when
     * none are left nothing is drawn.
     */
    private void readBitmapPixels() throws Exception {
        RectangleF2 source = reader.readColor();
        RectangleF2 destination = reader.readColor();

        int remaining = (int) (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition());
        if (remaining < 1)
            return;

        byte[] imageData = ImageMetricsReader.convert(reader.readBytes(remaining));
        handler.drawTiledImage(source, destination, imageData);
    }

    /**
     * matchesRecordId picks the layout from recordSize: sizes 18 and 19 take the second branch,
     * and every other size takes the first.
     */
    private void playEmbeddedRecord(int recordSize) throws Exception {
        if (matchesRecordId(recordSize, 2368)) {
            reader.readInt32();
            float dx = (float) (reader.readWord() & 0xFFFF);
            float dw = (float) (reader.readWord() & 0xFFFF);
            RectangleF2 destination = reader.readColor();
            // The first word read becomes the y coordinate and the second the x; width and height
            // are copied from the destination.
            RectangleF2 source = new RectangleF2(dw, dx, destination.getWidth(), destination.getHeight());
            // The size is reduced by 16 and any positive remainder is read as image data: size 116
            // leaves 100 bytes, while size 10 draws nothing.
            recordSize -= 16;
            if (recordSize > 0) {
                byte[] data = ImageMetricsReader.convert(reader.readBytes(recordSize));
                handler.drawTiledImage(source, destination, data);
            }
        } else {
            int operation = reader.readInt32();
            reader.readWord();
            reader.readWord();
            reader.readWord();
            RectangleF2 destination = reader.readColor();

            // Only this one operation code draws; any other is read and ignored.
            switch (operation) {
                case 15728673:
                    handler.drawRect(destination);
                    break;
            }
        }
    }

    // Collects the chunks of an embedded escape block; returns true once the last chunk has been read.
    private boolean readEscapeBlock() throws Exception {
        boolean flag = false;
        // A first word other than 15, or a second below 34, returns false at once and leaves the
        // rest of the record unread.
        if (reader.readWord() != 15)
            return flag;
        if ((reader.readWord() & 0xFFFF) < 34)
            return flag;
        long idFileFlag = reader.readUInt32();
        long versionTag = reader.readUInt32();
        // Both 32-bit values must equal these fixed constants, or the record is not treated as an
        // escape chunk.
        if (idFileFlag != 1128680791L || versionTag != 1L)
            return flag;
        reader.readUInt32();
        reader.readWord();
        reader.readUInt32();
        reader.readUInt32();
        long chunkLen = reader.readUInt32();
        long nextPtr = reader.readUInt32();
        long prevPtr = reader.readUInt32();
        // The mask keeps the value non-negative, so only zero rejects the chunk, and it does so
        // before anything is buffered.
        if ((prevPtr & 4294967295L) <= 0)
            return flag;
        // The buffer lives in a field, so chunks from successive records are concatenated in
        // arrival order.
        if (escapeBuffer == null)
            escapeBuffer = new ByteStream();
        byte[] chunk = reader.readBytes((int) (chunkLen & 4294967295L));
        escapeBuffer.write(chunk, 0, chunk.length);
        // A zero value marks the final chunk: the gathered bytes replace any earlier result, and
        // the buffer is released so the next block starts empty.
        if ((nextPtr & 4294967295L) == 0) {
            flag = true;
            resultBytes = escapeBuffer.toArray();
            escapeBuffer.dispose();
            escapeBuffer = null;
        }
        return flag;
    }

    private void setPolyFillMode() throws Exception {
        currentState().setPolyFillMode(reader.readWord() & 0xFFFF);
    }

    /**
     * Objects and values go to the context's command writer in record order.
     */
    private void addObject(SeekPosition record) throws Exception {
        context.getCommandWriter().add(record);
    }

    private void pushValue(long value) {
        context.getCommandWriter().addValue(value);
    }

    private RenderState currentState() {
        return context.getCurrentState();
    }

    /**
     * The record list is the context's options object, which also supplies the frame size in
     * playRecords.
     */
    private MetafileRecordList records() {
        return context.getOptions();
    }

    private RectangleF2 graphicsState() {
        return context.getGraphicsState();
    }

    public byte[] getResultBytes() {
        return resultBytes;
    }

    // Compares a value derived from the record size with one derived from the record type.
    private static boolean matchesRecordId(int recordSize, int recordType) {
        // For type 2368 the right side is 9 + 3 = 12; with integer division, (18 + 6) / 2 and (19
        // + 6) / 2 both equal 12, so only sizes 18 and 19 return false.
        return (recordSize + 6) / 2 != (recordType >> 8) + 3;
    }
}
