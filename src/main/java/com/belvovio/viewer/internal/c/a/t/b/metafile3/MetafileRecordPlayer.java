/*
 * Plays back a metafile's binary records onto a renderer. playRecords opens the metafile stream at
 * its data offset and wraps it in one PayloadReader that every handler shares. It then loops: it
 * reads a record type and length and passes the type to dispatchRecord. Each handler reads its own
 * payload fields from that reader in file order, then updates the inherited drawing state,
 * registers a graphics object, or calls the renderer. After each handler the loop seeks to the
 * record's declared end, so the next record starts at the right place however much the handler
 * consumed.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.core.imaging.engine.common.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayHelper2;
import com.belvovio.viewer.internal.core.imaging.engine.graphics.arrays.Strings;
import com.belvovio.viewer.internal.core.imaging.engine.graphics.codec2.BinaryDecoder;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.font.table2.GlyphMap;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.drawing.support.PathCodec;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

/**
 * Metafile record player.
 */
public class MetafileRecordPlayer extends MetafileReader {

    /**
     * Number of save records seen minus restore records seen; it rises after saveDeviceContext and
     * falls before restoreDeviceContext.
     */
    private int saveDepth;
    /**
     * Payload reader over the current metafile stream, created anew by each playRecords call;
     * every handler depends on it sitting at the first byte of its record's payload.
     */
    private PayloadReader reader;
    /**
     * True only while drawAnsiTextRecord runs, so that drawTextEntry reads one byte per character
     * instead of UTF-16.
     */
    private boolean ansiText;

    @Override
    protected void playRecords() {
        Stream2 imageStream = getMetafile().openStream();
        // the first record is found at the metafile's data offset
        imageStream.seek(getMetafile().getDataOffset());
        reader = new PayloadReader(imageStream);
        // Playback also stops early at a truncated header, a too-short record length, or a type
        // that dispatchRecord answers with false.
        while (imageStream.getPosition() < imageStream.getLength()) {
            // ensure the record type and length can be read
            if (imageStream.getPosition() + 8 > imageStream.getLength())
                break;
            int recStartPosition = (int) imageStream.getPosition();

            int recType = reader.readInt();
            int recLen = reader.readInt();
            // By this point the type and length have taken 8 bytes, so a record claiming fewer
            // (for example recLen 4) cannot contain its own header and ends playback rather than
            // seeking backwards.
            if (recLen < (int) imageStream.getPosition() - recStartPosition)
                break;
            if (!dispatchRecord(recType)) {
                // end of records
                break;
            }

            // move to the end of the record when the handler read a different length
            int expectedPosition = recStartPosition + recLen;
            // This realigns in both directions: a handler that skipped trailing fields, or read
            // past the record, is corrected. A length reaching past the stream end ends the loop
            // on the next check.
            if (imageStream.getPosition() != expectedPosition) {
                imageStream.seek(expectedPosition);
            }
        }
    }

