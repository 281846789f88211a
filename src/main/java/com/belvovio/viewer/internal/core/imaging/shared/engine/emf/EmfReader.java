/*
 * Reads enhanced-metafile records one per call from an input stream given through setStream, which
 * must be called before the first readRecord. Each call reads a little-endian type and total size,
 * takes the 8 header bytes off the size and bounds what is left by maxRecordSize. It then reads
 * that many payload bytes in full and hands them to a record object picked by the type number. Any
 * failure on the way, from a short stream to a parse error inside a record, reaches the caller as
 * a ViewerException wrapping the cause. Records waiting in the pending queue are handed out first,
 * oldest first, before the stream is read again.
 */
package com.belvovio.viewer.internal.core.imaging.shared.engine.emf;

import com.belvovio.viewer.internal.tls.buffer.DataBuffer2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.imaging.shared.engine.records.RecordBase;
import com.belvovio.viewer.internal.core.imaging.shared.engine.framing.EmfEofRecord;
import com.belvovio.viewer.internal.metafile.records7.EmfHeaderRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfAngleArcRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfArcRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfArcToRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfChordRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfEllipseRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfExtFloodFillRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfExtTextOutARecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfExtTextOutWRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfFillPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfFillRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfFrameRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfGradientFillRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfLineToRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPaintRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPieRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyBezier16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyBezierRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyBezierTo16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyBezierToRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyDraw16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyDrawRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyPolygon16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyPolygonRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyPolyline16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyPolylineRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyTextOutARecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyTextOutWRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolygon16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolygonRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolyline16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolylineRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolylineTo16Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfPolylineToRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfRectangleRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfRoundRectRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfSetPixelVRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfStrokeAndFillPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.drawing.EmfStrokePathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfInvertRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfMoveToExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfPixelFormatRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfRealizePaletteRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfRestoreDcRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSaveDcRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfScaleViewportExtExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfScaleWindowExtExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetArcDirectionRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetBkColorRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetBkModeRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetBrushOrgExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetColorAdjustmentRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetIcmModeRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetLayoutRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetMapModeRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetMapperFlagsRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetMiterLimitRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetPolyFillModeRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetRop2Record;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetStretchBltModeRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetTextAlignRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetTextColorRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetViewportExtExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetViewportOrgExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetWindowExtExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.state.EmfSetWindowOrgExRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.clipping.EmfExcludeClipRectRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.clipping.EmfExtSelectClipRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.clipping.EmfIntersectClipRectRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.clipping.EmfOffsetClipRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.clipping.EmfSelectClipPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.clipping.EmfSetMetaRgnRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.transform.EmfModifyWorldTransformRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.transform.EmfSetWorldTransformRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objects.EmfDeleteObjectRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objects.EmfResizePaletteRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objects.EmfSelectObjectRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objects.EmfSelectPaletteRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objects.EmfSetPaletteEntriesRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfCreateBrushIndirectRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfCreateDibPatternBrushPtRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfCreateMonoBrushRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfCreatePaletteRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfCreatePenRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfExtCreateFontIndirectWRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.objectcreation.EmfExtCreatePenRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.paths.EmfAbortPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.paths.EmfBeginPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.paths.EmfCloseFigureRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.paths.EmfEndPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.paths.EmfFlattenPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.paths.EmfWidenPathRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.comments.EmfCommentRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfAlphaBlendRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfBitBltRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfMaskBltRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfPlgBltRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfSetDiBitsToDeviceRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfStretchBltRecord;
import com.belvovio.viewer.internal.core.imaging.shared.engine.bitmaps.EmfStretchDiBitsRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

///<summary>
/// Class that can read EMF format files.
///</summary>
public class EmfReader {
    /**
     * Upper bound, in bytes, on a record's payload after the 8-byte header is removed; it also
     * caps the buffer allocated for each record. It is package-private, so same-package code can
     * change it directly as well as through setMaxRecordSize.
     */
    int maxRecordSize;
    private InputStream stream;
    private int offset;
    /**
     * Queue of already-built records that readRecord returns, front first, before it reads
     * anything more from the stream.
     */
    private List<RecordBase> pendingRecords;

    ///<summary>
    /// Creates an EmfReader.
    ///</summary>
    public EmfReader() {
        // A fresh reader has no stream, so readRecord fails until setStream supplies one; the
        // 65536-byte limit applies until setMaxRecordSize changes it.
        this.pendingRecords = new ArrayList<RecordBase>();
        this.stream = null;
        this.offset = 0;
        this.maxRecordSize = 65536;
    }

