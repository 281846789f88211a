/*
 * Plays back a record-based metafile. processRecords walks the records from the metafile's data
 * offset, and dispatch maps each function code to a handler. Each handler reads its parameters
 * through the shared reader field and then does one of three things: changes the drawing state
 * from getState(), adds an object through addObject that other records look up by index through
 * getRecords().getObject, or draws through output. A handler may read less than its record holds,
 * because processRecords moves the stream to the next record's start afterwards. Playback stops at
 * the end of the stream, at function code 0, or at a size too small to hold the header.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.library.imaging.core.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.library.imaging.core.graphics.bitmaps.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class RecordPlayer extends MetafileParser {

    /**
     * Created afresh by each processRecords call and read by every handler, so handlers depend on
     * processRecords having set it first.
     */
    private RecordReader reader;

    @Override
    protected void processRecords() {
        AsyncStream stream = getMetafile().getStream();
        stream.setPosition(getMetafile().getDataOffset());
        reader = new RecordReader(stream);
        // Each record starts with its size in 16-bit words and its function code.
        while (stream.getPosition() < stream.getLength()) {
            int recordWords = reader.readInt32();
            int opcode = reader.readUInt16() & 0xffff;
            // Start of the record's parameter data, just after the 6-byte header.
            int position = (int) stream.getPosition();
            // Example: recordWords 5 is 10 bytes; minus the 4-byte size and the 2-byte code, that
            // leaves 4 data bytes. Fewer than 3 words gives a negative size and ends playback.
            int dataSize = recordWords * 2 - 6;
            if (dataSize < 0 || !dispatch(opcode, dataSize)) {
                break;
            }
            // Moving to the computed end keeps the next header aligned even when a handler reads
            // nothing, part of its data, or past it.
            int next = position + dataSize;
            if (stream.getPosition() != next) {
                stream.setPosition(next);
            }
        }
    }

    // Handles one record; returns false at the end-of-file record.
    protected boolean dispatch(int opcode, int dataSize) {
        // Codes not listed fall to default, and their data is skipped by the repositioning in
        // processRecords.
        switch (opcode) {
            case 0:
                return false;
            case 30:
                saveState();
                break;
            case 247:
                saveState5();
                break;
            case 258:
                setBackgroundMode(reader.readInt16());
                break;
            case 259:
                setMappingMode(reader.readInt16());
                break;
            case 260:
                setRopMode();
                break;
            case 262:
                setMapMode();
                break;
            case 263:
                fillRecords();
                break;
            case 264:
                setBkMode();
                break;
            case 295:
                restoreState();
                break;
            case 298:
                setBrushDefault();
                break;
            case 299:
                setBrushStock();
                break;
            case 300:
                applyRegion();
                break;
            case 301:
                selectObject(reader.readUInt16() & 0xffff);
                break;
            case 302:
                setTextAlign(reader.readUInt16() & 0xffff);
                break;
            case 322:
                drawPolyline();
                break;
            case 496:
                deleteObject(reader.readUInt16() & 0xffff);
                break;
            case 505:
                drawPolygon();
                break;
            case 513:
                setBackgroundColor(reader.readRgbValue());
                break;
            case 521:
                applyTextColor(reader.readRgbValue());
                break;
            case 523:
                // readSmallPoint reads y before x, matching the record layout.
                setWindowOrigin(reader.readSmallPoint().copy());
                break;
            case 524:
                setWindowExtent(reader.readSmallSize().duplicate());
                break;
            case 525:
                setViewportOrigin(reader.readSmallPoint().copy());
                break;
            case 526:
                setViewportExtent(reader.readSmallSize().duplicate());
                break;
            case 527:
                offsetViewport();
                break;
            case 529:
                offsetWindow();
                break;
            case 531:
                lineTo(reader.readSmallPoint().copy());
                break;
            case 532:
                moveTo(reader.readSmallPoint().copy().copy());
                break;
            case 544:
                offsetClip(reader.readSmallSize().duplicate());
                break;
            case 552:
                addEmptyRecord();
                break;
            case 762:
                pushBrush();
                break;
            case 763:
                pushRegion();
                break;
            case 764:
                pushFont();
                break;
            case 804:
                intersectClip();
                break;
            case 805:
                setClipRegion();
                break;
            case 1040:
                // Scales the current window size by the record's two ratios. Example: a 200 by 100
                // window with an x ratio of 3/2 gets a width of 300.
                setWindowExtent(scaleSize(getState().getWindow().getSize().duplicate()).duplicate());
                break;
            case 1042:
                // Same scaling, but it starts from the size of getBounds and passes the result to
                // applyViewportExtent.
                applyViewportExtent(scaleSize(getBounds().getSize().duplicate()).duplicate());
                break;
            case 1045:
                excludeClip(reader.readRectReversed().copy());
                break;
            case 1046:
                intersectClipRect(reader.readRectReversed().copy());
                break;
            case 1048:
                setRop2();
                break;
            case 1051:
                drawRectangle(reader.readRectReversed().copy());
                break;
            case 1055:
                setTextColor();
                break;
            case 1065:
                addDefaultRecords();
                break;
            case 1313:
                drawText();
                break;
            case 1336:
                setMatrix();
                break;
            case 1564:
                setWorldTransform();
                break;
            case 1565:
                setPaletteEntry();
                break;
            case 1574:
                skipRecordWord();
                break;
            case 1791:
                pushPen();
                break;
            case 2071:
                maskBlit();
                break;
            case 2074:
                bitBlt();
                break;
            case 2096:
                stretchBlt();
                break;
            case 2368:
                drawDibBits(dataSize);
                break;
            case 2610:
                drawExtTextOut(dataSize);
                break;
            case 2881:
                skipRecordPayload(dataSize);
                break;
            case 3907:
                skipEscape(dataSize);
                break;
            default:
                break;
        }
        return true;
    }

    private void fillRecords() {
        int value = reader.readUInt16() & 0xffff;
    }

    /**
     * Reads a region index, then a brush index into the state, and fills that region with the
     * brush and no outline.
     */
    private void addEmptyRecord() {
        int objectIndex = reader.readUInt16() & 0xffff;
        int stateIndex = reader.readUInt16() & 0xffff;

        GdiRegion region = (GdiRegion) getRecords().getObject(objectIndex);
        output.paintRegion(region, null, getState().getBrush(stateIndex));
    }

    /**
     * Reads a region index, a brush index, one skipped short and then the pen width. It outlines
     * the region with a pen built from that brush and width, and does not fill it.
     */
    private void addDefaultRecords() {
        int objectIndex = reader.readUInt16() & 0xffff;
        int stateIndex = reader.readUInt16() & 0xffff;
        reader.readInt16();
        short width = reader.readInt16();

        StyledPen pen = new StyledPen(getState().getBrush(stateIndex), width);
        GdiRegion region = (GdiRegion) getRecords().getObject(objectIndex);
        output.paintRegion(region, pen, null);
    }

    /**
     * Outlines the indexed region with a black pen and no fill.
     */
    private void setBrushDefault() {
        int objectIndex = reader.readUInt16() & 0xffff;
        GdiRegion target = (GdiRegion) getRecords().getObject(objectIndex);
        output.paintRegion(target, new StyledPen(Color2.Black), null);
    }

    /**
     * Fills the indexed region with the current brush and no outline.
     */
    private void setBrushStock() {
        int objectIndex = reader.readUInt16() & 0xffff;
        GdiRegion target = (GdiRegion) getRecords().getObject(objectIndex);
        output.paintRegion(target, null, getState().getCurrentBrush());
    }


    /**
     * Adds the read offset to the state window's location, then recomputes the transform so later
     * coordinates use the shifted origin.
     */
    private void offsetViewport() {
        FloatPoint origin = getState().getWindow().getLocation().copy();
        FloatPoint offset = reader.readSmallPoint().copy();
        getState().setWindowLocation(new FloatPoint(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Adds the read offset to the location from getBounds and passes the sum to
     * updateViewportOrigin, then recomputes the transform.
     */
    private void offsetWindow() {
        FloatPoint origin = getBounds().getLocation().copy();
        FloatPoint offset = reader.readSmallPoint().copy();

        updateViewportOrigin(new FloatPoint(origin.getX() + offset.getX(), origin.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Reads the y denominator, y numerator, x denominator and x numerator, in that order. A zero
     * denominator throws before any division is done.
     */
    private SizeF2 scaleSize(SizeF2 size) {
        short yDenom = reader.readInt16();
        short yNum = reader.readInt16();
        short xDenom = reader.readInt16();
        short xNum = reader.readInt16();
        if (yDenom != 0 && xDenom != 0) {
            return new SizeF2(size.getWidth() * xNum / xDenom, size.getHeight() * yNum / yDenom);
        } else {
            throw new ImageFormatException("Invalid scale values.");
        }
    }

    /**
     * Adds a default GdiPen without reading any record data.
     */
    private void saveState5() {
        addObject(new GdiPen());
    }

    /**
     * Builds the object with the class shown in the body, whatever the method is named, and adds
     * it through addObject. The next three handlers follow the same pattern.
     */
    private void pushPen() {
        GdiRegion region = new GdiRegion();
        region.readRegion(reader);

        addObject(region);
    }

    private void pushBrush() {
        GdiPen pen = new GdiPen();
        pen.read(reader);
        addObject(pen);
    }

    private void pushFont() {
        GdiBrush brush = new GdiBrush();
        brush.readStyle(reader);

        addObject(brush);
    }

    private void pushRegion() {
        FontRecord record = new FontRecord();
        record.read(reader);
        addObject(record);
    }

    private void drawPolygon() {
        GdiBrush brush = new GdiBrush();
        brush.readDibPattern(reader);

        addObject(brush);
    }

    /**
     * Skips one 32-bit value before the pattern, then reads the rest of the DIB pattern into a new
     * brush.
     */
    private void drawPolyline() {
        reader.readInt32();

        GdiBrush brush = new GdiBrush();
        brush.readDibPatternRest(reader);
        addObject(brush);
    }

    private void setMapMode() {
        int value = reader.readUInt16() & 0xffff;
        getState().setFillMode(value);
    }

    /**
     * Stores the value. When the stored raster operation then reads back as 7, the handler sets
     * the inherited finished field.
     */
    private void setRopMode() {
        int v = reader.readUInt16() & 0xffff;
        getState().setRasterOperation(v);

        if (getState().getRasterOperation() == 7) {
            finished = true;
        }
    }

    private void setBkMode() {
        short mode = reader.readInt16();
        getState().setCharacterExtra(mode);
    }

    /**
     * The text length is in bytes. After the string, an odd stream position is bumped by one so
     * the point that follows starts on an even offset. Example: a 5-byte string read from offset
     * 100 ends at 105, and the point is read from 106.
     */
    private void drawText() {
        String text = readString(reader.readUInt16() & 0xffff);
        if (PdfStrings.isOdd(reader.getBaseStream().getPosition())) {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1);
        }
        FloatPoint position = reader.readSmallPoint().copy();

        output.drawString(position.copy(), text);
    }

    /**
     * Layout: point, byte length, option flags, an optional rectangle, the text bytes, an optional
     * pad byte, then optional advances.
     */
    private void drawExtTextOut(int dataSize) {
        final int ETO_OPAQUE = 2;
        final int ETO_RTLREADING = 128;

        FloatPoint position = reader.readSmallPoint().copy();
        int textLength = reader.readUInt16() & 0xffff;
        int options = reader.readUInt16() & 0xffff;
        // bounds stays empty when the record has no rectangle, so the right-to-left shift below
        // then uses a width of 0.
        RectangleF2 bounds = RectangleF2.EMPTY.copy();
        // A rectangle follows when the opaque or clipped option is set.
        if ((options & 0x0006) != 0) {
            reader.readRect().copyTo(bounds);
        }

        String text = "";
        // With no text and the opaque bit set, only the rectangle is filled.
        // drawStringWithAdvances still runs afterwards, with an empty string.
        if (textLength != 0) {
            text = readString(textLength);
        } else if ((options & ETO_OPAQUE) != 0) {
            output.fillOpaqueRect(bounds.copy());
        }

        // Account for variable length parameters, and even-byte alignment.
        int byteCount = 8;
        // The base of 8 bytes covers the point, length and options. The optional rectangle adds 8,
        // and the text length is then added.
        if ((options & 0x0006) != 0) {
            byteCount += 8;
        }
        byteCount += textLength;
        if (byteCount % 2 != 0) {
            reader.readByte();
            byteCount++;
        }

        // The following array is the Dx parameter of ExtTextOut.
        short[] advances = null;
        // Advances exist only when bytes remain. If decoding gave one char per byte, there is one
        // advance per byte; otherwise textLength/2 pairs are read and the first of each pair is
        // kept. Example: 5 text bytes and no rectangle give 13, padded to 14, and with a dataSize
        // of 24 the 10 remaining bytes hold 5 advances.
        if (byteCount < dataSize) {
            if (text.length() == textLength) {
                advances = new short[textLength];
                for (int k = 0; k < textLength; k++) {
                    advances[k] = reader.readInt16();
                }
            } else {
                advances = new short[textLength / 2];
                for (int k = 0; k < textLength / 2; k++) {
                    advances[k] = reader.readInt16();
                    reader.readInt16();
                }
            }
        }

        if ((options & ETO_RTLREADING) != 0) {
            // Draw the reversed string right-aligned to the bounds.
            text = reverseString(text);
            SizeF2 textSize = getState().measureString(text).duplicate();
            // Example: text 100 wide in bounds 80 wide moves x left by 20, so the text ends at the
            // right edge.
            position.setX(position.getX() - (textSize.getWidth() - bounds.getWidth()));
        }

        output.drawStringWithAdvances(position.copy(), text, advances);
    }

    /**
     * Decodes with the font's encoding, unless the charset is 2 or the face name is a symbol font.
     * In that case each unsigned byte is mapped through FontNameMapper.encodeSymbolChar, giving
     * one char per byte.
     */
    private String readString(int length) {
        byte[] bytes = reader.readBytes(length);
        if (getState().getFont().getCharset() != 2 && !FontNameMapper.isSymbolFont(getState().getFont().getFaceName())) {
            return getState().getFont().getEncoding().decode(bytes);
        } else {
            // Symbol text: map each byte through the symbol table.
            MutableString sb = new MutableString();
            for (byte b : bytes) {
                sb.appendChar(FontNameMapper.encodeSymbolChar((char) ((b & 0xFF) & 0xFF)));
            }

            return sb.toString();
        }
    }

    /**
     * Reads a colour and then a point, and sets that single pixel.
     */
    private void setTextColor() {
        Color2 color = reader.readRgbValue();
        FloatPoint position = reader.readSmallPoint().copy();

        output.setPixel(position.copy(), color);
    }

    /**
     * Strokes a polyline from a count-prefixed list of 16-bit points.
     */
    private void setClipRegion() {
        output.strokePolyline(reader.readPointArray16());
    }

    /**
     * Fills a polygon from a count-prefixed list of 16-bit points.
     */
    private void intersectClip() {
        output.fillPolygon(reader.readPointArray16());
    }

    /**
     * Fills several polygons, all of whose point counts precede their points.
     */
    private void setMatrix() {
        output.fillPolyPolygon(reader.readPointArrays16());
    }

    /**
     * Reads two points and then a rectangle, and strokes an arc in the rectangle from the first
     * point read to the second.
     */
    private void maskBlit() {
        FloatPoint point1 = reader.readSmallPoint().copy();
        FloatPoint point2 = reader.readSmallPoint().copy();
        RectangleF2 rect = reader.readRectReversed().copy();
        output.strokeArc(rect.copy(), point1.copy(), point2.copy());
    }

    /**
     * Fills the ellipse inscribed in the read rectangle.
     */
    private void setRop2() {
        output.fillEllipse(reader.readRectReversed().copy());
    }

    /**
     * Same layout as maskBlit, but the second point read is passed first, to fillPie.
     */
    private void bitBlt() {
        FloatPoint point1 = reader.readSmallPoint().copy();
        FloatPoint point2 = reader.readSmallPoint().copy();
        RectangleF2 rect = reader.readRectReversed().copy();
        output.fillPie(rect.copy(), point2.copy(), point1.copy());
    }

    /**
     * Same layout and point swap, drawn with fillChord.
     */
    private void stretchBlt() {
        FloatPoint point1 = reader.readSmallPoint().copy();
        FloatPoint point2 = reader.readSmallPoint().copy();
        RectangleF2 rect = reader.readRectReversed().copy();
        output.fillChord(rect.copy(), point2.copy(), point1.copy());
    }

    /**
     * The corner size is read before the rectangle.
     */
    private void setWorldTransform() {
        SizeF2 size = reader.readSmallSize().duplicate();
        RectangleF2 rect = reader.readRectReversed().copy();

        output.fillRoundRect(rect.copy(), size.duplicate());
    }

    /**
     * Three words plus two 8-byte rectangles make the 22-byte header. Example: a dataSize of 100
     * leaves 78 bitmap bytes.
     */
    private void skipEscape(int dataSize) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        int headerSize = 2 + 4 + 4 + 4 + 4 + 4;

        drawStretchedBitmap(dataSize - headerSize);
    }

    /**
     * Two words plus two 8-byte rectangles make the 20-byte header.
     */
    private void skipRecordPayload(int dataSize) {
        reader.readUInt16();
        reader.readUInt16();
        int headerSize = 4 + 4 + 4 + 4 + 4;

        drawStretchedBitmap(dataSize - headerSize);
    }

    /**
     * The source rectangle is read before the destination, both in readRectOrdered layout.
     */
    private void drawStretchedBitmap(int size) {
        RectangleF2 source = reader.readRectOrdered().copy();
        RectangleF2 dest = reader.readRectOrdered().copy();
        drawBitmapBits(size, source.copy(), dest.copy());
    }

    /**
     * A size of 0 or less reads no bitmap bytes and draws nothing; processRecords still moves on
     * to the next record.
     */
    private void drawBitmapBits(int size, RectangleF2 source, RectangleF2 dest) {
        if (size > 0) {
            byte[] bytes = BitmapData2.readData(reader, size);

            output.drawImage(source.copy(), dest.copy(), bytes);
        }
    }

    private void drawDibBits(int dataSize) {
        // The 16 header bytes are the skipped 32-bit value, y, x and the destination rectangle.
        int headerSize = 4 + 2 + 2 + 8;
        if (checkRecordSize(dataSize, 2368)) {
            reader.readInt32();
            float y;
            float x;
            RectangleF2 dest;

            y = reader.readUInt16() & 0xffff;
            x = reader.readUInt16() & 0xffff;
            dest = reader.readRectOrdered().copy();

            // The source takes its origin from the record and its size from the destination, so
            // both rectangles have the same size.
            RectangleF2 source = new RectangleF2(x, y, dest.getWidth(), dest.getHeight());

            drawBitmapBits(dataSize - headerSize, source.copy(), dest.copy());
        } else {
            // Without bitmap data, the record reads a raster value, three words and a rectangle;
            // only the value noted here fills the rectangle.
            int value = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            RectangleF2 rect = reader.readRectOrdered().copy();
            switch (value) {
                case 0x00F00021: // PATCOPY
                    output.fillRect(rect.copy());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads and discards two 16-bit values.
     */
    private void skipRecordWord() {
        reader.readInt16();
        reader.readUInt16();
    }

    /**
     * Skips one 32-bit value, then fills the rectangle read in ordered layout.
     */
    private void setPaletteEntry() {
        reader.readInt32();
        RectangleF2 rect = reader.readRectOrdered().copy();

        output.fillRect(rect.copy());
    }

    /**
     * A null result resets the clip to the full bounds. Otherwise the clip becomes the first
     * rectangle unioned with the rest, and a region with no rectangles leaves the clip unchanged.
     */
    private void applyRegion() {
        int objectIndex = reader.readUInt16() & 0xffff;

        GdiRegion region = TypeUtil.cast(getRecords().getObject(objectIndex), GdiRegion.class);
        if (region == null) {
            getState().setClip(new ColorMatrix2(getBounds().copy()));
            return;
        }

        ItemList rects = region.getRects();
        if (rects.size() > 0) {
            getState().setClip(new ColorMatrix2(((RectangleF2) rects.get_Item(0)).copy()));
            for (int index = 1; index < rects.size(); index++) {
                getState().getClip().union(((RectangleF2) rects.get_Item(index)).copy());
            }
        }
    }

    // Whether the record size differs from the size implied by the opcode's high byte.
    private static boolean checkRecordSize(int size, int opcode) {
        // Example: code 2368 is 0x940, whose high byte 9 implies 12 words. A dataSize of 18 gives
        // (18 + 6) / 2 = 12, so the sizes match and the result is false.
        return ((size + 6) / 2) != ((opcode >> 8) + 0x03);
    }
}