    /**
     * Returns false only to stop playback. Every other type, known or not, returns true, and the
     * caller then skips to the record end.
     */
    private boolean dispatchRecord(int recType) {
        // EMF record type
        switch (recType) {
            // Types 0 and 14 both end playback without reading any payload.
            case 0:
                return false;
            // The int argument passed to the shape handlers is a flag set. Bit 1 selects the short
            // point form and bit 2 starts from the current position, so 0, 1, 2 and 3 choose the
            // four combinations.
            case 2:
                drawPolygonArray(0);
                break;
            case 3:
                drawPolyPath(0);
                break;
            case 4:
                drawPolylineRecord(0);
                break;
            case 5:
                drawPolygonArray(2);
                break;
            case 6:
                drawPolylineRecord(2);
                break;
            case 7:
                drawPolyBezier(0);
                break;
            case 8:
                drawArcBatch(0);
                break;
            case 9:
                setWindowExtent(reader.readSize().copy());
                break;
            case 10:
                setWindowOrigin(reader.readPoint().copy());
                break;
            case 11:
                setViewportExtent(reader.readSize().copy());
                break;
            case 12:
                setViewportOrigin(reader.readPoint().copy());
                break;
            case 14:
                return false;
            case 15:
                applyBrushOrigin();
                break;
            case 17:
                applyMapMode(reader.readInt());
                break;
            case 18:
                setBackgroundMode(reader.readInt());
                break;
            case 19:
                updateFillMode();
                break;
            case 20:
                updateTextAlign();
                break;
            case 21:
                updateTextColor();
                break;
            case 22:
                applyTextAlign(reader.readInt());
                break;
            case 24:
                applyTextColor(reader.readRgbColor());
                break;
            case 25:
                applyBackgroundColor(reader.readRgbColor());
                break;
            case 26:
                offsetClipRegion(reader.readSize().copy());
                break;
            case 27:
                moveTo(reader.readPoint().copy());
                break;
            case 28:
                resetClipRegion();
                break;
            case 29:
                excludeClipRect(reader.readColor().copy());
                break;
            case 30:
                intersectClipRect(reader.readColor().copy());
                break;
            case 31:
                // Reads four scale ints from the payload and applies them to the viewport bounds'
                // size. Type 32 below does the same to the current bounds and stores the result as
                // the window extent.
                setScaledViewportExtent(scaleWindowExtent(getViewportBounds().getSize().copy()).copy());
                break;
            case 32:
                setWindowExtent(scaleWindowExtent(getState().getCurrentBounds().getSize().copy()).copy());
                break;
            case 33:
                saveDeviceContext();
                // The counter changes only after a save succeeds and before a restore runs; an
                // exception in saveDeviceContext leaves it unchanged.
                saveDepth++;
                break;
            case 34:
                saveDepth--;
                restoreDeviceContext();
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
                createFontObject();
                break;
            case 40:
                deleteObject(reader.readInt());
                break;
            case 42:
                drawEllipseRecord();
                break;
            case 43:
                drawRectangle(reader.readColor().copy());
                break;
            case 44:
                drawRoundRectRecord();
                break;
            case 45:
                drawRectangleRecord(0);
                break;
            case 46:
                drawChordRecord();
                break;
            case 47:
                drawPieRecord();
                break;
            case 49:
                createPalette();
                break;
            case 54:
                lineTo(reader.readPoint().copy());
                break;
            case 55:
                drawRectangleRecord(2);
                break;
            case 56:
                drawPolylineArray(0);
                break;
            case 59:
                saveRenderState();
                break;
            case 60:
                restoreRenderState();
                break;
            case 61:
                resetRender();
                break;
            case 62:
                renderFillPath();
                break;
            case 63:
                renderStrokeAndFillPath();
                break;
            case 64:
                renderStrokePath();
                break;
            case 67:
                applyBkMode();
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
                selectClipRegion();
                break;
            case 76:
                copyBitmap();
                break;
            case 77:
                addCreateBrushRecord(true);
                break;
            case 81:
                initEmfState();
                break;
            case 82:
                createFontRecord();
                break;
            case 83:
                drawAnsiTextRecord();
                break;
            case 84:
                drawTextRecord();
                break;
            case 85:
                drawPolygonArray(1);
                break;
            case 86:
                drawPolyPath(1);
                break;
            case 87:
                drawPolylineRecord(1);
                break;
            case 88:
                drawPolygonArray(3);
                break;
            case 89:
                drawPolylineRecord(3);
                break;
            case 90:
                drawPolyBezier(1);
                break;
            case 91:
                drawArcBatch(1);
                break;
            case 92:
                drawPolylineArray(1);
                break;
            case 93:
                createMonoFontTextObject();
                break;
            case 94:
                createFontTextObject();
                break;
            case 95:
                createExtendedPen();
                break;
            case 96:
                drawPolyText();
                break;
            case 97:
                drawPolyTextW();
                break;
            case 98:
                updateMapMode();
                break;
            // Unhandled types are ignored here; their payload is skipped by the seek in
            // playRecords.
            default:
                break;
        }

        return true;
    }

