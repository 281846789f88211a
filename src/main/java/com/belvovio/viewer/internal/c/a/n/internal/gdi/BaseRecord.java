/*
 * Plays back a binary metafile's record stream onto a canvas. playRecords seeks to the records
 * offset and loops over type-and-size headers. executeRecord switches on each type and calls a
 * private handler. That handler reads its operands through the shared reader, then either draws on
 * the canvas, changes the state from getState, or registers a new object through addRecord. After
 * every handler the stream is realigned to the record's declared end, so a handler that reads too
 * little or nothing at all does not corrupt the next header. The reader exists only once
 * playRecords has started, so no handler may run outside playback.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.fonts.FontTable;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.n.internal.codec.PathConverter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Main record dispatcher and executor.
 * <p>
 * Reads each record header, switches on the record type and forwards drawing and state operations to the canvas.
 * It owns the record reader and keeps the save/restore depth.
 */
public class BaseRecord extends MetafileRenderer {
    /**
     * Replaced by a new reader on each playRecords call and wraps the same stream the loop checks,
     * so every operand read by a handler moves the position that playRecords later realigns.
     */
    private ExtendedRecordReader reader;
    /**
     * Net count of save records minus restore records seen during playback, changed only in the
     * type 33 and 34 cases.
     */
    private int saveDepth;
    /**
     * True only while extTextOutA runs, where drawTextRecord reads it to choose one-byte character
     * decoding.
     */
    private boolean ansiText;

    /**
     * Creates a new BaseRecord renderer.
     */
    public BaseRecord() {
    }

    /**
     * Reads and executes records sequentially.
     * <p>
     * After each record the stream is moved to the end declared by the record's size.
     */
    @Override
    protected void playRecords() {
        ByteStream stream = getMetafile().getStream();
        // Records start at an offset given by the metafile, not at zero, so the header bytes
        // before it are never parsed as records.
        stream.seek(getMetafile().getRecordsOffset());
        reader = new ExtendedRecordReader(stream);

        while (stream.position() < stream.length()) {
            // A header is two ints, eight bytes; a trailing fragment shorter than that ends
            // playback instead of failing a read. For example, position 96 in a 100-byte stream
            // gives 104 > 100, so the loop stops.
            if (stream.position() + 8 > stream.length()) {
                break;
            }
            int recordStart = (int) stream.position();
            int type = reader.readInt();
            int size = reader.readInt();
            // After the two header ints the position is eight bytes past recordStart, so any
            // declared size below 8, including zero or negative, stops playback. Without this
            // check, size 0 would seek back to recordStart and reread the same record forever.
            if (size < (int) stream.position() - recordStart) {
                break;
            }
            // Only types 0 and 14 return false. They stop the loop before the seek below.
            if (!executeRecord(type)) {
                break;
            }
            // Realigns to the declared end whatever the handler consumed. For example, recordStart
            // 40 and size 20 give 60, so unknown types, which read nothing, are skipped whole.
            int expectedEnd = recordStart + size;
            if (stream.position() != expectedEnd) {
                stream.seek(expectedEnd);
            }
        }
    }

