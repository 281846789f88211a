/*
 * Replays a word-based metafile record stream. processRecords walks records from the data offset,
 * and dispatchRecord routes each function number to a handler. Handlers read their parameters
 * through the shared reader field, then update the state stack, add objects to the object table,
 * or pass shapes, text and bitmaps to AdaptiveResampler. After every handler the stream is moved
 * to the record's computed end, so a handler may read fewer bytes than the record holds without
 * upsetting later records.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.CharCase;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Plays metafile records.
 */
class MetafilePlayer extends MetafileReader {
    /**
     * Created anew by each processRecords call and shared by every handler; each handler reads
     * from wherever the previous read left the stream. It stays null until processRecords runs.
     */
    private WmfDataReader reader;

    @Override
    protected void processRecords() {
        Stream2 stream = getMetafile().getStream();
        stream.setPosition(getMetafile().getDataOffset());

        reader = new WmfDataReader(stream);

        while (stream.getPosition() < stream.getLength()) {
            // The first dword is the record size in 16-bit words, header included.
            int totalRecordWords = reader.readInt32();
            int function = reader.readUInt16() & 0xFFFF;
            int startPos = (int)stream.getPosition();

            // For example a size of 5 words gives 10 - 6 = 4 parameter bytes; a size below 3 words
            // makes it negative and ends playback.
            int paramSize = totalRecordWords * 2 - HEADER_SIZE;
            if (paramSize < 0 || !dispatchRecord(function, paramSize)) {
                break;
            }

            // Realigning here leaves the next record correctly placed when a handler reads only
            // part of a record, or none of it as for unknown functions, and also rewinds a handler
            // that read too far.
            int expectedEnd = startPos + paramSize;
            if (stream.getPosition() != expectedEnd) {
                stream.setPosition(expectedEnd);
            }
        }
    }

    /**
     * Dispatches the specified function record.<br />
     * Returns true if playback should continue.
     *
     * @param function the function id.
     * @param paramSize the function params size.
     * @return true if playback should continue.
     */
    protected boolean dispatchRecord(int function, int paramSize) {
        // Function 0 is the only case that stops playback; a function number without a case is
        // ignored and its parameters are skipped by the realignment in processRecords.
        switch (function) {
            case 0:
                return false;
            case 30:
                saveDeviceContext();
                break;
            case 247:
                createPalette();
                break;
            case 258:
                setBackgroundMode(reader.readInt16());
                break;
            case 259:
                setMapMode(reader.readInt16());
                break;
            case 260:
                setRop2();
                break;
            case 262:
                setPolyFillMode();
                break;
            case 264:
                setTextCharExtra();
                break;
            case 295:
                restoreDeviceContext();
                break;
            case 298:
                selectStockObject();
                break;
            case 299:
                selectPalette();
                break;
            case 300:
                selectClipRegion();
                break;
            case 301:
                selectObject(reader.readUInt16() & 0xFFFF);
                break;
            case 302:
                setTextAlign(reader.readUInt16() & 0xFFFF);
                break;
            case 322:
                createDibPatternBrush();
                break;
            case 496:
                deleteObject(reader.readUInt16() & 0xFFFF);
                break;
            case 505:
                createPatternBrush();
                break;
            case 513:
                setBackgroundColor(reader.readRgbColorBytes());
                break;
            case 521:
                setTextColor(reader.readRgbColorBytes());
                break;
            case 523:
                setWindowOrigin(reader.readPoint16());
                break;
            case 524:
                setWindowExtent(reader.readSizeS16());
                break;
            case 525:
                setViewportOrigin(reader.readPoint16());
                break;
            case 526:
                setViewportExtent(reader.readSizeS16());
                break;
            case 527:
                offsetWindowOrigin();
                break;
            case 529:
                offsetViewportOrigin();
                break;
            case 531:
                lineTo(reader.readPoint16());
                break;
            case 532:
                moveTo(reader.readPoint16());
                break;
            case 544:
                offsetClipRegion(reader.readSizeS16());
                break;
            case 552:
                initWmfState();
                break;
            case 762:
                createPenIndirect();
                break;
            case 763:
                createFontIndirect();
                break;
            case 764:
                createBrushIndirect();
                break;
            case 804:
                polygon();
                break;
            case 805:
                polyline();
                break;
            case 1040:
                // A zero numerator makes scaleExtent throw, which propagates out of processRecords
                // and ends playback.
                setWindowExtent(scaleExtent(getStateStack().getWindow().getExtent()));
                break;
            case 1042:
                updateViewportExtent(scaleExtent(getViewport().getExtent()));
                break;
            case 1045:
                excludeClipRect(reader.readColorBgr());
                break;
            case 1046:
                intersectClipRect(reader.readColorBgr());
                break;
            case 1048:
                ellipse();
                break;
            case 1051:
                drawRectangle(reader.readColorBgr());
                break;
            case 1055:
                setPixel();
                break;
            case 1065:
                createPen();
                break;
            case 1313:
                textOut();
                break;
            case 1336:
                polyPolygon();
                break;
            case 1564:
                roundRect();
                break;
            case 1565:
                patBlt();
                break;
            case 1574:
                escape();
                break;
            case 1791:
                createRegion();
                break;
            case 2071:
                arc();
                break;
            case 2074:
                pie();
                break;
            case 2096:
                chord();
                break;
            case 2368:
                dibBitBlt(paramSize);
                break;
            case 2610:
                extTextOut();
                break;
            case 2881:
                dibStretchBlt(paramSize);
                break;
            case 3907:
                stretchDib(paramSize);
                break;
            default:
                break;
        }

        return true;
    }

