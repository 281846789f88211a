/*
 * Decodes an EMF metafile stream one record at a time. The caller gives an input stream to
 * setStream, may change the size cap with setMaxRecordSize, and then calls readRecord repeatedly.
 * Each call reads an 8-byte header made of two little-endian DWORDs (type and total size) through
 * readDword, then reads the body through readFully. It creates the record object that matches the
 * type and lets that object parse the body. A small in-memory queue is checked before the stream,
 * so queued records are returned first. Every failure inside the reading and parsing step reaches
 * the caller as a MetafileException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emf;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfAlphaBlend;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfBitBlt;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfMaskBlt;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfPlgBlt;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfSetDiBitsToDevice;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfStretchBlt;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.bitmaps.EmfStretchDiBits;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.clipping.EmfExcludeClipRect;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.clipping.EmfExtSelectClipRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.clipping.EmfIntersectClipRect;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.clipping.EmfOffsetClipRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.clipping.EmfSelectClipPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.clipping.EmfSetMetaRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.comments.EmfComment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.control.EmfEof;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.control.EmfHeader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfAngleArc;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfArc;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfArcTo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfChord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfEllipse;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfExtFloodFill;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfExtTextOutA;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfExtTextOutW;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfFillPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfFillRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfFrameRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfGradientFill;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfLineTo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPaintRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPie;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyBezier;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyBezier16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyBezierTo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyBezierTo16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyDraw;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyDraw16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyPolygon;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyPolygon16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyPolyline;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyPolyline16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyTextOutA;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyTextOutW;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolygon;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolygon16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyline;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolyline16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolylineTo;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfPolylineTo16;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfRectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfRoundRect;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfSetPixelV;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfStrokeAndFillPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.EmfStrokePath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.MetafileException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.generic.EmfUnknownRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objectmanipulation.EmfDeleteObject;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objectmanipulation.EmfResizePalette;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objectmanipulation.EmfSelectObject;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objectmanipulation.EmfSelectPalette;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objectmanipulation.EmfSetPaletteEntries;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfCreateBrushIndirect;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfCreateDibPatternBrushPt;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfCreateMonoBrush;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfCreatePalette;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfCreatePen;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfExtCreateFontIndirectW;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.objects.EmfExtCreatePen;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.EmfAbortPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.EmfBeginPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.EmfCloseFigure;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.EmfEndPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.EmfFlattenPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.paths.EmfWidenPath;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.records.EmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfInvertRgn;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfMoveToEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfPixelFormat;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfRealizePalette;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfRestoreDc;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSaveDc;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfScaleViewportExtEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfScaleWindowExtEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetArcDirection;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetBkColor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetBkMode;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetBrushOrgEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetColorAdjustment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetIcmMode;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetLayout;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetMapMode;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetMapperFlags;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetMiterLimit;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetPolyFillMode;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetRop2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetStretchBltMode;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetTextAlign;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetTextColor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetViewportExtEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetViewportOrgEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetWindowExtEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.state.EmfSetWindowOrgEx;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.transforms.EmfModifyWorldTransform;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.transforms.EmfSetWorldTransform;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * EMF record reader
 */
public class EmfRecordReader {
    /// <summary>
    /// Stream
    /// </summary>
    private InputStream stream;
    /// <summary>
    /// Records count
    /// </summary>
    private int recordCount;
    /// <summary>
    /// Maximal record size
    /// </summary>
    int maxRecordSize;

    /// <summary>
    /// Pending records
    /// </summary>
    private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();

    /// <summary>
    /// Class constructor
    /// </summary>
    public EmfRecordReader() {
        // The reader starts with no stream, so setStream must be called before readRecord;
        // otherwise the first stream read fails on the null reference and is reported as a
        // MetafileException.
        this.stream = null;
        this.recordCount = 0;
        // Default cap, in bytes, on the body of a single record, not counting the 8-byte header;
        // it limits how large an array readRecord will allocate from a size field taken from the
        // file.
        this.maxRecordSize = 65536;
    }

