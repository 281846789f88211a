/*
 * Plays back the records of a Windows metafile, starting at the header's offset. For each record,
 * configure reads a 32-bit size and a 16-bit function code, and dispatchRecord sends the code to a
 * handler. Each handler reads its parameters from the shared reader and updates the state and
 * graphics inherited from MetafileRenderer. Records that create objects append them with
 * addObject, and later records refer to them by index through getRecords or getState().getBrush.
 * After each record, the stream is moved to the record's computed end, so a handler that reads too
 * few or too many bytes does not break the records that follow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.DibReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MetafileCharset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

class WmfRecordPlayer extends MetafileRenderer {
    /**
     * Six header bytes: a 4-byte size followed by a 2-byte function code.
     */
    private static final int RECORD_HEADER_SIZE = 6;
    /**
     * Set by configure; every handler reads from it, so configure must run before any record is
     * dispatched.
     */
    private WmfStream reader;

    @Override
    protected void configure() {
        Stream2 stream = getHeader().getStream();
        stream.setPosition(getHeader().getOffset());
        this.reader = new WmfStream(stream);

        int recordSize;
        int recordFunction;
        while (stream.getPosition() < stream.getLength()) {
            recordSize = reader.readInt32();
            recordFunction = reader.readUInt16() & 0xFFFF;
            // Taken after the header is read, so it marks the first parameter byte and is the base
            // for recordEnd.
            int recordStart = (int) stream.getPosition();
            // record size is given in 16-bit words and includes the header
            int parametersSize = recordSize * 2 - RECORD_HEADER_SIZE;
            // A record smaller than its own header (recordSize below 3) stops playback, just as an
            // EOF record does when dispatchRecord returns false.
            if (parametersSize < 0 || !dispatchRecord(recordFunction, parametersSize)) {
                break;
            }
            // For example, recordSize 5 gives 10 - 6 = 4 parameter bytes, so the next header
            // starts at recordStart + 4.
            int recordEnd = recordStart + parametersSize;
            // Unknown functions read nothing and some handlers skip trailing fields, so this seek
            // moves the stream to the next record either way; it also steps back if a handler
            // overran.
            if (stream.getPosition() != recordEnd) {
                stream.setPosition(recordEnd);
            }
        }
    }

    /**
     * Returns false only for function 0, which ends playback. Unlisted codes fall to default and
     * consume nothing; configure then skips their parameters. Only the bitmap records receive
     * parametersSize, because their DIB length is derived from it.
     */
    protected boolean dispatchRecord(int recordFunction, int parametersSize) {
        switch (recordFunction) {
            case 0: // EOF
                return false;
            case 30: // SAVEDC
                saveState();
                break;
            case 247: // CREATEPALETTE
                addPalette();
                break;
            case 258: // SETBKMODE
                setBackgroundMode(reader.readInt16());
                break;
            case 259: // SETMAPMODE
                setMapMode(reader.readInt16());
                break;
            case 260: // SETROP2
                setRop2();
                break;
            case 262: // SETPOLYFILLMODE
                setPolyFillMode();
                break;
            case 264: // SETTEXTCHAREXTRA
                setTextCharExtra();
                break;
            case 295: // RESTOREDC
                restoreState();
                break;
            case 298: // INVERTREGION
                invertRegion();
                break;
            case 299: // PAINTREGION
                paintRegion();
                break;
            case 300: // SELECTCLIPREGION
                selectClipRegion();
                break;
            case 301: // SELECTOBJECT
                // Object indices are read as unsigned 16-bit values, masked to 0..65535.
                selectObject(reader.readUInt16() & 0xFFFF);
                break;
            case 302: // SETTEXTALIGN
                setTextAlign(reader.readUInt16() & 0xFFFF);
                break;
            case 322: // DIBCREATEPATTERNBRUSH
                addDibBrush();
                break;
            case 496: // DELETEOBJECT
                deleteObject(reader.readUInt16() & 0xFFFF);
                break;
            case 505: // CREATEPATTERNBRUSH
                addPatternBrush();
                break;
            case 513: // SETBKCOLOR
                setBackgroundColor(reader.readColor());
                break;
            case 521: // SETTEXTCOLOR
                setTextColor(reader.readColor());
                break;
            case 523: // SETWINDOWORG
                setWindowOrigin(reader.readPoint());
                break;
            case 524: // SETWINDOWEXT
                setWindowExtent(reader.readSize());
                break;
            case 525: // SETVIEWPORTORG
                setViewportOrigin(reader.readPoint());
                break;
            case 526: // SETVIEWPORTEXT
                setViewportExtent(reader.readSize());
                break;
            case 527: // OFFSETWINDOWORG
                offsetWindowOrigin();
                break;
            case 529: // OFFSETVIEWPORTORG
                offsetViewportOrigin();
                break;
            case 531: // LINETO
                lineTo(reader.readPoint());
                break;
            case 532: // MOVETO
                moveTo(reader.readPoint());
                break;
            case 544: // OFFSETCLIPRGN
                offsetClipRegion(reader.readSize());
                break;
            case 552: // FILLREGION
                fillRegion();
                break;
            case 762: // CREATEPENINDIRECT
                addPen();
                break;
            case 763: // CREATEFONTINDIRECT
                addFont();
                break;
            case 764: // CREATEBRUSHINDIRECT
                addBrush();
                break;
            case 804: // POLYGON
                drawPolygon();
                break;
            case 805: // POLYLINE
                drawPolyline();
                break;
            case 1040: // SCALEWINDOWEXT
                // scaleSize reads four more parameters and scales the current window size before
                // it becomes the new extent.
                setWindowExtent(scaleSize(getState().getWindow().getSize()));
                break;
            case 1042: // SCALEVIEWPORTEXT
                // The viewport extent goes through applyViewportExtent, not setViewportExtent as
                // used by SETVIEWPORTEXT.
                applyViewportExtent(scaleSize(getViewport().getSize()));
                break;
            case 1045: // EXCLUDECLIPRECT
                excludeClipRect(reader.readRectangle());
                break;
            case 1046: // INTERSECTCLIPRECT
                intersectClipRect(reader.readRectangle());
                break;
            case 1048: // ELLIPSE
                drawEllipse();
                break;
            case 1051: // RECTANGLE
                drawRectangle(reader.readRectangle());
                break;
            case 1055: // SETPIXEL
                setPixel();
                break;
            case 1065: // FRAMEREGION
                frameRegion();
                break;
            case 1313: // TEXTOUT
                drawTextOut();
                break;
            case 1336: // POLYPOLYGON
                drawPolyPolygon();
                break;
            case 1564: // ROUNDRECT
                drawRoundRectangle();
                break;
            case 1565: // PATBLT
                patBlt();
                break;
            case 1574: // ESCAPE
                skipEscape();
                break;
            case 1791: // CREATEREGION
                addGdiObject();
                break;
            case 2071: // ARC
                drawArc();
                break;
            case 2074: // PIE
                drawPie();
                break;
            case 2096: // CHORD
                drawChord();
                break;
            case 2368: // DIBBITBLT
                drawDibBitBlt(parametersSize);
                break;
            case 2610: // EXTTEXTOUT
                drawExtTextOut();
                break;
            case 2881: // DIBSTRETCHBLT
                drawDibStretchBlt(parametersSize);
                break;
            case 3907: // STRETCHDIB
                drawStretchDib(parametersSize);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The first index selects the region object and the second selects the brush; the region is
     * drawn filled, with no pen.
     */
    private void fillRegion() {
        final int index1 = reader.readUInt16() & 0xFFFF;
        final int index2 = reader.readUInt16() & 0xFFFF;
        final GdiObject z = (GdiObject) this.getRecords().get(index1);
        this.graphics.draw(z, null, this.getState().getBrush(index2));
    }

    private void frameRegion() {
        final int regionIndex = reader.readUInt16() & 0xFFFF;
        final int brushIndex = reader.readUInt16() & 0xFFFF;
        // The third 16-bit value is read and discarded; only the fourth sets the pen width.
        reader.readInt16();
        final short penWidth = reader.readInt16();
        final Pen z1 = new Pen(this.getState().getBrush(brushIndex), penWidth);
        final GdiObject z2 = (GdiObject) this.getRecords().get(regionIndex);
        this.graphics.draw(z2, z1, null);
    }

    private void invertRegion() {
        final int index = reader.readUInt16() & 0xFFFF;
        final GdiObject z = (GdiObject) this.getRecords().get(index);
        // Inversion is rendered as a black outline of the region, with no fill.
        this.graphics.draw(z, new Pen(Color2.BLACK), null);
    }

    private void paintRegion() {
        final int index = reader.readUInt16() & 0xFFFF;
        final GdiObject z = (GdiObject) this.getRecords().get(index);
        this.graphics.draw(z, null, this.getState().getCurrentBrush());
    }

    private void offsetWindowOrigin() {
        final FloatPoint offset = getState().getWindow().getLocation();
        final FloatPoint offsetToAdd = reader.readPoint();
        // The read point is added to the current origin, for example (10, 20) + (5, -5) gives (15,
        // 15); updateTransform must follow so later coordinates use it.
        this.getState().setWindowOrigin(new FloatPoint(offset.getX() + offsetToAdd.getX(), offset.getY() + offsetToAdd.getY()));
        this.getState().updateTransform();
    }

    private void offsetViewportOrigin() {
        final FloatPoint offset = this.getViewport().getLocation();
        final FloatPoint offsetToAdd = reader.readPoint();
        // Same offset scheme as the window origin, but applied to the viewport through
        // moveViewportOrigin.
        moveViewportOrigin(new FloatPoint(offset.getX() + offsetToAdd.getX(), offset.getY() + offsetToAdd.getY()));
        this.getState().updateTransform();
    }

    /**
     * Reads four signed 16-bit values in the order named below. A zero numerator throws before any
     * division is done.
     */
    private FloatSize scaleSize(final FloatSize size) {
        final short xNum = reader.readInt16();
        final short xDenom = reader.readInt16();
        final short yNum = reader.readInt16();
        final short yDenom = reader.readInt16();
        if (xNum == 0 || yNum == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }
        // Width uses the y pair and height the x pair. For example, size 90 x 40 with xNum 2,
        // xDenom 1, yNum 3 and yDenom 2 gives 90 * 2 / 3 = 60 by 40 * 1 / 2 = 20.
        return new FloatSize(size.getWidth() * yDenom / yNum, size.getHeight() * xDenom / xNum);
    }

    private void addPalette() {
        // No palette data is loaded; a bare Pen2 is added so the record still places an entry
        // through addObject.
        this.addObject(new Pen2());
    }

    private void addGdiObject() {
        final GdiObject o = new GdiObject();
        o.load(reader);
        this.addObject(o);
    }

    private void addPen() {
        final Pen2 o = new Pen2();
        o.load(reader);
        this.addObject(o);
    }

    private void addBrush() {
        final Brush2 o = new Brush2();
        o.load(reader);
        this.addObject(o);
    }

    private void addFont() {
        final Font2 o = new Font2();
        o.load(reader);
        this.addObject(o);
    }

    private void addPatternBrush() {
        final Brush2 o = new Brush2();
        o.loadPattern(reader);
        this.addObject(o);
    }

    private void addDibBrush() {
        // A leading 32-bit value is read and discarded before the DIB data.
        reader.readInt32();
        final Brush2 o = new Brush2();
        o.loadDib(reader);
        this.addObject(o);
    }

    private void setPolyFillMode() {
        this.getState().setPolyFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setRop2() {
        this.getState().setRop2(reader.readUInt16() & 0xFFFF);
    }

    private void setTextCharExtra() {
        final short extra = reader.readInt16();
        this.getState().setTextCharExtra(extra);
    }

    private void drawTextOut() {
        // The count is a byte length that readString consumes in full.
        final String text = this.readString(reader.readUInt16() & 0xFFFF);
        // the string is padded to a whole number of words
        if (MathHelper.isOdd(reader.getStream().getPosition())) {
            // For example, a 5-byte string leaves the position odd, so one pad byte is skipped
            // before the point is read.
            reader.getStream().setPosition(reader.getStream().getPosition() + 1L);
        }
        final FloatPoint position = reader.readPoint();
        this.graphics.drawText(position, text);
    }

    private void drawExtTextOut() {
        final FloatPoint position = reader.readPoint();
        final int length = reader.readUInt16() & 0xFFFF;
        final short opts = reader.readInt16();
        // A copy is made so that readInto never writes into the shared EMPTY instance.
        final RectangleF2 z = RectangleF2.EMPTY.copy();
        // Either option bit 0x2 or 0x4 means a rectangle follows the options.
        if ((opts & 0x0006) != 0) {
            reader.getRectangleReader().readInto(z);
        }
        if (length != 0) {
            final String text = this.readString(length);
            this.graphics.drawText(position, text);
        } else if ((opts & 0x2) != 0x0) {
            this.graphics.clip(z);
        }
    }

    /**
     * When the font's charset is not 2 and its code page is not a Unicode one, the font's own
     * encoding decodes the bytes. Otherwise each byte is mapped separately to a character.
     */
    private String readString(final int length) {
        final byte[] strBytes = reader.readBytes(length);
        // charset 2 is the symbol charset, whose bytes are mapped one by one
        if (this.getState().getFont().getCharset() != 2
                && !MetafileCharset.isUnicodeCharset(this.getState().getFont().getCodePage())) {
            return this.getState().getFont().getEncoding().getString(strBytes);
        }
        final TextBuilder z = new TextBuilder();
        byte[] array;
        for (int length2 = (array = strBytes).length, i = 0; i < length2; ++i) {
            final byte b = array[i];
            // Masking makes the byte unsigned, so byte -1 maps as 255 rather than as a negative
            // char.
            z.append(MetafileCharset.toUnicodeChar((char) (b & 0xFF)));
        }
        return z.toString();
    }

    private void setPixel() {
        final Color2 color = reader.readColor();
        final FloatPoint position = reader.readPoint();
        this.graphics.drawColor(position, color);
    }

    private void drawPolyline() {
        this.graphics.drawPolyline(reader.readPointArray());
    }

    private void drawPolygon() {
        this.graphics.drawPolygon(reader.readPointArray());
    }

    private void drawPolyPolygon() {
        this.graphics.drawPolyPolygon(reader.readPolyPointArray());
    }

    private void drawArc() {
        final FloatPoint point1 = reader.readPoint();
        final FloatPoint point2 = reader.readPoint();
        final RectangleF2 rectangle = reader.readRectangle();
        this.graphics.drawArc(rectangle, point1, point2);
    }

    private void drawEllipse() {
        this.graphics.drawEllipse(reader.readRectangle());
    }

    private void drawPie() {
        final FloatPoint point1 = reader.readPoint();
        final FloatPoint point2 = reader.readPoint();
        final RectangleF2 rectangle = reader.readRectangle();
        // Pie and chord pass the second point read as the first point argument, unlike drawArc,
        // which keeps the read order.
        this.graphics.drawPie(rectangle, point2, point1);
    }

    private void drawChord() {
        final FloatPoint point1 = reader.readPoint();
        final FloatPoint point2 = reader.readPoint();
        final RectangleF2 rectangle = reader.readRectangle();
        this.graphics.drawChord(rectangle, point2, point1);
    }

    private void drawRoundRectangle() {
        // The corner size comes before the rectangle in the parameters.
        final FloatSize size = reader.readSize();
        final RectangleF2 rect = reader.readRectangle();
        this.graphics.drawRoundRectangle(rect, size);
    }

    /**
     * Skips three 16-bit values (6 bytes). The DIB length passed on is parametersSize minus 22,
     * which covers these words and the two extent rectangles.
     */
    private void drawStretchDib(final int parametersSize) {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        drawBitmapRecord(parametersSize - 22);
    }

    /**
     * Skips two 16-bit values. Here 20 bytes are subtracted, to account for them and the extent
     * rectangles.
     */
    private void drawDibStretchBlt(final int parametersSize) {
        reader.readUInt16();
        reader.readUInt16();
        drawBitmapRecord(parametersSize - 20);
    }

    private void drawBitmapRecord(final int length) {
        // Arguments are evaluated left to right, so the first rectangle read is the source and the
        // second is the destination.
        drawBitmap(length, reader.readExtentRectangle(), reader.readExtentRectangle());
    }

    private void drawBitmap(final int length, final RectangleF2 source, final RectangleF2 destination) {
        // A length of zero or less draws nothing; this happens when the record holds no bitmap
        // bytes.
        if (length > 0) {
            final byte[] bitmap = DibReader.read(reader, length);
            this.graphics.drawImage(source, destination, bitmap);
        }
    }

    private void drawDibBitBlt(final int parametersSize) {
        // A mismatch means the record is larger than a bitmap-less DIBBITBLT, so it carries a DIB.
        // The first branch draws it; the second handles only the pattern fill.
        if (isRecordSizeMismatch(parametersSize, 2368)) {
            reader.readInt32();
            // The source y is read before x. The source rectangle borrows its width and height
            // from the destination.
            final float ySource = reader.readUInt16();
            final float xSource = reader.readUInt16();
            final RectangleF2 destination = reader.readExtentRectangle();
            drawBitmap(parametersSize - 16,
                    new RectangleF2(xSource, ySource, destination.getWidth(), destination.getHeight()), destination);
        } else {
            final int rasterOperation = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            final RectangleF2 rect = reader.readExtentRectangle();
            // Only this one raster operation draws anything; all other values are read and
            // ignored.
            switch (rasterOperation) {
                case 15728673: // PATCOPY
                    this.graphics.patBlt(rect);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads only two 16-bit values. The rest of the escape data is skipped by the seek to the
     * record end in configure.
     */
    private void skipEscape() {
        reader.readInt16();
        reader.readUInt16();
    }

    private void patBlt() {
        reader.readInt32();
        final RectangleF2 rect = reader.readExtentRectangle();
        this.graphics.patBlt(rect);
    }

    private void selectClipRegion() {
        final int index = reader.readUInt16() & 0xFFFF;
        // A null result resets the clip to a region covering the whole viewport.
        final GdiObject z2 = TypeHelper.cast(this.getRecords().get(index), GdiObject.class);
        if (z2 == null) {
            this.getState().addRegion(new Region(this.getViewport()));
        } else {
            final ItemList points = z2.getPoints();
            if (!points.isEmpty()) {
                // The first rectangle starts a new region and the remaining rectangles are
                // appended to the state's path; an empty list changes nothing.
                this.getState().addRegion(new Region((RectangleF2) points.get_Item(0)));
                for (int size = points.size(), i = 1; i < size; ++i) {
                    this.getState().getPath().add((RectangleF2) points.get_Item(i));
                }
            }
        }
    }

    protected WmfStream getReader() {
    	return this.reader;
    }

    // a record without a bitmap has exactly the size given by the high byte of its function
    private static boolean isRecordSizeMismatch(int currentSize, int expectedSize) {
        // For example, DIBBITBLT has 2368 >> 8 = 9, so it expects 12 words. A parametersSize of 18
        // gives (18 + 6) / 2 = 12, so there is no mismatch and no bitmap.
        return (currentSize + RECORD_HEADER_SIZE) / 2 != (expectedSize >> 8) + 3;
    }
}
