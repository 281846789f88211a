/*
 * Reads an enhanced metafile one record at a time from an InputStream, turning each record into a
 * typed EmfRecord object. Each readRecord call reads an 8-byte header holding a little-endian type
 * and size, reads the rest of the record into a byte array, picks a record class from the type
 * code and lets that object parse the bytes. setStream must be called before readRecord, because
 * readDword and readBytesFully both read from the shared stream field. A pending list is checked
 * before any bytes are read, and the payload limit in maxRecordSize can be changed with
 * setMaxRecordSize between calls. Every failure during reading, including a bad size or a short
 * read, reaches the caller as a MetafileException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emf;

import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfAlphaBlendRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfBitBltRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfMaskBltRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfPlgBltRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfSetDIBitsToDeviceRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfStretchBltRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.bitmap.EmfStretchDIBitsRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.clipping.EmfExcludeClipRectRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.clipping.EmfExtSelectClipRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.clipping.EmfIntersectClipRectRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.clipping.EmfOffsetClipRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.clipping.EmfSelectClipPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.clipping.EmfSetMetaRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.comment.EmfGdiCommentRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.control.EmfEofRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.control.EmfHeaderRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfAngleArcRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfArcRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfArcToRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfChordRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfEllipseRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfExtFloodFillRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfExtTextOutARecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfExtTextOutWRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfFillPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfFillRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfFrameRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfGradientFillRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfLineToRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPaintRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPieRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyBezier16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyBezierRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyBezierTo16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyBezierToRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyDraw16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyDrawRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyLine16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyLineRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyLineTo16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyLineToRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyPolygon16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyPolygonRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyPolyline16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyPolylineRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyTextOutARecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolyTextOutWRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolygon16Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfPolygonRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfRectangleRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfRoundRectRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfSetPixelVRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfStrokeAndFillPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.drawing.EmfStrokePathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.exceptions.MetafileException;
import com.belvovio.viewer.internal.conversion.core.ps.internal.generic.UnknownEmfRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfCreateBrushIndirectRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfCreateDIBPatternBrushPtRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfCreateMonoBrushRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfCreatePaletteRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfCreatePenRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfExtCreateFontIndirectWRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectcreation.EmfExtCreatePenRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectmanipulation.EmfDeleteObjectRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectmanipulation.EmfResizePaletteRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectmanipulation.EmfSelectObjectRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectmanipulation.EmfSelectPaletteRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.objectmanipulation.EmfSetPaletteEntriesRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.path.EmfAbortPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.path.EmfBeginPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.path.EmfCloseFigureRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.path.EmfEndPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.path.EmfFlattenPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.path.EmfWidenPathRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.records.EmfRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfInvertRgnRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfMoveToExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfPixelFormatRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfRealizePaletteRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfRestoreDCRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSaveDCRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfScaleViewportExtExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfScaleWindowExtExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetArcDirectionRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetBkColorRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetBkModeRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetBrushOrgExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetColorAdjustmentRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetIcmModeRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetLayoutRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetMapModeRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetMapperFlagsRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetMiterLimitRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetPolyFillModeRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetRop2Record;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetStretchBltModeRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetTextAlignRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetTextColorRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetViewportExtExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetViewportOrgExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetWindowExtExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.state.EmfSetWindowOrgExRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.transform.EmfModifyWorldTransformRecord;
import com.belvovio.viewer.internal.conversion.core.ps.internal.transform.EmfSetWorldTransformRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Enhanced metafile reader. Handles processing of metafiles.
 */
public class EmfMetafileReader {
    /**
     * Source of all record bytes; null until setStream is called, and read strictly in order, so
     * each readRecord call starts right after the last byte the previous call consumed.
     */
    private InputStream stream;

    private int recordIndex;
    /**
     * Records waiting to be handed out ahead of anything new from the stream; readRecord takes
     * them from index 0 first, so they come out in the order they were added.
     */
    private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();

    /**
     * Upper bound on the payload, meaning the record size minus its 8-byte header: 64 * 1024 =
     * 65536, so a header size field of up to 65544 is accepted. It is checked on every readRecord
     * call, so a change made through setMaxRecordSize applies from the next record on.
     */
    int maxRecordSize = 64 * 1024;

    /**
     * Initializes a new instance of the <see cref="EmfMetafileReader"/> class.
     */
    public EmfMetafileReader() {
        // With no stream set, the first readRecord call fails inside readDword on the null stream,
        // and that error is wrapped into a MetafileException by readRecord's catch block.
        stream = null;
        recordIndex = 0;
    }

