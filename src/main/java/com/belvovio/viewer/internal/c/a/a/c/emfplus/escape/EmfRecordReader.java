/*
 * Reads records one at a time from an InputStream and turns each into a typed EmfRecord object. A
 * caller hands over the stream with setStream, may change the size cap with setMaxRecordSize, and
 * then calls readRecord repeatedly. Each call reads an 8-byte header of two little-endian DWORDs
 * (id, then size), reads the rest of the record into a byte array, picks a record class from the
 * id, and lets that object parse the bytes through readData. Ids with no case of their own become
 * ByteCaptureStream objects built with the id, so unknown records are returned rather than
 * rejected. Any failure while reading from the stream surfaces as a StreamException that carries
 * the original exception as its cause.
 */
package com.belvovio.viewer.internal.c.a.a.c.emfplus.escape;

import com.belvovio.viewer.internal.icc.tag.PairIntTag;
import com.belvovio.viewer.internal.tags.DimensionTag;
import com.belvovio.viewer.internal.tags.ColorTag;
import com.belvovio.viewer.internal.tags.ResetTag;
import com.belvovio.viewer.internal.tags.SecondSizeTag;
import com.belvovio.viewer.internal.tags.IdTag;
import com.belvovio.viewer.internal.tags.PointTag;
import com.belvovio.viewer.internal.tags.HeaderTag;
import com.belvovio.viewer.internal.tags.MarkerTag;
import com.belvovio.viewer.internal.tags.IntTag;
import com.belvovio.viewer.internal.tags.TextTag;
import com.belvovio.viewer.internal.tags.FooterTag;
import com.belvovio.viewer.internal.tags.LinkTag;
import com.belvovio.viewer.internal.tags.PositionTag;
import com.belvovio.viewer.internal.tags.SingleIntRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.state.PointRecord;
import com.belvovio.viewer.internal.metafile.records.MatrixRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.AngleArcRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.ArcToRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyPolygonRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.FrameRgnRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.Polyline16Record;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.ChordRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyPolyline16Record;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.ExtFloodFillRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyTextOutARecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyBezierToRecord;
import com.belvovio.viewer.internal.imaging.vector.emf.core.records.EllipseRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyPolylineRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyDrawRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolylineRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.LineToRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PaintRgnRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolylineToRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.RectangleRecord;
import com.belvovio.viewer.internal.imaging.vector.emf.core.records.PieRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.RoundRectRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.SetPixelVRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.StrokePathRecord;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyBezierRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.records.EmfRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each readRecord call continues from where the previous one left the stream, so records come back
 * in stream order.
 */
public class EmfRecordReader
{
    /**
     * Starts with no stream, so setStream must come before the first readRecord. The default cap
     * of 65536 payload bytes bounds the array allocated for each record.
     */
    public EmfRecordReader()
    {
        this.stream = null;
        this.position = 0;
        this.maxRecordSize = 65536;
    }

    /**
     * Replaces the source for all later reads. A null argument is rejected with
     * InvalidParameterException, an unchecked exception, before the field changes, so the previous
     * stream stays in place. The previous stream is not closed here.
     */
    public void setStream(InputStream value) throws StreamException {
        if (value == null)
            throw new InvalidParameterException("stream cannot be null");
        this.stream = value;
    }