    /**
     * Executes a single record by type.
     *
     * @param type The record type.
     * @return False if playback should stop, true otherwise.
     */
    private boolean executeRecord(int type) {
        // Types with no case fall to default, read no operands, and are skipped by the caller's
        // seek.
        switch (type) {
            case 0:
                return false;

            // The poly handlers take a bit-flag argument. Value 1 selects the short point readers
            // through isWide, and value 2 prepends and then updates the current position through
            // needsCopy. So 0 gives plain points, 1 short points, 2 points from the current
            // position, and 3 both.
            case 2:
                polyBezier(0);
                break;

            case 3:
                polygon(0);
                break;

            case 4:
                polyline(0);
                break;

            case 5:
                polyBezier(2);
                break;

            case 6:
                polyline(2);
                break;

            case 7:
                polyPolyline(0);
                break;

            case 8:
                polyPolygon(0);
                break;

            case 9:
                setWindowExtent(reader.readSize().toSize());
                break;

            case 10:
                setWindowOrigin(reader.readPoint().copy());
                break;

            case 11:
                setViewportExtent(reader.readSize().toSize());
                break;

            case 12:
                setViewportOrigin(reader.readPoint().copy());
                break;

            case 14:
                return false;

            case 15:
                setPixel();
                break;

            case 17:
                setMapMode(reader.readInt());
                break;

            case 18:
                setBackgroundMode(reader.readInt());
                break;

            case 19:
                setPolyFillMode();
                break;

            case 20:
                setRop2();
                break;

            case 21:
                setStretchBltMode();
                break;

            case 22:
                setTextAlign(reader.readInt());
                break;

            case 24:
                setTextColor(reader.readColor());
                break;

            case 25:
                setBackgroundColor(reader.readColor());
                break;

            case 26:
                offsetClipRegion(reader.readSize().toSize());
                break;

            case 27:
                moveTo(reader.readPoint().copy());
                break;

            case 28:
                setMetaRegion();
                break;

            case 29:
                excludeClipRectangle(reader.readRectangle().toRectangle());
                break;

            case 30:
                intersectClipRectangle(reader.readRectangle().toRectangle());
                break;

            case 31:
                // scaleSize reads this record's four operand ints. Type 31 scales the bounds size,
                // and type 32 below scales the current window size.
                setScaledViewportExtent(scaleSize(getBounds().getSize().toSize()).toSize());
                break;

            case 32:
                setWindowExtent(scaleSize(getState().getWindow().getSize().toSize()).toSize());
                break;

            case 33:
                // saveDepth is adjusted next to each save and restore call and nowhere else in
                // this class.
                saveDc();
                saveDepth++;
                break;

            case 34:
                saveDepth--;
                restoreDc();
                break;

            case 35:
                setWorldTransform();
                break;

            case 36:
                modifyWorldTransform();
                break;

            case 37:
                selectObject(reader.readInt());
                break;

            case 38:
                createPen();
                break;

            case 39:
                createBrushIndirect();
                break;

            case 40:
                deleteObject(reader.readInt());
                break;

            case 42:
                ellipse();
                break;

            case 43:
                drawRectangle(reader.readRectangle().toRectangle());
                break;

            case 44:
                roundRect();
                break;

            case 45:
                arc(0);
                break;

            case 46:
                chord();
                break;

            case 47:
                pie();
                break;

            case 49:
                createPalette();
                break;

            case 54:
                lineTo(reader.readPoint().copy());
                break;

            case 55:
                arc(2);
                break;

            case 56:
                polyDraw(0);
                break;

            case 59:
                beginPath();
                break;

            case 60:
                endPath();
                break;

            case 61:
                closeFigure();
                break;

            case 62:
                fillPath();
                break;

            case 63:
                strokeAndFillPath();
                break;

            case 64:
                strokePath();
                break;

            case 67:
                selectClipPath();
                break;

            case 71:
                fillRegion();
                break;

            case 72:
                frameRegion();
                break;

            case 73:
                invertRegion();
                break;

            case 74:
                paintRegion();
                break;

            case 75:
                extSelectClipRegion();
                break;

            case 76:
                bitBlt();
                break;

            case 77:
                stretchBlt(true);
                break;

            case 81:
                stretchDibits();
                break;

            case 82:
                createFont();
                break;

            case 83:
                extTextOutA();
                break;

            case 84:
                extTextOutW();
                break;

            case 85:
                polyBezier(1);
                break;

            case 86:
                polygon(1);
                break;

            case 87:
                polyline(1);
                break;

            case 88:
                polyBezier(3);
                break;

            case 89:
                polyline(3);
                break;

            case 90:
                polyPolyline(1);
                break;

            case 91:
                polyPolygon(1);
                break;

            case 92:
                polyDraw(1);
                break;

            case 93:
                createMonoBrush();
                break;

            case 94:
                createDibPatternBrush();
                break;

            case 95:
                extCreatePen();
                break;

            case 96:
                polyTextOutA();
                break;

            case 97:
                polyTextOutW();
                break;

            case 98:
                setIcmMode();
                break;

            default:
                break;
        }

        return true;
    }