    /// <summary>
    /// Set stream
    /// </summary>
    /// <param name="input">Stream</param>
    public void setStream(InputStream input) throws MetafileException {
        // A null stream is refused with InvalidParameterException, which is unchecked, rather than
        // with the declared MetafileException, so callers catching only MetafileException will not
        // see it.
        if (input == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        // The stream is read from its current position, so it must be positioned on a record
        // header. Calling this again switches streams without clearing the pending-record queue.
        this.stream = input;
    }

    /// <summary>
    /// Read record from stream
    /// </summary>
    /// <returns>EMF record</returns>
    public EmfRecord readRecord() throws MetafileException {
        // Queued records are served first, oldest at index 0, and no stream bytes are read on that
        // call. Removing index 0 shifts the rest forward, which keeps their order.
        if (!pendingRecords.isEmpty()) {
            EmfRecord record = pendingRecords.get(0);
            pendingRecords.remove(0);
            return record;
        }

        // Everything in this block is caught below and rethrown wrapped. That includes the
        // MetafileException thrown for a bad size, IOExceptions from an early end of stream, and
        // any exception raised by a record's own parser.
        try {
            // Read record type
            int type = readDword();

            // Read record size
            int size = readDword() - 8;

            // The size field counts the 8 header bytes already consumed, so subtracting 8 leaves
            // the body length. A field of 16 gives 8 body bytes, and any field below 8 gives a
            // negative length and is rejected. With the default cap of 65536, a field of 65544 is
            // still accepted and a field of 65545 is not.
            if (size < 0 || size > maxRecordSize) {
                throw new MetafileException("Error reading file.");
            }

            // Read record data
            byte[] data = new byte[size];
            // A body shorter than announced, because the stream ended early, fails the record
            // instead of handing a partly filled array to the parser. A size of 0 allocates an
            // empty array and passes, since readFully then returns 0 and 0 is not below 0.
            if (readFully(data) < size)
                throw new IOException("Error reading record data");

            // Create record for type
            EmfRecord record = null;

            // Each known numeric type maps to one record class. A new instance is created for each
            // record, so no parsed state carries over between calls. The body has already been
            // consumed for every type, so the stream sits on the next header whichever branch
            // runs.
            switch (type) {
                // Type 1 is parsed as the header record; the reader neither requires it to come
                // first nor checks its contents.
                case 1:
                    record = new EmfHeader();
                    break;
                case 2:
                    record = new EmfPolyBezier();
                    break;
                case 3:
                    record = new EmfPolygon();
                    break;
                case 4:
                    record = new EmfPolyline();
                    break;
                case 5:
                    record = new EmfPolyBezierTo();
                    break;
                case 6:
                    record = new EmfPolylineTo();
                    break;
                case 7:
                    record = new EmfPolyPolyline();
                    break;
                case 8:
                    record = new EmfPolyPolygon();
                    break;
                case 9:
                    record = new EmfSetWindowExtEx();
                    break;
                case 10:
                    record = new EmfSetWindowOrgEx();
                    break;
                case 11:
                    record = new EmfSetViewportExtEx();
                    break;
                case 12:
                    record = new EmfSetViewportOrgEx();
                    break;
                case 13:
                    record = new EmfSetBrushOrgEx();
                    break;
                // Type 14 is the end-of-file record, which is singled out after parsing below.
                case 14:
                    record = new EmfEof();
                    break;
                case 15:
                    record = new EmfSetPixelV();
                    break;
                case 16:
                    record = new EmfSetMapperFlags();
                    break;
                case 17:
                    record = new EmfSetMapMode();
                    break;
                case 18:
                    record = new EmfSetBkMode();
                    break;
                case 19:
                    record = new EmfSetPolyFillMode();
                    break;
                case 20:
                    record = new EmfSetRop2();
                    break;
                case 21:
                    record = new EmfSetStretchBltMode();
                    break;
                case 22:
                    record = new EmfSetTextAlign();
                    break;
                case 23:
                    record = new EmfSetColorAdjustment();
                    break;
                case 24:
                    record = new EmfSetTextColor();
                    break;
                case 25:
                    record = new EmfSetBkColor();
                    break;
                case 26:
                    record = new EmfOffsetClipRgn();
                    break;
                case 27:
                    record = new EmfMoveToEx();
                    break;
                case 28:
                    record = new EmfSetMetaRgn();
                    break;
                case 29:
                    record = new EmfExcludeClipRect();
                    break;
                case 30:
                    record = new EmfIntersectClipRect();
                    break;
                case 31:
                    record = new EmfScaleViewportExtEx();
                    break;
                case 32:
                    record = new EmfScaleWindowExtEx();
                    break;
                case 33:
                    record = new EmfSaveDc();
                    break;
                case 34:
                    record = new EmfRestoreDc();
                    break;
                case 35:
                    record = new EmfSetWorldTransform();
                    break;
                case 36:
                    record = new EmfModifyWorldTransform();
                    break;
                case 37:
                    record = new EmfSelectObject();
                    break;
                case 38:
                    record = new EmfCreatePen();
                    break;
                case 39:
                    record = new EmfCreateBrushIndirect();
                    break;
                case 40:
                    record = new EmfDeleteObject();
                    break;
                case 41:
                    record = new EmfAngleArc();
                    break;
                case 42:
                    record = new EmfEllipse();
                    break;
                case 43:
                    record = new EmfRectangle();
                    break;
                case 44:
                    record = new EmfRoundRect();
                    break;
                case 45:
                    record = new EmfArc();
                    break;
                case 46:
                    record = new EmfChord();
                    break;
                case 47:
                    record = new EmfPie();
                    break;
                case 48:
                    record = new EmfSelectPalette();
                    break;
                case 49:
                    record = new EmfCreatePalette();
                    break;
                case 50:
                    record = new EmfSetPaletteEntries();
                    break;
                case 51:
                    record = new EmfResizePalette();
                    break;
                case 52:
                    record = new EmfRealizePalette();
                    break;
                case 53:
                    record = new EmfExtFloodFill();
                    break;
                case 54:
                    record = new EmfLineTo();
                    break;
                case 55:
                    record = new EmfArcTo();
                    break;
                case 56:
                    record = new EmfPolyDraw();
                    break;
                case 57:
                    record = new EmfSetArcDirection();
                    break;
                case 58:
                    record = new EmfSetMiterLimit();
                    break;
                case 59:
                    record = new EmfBeginPath();
                    break;
                case 60:
                    record = new EmfEndPath();
                    break;
                case 61:
                    record = new EmfCloseFigure();
                    break;
                case 62:
                    record = new EmfFillPath();
                    break;
                case 63:
                    record = new EmfStrokeAndFillPath();
                    break;
                case 64:
                    record = new EmfStrokePath();
                    break;
                case 65:
                    record = new EmfFlattenPath();
                    break;
                case 66:
                    record = new EmfWidenPath();
                    break;
                case 67:
                    record = new EmfSelectClipPath();
                    break;
                case 68:
                    record = new EmfAbortPath();
                    break;
                // Type 69 has no case, so it falls to the default branch like every other unlisted
                // code.
                case 70:
                    record = new EmfComment();
                    break;
                case 71:
                    record = new EmfFillRgn();
                    break;
                case 72:
                    record = new EmfFrameRgn();
                    break;
                case 73:
                    record = new EmfInvertRgn();
                    break;
                case 74:
                    record = new EmfPaintRgn();
                    break;
                case 75:
                    record = new EmfExtSelectClipRgn();
                    break;
                case 76:
                    record = new EmfBitBlt();
                    break;
                case 77:
                    record = new EmfStretchBlt();
                    break;
                case 78:
                    record = new EmfMaskBlt();
                    break;
                case 79:
                    record = new EmfPlgBlt();
                    break;
                case 80:
                    record = new EmfSetDiBitsToDevice();
                    break;
                case 81:
                    record = new EmfStretchDiBits();
                    break;
                case 82:
                    record = new EmfExtCreateFontIndirectW();
                    break;
                case 83:
                    record = new EmfExtTextOutA();
                    break;
                case 84:
                    record = new EmfExtTextOutW();
                    break;
                case 85:
                    record = new EmfPolyBezier16();
                    break;
                case 86:
                    record = new EmfPolygon16();
                    break;
                case 87:
                    record = new EmfPolyline16();
                    break;
                case 88:
                    record = new EmfPolyBezierTo16();
                    break;
                case 89:
                    record = new EmfPolylineTo16();
                    break;
                case 90:
                    record = new EmfPolyPolyline16();
                    break;
                case 91:
                    record = new EmfPolyPolygon16();
                    break;
                case 92:
                    record = new EmfPolyDraw16();
                    break;
                case 93:
                    record = new EmfCreateMonoBrush();
                    break;
                case 94:
                    record = new EmfCreateDibPatternBrushPt();
                    break;
                case 95:
                    record = new EmfExtCreatePen();
                    break;
                case 96:
                    record = new EmfPolyTextOutA();
                    break;
                case 97:
                    record = new EmfPolyTextOutW();
                    break;
                case 98:
                    record = new EmfSetIcmMode();
                    break;
                // Codes 99 to 103, 105 to 113, 116 and 117 have no case either and become unknown
                // records.
                case 104:
                    record = new EmfPixelFormat();
                    break;
                case 114:
                    record = new EmfAlphaBlend();
                    break;
                case 115:
                    record = new EmfSetLayout();
                    break;
                case 118:
                    record = new EmfGradientFill();
                    break;
                // Unlisted codes are not rejected, including negative values that readDword
                // returns when the last type byte is 0x80 or above. The raw type is kept in the
                // unknown record, and its body has already been read, so reading continues
                // normally with the next record.
                default:
                    record = new EmfUnknownRecord(type);
                    break;
            }

            // Parse record data
            record.read(data, 0, data.length);

            // End-of-file records pass through the pending queue
            if (record instanceof EmfEof) {
                // Execution reaches here only when the queue was empty, because a non-empty queue
                // returns at the top. The EOF record is therefore added and taken straight back
                // out as index 0, so the caller gets the EOF record itself and the queue is empty
                // again.
                pendingRecords.add(record);
                record = pendingRecords.get(0);
                pendingRecords.remove(0);
            }

            // Nothing in this method stops reading after an EOF record. A caller that keeps
            // calling will decode whatever bytes follow, or get a MetafileException once the
            // stream runs out inside a header.
            return record;
        } catch (Exception ex) {
            // The caught exception is kept as the cause, so the specific reason stays available to
            // callers through getCause: a bad size, a short body, end of stream inside a DWORD, or
            // a parser error.
            throw new MetafileException("Error reading Emf metafile", ex);
        }
    }

    /// <summary>
    /// Read DWORD value from file stream
    /// </summary>
    /// <returns>Value</returns>
    private int readDword() throws IOException {
        // Assembles four bytes least significant first, matching the little-endian header fields.
        // For bytes 0x10, 0x00, 0x00, 0x00: after the first pass value is 0x10000000, and each
        // later pass shifts it down one byte and ORs a zero into the top. The result is
        // 0x00000010, which is 16.
        int value = 0;

        for (int i = 0; i < 4; i++) {
            // The shift is unsigned on purpose. A signed shift would copy the sign bit of a first
            // byte of 0x80 or more into the high bits on later passes and corrupt the value.
            // Shifting before each OR moves the first byte down to the lowest position after four
            // passes.
            value >>>= 8;
            // read returns 0 to 255, or -1 at end of stream. Reaching the end partway through a
            // DWORD is treated as an error rather than returning a partial value.
            int k = this.stream.read();
            if (k < 0) {
                throw new IOException("Error reading DWORD");
            }

            // Each new byte enters at the top, and only the last one stays there. A last byte of
            // 0x80 or more therefore produces a negative int, which readRecord receives as a
            // negative type or size.
            value |= (k << 24);
        }

        return value;
    }

    private int readFully(byte[] body) throws IOException {
        // Fills the whole array from index 0 and returns the number of bytes actually stored,
        // which is below body.length only when the stream ended first.
        return readFully(body, 0, body.length);
    }

    private int readFully(byte[] buffer, int offset, int length) throws IOException {
        int totalRead = 0;
        // bytesRead starts at 1 so that the loop runs at least once when length is positive.
        int bytesRead = 1;

        // InputStream.read may return fewer bytes than requested, so reading repeats until the
        // requested length is filled or a call stores nothing. Asking for 8 bytes from a stream
        // that delivers 3 and then 5 takes two passes and returns 8.
        while (length > 0 && bytesRead > 0) {
            bytesRead = this.stream.read(buffer, offset, length);

            // End of stream (-1) is turned into 0, so it is not subtracted from the counters and
            // the loop condition then ends the loop.
            if (bytesRead < 0)
                bytesRead = 0;

            // The counters advance by the bytes just stored, so the next read appends after them.
            // When the stream has ended, all three counters stay unchanged and the method returns
            // the shortfall to its caller.
            totalRead += bytesRead;
            offset += bytesRead;
            length -= bytesRead;
        }
        return totalRead;
    }

    /// <summary>
    /// Set maximum record size
    /// </summary>
    /// <param name="maxSize">Maximum size</param>
    public void setMaxRecordSize(int maxSize) {
        // The value is not checked and applies from the next readRecord call. It bounds only the
        // body length, never the 8 header bytes. A negative value makes every record fail the size
        // check, and 0 allows only records with an empty body.
        maxRecordSize = maxSize;
    }
}
