/*
 * Plays a 16-bit metafile record by record onto the inherited canvas and device context.
 * renderRecords reads each record's size and ID, then hands off to dispatchRecord, which sends the
 * record to a private handler. Each handler reads its operands through the shared reader field,
 * where the stream is already positioned just past the record header. After every record,
 * renderRecords moves the stream to the record's end, so a handler that reads fewer bytes than the
 * record holds does not shift later records. Create records add objects to the object table, and
 * select, fill and clip records look those objects up again by 16-bit index.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.SymbolFontHelper;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * This class plays metafiles.
 */
public class MetafilePlayer extends MetafileRenderer {
    /**
     * Set by renderRecords for each playback, so dispatchRecord and every handler rely on
     * renderRecords having run first.
     */
    private RecordReader reader;

    @Override
    protected void renderRecords() {
        ByteStream stream = getMetaObject().getStream();
        stream.setPosition(getMetaObject().getRecordsOffset());
        reader = new RecordReader(stream);

        // Playback stops at the stream end, at an EOF record, or when a header gives a size too
        // small to cover itself.
        while (stream.getPosition() < stream.getLength()) {
            // The size counts 16-bit words for the whole record, header included.
            int size = reader.readInt32();
            int recordID = reader.readUInt16() & 0xffff;
            int startPos = (int) stream.getPosition();
            // The header takes 6 bytes: a 4-byte size and a 2-byte ID. For example, size 5 gives
            // 10 bytes in total and 4 data bytes, while size 2 gives -2 and ends playback.
            int dataSize = (size * 2) - 6;
            if (dataSize < 0 || !dispatchRecord(recordID, dataSize)) {
                break;
            }
            // Seeking to the computed end skips any operands a handler left unread, such as escape
            // data or unhandled records, so the next header is read from the right place.
            int offset = startPos + dataSize;
            if (stream.getPosition() != offset) {
                stream.setPosition(offset);
            }
        }
    }