    /**
     * Returns the next record. A record waiting in pendingRecords is handed out first, and a new
     * record is read from the stream only when that list is empty. A stream read consumes the 8
     * header bytes plus the payload, which leaves the stream at the start of the next record when
     * the payload is read whole.
     */
    public EmfRecord readRecord() throws StreamException {
        if (!this.pendingRecords.isEmpty()) {
            EmfRecord result = this.pendingRecords.get(0);
            // Taking from the front keeps pendingRecords first-in, first-out.
            this.pendingRecords.remove(0);
            return result;
        }

        try {
            // The size field that follows the id counts the 8 header bytes as well as the payload,
            // which is why 8 is subtracted below.
            int recordId = this.readDword();
            // For example, a size field of 20 gives 12 payload bytes, and a size field of exactly
            // 8 gives an empty payload.
            int recordSize = this.readDword() - 8;
            // A size field below 8 makes this negative and is rejected; for example, 4 gives -4.
            // Size fields from 0x80000008 up read as negative ints and fail the same way. The
            // upper bound is inclusive, so a payload of exactly 65536 bytes passes by default.
            // Checking before the allocation below keeps a corrupt size from requesting a huge
            // array. The exception thrown here is caught by the handler at the end and rewrapped.
            if (recordSize < 0 || recordSize > maxRecordSize) {
                throw new StreamException("Error reading file.");
            }
            // The array is sized exactly to the payload, so readData sees only this record's
            // bytes.
            byte[] data = new byte[recordSize];
            // readFully returns fewer bytes only when the stream ends first, so a truncated last
            // record fails here instead of being parsed from a partly filled buffer.
            if (this.readFully(data) < recordSize)
                throw new IOException("Error reading record data");
            Object unusedValue = null;
            EmfRecord record;

            // The id alone selects the record class. Each case only constructs an empty object,
            // and parsing happens once for all cases through readData below. Ids with no case
            // here, such as 69, 99 to 103, 105 to 113, 116, 117, anything above 118 and anything
            // below 1, go to the default branch.
            switch (recordId) {
                case 1:
                    record = new com.belvovio.viewer.internal.imaging.metafile.EmfHeader();
                    break;
                case 2:
                    record = new PolyBezierRecord();
                    break;
                case 3:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolygonRecord();
                    break;
                case 4:
                    record = new PolylineRecord();
                    break;
                case 5:
                    record = new PolyBezierToRecord();
                    break;
                case 6:
                    record = new PolylineToRecord();
                    break;
                case 7:
                    record = new PolyPolylineRecord();
                    break;
                case 8:
                    record = new PolyPolygonRecord();
                    break;
                case 9:
                    record = new DimensionTag();
                    break;
                case 10:
                    record = new com.belvovio.viewer.internal.tags.PairTag();
                    break;
                case 11:
                    record = new SecondSizeTag();
                    break;
                case 12:
                    record = new LinkTag();
                    break;
                case 13:
                    record = new PointTag();
                    break;
                case 14:
                    record = new com.belvovio.viewer.internal.imaging.metafile.PaletteRecord();
                    break;
                case 15:
                    record = new SetPixelVRecord();
                    break;
                case 16:
                    record = new IntTag();
                    break;
                case 17:
                    record = new com.belvovio.viewer.internal.tags.ValueTag();
                    break;
                case 18:
                    record = new PositionTag();
                    break;
                case 19:
                    record = new TextTag();
                    break;
                case 20:
                    record = new com.belvovio.viewer.internal.tags.CountTag();
                    break;
                case 21:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.state.EmptyRecord();
                    break;
                case 22:
                    record = new IdTag();
                    break;
                case 23:
                    record = new HeaderTag();
                    break;
                case 24:
                    record = new ColorTag();
                    break;
                case 25:
                    record = new com.belvovio.viewer.internal.tags.ColorListTag();
                    break;
                case 26:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.clipping.OffsetClipRgnRecord();
                    break;
                case 27:
                    record = new PointRecord();
                    break;
                case 28:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.clipping.SetMetaRgnRecord();
                    break;
                case 29:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.clipping.ExcludeClipRectRecord();
                    break;
                case 30:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.clipping.IntersectClipRectRecord();
                    break;
                case 31:
                    record = new MarkerTag();
                    break;
                case 32:
                    record = new FooterTag();
                    break;
                case 33:
                    record = new ResetTag();
                    break;
                case 34:
                    record = new SingleIntRecord();
                    break;
                case 35:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.transform.SetWorldTransformRecord();
                    break;
                case 36:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.transform.ModifyWorldTransformRecord();
                    break;
                case 37:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.objects.SelectObjectRecord();
                    break;
                case 38:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.creation.CreatePenRecord();
                    break;
                case 39:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.creation.CreateBrushIndirectRecord();
                    break;
                case 40:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.objects.DeleteObjectRecord();
                    break;
                case 41:
                    record = new AngleArcRecord();
                    break;
                case 42:
                    record = new EllipseRecord();
                    break;
                case 43:
                    record = new RectangleRecord();
                    break;
                case 44:
                    record = new RoundRectRecord();
                    break;
                case 45:
                    record = new com.belvovio.viewer.internal.imaging.vector.emf.core.records.ArcRecord();
                    break;
                case 46:
                    record = new ChordRecord();
                    break;
                case 47:
                    record = new PieRecord();
                    break;
                case 48:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.objects.SelectPaletteRecord();
                    break;
                case 49:
                    record = new MatrixRecord();
                    break;
                case 50:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.objects.SetPaletteEntriesRecord();
                    break;
                case 51:
                    record = new PairIntTag();
                    break;
                case 52:
                    record = new com.belvovio.viewer.internal.tags.EndTag();
                    break;
                case 53:
                    record = new ExtFloodFillRecord();
                    break;
                case 54:
                    record = new LineToRecord();
                    break;
                case 55:
                    record = new ArcToRecord();
                    break;
                case 56:
                    record = new PolyDrawRecord();
                    break;
                case 57:
                    record = new com.belvovio.viewer.internal.tags.CounterTag();
                    break;
                case 58:
                    record = new com.belvovio.viewer.internal.tags.IndexTag();
                    break;
                case 59:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.path.BeginPathRecord();
                    break;
                case 60:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.path.EndPathRecord();
                    break;
                case 61:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.path.CloseFigureRecord();
                    break;
                case 62:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.FillPathRecord();
                    break;
                case 63:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.StrokeAndFillPathRecord();
                    break;
                case 64:
                    record = new StrokePathRecord();
                    break;
                case 65:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.path.FlattenPathRecord();
                    break;
                case 66:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.path.WidenPathRecord();
                    break;
                case 67:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.clipping.SelectClipPathRecord();
                    break;
                case 68:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.path.AbortPathRecord();
                    break;
                case 70:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.comment.CommentRecord();
                    break;
                case 71:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.FillRgnRecord();
                    break;
                case 72:
                    record = new FrameRgnRecord();
                    break;
                case 73:
                    record = new com.belvovio.viewer.internal.tags.SpanTag();
                    break;
                case 74:
                    record = new PaintRgnRecord();
                    break;
                case 75:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.clipping.ExtSelectClipRgnRecord();
                    break;
                case 76:
                    record = new com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit.BitBltRecord();
                    break;
                case 77:
                    record = new com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit.StretchBltRecord();
                    break;
                case 78:
                    record = new com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit.MaskBltRecord();
                    break;
                case 79:
                    record = new com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit.PlgBltRecord();
                    break;
                case 80:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.bitmap.SetDiBitsToDeviceRecord();
                    break;
                case 81:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.bitmap.StretchDiBitsRecord();
                    break;
                case 82:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.creation.ExtCreateFontIndirectWRecord();
                    break;
                case 83:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.ExtTextOutARecord();
                    break;
                case 84:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.ExtTextOutWRecord();
                    break;
                case 85:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyBezier16Record();
                    break;
                case 86:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.Polygon16Record();
                    break;
                case 87:
                    record = new Polyline16Record();
                    break;
                case 88:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyBezierTo16Record();
                    break;
                case 89:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolylineTo16Record();
                    break;
                case 90:
                    record = new PolyPolyline16Record();
                    break;
                case 91:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyPolygon16Record();
                    break;
                case 92:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyDraw16Record();
                    break;
                case 93:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.creation.CreateMonoBrushRecord();
                    break;
                case 94:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.creation.CreateDibPatternBrushPtRecord();
                    break;
                case 95:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.creation.ExtCreatePenRecord();
                    break;
                case 96:
                    record = new PolyTextOutARecord();
                    break;
                case 97:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.PolyTextOutWRecord();
                    break;
                case 98:
                    record = new com.belvovio.viewer.internal.tags.ReservedTag();
                    break;
                case 104:
                    record = new com.belvovio.viewer.internal.tags.ModeTag();
                    break;
                case 114:
                    record = new com.belvovio.viewer.internal.imaging.drawing.metafile.emf.blit.AlphaBlendRecord();
                    break;
                case 115:
                    record = new com.belvovio.viewer.internal.tags.TerminatorTag();
                    break;
                case 118:
                    record = new com.belvovio.viewer.internal.imaging.formats.metafile.core.drawing.GradientFillRecord();
                    break;
                default:
                    // The unrecognized id is passed to the constructor. Its payload has already
                    // been read from the stream, so the next call starts at the following record
                    // whatever this object does with the bytes.
                    record = new com.belvovio.viewer.internal.c.a.a.c.bytes2.ByteCaptureStream(recordId);
                    break;
            }

            // Every record parses from its own fresh array, starting at offset 0 over the full
            // length, and the 8 header bytes are not included. An exception from a record's parser
            // goes to the catch below.
            record.readData(data, 0, data.length);
            // Only a PaletteRecord goes through pendingRecords; every other type is returned at
            // once.
            if (!(record instanceof com.belvovio.viewer.internal.imaging.metafile.PaletteRecord))
                return record;

            // Add to list of pending records
            pendingRecords.add(record);
            // Get 1st record
            record = pendingRecords.get(0);
            // pendingRecords was empty on entry to this branch, because a non-empty list returns
            // at the top. So the record taken from the front is the PaletteRecord just added, and
            // the list is empty again afterwards.
            pendingRecords.remove(0);

            return record;
        }
        catch (Exception ex) {
            // Every exception from the header read, the size check, the payload read, the
            // construction or readData is rewrapped here with the original as its cause. This
            // includes the StreamException thrown above and a failure from calling before
            // setStream. Callers therefore see a single exception type.
            throw new StreamException("Error reading Emf metafile", ex);
        }
    }

