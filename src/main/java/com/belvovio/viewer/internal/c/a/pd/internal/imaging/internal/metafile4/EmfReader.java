/*
 * Turns a byte stream into a sequence of parsed metafile record objects, one per readRecord call.
 * A caller first hands over the source with setStream, then calls readRecord repeatedly. Each call
 * reads a little-endian type and total-size pair, pulls the body into a fresh array, picks a
 * record class from the type number and lets that object parse the body. Records held in
 * pendingRecords are handed out ahead of the stream, oldest first. Any failure inside a read
 * reaches the caller as ImageException2 with the original exception as cause, including a
 * readRecord made before setStream, whose null-stream NullPointerException is wrapped the same
 * way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfbase.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.DualPathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.FillPathRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfbitmaps.Record114;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfbitmaps.Record76;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfbitmaps.Record78;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfbitmaps.Record81;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.SinglePathRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfclipping.Record26;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfclipping.Record28;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfclipping.Record29;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfclipping.Record30;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfclipping.Record67;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfclipping.Record75;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfcomment.Record70;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfEofRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfHeaderRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.ShapeStyle3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.StrokeStyle2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.ByteCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.IntCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record63;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record64;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.ElementList3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record71;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record72;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.ContainerElement;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record54;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record74;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record47;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.DrawingSettings;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record85;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record88;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record5;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record92;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record56;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.PathGroup;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record41;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record42;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record43;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record44;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record46;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record53;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record55;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record83;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record84;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record86;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record87;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record89;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record90;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record91;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record96;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfdrawing.Record97;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjectops.FontSource2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjectops.Record37;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjectops.Record40;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjectops.Record48;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjectops.Record51;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.PathBatch;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.Record39;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.Record49;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.Record82;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.Record93;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.Record94;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfobjects.Record95;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfpathbracket.Record59;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfpathbracket.Record60;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfpathbracket.Record61;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfpathbracket.Record65;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfpathbracket.Record66;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfpathbracket.Record68;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfraw.UnknownRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record33;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record31;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record57;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.PaintSource;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.FloatCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record115;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.ArcSegment2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.PrimitiveSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record19;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record20;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.PathSegment4;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record22;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record24;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record11;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.BitmapFile;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.ImageStreamAdapter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record9;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record10;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record12;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record23;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record25;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record27;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record32;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record58;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record73;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record98;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emfstate.Record104;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emftransform.Record35;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.emftransform.Record36;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.exceptions.ImageException2;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class EmfReader {
    /**
     * Source set by setStream; headers are read from it byte by byte and bodies in blocks, and
     * nothing in this class closes it.
     */
    private InputStream stream;
    private int position;
    /**
     * Upper bound in bytes on a record body, meaning the declared size minus the 8 header bytes;
     * it is package-private, so same-package code can change it directly as well as through
     * setMaxRecordSize.
     */
    int maxRecordSize;
    /**
     * First-in, first-out queue consulted before the stream: while it is non-empty, readRecord
     * removes and returns index 0 without reading anything.
     */
    private List<EmfRecord> pendingRecords = new ArrayList<EmfRecord>();

    /**
     * Starts with no stream, so setStream must come before the first readRecord; the default body
     * limit of 65536 bytes admits records whose size field is at most 65544.
     */
    public EmfReader() {
        stream = null;
        position = 0;
        maxRecordSize = 65536;
    }

    /**
     * Replacing the source does not clear pendingRecords, so queued records are still returned
     * before the new stream is read.
     */
    public void setStream(InputStream value) throws ImageException2 {
        // Null is refused with the unchecked InvalidParameterException rather than
        // ImageException2, so a caller catching only ImageException2 will not see this failure.
        if (value == null) {
            throw new InvalidParameterException("stream cannot be null");
        }
        stream = value;
    }

    /**
     * Returns the next record, taking it from the queue if possible and otherwise from the stream;
     * on success exactly 8 + size bytes are consumed, which leaves the stream at the next record's
     * header.
     */
    public EmfRecord readRecord() throws ImageException2 {
        if (!pendingRecords.isEmpty()) {
            EmfRecord result = pendingRecords.get(0);
            // Removing index 0 after reading it keeps the queue in first-in, first-out order.
            pendingRecords.remove(0);
            return result;
        }
        try {
            // Read the record type and size, then the record body
            int type = readDword();
            // The size field counts the 8-byte type and size header itself, so only the remainder
            // is body: a field of 20 leaves 12 body bytes, and a field of exactly 8 leaves an
            // empty body.
            int size = readDword() - 8;
            // A field below 8 gives a negative size, which is rejected before new byte[size] could
            // fail. A size above maxRecordSize is rejected so that one bad header cannot force a
            // huge allocation; with the default limit a field of 65544 passes and 65545 fails.
            if (size < 0 || size > maxRecordSize) {
                // This exception is itself caught by the catch at the end of the method and
                // rethrown wrapped under the generic message.
                throw new ImageException2("Error reading file.");
            }
            // Size is within 0..maxRecordSize here; a zero-length array is allowed, and readBytes
            // then returns 0 without touching the stream.
            byte[] data = new byte[size];
            // A short count means the stream ended partway through the body; the partial bytes are
            // dropped and the failure surfaces as ImageException2 through the catch.
            if (this.readBytes(data) < size)
                throw new IOException("Error reading record data");
            // Create an instance of appropriate object
            EmfRecord record;
            // Maps each known type number to a fresh record object. Numbers with no case (zero or
            // negative, 69, 99 to 103, 105 to 113, 116, 117 and anything above 118) fall to the
            // default branch.
            switch (type) {
                case 1: {
                    record = new EmfHeaderRecord();
                    break;
                }

                case 2: {
                    record = new Record2();
                    break;
                }

                case 3: {
                    record = new ShapeStyle3();
                    break;
                }

                case 4: {
                    record = new StrokeStyle2();
                    break;
                }

                case 5: {
                    record = new Record5();
                    break;
                }

                case 6: {
                    record = new ByteCollection();
                    break;
                }

                case 7: {
                    record = new PathGroup();
                    break;
                }

                case 8: {
                    record = new DrawingSettings();
                    break;
                }

                case 9: {
                    record = new Record9();
                    break;
                }

                case 10: {
                    record = new Record10();
                    break;
                }

                case 11: {
                    record = new Record11();
                    break;
                }

                case 12: {
                    record = new Record12();
                    break;
                }

                case 13: {
                    record = new FloatCollection();
                    break;
                }

                // Type 14 yields EmfEofRecord, the one class that readRecord handles specially
                // after parsing.
                case 14: {
                    record = new EmfEofRecord();
                    break;
                }

                case 15: {
                    record = new IntCollection();
                    break;
                }

                case 16: {
                    record = new PrimitiveSerializer();
                    break;
                }

                case 17: {
                    record = new ArcSegment2();
                    break;
                }

                case 18: {
                    record = new PaintSource();
                    break;
                }

                case 19: {
                    record = new Record19();
                    break;
                }

                case 20: {
                    record = new Record20();
                    break;
                }

                case 21: {
                    record = new PathSegment4();
                    break;
                }

                case 22: {
                    record = new Record22();
                    break;
                }

                case 23: {
                    record = new Record23();
                    break;
                }

                case 24: {
                    record = new Record24();
                    break;
                }

                case 25: {
                    record = new Record25();
                    break;
                }

                case 26: {
                    record = new Record26();
                    break;
                }

                case 27: {
                    record = new Record27();
                    break;
                }

                case 28: {
                    record = new Record28();
                    break;
                }

                case 29: {
                    record = new Record29();
                    break;
                }

                case 30: {
                    record = new Record30();
                    break;
                }

                case 31: {
                    record = new Record31();
                    break;
                }

                case 32: {
                    record = new Record32();
                    break;
                }

                case 33: {
                    record = new Record33();
                    break;
                }

                case 34: {
                    record = new ImageStreamAdapter();
                    break;
                }

                case 35: {
                    record = new Record35();
                    break;
                }

                case 36: {
                    record = new Record36();
                    break;
                }

                case 37: {
                    record = new Record37();
                    break;
                }

                case 38: {
                    record = new PathBatch();
                    break;
                }

                case 39: {
                    record = new Record39();
                    break;
                }

                case 40: {
                    record = new Record40();
                    break;
                }

                case 41: {
                    record = new Record41();
                    break;
                }

                case 42: {
                    record = new Record42();
                    break;
                }

                case 43: {
                    record = new Record43();
                    break;
                }

                case 44: {
                    record = new Record44();
                    break;
                }

                case 45: {
                    record = new PathOperation2();
                    break;
                }

                case 46: {
                    record = new Record46();
                    break;
                }

                case 47: {
                    record = new Record47();
                    break;
                }

                case 48: {
                    record = new Record48();
                    break;
                }

                case 49: {
                    record = new Record49();
                    break;
                }

                case 50: {
                    record = new FontSource2();
                    break;
                }

                case 51: {
                    record = new Record51();
                    break;
                }

                case 52: {
                    record = new BitmapFile();
                    break;
                }

                case 53: {
                    record = new Record53();
                    break;
                }

                case 54: {
                    record = new Record54();
                    break;
                }

                case 55: {
                    record = new Record55();
                    break;
                }

                case 56: {
                    record = new Record56();
                    break;
                }

                case 57: {
                    record = new Record57();
                    break;
                }

                case 58: {
                    record = new Record58();
                    break;
                }

                case 59: {
                    record = new Record59();
                    break;
                }

                case 60: {
                    record = new Record60();
                    break;
                }

                case 61: {
                    record = new Record61();
                    break;
                }

                case 62: {
                    record = new ElementList3();
                    break;
                }

                case 63: {
                    record = new Record63();
                    break;
                }

                case 64: {
                    record = new Record64();
                    break;
                }

                case 65: {
                    record = new Record65();
                    break;
                }

                case 66: {
                    record = new Record66();
                    break;
                }

                case 67: {
                    record = new Record67();
                    break;
                }

                case 68: {
                    record = new Record68();
                    break;
                }

                case 70: {
                    record = new Record70();
                    break;
                }

                case 71: {
                    record = new Record71();
                    break;
                }

                case 72: {
                    record = new Record72();
                    break;
                }

                case 73: {
                    record = new Record73();
                    break;
                }

                case 74: {
                    record = new Record74();
                    break;
                }

                case 75: {
                    record = new Record75();
                    break;
                }

                case 76: {
                    record = new Record76();
                    break;
                }

                case 77: {
                    record = new FillPathRecord();
                    break;
                }

                case 78: {
                    record = new Record78();
                    break;
                }

                case 79: {
                    record = new DualPathRecord();
                    break;
                }

                case 80: {
                    record = new SinglePathRecord();
                    break;
                }

                case 81: {
                    record = new Record81();
                    break;
                }

                case 82: {
                    record = new Record82();
                    break;
                }

                case 83: {
                    record = new Record83();
                    break;
                }

                case 84: {
                    record = new Record84();
                    break;
                }

                case 85: {
                    record = new Record85();
                    break;
                }

                case 86: {
                    record = new Record86();
                    break;
                }

                case 87: {
                    record = new Record87();
                    break;
                }

                case 88: {
                    record = new Record88();
                    break;
                }

                case 89: {
                    record = new Record89();
                    break;
                }

                case 90: {
                    record = new Record90();
                    break;
                }

                case 91: {
                    record = new Record91();
                    break;
                }

                case 92: {
                    record = new Record92();
                    break;
                }

                case 93: {
                    record = new Record93();
                    break;
                }

                case 94: {
                    record = new Record94();
                    break;
                }

                case 95: {
                    record = new Record95();
                    break;
                }

                case 96: {
                    record = new Record96();
                    break;
                }

                case 97: {
                    record = new Record97();
                    break;
                }

                case 98: {
                    record = new Record98();
                    break;
                }

                case 104: {
                    record = new Record104();
                    break;
                }

                case 114: {
                    record = new Record114();
                    break;
                }

                case 115: {
                    record = new Record115();
                    break;
                }

                case 118: {
                    record = new ContainerElement();
                    break;
                }

                default: {
                    // An unmapped type still yields a record that keeps the raw type number, so
                    // the caller gets an object instead of an error and reading can go on past it.
                    record = new UnknownRecord(type);
                    break;
                }

            }
            // Fill the data
            record.parse(data, 0, data.length);
            // EOF record
            if (record instanceof EmfEofRecord) {
                // The EOF record passes through pendingRecords. This branch runs only when the
                // queue was empty, so index 0 is that same record, and the queue is empty again
                // when it is returned.
                pendingRecords.add(record);
                record = pendingRecords.get(0);
                pendingRecords.remove(0);
            }
            // Records other than EOF are returned directly and never touch the queue.
            return record;
        } catch (Exception ex) {
            // Every exception from the body is wrapped with the original as cause: the size-check
            // ImageException2, IOExceptions, a NullPointerException from an unset stream and
            // runtime errors thrown by parse. After a failure, the stream stays wherever the
            // failed read stopped.
            throw new ImageException2("Error reading Emf metafile", ex);
        }
    }

    // Reads a little-endian 32-bit value
    private int readDword() throws IOException {
        int res = 0;
        for (int i = 0; i < 4; i++) {
            // Each new byte goes into the top 8 bits after the partial result shifts right, so the
            // first byte read ends up lowest. Bytes 01 02 03 04 become 0x04030201. The unsigned
            // shift keeps a top byte of 0x80 or more from spreading sign bits downward.
            res >>>= 8;
            int b = stream.read();
            // read returns -1 at end of stream, so a header cut short throws instead of producing
            // a partial value.
            if (b < 0) {
                throw new IOException("Error reading DWORD");
            }
            // b is in 0..255 here, so b << 24 sets only the top byte.
            res |= b << 24;
        }
        return res;
    }

    /**
     * Asks for the whole array and returns how many bytes were actually read, which can be fewer
     * at end of stream.
     */
    private int readBytes(byte[] data) throws IOException {
        return this.readBytes(data, 0, data.length);
    }

    // Reads until count bytes are read or the stream ends; returns the number read
    private int readBytes(byte[] data, int off, int count) throws IOException {
        int read = 0;
        while (count > 0) {
            // InputStream.read may return fewer bytes than requested, so the loop keeps reading
            // and advancing off until count is satisfied.
            int s = stream.read(data, off, count);
            // End of stream (-1) is folded into the zero case, so both stop the loop and the
            // partial total is returned instead of an exception.
            if (s < 0) {
                s = 0;
            }
            if (s == 0) {
                break;
            }
            read += s;
            off += s;
            count -= s;
        }
        return read;
    }

    /**
     * The value is not checked: a negative limit rejects every record read from the stream, and
     * zero admits only records with an empty body. Queued records are not affected.
     */
    public void setMaxRecordSize(int value) {
        maxRecordSize = value;
    }
}