    /**
     * Sets a stream to read from.
     *
     * @param stream Stream with metafile to read records from.
     */
    public void setStream(InputStream stream) throws MetafileException {
        // Null is rejected with the unchecked java.security InvalidParameterException rather than
        // the declared MetafileException, so callers that catch only MetafileException will not
        // see it.
        if (stream == null) {
            throw new InvalidParameterException("stream cannot be null");
        }

        // Replacing the stream does not clear pendingRecords or reset the limit, so records
        // already queued are still returned before anything is read from the new stream.
        this.stream = stream;
    }

    /**
     * Reads single EMF record.
     *
     * @return Single EMF record.
     * @throws MetafileException Thrown if input stream contains invalid data.
     */
    public EmfRecord readRecord() throws MetafileException {

        //need to return records which were generated on last invocation
        if (!pendingRecords.isEmpty()) {
            // Taking from index 0 gives first-in, first-out order; while this branch returns, the
            // stream is not touched at all.
            EmfRecord recordToReturn = pendingRecords.get(0);
            pendingRecords.remove(0);
            return recordToReturn;
        }

        try {
            EmfRecord record = null;
            int type, size;

            // The header is two little-endian 32-bit values, type first and then size; a stream
            // that ends inside either one makes readDword throw, which ends up as a
            // MetafileException.
            type = readDword();
            size = readDword();
            // The size field counts the whole record including these 8 header bytes, so
            // subtracting 8 leaves the payload length. For example, a size field of 16 leaves 8
            // payload bytes, and a size field of 8 leaves an empty payload.
            size -= 8;

            // A size field below 8 gives a negative payload and is rejected here. A raw value
            // between 0x80000000 and 0x80000007 wraps to a large positive number after subtracting
            // 8 and is caught by the upper bound instead, as long as maxRecordSize stays below
            // that. The limit also keeps the allocation below small.
            if (size < 0 || size > maxRecordSize) {
                throw new MetafileException("Error reading file.");
            }

            // The whole payload is read before the type is examined, so the stream is left at the
            // start of the next record whatever the type turns out to be, including types that
            // fall to the default case.
            byte[] data = new byte[size];
            // readBytes returns fewer bytes than asked for only when the stream ends early. The
            // IOException thrown here is caught below and wrapped, so a truncated final record
            // surfaces as a MetafileException.
            if (readBytes(data) < size)
                throw new IOException("Error reading record data");

            // create object of proper class according to type of record
            switch (type) {
                // Each handled type code creates one fresh record object and parses nothing yet.
                // Codes with no case, for example 0x45 or anything from 0x63 to 0x67, fall through
                // to the default branch.
                case 0x01:
                    record = new EmfHeaderRecord();
                    break;

                case 0x02:
                    record = new EmfPolyBezierRecord();
                    break;

                case 0x03:
                    record = new EmfPolygonRecord();
                    break;

                case 0x04:
                    record = new EmfPolyLineRecord();
                    break;

                case 0x05:
                    record = new EmfPolyBezierToRecord();
                    break;

                case 0x06:
                    record = new EmfPolyLineToRecord();
                    break;

                case 0x07:
                    record = new EmfPolyPolylineRecord();
                    break;

                case 0x08:
                    record = new EmfPolyPolygonRecord();
                    break;

                case 0x09:
                    record = new EmfSetWindowExtExRecord();
                    break;

                case 0x0a:
                    record = new EmfSetWindowOrgExRecord();
                    break;

                case 0x0b:
                    record = new EmfSetViewportExtExRecord();
                    break;

                case 0x0c:
                    record = new EmfSetViewportOrgExRecord();
                    break;

                case 0x0d:
                    record = new EmfSetBrushOrgExRecord();
                    break;

                case 0x0e:
                    record = new EmfEofRecord();
                    break;

                case 0x0f:
                    record = new EmfSetPixelVRecord();
                    break;

                case 0x10:
                    record = new EmfSetMapperFlagsRecord();
                    break;

                case 0x11:
                    record = new EmfSetMapModeRecord();
                    break;

                case 0x12:
                    record = new EmfSetBkModeRecord();
                    break;

                case 0x13:
                    record = new EmfSetPolyFillModeRecord();
                    break;

                case 0x14:
                    record = new EmfSetRop2Record();
                    break;

                case 0x15:
                    record = new EmfSetStretchBltModeRecord();
                    break;

                case 0x16:
                    record = new EmfSetTextAlignRecord();
                    break;

                case 0x17:
                    record = new EmfSetColorAdjustmentRecord();
                    break;

                case 0x18:
                    record = new EmfSetTextColorRecord();
                    break;

                case 0x19:
                    record = new EmfSetBkColorRecord();
                    break;

                case 0x1a:
                    record = new EmfOffsetClipRgnRecord();
                    break;

                case 0x1b:
                    record = new EmfMoveToExRecord();
                    break;

                case 0x1c:
                    record = new EmfSetMetaRgnRecord();
                    break;

                case 0x1d:
                    record = new EmfExcludeClipRectRecord();
                    break;

                case 0x1e:
                    record = new EmfIntersectClipRectRecord();
                    break;

                case 0x1f:
                    record = new EmfScaleViewportExtExRecord();
                    break;

                case 0x20:
                    record = new EmfScaleWindowExtExRecord();
                    break;

                case 0x21:
                    record = new EmfSaveDCRecord();
                    break;

                case 0x22:
                    record = new EmfRestoreDCRecord();
                    break;

                case 0x23:
                    record = new EmfSetWorldTransformRecord();
                    break;

                case 0x24:
                    record = new EmfModifyWorldTransformRecord();
                    break;

                case 0x25:
                    record = new EmfSelectObjectRecord();
                    break;

                case 0x26:
                    record = new EmfCreatePenRecord();
                    break;

                case 0x27:
                    record = new EmfCreateBrushIndirectRecord();
                    break;

                case 0x28:
                    record = new EmfDeleteObjectRecord();
                    break;

                case 0x29:
                    record = new EmfAngleArcRecord();
                    break;

                case 0x2A:
                    record = new EmfEllipseRecord();
                    break;

                case 0x2B:
                    record = new EmfRectangleRecord();
                    break;

                case 0x2C:
                    record = new EmfRoundRectRecord();
                    break;

                case 0x2D:
                    record = new EmfArcRecord();
                    break;

                case 0x2E:
                    record = new EmfChordRecord();
                    break;

                case 0x2F:
                    record = new EmfPieRecord();
                    break;

                case 0x30:
                    record = new EmfSelectPaletteRecord();
                    break;

                case 0x31:
                    record = new EmfCreatePaletteRecord();
                    break;

                case 0x32:
                    record = new EmfSetPaletteEntriesRecord();
                    break;

                case 0x33:
                    record = new EmfResizePaletteRecord();
                    break;

                case 0x34:
                    record = new EmfRealizePaletteRecord();
                    break;

                case 0x35:
                    record = new EmfExtFloodFillRecord();
                    break;

                case 0x36:
                    record = new EmfLineToRecord();
                    break;

                case 0x37:
                    record = new EmfArcToRecord();
                    break;

                case 0x38:
                    record = new EmfPolyDrawRecord();
                    break;

                case 0x39:
                    record = new EmfSetArcDirectionRecord();
                    break;

                case 0x3a:
                    record = new EmfSetMiterLimitRecord();
                    break;

                case 0x3B:
                    record = new EmfBeginPathRecord();
                    break;

                case 0x3C:
                    record = new EmfEndPathRecord();
                    break;

                case 0x3D:
                    record = new EmfCloseFigureRecord();
                    break;

                case 0x3E:
                    record = new EmfFillPathRecord();
                    break;

                case 0x3F:
                    record = new EmfStrokeAndFillPathRecord();
                    break;

                case 0x40:
                    record = new EmfStrokePathRecord();
                    break;

                case 0x41:
                    record = new EmfFlattenPathRecord();
                    break;

                case 0x42:
                    record = new EmfWidenPathRecord();
                    break;

                case 0x43:
                    record = new EmfSelectClipPathRecord();
                    break;

                case 0x44:
                    record = new EmfAbortPathRecord();
                    break;

                case 0x46:
                    record = new EmfGdiCommentRecord();
                    break;

                case 0x47:
                    record = new EmfFillRgnRecord();
                    break;

                case 0x48:
                    record = new EmfFrameRgnRecord();
                    break;

                case 0x49:
                    record = new EmfInvertRgnRecord();
                    break;

                case 0x4a:
                    record = new EmfPaintRgnRecord();
                    break;

                case 0x4B:
                    record = new EmfExtSelectClipRgnRecord();
                    break;

                case 0x4C:
                    record = new EmfBitBltRecord();
                    break;

                case 0x4D:
                    record = new EmfStretchBltRecord();
                    break;

                case 0x4E:
                    record = new EmfMaskBltRecord();
                    break;

                case 0x4F:
                    record = new EmfPlgBltRecord();
                    break;

                case 0x50:
                    record = new EmfSetDIBitsToDeviceRecord();
                    break;

                case 0x51:
                    record = new EmfStretchDIBitsRecord();
                    break;

                case 0x52:
                    record = new EmfExtCreateFontIndirectWRecord();
                    break;

                case 0x53:
                    record = new EmfExtTextOutARecord();
                    break;

                case 0x54:
                    record = new EmfExtTextOutWRecord();
                    break;

                case 0x55:
                    record = new EmfPolyBezier16Record();
                    break;

                case 0x56:
                    record = new EmfPolygon16Record();
                    break;

                case 0x57:
                    record = new EmfPolyLine16Record();
                    break;

                case 0x58:
                    record = new EmfPolyBezierTo16Record();
                    break;

                case 0x59:
                    record = new EmfPolyLineTo16Record();
                    break;

                case 0x5a:
                    record = new EmfPolyPolyline16Record();
                    break;

                case 0x5b:
                    record = new EmfPolyPolygon16Record();
                    break;

                case 0x5C:
                    record = new EmfPolyDraw16Record();
                    break;

                case 0x5D:
                    record = new EmfCreateMonoBrushRecord();
                    break;

                case 0x5e:
                    record = new EmfCreateDIBPatternBrushPtRecord();
                    break;

                case 0x5F:
                    record = new EmfExtCreatePenRecord();
                    break;

                case 0x60:
                    record = new EmfPolyTextOutARecord();
                    break;

                case 0x61:
                    record = new EmfPolyTextOutWRecord();
                    break;

                case 0x62:
                    record = new EmfSetIcmModeRecord();
                    break;

                case 0x68:
                    record = new EmfPixelFormatRecord();
                    break;

                case 0x72:
                    record = new EmfAlphaBlendRecord();
                    break;

                case 0x73:
                    record = new EmfSetLayoutRecord();
                    break;

                case 0x76:
                    record = new EmfGradientFillRecord();
                    break;

                // Unrecognized types do not stop reading: the type code is kept in an
                // UnknownEmfRecord and its payload is still passed to read, so the caller can skip
                // the record or inspect it and then continue with the next one.
                default:
                    record = new UnknownEmfRecord(type);
                    break;
            }
            // Parsing always gets the full payload starting at offset 0; any exception the record
            // class throws while parsing is wrapped by the catch block below like every other
            // failure.
            record.read(data, 0, data.length);

            // An end-of-file record goes through the pending list. That list is always empty when
            // this point is reached, since a non-empty list returns at the top, so adding and then
            // removing index 0 hands back this same EOF record in this call.
            if (record instanceof EmfEofRecord) {
                pendingRecords.add(record);
                final EmfRecord newRecordToReturn = pendingRecords.get(0);
                pendingRecords.remove(0);
                return newRecordToReturn;
            }

            // The stream is not closed here, even after the end-of-file record; it stays open for
            // as long as the caller keeps it.
            return record;
        } catch (Exception ex) {
            // Every exception from this method's body is wrapped, including the MetafileException
            // thrown for a bad size, the IOException for short data and a NullPointerException
            // from a missing stream. Callers therefore see one exception type and find the
            // underlying cause through getCause.
            throw new MetafileException("Error reading Emf metafile", ex);
        }
    }