    /**
     * Reads a bitmap block record with its fields in fixed order. Without bitmap bits it fills the
     * destination rectangle; otherwise it draws the given source part of the bitmap into the
     * destination.
     */
    private void initEmfState() {
        // Bounds rectangle, read only to advance past it.
        reader.readColor();
        int xDest = reader.readInt();
        int yDest = reader.readInt();
        int xSrc = reader.readInt();
        int ySrc = reader.readInt();
        int cxSrcDIB = reader.readInt();
        int cySrcDIB = reader.readInt();
        reader.readInt(); // usUsageSrc
        int offBmiSrc = reader.readInt();
        reader.readInt(); // cBmiSrc
        int offBitsSrc = reader.readInt();
        reader.readInt(); // cBitsSrc
        reader.readInt(); // nTileScale

        int cxDest = reader.readInt();
        int cyDest = reader.readInt();
        FloatRectangle destRect = new FloatRectangle(xDest, yDest, cxDest, cyDest);
        // A zero bits offset means the record carries no image, so the destination is filled with
        // whatever the renderer currently uses for fills.
        if (offBitsSrc == 0) {
            renderer.fillRect(destRect.copy());
            return;
        }
        byte[] bitmapBits = BinaryDecoder.readBytes(reader, offBmiSrc, offBitsSrc);
        FloatRectangle srcRect = new FloatRectangle(xSrc, ySrc, cxSrcDIB, cySrcDIB);
        renderer.drawBitmap(srcRect.copy(), destRect.copy(), bitmapBits);
    }

    /**
     * Shared reader for the two raster-operation bitmap records. The stretch flag decides whether
     * two extra ints give the bitmap size or whether the source size is reused. The size ints are
     * read only when bitmap bits are present.
     */
    private void addCreateBrushRecord(boolean stretch) {
        reader.readColor();
        int xSrc = reader.readInt();
        int ySrc = reader.readInt();
        int cxSrc = reader.readInt();
        int cySrc = reader.readInt();
        int dwRop3 = reader.readInt();
        int dstX = reader.readInt();
        int dstY = reader.readInt();
        Fill affineTransform = reader.readMatrix();
        OperandFlags bkgColor = reader.readRgbColor();
        reader.readInt(); // usedColorType
        reader.readInt(); // usedBmiSrc
        int cbBmiSrc = reader.readInt();
        reader.readInt(); // usedBitsSrc
        int cbBitsSrc = reader.readInt();

        FloatRectangle srcRect = new FloatRectangle(xSrc, ySrc, cxSrc, cySrc);
        // rop without bitmap
        if (cbBitsSrc == 0) {
            switch (dwRop3) {
                case 5898313: {
                    initialized = true;
                    break;
                }
                case 13369376:
                case 15728673: {
                    renderer.fillRect(srcRect.copy());
                    break;
                }
                default:
                    break;
            }
            return;
        }
        // apply rop with bitmap
        int cxSrcDIB = stretch ? reader.readInt() : cxSrc;
        int cySrcDIB = stretch ? reader.readInt() : cySrc;
        int offBitsSrc = cbBmiSrc;
        byte[] bitmapBits = BinaryDecoder.readBytes(reader, offBitsSrc, cbBitsSrc);
        FloatRectangle destRect = new FloatRectangle(dstX, dstY, cxSrcDIB, cySrcDIB);
        renderer.drawBitmapRop(destRect.copy(), srcRect.copy(), affineTransform, bkgColor, dwRop3, bitmapBits);
    }

    /**
     * Same layout as the stretch record, but without the two extra size fields.
     */
    private void copyBitmap() {
        // copy bitmap
        addCreateBrushRecord(false);
    }

    private void updateTextColor() {
        getState().setTextColor(reader.readInt());
    }

    /**
     * The matrix is combined with the current one according to modifyWorldType; the renderer is
     * flushed after the state changes.
     */
    private void modifyWorldTransform() {
        Fill xform = reader.readMatrix();
        int modifyWorldType = reader.readInt();
        getState().applyMatrix(xform, modifyWorldType);
        renderer.flush();
    }

    private void setWorldTransform() {
        Fill xform = reader.readMatrix();
        getState().setMatrix(xform);
        renderer.flush();
    }

    private void saveRenderState() {
        renderer.saveState();
    }

    private void restoreRenderState() {
        renderer.restoreState();
    }

    private void resetRender() {
        renderer.reset();
    }

    private void renderFillPath() {
        renderer.fillPathRender();
    }

    private void renderStrokePath() {
        renderer.strokePathRender();
    }

    private void renderStrokeAndFillPath() {
        renderer.strokeAndFillPathRender();
    }

    /**
     * Reached from type 98; type 17 instead goes through applyMapMode.
     */
    private void updateMapMode() {
        int mapMode = reader.readInt();
        getState().setMapMode(mapMode);
    }