    /**
     * Builds an int from four bytes in little-endian order. Each pass shifts the partial value
     * right by 8 with >>>, so no sign bits are dragged in, and then puts the new byte in the top 8
     * bits, so the first byte read ends up lowest. For the bytes 14 00 00 00 (hex) the value runs
     * 0x14000000, 0x00140000, 0x00001400, 0x00000014, giving 20. A last byte of 0x80 or more gives
     * a negative result.
     */
    private int readDword() throws IOException {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result = result >>> 8;
            int val = this.stream.read();
            // The end of the stream partway through a DWORD is an error, and the bytes already
            // consumed are not pushed back.
            if (val < 0) {
                throw new IOException("Error reading DWORD");
            }
            result |= val << 24;
        }

        return result;
    }

    /**
     * Fills the whole buffer, using the overload below.
     */
    private int readFully(byte[] buffer) throws IOException {
        return readFully(buffer, 0, buffer.length);
    }

    /**
     * Keeps calling read because InputStream.read may return fewer bytes than asked for. The loop
     * ends once count bytes are in, or when a call reports end of stream (-1) or returns 0. It
     * returns the number of bytes actually stored, which the caller compares with the requested
     * length. With a count of 0 the loop never runs and 0 is returned.
     */
    private int readFully(byte[] buffer, int offset, int count) throws IOException {
        int totalRead = 0;
        int read = 1; // initial value to enter the loop
        while (count > 0 && read > 0) {
            read = this.stream.read(buffer, offset, count);
            // Treating -1 as 0 keeps the totals right and ends the loop at the next condition
            // check.
            if (read < 0)
                read = 0;

            totalRead += read;
            offset += read;
            count -= read;
        }
        return totalRead;
    }

    /**
     * Sets the inclusive upper bound that readRecord checks against a record's payload length (the
     * size field minus 8). The value is not checked, so a negative value makes every record fail
     * the size check.
     */
    public void setMaxRecordSize(int value)
    {
        this.maxRecordSize = value;
    }

    /**
     * The source of all record bytes; it is null until setStream is called.
     */
    private InputStream stream;
    private int position;
    /**
     * Package-private, so code in this package can read or change it directly as well as through
     * setMaxRecordSize.
     */
    int maxRecordSize;
    /**
     * First-in, first-out queue of parsed records that readRecord returns before it touches the
     * stream. It holds at most one record, and only inside a call.
     */
    private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();
}