    private void stretchDibits() {
        // The leading rectangle is read and discarded. The operands then come in fixed order:
        // destination origin, source rectangle, bitmap header size, bits size, and finally
        // destination size, so the reads must not be reordered.
        reader.readRectangle();
        int destX = reader.readInt();
        int destY = reader.readInt();
        int srcX = reader.readInt();
        int srcY = reader.readInt();
        int srcWidth = reader.readInt();
        int srcHeight = reader.readInt();
        reader.readInt();
        int bmiSize = reader.readInt();
        reader.readInt();
        int bitsSize = reader.readInt();
        reader.readInt();
        reader.readInt();
        int destWidth = reader.readInt();
        int destHeight = reader.readInt();

        Rectangle2 destRect = new Rectangle2(destX, destY, destWidth, destHeight);
        // With no bitmap bits, the destination rectangle is filled on the canvas instead of
        // drawing an image.
        if (bitsSize == 0) {
            canvas.fillRectangle(destRect.toRectangle());
            return;
        }

        // Reads the bitmap header and bits from the current reader position using the two sizes
        // read above.
        byte[] dib = ImageFormatDetector.readDibWithExtra(this.reader, bmiSize, bitsSize);
        Rectangle2 srcRect = new Rectangle2(srcX, srcY, srcWidth, srcHeight);
        canvas.drawImage(srcRect.toRectangle(), destRect.toRectangle(), dib);
    }

    /**
     * The stretch flag says whether the record carries its own source width and height. bitBlt
     * passes false, so the source takes the destination size.
     */
    private void stretchBlt(boolean stretch) {
        reader.readRectangle();
        int destX = reader.readInt();
        int destY = reader.readInt();
        int destWidth = reader.readInt();
        int destHeight = reader.readInt();
        int dwRop = reader.readInt();
        int srcX = reader.readInt();
        int srcY = reader.readInt();
        Matrix2 matrix = reader.readTransform();
        Color2 color2 = reader.readColor();
        reader.readInt();
        reader.readInt();
        int bmiSize = reader.readInt();
        reader.readInt();
        int bitsSize = reader.readInt();
        Rectangle2 destRect = new Rectangle2(destX, destY, destWidth, destHeight);
        // With no bitmap bits the raster operation alone decides the action. One value sets the
        // inherited initialized flag, two values fill the destination rectangle, and any other
        // draws nothing. The source size operands are then left unread, and the playRecords seek
        // skips them.
        if (bitsSize == 0) {
            switch (dwRop) {
                case 5898313:
                    initialized = true;
                    break;
                case 13369376:
                case 15728673:
                    canvas.fillRectangle(destRect.toRectangle());
                    break;
                default:
                    break;
            }

            return;
        }

        // Read only after the bits check, since they sit after the fields above in the record.
        int srcWidth = stretch ? reader.readInt() : destWidth;
        int srcHeight = stretch ? reader.readInt() : destHeight;
        byte[] dib = ImageFormatDetector.readDibWithExtra(reader, bmiSize, bitsSize);
        Rectangle2 srcRect = new Rectangle2(srcX, srcY, srcWidth, srcHeight);
        // The transform and color read earlier are passed along with the raster operation, so the
        // canvas can apply them while copying the bitmap.
        canvas.drawImageWithRop(srcRect.toRectangle(), destRect.toRectangle(), matrix, color2, dwRop, dib);
    }

    private void bitBlt() {
        stretchBlt(false);
    }

    private void setStretchBltMode() {
        getState().setStretchMode(reader.readInt());
    }

    private void modifyWorldTransform() {
        // The int after the matrix tells the state how to combine it with the current transform.
        // The canvas is refreshed afterwards so it picks up the combined result.
        Matrix2 matrix2 = reader.readTransform();
        int icode = reader.readInt();
        getState().modifyTransform(matrix2, icode);
        canvas.updateTransform();
    }