    // reads a little-endian 32-bit value
    private int readDword() throws IOException {
        // Builds the value from four single-byte reads, with the first byte ending up as the least
        // significant one.
        int result = 0, temp;
        for (int i = 0; i < 4; i++) {
            // An unsigned shift is needed here: a byte of 0x80 or more placed at bit 24 sets the
            // sign bit, and a signed shift would copy ones into the high bits on the next pass.
            // Traced for bytes 01 00 00 00, result goes 0x01000000, 0x00010000, 0x00000100 and
            // ends at 0x00000001.
            result = result >>> 8;
            temp = stream.read();
            if (temp < 0) {
                throw new IOException("Error reading DWORD");
            }
            // Each new byte enters at the top and moves down 8 bits on each later pass, so after
            // four passes the bytes sit in little-endian order. Values of 2^31 and above come back
            // as negative ints.
            result = result | (temp << 24);
        }
        return result;
    }

    /**
     * Asks for the whole array and returns how many bytes actually arrived, leaving the caller to
     * treat a short count as an error.
     */
    private int readBytes(byte[] data) throws IOException {
        return readBytesFully(data, 0, data.length);
    }

    private int readBytesFully(byte[] buff, int offset, int count) throws IOException {
        // n starts at 1 only so the loop runs at least once. The loop ends when count reaches 0,
        // or when a read returns 0 or end of stream, so the returned total can be less than
        // requested but never more.
        int readed, n = 1;
        readed = 0;

        while (count > 0 && n > 0) {
            n = stream.read(buff, offset, count);
            // End of stream (-1) is turned into 0 so that it ends the loop without subtracting
            // from the running totals. A read that returns 0 bytes also ends the loop here, and
            // the short total is passed on to the caller.
            if (n < 0) {
                n = 0;
            }
            // offset moves forward and count shrinks by the bytes just read, so the next read
            // fills the rest of the buffer. For example, reading 100 bytes delivered as 60 and
            // then 40 ends with readed = 100 and count = 0.
            readed += n;
            offset += n;
            count -= n;
        }

        return readed;
    }

    /**
     * Sets max allowed record size
     *
     * @param size Max record size
     */
    public void setMaxRecordSize(int size) {
        // No check is made on the value. Zero accepts only records whose size field is exactly 8,
        // and a negative value makes every later readRecord call fail. The new limit applies from
        // the next record read; records already in the pending list are not affected.
        maxRecordSize = size;
    }
}
