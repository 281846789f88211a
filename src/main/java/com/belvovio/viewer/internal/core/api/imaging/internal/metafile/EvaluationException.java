/*
 * Reads metafile records in order from the metafile's stream and turns each one into calls on the
 * renderer, the state stack or the current point. processRecords reads each record's type and
 * length, and dispatchRecord runs a handler for that type. Each handler consumes that record's
 * fields from the shared EmfDataReader. After a handler returns, the loop moves the stream to the
 * record's declared end, so a handler that reads too little or too much does not shift the next
 * record. Small flag values passed to the point handlers choose between two point readers and
 * whether the current point is prepended to the drawn points.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.metafile;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontTableParser;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

/**
 * Record interpreter built on MetafileReader. All handlers share one reader, which processRecords
 * creates, so no handler may run before that.
 */
class EvaluationException extends MetafileReader {
    /**
     * Incremented after type 33 is handled and decremented before type 34 is handled. The
     * interpreter itself never reads it.
     */
    private int depth;
    /**
     * Created anew at the start of every processRecords call over the metafile's stream. Each
     * handler reads its fields from the current stream position.
     */
    private EmfDataReader reader;
    /**
     * True only while drawStringAlt runs. While it is set, readTextRun reads one byte per
     * character instead of a Unicode string.
     */
    private boolean ansiText;

    /**
     * Loops while at least the 8 header bytes remain. It stops when a record's length is shorter
     * than its own header, or when dispatchRecord returns false.
     */
    @Override
    protected void processRecords() {
        Stream2 stream = getMetafile().getStream();
        // Reading starts at the metafile's start position, not at offset 0 of the stream.
        stream.setPosition(getMetafile().getStartPosition());
        reader = new EmfDataReader(stream);

        // Each record starts with its type and its length; after handling, continue at the record end.
        while (stream.getPosition() < stream.getLength() &&
                stream.getPosition() + 8 <= stream.getLength()) {

            // Kept as an int so the record end can be worked out after the handler has moved the
            // stream.
            int recordStart = (int) stream.getPosition();
            int recordType = reader.readWord();
            int recordLength = reader.readWord();
            // A length smaller than the header just read, such as 0, would send the loop back to
            // the same record start forever, so parsing stops there.
            if (recordLength < (int) stream.getPosition() - recordStart) {
                break;
            }
            // A false result ends the whole pass, and the stream is left wherever the handler
            // stopped.
            if (!dispatchRecord(recordType)) {
                break;
            }

            // Example: a record at offset 100 with length 20 resumes at 120, even if its handler
            // read only 12 bytes.
            int expectedEnd = recordStart + recordLength;
            if (stream.getPosition() != expectedEnd) {
                stream.setPosition(expectedEnd);
            }
        }
    }