    ///<summary>
    /// Set the source stream for the EMF file.
    ///</summary>
    public void setStream(InputStream stream) throws ViewerException {
        // The check comes before the assignment, so a null argument throws the unchecked
        // InvalidParameterException and leaves any earlier stream in place.
        if (stream == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        // Replacing the stream does not clear the pending queue, so queued records are still
        // returned before anything read from the new stream.
        this.stream = stream;
    }

    ///<summary>
    /// Read the next record from the EMF file.
    ///</summary>
    public RecordBase readRecord() throws ViewerException {
        // Queued records take priority; each is removed as it is returned, so none is handed out
        // twice.
        if (!pendingRecords.isEmpty()) {
            RecordBase recordBase = pendingRecords.get(0);
            pendingRecords.remove(0);
            return recordBase;
        }
        try {

            // The type is read before the size, and both are read before any check, so a stream
            // that ends inside the 8-byte header fails here with an IOException that the catch at
            // the end wraps.
            int recordType = readDword();
            int recordSize = readDword();
            // The stored size counts the type and size fields themselves, so 8 is taken off to get
            // the payload length: a size field of 20 gives a 12-byte payload, and a size field of
            // exactly 8 gives an empty payload.
            recordSize -= 8;

            // Size fields under 8 turn negative here and are refused, as are payloads larger than
            // maxRecordSize. A size field of 0x80000000 or more reads back as a negative int; for
            // the most negative value, subtracting 8 wraps to 2147483640, which the upper bound
            // refuses unless maxRecordSize has been raised that far.
            if ((recordSize < 0) || (recordSize > maxRecordSize)) {
                // Thrown inside the try, so it reaches the caller wrapped a second time by the
                // catch at the end of the method.
                throw new ViewerException("Error reading file.");
            }

            // Allocated only after the size check, so the size field read from the stream cannot
            // force a buffer larger than maxRecordSize bytes.
            byte[] recordBuffer = new byte[recordSize];
            // If the stream ends early, reading fails instead of parsing a zero-filled tail.
            if (readFully(recordBuffer) < recordSize)
                throw new IOException("Error reading record data");

            RecordBase record = null;

            // Maps the record type number to the class that decodes its payload. Numbers with no
            // case, such as 0, 69, 99 to 103, 105 to 113, 116, 117, anything above 118 and
            // negative values, fall to the default branch.
            switch (recordType) {
                case 1:
                    record = new EmfHeaderRecord();
                    break;
                case 2:
                    record = new EmfPolyBezierRecord();
                    break;
                case 3:
                    record = new EmfPolygonRecord();
                    break;
                case 4:
                    record = new EmfPolylineRecord();
                    break;
                case 5:
                    record = new EmfPolyBezierToRecord();
                    break;
                case 6:
                    record = new EmfPolylineToRecord();
                    break;
                case 7:
                    record = new EmfPolyPolylineRecord();
                    break;
                case 8:
                    record = new EmfPolyPolygonRecord();
                    break;
                case 9:
                    record = new EmfSetWindowExtExRecord();
                    break;
                case 10:
                    record = new EmfSetWindowOrgExRecord();
                    break;
                case 11:
                    record = new EmfSetViewportExtExRecord();
                    break;
                case 12:
                    record = new EmfSetViewportOrgExRecord();
                    break;
                case 13:
                    record = new EmfSetBrushOrgExRecord();
                    break;
                case 14:
                    // Type 14 builds the end-of-file record; nothing in this reader stops reading
                    // after it, so the caller decides when to stop calling readRecord.
                    record = new EmfEofRecord();
                    break;
                case 15:
                    record = new EmfSetPixelVRecord();
                    break;
                case 16:
                    record = new EmfSetMapperFlagsRecord();
                    break;
                case 17:
                    record = new EmfSetMapModeRecord();
                    break;
                case 18:
                    record = new EmfSetBkModeRecord();
                    break;
                case 19:
                    record = new EmfSetPolyFillModeRecord();
                    break;
                case 20:
                    record = new EmfSetRop2Record();
                    break;
                case 21:
                    record = new EmfSetStretchBltModeRecord();
                    break;
                case 22:
                    record = new EmfSetTextAlignRecord();
                    break;
                case 23:
                    record = new EmfSetColorAdjustmentRecord();
                    break;
                case 24:
                    record = new EmfSetTextColorRecord();
                    break;
                case 25:
                    record = new EmfSetBkColorRecord();
                    break;
                case 26:
                    record = new EmfOffsetClipRgnRecord();
                    break;
                case 27:
                    record = new EmfMoveToExRecord();
                    break;
                case 28:
                    record = new EmfSetMetaRgnRecord();
                    break;
                case 29:
                    record = new EmfExcludeClipRectRecord();
                    break;
                case 30:
                    record = new EmfIntersectClipRectRecord();
                    break;
                case 31:
                    record = new EmfScaleViewportExtExRecord();
                    break;
                case 32:
                    record = new EmfScaleWindowExtExRecord();
                    break;
                case 33:
                    record = new EmfSaveDcRecord();
                    break;
                case 34:
                    record = new EmfRestoreDcRecord();
                    break;
                case 35:
                    record = new EmfSetWorldTransformRecord();
                    break;
                case 36:
                    record = new EmfModifyWorldTransformRecord();
                    break;
                case 37:
                    record = new EmfSelectObjectRecord();
                    break;
                case 38:
                    record = new EmfCreatePenRecord();
                    break;
                case 39:
                    record = new EmfCreateBrushIndirectRecord();
                    break;
                case 40:
                    record = new EmfDeleteObjectRecord();
                    break;
                case 41:
                    record = new EmfAngleArcRecord();
                    break;
                case 42:
                    record = new EmfEllipseRecord();
                    break;
                case 43:
                    record = new EmfRectangleRecord();
                    break;
                case 44:
                    record = new EmfRoundRectRecord();
                    break;
                case 45:
                    record = new EmfArcRecord();
                    break;
                case 46:
                    record = new EmfChordRecord();
                    break;
                case 47:
                    record = new EmfPieRecord();
                    break;
                case 48:
                    record = new EmfSelectPaletteRecord();
                    break;
                case 49:
                    record = new EmfCreatePaletteRecord();
                    break;
                case 50:
                    record = new EmfSetPaletteEntriesRecord();
                    break;
                case 51:
                    record = new EmfResizePaletteRecord();
                    break;
                case 52:
                    record = new EmfRealizePaletteRecord();
                    break;
                case 53:
                    record = new EmfExtFloodFillRecord();
                    break;
                case 54:
                    record = new EmfLineToRecord();
                    break;
                case 55:
                    record = new EmfArcToRecord();
                    break;
                case 56:
                    record = new EmfPolyDrawRecord();
                    break;
                case 57:
                    record = new EmfSetArcDirectionRecord();
                    break;
                case 58:
                    record = new EmfSetMiterLimitRecord();
                    break;
                case 59:
                    record = new EmfBeginPathRecord();
                    break;
                case 60:
                    record = new EmfEndPathRecord();
                    break;
                case 61:
                    record = new EmfCloseFigureRecord();
                    break;
                case 62:
                    record = new EmfFillPathRecord();
                    break;
                case 63:
                    record = new EmfStrokeAndFillPathRecord();
                    break;
                case 64:
                    record = new EmfStrokePathRecord();
                    break;
                case 65:
                    record = new EmfFlattenPathRecord();
                    break;
                case 66:
                    record = new EmfWidenPathRecord();
                    break;
                case 67:
                    record = new EmfSelectClipPathRecord();
                    break;
                case 68:
                    record = new EmfAbortPathRecord();
                    break;
                case 70:
                    record = new EmfCommentRecord();
                    break;
                case 71:
                    record = new EmfFillRgnRecord();
                    break;
                case 72:
                    record = new EmfFrameRgnRecord();
                    break;
                case 73:
                    record = new EmfInvertRgnRecord();
                    break;
                case 74:
                    record = new EmfPaintRgnRecord();
                    break;
                case 75:
                    record = new EmfExtSelectClipRgnRecord();
                    break;
                case 76:
                    record = new EmfBitBltRecord();
                    break;
                case 77:
                    record = new EmfStretchBltRecord();
                    break;
                case 78:
                    record = new EmfMaskBltRecord();
                    break;
                case 79:
                    record = new EmfPlgBltRecord();
                    break;
                case 80:
                    record = new EmfSetDiBitsToDeviceRecord();
                    break;
                case 81:
                    record = new EmfStretchDiBitsRecord();
                    break;
                case 82:
                    record = new EmfExtCreateFontIndirectWRecord();
                    break;
                case 83:
                    record = new EmfExtTextOutARecord();
                    break;
                case 84:
                    record = new EmfExtTextOutWRecord();
                    break;
                case 85:
                    record = new EmfPolyBezier16Record();
                    break;
                case 86:
                    record = new EmfPolygon16Record();
                    break;
                case 87:
                    record = new EmfPolyline16Record();
                    break;
                case 88:
                    record = new EmfPolyBezierTo16Record();
                    break;
                case 89:
                    record = new EmfPolylineTo16Record();
                    break;
                case 90:
                    record = new EmfPolyPolyline16Record();
                    break;
                case 91:
                    record = new EmfPolyPolygon16Record();
                    break;
                case 92:
                    record = new EmfPolyDraw16Record();
                    break;
                case 93:
                    record = new EmfCreateMonoBrushRecord();
                    break;
                case 94:
                    record = new EmfCreateDibPatternBrushPtRecord();
                    break;
                case 95:
                    record = new EmfExtCreatePenRecord();
                    break;
                case 96:
                    record = new EmfPolyTextOutARecord();
                    break;
                case 97:
                    record = new EmfPolyTextOutWRecord();
                    break;
                case 98:
                    record = new EmfSetIcmModeRecord();
                    break;
                case 104:
                    record = new EmfPixelFormatRecord();
                    break;
                case 114:
                    record = new EmfAlphaBlendRecord();
                    break;
                case 115:
                    record = new EmfSetLayoutRecord();
                    break;
                case 118:
                    record = new EmfGradientFillRecord();
                    break;

                // Unrecognised types still have their payload read in full above, so the stream
                // stays aligned on the next record's header and reading can continue past them.
                default:
                  //Unknown object
                    record = new DataBuffer2(recordType);
                    break;
            }

            // The buffer holds only the payload, so offsets inside parse start right after the
            // size field; an empty payload arrives as a zero-length array, never as null.
            record.parse(recordBuffer, 0, recordBuffer.length);

            // This point is reached only when the queue was empty on entry, so the end-of-file
            // record added here is the same one taken back off and returned.
            if (record instanceof EmfEofRecord) {
                pendingRecords.add(record);
                record = pendingRecords.get(0);
                pendingRecords.remove(0);
            }
            return record;
        } catch (Exception ex) {
            // Every exception from the steps above, including the ViewerException for a bad size
            // and the NullPointerException when no stream was set, is wrapped in one
            // ViewerException with the original kept as its cause.
            throw new ViewerException("Error reading Emf metafile", ex);
        }
    }

    // Reads a little-endian 32-bit value.
    private int readDword() throws IOException {
        int value;

        // Builds the value from four bytes, least significant first: each step shifts the bytes
        // gathered so far down by 8 and puts the new byte in the top 8 bits, so after four steps
        // the first byte read sits in the lowest position.
        value = 0;
        for (int i = 0; i < 4; i++) {
            int c;

            // The unsigned shift keeps a byte that landed in the sign bit from filling the upper
            // bits with ones on the next step. Bytes 01 02 03 04 give 0x01000000, then 0x02010000,
            // then 0x03020100 and finally 0x04030201.
            value >>>= 8;
            c = this.stream.read();
            // End of stream before all four bytes arrive is an error; a partial value is never
            // returned.
            if (c < 0) { throw new IOException("Error reading DWORD"); }
            // A fourth byte of 0x80 or more makes the result negative, which readRecord meets in
            // its size bounds and, for the type field, in its default branch.
            value |= c << 24;
        }
        return value;
    }

    /**
     * Tries to fill the whole buffer and returns how many bytes actually arrived, which readRecord
     * compares with the buffer length to detect a truncated stream.
     */
    private int readFully(byte[] buffer) throws IOException {
        return readBytes(buffer, 0, buffer.length);
    }

    /**
     * Returns the number of bytes stored, from 0 up to count; a count of 0 or less returns 0
     * without touching the stream. The offset parameter shadows the field of the same name and
     * only moves through this buffer.
     */
    private int readBytes(byte[] buffer, int offset, int count) throws IOException {
        int bytesRead;
        int bytesRemaining;

        bytesRead = 0;
        bytesRemaining = count;

        // A single read may return fewer bytes than requested, so the loop keeps asking for the
        // remainder at the advanced offset until all of it is in or the stream stops supplying
        // data.
        while (bytesRemaining > 0) {
            int b;

            b = this.stream.read(buffer, offset, bytesRemaining);
            // End of stream, reported as -1, is counted as zero bytes so it neither lowers the
            // running total nor moves the offset backwards.
            if (b < 0) b = 0;
            bytesRead += b;

            bytesRemaining -= b;
            offset += b;

            // A read that yields nothing ends the loop, leaving a short count for the caller to
            // detect.
            if (b == 0) { break; }
        }

        return bytesRead;
    }

    ///<summary>
    /// Set maximum record size.
    ///</summary>
    public void setMaxRecordSize(int size) {
        // No range check is made: 0 admits only records whose size field is exactly 8, and a
        // negative value makes every readRecord call fail. The new limit applies from the next
        // record read.
        this.maxRecordSize = size;
    }
}
