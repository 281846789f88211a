/*
 * Plays 16-bit metafile records against a renderer and the playback state inherited from
 * MetafileReader. playRecords walks the records from the data offset, reads each record's size and
 * id, and hands the id and payload length to executeOperator. That method dispatches to a handler
 * that reads its fields through a shared DataReader. Handlers change state such as mapping, modes
 * and clip, add objects to the object table, or look objects up by index and draw through
 * renderer. After each handler the loop seeks to the record's end, so a handler may read only part
 * of a payload.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.core.shared.imaging.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.shared.imaging.engine.bitmaps.ByteReader;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.core.shared.imaging.engine.drawing.Region;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.SymbolFontHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;

public class RecordInterpreter extends MetafileReader
{

    /**
     * Created by playRecords and read by every handler, so handlers depend on playRecords having
     * set it.
     */
    private DataReader reader;

    @Override
    protected void playRecords()
    {
        Stream2 stream = getMetafile().getStream();
        stream.setPosition(getMetafile().getDataOffset());
        reader = new DataReader(stream);
        while (stream.getPosition() < stream.getLength())
        {
            // Record header: a 32-bit size in 16-bit words that includes the six header bytes,
            // then a 16-bit id.
            int skipInWords = reader.readInt32();
            int id = reader.readUInt16() & 0xFFFF;
            int position = (int) stream.getPosition();
            // A size of 5 words is 10 bytes, 4 of them payload; a size below 3 words makes this
            // negative and ends playback.
            int leftBytes = skipInWords * 2 - 6;
            if (leftBytes < 0 || false == executeOperator(id, leftBytes))
            {
                break;
            }

            // Seeking to the computed end keeps the loop aligned whatever a handler read; ids that
            // reach the default case are skipped this way.
            int continueFrom = position + leftBytes;
            if (stream.getPosition() != continueFrom)
            {
                stream.setPosition(continueFrom);
            }
        }
    }

    /**
     * Plays a single record; returns false at the end-of-file record.
     */
    protected boolean executeOperator(int operator, int dataLengthInBytes)
    {
        switch (operator)
        {
            case 0: // EOF
                return false;

            case 30: // SaveDC
                saveState();
                break;

            case 247: // CreatePalette
                pushDefaultPath();
                break;

            case 258: // SetBkMode
                setBackgroundMode(reader.readInt16());
                break;

            case 259: // SetMapMode
                setMapMode(reader.readInt16());
                break;

            case 260: // SetROP2
                setClipRect();
                break;

            case 262: // SetPolyFillMode
                selectClip();
                break;

            case 264: // SetTextCharExtra
                setWindowMode();
                break;

            case 295: // RestoreDC
                restoreState();
                break;

            case 298: // InvertRegion
                initFontsAndBrushes();
                break;

            case 299: // PaintRegion
                setFillDefault();
                break;

            case 300: // SelectClipRegion
                applyClipPath();
                break;

            case 301: // SelectObject
                selectObject(reader.readUInt16() & 0xFFFF);
                break;

            case 302: // SetTextAlign
                setTextAlign(reader.readUInt16() & 0xFFFF);
                break;

            case 322: // DibCreatePatternBrush
                addPenRecord();
                break;

            case 496: // DeleteObject
                deleteObject(reader.readUInt16() & 0xFFFF);
                break;

            case 505: // CreatePatternBrush
                addStrokeFromReader();
                break;

            case 513: // SetBkColor
                setBackgroundColor(reader.readRgbColorByte());
                break;

            case 521: // SetTextColor
                setTextColor(reader.readRgbColorByte());
                break;

            case 523: // SetWindowOrg
                setWindowOrg(reader.readShortPoint().copy());
                break;

            case 524: // SetWindowExt
                setWindowExt(reader.readShortSize().copy());
                break;

            case 525: // SetViewportOrg
                setViewportOrg(reader.readShortPoint().copy());
                break;

            case 526: // SetViewportExt
                setViewportExt(reader.readShortSize().copy());
                break;

            case 527: // OffsetWindowOrg
                translateCurrent();
                break;

            case 529: // OffsetViewportOrg
                translateBy();
                break;

            case 531: // LineTo
                lineTo(reader.readShortPoint().copy());
                break;

            case 532: // MoveTo
                moveTo(reader.readShortPoint().copy());
                break;

            case 544: // OffsetClipRgn
                offsetClipRegion(reader.readShortSize().copy());
                break;

            case 552: // FillRegion
                initEmfState();
                break;

            case 762: // CreatePenIndirect
                addPath();
                break;

            case 763: // CreateFontIndirect
                addMaskRecord();
                break;

            case 764: // CreateBrushIndirect
                addStrokeRecord();
                break;

            case 804: // Polygon
                drawPolygons();
                break;

            case 805: // Polyline
                drawPolylines();
                break;

            case 1040: // ScaleWindowExt
                // The current window size is scaled by the four factors in the record before being
                // set.
                setWindowExt(scalePoint(getState().getWindow().getSize().copy()).copy());
                break;

            case 1042: // ScaleViewportExt
                // Scales the size of getCurrentBounds rather than the window and passes it to
                // setScaledViewportExt.
                setScaledViewportExt(scalePoint(getCurrentBounds().getSize().copy()).copy());
                break;

            case 1045: // ExcludeClipRect
                excludeClipRect(reader.readColorRgba().copy());
                break;

            case 1046: // IntersectClipRect
                intersectClipRect(reader.readColorRgba().copy());
                break;

            case 1048: // Ellipse
                fillPolygon();
                break;

            case 1051: // Rectangle
                drawRectangle(reader.readColorRgba().copy());
                break;

            case 1055: // SetPixel
                drawWithColor();
                break;

            case 1065: // FrameRegion
                addCreateBrush();
                break;

            case 1313: // TextOut
                drawText();
                break;

            case 1336: // PolyPolygon
                drawPolyPolylines();
                break;

            case 1564: // RoundRect
                drawEllipse();
                break;

            case 1565: // PatBlt
                drawRectRecord();
                break;

            case 1574: // Escape
                skipUnusedRecord();
                break;

            case 1791: // CreateRegion
                addPathState();
                break;

            case 2071: // Arc
                drawBezierStroke();
                break;

            case 2074: // Pie
                fillPolyBezier();
                break;

            case 2096: // Chord
                drawPolyBezier();
                break;

            case 2368: // DibBitBlt
                readExtendedOperation(dataLengthInBytes);
                break;

            case 2610: // ExtTextOut
                drawStringAt();
                break;

            case 2881: // DibStretchBlt
                readBitmapRecord20(dataLengthInBytes);
                break;

            case 3907: // StretchDib
                readBitmapRecord22(dataLengthInBytes);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * The first handle selects a RegionState from the object table and the second an object from
     * getFontForHandle; the region is drawn with null as the second argument and that object as
     * the third, and the cast requires the slot to hold a RegionState.
     */
    private void initEmfState()
    {
        int y = reader.readUInt16() & 0xFFFF;
        int x = reader.readUInt16() & 0xFFFF;
        RegionState cursor = (RegionState) getObjectTable().getObject(y);
        renderer.drawRegion(cursor, null, getState().getFontForHandle(x));
    }

    /**
     * Reads a region index, a handle, one skipped word and a signed 16-bit value; the handle's
     * object and that value build the Pen passed as the second drawRegion argument.
     */
    private void addCreateBrush()
    {
        int size = (int) ((reader.readUInt16() & 0xFFFF));
        int type = (int) ((reader.readUInt16() & 0xFFFF));
        reader.readInt16();
        short index = reader.readInt16();

        Pen brush = new Pen(getState().getFontForHandle(type), index);
        RegionState cursor = (RegionState) getObjectTable().getObject(size);
        renderer.drawRegion(cursor, brush, null);
    }

    /**
     * Draws the region with a black Pen and null as the third argument.
     */
    private void initFontsAndBrushes()
    {
        int y = reader.readUInt16() & 0xFFFF;
        RegionState cursor = (RegionState) getObjectTable().getObject(y);
        renderer.drawRegion(cursor, new Pen(OperandFlags.Black), null);
    }

    /**
     * Uses the state's current getFont object instead of a handle from the record.
     */
    private void setFillDefault()
    {
        int x = reader.readUInt16() & 0xFFFF;
        RegionState cursor = (RegionState) getObjectTable().getObject(x);
        renderer.drawRegion(cursor, null, getState().getFont());
    }

    /**
     * Adds a signed offset to the window origin; since readShortPoint reads y first, origin (10,
     * 20) and record words -3, 5 give (15, 17).
     */
    private void translateCurrent()
    {
        FloatPoint dest = getState().getWindow().getLocation().copy();
        FloatPoint size = reader.readShortPoint().copy();
        getState().setWindowOrigin(new FloatPoint(dest.getX() + size.getX(), dest.getY() + size.getY()));
        // The mapping matrix is rebuilt after the origin changes so later coordinates use the new
        // origin.
        getState().updateMappingMatrix();

    }

    /**
     * Applies the same offset rule to the location of getCurrentBounds and stores it through
     * setPosition.
     */
    private void translateBy()
    {
        FloatPoint dest = getCurrentBounds().getLocation().copy();
        FloatPoint size = reader.readShortPoint().copy();
        setPosition(new FloatPoint(dest.getX() + size.getX(), dest.getY() + size.getY()));

        getState().updateMappingMatrix();
    }

    /**
     * Reads four signed words: height is scaled by the second over the first and width by the
     * fourth over the third, so width 100 with words 1, 1, 2, 3 becomes 150.
     */
    private FloatSize scalePoint(FloatSize size)
    {
        short st = (short) ((reader.readInt16()));
        short ct = (short) ((reader.readInt16()));
        short sr = (short) ((reader.readInt16()));
        short cr = (short) ((reader.readInt16()));

        if (st != 0 && sr != 0)
        {
            return new FloatSize(size.getWidth() * cr / sr, size.getHeight() * ct / st);
        }

        // Reached when either divisor is zero.
        throw new InvalidOperationException2("Invalid scale values.");
    }

    /**
     * Adds a PenObject without reading any payload.
     */
    private void pushDefaultPath()
    {
        addObject(new PenObject());
    }

    private void addPathState()
    {
        RegionState cursor = new RegionState();
        cursor.parseRegions(reader);
        addObject(cursor);
    }

    private void addPath()
    {
        PenObject pen = new PenObject();
        pen.read(reader);
        addObject(pen);
    }

    private void addStrokeRecord()
    {

        FontObject font = new FontObject();
        font.readFont(reader);
        addObject(font);
    }

    private void addMaskRecord()
    {
        FontRecord fontRecord = new FontRecord();
        fontRecord.readFromStream(reader);
        addObject(fontRecord);
    }

    private void addStrokeFromReader()
    {
        FontObject font = new FontObject();
        font.readFontBitmap(reader);
        addObject(font);
    }

    /**
     * A 32-bit value that precedes the data read by readFontText is skipped.
     */
    private void addPenRecord()
    {
        reader.readInt32();
        FontObject font = new FontObject();
        font.readFontText(reader);
        addObject(font);
    }

    // Set Poly Fill Mode
    private void selectClip()
    {
        getState().setPolyFillMode(reader.readUInt16() & 0xFFFF);
    }

    private void setClipRect()
    {
        // The unsigned word is stored as the pen style.
        getState().setPenStyle(reader.readUInt16() & 0xFFFF);
    }

    private void setWindowMode()
    {
        // Character spacing is signed, so the word is read with its sign.
        short mode = (short) ((reader.readInt16()));
        getState().setCharSpacing(mode);
    }

    private void drawText()
    {
        String text = readString(reader.readUInt16() & 0xFFFF);
        // The string is padded to a 16-bit boundary: when it ends at an odd offset one byte is
        // skipped, so a 3-byte string starting at an even offset leaves one pad byte before the
        // point.
        if (ByteEncoder.isOdd(reader.getStream().getPosition()))
        {
            reader.getStream().setPosition(reader.getStream().getPosition() + 1);
        }

        FloatPoint location = reader.readShortPoint().copy();
        renderer.drawString(location.copy(), text);
    }

    /**
     * Reads the point, the byte count and the option flags; when bit 0x0002 or 0x0004 is set, a
     * rectangle of four words follows in left, top, right, bottom order.
     */
    private void drawStringAt()
    {
        FloatPoint point = reader.readShortPoint().copy();
        int cch = reader.readUInt16() & 0xFFFF;
        short flags = (short) ((reader.readInt16()));
        FloatRectangle rect = FloatRectangle.Empty.copy();
        if ((flags & 0x0006) != 0)
        {
            reader.readColorBgra().copyTo(rect);
        }

        // With text, the string is drawn and the rectangle goes unused; with no text and bit
        // 0x0002 set, only the rectangle is filled; any trailing data is skipped by playRecords.
        if (cch != 0)
        {
            String text = readString(cch);
            renderer.drawString(point.copy(), text);
        }
        else if ((flags & 2) != 0)
        {
            renderer.fillBackground(rect.copy());
        }
    }

    /**
     * Reads cch raw bytes and decodes them using the charset, name and encoding of the state's
     * current brush object.
     */
    private String readString(int cch)
    {
        byte[] data = reader.readBytes(cch);
        // charset 2 is the symbol charset
        if (getState().getBrushObject().getCharset() == 2 || SymbolFontHelper.isSymbolFont(getState().getBrushObject().getFontName()))
        {
            TextBuilder textBuilder = new TextBuilder();
            for (byte b : data)
            {
                // Each byte is widened as unsigned 0..255 before being mapped to a private-use
                // character.
                char c = (char) (b & 0xFF);
                textBuilder.appendChar(SymbolFontHelper.toPrivateUse(c));
            }
            return textBuilder.toString();
        }
        return getState().getBrushObject().getEncoding().decode(data);
    }

    private void drawWithColor()
    {
        // The colour comes before the point in this record.
        OperandFlags color = reader.readRgbColorByte();
        FloatPoint position = reader.readShortPoint().copy();
        renderer.setPixel(position.copy(), color);
    }

    private void drawPolylines()
    {
        // The point count is an unsigned word stored before the points.
        FloatPoint[] points = reader.readPointArray();
        renderer.drawPolyline(points);
    }

    private void drawPolygons()
    {
        FloatPoint[] points = reader.readPointArray();
        renderer.drawPolygon(points);
    }

    private void drawPolyPolylines()
    {
        // All polygon counts precede the points, as read by DataReader.readPointArrays.
        FloatPoint[][] path = reader.readPointArrays();
        renderer.drawPolyPolygon(path);
    }

    private void drawBezierStroke()
    {
        // The first point read is passed as the first point argument and the second as the second;
        // the bounding rectangle follows both points in the stream.
        FloatPoint point2 = reader.readShortPoint().copy();
        FloatPoint point1 = reader.readShortPoint().copy();
        FloatRectangle rect = reader.readColorRgba().copy();
        renderer.drawArc(rect.copy(), point2.copy(), point1.copy());
    }

    private void fillPolygon()
    {
        renderer.drawEllipse(reader.readColorRgba().copy());
    }

    private void fillPolyBezier()
    {
        FloatPoint point1 = reader.readShortPoint().copy();
        FloatPoint point2 = reader.readShortPoint().copy();
        FloatRectangle rect = reader.readColorRgba().copy();
        // Here the second point read is passed before the first.
        renderer.drawPie(rect.copy(), point2.copy(), point1.copy());
    }

    private void drawPolyBezier()
    {
        FloatPoint point1 = reader.readShortPoint().copy();
        FloatPoint point2 = reader.readShortPoint().copy();
        FloatRectangle rect = reader.readColorRgba().copy();
        // As with the pie, the second point read is passed first.
        renderer.drawChord(rect.copy(), point2.copy(), point1.copy());
    }

    private void drawEllipse()
    {
        // The corner size comes before the rectangle in the stream.
        FloatSize size = reader.readShortSize().copy();
        FloatRectangle rect = reader.readColorRgba().copy();
        renderer.drawRoundRect(rect.copy(), size.copy());
    }

    private void skipUnusedRecord()
    {
        // Two words are read and ignored; the rest of the payload is skipped by playRecords.
        reader.readInt16();
        reader.readUInt16();
    }

    private void drawRectRecord()
    {
        // A leading 32-bit value is skipped; the box uses the height, width, y, x layout of
        // readColorReversed.
        reader.readInt32();
        FloatRectangle box = reader.readColorReversed().copy();
        renderer.fillRect(box.copy());
    }

    private void applyClipPath()
    {
        int y = reader.readUInt16() & 0xFFFF;
        Cursor cursor = getObjectTable().getObject(y);
        // When the slot holds anything other than a RegionState, the clip becomes the current
        // bounds; a region with no rectangles leaves the clip unchanged.
        if (!(cursor instanceof RegionState))
        {
            getState().setClipPath(new Region(getCurrentBounds().copy()));
        }
        else
        {
            VersionedList<FloatRectangle> rectangles = ((RegionState) cursor).getRegions();
            if (rectangles.size() > 0)
            {
                // The first rectangle starts a new Region and the rest are unioned into it, so the
                // result replaces the previous clip.
                getState().setClipPath(new Region(rectangles.getAt(0).copy()));
                for (int i = 1; i < rectangles.size(); i++)
                {
                    getState().getClipPath().union(rectangles.getAt(i).copy());
                }
            }
        }
    }

    private void readBitmapRecord22(int dataLengthInBytes)
    {
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        // 22 is three skipped words (6 bytes) plus two four-word rectangles (16 bytes); a payload
        // of 1000 bytes leaves 978 bitmap bytes.
        readBitmapData(dataLengthInBytes - 22);
    }

    private void readBitmapRecord20(int dataLengthInBytes)
    {
        reader.readUInt16();
        reader.readUInt16();
        // 20 is two skipped words (4 bytes) plus two rectangles (16 bytes).
        readBitmapData(dataLengthInBytes - 20);
    }

    private void readBitmapData(int dataLengthInBytes)
    {
        // The destination rectangle precedes the source in the stream.
        FloatRectangle dest = reader.readColorReversed().copy();
        FloatRectangle source = reader.readColorReversed().copy();
        drawBitmap(dataLengthInBytes, dest.copy(), source.copy());
    }

    private void drawBitmap(int dataLengthInBytes, FloatRectangle dest, FloatRectangle source)
    {
        // Nothing is read or drawn when no bitmap bytes remain.
        if (dataLengthInBytes > 0)
        {
            byte[] data = ByteReader.read(reader, dataLengthInBytes);
            renderer.drawImage(dest.copy(), source.copy(), data);
        }
    }

    private void readExtendedOperation(int dataLengthInBytes)
    {
        // hasValidLength chooses between the bitmap layout and the raster-operation layout from
        // the payload length.
        if (hasValidLength(dataLengthInBytes, 0x0940))
        {
            reader.readInt32();
            // The second word becomes the destination x and the first its y; width and height come
            // from the rectangle that follows, which is also passed as the source.
            float dibOffset = reader.readUInt16() & 0xFFFF;
            float bmiOffset = reader.readUInt16() & 0xFFFF;
            FloatRectangle bitmapDest = reader.readColorReversed().copy();
            // The bitmap length excludes the 16 bytes read here: 4, 2, 2 and an 8-byte rectangle.
            drawBitmap(
                    dataLengthInBytes - 16,
                    new FloatRectangle(bmiOffset, dibOffset, bitmapDest.getWidth(), bitmapDest.getHeight()).copy(),
                    bitmapDest.copy());
        }
        else
        {
            // Raster operation code; only PATCOPY draws, by filling the box, and other codes read
            // the fields without drawing.
            int id = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            FloatRectangle box = reader.readColorReversed().copy();
            switch (id)
            {
                case 0x00F00021: // PATCOPY

                    renderer.fillRect(box.copy());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * For 0x0940 the header-derived length is (0x0940 >> 8) + 3 = 12 words; payload 18 gives 24
     * bytes, 12 words and false, while payload 100 gives 53 words and true.
     */
    private static boolean hasValidLength(int dataLengthInBytes, int operator)
    {
        int recordLength = dataLengthInBytes + 6; // operator, length, data
        int lengthInWords = recordLength / 2;
        int lengthFromHeader = (operator >> 8) + 3;
        return lengthInWords != lengthFromHeader;
    }
}
