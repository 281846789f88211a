/*
 * Walks the metafile records held in the header's stream, starting at its data offset. Each record
 * begins with a type and a size, executeRecord dispatches on the type, and the chosen handler
 * reads its operands through the shared reader field. Handlers change the graphics state from
 * getState(), register object records through addRecord, or emit drawing calls on output, and
 * several line and curve handlers also read and move the current position. After each handler the
 * stream is moved to the record's end, so a handler may leave fields unread. Parsing stops at type
 * 0 or 14, at a truncated header, or at a size too small to hold its own header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontTableReader;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class MetafileRecordParser extends MetafileRenderer {
    /**
     * Incremented by each type 33 record after saveState and decremented by each type 34 record
     * before restoreState, so it counts saves not yet matched by a restore.
     */
    private int recordDepth;
    /**
     * Created anew by each processRecords call over the header's stream; every handler reads its
     * operands through it, so it must be set before executeRecord runs.
     */
    private MetafileReader reader;
    /**
     * True only while drawTextRecord runs; it makes readTextRecord read codes with readPointTypes
     * and cast each to a char, instead of reading a Unicode string, when option bit 0x10 is clear.
     */
    private boolean ansiText;

    @Override
    protected void processRecords() {
        Stream stream = getHeader().getStream();
        // Records begin at the header's data offset, not at the start of the stream, so bytes
        // before that offset are never parsed.
        stream.setPosition(getHeader().getDataOffset());
        reader = new MetafileReader(stream);

        while (stream.getPosition() < stream.getLength()) {
            // Stops when fewer than 8 bytes remain; with length 1000 and position 995, 995 + 8 =
            // 1003 exceeds the length, so no partial record is read.
            if (stream.getPosition() + 8 > stream.getLength()) {
                break;
            }
            final int recordOffset = (int) stream.getPosition();
            final int recordType = reader.readInt16();
            final int recordSize = reader.readInt16();
            // After the type and size are read, position minus recordOffset is the header's own
            // size; a record claiming less than that cannot hold its header, so parsing stops
            // rather than seeking back into the same bytes and looping.
            if (recordSize < (int) stream.getPosition() - recordOffset) {
                break;
            }
            if (!executeRecord(recordType)) {
                break;
            }
            // Seeking to recordOffset + recordSize skips any bytes a handler left unread,
            // including the whole body of types with no case; a record at offset 200 with size 24
            // always resumes at 224, whatever its handler consumed.
            if (stream.getPosition() != recordOffset + recordSize) {
                stream.setPosition(recordOffset + recordSize);
            }
        }
    }

    /**
     * Each case reads its operands from reader at the current position, so the order of reads in a
     * handler must match the record layout. Types without a case fall through to true and are
     * skipped by the seek in processRecords.
     */
    private boolean executeRecord(int recordType) {
        switch (recordType) {
            case 0:
                return false;
            // The flags passed to the poly handlers use bit 0 to pick the point reader and bit 1
            // to start from the current position, so 0, 1, 2 and 3 cover all four combinations.
            case 2:
                drawPolygonRecord(0);
                break;
            case 3:
                drawPolyBezierRecord(0);
                break;
            case 4:
                drawPolyLineRecord(0);
                break;
            case 5:
                drawPolygonRecord(2);
                break;
            case 6:
                drawPolyLineRecord(2);
                break;
            case 7:
                drawPolyPolygonRecord(0);
                break;
            case 8:
                drawPolyPointRecord(0);
                break;
            case 9:
                setSize(reader.readSize().copy());
                break;
            case 10:
                setPosition16(reader.readPoint().toPoint());
                break;
            case 11:
                setDimensions(reader.readSize().copy());
                break;
            case 12:
                setLocation(reader.readPoint().toPoint());
                break;
            case 14:
                return false;
            case 15:
                setPixelRecord();
                break;
            case 17:
                selectObject(reader.readInt16());
                break;
            case 18:
                setRasterOp(reader.readInt16());
                break;
            case 19:
                selectObjectRecord();
                break;
            case 20:
                setTextColorRecord();
                break;
            case 21:
                setMapMode();
                break;
            case 22:
                setBrushStyle(reader.readInt16());
                break;
            case 24:
                setBrushColor(reader.readColor());
                break;
            case 25:
                setColor(reader.readColor());
                break;
            case 26:
                transformSize(reader.readSize().copy());
                break;
            case 27:
                moveTo(reader.readPoint().toPoint());
                break;
            case 28:
                selectNullObject();
                break;
            case 29:
                fillRectangle(reader.readRectangle().toRectangle());
                break;
            case 30:
                drawRectangle(reader.readRectangle().toRectangle());
                break;
            case 31:
                // Both scaling cases take the extent from state first, then scalePoint reads four
                // more values from the record; a zero denominator throws, and the exception
                // propagates out of processRecords.
                setScale(scalePoint(getViewport().getExtent().copy()).copy());
                break;
            case 32:
                setSize(scalePoint(getState().getWindow().getExtent().copy()).copy());
                break;
            case 33:
                saveState();
                // Saving before incrementing and decrementing before restoring keeps recordDepth
                // equal to the number of open saves.
                recordDepth++;
                break;
            case 34:
                recordDepth--;
                restoreState();
                break;
            case 35:
                setPenColorRecord();
                break;
            case 36:
                setWorldTransform();
                break;
            case 37:
                setMode(reader.readInt16());
                break;
            case 38:
                applyFontRecord();
                break;
            case 39:
                applyFormatRecord();
                break;
            case 40:
                writeValue(reader.readInt16());
                break;
            case 42:
                drawRoundRectRecord();
                break;
            case 43:
                clipRectangle(reader.readRectangle().toRectangle());
                break;
            case 44:
                applyStringRecord();
                break;
            case 45:
                drawArcRecord(0);
                break;
            case 46:
                drawEllipseRecord();
                break;
            case 47:
                drawChordRecord();
                break;
            case 49:
                applyAttributeRecord();
                break;
            case 54:
                lineTo(reader.readPoint().toPoint());
                break;
            case 55:
                drawArcRecord(2);
                break;
            case 56:
                drawPolyBezierToRecord(0);
                break;
            case 59:
                restoreDc();
                break;
            case 60:
                setPolyFillMode();
                break;
            case 61:
                setBkMode();
                break;
            case 62:
                setRop2();
                break;
            case 63:
                setStretchBltMode();
                break;
            case 64:
                setTextAlign();
                break;
            case 67:
                setWindowExtRecord();
                break;
            case 71:
                drawPathRecord();
                break;
            case 72:
                drawRectRecord();
                break;
            case 73:
                drawBlackRectRecord();
                break;
            case 74:
                drawNullRectRecord();
                break;
            case 75:
                drawDibRecord();
                break;
            case 76:
                addDefaultObjects();
                break;
            case 77:
                addStockObject(true);
                break;
            case 81:
                addObjectSlots();
                break;
            case 82:
                applyFontAlias();
                break;
            case 83:
                drawTextRecord();
                break;
            case 84:
                drawTextWithOptions();
                break;
            case 85:
                drawPolygonRecord(1);
                break;
            case 86:
                drawPolyBezierRecord(1);
                break;
            case 87:
                drawPolyLineRecord(1);
                break;
            case 88:
                drawPolygonRecord(3);
                break;
            case 89:
                drawPolyLineRecord(3);
                break;
            case 90:
                drawPolyPolygonRecord(1);
                break;
            case 91:
                drawPolyPointRecord(1);
                break;
            case 92:
                drawPolyBezierToRecord(1);
                break;
            case 93:
                applyBrushAlias();
                break;
            case 94:
                applyBrushRecord();
                break;
            case 95:
                applyPenRecord();
                break;
            case 96:
                drawPolyTextOutRecord();
                break;
            case 97:
                drawPolyTextRecord();
                break;
            case 98:
                setPolygonRecord();
                break;
        }
        return true;
    }

    /**
     * Discards the bounds rectangle, then reads a fixed run of fields; the unassigned readInt16
     * calls consume unused fields but must stay to keep later fields aligned. With bitmapSize 0
     * only the destination rectangle is recorded; otherwise the bitmap bytes at bitmapOffset are
     * read and drawn from the source rectangle into the destination.
     */
    private void addObjectSlots() {
        reader.readRectangle();

        int destX = reader.readInt16();
        int destY = reader.readInt16();
        int srcX = reader.readInt16();
        int srcY = reader.readInt16();
        int srcWidth = reader.readInt16();
        int srcHeight = reader.readInt16();
        reader.readInt16();
        int bitmapOffset = reader.readInt16();
        reader.readInt16();
        int bitmapSize = reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        int destWidth = reader.readInt16();
        int destHeight = reader.readInt16();

        Rectangle2 targetRect = new Rectangle2(destX, destY, destWidth, destHeight);
        if (bitmapSize == 0) {
            output.recordRectangle(targetRect.toRectangle());
            return;
        }

        byte[] bitmap = TextShaperFactory.readData(reader, bitmapOffset, bitmapSize);
        Rectangle2 sourceRect = new Rectangle2(srcX, srcY, srcWidth, srcHeight);
        output.recordBitmap(sourceRect.toRectangle(), targetRect.toRectangle(), bitmap);
    }

    /**
     * stretch decides where the source size comes from: with true, two more fields after
     * bitmapSize supply it; with false it equals the destination size, so a 100 by 50 destination
     * gives a 100 by 50 source. The matrix and colour are read in both cases but reach output only
     * when a bitmap is present.
     */
    private void addStockObject(boolean stretch) {
        reader.readRectangle();
        int destX = reader.readInt16();
        int destY = reader.readInt16();
        int destWidth = reader.readInt16();
        int destHeight = reader.readInt16();
        int rasterOp = reader.readInt16();
        int srcX = reader.readInt16();
        int srcY = reader.readInt16();

        Matrix2 matrix = reader.readMatrix();
        DrColor color = reader.readColor();
        reader.readInt16();
        reader.readInt16();
        int bitmapOffset = reader.readInt16();
        reader.readInt16();
        int bitmapSize = reader.readInt16();
        final Rectangle2 rect = new Rectangle2(destX, destY, destWidth, destHeight);

        // Without bitmap data only three raster-op values act: one sets the emfPlus flag and two
        // record the destination rectangle, while any other value draws nothing. The source size
        // fields are not read on this path, and the seek in processRecords skips them.
        if (bitmapSize == 0) {
            switch (rasterOp) {
                case 0x005A0049:
                    emfPlus = true;
                    break;

                case 0x00CC0020:
                case 0x00F00021:
                    output.recordRectangle(rect.toRectangle());
                    break;
            }
            return;
        }

        int srcWidth = stretch ? reader.readInt16() : destWidth;
        int srcHeight = stretch ? reader.readInt16() : destHeight;
        byte[] imageData = TextShaperFactory.readData(reader, bitmapOffset, bitmapSize);
        Rectangle2 srcRect = new Rectangle2(srcX, srcY, srcWidth, srcHeight);
        output.recordStretchBitmap(srcRect.toRectangle(), rect.toRectangle(), matrix, color, rasterOp, imageData);
    }

    /**
     * Type 76 comes through here, so its layout is the type 77 layout without the source width and
     * height fields.
     */
    private void addDefaultObjects() {
        addStockObject(false);
    }

    private void setMapMode() {
        getState().setMapMode(reader.readInt16());
    }

    /**
     * Combines the read matrix with the current transform according to the mode in arg, whereas
     * setPenColorRecord replaces the transform; both then call output.recordEnd.
     */
    private void setWorldTransform() {
        Matrix2 matrix = reader.readMatrix();
        int arg = reader.readInt16();
        getState().modifyTransform(matrix, arg);
        output.recordEnd();
    }

    /**
     * Despite its name, reads a matrix and replaces the state's transform with it.
     */
    private void setPenColorRecord() {
        Matrix2 matrix = reader.readMatrix();
        getState().setTransform(matrix);
        output.recordEnd();
    }

    /**
     * This setter and the four output-only setters below read no operands; the seek in
     * processRecords skips whatever bytes their records hold.
     */
    private void setStretchBltMode() {
        output.recordStretchMode();
    }

    private void setTextAlign() {
        output.recordTextAlign();
    }

    private void setBkMode() {
        output.recordBackgroundMode();
    }

    private void setRop2() {
        output.recordRop2();
    }

    private void setPolyFillMode() {
        output.recordPolyFill();
    }

    private void restoreDc() {
        output.recordRestoreState();
    }

    private void setPolygonRecord() {
        getState().setPolygonMode(reader.readInt16());
    }

    /**
     * The four region-drawing handlers discard a bounds rectangle and one value, then read a
     * RegionRecord; this one fills the region with the brush at brushIndex and passes no pen.
     */
    private void drawPathRecord() {
        reader.readRectangle();
        reader.readInt16();

        final int brushIndex = reader.readInt16();
        final RegionRecord clipPathState = createClipPathState();
        output.recordDraw(clipPathState, null, getState().getBrush(brushIndex));
    }

    /**
     * Outlines the region with a pen built from the indexed brush and sWidth, passing no fill
     * brush; the value after sWidth is read only to move past it.
     */
    private void drawRectRecord() {
        reader.readRectangle();
        reader.readInt16();

        final int brushIndex = reader.readInt16();
        final int sWidth = reader.readInt16();
        reader.readInt16();

        final Pen pen = new Pen(getState().getBrush(brushIndex), sWidth);
        final RegionRecord clipPathState = createClipPathState();
        output.recordDraw(clipPathState, pen, null);
    }

    /**
     * Outlines the region with a black pen and no fill.
     */
    private void drawBlackRectRecord() {
        reader.readRectangle();
        reader.readInt16();

        final RegionRecord clipPathState = createClipPathState();
        output.recordDraw(clipPathState, new Pen(DrColor.BLACK), null);
    }

    /**
     * Reads no brush index from the record and fills the region with the current brush.
     */
    private void drawNullRectRecord() {
        reader.readRectangle();
        reader.readInt16();

        final RegionRecord clipPathState = createClipPathState();
        output.recordDraw(clipPathState, null, getState().getCurrentBrush());
    }

    /**
     * Reads the region fields straight from reader, so it must be called only after the record's
     * fixed fields have been consumed.
     */
    private RegionRecord createClipPathState() {
        final RegionRecord region = new RegionRecord();
        region.readFromRecordInput(this.reader);
        return region;
    }

    /**
     * Tells output that a region change begins before reading anything, then updates the clip
     * region in state. Modes 1 to 4 intersect, union, xor or exclude a region read from the stream
     * into the current clip. Mode 5 clears the clip when xform is 0 and otherwise replaces it with
     * a newly read region. Any other mode reads a region and discards it.
     */
    private void drawDibRecord() {
        output.recordBeginRegion();

        final int xform = reader.readInt16();
        final int combineRegionMode = reader.readInt16();
        if (combineRegionMode != 5) {
            Region rgn = FontTableReader.readTable(reader);
            try {
                switch (combineRegionMode) {
                    case 1:
                        getState().getClipRegion().intersect2(rgn);
                        break;
                    case 2:
                        getState().getClipRegion().union(rgn);
                        break;
                    case 3:
                        getState().getClipRegion().xor(rgn);
                        break;
                    case 4:
                        getState().getClipRegion().exclude(rgn);
                        break;
                    case 5:
                        getState().setClipRegion(rgn);
                        break;
                }
            } finally {
                // Disposes the region read for combining on every path out of the switch,
                // including an exception from a combine call.
                if (rgn != null) {
                    rgn.dispose();
                }
            }
        } else {
            if (xform == 0) {
                getState().setClipRegion((Region) null);
            } else {
                getState().setClipRegion(FontTableReader.readTable(reader));
            }
        }
    }

    /**
     * Passes the read object index to output without touching state.
     */
    private void setWindowExtRecord() {
        final int objIndex = reader.readInt16();
        output.recordObjectIndex(objIndex);
    }

    private void selectNullObject() {
        getState().setClipRegion((Region) null);
    }

    /**
     * Sets the brush style from the record first, so the selected object passed to output reflects
     * the change.
     */
    private void selectObjectRecord() {
        getState().setBrushStyle(reader.readInt16());
        output.recordSelect(getState().getSelected());
    }

    /**
     * Masking and casting keeps the unsigned value's bit pattern: 0xFF000000 becomes the int
     * -16777216.
     */
    private void setTextColorRecord() {
        getState().setTextColor((int) (reader.readUInt32() & 0xffffffffL));
    }

    // The record stores the horizontal ratio first, then the vertical one.
    private SizeF2 scalePoint(final SizeF2 src) {
        // All four values are read before the check, so the stream advances even when the method
        // then throws. With src 200 by 100 and ratios 3/2 and 1/4 the result is 300 by 25, and a
        // zero in either denominator throws InvalidOperationException2.
        int xNum = reader.readInt16();
        int xDenom = reader.readInt16();
        int yNum = reader.readInt16();
        int yDenom = reader.readInt16();

        if (yDenom != 0 && xDenom != 0) {
            return new SizeF2(src.getWidth() * xNum / xDenom, src.getHeight() * yNum / yDenom);
        }
        throw new InvalidOperationException2("Invalid scale values.");
    }

    private void drawTextRecord() {
        // Type 83 shares type 84's layout and differs only in this flag; the finally resets it
        // even if reading throws, so later type 84 text does not take the ansiText path.
        ansiText = true;
        try {
            drawTextWithOptions();
        } finally {
            ansiText = false;
        }
    }

    /**
     * Reads one text item: position, length, an unused value, options, a rectangle and another
     * unused value. A zero length returns before any characters are read and emits no text. Option
     * bit 0x10 marks glyph indices that are mapped back through the font; otherwise ansiText
     * chooses between casting each code to a char, so codes 72 and 105 give "Hi", and reading a
     * Unicode string.
     */
    private void readTextRecord() {
        final PointF2 point = reader.readPoint().toPoint();
        final int length = reader.readInt16();

        reader.readInt16();
        final int options = reader.readInt16();
        reader.readRectangle().toRectangle();
        reader.readInt16();
        if (length == 0) {
            return;
        }

        String str;
        if (0 != (options & 0x10)) {
            str = buildTextString(reader.readInt16Array(length));
        } else if (ansiText) {
            final int[] codes = reader.readPointTypes(length);
            final char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) codes[i];
            }
            str = new String(chars);
        } else {
            str = reader.readUnicodeString(length);
        }
        output.recordText(point.toPoint(), str);
    }

    /**
     * Maps each glyph index through the current font's glyph map. When the font holder, its font
     * data or its glyph map is null, it returns the empty string, and readTextRecord still records
     * that empty text.
     */
    private String buildTextString(int[] chars) {
        if ((getState().getFontHolder() != null) && (getState().getFontHolder().getFontData() != null))
        {
            if (getState().getFontHolder().getFontData().getGlyphMap() != null)
            {
                final GlyphMap map = getState().getFontHolder().getFontData().getGlyphMap();
                final TextBuilder strBuilder = new TextBuilder(chars.length);
                for (int glyphIndex : chars) {
                    strBuilder.append(map.getGlyph(glyphIndex).getCharacter());
                }
                return strBuilder.toString();
            }
        }
        return StringHelper.EMPTY;
    }

    /**
     * Skips a rectangle, one value and two byte arrays that come before the text item; types 83
     * and 84 both end up here.
     */
    private void drawTextWithOptions() {
        reader.readRectangle().toRectangle();
        reader.readInt16();
        reader.readByteArray();
        reader.readByteArray();
        this.readTextRecord();
    }

    private void drawPolyTextRecord() {
        drawPolyTextOutRecord();
    }

    /**
     * Uses the same prefix as drawTextWithOptions, then a count of text items that readTextRecord
     * reads in order; a count of zero or less emits no text. Types 96 and 97 both land here.
     */
    private void drawPolyTextOutRecord() {
        reader.readRectangle();
        reader.readInt16();
        reader.readByteArray();
        reader.readByteArray();
        final int count = reader.readInt16();
        for (int i = 0; i < count; i++) {
            readTextRecord();
        }
    }

    /**
     * Passes the read rectangle and size to output as a window extent and leaves state unchanged.
     */
    private void applyStringRecord() {
        Rectangle2 rect = reader.readRectangle().toRectangle();
        SizeF2 extent = reader.readSize().copy();
        this.output.recordWindowExtent(rect.toRectangle(), extent.copy());
    }

    /**
     * Records one pixel of the read colour at the read point.
     */
    private void setPixelRecord() {
        final PointF2 point = reader.readPoint().toPoint();
        final DrColor color = reader.readColor();
        output.recordPixel(point.toPoint(), color);
    }

    /**
     * Returns a new array one longer than points, with the current position first; a current
     * position of (5,5) and points (10,10),(20,0) give (5,5),(10,10),(20,0). The input array is
     * left as it was.
     */
    private PointF2[] prependPoint(PointF2[] points) {
        final PointF2[] result = ArrayFactory.newArray(PointF2.class, points.length + 1);
        getCurrentPosition().copyTo(result[0]);
        System.arraycopy(points, 0, result, 1, points.length);
        return result;
    }

    /**
     * When bit 1 of flags is set, the line starts at the current position and the current position
     * then moves to the last point. An empty point array returns before either step, so the
     * position does not change.
     */
    private void drawPolyLineRecord(int flags) {
        reader.readRectangle();

        final PointF2[] points;
        if (isFlagOne(flags)) {
            points = reader.readInt16PointArray();
        } else {
            points = reader.readPointArray();
        }
        if (points.length < 1) {
            return;
        }

        if (isFlagTwo(flags)) {
            final PointF2[] correctPoints = prependPoint(points);
            output.recordPolyLine(correctPoints);
            copyPosition(correctPoints[correctPoints.length - 1].toPoint());
        } else {
            output.recordPolyLine(points);
        }
    }

    /**
     * Handles flags the same way as drawPolyLineRecord but sends the points to
     * output.recordPolyBezier; types 2, 5, 85 and 88 use it.
     */
    private void drawPolygonRecord(int flags) {
        reader.readRectangle();

        final PointF2[] points;
        if (isFlagOne(flags)) {
            points = reader.readInt16PointArray();
        } else {
            points = reader.readPointArray();
        }
        if (points.length < 1) {
            return;
        }

        if (isFlagTwo(flags)) {
            final PointF2[] correctPoints = prependPoint(points);
            output.recordPolyBezier(correctPoints);
            copyPosition(correctPoints[correctPoints.length - 1].toPoint());
        } else {
            output.recordPolyBezier(points);
        }
    }

    /**
     * Reads a set of point lists with the reader chosen by isFlagOne and records them as one
     * poly-polygon, without using the current position.
     */
    private void drawPolyPolygonRecord(int flags) {
        reader.readRectangle();
        final PointF2[][] polygons = isFlagOne(flags) ? reader.readInt16PolyPoints() : reader.readPolyPoints();
        output.recordPolyPolygon(polygons);
    }

    /**
     * Sends the points to output.recordPolygon; unlike drawPolygonRecord, it neither returns early
     * on an empty array nor uses the current position.
     */
    private void drawPolyBezierRecord(int flags) {
        reader.readRectangle();
        final PointF2[] points = isFlagOne(flags) ? reader.readInt16PointArray() : reader.readPointArray();
        output.recordPolygon(points);
    }

    /**
     * Records the read point lists through recordPolyPolyline.
     */
    private void drawPolyPointRecord(int flags) {
        reader.readRectangle();
        if (isFlagOne(flags)) {
            output.recordPolyPolyline(reader.readInt16PolyPoints());
        } else {
            output.recordPolyPolyline(reader.readPolyPoints());
        }
    }

    // Each point carries a type: bit 2+4 moves, bit 2 draws a line, bit 4 starts a bezier, bit 1 closes.
    private void drawPolyBezierToRecord(int flags) {
        // Each pass of the loop can consume a move point, a line point and a three-point bezier,
        // in that order, updating the current position after each. With types 6, 2, 4, 4, 4 over
        // p0 to p4, it moves to p0, draws a line to p1, then a bezier from p1 through p2 and p3 to
        // p4, leaving the position at p4 and index at 5, which ends the loop.
        reader.readRectangle();
        final int count = reader.readInt16();
        if (count <= 0) {
            return;
        }
        final PointF2[] points;
        if (isFlagOne(flags)) {
            points = reader.readInt16Points(count);
        } else {
            points = reader.readPoints(count);
        }
        final int[] types = reader.readPointTypes(count);
        // limit guards against the reader returning fewer points or types than count, so no index
        // beyond either array is read.
        final int limit = Math.min(count, Math.min(points.length, types.length));
        if (limit <= 0) {
            return;
        }
        int index = 0;
        do {
            final int start = index;
            // A type with both bits 2 and 4 set counts as a move, not as a line or a bezier start,
            // and its point is consumed here.
            if ((types[index] & 6) == 6) {
                copyPosition(points[index].toPoint());
                index++;
                if (index >= limit) {
                    return;
                }
            }
            if ((types[index] & 2) == 2) {
                output.recordLineTo(points[index].toPoint());
                copyPosition(points[index].toPoint());
                if ((types[index] & 1) == 1) {
                    setBkMode(); // the close-figure record's handler
                }
                index++;
                if (index >= limit) {
                    return;
                }
            }
            if ((types[index] & 4) == 4) {
                // A bezier needs three points starting at index; if fewer remain, the rest of the
                // record is dropped.
                if (index + 2 >= limit) {
                    return;
                }
                final PointF2[] bezier = ArrayFactory.newArray(PointF2.class, 4);
                getCurrentPosition().copyTo(bezier[0]);
                points[index].copyTo(bezier[1]);
                index++;
                points[index].copyTo(bezier[2]);
                index++;
                points[index].copyTo(bezier[3]);
                output.recordPolyBezier(bezier);
                copyPosition(points[index].toPoint());
                // A close bit on the bezier's end point ends the whole record and leaves any later
                // points unread.
                if ((types[index] & 1) == 1) {
                    return;
                }
                index++;
            }
            // A pass that consumed no point, such as one on a type with neither bit 2 nor bit 4
            // set, ends the loop rather than repeating on that point forever.
            if (index == start) {
                return;
            }
        } while (index < limit);
    }

    /**
     * Records an arc through the bounds between the start and end points. With flags value 2, as
     * type 55 passes, the current position moves to the end point; type 45 passes 0 and leaves the
     * position as it was.
     */
    private void drawArcRecord(int flags) {
        final Rectangle2 bounds = reader.readRectangle().toRectangle();
        final PointF2 start = reader.readPoint().toPoint();
        final PointF2 end = reader.readPoint().toPoint();
        output.recordArc(bounds.toRectangle(), start.toPoint(), end.toPoint());
        if ((flags & 2) == 2) {
            copyPosition(end.toPoint());
        }
    }

    /**
     * Keeps left and top but makes width and height non-negative, so a width of -20 becomes 20,
     * then records an ellipse over that rectangle.
     */
    private void drawRoundRectRecord() {
        final Rectangle2 bounds = reader.readRectangle().toRectangle();
        final Rectangle2 normalized = new Rectangle2(bounds.getLeft(), bounds.getTop(),
                Math.abs(bounds.getWidth()), Math.abs(bounds.getHeight()));
        output.recordEllipse(normalized.toRectangle());
    }

    /**
     * Reads the same operands as drawArcRecord and records them as a pie, leaving the current
     * position as it was.
     */
    private void drawEllipseRecord() {
        final Rectangle2 bounds = reader.readRectangle().toRectangle();
        final PointF2 start = reader.readPoint().toPoint();
        final PointF2 end = reader.readPoint().toPoint();
        output.recordPie(bounds.toRectangle(), start.toPoint(), end.toPoint());
    }

    /**
     * Records a chord from the same operand layout as drawArcRecord.
     */
    private void drawChordRecord() {
        final Rectangle2 bounds = reader.readRectangle().toRectangle();
        final PointF2 start = reader.readPoint().toPoint();
        final PointF2 end = reader.readPoint().toPoint();
        output.recordChord(bounds.toRectangle(), start.toPoint(), end.toPoint());
    }

    /**
     * The object-creating handlers each build a record, fill it from reader and pass it to
     * addRecord; types 39 and 94 differ only in calling read or readExtended on ObjectRecord, and
     * type 93 follows the type 94 path.
     */
    private void applyFormatRecord() {
        final ObjectRecord objectRecord = new ObjectRecord();
        objectRecord.read(reader);
        addRecord(objectRecord);
    }

    private void applyBrushRecord() {
        final ObjectRecord objectRecord = new ObjectRecord();
        objectRecord.readExtended(reader);
        addRecord(objectRecord);
    }

    private void applyBrushAlias() {
        applyBrushRecord();
    }

    /**
     * Builds a MetafileFont from the record and registers it through addRecord.
     */
    private void applyFontAlias() {
        final MetafileFont extVideoRecord = new MetafileFont();
        extVideoRecord.read(reader);
        addRecord(extVideoRecord);
    }

    /**
     * Builds a PenRecord with read, while applyPenRecord builds the same type with readExtended.
     */
    private void applyFontRecord() {
        final PenRecord fillRecord = new PenRecord();
        fillRecord.read(reader);
        addRecord(fillRecord);
    }

    private void applyPenRecord() {
        final PenRecord fillRecord = new PenRecord();
        fillRecord.readExtended(reader);
        addRecord(fillRecord);
    }

    /**
     * Registers an AttributeRecord read from the stream.
     */
    private void applyAttributeRecord() {
        final AttributeRecord attributeRecord = new AttributeRecord();
        attributeRecord.read(reader);
        addRecord(attributeRecord);
    }

    // Bit 0 selects the 16-bit point readers.
    private static boolean isFlagOne(int flags) {
        return (flags & 1) == 1;
    }

    // Bit 1 starts the figure at the current position.
    private static boolean isFlagTwo(int flags) {
        return (flags & 2) == 2;
    }
}
