/*
 * Reads a length-prefixed block of drawing records from a GeometryReader and hands each record to
 * a handler chosen by its 16-bit type code. It also parses the objects those records carry:
 * brushes, fonts, paths and encoded image bytes. readRecords owns the stream position: it notes
 * where each record starts, lets the handler read from just after the type field, then jumps to
 * the record's declared end, so handlers may read less than the whole record. The objectMarked and
 * skipping flags live on the reader, and the context's font cache is exposed as the object table.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.BaseGraphics;
import com.belvovio.viewer.internal.imaging.core.render.Encoding;
import com.belvovio.viewer.internal.imaging.core.render.FontManager;
import com.belvovio.viewer.internal.shapes.ImageFileType;
import com.belvovio.viewer.internal.shapes.ImageFormatHelper;
import com.belvovio.viewer.internal.imaging.core.render.Renderer;
import com.belvovio.viewer.internal.imaging.core.render.metafile.diagnostics.ExceptionLogger;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.StringConverter;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.Brush;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.Canvas;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.Font;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.PointF;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.QuadraticSegment;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.RectangleF;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.SolidBrush;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.image.errors.ArchiveException;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.paint.LineCap;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.paint.LinearGradientBrush;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.drawing.paint.Matrix;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.drawing2.PathPoint;
import com.belvovio.viewer.internal.drawing2.Point2;
import com.belvovio.viewer.internal.imaging.core.render.platform.system.io.ByteStream;

import java.util.HashMap;

public class EmfPlusRecordReader {
    private DrawingContext context;
    private Renderer renderer;
    /**
     * Shared by every reader method; each parse advances this stream's base position, so methods
     * must be called in record order.
     */
    private GeometryReader stream;
    /**
     * Cleared before every record is dispatched, so it only reflects whatever the current record's
     * handler sets.
     */
    private boolean objectMarked;
    private boolean skipping;

    public EmfPlusRecordReader(DrawingContext context, GeometryReader stream, Renderer renderer) {
        this.context = context;
        this.renderer = renderer;
        this.stream = stream;
        this.objectMarked = false;
        this.skipping = false;
    }

    /**
     * Returns the context's font cache map itself, so entries added through this map land in the
     * context.
     */
    public HashMap getObjects() {
        return context.getFontCache();
    }

    public GeometryReader getStream() {
        return stream;
    }

    public boolean isObjectMarked() {
        return objectMarked;
    }

    public boolean isSkipping() {
        return skipping;
    }

    /**
     * Expects the stream positioned at two 32-bit words, a block size then a second word; only the
     * first bounds the loop.
     */
    public void readRecords() throws Exception {
        long dataSize = getStream().readUInt32();
        int dataSize1 = (int) (getStream().readUInt32() & 0xFFFFFFFFL);
        long dataStart = getStream().getBaseStream().getPosition();
        // The size is counted from the second word, which is already consumed, hence the minus 4;
        // e.g. dataSize 100 read so that dataStart is 8 gives dataEnd 104.
        long dataEnd = dataStart + (dataSize & 0xFFFFFFFFL) - 4;
        while (getStream().getBaseStream().getPosition() < dataEnd) {
            long currentPosition = getStream().getBaseStream().getPosition();
            int type = getStream().readUInt16() & 0xFFFF;
            getStream().readUInt16();
            long rdsize = getStream().readUInt32();
            // A zero size would leave the loop seeking back to the same record forever, so reading
            // stops there.
            if ((rdsize & 0xFFFFFFFFL) == 0) {
                break;
            }
            // After the 8-byte header, stepping back 6 leaves the position at currentPosition + 2,
            // so every handler starts at the 16-bit field that follows the type.
            getStream().getBaseStream().setPosition(getStream().getBaseStream().getPosition() - 6);
            objectMarked = false;

            // Type codes run from 16385 upward; codes that only log, and those with empty cases,
            // are simply passed over by the seek at the end of the loop.
            switch (type) {
                case 16385:
                    skipObjectHeader();
                    break;
                case 16386:
                    markSkipping();
                    break;
                case 16387:
                    log(StringConverter.convert(type));
                    break;
                case 16388:
                    markInContainer();
                    break;
                case 16389:
                case 16390:
                case 16391:
                case 16439:
                    log(StringConverter.convert(type));
                    break;
                case 16392:
                    processObject();
                    break;
                case 16393:
                    drawScaledImage();
                    break;
                case 16394:
                    drawLines();
                    break;
                case 16395:
                    drawPolygon();
                    break;
                case 16396:
                    fillPolygon();
                    break;
                case 16397:
                    drawPathRecord();
                    break;
                case 16398:
                    drawRect();
                    break;
                case 16399:
                    drawImageRect();
                    break;
                case 16400:
                    drawArc();
                    break;
                case 16401:
                    drawImageRectF();
                    break;
                case 16402:
                    drawImage();
                    break;
                case 16403:
                    fillRegion();
                    break;
                case 16404:
                    fillPath();
                    break;
                case 16405:
                    drawFillPath();
                    break;
                case 16406:
                    fillClosedCurve();
                    break;
                case 16407:
                    drawClosedCurve();
                    break;
                case 16408:
                    drawCurve();
                    break;
                case 16409:
                    drawBeziers();
                    break;
                case 16410:
                    drawBitmapData();
                    break;
                case 16411:
                    drawBitmap();
                    break;
                case 16412:
                    drawString();
                    break;
                case 16413:
                case 16414:
                case 16415:
                case 16416:
                case 16417:
                case 16418:
                case 16419:
                case 16420:
                    break;
                case 16421:
                    saveGraphicsState();
                    break;
                case 16422:
                    resetClip();
                    break;
                case 16423:
                    log(StringConverter.convert(type));
                    break;
                case 16424:
                    log(StringConverter.convert(type));
                    break;
                case 16425:
                    log(StringConverter.convert(type));
                    break;
                case 16426:
                    setClipRegion();
                    break;
                case 16427:
                    resetClipRegion();
                    break;
                case 16428:
                    setAntiAlias();
                    break;
                case 16429:
                    setWorldTransform();
                    break;
                case 16430:
                    setPageTransform();
                    break;
                case 16431:
                    setPageUnit();
                    break;
                case 16432:
                    setInterpolation();
                    break;
                case 16433:
                    applyEmptyRegion();
                    break;
                case 16434:
                    readTransform();
                    break;
                case 16435:
                    readPathRecord();
                    break;
                case 16436:
                    checkRegionCached();
                    break;
                case 16437:
                    skipOffsetClip();
                    break;
                case 16438:
                    drawDriverString();
                    break;
                case 16440:
                    logSerializableObject();
                    break;
                case 16441:
                case 16442:
                    log(StringConverter.convert(type));
                    break;
                default:
                    log(StringConverter.convert(type));
                    break;
            }

            // Resynchronises on the declared size whatever the handler consumed; e.g. a record at
            // 40 with size 28 puts the next record at 68.
            getStream().getBaseStream().setPosition(currentPosition + (rdsize & 0xFFFFFFFFL));
        }
    }

    /**
     * dataSize is the object's remaining byte count; only the image-based brush reader uses what
     * is left after the header.
     */
    private Brush readBrush(int dataSize) throws Exception {

        Brush brush = null;
        getStream().readBytes(4);
        int brushType = (int) (getStream().readUInt32() & 0xFFFFFFFFL);
        // Subtracts the 4 skipped bytes and the 4-byte type just read, so the image reader
        // receives only the payload length.
        dataSize -= 8;

        switch (brushType) {
            case 0: {
                ArgbColor color = getStream().readColor();
                brush = new SolidBrush(color);
            }
            break;
            // Type 1 reads a wrap mode and two colours, with no points or rectangle, and builds a
            // GradientPaintFont from them.
            case 1: {
                int wrapMode = (int) (getStream().readUInt32() & 0xFFFFFFFFL);
                ArgbColor col1 = getStream().readColor();
                ArgbColor col2 = getStream().readColor();
                brush = new GradientPaintFont(wrapMode, col1, col2);
            }
            break;

            case 2:

                brush = readBrushWithImage(dataSize);
                break;
            case 3:
                brush = readPathBrush();
                break;
            case 4:
                brush = readGradientBrush();
                break;
            // Unknown brush types leave brush null, and the caller receives null.
            default:
                break;
        }

        return brush;
    }

    /**
     * Type 1 goes to the linear-gradient reader; every other value, including 0 and negatives,
     * goes to the texture reader.
     */
    private LineCap readImage() throws Exception {
        getStream().readBytes(4);
        int imgType = getStream().readInt32();
        LineCap image = null;
        if (imgType == 1) {
            image = readLinearGradientBrush();
        } else {
            image = readTextureBrush();
        }


        return image;
    }

    private Font readFont() throws Exception {

        getStream().readBytes(4);
        // Field order after the skipped word: size as a float, style, the value passed as
        // flipmode, one ignored word, then the name length.
        float sz = getStream().readSingle();
        int fntstyle = (int) (getStream().readUInt32() & 0xFFFFFFFFL);
        int flipmode = getStream().readInt32();
        getStream().readUInt32();
        long l = getStream().readUInt32();
        // The length counts 16-bit code units, so 2 * l bytes are read and decoded as Unicode;
        // e.g. l = 5 reads 10 bytes.
        String faceName = Encoding.forUnicode().decode(getStream().readBytes((int) (2 * (l & 0xFFFFFFFFL))));
        // Arguments go in the order name, size, flipmode, style, which differs from the order they
        // were read.
        Font font = new Font(faceName, sz, flipmode, fntstyle);

        return font;
    }

    /**
     * Type 2 goes to stripPlaceableHeader and type 1 to readBitmapData; any other type returns
     * null without reading the payload.
     */
    private byte[] readEncodedBytes(int datasize) throws Exception {
        byte[] data = null;
        getStream().readBytes(4);
        int bmptype2 = (int) (getStream().readUInt32() & 0xFFFFFFFFL);
        // Removes the skipped word and the type word from the count, as readBrush does, before the
        // payload readers see it.
        datasize -= 8;
        if (bmptype2 == 2)
        {
            data = stripPlaceableHeader(datasize);
        } else if (bmptype2 == 1)
        {
            data = readBitmapData(datasize);
        }

        return data;
    }

    /**
     * Consumes a fixed run of fields (two skipped words, a size, a colour, an int, a skipped word)
     * and returns null in every case, so callers only see the stream advance.
     */
    private ArchiveException readUnknownObject() throws Exception {
        getStream().readBytes(4);
        getStream().readBytes(4);
        int dataSize = (int) (getStream().readUInt32() & 0xFFFFFFFFL);
        ArgbColor color = getStream().readColor();
        getStream().readInt32();
        getStream().readBytes(4);
        return null;
    }

    private PathBuilder readPath() throws Exception {

        getStream().readBytes(4);
        int count = getStream().readInt32();
        // A negative count is rejected before it can size the type array below.
        if (count < 0) {
            throw new IllegalArgumentException("Invalid path point count: " + count);
        }
        int flags = getStream().readUInt16() & 0xFFFF;
        getStream().readInt16();
        // Bit 11 (0x800) marks compressed points and bit 14 (0x4000) raw ones; e.g. flags 0x4800
        // sets both.
        boolean compressed = (((flags & 0xFFFF) & 0x800) >> 11) > 0;
        boolean raw = (((flags & 0xFFFF) & 0x4000) >> 14) > 0;

        // Points come first and all count of them are read before any type byte, so the type bytes
        // must follow the point data in the stream.
        PointF[] path = getStream().readPoints(compressed, raw, count);

        byte[] ptTypes = new byte[count];
        // One type byte per point; with count 0 both arrays are empty and the builder gets an
        // empty path.
        for (int i = 0; i < count; i++) {
            // Compressed paths read each type through the run-length reader, called once per
            // point.
            if (compressed)
                ptTypes[i] = (byte) readPathPointTypeRle();
            else
                ptTypes[i] = (byte) readPathPointType();
        }


        PathBuilder gp = new PathBuilder(path, ptTypes);

        return gp;
    }

    /**
     * Any call throws UnsupportedOperationException without reading from the stream, so dataSize
     * is ignored.
     */
    private PathBuilder readPen(int dataSize) throws Exception {
        throw new UnsupportedOperationException();
    }
}