    /**
     * Returns false only for record ID 0, which ends playback; unknown IDs fall through to
     * default, read nothing, and are skipped by the caller.
     */
    protected boolean dispatchRecord(int recordID, int dataSize) {
        switch (recordID) {
            case 0: // META_EOF
                return false;
            case 30: // META_SAVEDC
                saveDC();
                break;
            case 247: // META_CREATEPALETTE
                createPalette();
                break;
            case 258: // META_SETBKMODE
                setBackgroundMode(reader.readInt16());
                break;
            case 259: // META_SETMAPMODE
                setMapMode(reader.readInt16());
                break;
            case 260: // META_SETROP2
                setRop2();
                break;
            case 262: // META_SETPOLYFILLMODE
                setPolyFillMode();
                break;
            case 264: // META_SETTEXTCHAREXTRA
                setTextCharExtra();
                break;
            case 295: // META_RESTOREDC
                restoreDC();
                break;
            case 298: // META_INVERTREGION
                invertRegion();
                break;
            case 299: // META_PAINTREGION
                paintRegion();
                break;
            case 300: // META_SELECTCLIPREGION
                selectClipRegion();
                break;
            case 301: // META_SELECTOBJECT
                selectObject(reader.readUInt16() & 0xffff);
                break;
            case 302: // META_SETTEXTALIGN
                setTextAlign(reader.readUInt16() & 0xffff);
                break;
            case 322: // META_DIBCREATEPATTERNBRUSH
                createDibPatternBrush();
                break;
            case 496: // META_DELETEOBJECT
                deleteObject(reader.readUInt16() & 0xffff);
                break;
            case 505: // META_CREATEPATTERNBRUSH
                createPatternBrush();
                break;
            case 513: // META_SETBKCOLOR
                setBackgroundColor(reader.readColor());
                break;
            case 521: // META_SETTEXTCOLOR
                setTextColor(reader.readColor());
                break;
            case 523: // META_SETWINDOWORG
                setWindowOrigin(reader.readPoint().copy());
                break;
            case 524: // META_SETWINDOWEXT
                setWindowExtent(reader.readSize().copy());
                break;
            case 525: // META_SETVIEWPORTORG
                setViewportOrigin(reader.readPoint().copy());
                break;
            case 526: // META_SETVIEWPORTEXT
                setViewportExtent(reader.readSize().copy());
                break;
            case 527: // META_OFFSETWINDOWORG
                offsetWindowOrg();
                break;
            case 529: // META_OFFSETVIEWPORTORG
                offsetViewportOrg();
                break;
            case 531: // META_LINETO
                lineTo(reader.readPoint().copy());
                break;
            case 532: // META_MOVETO
                moveTo(reader.readPoint().copy());
                break;
            case 544: // META_OFFSETCLIPRGN
                offsetClipRegion(reader.readSize().copy());
                break;
            case 552: // META_FILLREGION
                fillRegion();
                break;
            case 762: // META_CREATEPENINDIRECT
                createPen();
                break;
            case 763: // META_CREATEFONTINDIRECT
                createFont();
                break;
            case 764: // META_CREATEBRUSHINDIRECT
                createBrush();
                break;
            case 804: // META_POLYGON
                drawPolygon();
                break;
            case 805: // META_POLYLINE
                drawPolyline();
                break;
            case 1040: // META_SCALEWINDOWEXT
                // Window scaling starts from the current window size and viewport scaling from the
                // current viewport size; both then read the same four ratio operands.
                setWindowExtent(scaleExtent(getDeviceContext().getWindow().getSize().copy()).copy());
                break;
            case 1042: // META_SCALEVIEWPORTEXT
                updateViewportExtent(scaleExtent(getViewport().getSize().copy()).copy());
                break;
            case 1045: // META_EXCLUDECLIPRECT
                excludeClipRect(reader.readRectangleReversed().copy());
                break;
            case 1046: // META_INTERSECTCLIPRECT
                intersectClipRect(reader.readRectangleReversed().copy());
                break;
            case 1048: // META_ELLIPSE
                drawEllipse();
                break;
            case 1051: // META_RECTANGLE
                drawRectangle(reader.readRectangleReversed().copy());
                break;
            case 1055: // META_SETPIXEL
                setPixel();
                break;
            case 1065: // META_FRAMEREGION
                frameRegion();
                break;
            case 1313: // META_TEXTOUT
                textOut();
                break;
            case 1336: // META_POLYPOLYGON
                drawPolyPolygon();
                break;
            case 1564: // META_ROUNDRECT
                drawRoundRect();
                break;
            case 1565: // META_PATBLT
                patBlt();
                break;
            case 1574: // META_ESCAPE
                escape();
                break;
            case 1791: // META_CREATEREGION
                createRegion();
                break;
            case 2071: // META_ARC
                drawArc();
                break;
            case 2074: // META_PIE
                drawPie();
                break;
            case 2096: // META_CHORD
                drawChord();
                break;
            case 2368: // META_DIBBITBLT
                readDibBitBlt(dataSize);
                break;
            case 2610: // META_EXTTEXTOUT
                extTextOut();
                break;
            case 2881: // META_DIBSTRETCHBLT
                readDibStretchBlt(dataSize);
                break;
            case 3907: // META_STRETCHDIB
                readStretchDib(dataSize);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The region index comes first, then the brush index. The object at the region index must be a
     * RegionRecord, or the cast fails.
     */
    private void fillRegion() {
        int regionIndex = reader.readUInt16() & 0xffff;
        int brushIndex = reader.readUInt16() & 0xffff;

        RegionRecord region = (RegionRecord) getObjectTable().getObject(regionIndex);
        canvas.drawRegion(region, null, getDeviceContext().getBrush(brushIndex));
    }

    /**
     * After the two indices, one 16-bit value is skipped and the next is passed to BrushInfo
     * together with the selected brush. The result goes in the second drawRegion argument, whereas
     * fillRegion uses the third.
     */
    private void frameRegion() {
        int regionIndex = reader.readUInt16() & 0xffff;
        int brushIndex = reader.readUInt16() & 0xffff;
        reader.readInt16();
        short hatch = reader.readInt16();

        BrushInfo brushInfo = new BrushInfo(getDeviceContext().getBrush(brushIndex), hatch);
        RegionRecord region = (RegionRecord) getObjectTable().getObject(regionIndex);
        canvas.drawRegion(region, brushInfo, null);
    }

    private void invertRegion() {
        int regionIndex = reader.readUInt16() & 0xffff;
        RegionRecord region = (RegionRecord) getObjectTable().getObject(regionIndex);
        canvas.drawRegion(region, new BrushInfo(Color2.Black), null);
    }

    private void paintRegion() {
        int regionIndex = reader.readUInt16() & 0xffff;
        RegionRecord region = (RegionRecord) getObjectTable().getObject(regionIndex);
        canvas.drawRegion(region, null, getDeviceContext().getCurrentBrush());
    }

    /**
     * The offset is added to the current window origin, and the transform is rebuilt so later
     * coordinates use the moved origin. RecordReader.readPoint reads y before x.
     */
    private void offsetWindowOrg() {
        FloatPoint origin = getDeviceContext().getWindow().getLocation().copy();
        FloatPoint off = reader.readPoint().copy();
        getDeviceContext().setWindowOrigin(new FloatPoint(origin.getX() + off.getX(), origin.getY() + off.getY()));
        getDeviceContext().updateTransform();
    }

    private void offsetViewportOrg() {
        FloatPoint origin = getViewport().getLocation().copy();
        FloatPoint off = reader.readPoint().copy();
        updateViewportOrigin(new FloatPoint(origin.getX() + off.getX(), origin.getY() + off.getY()));

        getDeviceContext().updateTransform();
    }

    /**
     * Operands are read as y denominator, y numerator, x denominator, x numerator. A width of 100
     * with xNum 3 and xDenom 2 becomes 100 * 3 / 2 = 150, and a zero denominator throws instead of
     * dividing.
     */
    private SizeF2 scaleExtent(SizeF2 size) {
        short yDenom = reader.readInt16();
        short yNum = reader.readInt16();
        short xDenom = reader.readInt16();
        short xNum = reader.readInt16();

        if (yDenom == 0 || xDenom == 0) {
            throw new InvalidOperationException("Invalid scale values.");
        }

        return new SizeF2((size.getWidth() * xNum) / xDenom, (size.getHeight() * yNum) / yDenom);
    }

    /**
     * Adds an object without reading any palette data; renderRecords skips those bytes afterwards.
     */
    private void createPalette() {
        addObject(new PairOperandsB());
    }

    private void createRegion() {
        RegionRecord region = new RegionRecord();
        region.read(reader);
        addObject(region);
    }

    private void createPen() {
        PairOperandsB pen = new PairOperandsB();
        pen.read(reader);
        addObject(pen);
    }

    private void createBrush() {
        BrushObject brush = new BrushObject();
        brush.read(reader);
        addObject(brush);
    }

    private void createFont() {
        FontObject font = new FontObject();
        font.read(reader);
        addObject(font);
    }

    private void createPatternBrush() {
        BrushObject brush = new BrushObject();
        brush.readPatternBrush(reader);
        addObject(brush);
    }

    /**
     * A 4-byte value comes before the pattern data and is discarded.
     */
    private void createDibPatternBrush() {
        reader.readInt32();
        BrushObject brush = new BrushObject();
        brush.readDibPatternBrush(reader);
        addObject(brush);
    }

    private void setPolyFillMode() {
        getDeviceContext().setPolyFillMode(reader.readUInt16() & 0xffff);
    }

    private void setRop2() {
        getDeviceContext().setRop2(reader.readUInt16() & 0xffff);
    }

    private void setTextCharExtra() {
        short charExtra = reader.readInt16();
        getDeviceContext().setTextCharExtra(charExtra);
    }

    /**
     * The string's byte length comes first and its bytes follow, then the start point.
     */
    private void textOut() {
        int size = reader.readUInt16() & 0xffff;
        String s = readStringAtOffset(size);

        // The point is aligned to a 16-bit boundary, so an odd position after the string means one
        // pad byte. A 5-byte string starting at an even offset ends on an odd one and needs this
        // skip.
        if (ImageReader2.isOdd(reader.getBaseStream().getPosition())) //word align
        {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 1L);
        }

        FloatPoint ptStart = reader.readPoint().copy();
        canvas.drawString(ptStart.copy(), s);
    }

    /**
     * The point comes first, then the byte length and option flags. A rectangle is present only if
     * flag 0x0002 or 0x0004 is set; otherwise clip stays empty.
     */
    private void extTextOut() {
        FloatPoint ptStart = reader.readPoint().copy();
        int size = reader.readUInt16() & 0xffff;
        short fuOptions = reader.readInt16();
        Rectangle2 clip = Rectangle2.EMPTY.copy();

        if ((fuOptions & 0x0006) != 0) {
            reader.readRectangle().copyTo(clip);
        }

        // With text present, the string is drawn and clip is not used. Without text, clip is
        // filled only when flag 0x0002 is set, so options 0x0004 alone read the rectangle and draw
        // nothing.
        if (size != 0) {
            String s = readStringAtOffset(size);
            canvas.drawString(ptStart.copy(), s);
        } else if ((fuOptions & 0x0002) != 0) {
            canvas.fillOpaqueRectangle(clip.copy());
        }
    }

    /**
     * Text is decoded with the font's encoding unless the font uses character set 2 or its face
     * name is recognized as a symbol font. In that case each byte, taken as 0 to 255, is mapped
     * through SymbolFontHelper one character at a time.
     */
    private String readStringAtOffset(int size) {
        byte[] bString = reader.readByteArray(size);
        // 2 is the symbol character set
        if (getDeviceContext().getFont().getCharSet() != 2
                && !SymbolFontHelper.isSymbolFont(getDeviceContext().getFont().getFaceName())) {
            return getDeviceContext().getFont().getEncoding().getString(bString);
        }
        MessageBuilder builder = new MessageBuilder();
        for (byte c : bString) {
            builder.append(SymbolFontHelper.mapSymbolChar((char) ((c & 255) & 0xff)));
        }
        return builder.toString();
    }

    private void setPixel() {
        Color2 color = reader.readColor();
        FloatPoint ptStart = reader.readPoint().copy();
        canvas.setPixel(ptStart.copy(), color);
    }

    /**
     * The point count is an unsigned 16-bit value. readPoints16 reads each point x first, unlike
     * readPoint.
     */
    private void drawPolyline() {
        canvas.drawPolyline(reader.readPointArray16());
    }

    private void drawPolygon() {
        canvas.drawPolygon(reader.readPointArray16());
    }

    /**
     * The layout is a polygon count, then one point count per polygon, then all points in polygon
     * order.
     */
    private void drawPolyPolygon() {
        canvas.drawPolyPolygon(reader.readPolyPoints16());
    }

    /**
     * The end point is stored before the start point, and the bounding rectangle comes last in
     * reversed edge order.
     */
    private void drawArc() {
        FloatPoint ptEnd = reader.readPoint().copy();
        FloatPoint ptStart = reader.readPoint().copy();
        Rectangle2 rect = reader.readRectangleReversed().copy();
        canvas.drawArc(rect.copy(), ptEnd.copy(), ptStart.copy());
    }

    private void drawEllipse() {
        canvas.drawEllipse(reader.readRectangleReversed().copy());
    }

    private void drawPie() {
        FloatPoint ptEnd = reader.readPoint().copy();
        FloatPoint ptStart = reader.readPoint().copy();
        Rectangle2 rect = reader.readRectangleReversed().copy();
        canvas.drawPie(rect.copy(), ptStart.copy(), ptEnd.copy());
    }

    private void drawChord() {
        FloatPoint ptEnd = reader.readPoint().copy();
        FloatPoint ptStart = reader.readPoint().copy();
        Rectangle2 rect = reader.readRectangleReversed().copy();
        canvas.drawChord(rect.copy(), ptStart.copy(), ptEnd.copy());
    }

    /**
     * The corner size (height, then width) comes before the bounding rectangle.
     */
    private void drawRoundRect() {
        SizeF2 cornerSize = reader.readSize().copy();
        Rectangle2 rect = reader.readRectangleReversed().copy();
        canvas.drawRoundRect(rect.copy(), cornerSize.copy());
    }

    /**
     * Three 16-bit values (6 bytes) plus two 8-byte rectangles make 22 bytes of operands, so the
     * rest of the record, dataSize - 22, is the bitmap.
     */
    private void readStretchDib(int dataSize) {
        // raster operation and color usage
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();

        readBitmapBlock(dataSize - 22);
    }

    /**
     * Two 16-bit values (4 bytes) plus two 8-byte rectangles make 20 bytes, leaving dataSize - 20
     * bytes for the bitmap.
     */
    private void readDibStretchBlt(int dataSize) {
        // raster operation
        reader.readUInt16();
        reader.readUInt16();

        readBitmapBlock(dataSize - 20);
    }

    /**
     * The source rectangle is read before the destination; each is stored as four 16-bit values in
     * reverse order.
     */
    private void readBitmapBlock(int dataSize) {
        Rectangle2 srcRect = reader.readRectangleNew().copy();
        Rectangle2 destRect = reader.readRectangleNew().copy();
        drawBitmapBlock(dataSize, srcRect.copy(), destRect.copy());
    }

    private void drawBitmapBlock(int dataSize, Rectangle2 srcRect, Rectangle2 destRect) {
        // A zero or negative remainder means the record carries no bitmap, so nothing is read or
        // drawn.
        if (dataSize > 0) {
            byte[] image = ImageFormatDetector.readBitmapBytes(reader, dataSize);
            canvas.drawImage(srcRect.copy(), destRect.copy(), image);
        }
    }

    /**
     * A record of exactly 12 words (dataSize 18) holds no bitmap; any other size is treated as
     * carrying one.
     */
    private void readDibBitBlt(int dataSize) {
        int headerSize = 16;
        if (isRecordSizeMismatch(dataSize, 2368)) {
            // The bitmap form uses 16 operand bytes: 4 skipped, source y, source x, and the 8-byte
            // destination. The source rectangle borrows the destination's width and height.
            reader.readInt32();
            float ySrc = reader.readUInt16() & 0xffff;
            float xSrc = reader.readUInt16() & 0xffff;
            Rectangle2 destRect = reader.readRectangleNew().copy();
            drawBitmapBlock(dataSize - headerSize,
                    new Rectangle2(xSrc, ySrc, destRect.getWidth(), destRect.getHeight()).copy(), destRect.copy());
        } else {
            // The bitmap-less form reads 4 + 6 + 8 = 18 bytes. Only the PATCOPY raster operation
            // fills the destination; every other operation draws nothing.
            int rasterOperation = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            Rectangle2 destRect = reader.readRectangleNew().copy();
            switch (rasterOperation) {
                case 15728673: // PATCOPY
                    canvas.fillPattern(destRect.copy());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only two 16-bit values are consumed; the escape payload is skipped by renderRecords.
     */
    private void escape() {
        reader.readInt16();
        reader.readUInt16();
    }

    /**
     * The 4-byte raster operation is discarded, and the rectangle is always pattern-filled.
     */
    private void patBlt() {
        reader.readInt32();
        Rectangle2 rect = reader.readRectangleNew().copy();
        canvas.fillPattern(rect.copy());
    }

    private void selectClipRegion() {
        int selectClipRegionIndex = reader.readUInt16() & 0xffff;
        ScanRange target = getObjectTable().getObject(selectClipRegionIndex);
        // Anything other than a RegionRecord, null included, resets the clip to the whole
        // viewport.
        if (!(target instanceof RegionRecord)) {
            getDeviceContext().setClipPath(new GraphicsPath(getViewport().copy()));
            return;
        }

        List<Rectangle2> val = ((RegionRecord) target).getRects();

        // A region with no rectangles leaves the current clip unchanged. Otherwise the clip is
        // rebuilt from the first rectangle, and each later one is added to it.
        if (val.size() > 0) {
            getDeviceContext().setClipPath(new GraphicsPath(val.get_Item(0).copy()));
            for (int i = 1; i < val.size(); i++ ) {
                getDeviceContext().getClipPath().addRectangle(val.get_Item(i).copy());
            }
        }
    }

    /**
     * Compares the record's total size in words, (size + 6) / 2, with the ID's high byte plus 3.
     * For 2368 that is 9 + 3 = 12 words, so only dataSize 18 matches.
     */
    private static boolean isRecordSizeMismatch(int size, int recordID) {
        return (((size + 6) / 2) != ((recordID >> 8) + 3));
    }
}