    /**
     * Header is bounds, segment count and object index; the region data that follows is parsed by
     * createDrawingState, and it is painted with the indexed object as brush and no pen.
     */
    private void fillRegion() {
        reader.readColor();
        reader.readInt(); // cSegments
        int idx = reader.readInt();
        RegionState drawingState = createDrawingState();
        renderer.paint(drawingState, null, getState().getObjectByIndex(idx));
    }

    /**
     * Outlines the region with a pen built from the indexed object and the record's width; the pen
     * style field is read and dropped.
     */
    private void frameRegion() {
        reader.readColor();
        reader.readInt(); // ignore 4 bytes
        int idx = reader.readInt();
        int penWidth = reader.readInt();
        reader.readInt(); // PenStyle
        Pen pen = new Pen(getState().getObjectByIndex(idx), penWidth);
        RegionState drawingState = createDrawingState();
        renderer.paint(drawingState, pen, null);
    }

    /**
     * Strokes the region with a pen made from OperandFlags.NONE and passes no brush.
     */
    private void invertRegion() {
        reader.readColor();
        reader.readInt(); // cSegments
        RegionState drawingState = createDrawingState();
        renderer.paint(drawingState, new Pen(OperandFlags.NONE), null);
    }

    /**
     * Fills the region with the state's default brush and no pen.
     */
    private void paintRegion() {
        reader.readColor();
        reader.readInt(); // cSegments
        RegionState drawingState = createDrawingState();
        renderer.paint(drawingState, null, getState().getDefaultBrush());
    }

    /**
     * The region list must come directly after the header fields the caller has already read,
     * because parsing continues from the reader's current position.
     */
    private RegionState createDrawingState() {
        RegionState drawingState = new RegionState();
        drawingState.parseRegionList(reader);
        return drawingState;
    }

    /**
     * The first int is a data size and the second the combine mode. Mode 5 replaces the whole
     * clip: a size of 0 clears it, otherwise the path becomes the new region. Modes 1 to 4 combine
     * the path with the existing clip state, and other modes read the path without applying it.
     */
    private void selectClipRegion() {
        renderer.beginClip();
        int recSize = reader.readInt();
        int action = reader.readInt();
        if (action == 5) {
            if (recSize == 0) {
                getState().setClipRegion((ClipRegion) null);
            } else {
                getState().setClipRegion(PathCodec.readPath(reader));
            }
        } else {
            ClipRegion firstPath = PathCodec.readPath(reader);
            // The path is disposed in every case, even if combining throws, so the clip state must
            // not keep a reference to firstPath after these calls.
            try {
                switch (action) {
                    case 1: {
                        getState().getClipState().intersectClip(firstPath);
                        break;
                    }
                    case 2: {
                        getState().getClipState().unionClip(firstPath);
                        break;
                    }
                    case 3: {
                        getState().getClipState().xorClip(firstPath);
                        break;
                    }
                    case 4: {
                        getState().getClipState().replaceClip(firstPath);
                        break;
                    }
                    case 5: {
                        getState().setClipRegion(firstPath);
                        break;
                    }
                    default:
                        break;
                }
            } finally {
                {
                    if (firstPath != null)
                        firstPath.dispose();
                }
            }
        }
    }

    private void applyBkMode() {
        int drawingMode = reader.readInt();
        renderer.setBkMode(drawingMode);
    }

    private void resetClipRegion() {
        getState().setClipRegion((ClipRegion) null);
    }

    private void updateFillMode() {
        int fillMode = reader.readInt();
        getState().setFillMode(fillMode);
        // The renderer is given the value read back from the state, not the raw int, so both hold
        // the same fill mode.
        renderer.setFillMode(getState().getFillMode());
    }

    private void updateTextAlign() {
        // Masking keeps the low 32 bits, so 0xFFFFFFFF becomes the int -1.
        long mode = reader.readUnsignedInt();
        getState().setTextAlign((int) (mode & 0xFFFFFFFFL));
    }

    /**
     * Reads x and y numerator and denominator and scales the given size by them. For example,
     * width 100 with 3/2 gives 150 and height 80 with 1/4 gives 20. A zero denominator throws
     * after all four ints are consumed.
     */
    private FloatSize scaleWindowExtent(FloatSize windowExtent) {
        int xNum = reader.readInt();
        int xDenom = reader.readInt();
        int yNum = reader.readInt();
        int yDenom = reader.readInt();
        if (xDenom != 0 && yDenom != 0) {
            return new FloatSize(windowExtent.getWidth() * xNum / xDenom, windowExtent.getHeight() * yNum / yDenom);
        }
        throw new InvalidOperationException2("Invalid scale values.");
    }