    private void setWorldTransform() {
        // The state is updated before updateTransform so the canvas reads the new matrix, not the
        // previous one.
        Matrix2 matrix2 = reader.readTransform();
        getState().setTransform(matrix2);
        canvas.updateTransform();
    }

    private void beginPath() {
        canvas.beginPath();
    }

    private void endPath() {
        canvas.endPath();
    }

    private void closeFigure() {
        canvas.closeFigure();
    }

    private void fillPath() {
        canvas.fillPath();
    }

    private void strokePath() {
        canvas.strokePath();
    }

    private void strokeAndFillPath() {
        canvas.strokeAndFillPath();
    }

    private void setIcmMode() {
        getState().setIcmMode(reader.readInt());
    }

    private void fillRegion() {
        // Skips the bounds rectangle and one int, then reads the brush index. Those fields come
        // before the region data, so they must be consumed before createRegionRecord runs.
        reader.readRectangle();
        reader.readInt();
        int index = reader.readInt();
        RegionRecord geometryRecord = createRegionRecord();
        // The looked-up object goes in drawRegion's third argument, and the second is null.
        canvas.drawRegion(geometryRecord, null, getState().getObject(index));
    }

    private void frameRegion() {
        reader.readRectangle();
        reader.readInt();
        // After the brush index come a frame width and a further int that is discarded. The object
        // and width travel together as a BrushInfo in the second argument.
        int index = reader.readInt();
        int width = reader.readInt();
        reader.readInt();
        BrushInfo brushInfo = new BrushInfo(getState().getObject(index), width);
        RegionRecord geometryRecord = createRegionRecord();
        canvas.drawRegion(geometryRecord, brushInfo, null);
    }

    private void invertRegion() {
        reader.readRectangle();
        reader.readInt();
        RegionRecord geometryRecord = createRegionRecord();
        // Uses the INVERT color as the brush rather than any selected object.
        canvas.drawRegion(geometryRecord, new BrushInfo(Color2.INVERT), null);
    }

    private void paintRegion() {
        reader.readRectangle();
        reader.readInt();
        RegionRecord geometryRecord = createRegionRecord();
        canvas.drawRegion(geometryRecord, null, getState().getCurrentFont());
    }

    private RegionRecord createRegionRecord() {
        // Reads region data from the reader's current position, so callers must first read every
        // field that comes before it.
        RegionRecord geometryRecord = new RegionRecord();
        geometryRecord.read(reader);
        return geometryRecord;
    }

    private void extSelectClipRegion() {
        // The canvas is prepared before any clip state changes.
        canvas.prepareClip();
        int padding = reader.readInt();
        int pathAction = reader.readInt();
        // For any mode but 5 a path is read and combined into the state's path builder: 1
        // intersects, 2 unions, 3 xors, 4 excludes, and other values are ignored.
        if (pathAction != 5) {
            GraphicsPath path = PathConverter.readPath(reader);
            try {
                switch (pathAction) {
                    case 1:
                        getState().getPathBuilder().intersect(path);
                        break;

                    case 2:
                        getState().getPathBuilder().union(path);
                        break;

                    case 3:
                        getState().getPathBuilder().xor(path);
                        break;

                    case 4:
                        getState().getPathBuilder().exclude(path);
                        break;

                    case 5:
                        getState().setClip(path);
                        break;

                    default:
                        break;
                }
            } finally {
                // The finally block disposes the path even when a combine step throws. It skips
                // disposal when no path object came back.
                if (path != null) {
                    path.dispose();
                }
            }
        } else if (padding == 0) {
            getState().setClip((GraphicsPath) null);
        } else {
            getState().setClip(PathConverter.readPath(reader));
        }
    }

    private void selectClipPath() {
        int colorMode = reader.readInt();
        canvas.selectClipPath(colorMode);
    }

    private void setMetaRegion() {
        getState().setClip((GraphicsPath) null);
    }

    private void setPolyFillMode() {
        getState().setFillMode(reader.readInt());
        // The canvas gets the value as stored by the state rather than the raw operand.
        canvas.setFillMode(getState().getFillMode());
    }