    /**
     * Maps a record type to its handler. It returns false only for types 0 and 14, which end the
     * pass. Every other type, including unknown ones, returns true.
     */
    private boolean dispatchRecord(int recordType) {
        switch (recordType) {
            case 0:
                return false;
            // The int passed to the point handlers is a flag set. Bit 0 selects the short-point
            // readers and bit 1 prepends the current point. For example, types 2 and 85 differ
            // only in bit 0, and type 88 passes 3, which sets both bits.
            case 2:
                strokePolygonRecord(0);
                break;
            case 3:
                strokePolylineRecord(0);
                break;
            case 4:
                fillPolygonRecord(0);
                break;
            case 5:
                strokePolygonRecord(2);
                break;
            case 6:
                fillPolygonRecord(2);
                break;
            case 7:
                fillPolyPolygonRecord(0);
                break;
            case 8:
                strokePolyPolygonRecord(0);
                break;
            case 9:
                setViewportExt(reader.readSize());
                break;
            case 10:
                setWindowOrg(reader.readPoint());
                break;
            case 11:
                setViewportOffset(reader.readSize());
                break;
            case 12:
                setViewportOrg(reader.readPoint());
                break;
            // A second terminating type. Its record body is never read.
            case 14:
                return false;
            case 15:
                drawRectRecord();
                break;
            case 17:
                setBkMode(reader.readWord());
                break;
            case 18:
                setStretchMode(reader.readWord());
                break;
            case 19:
                setRop2Record();
                break;
            case 20:
                setScaleRecord();
                break;
            case 21:
                selectFont();
                break;
            case 22:
                setRop2(reader.readWord());
                break;
            case 24:
                setBkColor(reader.readRgbColor());
                break;
            case 25:
                applyBkColor(reader.readRgbColor());
                break;
            case 26:
                setWindowExt(reader.readSize());
                break;
            case 27:
                moveTo(reader.readPoint());
                break;
            case 28:
                clearClipRect();
                break;
            case 29:
                setWindowRect(reader.readRect());
                break;
            case 30:
                setClipRect(reader.readRect());
                break;
            case 31:
                // scalePoint reads four more words from this record and scales the base
                // transform's size by them.
                moveToScaled(scalePoint(getBaseTransform().getSize()));
                break;
            case 32:
                // Same scaling as type 31, but applied to the current transform's size, and the
                // result goes to setViewportExt.
                setViewportExt(scalePoint(getStateStack().getTransform().getSize()));
                break;
            case 33:
                // endRecord runs before depth goes up. For type 34, depth goes down before
                // finishRecord, so both calls see the same depth value.
                endRecord();
                depth++;
                break;
            case 34:
                depth--;
                finishRecord();
                break;
            case 35:
                setWorldTransform();
                break;
            case 36:
                setWorldTransformRecord();
                break;
            case 37:
                setPolyFillMode(reader.readWord());
                break;
            case 38:
                readArcPathRecord();
                break;
            case 39:
                readRecordStyleBrush();
                break;
            case 40:
                setRop(reader.readWord());
                break;
            case 42:
                drawEllipseRecordEx();
                break;
            case 43:
                setRectBounds(reader.readRect());
                break;
            case 44:
                drawArcRecordEx();
                break;
            case 45:
                drawArcPointsRecord(0);
                break;
            case 46:
                drawPieRecordEx();
                break;
            case 47:
                drawChordRecordEx();
                break;
            case 49:
                readRegionRecord();
                break;
            case 54:
                lineTo(reader.readPoint());
                break;
            case 55:
                drawArcPointsRecord(2);
                break;
            case 56:
                drawPointsRecord(0);
                break;
            case 59:
                beginFrame();
                break;
            case 60:
                endFrame();
                break;
            case 61:
                saveState();
                break;
            case 62:
                restoreState();
                break;
            case 63:
                endGroup();
                break;
            case 64:
                beginGroup();
                break;
            case 67:
                setClipMode();
                break;
            case 71:
                drawTextRecord();
                break;
            case 72:
                drawTextWithOffset();
                break;
            case 73:
                drawTextDefault();
                break;
            case 74:
                drawTextAligned();
                break;
            case 75:
                setPenRecord();
                break;
            case 76:
                applyMatrixRecord();
                break;
            case 77:
                applyMatrixRecordAlt(true);
                break;
            case 81:
                initWmfState();
                break;
            case 82:
                readPathRecord();
                break;
            case 83:
                drawStringAlt();
                break;
            case 84:
                drawStringRecord();
                break;
            case 85:
                strokePolygonRecord(1);
                break;
            case 86:
                strokePolylineRecord(1);
                break;
            case 87:
                fillPolygonRecord(1);
                break;
            case 88:
                strokePolygonRecord(3);
                break;
            case 89:
                fillPolygonRecord(3);
                break;
            case 90:
                fillPolyPolygonRecord(1);
                break;
            case 91:
                strokePolyPolygonRecord(1);
                break;
            case 92:
                drawPointsRecord(1);
                break;
            case 93:
                readPolylineRecord();
                break;
            case 94:
                readRecordDibPatternBrush();
                break;
            case 95:
                readBezierRecord();
                break;
            case 96:
                drawPolyTextRecord();
                break;
            case 97:
                drawPolyRecord();
                break;
            case 98:
                setModeRecord();
                break;
            // Unhandled types read nothing here. The outer loop then skips the whole record by its
            // length.
            default:
                break;
        }

        return true;
    }