    private void initWmfState() {
        // Reads an object-table index and a second word used as a brush colour index, then draws
        // the object filled with that colour and no pen.
        int curObj = reader.readUInt16() & 0xFFFF;
        int objNum = reader.readUInt16() & 0xFFFF;
        GraphicsObject obj = (GraphicsObject) getObjectTable().getObject(curObj);
        AdaptiveResampler.drawRegion(obj, null, getStateStack().getBrushColor(objNum));
    }

    private void createPen() {
        int curObj = reader.readUInt16() & 0xFFFF;
        // The pen style word is passed to getBrushColor as a colour index; the word after it is
        // skipped and the next short is the pen width, so the object is outlined and not filled.
        int penStyle = reader.readUInt16() & 0xFFFF;

        reader.readInt16();
        short penWidth = reader.readInt16();

        Pen pen = new Pen(getStateStack().getBrushColor(penStyle), penWidth);
        GraphicsObject graphicsObject = (GraphicsObject) getObjectTable().getObject(curObj);
        AdaptiveResampler.drawRegion(graphicsObject, pen, null);
    }

    private void selectStockObject() {
        // The word is an object-table index; that object is outlined with a default-colour pen and
        // no fill.
        int index = reader.readUInt16() & 0xFFFF;
        GraphicsObject obj = (GraphicsObject) getObjectTable().getObject(index);

        Pen pen = new Pen(Color2.DEFAULT_COLOR);
        AdaptiveResampler.drawRegion(obj, pen, null);
    }

    private void selectPalette() {
        int index = reader.readUInt16() & 0xFFFF;
        GraphicsObject obj = (GraphicsObject) getObjectTable().getObject(index);

        // Fills with the current brush colour, not one named in the record.
        AdaptiveResampler.drawRegion(obj, null, getStateStack().getCurrentBrushColor());
    }

    /**
     * Moves the window origin of the current metafile by the offset read from the record.
     */
    private void offsetWindowOrigin() {
        // Example: origin (100,50) and a record offset read as x -10, y 5 give (90,55);
        // updateTransform must follow so later drawing uses the moved origin.
        FloatPoint wndpos = getStateStack().getWindow().getOrigin();
        FloatPoint pt16 = reader.readPoint16();
        getStateStack().setWindowOrigin(new FloatPoint(wndpos.getX() + pt16.getX(), wndpos.getY() + pt16.getY()));
        getStateStack().updateTransform();
    }

