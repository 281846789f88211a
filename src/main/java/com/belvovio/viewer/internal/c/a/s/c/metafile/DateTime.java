/*
 * Walks a stream of metafile records and turns each one into a state change through getState(), a
 * stored object through addRecord, or a drawing call on output. processRecords rewinds the
 * metafile stream to its start position and wraps it in a PrimitiveReader shared by every handler.
 * It then reads an 8-byte type and size header, dispatches on the type, and seeks to the record's
 * declared end, so each handler need only read the fields it uses. Polygon-like handlers take an
 * integer flag word: bit 1 selects 16-bit coordinates and bit 2 joins the drawing to the current
 * point kept by the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.imaging.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMap;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.render.TiffParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class DateTime extends MetafileParser {

    /**
     * Created anew on each processRecords call and read by every handler, so the handlers work
     * only while that loop is running.
     */
    private PrimitiveReader reader;

    /**
     * Incremented after each save-state record and decremented before each restore, so it tracks
     * saves minus restores.
     */
    private int stateDepth;

    /**
     * True only while readTextRecordAlt runs, and reset in a finally block. Text runs read
     * afterwards go back to Unicode decoding even if a run throws.
     */
    private boolean ansiText;

    @Override
    protected void processRecords() {
        AsyncStream stream = getMetafile().getStream();
        // Starts from the metafile's start position rather than wherever the stream was left, so
        // every call parses from the first record.
        stream.setPosition(getMetafile().getStartPosition());
        reader = new PrimitiveReader(stream);

        while (stream.getPosition() < stream.getLength()) {
            final int HEADER_SIZE = 8;
            // Stops when fewer than 8 bytes remain for a header. For example, with length 100 and
            // position 95, 95 + 8 = 103 exceeds 100, so the loop ends.
            if (stream.getPosition() + HEADER_SIZE > stream.getLength())
                break;

            int position = (int) stream.getPosition();
            int type = reader.readInt32();
            int size = reader.readInt32();
            // The declared size must at least cover the 8 header bytes just read. A smaller value,
            // zero for instance, would make the seek below jump back onto this header and repeat
            // it forever.
            if (size < (int) stream.getPosition() - position)
                break;

            // Only an end marker type makes dispatchRecord return false and end parsing.
            if (!dispatchRecord(type))
                break;

            // Re-synchronises on the record boundary whatever the handler consumed. For example, a
            // record at 200 with size 36 whose handler read 28 bytes resumes at 236. Types with no
            // case are skipped the same way.
            if (stream.getPosition() != position + size)
                stream.setPosition(position + size);
        }
    }

    /**
     * Returns false for types 0 and 14 and true for everything else. Unlisted types match no case
     * and are skipped by the caller's seek. The numbers passed to the polygon handlers are the
     * flag words: 85 passes 1 (16-bit points), 5 passes 2 (current point), and 88 passes 3 (both).
     */
    private boolean dispatchRecord(int type) {
        // EMF record type
        switch (type) {
            case 0:
                return false;

            case 2:
                fillPolygonRecord(0);
                break;

            case 3:
                strokePolylineRecord(0);
                break;

            case 4:
                drawPolygonRecord(0);
                break;

            case 5:
                fillPolygonRecord(2);
                break;

            case 6:
                drawPolygonRecord(2);
                break;

            case 7:
                fillPolyPolygonRecord(0);
                break;

            case 8:
                drawPolyPolygonRecord(0);
                break;

            case 9:
                setViewportExtent(reader.readSize().duplicate());
                break;

            case 10:
                setOrigin(reader.readPoint().copy());
                break;

            case 11:
                setWindowExtent(reader.readSize().duplicate());
                break;

            case 12:
                setViewportOrigin(reader.readPoint().copy());
                break;

            case 14:
                return false;

            case 15:
                drawPointRecord();
                break;

            case 17:
                setRop2(reader.readInt32());
                break;

            case 18:
                setPolyFillMode(reader.readInt32());
                break;

            case 19:
                setTextAlignRecord();
                break;

            case 20:
                setBkModeRecord();
                break;

            case 21:
                selectObject();
                break;

            case 22:
                setStretchMode(reader.readInt32());
                break;

            case 24:
                setTextColor(reader.readRgb());
                break;

            case 25:
                setBkColor(reader.readRgb());
                break;

            case 26:
                offsetClip(reader.readSize().duplicate());
                break;

            case 27:
                moveTo(reader.readPoint().copy());
                break;

            case 28:
                clearFontRecord();
                break;

            case 29:
                selectClipRegion(reader.readArgb().copy());
                break;

            case 30:
                setClipRegion(reader.readArgb().copy());
                break;

            case 31:
                // Sets the window extent to the bounds size scaled by four ratio integers that
                // scaleSize reads from the record after the size is taken.
                setWindowExtentFromBounds(scaleSize(getBounds().getSize().duplicate()).duplicate());
                break;

            case 32:
                // Same scaling as the window-extent case, but starting from the current clip
                // bounds and setting the viewport extent.
                setViewportExtent(scaleSize(getState().getClipBounds().getSize().duplicate()).duplicate());
                break;

            case 33:
                // The state is saved before the depth grows; the restore case shrinks the depth
                // before restoring.
                saveState();
                stateDepth++;
                break;

            case 34:
                stateDepth--;
                restoreState();
                break;

            case 35:
                setTransform();
                break;

            case 36:
                concatenateTransform();
                break;

            case 37:
                setMiterLimit(reader.readInt32());
                break;

            case 38:
                readPenRecord();
                break;

            case 39:
                readBrushRecord();
                break;

            case 40:
                setArcDirection(reader.readInt32());
                break;

            case 42:
                ellipseRecord();
                break;

            case 43:
                addRect(reader.readArgb().copy());
                break;

            case 44:
                drawRectWithSize();
                break;

            case 45:
                // Flag 0 draws the arc without moving the current point; the other arc-fill type
                // passes 2 so the arc end becomes the current point.
                fillArcRecord(0);
                break;

            case 46:
                strokeArcRecord();
                break;

            case 47:
                fillRegionRecord();
                break;

            case 49:
                readPaletteRecord();
                break;

            case 54:
                lineTo(reader.readPoint().copy());
                break;

            case 55:
                fillArcRecord(2);
                break;

            case 56:
                drawPolyBezierRecord(0);
                break;

            case 59:
                beginPathRecord();
                break;

            case 60:
                endPathRecord();
                break;

            case 61:
                strokePathRecord();
                break;

            case 62:
                closeFigureRecord();
                break;

            case 63:
                flushPathRecord();
                break;

            case 64:
                resetClipRecord();
                break;

            case 67:
                setModeRecord();
                break;

            case 71:
                drawPathWithStroke();
                break;

            case 72:
                drawPathWithPen();
                break;

            case 73:
                drawPathWithBlackPen();
                break;

            case 74:
                drawPathWithCurrentStroke();
                break;

            case 75:
                setFontRecord();
                break;

            case 76:
                readDrawRecordDefault();
                break;

            case 77:
                // The stretch variant reads an explicit source width and height from the record;
                // the other variant passes false and reuses the destination size.
                readDrawRecord(true);
                break;

            case 81:
                readBitmapRecord();
                break;

            case 82:
                readFontRecord();
                break;

            case 83:
                readTextRecordAlt();
                break;

            case 84:
                readTextRecord();
                break;

            case 85:
                fillPolygonRecord(1);
                break;

            case 86:
                strokePolylineRecord(1);
                break;

            case 87:
                drawPolygonRecord(1);
                break;

            case 88:
                fillPolygonRecord(3);
                break;

            case 89:
                drawPolygonRecord(3);
                break;

            case 90:
                fillPolyPolygonRecord(1);
                break;

            case 91:
                drawPolyPolygonRecord(1);
                break;

            case 92:
                drawPolyBezierRecord(1);
                break;

            case 93:
                readPatternBrushRecordAlt();
                break;

            case 94:
                readPatternBrushRecord();
                break;

            case 95:
                readPenRecordExtended();
                break;

            case 96:
                readPolyTextRecord();
                break;

            case 97:
                readPolyTextRecordAlt();
                break;

            case 98:
                setMapModeRecord();
                break;
        }

        return true;
    }

    /**
     * Reads a fixed layout, discarding fields it does not use. The destination position comes
     * first, but the destination width and height come last. Without pixel data only the
     * destination rectangle is stroked.
     */
    private void readBitmapRecord() {
        reader.readArgb();
        int xDest = reader.readInt32();
        int yDest = reader.readInt32();
        int xSrc = reader.readInt32();
        int ySrc = reader.readInt32();
        int width = reader.readInt32();
        int height = reader.readInt32();
        reader.readInt32();
        int bitmapOffset = reader.readInt32();
        reader.readInt32();
        int bitmapSize = reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        int destWidth = reader.readInt32();
        int destHeight = reader.readInt32();
        RectangleF2 dstRect =
                new RectangleF2(xDest, yDest,
                        destWidth, destHeight);
        if (bitmapSize == 0) {
            output.stroke(dstRect.copy());
            return;
        }

        // The offset and size read above locate the pixel bytes that BitmapData2 extracts through
        // the same reader.
        byte[] data = BitmapData2.readData(reader, bitmapOffset, bitmapSize);
        RectangleF2 srcRect = new RectangleF2(xSrc, ySrc, width, height);
        output.draw(srcRect.copy(), dstRect.copy(), data);
    }

    /**
     * Reads destination geometry, a raster operation, a source origin, a transform, a color and
     * the bitmap location. With no pixel data, the raster operation alone decides what happens.
     */
    private void readDrawRecord(boolean stretch) {
        reader.readArgb();
        int x = reader.readInt32();
        int y = reader.readInt32();
        int width = reader.readInt32();
        int height = reader.readInt32();
        int rasterOp = reader.readInt32();
        int srcX = reader.readInt32();
        int srcY = reader.readInt32();
        Matrix2 transform = reader.readTransform();
        Color2 color = reader.readRgb();
        reader.readInt32();
        reader.readInt32();
        int bitmapOffset = reader.readInt32();
        reader.readInt32();
        int bitmapSize = reader.readInt32();
        RectangleF2 dstRect = new RectangleF2(x, y, width, height);
        if (bitmapSize == 0) {
            // One raster value sets the base class's finished flag and two others stroke the
            // destination rectangle; any other value draws nothing.
            switch (rasterOp) {
                case 5898313:
                    finished = true;
                    break;
                case 13369376:
                case 15728673:
                    output.stroke(dstRect.copy());
                    break;
            }
            return;
        }

        // The two stretch-only fields follow the bitmap size, so they must be read before readData
        // for the field order to hold.
        int bitmapWidth = stretch ? reader.readInt32() : width;
        int bitmapHeight = stretch ? reader.readInt32() : height;
        byte[] data = BitmapData2.readData(reader, bitmapOffset, bitmapSize);
        // Pixel data that decodes to zero bytes draws nothing.
        if (data.length == 0) {
            return;
        }
        RectangleF2 srcRect = new RectangleF2(srcX, srcY, bitmapWidth, bitmapHeight);
        // Hands the raster operation through as the output's mode argument together with the
        // transform and color.
        output.draw(srcRect.copy(), dstRect.copy(), transform, color, rasterOp, data);
    }

    private void readDrawRecordDefault() {
        readDrawRecord(false);
    }

    private void selectObject() {
        int objectIndex = reader.readInt32();
        // The index selects an entry in the graphics state's own object table.
        getState().selectObject(objectIndex);
    }

    private void concatenateTransform() {
        Matrix2 transform = reader.readTransform();
        // The order integer follows the matrix in the record and tells the state how to combine
        // the two.
        int order = reader.readInt32();

        getState().concatenateTransform(transform, order);
        // Called only after the state changes, so the output picks up the combined transform;
        // setTransform follows the same order.
        output.applyTransform();
    }

    private void setTransform() {
        Matrix2 transform = reader.readTransform();
        getState().setTransform(transform);
        output.applyTransform();
    }

    private void beginPathRecord() {
        output.beginPath();
    }

    private void endPathRecord() {
        output.endPath();
    }

    private void strokePathRecord() {
        output.strokePath();
    }

    private void closeFigureRecord() {
        output.closeFigure();
    }

    private void resetClipRecord() {
        output.resetClip();
    }

    private void flushPathRecord() {
        output.flushPath();
    }

    private void setMapModeRecord() {
        int mapMode = reader.readInt32();
        getState().setMapMode(mapMode);
    }

    /**
     * Skips the bounds and one integer, then looks up the object at path8Brush to pass as the
     * brush, with no pen.
     */
    private void drawPathWithStroke() {
        reader.readArgb(); // PathBounds
        reader.readInt32();
        int path8Brush = reader.readInt32();
        GdiRegion path = readGdiRegion();
        output.drawPath(path, null, getState().getObject(path8Brush));
    }

    private void drawPathWithPen() {
        reader.readArgb(); // PathBounds
        reader.readInt32();
        int pathIndex = reader.readInt32();
        int brushIndex = reader.readInt32();
        reader.readInt32();
        // The pen pairs the object found at pathIndex with brushIndex. All integers ahead of the
        // region must be read first because the region data follows them.
        StyledPen pen = new StyledPen(getState().getObject(pathIndex), brushIndex);
        GdiRegion path = readGdiRegion();
        output.drawPath(path, pen, null);
    }

    private void drawPathWithBlackPen() {
        reader.readArgb(); // PathBounds
        reader.readInt32();
        GdiRegion path = readGdiRegion();
        // Always outlines with a fixed black pen and no brush.
        output.drawPath(path, new StyledPen(Color2.Black), null);
    }

    private void drawPathWithCurrentStroke() {
        reader.readArgb(); // PathBounds
        reader.readInt32();
        GdiRegion path = readGdiRegion();
        // Uses the state's current stroke as the brush argument rather than an object named in the
        // record.
        output.drawPath(path, null, getState().getCurrentStroke());
    }

    private GdiRegion readGdiRegion() {
        GdiRegion path = new GdiRegion();
        path.readRegionRecord(reader);
        return path;
    }

    /**
     * Closes the current output frame first. For id 1 to 4, it parses a ColorMatrix2 and passes it
     * to the matching text-state setter. For any id other than 5, the parsed object is disposed in
     * the finally block whether or not the setter throws. For id 5, a text mode of 0 clears the
     * font; otherwise the parsed object becomes the font and is not disposed here.
     */
    private void setFontRecord() {
        output.endFrame();

        int textMode = reader.readInt32();
        int id = reader.readInt32();

        if (id != 5) {
            ColorMatrix2 font = TiffParser.readDirectory(reader);

            try {
                switch (id) {
                    case 1:
                        getState().getTextState().setFontMatrix(font);
                        break;
                    case 2:
                        getState().getTextState().setFontScale(font);
                        break;
                    case 3:
                        getState().getTextState().setFontSkew(font);
                        break;
                    case 4:
                        getState().getTextState().setFontRotation(font);
                        break;
                    case 5:
                        getState().setFont(font);
                        break;
                }
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }
        } else if (textMode == 0) {
            getState().setFont(null);
        } else {
            getState().setFont(TiffParser.readDirectory(reader));
        }
    }

    private void setModeRecord() {
        int mode = reader.readInt32();
        output.setMode(mode);
    }

    private void clearFontRecord() {
        getState().setFont(null);
    }

    private void setTextAlignRecord() {
        int textAlignment = reader.readInt32();
        getState().setTextAlignment(textAlignment);
        // Passes the value read back from the state rather than the raw record value, so the
        // output sees whatever the state kept.
        output.setStateValue(getState().getTextAlignment());
    }

    private void setBkModeRecord() {
        int bkMode = (int) reader.readUInt32();
        // The unsigned value is cast to int, so values above Integer.MAX_VALUE arrive negative.
        getState().setBkMode(bkMode);
        output.setStateIndex(getState().getBkMode());
    }

    /**
     * Reads xNum, xDen, yNum and yDen, in that order, from the current record. For example, a size
     * of 800 by 600 with ratios 3/4 and 1/2 gives 600 by 300. A zero denominator throws
     * ImageFormatException instead of dividing.
     */
    private SizeF2 scaleSize(SizeF2 size) {
        int xNum = reader.readInt32();
        int xDen = reader.readInt32();
        int yNum = reader.readInt32();
        int yDen = reader.readInt32();

        if (xDen == 0 || yDen == 0)
            throw new ImageFormatException("Invalid scale values.");

        return new SizeF2(size.getWidth() * xNum / xDen,
                size.getHeight() * yNum / yDen);
    }

    private void readTextRecordAlt() {
        ansiText = true;
        try {
            readTextRecord();
        } finally {
            ansiText = false;
        }
    }

    /**
     * Reads position, character count, a flags word named height, a rectangle and one more
     * integer. With a count of 0 it returns after consuming these fields.
     */
    private void drawTextRun(RectangleF2 bounds) {
        FloatPoint position = reader.readPoint().copy();
        int charCount = reader.readInt32();

        reader.readInt32();
        int height = reader.readInt32();

        reader.readArgb();
        reader.readInt32();
        if (charCount == 0)
            return;
        String text;

        // Bit 0x10 marks glyph indices that are mapped back to characters. Otherwise ansiText
        // chooses one byte per character, each widened to a char, over Unicode text.
        if ((height & 0x10) != 0)
            text = decodeGlyphs(reader.readShorts(charCount));
        else if (ansiText) {
            int[] codes = reader.readBytes2(charCount);
            char[] chars = new char[charCount];
            for (int k = 0; k < charCount; k++)
                chars[k] = (char) codes[k];
            text = new String(chars);
        } else
            text = reader.readUnicodeString(charCount);

        // Bit 0x80 reverses the string and shifts it so its right edge meets the bounds. For
        // example, text 120 wide in bounds 100 wide moves 20 units left.
        if ((height & 0x80) != 0) {
            text = reverseString(text);
            SizeF2 textSize = getState().measureString(text).duplicate();
            position.setX(position.getX() - (textSize.getWidth() - bounds.getWidth()));
        }

        output.drawText(position.copy(), text, null);
    }

    /**
     * Without a font, font face or glyph map it returns StringUtil.DEFAULT_FONT instead of
     * decoding. Otherwise each index yields exactly one character, the char code of the glyph
     * found for that index.
     */
    private String decodeGlyphs(int[] indices) {
        if (getState().getFont() == null
                || getState().getFont().getFontFace() == null
                || getState().getFont().getFontFace().getGlyphMap() == null)
            return StringUtil.DEFAULT_FONT;

        GlyphMap cmap = getState().getFont().getFontFace().getGlyphMap();

        MutableString text = new MutableString(indices.length);
        for (int index : indices) {
            text.appendChar((char) cmap.findGlyphByIndex(index).getCharCode());
        }
        return text.toString();
    }

    /**
     * Reads the bounds, skips an integer and two floats, then draws a single text run.
     */
    private void readTextRecord() {
        RectangleF2 bounds = reader.readArgb().copy();

        reader.readInt32();
        reader.readFloat();
        reader.readFloat();

        drawTextRun(bounds.copy());
    }

    private void readPolyTextRecordAlt() {
        readPolyTextRecord();
    }

    /**
     * Same header as readTextRecord plus a run count. Each run gets its own copy of the shared
     * bounds, and a count of 0 or less draws nothing.
     */
    private void readPolyTextRecord() {
        RectangleF2 bounds = reader.readArgb().copy();

        reader.readInt32();
        reader.readFloat();
        reader.readFloat();
        int textCount = reader.readInt32();

        for (int i = 0; i < textCount; i++)
            drawTextRun(bounds.copy());
    }

    /**
     * Reads a rectangle and a size and hands both to the output's rectangle-with-size draw.
     */
    private void drawRectWithSize() {
        RectangleF2 bounds = reader.readArgb().copy();
        SizeF2 radius = reader.readSize().duplicate();
        output.draw(bounds.copy(), radius.duplicate());
    }

    private void drawPointRecord() {
        FloatPoint p = reader.readPoint().copy();
        Color2 color = reader.readRgb();
        output.draw(p.copy(), color);
    }

    /**
     * Builds an array one longer than the input, with the current point in slot 0 and the input
     * shifted up by one. For example, three points become four, starting at the current point.
     */
    private FloatPoint[] prependCurrentPoint(FloatPoint[] points) {
        FloatPoint[] result = (FloatPoint[]) SystemArray.unwrap(
                SystemArray.createInstance(TypeUtil.getType(FloatPoint.class), points.length + 1));
        getCurrentPoint().copyTo(result[0]);
        SystemArray.wrap(points).copyTo(SystemArray.wrap(result), 1);
        return result;
    }

    private void drawPolygonRecord(int mode) {
        reader.readArgb(); // Bounds

        FloatPoint[] p;
        if (usesShortPoints(mode))
            p = reader.readShortPointArray();
        else
            p = reader.readPointArray();

        // An empty point list draws nothing and leaves the current point unchanged.
        if (p.length < 1)
            return;

        // With flag bit 2, the figure starts at the current point and its last point becomes the
        // new current point. For example, from (0,0) with (10,0),(10,10) it draws all three points
        // and the current point becomes (10,10).
        if (updatesCurrentPoint(mode)) {
            FloatPoint[] points = prependCurrentPoint(p);
            output.drawPolygon(points);
            updateCurrentPoint(points[points.length - 1].copy());
        } else {
            output.drawPolygon(p);
        }
    }

    private void fillPolygonRecord(int type) {
        reader.readArgb(); // Bounds

        FloatPoint[] p;
        if (usesShortPoints(type))
            p = reader.readShortPointArray();
        else
            p = reader.readPointArray();

        if (p.length < 1)
            return;

        if (updatesCurrentPoint(type)) {
            FloatPoint[] points = prependCurrentPoint(p);
            output.fill(points);
            updateCurrentPoint(points[points.length - 1].copy());
        } else {
            output.fill(p);
        }
    }

    /**
     * Passes the nested arrays straight through, with no empty check and no current-point
     * handling.
     */
    private void fillPolyPolygonRecord(int type) {
        reader.readArgb(); // Bounds

        FloatPoint[][] polygons;
        if (usesShortPoints(type))
            polygons = reader.readShortPointArrays();
        else
            polygons = reader.readPointArrays();

        output.fill(polygons);
    }

    /**
     * Only the 16-bit-point bit is consulted; the two callers pass 0 and 1.
     */
    private void strokePolylineRecord(int type) {
        reader.readArgb(); // Bounds

        FloatPoint[] p;
        if (usesShortPoints(type))
            p = reader.readShortPointArray();
        else
            p = reader.readPointArray();

        output.stroke(p);
    }

    private void drawPolyPolygonRecord(int type) {
        reader.readArgb(); // Bounds

        FloatPoint[][] polygons;
        if (usesShortPoints(type))
            polygons = reader.readShortPointArrays();
        else
            polygons = reader.readPointArrays();

        output.draw(polygons);
    }

    /**
     * Reads count points, then count one-byte point types. The count must be positive and no
     * larger than the bytes left in the stream.
     */
    private void drawPolyBezierRecord(int type) {
        reader.readArgb(); // Bounds
        int count = reader.readInt32();

        AsyncStream stream = getMetafile().getStream();
        if (count <= 0 || count > stream.getLength() - stream.getPosition())
            return;

        FloatPoint[] p;
        if (usesShortPoints(type))
            p = reader.readShortPointArrayOfCount(count);
        else
            p = reader.readPointArrayOfCount(count);

        int[] pointType = reader.readBytes2(count);
        int i = 0;
        do {
            int start = i;
            // A type with both bits 2 and 4 moves the current point; later tests then apply to the
            // following point.
            if ((pointType[i] & 6) == 6) {
                updateCurrentPoint(p[i++].copy());
                if (i >= count)
                    return;
            }

            // Bit 2 emits the single point and makes it current. Bit 1 on the same point also
            // triggers the stroke-path handler.
            if ((pointType[i] & 2) == 2) {
                output.draw(p[i].copy());
                updateCurrentPoint(p[i].copy());
                if ((pointType[i] & 1) == 1)
                    strokePathRecord(); // the close-figure record's handler

                i++;
                if (i >= count)
                    return;
            }

            // Bit 4 needs three points from i. It emits the current point plus those three to
            // output.fill, then leaves the third as the current point. For example, types 6,4,4,4
            // move to p0, then emit the current point, p1, p2 and p3, and finish with the current
            // point at p3.
            if ((pointType[i] & 4) == 4) {
                if (i + 2 >= count)
                    return;
                FloatPoint[] points = (FloatPoint[]) SystemArray.unwrap(
                        SystemArray.createInstance(TypeUtil.getType(FloatPoint.class), 4));
                getCurrentPoint().copyTo(points[0]);
                p[i].copyTo(points[1]);
                p[++i].copyTo(points[2]);
                p[++i].copyTo(points[3]);
                output.fill(points);
                updateCurrentPoint(p[i].copy());

                // Bit 1 on the last point of a curve ends processing of the whole record.
                if ((pointType[i] & 1) == 1)
                    return;
                i++;
            }

            // Guarantees progress when no bit matched, so an unrecognised type byte cannot stall
            // the loop.
            if (i == start)
                i++;
        }
        while (i < count);
    }

    private void fillArcRecord(int type) {
        RectangleF2 boundRect = reader.readArgb().copy();
        FloatPoint arcStart = reader.readPoint().copy();
        FloatPoint arcEnd = reader.readPoint().copy();
        output.fill(boundRect.copy(), arcStart.copy(), arcEnd.copy());

        if ((type & 2) == 2)
            updateCurrentPoint(arcEnd.copy());
    }

    private void ellipseRecord() {
        RectangleF2 bounds = reader.readArgb().copy();
        // Taking absolute width and height keeps the origin but turns a negative extent positive.
        // For example, a width of -50 becomes 50 with the same x.
        RectangleF2 boundsFixed =
            new RectangleF2(bounds.getX(),
                bounds.getY(),
                MathUtils.absFloat(bounds.getWidth()),
                MathUtils.absFloat(bounds.getHeight()));
        output.ellipse(boundsFixed.copy());
    }

    /**
     * Unlike fillArcRecord, this never moves the current point.
     */
    private void strokeArcRecord() {
        RectangleF2 boundRect = reader.readArgb().copy();
        FloatPoint arcStart = reader.readPoint().copy();
        FloatPoint arcEnd = reader.readPoint().copy();
        output.stroke(boundRect.copy(), arcStart.copy(), arcEnd.copy());
    }

    private void fillRegionRecord()
    {
        RectangleF2 rect = reader.readArgb().copy();
        FloatPoint pt1 = reader.readPoint().copy();
        FloatPoint pt2 = reader.readPoint().copy();

        output.fillRegion(rect.copy(), pt1.copy(), pt2.copy());
    }

    /**
     * Each object record builds its object, lets it parse its own fields from the shared reader,
     * and registers it with addRecord; the pen, font, pattern and palette handlers below follow
     * the same pattern.
     */
    private void readBrushRecord() {
        GdiBrush gdiBrush = new GdiBrush();
        gdiBrush.readStyleRecord(reader);
        addRecord(gdiBrush);
    }

    private void readPatternBrushRecord() {
        GdiBrush brush = new GdiBrush();
        brush.readPatternRecord(reader);
        addRecord(brush);
    }

    /**
     * This record type shares the plain pattern-brush parser, just as the alternate poly-text type
     * shares readPolyTextRecord.
     */
    private void readPatternBrushRecordAlt() {
        readPatternBrushRecord();
    }

    private void readFontRecord() {
        FontRecord font = new FontRecord();
        font.read(reader);
        addRecord(font);
    }

    private void readPenRecord() {
        GdiPen gdiPen = new GdiPen();
        gdiPen.read(reader);
        addRecord(gdiPen);
    }

    private void readPenRecordExtended() {
        GdiPen gdiPen = new GdiPen();
        gdiPen.readExtended(reader);
        addRecord(gdiPen);
    }

    private void readPaletteRecord() {
        GdiPalette palette = new GdiPalette();
        palette.readPalette(reader);
        addRecord(palette);
    }

    /**
     * Bit 1 of the flag word selects 16-bit point arrays over 32-bit ones.
     */
    private static boolean usesShortPoints(int type) {
        return (type & 1) == 1;
    }

    /**
     * Bit 2 of the flag word makes a figure start from the current point and then update it.
     */
    private static boolean updatesCurrentPoint(int type) {
        return (type & 2) == 2;
    }
}