    /**
     * Reads a bounds rectangle, which is discarded, then a fixed sequence of words. Some words are
     * skipped, and the rest become a source rectangle, a destination rectangle and two values for
     * ImageCodec2.readBytes.
     */
    private void initWmfState() {
        reader.readRect();
        int v2 = reader.readWord();
        int v1 = reader.readWord();
        int u2 = reader.readWord();
        int u1 = reader.readWord();
        int h1 = reader.readWord();
        int w1 = reader.readWord();
        reader.readWord();
        int p2 = reader.readWord();
        reader.readWord();
        int p0 = reader.readWord();
        reader.readWord();
        reader.readWord();
        int h0 = reader.readWord();
        int h2 = reader.readWord();
        RectF r0 = new RectF(v2, v1, h0, h2);
        // When p0 is zero no bitmap bytes follow, so only the source rectangle r0 is filled.
        if (p0 == 0) {
            renderer.fillRect(r0);
            return;
        }

        // Bitmap bytes are read from the current position, which is after all the fixed fields.
        // Reading them earlier would take header words as pixel data.
        byte[] data = ImageCodec2.readBytes(reader, p2, p0);
        RectF dest = new RectF(u2, u1, h1, w1);
        renderer.drawBitmap(dest, r0, data);
    }

    /**
     * Shared by types 76 and 77. With stretch set, two extra words give the destination width and
     * height. Without it, the destination reuses u2 and u1, the width and height of the source
     * rectangle r0.
     */
    private void applyMatrixRecordAlt(boolean stretch) {
        reader.readRect();
        int v2 = reader.readWord();
        int v1 = reader.readWord();
        int u2 = reader.readWord();
        int u1 = reader.readWord();
        int operation = reader.readWord();
        int h1 = reader.readWord();
        int h2 = reader.readWord();
        Matrix2 transform = reader.readTransform();
        Color2 color = reader.readRgbColor();
        reader.readWord();
        reader.readWord();
        int p2 = reader.readWord();
        reader.readWord();
        int p0 = reader.readWord();
        RectF r0 = new RectF(v2, v1, u2, u1);
        // With no bitmap bytes, only three operation values do anything: one sets the inherited
        // initialized flag, and two fill r0. Any other value draws nothing.
        if (p0 == 0) {
            switch (operation) {
                case 0x005A0049:
                    this.initialized = true;
                    break;
                case 0x00CC0020:
                case 0x00F00021:
                    renderer.fillRect(r0);
                    break;
                default:
                    break;
            }
            return;
        }
        // The two extra words come after p0 in the record, so they are read only once the bitmap
        // branch has been chosen and before the bitmap bytes.
        int s1 = stretch ? reader.readWord() : u2;
        int s2 = stretch ? reader.readWord() : u1;
        byte[] data = ImageCodec2.readBytes(reader, p2, p0);
        RectF dest = new RectF(h1, h2, s1, s2);
        renderer.drawBitmapEx(dest, r0, transform, color, operation, data);
    }

    /**
     * Non-stretch variant: the destination size is copied from the source rectangle.
     */
    private void applyMatrixRecord() {
        applyMatrixRecordAlt(false);
    }

    /**
     * The font is chosen by a word read from the record. The state stack resolves it.
     */
    private void selectFont() {
        getStateStack().setFont(reader.readWord());
    }

    /**
     * The matrix comes before the mode word in the record. The open renderer path is ended after
     * the state stack's transform is changed.
     */
    private void setWorldTransformRecord() {
        Matrix2 matrix = reader.readTransform();
        int mode = reader.readWord();
        getStateStack().setTransform(matrix, mode);
        renderer.endPath();
    }

    /**
     * Unlike setWorldTransformRecord, this combines the read matrix with the current transform
     * instead of replacing it. It reads no mode word.
     */
    private void setWorldTransform() {
        Matrix2 matrix = reader.readTransform();
        getStateStack().multiplyTransform(matrix);
        renderer.endPath();
    }

    private void beginFrame() {
        renderer.beginFrame();
    }

    private void endFrame() {
        renderer.endFrame();
    }

    /**
     * Besides record type 61, drawPointsRecord also calls this when a line point has its close bit
     * set.
     */
    private void saveState() {
        renderer.saveState();
    }

    private void restoreState() {
        renderer.restoreState();
    }

    private void beginGroup() {
        renderer.beginGroup();
    }

    private void endGroup() {
        renderer.endGroup();
    }

    private void setModeRecord() {
        getStateStack().setMode(reader.readWord());
    }

    /**
     * Skips the bounds rectangle and one word, then reads a path. The path is filled with the
     * brush found at index h0 and drawn with no pen.
     */
    private void drawTextRecord() {
        reader.readRect();
        reader.readWord();
        int h0 = reader.readWord();
        GraphicsObject path = createGraphicsObject();
        renderer.drawObject(path, null, getStateStack().getBrush(h0));
    }