    /**
     * Moves the viewport origin of the current metafile by the offset read from the record.
     */
    private void offsetViewportOrigin() {
        FloatPoint viewpos = getViewport().getOrigin();
        FloatPoint pt16 = reader.readPoint16();
        updateViewportOrigin(new FloatPoint(viewpos.getX() + pt16.getX(), viewpos.getY() + pt16.getY()));
        getStateStack().updateTransform();
    }

    /**
     * Reads the scale factors and applies them to the given extent.
     */
    private RenderState scaleExtent(RenderState pt) {
        short yNum = reader.readInt16();
        short yDen = reader.readInt16();
        short xNum = reader.readInt16();
        short xDen = reader.readInt16();

        // Prevent division by zero
        if ((yNum != 0) && (xNum != 0)) {
            // Each dimension is multiplied by its denominator and divided by its numerator; width
            // 1000 with xNum 2 and xDen 1 gives 500. A zero denominator yields a zero dimension,
            // not an error.
            return new RenderState(pt.getWidth() * xDen / xNum, pt.getHeight() * yDen / yNum);
        }
        throw new InvalidOperationException("Invalid scale values.");
    }

    /**
     * Adds an empty Comment2 object to the object table.
     */
    private void createPalette() {
        // No parameters are read; the record's bytes are skipped by processRecords, and the empty
        // object still goes through addObject.
        Comment2 obj = new Comment2();
        addObject(obj);
    }

    /**
     * Creates a new local GraphicsObject object and stores for later use.
     */
    private void createRegion() {
        GraphicsObject obj = new GraphicsObject();
        // The region is fully parsed before being added, so its paths are complete when later
        // records look it up by index.
        obj.read(reader);
        addObject(obj);
    }

    /**
     * Creates a new local Comment2 object and stores for later use.
     */
    private void createPenIndirect() {
        Comment2 obj = new Comment2();
        obj.read(reader);
        addObject(obj);
    }

    /**
     * Creates a new CaretAnnotation object and stores for later use.
     */
    private void createBrushIndirect() {
        CaretAnnotation obj = new CaretAnnotation();
        obj.read(reader);
        addObject(obj);
    }

    /**
     * Creates a new FontObject object and stores for later use.
     */
    private void createFontIndirect() {
        FontObject obj = new FontObject();
        obj.read(reader);
        addObject(obj);
    }

    /**
     * Creates a new CaretAnnotation object and stores for later use.
     */
    private void createPatternBrush() {
        CaretAnnotation obj = new CaretAnnotation();
        obj.readPattern(reader);
        addObject(obj);
    }

    /**
     * Creates a new CaretAnnotation object and stores for later use.
     */
    private void createDibPatternBrush() {
        // A leading dword is skipped before the data that readDibPattern parses.
        reader.readInt32();
        CaretAnnotation obj = new CaretAnnotation();
        obj.readDibPattern(reader);
        addObject(obj);
    }

    private void setPolyFillMode() {
        getStateStack().setPolyFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setRop2() {
        getStateStack().setRop2(reader.readUInt16() & 0xFFFF);
    }

    private void setTextCharExtra() {
        // Read as a signed short, so record values above 32767 become negative.
        short paramMode = reader.readInt16();

        getStateStack().setTextCharExtra(paramMode);
    }

    /**
     * Stores the string for drawing later
     */
    private void textOut() {
        int stringLength = reader.readUInt16() & 0xFFFF;
        String modText = readString(stringLength);

        // Skip the padding byte after an odd-length string
        if (ByteArrayUtil.isOdd(reader.getBaseStream().getPosition())) {
            // Parity is tested on the absolute stream position, so this matches an odd-length
            // string only when the string began at an even offset; a 5-byte string at offset 100
            // ends at 105 and one byte is skipped.
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1);
        }

        FloatPoint pt16 = reader.readPoint16();

        AdaptiveResampler.drawText(pt16, modText);
    }

