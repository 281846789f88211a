/*
 * Plays back a stream of enhanced-metafile-style records. configure places the stream at the
 * header offset and wraps it in a WmfRecordReader. It then loops, reading each record's type and
 * byte size and handing the type to executeOpcode, which sends it to one handler. Each handler
 * reads its fields from the shared reader in record order. It then either changes the inherited
 * drawing state (transforms, modes, clip, current position, objects) or calls the inherited
 * graphics target. After every handler configure seeks to the next record's start, so a handler
 * may leave fields unread without misaligning later records.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.DibReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.DrawingPen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.GlyphCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regions.RegionReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Inherits header access, state, current position and the graphics target from MetafileRenderer;
 * every handler reads through the reader field, which configure creates before any handler runs.
 */
class EmfPlayer extends MetafileRenderer {
    @Override
    protected void configure() {
        // Records are read from getHeader().getOffset() onward; bytes before that offset are never
        // played.
        Stream2 stream = getHeader().getStream();
        stream.setPosition(getHeader().getOffset());

        this.reader = new WmfRecordReader(stream);

        // every record starts with its type and its size in bytes
        while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8 <= stream.getLength()) {
            // current marks the record start so the next record can be found from it, however much
            // the handler consumes.
            int current = (int) stream.getPosition();
            int opcode = this.reader.readInt32();
            int size = this.reader.readInt32();

            // The handler runs before the size is checked, so a record whose size is below 8 is
            // still played and then ends the loop; a false return ends playback at once.
            if (!(executeOpcode(opcode))) {
                break;
            }

            // A size below 8 would put the next record inside this one's header, so the loop
            // stops; a size of 0 would otherwise replay the same record forever.
            if (size < 8) {
                break;
            }

            // Seeking to current + size realigns after handlers that leave fields unread and after
            // ignored types: a record at 100 with size 36 whose handler consumes 20 bytes past the
            // header leaves the stream at 128, and the seek moves it to 136.
            int next = current + size;
            if (stream.getPosition() != next) {
                stream.setPosition(next);
            }
        }
    }

    /**
     * Handles one record type, with the reader just past the 8-byte header. It returns false only
     * for types 0 and 14, which end configure's loop, and true for all others, including unknown
     * ones whose bytes configure then skips. The integer passed to the point handlers is a flag
     * set: value 1 selects 16-bit point arrays, and in the polyline and Bezier handlers value 2
     * starts from, and updates, the current position; 3 means both.
     */
    private boolean executeOpcode(int opcode) {
        switch (opcode) {
            case 0:
                return false;
            case 2:
                playPolyBezier(0);
                break;
            case 3:
                playPolygon(0);
                break;
            case 4:
                playPolyline(0);
                break;
            case 5:
                playPolyBezier(2);
                break;
            case 6:
                playPolyline(2);
                break;
            case 7:
                playPolyPolyline(0);
                break;
            case 8:
                playPolyPolygon(0);
                break;
            case 9:
                setWindowExtent(this.reader.readSize());
                break;
            case 10:
                setWindowOrigin(this.reader.readPoint());
                break;
            case 11:
                setViewportExtent(this.reader.readSize());
                break;
            case 12:
                setViewportOrigin(this.reader.readPoint());
                break;
            // end of file
            case 14:
                return false;
            case 15:
                playSetPixel();
                break;
            case 17:
                setMapMode(this.reader.readInt32());
                break;
            case 18:
                setBackgroundMode(this.reader.readInt32());
                break;
            case 19:
                playSetPolyFillMode();
                break;
            case 20:
                playSetRop2();
                break;
            case 21:
                playSetStretchBltMode();
                break;
            case 22:
                setTextAlign(this.reader.readInt32());
                break;
            case 24:
                setTextColor(this.reader.readColor());
                break;
            case 25:
                setBackgroundColor(this.reader.readColor());
                break;
            case 26:
                offsetClipRegion(this.reader.readSize());
                break;
            case 27:
                moveTo(this.reader.readPoint());
                break;
            case 28:
                playSetMetaRegion();
                break;
            case 29:
                excludeClipRect(this.reader.readRectangle());
                break;
            case 30:
                intersectClipRect(this.reader.readRectangle());
                break;
            case 31:
                // Scales the current viewport extent by the two ratios stored in the record;
                // scaleSize consumes those four integers.
                applyViewportExtent(scaleSize(getViewport().getExtent()));
                break;
            case 32:
                // The same ratio scaling, applied to the window extent kept in the current state.
                setWindowExtent(scaleSize(getState().getWindow().getExtent()));
                break;
            case 33:
                // depth rises by one for each save and falls by one for each restore, so it holds
                // the nesting level of saved states.
                saveState();
                this.depth += 1;
                break;
            case 34:
                this.depth -= 1;
                restoreState();
                break;
            case 35:
                playSetWorldTransform();
                break;
            case 36:
                playModifyWorldTransform();
                break;
            case 37:
                selectObject(this.reader.readInt32());
                break;
            case 38:
                playPenRecord();
                break;
            case 39:
                playBrushRecord();
                break;
            case 40:
                deleteObject(this.reader.readInt32());
                break;
            case 42:
                drawEllipse();
                break;
            case 43:
                drawRectangle(this.reader.readRectangle());
                break;
            case 44:
                drawRoundRect();
                break;
            case 45:
                drawArc(0);
                break;
            case 46:
                drawChord();
                break;
            case 47:
                drawPie();
                break;
            case 49:
                playPaletteRecord();
                break;
            case 54:
                lineTo(this.reader.readPoint());
                break;
            case 55:
                // Passing 2 makes drawArc move the current position to the second point read; the
                // plain arc type above passes 0 and leaves it unchanged.
                drawArc(2);
                break;
            case 56:
                playPolyDraw(0);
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
            case 64:
                strokePath();
                break;
            case 63:
                strokeAndFillPath();
                break;
            case 67:
                playSelectClipPath();
                break;
            case 71:
                playFillRegion();
                break;
            case 72:
                playFrameRegion();
                break;
            case 73:
                playInvertRegion();
                break;
            case 74:
                playPaintRegion();
                break;
            case 75:
                playExtSelectClipRegion();
                break;
            case 76:
                playBitBlt();
                break;
            case 77:
                playStretchBlt(true);
                break;
            case 81:
                playStretchDiBits();
                break;
            case 82:
                playFontRecord();
                break;
            case 83:
                // Same layout as the next type, but each character is read as a single byte.
                readExtTextOutA();
                break;
            case 84:
                readExtTextOut();
                break;
            case 85:
                playPolyBezier(1);
                break;
            case 86:
                playPolygon(1);
                break;
            case 87:
                playPolyline(1);
                break;
            case 88:
                playPolyBezier(3);
                break;
            case 89:
                playPolyline(3);
                break;
            case 90:
                playPolyPolyline(1);
                break;
            case 91:
                playPolyPolygon(1);
                break;
            case 92:
                playPolyDraw(1);
                break;
            case 93:
                // Handled like the following type, by reading a pattern brush.
                playBrushAlias();
                break;
            case 94:
                playBrushRecordAlt();
                break;
            case 95:
                playExtPenRecord();
                break;
            case 96:
                readPolyTextOut();
                break;
            case 97:
                readPolyTextOutW();
                break;
            case 98:
                setIcmMode();
                break;
            // Unknown types read nothing here; configure's seek skips their bytes.
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the fixed fields in record order, then draws the bitmap from the source rectangle into
     * the destination rectangle. The bitmap-info and bits offsets are read and discarded, so
     * DibReader starts from wherever the reader stands after cyDest; usage and raster operation
     * are not applied.
     */
    private void playStretchDiBits() {
        this.reader.readRectangle(); // bounds

        int xDest = this.reader.readInt32();
        int yDest = this.reader.readInt32();
        int xSrc = this.reader.readInt32();
        int ySrc = this.reader.readInt32();
        int cxSrc = this.reader.readInt32();
        int cySrc = this.reader.readInt32();
        this.reader.readInt32(); // bitmap info offset
        int bmiSize = this.reader.readInt32();
        this.reader.readInt32(); // bits offset
        int bitsSize = this.reader.readInt32();
        this.reader.readInt32(); // usage
        this.reader.readInt32(); // raster operation
        int cxDest = this.reader.readInt32();
        int cyDest = this.reader.readInt32();

        RectangleF2 destination = new RectangleF2(xDest, yDest, cxDest, cyDest);
        // With no pixel bits, the destination rectangle is filled instead and no bitmap data is
        // read.
        if (bitsSize == 0) {
            graphics.fillRectangle(destination);
            return;
        }

        byte[] image = DibReader.readBitmap(this.reader, bmiSize, bitsSize);
        RectangleF2 source = new RectangleF2(xSrc, ySrc, cxSrc, cySrc);
        graphics.drawBitmap(source, destination, image);
    }

    /**
     * Shared by the BitBlt and StretchBlt types; stretch says whether the record carries a source
     * width and height after bitsSize. Unlike the DIB handler, this one passes the source
     * transform, background colour and raster operation on to the graphics target.
     */
    private void playStretchBlt(boolean stretch) {
        this.reader.readRectangle(); // bounds

        int xDest = this.reader.readInt32();
        int yDest = this.reader.readInt32();
        int cxDest = this.reader.readInt32();
        int cyDest = this.reader.readInt32();
        int rasterOperation = this.reader.readInt32();
        int xSrc = this.reader.readInt32();
        int ySrc = this.reader.readInt32();
        Matrix transform = this.reader.readMatrix();
        Color backgroundColor = this.reader.readColor();
        this.reader.readInt32(); // usage
        this.reader.readInt32(); // bitmap info offset
        int bmiSize = this.reader.readInt32();
        this.reader.readInt32(); // bits offset
        int bitsSize = this.reader.readInt32();

        RectangleF2 destination = new RectangleF2(xDest, yDest, cxDest, cyDest);
        if (bitsSize == 0) {
            // no bitmap: only the raster operation is applied
            switch (rasterOperation) {
                case 5898313: // PATINVERT
                    // PATINVERT only sets the inherited patternInverted flag; nothing is drawn
                    // here.
                    this.patternInverted = true;
                    break;
                case 13369376: // SRCCOPY
                case 15728673: // PATCOPY
                    graphics.fillRectangle(destination);
                    break;
                // Any other raster operation draws nothing when there is no bitmap.
                default:
                    break;
            }
            // The source size fields of a stretch record stay unread on this path; configure's
            // seek skips them.
            return;
        }

        // A BitBlt record stores no source size; the destination size is used instead.
        int cxSrc = stretch ? this.reader.readInt32() : cxDest;
        int cySrc = stretch ? this.reader.readInt32() : cyDest;
        byte[] image = DibReader.readBitmap(this.reader, bmiSize, bitsSize);
        // For a BitBlt with cxDest 40 and cyDest 20, the source rectangle is 40 by 20 at (xSrc,
        // ySrc), so source and destination sizes match.
        RectangleF2 source = new RectangleF2(xSrc, ySrc, cxSrc, cySrc);
        graphics.stretchBitmap(source, destination, transform, backgroundColor, rasterOperation, image);
    }

    private void playBitBlt() {
        // stretch is false, so no source size is read from the record.
        playStretchBlt(false);
    }

    private void playSetStretchBltMode() {
        getState().setStretchBltMode(this.reader.readInt32());
    }

    /**
     * mode tells the state how to combine the read matrix with the current world transform;
     * graphics.updateTransform is called only after the state has changed.
     */
    private void playModifyWorldTransform() {
        Matrix transform = this.reader.readMatrix();
        int mode = this.reader.readInt32();
        getState().modifyWorldTransform(transform, mode);
        graphics.updateTransform();
    }

    /**
     * Replaces the world transform outright, unlike the handler above, which passes a combine
     * mode.
     */
    private void playSetWorldTransform() {
        Matrix transform = this.reader.readMatrix();
        getState().setWorldTransform(transform);
        graphics.updateTransform();
    }

    /**
     * The path handlers read no record fields; each one forwards a single call to the graphics
     * target.
     */
    private void beginPath() {
        graphics.beginPath();
    }

    private void endPath() {
        graphics.endPath();
    }

    private void closeFigure() {
        graphics.closeFigure();
    }

    private void fillPath() {
        graphics.fillPath();
    }

    private void strokePath() {
        graphics.strokePath();
    }

    private void strokeAndFillPath() {
        graphics.strokeAndFillPath();
    }

    private void setIcmMode() {
        getState().setIcmMode(this.reader.readInt32());
    }

    /**
     * The brush is looked up in the state by the index read from the record and used to fill, with
     * no outline pen. The data-size field is discarded, so the extent of the region data is
     * settled by RegionData.read itself.
     */
    private void playFillRegion() {
        this.reader.readRectangle(); // bounds
        this.reader.readInt32(); // region data size
        int brushIndex = this.reader.readInt32();
        RegionData region = readRegionData();
        graphics.paintRegion(region, null, getState().getBrush(brushIndex));
    }

    /**
     * Outlines the region with a pen built from the indexed brush and the width field; the height
     * field is read only to step past it, so one width is used in both directions.
     */
    private void playFrameRegion() {
        this.reader.readRectangle(); // bounds
        this.reader.readInt32(); // region data size
        int brushIndex = this.reader.readInt32();
        int width = this.reader.readInt32();
        this.reader.readInt32(); // height
        DrawingPen pen = new DrawingPen(getState().getBrush(brushIndex), width);
        RegionData region = readRegionData();
        graphics.paintRegion(region, pen, null);
    }

    /**
     * Paints the region with a default-colour pen and no fill brush.
     */
    private void playInvertRegion() {
        this.reader.readRectangle(); // bounds
        this.reader.readInt32(); // region data size
        RegionData region = readRegionData();
        graphics.paintRegion(region, new DrawingPen(Color.DEFAULT), null);
    }

    /**
     * Fills with the brush currently selected in the state, not one named in the record.
     */
    private void playPaintRegion() {
        this.reader.readRectangle(); // bounds
        this.reader.readInt32(); // region data size
        RegionData region = readRegionData();
        graphics.paintRegion(region, null, getState().getCurrentBrush());
    }

    /**
     * Builds a fresh RegionData for each record. It reads from the shared reader, so call it only
     * after the fields that come before the region have been consumed.
     */
    private RegionData readRegionData() {
        RegionData regionData = new RegionData();
        regionData.read(this.reader);
        return regionData;
    }

    /**
     * Clears the graphics clip first, then changes the clip region held in state. Modes 1 to 4
     * combine a newly read region with the existing clip. Mode 5 replaces the clip and hands the
     * read region to the state without disposing it. Any other mode still reads a region and then
     * discards it.
     */
    private void playExtSelectClipRegion() {
        graphics.resetClip();

        int rgnDataSize = this.reader.readInt32();
        int regionMode = this.reader.readInt32();

        if (regionMode != 5) {
            Region region = RegionReader.readRegion(this.reader);
            try {
                switch (regionMode) {
                    case 1: // RGN_AND
                        getState().getClipRegion().intersect(region);
                        break;
                    case 2: // RGN_OR
                        getState().getClipRegion().union(region);
                        break;
                    case 3: // RGN_XOR
                        getState().getClipRegion().xor(region);
                        break;
                    case 4: // RGN_DIFF
                        getState().getClipRegion().exclude(region);
                        break;
                    case 5: // RGN_COPY
                        getState().setClipRegion(region);
                        break;
                    default:
                        break;
                }
            } finally {
                // The read region is never stored on this path, so it is released here even if
                // combining throws.
                region.dispose();
            }

        } else {
            // Mode 5 with no region data removes the clip entirely instead of reading a region.
            if (rgnDataSize == 0) {
                getState().setClipRegion((Region) null);
            } else {
                getState().setClipRegion(RegionReader.readRegion(this.reader));
            }

        }

    }

    private void playSelectClipPath() {
        int mode = this.reader.readInt32();
        graphics.selectClipPath(mode);
    }

    /**
     * Clears the clip region in state; no fields are read.
     */
    private void playSetMetaRegion() {
        getState().setClipRegion((Region) null);
    }

    /**
     * The raw mode goes into the state first and graphics then takes its fill mode from the state,
     * so the two agree.
     */
    private void playSetPolyFillMode() {
        getState().setPolyFillMode(this.reader.readInt32());
        graphics.setFillMode(getState().getFillMode());
    }

    private void playSetRop2() {
        // Read as unsigned, then narrowed to int before storing.
        getState().setRop2((int) this.reader.readUInt32());
    }

    /**
     * Reads four integers, numerator then denominator for x and then for y, and scales size by
     * xNum/xDenom and yNum/yDenom; a width of 200 with 3/4 gives 150. If either denominator is
     * zero, InvalidOperationException is thrown after all four fields have been consumed.
     */
    private FloatSize scaleSize(FloatSize size) {
        int xNum = this.reader.readInt32();
        int xDenom = this.reader.readInt32();
        int yNum = this.reader.readInt32();
        int yDenom = this.reader.readInt32();
        if (xDenom != 0 && yDenom != 0) {
            return new FloatSize(size.getWidth() * xNum / xDenom, size.getHeight() * yNum / yDenom);
        }
        throw new InvalidOperationException("Invalid scale values.");
    }

    /**
     * Sets ansiText only while the shared ExtTextOut reading runs, and resets it in finally so a
     * failure cannot leave later records decoded one byte per character.
     */
    private void readExtTextOutA() {
        this.ansiText = true;
        try {
            readExtTextOut();
        } finally {
            this.ansiText = false;
        }
    }

    /**
     * Reads one text record at the reader's position: reference point and count, then string
     * offset, options, a rectangle and spacing offset, then the characters. Both offsets are
     * discarded, so the characters are taken from directly after the spacing offset.
     */
    private void readTextRecord() {
        FloatPoint reference = this.reader.readPoint();
        int cnt = this.reader.readInt32();
        // A zero count returns before the remaining fields are read and draws nothing.
        if (cnt == 0) {
            return;
        }

        this.reader.readInt32(); // string offset
        int val = this.reader.readInt32(); // options
        // Rectangle is read only to advance the reader.
        this.reader.readRectangle();
        this.reader.readInt32(); // spacing offset

        String text;
        // glyph indices instead of characters
        if ((val & 0x0010) != 0) {
            text = mapCodesToString(this.reader.readShortArrayOfLength(cnt));
        } else if (this.ansiText) {
            // Each byte becomes the char with the same numeric value, so byte 233 becomes U+00E9,
            // with no code-page conversion.
            int[] codes = this.reader.readUnsignedBytes(cnt);
            char[] chars = new char[cnt];
            for (int i = 0; i < cnt; i++) {
                chars[i] = (char) codes[i];
            }
            text = new String(chars);
        } else {
            text = this.reader.readUnicodeString(cnt);
        }

        // Drawn at the record's reference point; options and spacing are not passed on.
        graphics.drawString(reference, text);
    }

    /**
     * Maps each glyph index to its character code through the current font face's glyph
     * collection, in input order. If the state has no font state, no face or no glyph collection,
     * it returns the empty string.
     */
    private String mapCodesToString(int[] codes) {

        if (getState().getFontState() == null ||
                    getState().getFontState().getFace() == null ||
                        getState().getFontState().getFace().getGlyphs() == null) {
            return StringHelper.EMPTY;
        }

        GlyphCollection glyphs = getState().getFontState().getFace().getGlyphs();
        TextBuilder sb = new TextBuilder(codes.length);

        for (int code : codes) {
            sb.append(glyphs.findGlyphByIndex(code).getCode());
        }

        return sb.toString();

    }

    /**
     * Skips bounds, graphics mode and the two scale factors, then reads exactly one text record.
     */
    private void readExtTextOut() {
        this.reader.readRectangle(); // bounds
        this.reader.readInt32(); // graphics mode

        this.reader.readFloat(); // x scale
        this.reader.readFloat(); // y scale

        readTextRecord();
    }

    /**
     * Decodes exactly like readPolyTextOut, since ansiText is false outside readExtTextOutA.
     */
    private void readPolyTextOutW() {
        readPolyTextOut();
    }

    /**
     * After the same four leading fields as readExtTextOut, count text records follow back to
     * back; a count of zero or less reads none.
     */
    private void readPolyTextOut() {
        this.reader.readRectangle(); // bounds
        this.reader.readInt32(); // graphics mode

        this.reader.readFloat(); // x scale
        this.reader.readFloat(); // y scale

        int count = this.reader.readInt32(); // TextRecord count

        for (int index = 0; index < count; index++) {
            readTextRecord();
        }
    }

    private void drawRoundRect() {
        RectangleF2 rect = this.reader.readRectangle();
        FloatSize corner = this.reader.readSize();
        graphics.drawRoundRect(rect, corner);
    }

    /**
     * The pixel colour comes from the record itself, not from the current pen or brush.
     */
    private void playSetPixel() {
        FloatPoint point = this.reader.readPoint();
        Color color = this.reader.readColor();
        graphics.setPixel(point, color);
    }

    // Puts the current position in front of the given points.
    private FloatPoint[] prependCurrentPosition(FloatPoint[] points) {
        // The result has one extra slot: for current position (5,5) and points (10,10),(20,0) it
        // holds (5,5),(10,10),(20,0). The position is written into slot 0 with copyTo, so later
        // moves of the current position leave the array unchanged.
        FloatPoint[] point = (FloatPoint[]) ArrayHelper.unwrap(
                ArrayHelper.createInstance(TypeHelper.getType(FloatPoint.class), points.length + 1));

        getCurrentPosition().copyTo(point[0]);
        ArrayHelper.copy(points, 0, point, 1, points.length);
        return point;
    }

    /**
     * With bit value 2 set in update, the line starts at the current position and the current
     * position becomes the last point; otherwise the current position is left alone.
     */
    private void playPolyline(int update) {
        this.reader.readRectangle(); // bounds

        FloatPoint[] points;

        if (uses16BitPoints(update)) {
            points = this.reader.readPoint16Array();
        } else {
            points = this.reader.readPointArray();
        }

        // An empty point array draws nothing and leaves the current position unchanged, even in
        // the continuing form.
        if (points.length < 1) {
            return;
        }

        if (continuesFromCurrentPosition(update)) {
            FloatPoint[] point = prependCurrentPosition(points);
            graphics.drawPolyline(point);
            updateCurrentPosition(point[point.length - 1]);
        } else {
            graphics.drawPolyline(points);
        }
    }

    /**
     * Same flow as playPolyline, for Bezier segments. In the continuing form the current position
     * becomes the first point, so three points in the record reach drawPolyBezier as four.
     */
    private void playPolyBezier(int update) {
        this.reader.readRectangle(); // bounds

        FloatPoint[] points;

        if (uses16BitPoints(update)) {
            points = this.reader.readPoint16Array();
        } else {
            points = this.reader.readPointArray();
        }

        if (points.length < 1) {
            return;
        }

        if (continuesFromCurrentPosition(update)) {
            FloatPoint[] point = prependCurrentPosition(points);
            graphics.drawPolyBezier(point);
            updateCurrentPosition(point[point.length - 1]);
        } else {
            graphics.drawPolyBezier(points);
        }
    }

    /**
     * Only bit value 1 of update matters here; the current position is neither used nor changed.
     */
    private void playPolyPolyline(int update) {
        this.reader.readRectangle(); // bounds

        FloatPoint[][] points = uses16BitPoints(update) ? this.reader.readPoint16Arrays() : this.reader.readPointArrays();

        graphics.drawPolyPolyline(points);
    }

    /**
     * Polygons ignore bit value 2 and leave the current position unchanged; unlike the polyline
     * handlers, an empty array is still passed on.
     */
    private void playPolygon(int update) {
        this.reader.readRectangle(); // bounds

        FloatPoint[] points = uses16BitPoints(update) ? this.reader.readPoint16Array() : this.reader.readPointArray();

        graphics.drawPolygon(points);
    }

    private void playPolyPolygon(int update) {
        this.reader.readRectangle(); // bounds

        if (uses16BitPoints(update)) {
            graphics.drawPolyPolygon(this.reader.readPoint16Arrays());
        } else {
            graphics.drawPolyPolygon(this.reader.readPointArrays());
        }
    }

    /**
     * Walks the points, each paired with one type byte. A byte with both 2 and 4 set moves the
     * current position, a byte with 2 draws a line to its point, and a byte with 4 starts a
     * three-point Bezier from the current position. Bit 1 closes the figure after a line but ends
     * the record after a Bezier, and bytes matching none of these are skipped one at a time.
     */
    private void playPolyDraw(int update) {
        this.reader.readRectangle(); // bounds

        int count = this.reader.readInt32();

        // A count of zero or less returns before any points or type bytes are read.
        if (count <= 0) {
            return;
        }

        FloatPoint[] points;

        if (uses16BitPoints(update)) {
            points = this.reader.readPoints16(count);
        } else {
            points = this.reader.readPoints(count);
        }

        // One type byte per point follows the point array.
        int[] tokens = this.reader.readUnsignedBytes(count);

        int index = 0;

        // Example: types 6,2,4,4,4 with points p0 to p4 move to p0, draw a line to p1, then draw a
        // Bezier from p1 through p2 and p3 to p4, all in one pass.
        do {
            int start = index;
            // move to
            if ((tokens[index] & 6) == 6) {
                updateCurrentPosition(points[index]);
                index++;
            }
            // line to
            if (index < count && (tokens[index] & 2) == 2) {
                graphics.drawLineTo(points[index]);
                updateCurrentPosition(points[index]);
                if ((tokens[index] & 1) == 1) {
                    graphics.closeFigure();
                }

                index++;
            }
            // bezier to
            if (index < count && (tokens[index] & 4) == 4) {
                // With fewer than three points left, the record ends without drawing the Bezier.
                if (index + 2 >= count) {
                    return;
                }
                FloatPoint[] nurbs = new FloatPoint[4];
                nurbs[0] = getCurrentPosition().copy();
                nurbs[1] = points[index].copy();
                index++;
                nurbs[2] = points[index].copy();
                index++;
                nurbs[3] = points[index].copy();
                graphics.drawPolyBezier(nurbs);
                updateCurrentPosition(points[index]);
                // Bit 1 on the Bezier's last point ends the whole record instead of closing the
                // figure.
                if ((tokens[index] & 1) == 1) {
                    return;
                }
                index++;
            }
            // Guarantees progress: a byte that matched no case would otherwise be examined
            // forever.
            if (index == start) {
                index++;
            }
        } while (index < count);
    }

    /**
     * Bit value 2 of update decides whether the second point read becomes the current position.
     */
    private void drawArc(int update) {
        RectangleF2 rect = this.reader.readRectangle();

        FloatPoint p1 = this.reader.readPoint();
        FloatPoint p2 = this.reader.readPoint();

        graphics.drawArc(rect, p1, p2);

        if ((update & 2) == 2) {
            updateCurrentPosition(p2);
        }
    }

    /**
     * x and y are kept as read, while width and height are rounded to whole units, so 10.4 by 7.6
     * becomes 10 by 8.
     */
    private void drawEllipse() {

        RectangleF2 rect = this.reader.readRectangle();

        RectangleF2 rect2 = new RectangleF2(rect.getX(), rect.getY(), MathUtils.round(rect.getWidth()), MathUtils.round(rect.getHeight()));

        graphics.drawEllipse(rect2);
    }

    /**
     * Chord and pie read the same rectangle and two points as drawArc but never change the current
     * position.
     */
    private void drawChord() {
        RectangleF2 rect = this.reader.readRectangle();

        FloatPoint p1 = this.reader.readPoint();
        FloatPoint p2 = this.reader.readPoint();

        graphics.drawChord(rect, p1, p2);
    }

    private void drawPie() {

        RectangleF2 rect = this.reader.readRectangle();
        FloatPoint p1 = this.reader.readPoint();
        FloatPoint p2 = this.reader.readPoint();

        graphics.drawPie(rect, p1, p2);
    }

    /**
     * Each object handler builds its object, lets it read its own fields from the shared reader,
     * and registers it with addObject; selectObject, deleteObject and getBrush take integer
     * indices read from later records.
     */
    private void playBrushRecord() {
        Brush2 brush = new Brush2();
        brush.read(this.reader);
        addObject(brush);
    }

    /**
     * Builds the brush with readPattern instead of read; type 93 also arrives here through
     * playBrushAlias.
     */
    private void playBrushRecordAlt() {
        Brush2 brush = new Brush2();
        brush.readPattern(this.reader);
        addObject(brush);
    }

    private void playBrushAlias() {
        playBrushRecordAlt();
    }

    private void playFontRecord() {
        Font2 font = new Font2();
        font.read(this.reader);
        addObject(font);
    }

    private void playPenRecord() {
        Pen pen = new Pen();
        pen.read(this.reader);
        addObject(pen);
    }

    private void playExtPenRecord() {
        Pen pen = new Pen();
        // Extended pen records are read with readExtended instead of read.
        pen.readExtended(this.reader);
        addObject(pen);
    }

    private void playPaletteRecord() {
        Palette palette = new Palette();
        palette.read(this.reader);
        addObject(palette);
    }

    /**
     * Bit value 1 of the update flags selects 16-bit coordinates: true for 1 and 3, false for 0
     * and 2.
     */
    private static boolean uses16BitPoints(int val) {
        return (val & 1) == 1;
    }

    /**
     * Bit value 2 selects drawing from, and updating, the current position: true for 2 and 3.
     */
    private static boolean continuesFromCurrentPosition(int val) {
        return (val & 2) == 2;
    }

    /**
     * Created in configure over the header's stream; every handler reads from it.
     */
    private WmfRecordReader reader;
    private int depth;
    /**
     * True only while readExtTextOutA runs, making readTextRecord read one byte per character.
     */
    private boolean ansiText;
}