    /**
     * Draws the path outline with a pen made from the brush at index h0 and the value b2. The
     * final word is read and ignored.
     */
    private void drawTextWithOffset() {
        reader.readRect();
        reader.readWord();
        int h0 = reader.readWord();
        int b2 = reader.readWord();
        reader.readWord();
        Pen pen = new Pen(getStateStack().getBrush(h0), b2);
        GraphicsObject path = createGraphicsObject();
        renderer.drawObject(path, pen, null);
    }

    /**
     * Outlines the path with a black pen and ignores any brush in the state.
     */
    private void drawTextDefault() {
        reader.readRect();
        reader.readWord();
        GraphicsObject path = createGraphicsObject();
        renderer.drawObject(path, new Pen(Color2.BLACK), null);
    }

    /**
     * Fills the path with the state stack's current brush and no pen.
     */
    private void drawTextAligned() {
        reader.readRect();
        reader.readWord();
        GraphicsObject path = createGraphicsObject();
        renderer.drawObject(path, null, getStateStack().getCurrentBrush());
    }

    /**
     * Returns a new GraphicsObject whose path is read from the current reader position. Callers
     * must have consumed their own header fields first.
     */
    private GraphicsObject createGraphicsObject() {
        GraphicsObject result = new GraphicsObject();
        result.readPathEmf(reader);
        return result;
    }

    /**
     * Clears the renderer path first. v2 then chooses which path slot is set from a path table
     * read from the record. The value 5 takes the second branch, where v1 decides between clearing
     * the slot and reading a new path.
     */
    private void setPenRecord() {
        renderer.resetPath();
        int v1 = reader.readWord();
        int v2 = reader.readWord();
        // The path read here is disposed in the finally block whatever v2 is, even if a setter
        // throws. Any reference a setter keeps therefore points to a disposed path. Values outside
        // 1 to 4 read the table and discard it.
        if (v2 != 5) {
            GraphicsPath path = FontTableParser.readTable(reader);
            try {
                switch (v2) {
                    case 1:
                        getStateStack().getPathState().setStroke(path);
                        break;
                    case 2:
                        getStateStack().getPathState().setFill(path);
                        break;
                    case 3:
                        getStateStack().getPathState().setClip(path);
                        break;
                    case 4:
                        getStateStack().getPathState().setPath(path);
                        break;
                    case 5:
                        getStateStack().setPath(path);
                        break;
                    default:
                        break;
                }
            } finally {
                path.dispose();
            }
            return;
        }

        // In this branch the path is handed over and not disposed. A v1 of 0 reads no table at
        // all.
        if (v1 == 0) {
            getStateStack().setPath((GraphicsPath) null);
        } else {
            getStateStack().setPath(FontTableParser.readTable(reader));
        }
    }

    private void setClipMode() {
        int clipMode = reader.readWord();
        renderer.setClipMode(clipMode);
    }

    /**
     * Has the same effect as setPenRecord with v2 equal to 5 and v1 equal to 0, but reads no
     * fields.
     */
    private void clearClipRect() {
        getStateStack().setPath((GraphicsPath) null);
    }

    /**
     * Stores the word as the text alignment, then pushes the state stack's world transform to the
     * renderer, so the renderer's transform follows the stored state.
     */
    private void setRop2Record() {
        getStateStack().setTextAlign(reader.readWord());
        renderer.setWorldTransform(getStateStack().getWorldTransform());
    }

    /**
     * The value is read as a double word and narrowed to int before it is stored.
     */
    private void setScaleRecord() {
        getStateStack().setScale((int) reader.readDword());
    }

    /**
     * Reads two fractions, h0 over h1 for the width and h2 over h3 for the height. Example: width
     * 200, h0 3, h1 2 gives 300, and height 100, h2 1, h3 4 gives 25.
     */
    private RenderState scalePoint(RenderState size) {
        int h0 = reader.readWord();
        int h1 = reader.readWord();
        int h2 = reader.readWord();
        int h3 = reader.readWord();
        // Either denominator being zero stops the whole pass with an exception instead of dividing
        // by zero.
        if (h1 == 0 || h3 == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }

        // The multiplication comes before the division in both expressions.
        return new RenderState(size.getWidth() * h0 / h1, size.getHeight() * h2 / h3);
    }