    /**
     * Outputs text or, without text, fills the opaque rectangle.
     */
    private void extTextOut() {
        FloatPoint pt16 = reader.readPoint16();
        int stringLength = reader.readUInt16() & 0xFFFF;

        short wOptions = reader.readInt16();

        RectF rect16 = RectF.EMPTY.copy();

        // The rectangle is only present when the opaque or clipped option is set
        if ((wOptions & 0x0006) != 0) {
            reader.readColorRgb().copyTo(rect16);
        }

        // Text, when present, is drawn at the point; only an empty string lets bit 0x0002 fill the
        // rectangle. Options 0x0004 with length 0 read the rectangle and draw nothing, while
        // 0x0002 with length 0 fill it.
        if (stringLength != 0) {
            String modText = readString(stringLength);

            AdaptiveResampler.drawText(pt16, modText);
        } else if ((wOptions & 0x0002) != 0) {
            AdaptiveResampler.fillOpaqueRect(rect16);
        }
    }

    /**
     * Reads exactly stringLength raw bytes and decodes them with the current font; any padding
     * byte after them is left for the caller.
     */
    private String readString(int stringLength) {
        byte[] ansiText = reader.readBytes(stringLength);

        // Charset 2 and fonts that need it map each byte separately
        String modText;
        if ((getStateStack().getFont().getCharset() == 2)
                || CharCase.needsCharMapping(getStateStack().getFont().getFaceName())) {
            TextBuilder sb = new TextBuilder();
            for (byte b : ansiText) {
                char c = (char) (b & 0xFF);
                c = CharCase.mapChar(c);
                sb.append(c);
            }
            modText = sb.toString();
        } else {
            modText = getStateStack().getFont().getEncoding().getString(ansiText);
        }
        return modText;
    }

    private void setPixel() {
        Color2 color = reader.readRgbColorBytes();

        FloatPoint pos = reader.readPoint16();

        AdaptiveResampler.setPixel(pos, color);
    }

    private void polyline() {
        // The point count is an unsigned word read before the points, so it ranges from 0 to
        // 65535.
        AdaptiveResampler.drawPolyline(reader.readPointArray16());
    }

    private void polygon() {
        AdaptiveResampler.drawPolygon(reader.readPointArray16());
    }

    private void polyPolygon() {
        // The polygon count, then one point count per polygon, then all points follow, read group
        // by group.
        AdaptiveResampler.drawPolyPolygon(reader.readPointGroups());
    }

    private void arc() {
        // The record stores end point, then start point, then bounds; drawArc takes them as
        // bounds, end, start.
        FloatPoint end16 = reader.readPoint16();
        FloatPoint start16 = reader.readPoint16();
        RectF bounds16 = reader.readColorBgr();

        AdaptiveResampler.drawArc(bounds16, end16, start16);
    }

    private void ellipse() {
        AdaptiveResampler.drawEllipse(reader.readColorBgr());
    }

    private void pie() {
        // Same field layout as arc, but drawPie and drawChord take the start point before the end
        // point.
        FloatPoint end16 = reader.readPoint16();
        FloatPoint start16 = reader.readPoint16();
        RectF bounds16 = reader.readColorBgr();

        AdaptiveResampler.drawPie(bounds16, start16, end16);
    }

    private void chord() {
        FloatPoint end16 = reader.readPoint16();
        FloatPoint start16 = reader.readPoint16();
        RectF bounds16 = reader.readColorBgr();

        AdaptiveResampler.drawChord(bounds16, start16, end16);
    }

    private void roundRect() {
        RenderState lBottom16 = reader.readSizeS16();
        RectF bounds16 = reader.readColorBgr();

        AdaptiveResampler.drawRoundRect(bounds16, lBottom16);
    }

