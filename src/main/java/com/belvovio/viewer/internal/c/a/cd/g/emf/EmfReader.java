/*
 * Turns a byte stream of length-prefixed metafile records into Record objects, one per readRecord
 * call. Each call first drains pendingRecords. Otherwise it reads an 8-byte prefix with readDword:
 * a type number and a total size, both little-endian. It then reads the rest of the record into a
 * fresh array through readFully, chooses a Record subclass from the type number in a switch, and
 * lets that object parse the array. Callers must hand in a stream with setStream before the first
 * readRecord, and may change the payload limit with setMaxRecordSize. Every failure inside
 * readRecord surfaces as one GraphicsException wrapping the underlying cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.emf;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.AlphaBlendRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.BitBltRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.MaskBltRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.PlgBltRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.SetDiBitsToDeviceRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.StretchBltRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.bitmaps.StretchDiBitsRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.clipping.ExcludeClipRectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.clipping.ExtSelectClipRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.clipping.IntersectClipRectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.clipping.OffsetClipRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.clipping.SelectClipPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.clipping.SetMetaRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.comments.GdiCommentRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.document.EmfEofRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.document.EmfHeaderRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.raw.RawRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.paths.AbortPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.paths.BeginPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.paths.CloseFigureRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.paths.EndPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.paths.FlattenPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.paths.WidenPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.FillPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.FillRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.FrameRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ColorTransformRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.LineToRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.SelectPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ExtCreateRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ExtCreateFontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ByteFlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.FillValueRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.PlainEmitRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ExtendedPathRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.FloatPathRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.FloatPolyPolygonFillRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.FloatPolyPolylineRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.SmallValueRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ByteValueRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ShortFlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ColorPointRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.PathEndRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.PathCloseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ArcRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.AngleArcRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ArcToRecord;
import com.belvovio.viewer.internal.c.a.cd.g.shapes2.ChordRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.EllipseRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ExtFloodFillRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ExtTextOutARecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.ExtTextOutWRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.PolyPolygon16Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.PolyPolyline16Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.PolyTextOutARecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.PolyTextOutWRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.Polygon16Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.Polyline16Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.PolylineTo16Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.RectangleRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.shapes2.RoundRectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.PenRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.CreateBrushIndirectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.CreateDibPatternBrushRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.CreateMonoBrushRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.CreatePaletteRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.ExtCreateFontIndirectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.records.ExtCreatePenRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.objects.SetPaletteEntriesRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.objects.DeleteObjectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.objects.ResizePaletteRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.objects.SelectObjectRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.objects.SelectPaletteRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.StretchBltModeRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetTextAlignRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetBkColorRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetViewportExtRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.RealizePaletteRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.RestoreDcRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SaveDcRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.ScaleViewportExtRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetArcDirectionRecord;
import com.belvovio.viewer.internal.imaging.core.metafiles.support.records.SetBkModeRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetBrushOrgRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetLayoutRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetMapModeRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetMapperFlagsRecord;
import com.belvovio.viewer.internal.imaging.core.metafiles.support.records.SetPolyFillModeRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetRop2Record;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.InvertRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.MoveToRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.PixelFormatRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.ScaleWindowExtRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetBackgroundColorRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetColorAdjustmentRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetIcmModeRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetMiterLimitRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetViewportOrgRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetWindowExtRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.state.SetWindowOrgRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.transform.ModifyWorldTransformRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.transform.SetWorldTransformRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class EmfReader {
    /**
     * Source of record bytes; it is null until setStream is called. Each readRecord continues from
     * wherever the previous call stopped, so records must be pulled strictly in order from the
     * same stream.
     */
    private InputStream stream;
    /**
     * Records handed back ahead of the stream: readRecord returns and removes the head of this
     * list before reading anything new. The list is empty whenever readRecord gets past its first
     * check, because the only insertion is removed again at once.
     */
    private List<Record> pendingRecords = new ArrayList<Record>();
    private int position;
    /**
     * Upper bound, in bytes, on a record's payload (its size field minus the 8 prefix bytes),
     * 65536 unless changed. It caps the array allocated per record, so a corrupt size field cannot
     * force a huge allocation. It is package-private, so code in this package can also set it
     * directly.
     */
    int maxRecordSize;

    public EmfReader() {
        this.stream = null;
        this.position = 0;
        this.maxRecordSize = 65536;
    }

    /**
     * Rejects null with java.security.InvalidParameterException, an unchecked exception, rather
     * than the declared GraphicsException. Must be called before readRecord: with no stream,
     * stream.read in readDword throws NullPointerException, which readRecord wraps in a
     * GraphicsException.
     */
    public void setStream(InputStream stream) throws GraphicsException {
        if (stream == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        this.stream = stream;
    }

    /**
     * Returns the next record, consuming exactly 8 + payload bytes per record parsed, so the
     * stream stays aligned on record boundaries even for types with no dedicated class. Every type
     * value yields some Record, so it does not return null. It raises GraphicsException on end of
     * stream, an out-of-range size, a short payload or a failure inside Record.read.
     */
    public Record readRecord() throws GraphicsException {
        // Queued records take priority over the stream; the head is taken with get and then
        // remove(0), so the queue is consumed first-in first-out.
        if (pendingRecords.isEmpty() == false) {
            Record item = pendingRecords.get(0);
            pendingRecords.remove(0);
            return item;
        }

        try {
            int type = readDword();
            // The size field counts the whole record, including the type and size dwords just
            // read, so 8 is subtracted to get the payload length. Example: a size field of 20
            // gives a 12-byte payload; a field of 8 gives an empty payload.
            int size = readDword() - 8;
            // Rejects size fields below 8 and payloads above maxRecordSize before allocating.
            // Because readDword returns a signed int, most fields with the top bit set stay
            // negative and fail size < 0. Fields 0x80000000 to 0x80000007 wrap to 0x7FFFFFF8 and
            // up after subtracting 8, and fail the upper bound instead.
            if (size < 0 || size > maxRecordSize) {
                throw new GraphicsException("Error reading file.");
            }

            // Allocated at exactly the payload length. For a zero-length payload the array is
            // empty, readFully reads nothing and returns 0, and the short-read check passes.
            byte[] data = new byte[size];
            // readFully stops early only when a read yields no data, so a count below size means
            // the record was truncated; the IOException is then wrapped by the catch below.
            if (readFully(data) < size)
                throw new IOException("Error reading record data");

            Record record = null;
            // Maps the record type number to the Record subclass that parses it. Values with no
            // case fall to the default branch: 69, 99 to 103, 105 to 113, 116, 117, anything above
            // 118 and anything below 1.
            switch (type) {
                case 1:
                    record = new EmfHeaderRecord();
                    break;
                case 2:
                    record = new ByteFlagRecord();
                    break;
                case 3:
                    record = new SmallValueRecord();
                    break;
                case 4:
                    record = new ByteValueRecord();
                    break;
                case 5:
                    record = new PlainEmitRecord();
                    break;
                case 6:
                    record = new ShortFlagRecord();
                    break;
                case 7:
                    record = new FloatPolyPolylineRecord();
                    break;
                case 8:
                    record = new FloatPolyPolygonFillRecord();
                    break;
                case 9:
                    record = new SetWindowExtRecord();
                    break;
                case 10:
                    record = new SetWindowOrgRecord();
                    break;
                case 11:
                    record = new SetViewportExtRecord();
                    break;
                case 12:
                    record = new SetViewportOrgRecord();
                    break;
                case 13:
                    record = new SetBrushOrgRecord();
                    break;
                case 14:
                    record = new EmfEofRecord();
                    break;
                case 15:
                    record = new ColorPointRecord();
                    break;
                case 16:
                    record = new SetMapperFlagsRecord();
                    break;
                case 17:
                    record = new SetMapModeRecord();
                    break;
                case 18:
                    record = new SetBkModeRecord();
                    break;
                case 19:
                    record = new SetPolyFillModeRecord();
                    break;
                case 20:
                    record = new SetRop2Record();
                    break;
                case 21:
                    record = new StretchBltModeRecord();
                    break;
                case 22:
                    record = new SetTextAlignRecord();
                    break;
                case 23:
                    record = new SetColorAdjustmentRecord();
                    break;
                case 24:
                    record = new SetBkColorRecord();
                    break;
                case 25:
                    record = new SetBackgroundColorRecord();
                    break;
                case 26:
                    record = new OffsetClipRegionRecord();
                    break;
                case 27:
                    record = new MoveToRecord();
                    break;
                case 28:
                    record = new SetMetaRegionRecord();
                    break;
                case 29:
                    record = new ExcludeClipRectRecord();
                    break;
                case 30:
                    record = new IntersectClipRectRecord();
                    break;
                case 31:
                    record = new ScaleViewportExtRecord();
                    break;
                case 32:
                    record = new ScaleWindowExtRecord();
                    break;
                case 33:
                    record = new SaveDcRecord();
                    break;
                case 34:
                    record = new RestoreDcRecord();
                    break;
                case 35:
                    record = new SetWorldTransformRecord();
                    break;
                case 36:
                    record = new ModifyWorldTransformRecord();
                    break;
                case 37:
                    record = new SelectObjectRecord();
                    break;
                case 38:
                    record = new PenRecord();
                    break;
                case 39:
                    record = new CreateBrushIndirectRecord();
                    break;
                case 40:
                    record = new DeleteObjectRecord();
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
                    record = new ArcRecord();
                    break;
                case 46:
                    record = new ChordRecord();
                    break;
                case 47:
                    record = new ExtCreateRegionRecord();
                    break;
                case 48:
                    record = new SelectPaletteRecord();
                    break;
                case 49:
                    record = new CreatePaletteRecord();
                    break;
                case 50:
                    record = new SetPaletteEntriesRecord();
                    break;
                case 51:
                    record = new ResizePaletteRecord();
                    break;
                case 52:
                    record = new RealizePaletteRecord();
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
                    record = new FloatPathRecord();
                    break;
                case 57:
                    record = new SetArcDirectionRecord();
                    break;
                case 58:
                    record = new SetMiterLimitRecord();
                    break;
                case 59:
                    record = new BeginPathRecord();
                    break;
                case 60:
                    record = new EndPathRecord();
                    break;
                case 61:
                    record = new CloseFigureRecord();
                    break;
                case 62:
                    record = new FillPathRecord();
                    break;
                case 63:
                    record = new PathEndRecord();
                    break;
                case 64:
                    record = new PathCloseRecord();
                    break;
                case 65:
                    record = new FlattenPathRecord();
                    break;
                case 66:
                    record = new WidenPathRecord();
                    break;
                case 67:
                    record = new SelectClipPathRecord();
                    break;
                case 68:
                    record = new AbortPathRecord();
                    break;
                case 70:
                    record = new GdiCommentRecord();
                    break;
                case 71:
                    record = new FillRegionRecord();
                    break;
                case 72:
                    record = new FrameRegionRecord();
                    break;
                case 73:
                    record = new InvertRegionRecord();
                    break;
                case 74:
                    record = new SelectPathRecord();
                    break;
                case 75:
                    record = new ExtSelectClipRegionRecord();
                    break;
                case 76:
                    record = new BitBltRecord();
                    break;
                case 77:
                    record = new StretchBltRecord();
                    break;
                case 78:
                    record = new MaskBltRecord();
                    break;
                case 79:
                    record = new PlgBltRecord();
                    break;
                case 80:
                    record = new SetDiBitsToDeviceRecord();
                    break;
                case 81:
                    record = new StretchDiBitsRecord();
                    break;
                case 82:
                    record = new ExtCreateFontIndirectRecord();
                    break;
                case 83:
                    record = new ExtTextOutARecord();
                    break;
                case 84:
                    record = new ExtTextOutWRecord();
                    break;
                case 85:
                    record = new ExtCreateFontRecord();
                    break;
                case 86:
                    record = new Polygon16Record();
                    break;
                case 87:
                    record = new Polyline16Record();
                    break;
                case 88:
                    record = new FillValueRecord();
                    break;
                case 89:
                    record = new PolylineTo16Record();
                    break;
                case 90:
                    record = new PolyPolyline16Record();
                    break;
                case 91:
                    record = new PolyPolygon16Record();
                    break;
                case 92:
                    record = new ExtendedPathRecord();
                    break;
                case 93:
                    record = new CreateMonoBrushRecord();
                    break;
                case 94:
                    record = new CreateDibPatternBrushRecord();
                    break;
                case 95:
                    record = new ExtCreatePenRecord();
                    break;
                case 96:
                    record = new PolyTextOutARecord();
                    break;
                case 97:
                    record = new PolyTextOutWRecord();
                    break;
                case 98:
                    record = new SetIcmModeRecord();
                    break;
                case 104:
                    record = new PixelFormatRecord();
                    break;
                case 114:
                    record = new AlphaBlendRecord();
                    break;
                case 115:
                    record = new SetLayoutRecord();
                    break;
                case 118:
                    record = new ColorTransformRecord();
                    break;
                default:
                    // Unrecognised types are kept as a RawRecord holding the type number, so the
                    // caller still gets one record per entry. Reading can continue past it, since
                    // its payload has already been consumed.
                    record = new RawRecord(type); // unknown record
                    break;
            }

            // The payload array begins right after the 8-byte prefix, so offset 0 is the first
            // byte after the size field. Each Record subclass decides how to interpret those
            // bytes, and any exception it throws is wrapped by the catch.
            record.read(data, 0, data.length);
            // end-of-file records are passed through the pending queue
            if (record instanceof EmfEofRecord) {
                // Trace: the queue is empty here, since a non-empty queue returns at the top of
                // the method and nothing else adds to it. Adding the end-of-file record and then
                // taking index 0 therefore returns that same record and leaves the queue empty
                // again.
                pendingRecords.add(record);
                record = pendingRecords.get(0);
			pendingRecords.remove(0);
            }
            return record;
        } catch (Exception exc) {
            throw new GraphicsException("Error reading Emf metafile", exc);
        }
    }

    // reads a little-endian 32-bit value
    private int readDword() throws IOException {
        // Builds the value from four single-byte reads, least significant byte first: each step
        // shifts the accumulator right by 8 and puts the new byte into the top 8 bits. Example:
        // bytes 01 02 03 04 give 0x01000000, then 0x02010000, then 0x03020100, then 0x04030201.
        int dword = 0;
        for (int i = 0; i < 4; i++) {
            // The shift is unsigned, so a byte with its high bit set, once placed in the top 8
            // bits, is not sign-extended into the lower bytes on the next shift. The shift before
            // the first read acts on 0 and changes nothing.
            dword >>>= 8;
            int byteRead = stream.read();
            // End of stream in the middle of a value throws. A stream ending exactly at a record
            // boundary therefore also makes readRecord raise an error rather than return null.
            if (byteRead < 0) {
                throw new IOException("Error reading DWORD");
            }
            dword |= (byteRead << 24);
        }
        return dword;
    }

    private int readFully(byte[] buf) throws IOException {
        return readFully(buf, 0, buf.length);
    }

    /**
     * Reads repeatedly until len bytes have arrived or a read yields no data, and returns how many
     * bytes were actually stored. Callers compare that count with the requested length to detect
     * truncation.
     */
    private int readFully(byte[] buf, int offset, int len) throws IOException {
        int n = 0;
        int count = 1;
        // count starts at 1 only so the loop is entered. A read returning 0, or -1 (mapped to 0
        // below), ends the loop, so the result can be less than len.
        while (len > 0 && count > 0) {
            count = stream.read(buf, offset, len);
            // End of stream is turned into 0 so that -1 is not added to n, offset and len, which
            // would move them the wrong way.
            if (count < 0) {
                count = 0;
            }

            n += count;
            offset += count;
            len -= count;
        }

        return n;
    }

    /**
     * There is no range check, and the value applies to later readRecord calls, which reject any
     * payload larger than it. A limit of 0 allows only empty payloads, and a negative limit
     * rejects every record.
     */
    public void setMaxRecordSize(int maxRecordSize) {
        this.maxRecordSize = maxRecordSize;
    }
}