    private void setRop2() {
        // Masks to the low 32 bits and casts to int, so values above Integer.MAX_VALUE become
        // negative; 0xFFFFFFFF becomes -1.
        getState().setRop2((int) (reader.readUInt32() & 4294967295L));
    }

    private SizeF2 scaleSize(SizeF2 sizeF) {
        // The four ints are a numerator and denominator for width, then for height.
        int num = reader.readInt();
        int num2 = reader.readInt();
        int num3 = reader.readInt();
        int num4 = reader.readInt();
        // A zero denominator throws, and nothing in this class catches it, so playback of the
        // whole stream is abandoned.
        if (num2 == 0 || num4 == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }

        // Multiplies before dividing. Width 1000 and height 500 with operands 1, 2, 3, 1 give
        // 1000*1/2 = 500 and 500*3/1 = 1500.
        return new SizeF2(sizeF.getWidth() * num / num2, sizeF.getHeight() * num3 / num4);
    }

    private void extTextOutA() {
        // The finally block clears the flag even if drawing throws, so later text records are not
        // decoded as one-byte text.
        ansiText = true;
        try {
            extTextOutW();
        } finally {
            ansiText = false;
        }
    }

    private void drawTextRecord() {
        // Reads the reference point, then the character count, a discarded int, the option bits,
        // and a discarded rectangle and int. A count of zero returns after this header and draws
        // nothing.
        FloatPoint pointF = reader.readPoint().copy();
        int test = reader.readInt();

        reader.readInt();
        int optOff = reader.readInt();

        reader.readRectangle().toRectangle();
        reader.readInt();
        if (test == 0) {
            return;
        }

        String message;
        // When the bit of value 16 is set, the values are glyph indices looked up in the current
        // font.
        if ((optOff & 16) != 0) {
            message = decodeText(reader.readInts(test));
        } else if (ansiText) {
            // One byte per character, each value cast straight to char with no code-page mapping.
            int[] codes = reader.readBytes(test);
            char[] chars = new char[test];
            for (int k = 0; k < test; k++) {
                chars[k] = (char) codes[k];
            }
            message = new String(chars);
        } else {
            // Otherwise the count is taken as two-byte characters.
            message = reader.readWideString(test);
        }
        canvas.drawText(pointF.copy(), message);
    }

    /**
     * Maps glyph indices to characters through the current font's table.
     */
    private String decodeText(int[] indices) {
        // If the text state, its font object or the font table is missing, the text becomes empty.
        // Otherwise each index maps through getGlyph to its Unicode value, in order.
        if (getState().getTextState() == null || getState().getTextState().getFontObject() == null || getState().getTextState().getFontObject().getFontTable() == null) {
            return StringUtils.EMPTY;
        }

        FontTable fontTable = getState().getTextState().getFontObject().getFontTable();
        MessageBuilder stringBuilder = new MessageBuilder(indices.length);
        for (int num : indices) {
            stringBuilder.append(fontTable.getGlyph(num).getUnicode());
        }

        return stringBuilder.toString();
    }

    private void extTextOutW() {
        // Skips the bounds rectangle and three ints that precede the single text entry.
        reader.readRectangle().toRectangle();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        drawTextRecord();
    }

    private void polyTextOutW() {
        // Both poly text types share one parser. Neither sets ansiText, so entries without the
        // glyph-index bit are read as wide strings.
        polyTextOutA();
    }

    private void polyTextOutA() {
        reader.readRectangle();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        // Each entry carries its own point, count and options, parsed in turn by drawTextRecord. A
        // count of zero or below draws nothing.
        int numStrings = reader.readInt();
        for (int i = 0; i < numStrings; i++) {
            drawTextRecord();
        }
    }

    private void roundRect() {
        Rectangle2 bounds = reader.readRectangle().toRectangle();
        // The size gives the corner dimensions for the rounded rectangle.
        SizeF2 inSize = reader.readSize().toSize();
        canvas.drawRoundRectangle(bounds.toRectangle(), inSize.toSize());
    }

    private void setPixel() {
        FloatPoint arrivalPoint = reader.readPoint().copy();
        Color2 color = reader.readColor();
        canvas.setPixel(arrivalPoint.copy(), color);
    }