    private void stretchDib(int paramSize) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        // Three skipped words (6 bytes) plus two four-short rectangles (16 bytes) make 22 fixed
        // bytes; the rest is bitmap data.
        drawBitmapRecord(paramSize - 22);
    }

    private void dibStretchBlt(int paramSize) {
        reader.readUInt16();
        reader.readUInt16();
        // Two skipped words (4 bytes) plus two rectangles (16 bytes) make 20 fixed bytes.
        drawBitmapRecord(paramSize - 20);
    }

    private void drawBitmapRecord(int size) {
        // Java evaluates arguments left to right, so the first rectangle read is the source and
        // the second the destination.
        drawBitmap(size, reader.readColor(), reader.readColor());
    }

    private void drawBitmap(int size, RectF srcRect, RectF destRect) {
        // A non-positive size skips the image; processRecords realigns the stream either way.
        if (size > 0) {
            byte[] data = ImageCodec2.readBitmap(reader, size);
            AdaptiveResampler.drawImage(srcRect, destRect, data);
        }
    }

    private void dibBitBlt(int paramSize) {
        // The check is false only for a record of exactly 12 words (paramSize 18), which takes the
        // branch without bitmap data; otherwise a dword, source y and x, and the destination
        // rectangle (16 bytes) precede the bitmap.
        if (isValidRecordSize(paramSize, 2368)) {
            reader.readInt32();
            float ySrc = reader.readUInt16();
            float xSrc = reader.readUInt16();
            RectF destRect = reader.readColor();
            // The source takes its size from the destination, so only the source origin comes from
            // the record.
            drawBitmap(paramSize - 16, new RectF(xSrc, ySrc, destRect.getWidth(), destRect.getHeight()), destRect);
        } else {
            int rop = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            RectF destRect = reader.readColor();
            // Only this value produces output, a plain fill of the destination; any other draws
            // nothing.
            switch (rop) {
                case 15728673:
                    AdaptiveResampler.fillRect(destRect);
                    break;
                default:
                    break;
            }
        }
    }

    private void escape() {
        // Only two words are read; the rest of the record is skipped by realignment.
        reader.readInt16();
        reader.readUInt16();
    }

    private void patBlt() {
        reader.readInt32();
        RectF bounds16 = reader.readColor();
        AdaptiveResampler.fillRect(bounds16);
    }

    /**
     * Sets the paths of the selected object as the clipping region.
     */
    private void selectClipRegion() {
        int objectIndex = reader.readUInt16() & 0xFFFF;
        GraphicsObject obj = TypeHelper.safeCast(getObjectTable().getObject(objectIndex), GraphicsObject.class);

        // When safeCast yields null, the clip becomes a path over the whole viewport.
        if (obj == null) {
            getStateStack().setClip(new GraphicsPath(getViewport()));
        } else {
            ObjectList<RectF> paths = obj.getPaths();
            // An object with no paths leaves the current clip unchanged; otherwise the first
            // rectangle seeds a new path and each later one is added to it.
            if (!paths.isEmpty()) {
                getStateStack().setClip(new GraphicsPath(paths.get_Item(0)));

                for (int i = 1, count = paths.size(); i < count; i++) {
                    getStateStack().getClip().addRect(paths.get_Item(i));
                }
            }
        }
    }

    protected WmfDataReader getRecordReader() {
        return reader;
    }

    private static boolean isValidRecordSize(int paramSize, int recordType) {
        // Example: 2368 >> 8 is 9, plus 3 gives 12, so only paramSize 18 (24 bytes, 12 words with
        // the header) returns false.
        paramSize += HEADER_SIZE;
        return (paramSize / 2) != ((recordType >> 8) + 3);
    }

    /**
     * Six bytes: the dword record size plus the word function number.
     */
    private static final int HEADER_SIZE = 3*2;
}