    /**
     * The finally block clears the flag even if drawing throws, so later text records are again
     * read as UTF-16.
     */
    private void drawAnsiTextRecord() {
        ansiText = true;
        try {
            drawTextRecord();
        } finally {
            ansiText = false;
        }
    }

    /**
     * Reads one text entry: reference point, character count, string offset, options, clip
     * rectangle and spacing offset. The text is read from the reader's current position; the
     * offset fields are not used to seek.
     */
    private void drawTextEntry() {
        FloatPoint reference = reader.readPoint().copy();
        int stringLength = reader.readInt();

        reader.readInt(); // offString
        int options = reader.readInt();
        reader.readColor().copy(); // clipRect
        reader.readInt(); // offDx
        // An empty string draws nothing, but the header fields above are still consumed, which
        // keeps drawPolyText aligned on the next entry.
        if (stringLength == 0) {
            return;
        }
        String text;
        // Options bit 0x10 takes precedence over ansiText: glyph indices are read as shorts and
        // mapped through the current font.
        if ((options & 0x10) != 0) {
            // the string holds glyph indices
            int[] glyphIndices = reader.readShortArray(stringLength);
            text = decodeTextIndices(glyphIndices);
        } else if (ansiText) {
            int[] codes = reader.readByteArray(stringLength);
            char[] chars = new char[stringLength];
            for (int i = 0; i < stringLength; i++) {
                // Each byte code becomes the char with the same numeric value; no code page
                // conversion takes place.
                chars[i] = (char) codes[i];
            }
            text = new String(chars);
        } else {
            text = reader.readUtf16String(stringLength);
        }

        renderer.drawText(reference.copy(), text);
    }

    /**
     * Returns an empty string if the font context, its text table or its glyph map is missing.
     * Otherwise each index is looked up in the glyph map and its char appended, so the result has
     * one char per index.
     */
    private String decodeTextIndices(int[] glyphIndices) {
        if (getState().getFontContext() == null || getState().getFontContext().getTextTable() == null ||
                getState().getFontContext().getTextTable().getGlyphMap() == null) {
            return Strings.EMPTY;
        }
        GlyphMap glyphMap = getState().getFontContext().getTextTable().getGlyphMap();
        TextBuilder textBuilder = new TextBuilder(glyphIndices.length);
        for (int glyphIndex : glyphIndices) {
            textBuilder.appendChar(glyphMap.getGlyphByIndex(glyphIndex).getChar());
        }
        return textBuilder.toString();
    }

    /**
     * The bounds, graphics mode and scale fields are read only to reach the text entry; the text
     * is drawn at its reference point without them.
     */
    private void drawTextRecord() {
        reader.readColor().copy(); // bounds
        reader.readInt(); // iGraphicsMode
        reader.readInt(); // exScale
        reader.readInt(); // eyScale
        // string
        drawTextEntry();
    }

    /**
     * Uses the same reader as drawPolyText. Called from dispatch with ansiText false, both read
     * UTF-16 unless the glyph index option is set.
     */
    private void drawPolyTextW() {
        drawPolyText();
    }

    private void drawPolyText() {
        reader.readColor(); // bounds
        reader.readInt(); // iGraphicsMode
        reader.readInt(); // exScale
        reader.readInt(); // eyScale
        // Entries follow one after another, each read in full by drawTextEntry; a count of 0 or
        // less draws nothing.
        int polyTextNum = reader.readInt();
        for (int polyIndex = 0; polyIndex < polyTextNum; polyIndex++)
            drawTextEntry();
    }

    private void drawRoundRectRecord() {
        FloatRectangle bounds = reader.readColor().copy();
        FloatSize corner = reader.readSize().copy();
        renderer.drawRoundRect(bounds.copy(), corner.copy());
    }

    private void applyBrushOrigin() {
        FloatPoint origin = reader.readPoint().copy();
        OperandFlags origRgb = reader.readRgbColor();
        renderer.setBrushOrigin(origin.copy(), origRgb);
    }