    /**
     * Handles type 83 as type 84 but with byte-per-character text.
     */
    private void drawStringAlt() {
        ansiText = true;
        try {
            drawStringRecord();
        } finally {
            ansiText = false;
        }
    }

    /**
     * Reads one text run: a reference point, a character count, an options word and a rectangle,
     * with some words skipped. It then reads the characters and passes the text to
     * renderer.drawText at that point.
     */
    private void readTextRun() {
        FloatPoint point = reader.readPoint();
        int count = reader.readWord();

        reader.readWord();
        int options = reader.readWord();
        reader.readRect();

        reader.readWord();
        // A zero count returns only after all the fixed fields are read, so the next run in a
        // multi-run record still starts in the right place.
        if (count == 0) {
            return;
        }

        String text;
        // Bit 0x10 of options takes priority over ansiText. For example, options 0x12 decodes
        // glyph indices even inside drawStringAlt.
        if ((options & 0x10) != 0) {
            text = decodeGlyphIndices(reader.readWordArray(count));
        } else if (ansiText) {
            int[] codes = reader.readByteArray(count);
            char[] chars = new char[count];
            for (int i = 0; i < count; i++) {
                chars[i] = (char) codes[i];
            }
            text = new String(chars);
        } else {
            // The default case reads count Unicode characters.
            text = reader.readUnicodeString(count);
        }

        renderer.drawText(point, text);
    }

    /**
     * Returns an empty string if the font, its table or its glyph collection is null. In that case
     * renderer.drawText gets empty text instead of an exception.
     */
    private String decodeGlyphIndices(int[] glyphs) {
        if (getStateStack().getFont() == null || getStateStack().getFont().getFontTable() == null ||
                getStateStack().getFont().getFontTable().getGlyphs() == null) {
            return StringHelper.EMPTY;
        }

        GlyphCollection collection = getStateStack().getFont().getFontTable().getGlyphs();
        TextBuilder sb = new TextBuilder(glyphs.length);
        for (int glyph : glyphs) {
            // Each index is looked up in the font's glyph collection and its value is appended, so
            // the output has one entry per index, in record order.
            sb.append(collection.findGlyphByIndex(glyph).getValue());
        }

        return sb.toString();
    }

    /**
     * Single-run text record: a bounds rectangle, one word and two skipped fields come before the
     * run.
     */
    private void drawStringRecord() {
        reader.readRect();
        reader.readWord();
        // reader.skip is called twice, passing over the two fields before the run.
        reader.skip();
        reader.skip();
        readTextRun();
    }

    /**
     * Type 97 is handled exactly like type 96.
     */
    private void drawPolyRecord() {
        drawPolyTextRecord();
    }

    /**
     * Uses the same header as drawStringRecord, followed by a run count. Each run reads its own
     * fixed fields and characters, one after another.
     */
    private void drawPolyTextRecord() {
        reader.readRect();
        reader.readWord();
        reader.skip();
        reader.skip();
        // A count of zero or less draws nothing and leaves the rest of the record to the outer
        // reposition.
        int count = reader.readWord();
        for (int index = 0; index < count; index++) {
            readTextRun();
        }
    }

    /**
     * Reads a rectangle and a corner size and draws a rounded rectangle with them.
     */
    private void drawArcRecordEx() {
        RectF r0 = reader.readRect();
        RenderState corner = reader.readSize();
        renderer.drawRoundRect(r0, corner);
    }

    /**
     * Reads a point and a colour and sets that single pixel.
     */
    private void drawRectRecord() {
        FloatPoint point = reader.readPoint();
        Color2 color = reader.readRgbColor();
        renderer.setPixel(point, color);
    }

    /**
     * Returns a new array one element longer. Slot 0 is passed to
     * getIdentityMatrix().transformPoint, and the input points are copied into slots 1 onward.
     * Example: 3 points give 4 elements, with the originals at indices 1 to 3.
     */
    private FloatPoint[] prependIdentityPoint(FloatPoint[] points) {
        FloatPoint[] extendedPoints = (FloatPoint[]) (FloatPoint[]) Array2.unboxArray(Array2
                .createArray(TypeHelper.getType(FloatPoint.class), points.length + 1));
        // Slot 0 must be filled before the copy, which writes only slots 1 and after.
        getIdentityMatrix().transformPoint(extendedPoints[0]);
        Array2.copy(points, 0, extendedPoints, 1, points.length);
        return extendedPoints;
    }