    private FloatPoint[] prependPosition(FloatPoint[] points) {
        // Builds an array one longer with the current position first. Points [A, B] at position P
        // become [P, A, B], and the original point references are reused.
        FloatPoint[] newArray = ArrayUtils.newArray(FloatPoint.class, points.length + 1);
        getPosition().copyTo(newArray[0]);
        System.arraycopy(points, 0, newArray, 1, points.length);
        return newArray;
    }

    private void polyline(int testSize) {
        reader.readRectangle();
        FloatPoint[] points = isWide(testSize) ? reader.readShortPointArray() : reader.readPointArray();
        // Empty input returns before drawing, so the current position is also left unchanged.
        if (points.length < 1) {
            return;
        }

        // Position (0,0) with points (5,5) and (10,0) draws (0,0)-(5,5)-(10,0) and leaves the
        // position at (10,0).
        if (needsCopy(testSize)) {
            FloatPoint[] modifiedPoints = prependPosition(points);
            canvas.drawPolyline(modifiedPoints);
            setPosition(modifiedPoints[modifiedPoints.length - 1].copy());
        } else {
            canvas.drawPolyline(points);
        }
    }

    private void polyBezier(int testSize) {
        reader.readRectangle();
        FloatPoint[] points = isWide(testSize) ? reader.readShortPointArray() : reader.readPointArray();
        if (points.length < 1) {
            return;
        }

        // Prepending the position supplies the curve start, so three control points become a
        // four-point curve ending at the last point, which becomes the new position.
        if (needsCopy(testSize)) {
            FloatPoint[] modifiedPoints = prependPosition(points);
            canvas.drawBeziers(modifiedPoints);
            setPosition(modifiedPoints[modifiedPoints.length - 1].copy());
        } else {
            canvas.drawBeziers(points);
        }
    }

    private void polyPolyline(int testSize) {
        reader.readRectangle();
        // Only the short-points flag matters here; the current position is neither used nor
        // changed.
        FloatPoint[][] polyPoints = isWide(testSize) ? reader.readShortPolyPoints() : reader.readPolyPoints();
        canvas.drawPolyPolyline(polyPoints);
    }

    private void polygon(int testSize) {
        reader.readRectangle();
        FloatPoint[] points = isWide(testSize) ? reader.readShortPointArray() : reader.readPointArray();
        // No empty check; whatever array was read goes to the canvas.
        canvas.drawPolygon(points);
    }

    private void polyPolygon(int testSize) {
        reader.readRectangle();
        if (isWide(testSize)) {
            canvas.drawPolyPolygon(reader.readShortPolyPoints());
            return;
        }

        canvas.drawPolyPolygon(reader.readPolyPoints());
    }

    private void polyDraw(int testSize) {
        reader.readRectangle();
        int count = reader.readInt();
        ByteStream stream = getMetafile().getStream();
        // Rejects counts of zero or below and counts larger than the bytes left in the stream.
        // Each point needs at least one byte, so such counts cannot be read.
        if (count <= 0 || count > stream.length() - stream.position()) {
            return;
        }

        FloatPoint[] points = isWide(testSize) ? reader.readShortPoints(count) : reader.readPoints(count);
        // One type byte follows per point. In each pass a type with both bits 2 and 4 moves the
        // position, bit 2 draws a line, and bit 4 starts a curve using three points.
        int[] types = reader.readBytes(count);
        int i = 0;
        do {
            int start = i;
            // Types [6, 2, 4, 4, 4] move to p0, draw a line to p1, then draw one curve from p1
            // through p2 and p3 to p4, leaving i at 5.
            if ((types[i] & 6) == 6) {
                setPosition(points[i].copy());
                i++;
                if (i >= count) {
                    break;
                }
            }

            if ((types[i] & 2) == 2) {
                canvas.lineTo(points[i].copy());
                setPosition(points[i].copy());
                // Bit 1 on a line point closes the current figure after the line.
                if ((types[i] & 1) == 1) {
                    closeFigure();
                }

                i++;
                if (i >= count) {
                    break;
                }
            }

            if ((types[i] & 4) == 4) {
                // A curve needs three points from i, so fewer than three remaining ends
                // processing.
                if (i + 2 >= count) {
                    break;
                }

                FloatPoint[] curve = ArrayUtils.newArray(FloatPoint.class, 4);
                getPosition().copyTo(curve[0]);
                points[i].copyTo(curve[1]);
                i++;
                points[i].copyTo(curve[2]);
                i++;
                points[i].copyTo(curve[3]);
                canvas.drawBeziers(curve);
                setPosition(points[i].copy());
                if ((types[i] & 1) == 1) {
                    break;
                }
                i++;
            }

            // If no step consumed a point, for example type 0, i still advances, so the loop
            // always ends.
            if (i == start) {
                i++;
            }
        }
        while (i < count);
    }