    /**
     * Builds a new array one longer than rest, with the current position in slot 0. Three points
     * become four, starting at the current position. copyTo writes into the element already in
     * slot 0.
     */
    private FloatPoint[] prependCurrentPosition(FloatPoint[] rest) {
        FloatPoint[] all = ArrayHelper2.newArray(FloatPoint.class, rest.length + 1);
        getCurrentPosition().copyTo(all[0]);
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * An empty point list returns before drawing, so the current position stays unchanged. With
     * bit 2 set, the lines start at the current position and the last point becomes the new
     * current position.
     */
    private void drawPolylineRecord(int flags) {
        reader.readColor(); // bounds
        FloatPoint[] pts = isPenFlagSet(flags) ? reader.readShortPointArrayCounted() : reader.readPointArrayCounted();
        if (pts.length < 1) {
            return;
        }

        if (isBrushFlagSet(flags)) {
            // start at the current position
            pts = prependCurrentPosition(pts);
            renderer.drawLines(pts);
            // update current position to moved
            getPositionOf(pts[pts.length - 1].copy());
        } else {
            renderer.drawLines(pts);
        }
    }

    /**
     * Same reading and current position rules as drawPolylineRecord, but the points go to
     * drawBeziers.
     */
    private void drawPolygonArray(int flags) {
        reader.readColor(); // bounds
        FloatPoint[] pts = isPenFlagSet(flags) ? reader.readShortPointArrayCounted() : reader.readPointArrayCounted();
        if (pts.length < 1) {
            return;
        }

        if (isBrushFlagSet(flags)) {
            // start at the current position
            pts = prependCurrentPosition(pts);
            renderer.drawBeziers(pts);
            // update current position to moved
            getPositionOf(pts[pts.length - 1].copy());
        } else {
            renderer.drawBeziers(pts);
        }
    }

    /**
     * Reads several point lists and hands them together to drawLineGroups; the current position is
     * not used or changed.
     */
    private void drawPolyBezier(int flags) {
        reader.readColor(); // bounds
        FloatPoint[][] pts = isPenFlagSet(flags) ? reader.readShortPointArrays() : reader.readPointArrays();
        renderer.drawLineGroups(pts);
    }

    /**
     * Reads one point list and passes it to drawPolygon; the current position is not used or
     * changed.
     */
    private void drawPolyPath(int flags) {
        reader.readColor(); // bounds
        FloatPoint[] pts = isPenFlagSet(flags) ? reader.readShortPointArrayCounted() : reader.readPointArrayCounted();
        renderer.drawPolygon(pts);
    }

    /**
     * Reads several point lists, in short or full form, and passes them together to
     * drawPolygonGroups.
     */
    private void drawArcBatch(int flags) {
        reader.readColor();// bounds
        if (isPenFlagSet(flags)) {
            FloatPoint[][] subPolyPts = reader.readShortPointArrays();
            renderer.drawPolygonGroups(subPolyPts);
        } else {
            FloatPoint[][] subPolyPts = reader.readPointArrays();
            renderer.drawPolygonGroups(subPolyPts);
        }
    }

    /**
     * Reads a point count, that many points, then one type byte per point. Each loop pass handles
     * a move, a line and a Bezier step in that order, each consuming points when its bits match.
     */
    private void drawPolylineArray(int flags) {
        reader.readColor(); // bounds
        int pointCount = reader.readInt();
        FloatPoint[] pts = isPenFlagSet(flags) ? reader.readShortPointArray(pointCount) : reader.readPointArray(pointCount);
        int[] pointDataTypes = reader.readByteArray(pointCount);
        // Taking the smallest length keeps every index below the size of both arrays, even if the
        // reader returned fewer entries than pointCount.
        int count = Math.min(pointCount, Math.min(pts.length, pointDataTypes.length));
        int i = 0;
        while (i < count) {
            int start = i;
            // Types with both the 2 and 4 bits set are taken as a move, and the same pass then
            // tests the following point. For types 6, 2, 3: the pass moves to point 0 and draws a
            // line to point 1. The next pass draws a line to point 2; its 1 bit calls resetRender,
            // and the count then ends the method.
            if ((pointDataTypes[i] & 6) == 6) {
                // PT_MOVETO
                getPositionOf(pts[i].copy());
                i++;
                if (i >= count) {
                    return;
                }
            }
            if ((pointDataTypes[i] & 2) == 2) {
                // PT_LINETO
                renderer.drawLineTo(pts[i].copy());
                getPositionOf(pts[i].copy());
                if ((pointDataTypes[i] & 1) == 1) {
                    // PT_CLOSEFIGURE ends the figure
                    resetRender();
                }
                i++;
                if (i >= count) {
                    return;
                }
            }
            // A Bezier step needs three points. For types 6, 4, 4, 4 it draws the current
            // position, meaning point 0, followed by points 1 to 3, then moves to point 3. Fewer
            // than three points left ends the record.
            if ((pointDataTypes[i] & 4) == 4) {
                // PT_BEZIERTO
                if (i + 2 >= count) {
                    return;
                }
                FloatPoint[] bezPts = ArrayHelper2.newArray(FloatPoint.class, 4);
                getCurrentPosition().copyTo(bezPts[0]);
                pts[i].copyTo(bezPts[1]);
                i++;
                pts[i].copyTo(bezPts[2]);
                i++;
                pts[i].copyTo(bezPts[3]);
                renderer.drawBeziers(bezPts);
                getPositionOf(pts[i].copy());
                // Unlike the line case, a close bit after a Bezier step ends the whole record, so
                // any later points are not drawn.
                if ((pointDataTypes[i] & 1) == 1) {
                    // PT_CLOSEFIGURE ends the figure
                    return;
                }
                i++;
            }
            // Without this step a type matching no branch would leave i unchanged and loop
            // forever.
            if (i == start) {
                // skip a point of unknown type
                i++;
            }
        }
    }

    /**
     * Reads a bounding rectangle and two points and draws an arc. With bit 2, used by type 55 but
     * not type 45, the second point becomes the current position.
     */
    private void drawRectangleRecord(int flags) {
        FloatRectangle rect = reader.readColor().copy();
        FloatPoint pointA = reader.readPoint().copy();
        FloatPoint pointB = reader.readPoint().copy();
        renderer.drawArc(rect.copy(), pointA.copy(), pointB.copy());
        if ((flags & 2) == 2)
            getPositionOf(pointB.copy());
    }

    private void drawEllipseRecord() {
        FloatRectangle rect = reader.readColor().copy();
        // Only the width and height are made positive: a width of -20 at x 50 becomes 20 at x 50.
        // The origin is not moved.
        FloatRectangle absRect = new FloatRectangle(rect.getX(), rect.getY(), Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));
        renderer.drawEllipse(absRect.copy());
    }

