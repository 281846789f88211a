/*
 * Plays back 16-bit metafile records. onInit positions the header stream at the first record, then
 * loops: it reads a size and a type, dispatches through executeRecord, and seeks to the record
 * end. Handlers read their parameters from the shared reader field. Each then updates the graphics
 * state, stores a decoded object through writeRecord, or forwards a drawing call to the sink.
 * Objects stored by one record are looked up by index through getRecords in later records, so
 * record order matters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.core.shared.imaging.drawing.bitmap.AdaptiveResampler;
import com.belvovio.viewer.internal.core.shared.imaging.drawing.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.shared.imaging.drawing.paint.Color;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding.SymbolFontMapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

class RecordInterpreter extends MetafileRenderer {
    /**
     * Created in onInit over the header stream. Every handler reads from it, so executeRecord
     * depends on onInit having set it.
     */
    private CompactRecordReader reader;

    @Override
    protected void onInit() {
        final OutputSink stream = getHeader().getStream();
        // Playback starts at getRecordsOffset, past the header.
        stream.setPosition(getHeader().getRecordsOffset());
        this.reader = new CompactRecordReader(stream);
        // The loop ends at the stream end, at a type-0 record, or at a size too small to cover the
        // header.
        while (stream.getPosition() < stream.getLength()) {
            final int size = this.reader.readInt32();
            final int type = this.reader.readUInt16() & 0xFFFF;
            // pos marks where the record data starts, just after the 32-bit size and the unsigned
            // 16-bit type.
            final int pos = (int) stream.getPosition();
            // Record size is given in 16-bit words and includes the 6-byte header.
            final int dataSize = size * 2 - 6;

            // For example, size 3 gives 0 data bytes, while size 2 gives -2, which ends playback.
            if (dataSize < 0 || !executeRecord(type, dataSize)) {
                break;
            }

            // Seeking to pos plus dataSize lets a handler read less than its record, and skips
            // unknown types that fall to the default case. It also pulls the position back when a
            // handler reads past the end.
            final int endPos = pos + dataSize;
            if (stream.getPosition() != (long) endPos) {
                stream.setPosition(endPos);
            }
        }
    }

    /**
     * Returns false only for type 0, which ends the loop; every other type, known or not, returns
     * true. size is the data byte count after the header, and only the bitmap handlers use it.
     */
    protected boolean executeRecord(final int type, final int size) {
        switch (type) {
            case 0:
                return false;
            case 30:
                saveState();
                break;
            case 247:
                pushSaveState();
                break;
            case 258:
                setStyle(this.reader.readInt16());
                break;
            case 259:
                setMode(this.reader.readInt16());
                break;
            case 260:
                setTextAlignment();
                break;
            case 262:
                selectCurrentObject();
                break;
            case 264:
                setPolyFillMode();
                break;
            case 295:
                restoreState();
                break;
            case 298:
                paintWithDefaultPen();
                break;
            case 299:
                paintWithEmptyBrush();
                break;
            case 300:
                drawPathObject();
                break;
            case 301:
                setIndex(this.reader.readUInt16() & 0xFFFF);
                break;
            case 302:
                setFillMode(this.reader.readUInt16() & 0xFFFF);
                break;
            case 322:
                addPolyState();
                break;
            case 496:
                writeIndex(this.reader.readUInt16() & 0xFFFF);
                break;
            case 505:
                addFontState();
                break;
            case 513:
                setBrush(this.reader.readColor());
                break;
            case 521:
                setPenFill(this.reader.readColor());
                break;
            case 523:
                drawPoint(this.reader.readPoint());
                break;
            case 524:
                applyTransform(this.reader.readSize());
                break;
            case 525:
                movePoint(this.reader.readPoint());
                break;
            case 526:
                applyTransformAndWrite(this.reader.readSize());
                break;
            case 527:
                moveViewportOrigin();
                break;
            case 529:
                moveBrushOrigin();
                break;
            case 531:
                moveAndDraw(this.reader.readPoint());
                break;
            case 532:
                setCurrentPoint(this.reader.readPoint());
                break;
            case 544:
                applySize(this.reader.readSize());
                break;
            case 552:
                fillPlaceholders();
                break;
            case 762:
                addRegionState();
                break;
            case 763:
                addBrushState();
                break;
            case 764:
                addTransformState();
                break;
            case 804:
                drawPolylines();
                break;
            case 805:
                drawPolygons();
                break;
            case 1040:
                // Scales the state's bounds size by the ratios read from the record and applies
                // it. Case 1042 does the same from the clip bounds and concatenates the result.
                applyTransform(scaleSize(getState().getBounds().getSize()));
                break;
            case 1042:
                concatTransform(scaleSize(getClipBounds().getSize()));
                break;
            case 1045:
                fillRect(this.reader.readReversedBounds());
                break;
            case 1046:
                drawRect(this.reader.readReversedBounds());
                break;
            case 1048:
                clipRegion();
                break;
            case 1051:
                clipRect(this.reader.readReversedBounds());
                break;
            case 1055:
                setTextColor();
                break;
            case 1065:
                writeHeaderRecords();
                break;
            case 1313:
                drawText();
                break;
            case 1336:
                drawPolyPolygons();
                break;
            case 1564:
                drawEllipse();
                break;
            case 1565:
                setFillBrush();
                break;
            case 1574:
                skipRecord();
                break;
            case 1791:
                addPathState();
                break;
            case 2071:
                drawArc();
                break;
            case 2074:
                drawChord();
                break;
            case 2096:
                drawPie();
                break;
            case 2368:
                drawEmbeddedBitmap(size);
                break;
            case 2610:
                drawTextWithOptions();
                break;
            case 2881:
                handleDibStretch(size);
                break;
            case 3907:
                handleDibBitBlt(size);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Both indices are unsigned 16-bit. The object at imageIndex must be a PathState, or the cast
     * throws ClassCastException. It is drawn with no pen and the indexed brush.
     */
    private void fillPlaceholders() {
        final int imageIndex = this.reader.readUInt16() & 0xFFFF;
        final int brushIndex = this.reader.readUInt16() & 0xFFFF;
        final PathState state = (PathState) getRecords().getObject(imageIndex);
        this.sink.onDrawImage(state, null, getState().getBrush(brushIndex));
    }

    /**
     * Skips one 16-bit field and reads the pen width as a signed 16-bit value. The pen takes the
     * indexed brush, and the object is drawn with no brush.
     */
    private void writeHeaderRecords() {
        final int imageIndex = this.reader.readUInt16() & 0xFFFF;
        final int brushIndex = this.reader.readUInt16() & 0xFFFF;
        this.reader.readInt16();
        short width = this.reader.readInt16();
        final Pen pen = new Pen(getState().getBrush(brushIndex), width);
        final PathState state = (PathState) getRecords().getObject(imageIndex);
        this.sink.onDrawImage(state, pen, null);
    }

    /**
     * Draws the indexed object with a black pen and no brush.
     */
    private void paintWithDefaultPen() {
        final int imageIndex = this.reader.readUInt16() & 0xFFFF;
        final PathState state = (PathState) getRecords().getObject(imageIndex);
        this.sink.onDrawImage(state, new Pen(Color.Black), null);
    }

    /**
     * Uses the current brush rather than an indexed one.
     */
    private void paintWithEmptyBrush() {
        final int imageIndex = this.reader.readUInt16() & 0xFFFF;
        final PathState state = (PathState) getRecords().getObject(imageIndex);
        this.sink.onDrawImage(state, null, getState().getCurrentBrush());
    }

    /**
     * The new origin is the state's bounds location plus the offset read from the record. For
     * example, location (10, 20) and offset (5, -5) give (15, 15). The transform is rebuilt
     * afterwards.
     */
    private void moveViewportOrigin() {
        FloatPoint p = getState().getBounds().getLocation();
        FloatPoint offset = this.reader.readPoint();
        getState().setOrigin(new FloatPoint(p.getX() + offset.getX(), p.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Same offsetting as moveViewportOrigin, but from the clip bounds location, and the result
     * goes to setPosition4.
     */
    private void moveBrushOrigin() {
        FloatPoint p = getClipBounds().getLocation();
        FloatPoint offset = this.reader.readPoint();
        setPosition4(new FloatPoint(p.getX() + offset.getX(), p.getY() + offset.getY()));
        getState().updateTransform();
    }

    /**
     * Reads four signed values in the order y1, y2, x1, x2. Width is scaled by x2/x1 and height by
     * y2/y1, so width 100 with x2 3 and x1 2 gives 150. A zero y1 or x1 throws before any
     * division.
     */
    private FloatDimension scaleSize(FloatDimension size) {
        final short y1 = this.reader.readInt16();
        final short y2 = this.reader.readInt16();
        final short x1 = this.reader.readInt16();
        final short x2 = this.reader.readInt16();
        if (y1 == 0 || x1 == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        return new FloatDimension((size.getWidth() * x2 / x1),
                (size.getHeight() * y2 / y1)
        );
    }

    /**
     * Passes a newly created AllocatorFactory to writeRecord without reading any data.
     */
    private void pushSaveState() {
        writeRecord(new AllocatorFactory());
    }

    /**
     * Each add*State handler builds an object, fills it from the reader and passes it to
     * writeRecord. Only the method that reads the body differs per type.
     */
    private void addPathState() {
        final PathState state = new PathState();
        state.readPath(this.reader);
        writeRecord(state);
    }

    private void addRegionState() {
        final AllocatorFactory state = new AllocatorFactory();
        state.read(this.reader);
        writeRecord(state);
    }

    private void addTransformState() {
        final ObjectRecord state = new ObjectRecord();
        state.readHeader(this.reader);
        writeRecord(state);
    }

    private void addBrushState() {
        final FontObject state = new FontObject();
        state.readFields(this.reader);
        writeRecord(state);
    }

    private void addFontState() {
        final ObjectRecord state = new ObjectRecord();
        state.readBody(this.reader);
        writeRecord(state);
    }

    /**
     * A 32-bit field is skipped before the compressed body that ObjectRecord reads.
     */
    private void addPolyState() {
        this.reader.readInt32();
        final ObjectRecord state = new ObjectRecord();
        state.readBodyCompressed(this.reader);
        writeRecord(state);
    }

    private void selectCurrentObject() {
        getState().selectObject(this.reader.readUInt16() & 0xFFFF);
    }

    private void setTextAlignment() {
        getState().setTextAlign(this.reader.readUInt16() & 0xFFFF);
    }

    private void setPolyFillMode() {
        final short mode = this.reader.readInt16();
        getState().setPolyFillMode(mode);
    }

    /**
     * An odd-length string is followed by one pad byte before the point. For example, len 5 read
     * from an even position leaves it odd, so one byte is skipped.
     */
    private void drawText() {
        final int len = this.reader.readUInt16() & 0xFFFF;
        final String text = readString(len);
        if (StreamUtils.isOdd(this.reader.getBaseStream().getPosition())) {
            this.reader.getBaseStream().setPosition(this.reader.getBaseStream().getPosition() + 1);
        }
        final FloatPoint p = this.reader.readPoint();
        this.sink.onSetFont(p, text);
    }

    /**
     * Flag bits 0x2 or 0x4 mean a rectangle follows the length and flags. Text, when present, is
     * sent with the point. With no text and bit 0x2 set, only the rectangle goes to
     * onDrawRoundRect; otherwise nothing is drawn.
     */
    private void drawTextWithOptions() {
        final FloatPoint p = this.reader.readPoint();
        final int len = this.reader.readUInt16() & 0xFFFF;
        final short canopy = this.reader.readInt16();
        final FloatRectangle r = FloatRectangle.Empty.copy();
        if ((canopy & 0x0006) != 0) {
            this.reader.readBounds().copyTo(r);
        }
        if (len != 0) {
            final String text = readString(len);
            this.sink.onSetFont(p, text);
        } else if ((canopy & 0x2) != 0) {
            this.sink.onDrawRoundRect(r);
        }
    }

    /**
     * Bytes are decoded with the font's encoding unless the font charset is 2 or the face name is
     * a symbol font. In that case each byte, taken unsigned, is mapped one by one through
     * SymbolFontMapper.toPrivateUseChar.
     */
    private String readString(final int len) {
        final byte[] bytes = this.reader.readBytes(len);
        if (getState().getFont().getCharset() != 2
                && !SymbolFontMapper.isSymbolFont(getState().getFont().getFaceName())) {
            return getState().getFont().getEncoding().getString(bytes);
        }
        final StringBuilderWrapper sb = new StringBuilderWrapper();
        for (final byte b : bytes) {
            sb.append(SymbolFontMapper.toPrivateUseChar((char) (b & 0xFF)));
        }
        return sb.toString();
    }

    /**
     * The color comes before the point in the record.
     */
    private void setTextColor() {
        final Color color = this.reader.readColor();
        final FloatPoint point = this.reader.readPoint();
        this.sink.onSetPenColor(point, color);
    }

    /**
     * Both single-list handlers read an unsigned 16-bit count followed by x, y pairs.
     */
    private void drawPolygons() {
        this.sink.onPolyBezier(this.reader.readPoints());
    }

    private void drawPolylines() {
        this.sink.onPolygon(this.reader.readPoints());
    }

    /**
     * All polygon counts come before all point lists; see readPolyPoints.
     */
    private void drawPolyPolygons() {
        this.sink.onPolyPolygon(this.reader.readPolyPoints());
    }

    /**
     * The arc handler passes start then end to the sink, while drawChord and drawPie pass end then
     * start.
     */
    private void drawArc() {
        final FloatPoint startPoint = this.reader.readPoint();
        final FloatPoint endPoint = this.reader.readPoint();
        final FloatRectangle rect = this.reader.readReversedBounds();
        this.sink.onDrawRect(rect, startPoint, endPoint);
    }

    private void clipRegion() {
        this.sink.onFillPath(this.reader.readReversedBounds());
    }

    private void drawChord() {
        final FloatPoint startPoint = this.reader.readPoint();
        final FloatPoint endPoint = this.reader.readPoint();
        final FloatRectangle rect = this.reader.readReversedBounds();
        this.sink.onDrawArc(rect, endPoint, startPoint);
    }

    private void drawPie() {
        final FloatPoint startPoint = this.reader.readPoint();
        final FloatPoint endPoint = this.reader.readPoint();
        final FloatRectangle rect = this.reader.readReversedBounds();
        this.sink.onFillRect(rect, endPoint, startPoint);
    }

    /**
     * The size comes before the reversed bounds, but the sink receives the bounds first.
     */
    private void drawEllipse() {
        final FloatDimension dest = this.reader.readSize();
        final FloatRectangle clip = this.reader.readReversedBounds();
        this.sink.onSetTransform(clip, dest);
    }

    /**
     * Consumes two 16-bit fields without using them; onInit's seek to the record end would pass
     * over them anyway.
     */
    private void skipRecord() {
        this.reader.readInt16();
        this.reader.readUInt16();
    }

    /**
     * Skips a 32-bit field, then reads a rectangle in readRect's field order.
     */
    private void setFillBrush() {
        this.reader.readInt32();
        final FloatRectangle rect = this.reader.readRect();
        this.sink.onDrawEllipse(rect);
    }

    /**
     * When asType gives null, the clip is reset to the clip bounds. Otherwise the clip becomes the
     * union of the path's rectangles, and an empty rectangle list leaves the clip unchanged.
     */
    private void drawPathObject() {
        final int imageIndex = this.reader.readUInt16() & 0xFFFF;
        final PathState state = TypeHelper.asType(getRecords().getObject(imageIndex), PathState.class);
        if (state == null) {
            getState().setClip(new DefaultGraphics(getClipBounds()));
        } else {
            final ItemList<FloatRectangle> frames = state.getItems();
            if (frames.size() > 0) {
                // The first rectangle seeds a new clip, so the later unions start from it rather
                // than from the previous clip.
                getState().setClip(new DefaultGraphics(frames.get_Item(0)));
                for (int i = 1; i < frames.size(); i++) {
                    getState().getClip().union(frames.get_Item(i));
                }
            }
        }
    }

    /**
     * Three 16-bit fields (6 bytes) and two rectangles (16 bytes) make 22 leading bytes; the rest
     * is bitmap data. For example, size 122 leaves 100 bytes.
     */
    private void handleDibBitBlt(final int size) {
        this.reader.readUInt16();
        this.reader.readUInt16();
        this.reader.readUInt16();
        readBitmapBlock(size - 22);
    }

    /**
     * Two 16-bit fields and two rectangles take 20 bytes.
     */
    private void handleDibStretch(final int size) {
        this.reader.readUInt16();
        this.reader.readUInt16();
        readBitmapBlock(size - 20);
    }

    /**
     * The destination rectangle is read before the clip rectangle.
     */
    private void readBitmapBlock(final int size) {
        final FloatRectangle dest = this.reader.readRect();
        final FloatRectangle clip = this.reader.readRect();
        drawBitmapData(size, dest, clip);
    }

    private void drawBitmapData(final int size,
                                final FloatRectangle dest, final FloatRectangle clip) {
        // A record with no bytes left after its fields draws nothing.
        if (size > 0) {
            byte[] buf = AdaptiveResampler.read(this.reader, size);
            this.sink.onDrawBitmap(dest, clip, buf);
        }
    }

    private void drawEmbeddedBitmap(final int size) {
        // Type 2368 implies (2368 >> 8) + 3 = 12 words, so sizes 18 and 19 take the else branch.
        // That branch reads a 32-bit op, three skipped 16-bit fields and a rectangle, and only op
        // 15728673 draws an ellipse. Other sizes carry a bitmap after 16 bytes of fields, leaving
        // size - 16 data bytes.
        if (isValidRecordSize(size, 2368)) {
            this.reader.readInt32();
            final float top = this.reader.readUInt16();
            final float left = this.reader.readUInt16();
            final FloatRectangle rect = this.reader.readRect();
            // The new rectangle keeps rect's size but is placed at the left and top read earlier;
            // rect itself is passed as the clip.
            final FloatRectangle newRect = new FloatRectangle(left, top, rect.getWidth(),
                    rect.getHeight());
            drawBitmapData(size - 16, newRect, rect);
        } else {
            final int op = this.reader.readInt32();
            this.reader.readUInt16();
            this.reader.readUInt16();
            this.reader.readUInt16();
            final FloatRectangle rect = this.reader.readRect();
            switch (op) {
                case 15728673:
                    this.sink.onDrawEllipse(rect);
                    break;
                default:
                    break;
            }
        }
    }

    // True when the data size differs from the size implied by the record type.
    private static boolean isValidRecordSize(final int size,
                                             final int recordId) {
        // Adds back the 6 header bytes and converts to words with integer division.
        final int actualSize = (size + 6) / 2;
        final int expectedSize = (recordId >> 8) + 3;
        return actualSize != expectedSize;
    }
}