    private void arc(int testSize) {
        Rectangle2 p = reader.readRectangle().toRectangle();
        FloatPoint p1 = reader.readPoint().copy();
        FloatPoint p2 = reader.readPoint().copy();
        canvas.drawArc(p.toRectangle(), p1.copy(), p2.copy());
        // Only type 55 passes the flag, so only that record moves the current position to the
        // arc's end point.
        if ((testSize & 2) == 2) {
            setPosition(p2.copy());
        }
    }

    private void ellipse() {
        Rectangle2 sizeF = reader.readRectangle().toRectangle();
        // Keeps x and y but takes absolute sizes. So x 10 with width -20 becomes x 10 with width
        // 20, not x -10.
        Rectangle2 rectangleF = new Rectangle2(sizeF.getX(), sizeF.getY(), Math.abs(sizeF.getWidth()), Math.abs(sizeF.getHeight()));
        canvas.drawEllipse(rectangleF.toRectangle());
    }

    private void chord() {
        Rectangle2 rectangle = reader.readRectangle().toRectangle();
        FloatPoint pointF = reader.readPoint().copy();
        FloatPoint pointF1 = reader.readPoint().copy();
        canvas.drawChord(rectangle.toRectangle(), pointF.copy(), pointF1.copy());
    }

    private void pie() {
        Rectangle2 cornerPoint = reader.readRectangle().toRectangle();
        FloatPoint pointF = reader.readPoint().copy();
        FloatPoint pointF1 = reader.readPoint().copy();
        canvas.drawPie(cornerPoint.toRectangle(), pointF.copy(), pointF1.copy());
    }

    private void createBrushIndirect() {
        // Each create handler fills a new object from the reader and registers it through
        // addRecord. selectObject and deleteObject later refer to registered objects by index.
        BrushObject brushObject = new BrushObject();
        brushObject.read(reader);
        addRecord(brushObject);
    }

    private void createDibPatternBrush() {
        BrushObject brushObject = new BrushObject();
        brushObject.readPattern(reader);
        addRecord(brushObject);
    }

    private void createMonoBrush() {
        // Uses the same pattern reading as the pattern-brush record.
        createDibPatternBrush();
    }

    private void createFont() {
        FontObject fontObject = new FontObject();
        fontObject.read(reader);
        addRecord(fontObject);
    }

    private void createPen() {
        PairOperandsB pairOperandsB = new PairOperandsB();
        pairOperandsB.read(reader);
        addRecord(pairOperandsB);
    }

    private void extCreatePen() {
        PairOperandsB pairOperandsB = new PairOperandsB();
        // Same object type as createPen, but filled through the extended reader.
        pairOperandsB.readExtended(reader);
        addRecord(pairOperandsB);
    }

    private void createPalette() {
        // Reads the record into a RegionObject and registers it like the other created objects.
        RegionObject regionObject = new RegionObject();
        regionObject.read(reader);
        addRecord(regionObject);
    }

    private static boolean isWide(int testSize) {
        // Bit value 1 chooses the short point readers.
        return (testSize & 1) == 1;
    }

    private static boolean needsCopy(int testSize) {
        // Bit value 2 makes the handlers start from and update the current position.
        return (testSize & 2) == 2;
    }
}