    /**
     * Bit 0 of flags picks the short-point reader. Bit 1 prepends slot 0 and then moves the
     * current point to the last drawn point. An empty point array draws nothing.
     */
    private void fillPolygonRecord(int flags) {
        reader.readRect();
        FloatPoint[] points = isWide(flags) ? reader.readShortPointArray() : reader.readPointArray();
        if (points.length < 1) {
            return;
        }
        if (hasTransform(flags)) {
            FloatPoint[] extendedPoints = prependIdentityPoint(points);
            renderer.fillPolygon(extendedPoints);
            // Only the prepending variants move the current point. Plain polygons leave it
            // unchanged.
            setCurrentPoint(extendedPoints[extendedPoints.length - 1]);
        } else {
            renderer.fillPolygon(points);
        }
    }

    private void strokePolygonRecord(int flags) {
        reader.readRect();
        FloatPoint[] points = isWide(flags) ? reader.readShortPointArray() : reader.readPointArray();
        if (points.length < 1) {
            return;
        }
        if (hasTransform(flags)) {
            FloatPoint[] extendedPoints = prependIdentityPoint(points);
            renderer.strokePolygon(extendedPoints);
            setCurrentPoint(extendedPoints[extendedPoints.length - 1]);
        } else {
            renderer.strokePolygon(points);
        }
    }

    /**
     * Reads grouped point arrays and fills them in one renderer call. It has no empty check and
     * ignores bit 1 of flags.
     */
    private void fillPolyPolygonRecord(int flags) {
        reader.readRect();
        FloatPoint[][] points = isWide(flags) ? reader.readPolyShortPointGroups() : reader.readPolyPointGroups();
        renderer.fillPolyPolygon(points);
    }

    /**
     * Only bit 0 of flags is used. There is no empty check, and the current point is left
     * unchanged.
     */
    private void strokePolylineRecord(int flags) {
        reader.readRect();
        FloatPoint[] points = isWide(flags) ? reader.readShortPointArray() : reader.readPointArray();
        renderer.strokePolyline(points);
    }

    /**
     * Like fillPolyPolygonRecord, it chooses the group reader by bit 0 and passes the groups
     * straight to the renderer.
     */
    private void strokePolyPolygonRecord(int flags) {
        reader.readRect();
        if (isWide(flags)) {
            renderer.strokePolyPolygon(reader.readPolyShortPointGroups());
        } else {
            renderer.strokePolyPolygon(reader.readPolyPointGroups());
        }

    }

    /**
     * Reads count points followed by count type bytes, then walks them as a figure of moves, lines
     * and three-point curves. It stops as soon as a step would run past count.
     */
    private void drawPointsRecord(int flags) {
        reader.readRect();
        int count = reader.readWord();
        Stream2 stream = getMetafile().getStream();
        long remaining = stream.getLength() - stream.getPosition();
        // Each point needs at least one type byte, so a count larger than the remaining stream
        // bytes cannot fit and is rejected before any array is read.
        if (count <= 0 || count > remaining) {
            return;
        }
        FloatPoint[] points = isWide(flags) ? reader.readShortPointArrayOf(count) : reader.readPointArrayOf(count);
        int[] types = reader.readByteArray(count);
        // A short read from either array ends the record instead of indexing past it.
        if (points.length < count || types.length < count) {
            return;
        }
        int index = 0;
        // Each point type selects a move (6), a line (2) or a curve of three points (4); bit 1 ends the figure.
        do {
            // start records where this pass began. If no branch advanced index, the check at the
            // end of the pass stops the loop on types with none of these bits, such as 0.
            int start = index;
            // A move only updates the current point. Example: types {6,2,3} move to point 0, draw
            // a line to point 1, then draw a line to point 2 and call saveState because of bit 1.
            if ((types[index] & 6) == 6) {
                setCurrentPoint(points[index]);
                index++;
                if (index >= count) {
                    return;
                }
            }

            if ((types[index] & 2) == 2) {
                renderer.lineTo(points[index]);
                setCurrentPoint(points[index]);
                // The close bit on a line calls saveState but does not end the loop.
                if ((types[index] & 1) == 1) {
                    saveState(); // the close-figure record's handler
                }

                index++;
                if (index >= count) {
                    return;
                }
            }

            // A curve needs the current point plus three points. If index plus 2 reaches count the
            // record ends without drawing, so a short tail is dropped.
            if ((types[index] & 4) == 4) {
                if (index + 2 >= count) {
                    return;
                }
                // Passes four copies to strokePolygon: the result of getIdentityMatrix().copy()
                // followed by points index, index+1 and index+2. The two increments leave index on
                // the last of them.
                renderer.strokePolygon(new FloatPoint[]
                        {
                                getIdentityMatrix().copy(),
                                points[index].copy(),
                                points[++index].copy(),
                                points[++index].copy()
                        });
                setCurrentPoint(points[index]);
                // The close bit on a curve ends the whole record, unlike on a line. Example: types
                // {6,4,4,5} draw one curve and stop at index 3.
                if ((types[index] & 1) == 1) {
                    return;
                }
                index++;
            }

            // A pass that ran out of points, or advanced nothing, ends the record.
            if (index >= count || index == start) {
                return;
            }
        } while (true);
    }