    private void drawChordRecord() {
        FloatRectangle rect = reader.readColor().copy();
        FloatPoint pointA = reader.readPoint().copy();
        FloatPoint pointB = reader.readPoint().copy();
        renderer.drawChord(rect.copy(), pointA.copy(), pointB.copy());
    }

    private void drawPieRecord() {
        FloatRectangle rect = reader.readColor().copy();
        FloatPoint pointA = reader.readPoint().copy();
        FloatPoint pointB = reader.readPoint().copy();
        renderer.drawPie(rect.copy(), pointA.copy(), pointB.copy());
    }

    /**
     * Each create handler below parses its object from the reader and registers it with addObject
     * for later selectObject and deleteObject records.
     */
    private void createFontObject() {
        FontObject newObject = new FontObject();
        newObject.readEmfFont(reader);
        addObject(newObject);
    }

    private void createFontTextObject() {
        FontObject newObject = new FontObject();
        newObject.readEmfFontText(reader);
        addObject(newObject);
    }

    /**
     * Parses exactly as createFontTextObject does.
     */
    private void createMonoFontTextObject() {
        createFontTextObject();
    }

    private void createFontRecord() {
        FontRecord record = new FontRecord();
        record.readFromReader(reader);
        addObject(record);
    }

    private void createPen() {
        PenObject newObject = new PenObject();
        newObject.readFromReader(reader);
        addObject(newObject);
    }

    /**
     * Same object type as createPen, but filled through the extended reader.
     */
    private void createExtendedPen() {
        PenObject newObject = new PenObject();
        newObject.readExtended(reader);
        addObject(newObject);
    }

    private void createPalette() {
        PaletteRecord record = new PaletteRecord();
        record.readFromReader(reader);
        addObject(record);
    }

    // bit 2: the points start at the current position
    private static boolean isBrushFlagSet(int flags) {
        return (flags & 2) == 2;
    }

    // bit 1: the points are read in the short form
    private static boolean isPenFlagSet(int flags) {
        return (flags & 1) == 1;
    }
}