    /**
     * Passes the rectangle and two points to renderer.drawArcPoints. Flag bit 1, used by type 55,
     * also moves the current point to the second point. Type 45 does not move it.
     */
    private void drawArcPointsRecord(int flags) {
        RectF r0 = reader.readRect();
        FloatPoint p1 = reader.readPoint();
        FloatPoint p2 = reader.readPoint();
        renderer.drawArcPoints(r0, p1, p2);
        if ((flags & 2) == 2) {
            setCurrentPoint(p2);
        }
    }

    /**
     * Width and height are replaced by their absolute values, and x and y are kept as read.
     * Example: x 10 and width -20 become x 10 and width 20.
     */
    private void drawEllipseRecordEx() {
        RectF r0 = reader.readRect();
        RectF r = new RectF(r0.getX(), r0.getY(), MathHelper.Abs(r0.getWidth()), MathHelper.Abs(r0.getHeight()));
        renderer.drawEllipse(r);
    }

    /**
     * Passes the rectangle and two points to renderer.drawPie unchanged.
     */
    private void drawPieRecordEx() {
        RectF r0 = reader.readRect();
        FloatPoint p1 = reader.readPoint();
        FloatPoint p2 = reader.readPoint();
        renderer.drawPie(r0, p1, p2);
    }

    /**
     * Reads the same fields as drawPieRecordEx but passes them to renderer.drawChord.
     */
    private void drawChordRecordEx() {
        RectF r0 = reader.readRect();
        FloatPoint p1 = reader.readPoint();
        FloatPoint p2 = reader.readPoint();
        renderer.drawChord(r0, p1, p2);
    }

    /**
     * Builds a BrushObject from the record style fields and passes it to applyObject.
     */
    private void readRecordStyleBrush() {
        BrushObject obj = new BrushObject();
        obj.readRecordStyle(reader);
        applyObject(obj);
    }

    /**
     * Builds a BrushObject with the pattern reader and passes it to applyObject.
     */
    private void readRecordDibPatternBrush() {
        BrushObject obj = new BrushObject();
        obj.readRecordDibPattern(reader);
        applyObject(obj);
    }

    /**
     * Type 93 is read exactly like type 94.
     */
    private void readPolylineRecord() {
        readRecordDibPatternBrush();
    }

    /**
     * Reads a FontObject from the record and passes it to applyObject.
     */
    private void readPathRecord() {
        FontObject obj = new FontObject();
        obj.read(reader);
        applyObject(obj);
    }

    /**
     * Reads a Comment2 with its full reader and passes it to applyObject.
     */
    private void readArcPathRecord() {
        Comment2 obj = new Comment2();
        obj.read(reader);
        applyObject(obj);
    }

    /**
     * Reads a Comment2 with readPlain instead of read, then passes it to applyObject.
     */
    private void readBezierRecord() {
        Comment2 obj = new Comment2();
        obj.readPlain(reader);
        applyObject(obj);
    }

    /**
     * Reads a RecordTable from the record and passes it to applyObject.
     */
    private void readRegionRecord() {
        RecordTable obj = new RecordTable();
        obj.read(reader);
        applyObject(obj);
    }

    /**
     * Bit 0 of flags selects the short point readers.
     */
    private static boolean isWide(int flags) {
        return (flags & 0x01) == 0x01;
    }

    /**
     * Bit 1 of flags makes the polygon handlers prepend slot 0 and then move the current point.
     */
    private static boolean hasTransform(int flags) {
        return (flags & 0x02) == 0x02;
    }
}
