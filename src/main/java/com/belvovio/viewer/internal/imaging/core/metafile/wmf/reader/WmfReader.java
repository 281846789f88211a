/*
 * Parses a Windows Metafile from an InputStream into a sequence of record objects. open stores the
 * stream and reads the leading headers once; each later nextRecord call then reads one record and
 * turns it into a typed object. readHeaders peeks four bytes at a time to take any run of
 * placeable and clipboard headers before the metafile header, and fillBuffer carries bytes that
 * were peeked but not consumed into the next read, so none are lost. The metafile header sets
 * remainingBytes, a byte budget that nextRecord lowers as it reads and uses to decide when to
 * stop. A switch on each record's type code picks its class, and unknown codes become
 * GenericRecord.
 */
package com.belvovio.viewer.internal.imaging.core.metafile.wmf.reader;

import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps.ClipRectRecord;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps.ClipRegionRecord;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps.PaintBoundsRecord;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps.PaintRectRecord;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.bitmaps.PaintRegionRecord;
import com.belvovio.viewer.internal.metafile.shapes.DrawTextRecord;
import com.belvovio.viewer.internal.metafile.shapes.PolygonRecord;
import com.belvovio.viewer.internal.metafile.shapes.PolylineRecord;
import com.belvovio.viewer.internal.metafile.shapes.RectangleRecord;
import com.belvovio.viewer.internal.metafile.shapes.RoundRectRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfArc;
import com.belvovio.viewer.internal.metafile.shapes.WmfBitBltRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfChord;
import com.belvovio.viewer.internal.metafile.shapes.WmfDibRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfEllipse;
import com.belvovio.viewer.internal.metafile.shapes.WmfEmptyRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfMetafileImageRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfMetafileRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfPieRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfPolyPolygonRecord;
import com.belvovio.viewer.internal.metafile.shapes.WmfSetWindowOrigin;
import com.belvovio.viewer.internal.metafile.shapes.WmfStrokedFrameRecord;
import com.belvovio.viewer.internal.metafile.escape.EscapeRecord;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.generic.GenericRecord;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfClipboard16Header;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfClipboard32Header;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfClipboardHeader;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfEmptyHeader;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfHeader;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfPlaceableHeader;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.io.ByteConverter;
import com.belvovio.viewer.internal.c.a.t.b.records2.BinaryDataRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.BoolCellRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.FillPatternRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.FormulaCellRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.IndexedRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.IntegerRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.NestedDataRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.ShapeBorderRecord;
import com.belvovio.viewer.internal.c.a.t.b.records2.StringRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.objects.WordRecord;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ColorIndexRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ColorRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.EndMarkRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.EndRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.ExcludeClipRectRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.FlagsRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.IntersectClipRectRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.MoveToRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.OffsetClipRegionRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.OffsetViewportOriginRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.OffsetWindowOriginRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.PointRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.RealizePaletteRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.RectRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ScaledRectRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ShortIndexRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ShortLengthRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ShortMarkRecord;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.state.ShortRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.ShortValueRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.SizeRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.SolidFillRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.StyleIndexRecord;
import com.belvovio.viewer.internal.c.a.t.b.records3.TypeRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reading is sequential: each record's bytes are taken from the stream as it is parsed, so records
 * come out once, in file order.
 */
public final class WmfReader {
    /**
     * Set by open; stays null until then.
     */
    private InputStream stream;
    /**
     * Count of records parsed since open, used only to number the record in error messages.
     */
    private int recordNumber;
    /**
     * Records held here are handed out by nextRecord before anything more is read from the stream,
     * oldest first at index 0.
     */
    private ArrayList pendingRecords = new ArrayList();
    /**
     * Reused for every record header: a 32-bit size in 16-bit words at offset 0, then a 16-bit
     * type code at offset 4.
     */
    private byte[] recordHeader = new byte[6];
    byte[] data = null;
    /**
     * Bytes of records still expected according to the metafile header; it is 0 before open, so
     * nextRecord returns null until headers are read.
     */
    long remainingBytes = 0;
    /**
     * Holds a placeable header only if its bounds have a nonzero width and height; otherwise it
     * stays null.
     */
    WmfPlaceableHeader placeableHeader;
    /**
     * Holds the last clipboard header read, or null if none came before the metafile header.
     */
    WmfClipboardHeader clipboardHeader;
    WmfHeader header;

    /**
     * Without a stream, nextRecord returns null at once because remainingBytes is still 0.
     */
    public WmfReader() {
        this.stream = null;
    }

    /**
     * A null stream raises the unchecked InvalidParameterException before any state changes;
     * header read failures come out as ImageException2.
     */
    public void open(InputStream input) throws ImageException2 {
        if (input == null) {
            throw new InvalidParameterException("Stream cannot be null.");
        } else {
            this.stream = input;
            // Resetting the counter makes error messages number records from the start of this
            // stream.
            this.recordNumber = 0;
            // Headers are read here and not lazily, so the stream is positioned at the first
            // record when open returns.
            this.readHeaders();
        }
    }

    /**
     * Any IOException, including a stream that ends inside a header, is rethrown as
     * ImageException2 with the cause attached.
     */
    private void readHeaders() throws ImageException2 {
        try {
            WmfClipboardHeader clipboard = null;
            WmfPlaceableHeader skippedHeader = null;
            // Starts empty, so the first peek reads its four bytes straight from the stream.
            byte[] buffer = new byte[0];

            // Marks where unread bytes begin in buffer; each header's read returns how many bytes
            // it used, and the rest carry into the next peek.
            int offset = 0;
            short secondWord;
            while(true) {
                try {
                    // Returns the bytes left in buffer from offset, topped up from the stream to
                    // at least four, always starting at index 0.
                    buffer = this.fillBuffer(buffer, offset, 4);
                    // The bytes fillBuffer returns start at index 0, so the offset into the old
                    // buffer no longer applies.
                    offset = 0;
                    short firstWord = ByteConverter.toInt16(buffer, 0);
                    secondWord = ByteConverter.toInt16(buffer, 2);
                    // placeable header signature
                    if (firstWord == -12841 && secondWord == -25914) {
                        // Grows the four peeked bytes to 22 by reading 18 more, so the signature
                        // words sit at the start of the array the header parses.
                        buffer = this.fillBuffer(buffer, offset, 22);
                        offset = 0;
                        WmfPlaceableHeader placeable = new WmfPlaceableHeader();
                        // If read uses fewer than 22 bytes, the rest stay in buffer past offset
                        // and open the next peek; if it claims more, fillBuffer skips the extra
                        // bytes from the stream.
                        offset += placeable.read(buffer, offset);
                        // A header with zero width or height is read past but not kept, so an
                        // earlier valid placeable header, or null, remains.
                        if (placeable.bounds.getWidth() != 0.0D && placeable.bounds.getHeight() != 0.0D) {
                            this.placeableHeader = placeable;
                        } else {
                            skippedHeader = null;
                        }
                        continue;
                    }

                    // Only a first word of 0 to 2 with a second word of 9 ends the loop as the
                    // start of the metafile header. Anything else is tried as a clipboard header.
                    if (firstWord < 0 || firstWord > 2 || secondWord != 9) {
                        // First words 1 to 8 are taken as a clipboard header; for example words 3
                        // and 0 pick the 16-byte 32-bit form, while words 3 and 5 pick the 8-byte
                        // 16-bit form.
                        if (firstWord > 0 && firstWord <= 8) {
                            if (secondWord == 0) {
                                buffer = this.fillBuffer(buffer, offset, 16);
                                clipboard = new WmfClipboard32Header();
                            } else {
                                // Words such as 1 and 9 never get here, since they were already
                                // taken as the metafile header start above.
                                buffer = this.fillBuffer(buffer, offset, 8);
                                clipboard = new WmfClipboard16Header();
                            }

                            offset = 0;
                            offset += clipboard.read(buffer, offset);
                            // A later clipboard header replaces an earlier one, so only the last
                            // is kept.
                            this.clipboardHeader = clipboard;
                            continue;
                        }
                        // For example a first word of 0 with a second word of 5, or a negative
                        // first word: nothing is recognised, and the same four bytes are read as
                        // the start of the metafile header.
                        break;
                    }
                    break;
                } catch (ImageException2 ignored) {
                    // A header whose own read fails ends the scan; the metafile header is then
                    // read from the buffer as it stands.
                    break;
                }
            }

            WmfHeader metaHeader = new WmfHeader();
            // fillBuffer keeps the four peeked bytes as the first four of the 18, so the words
            // used to detect the header are parsed as part of it.
            offset += metaHeader.read(this.fillBuffer(buffer, offset, 18), 0);
            this.header = metaHeader;
            // the header sizes count 16-bit words
            this.remainingBytes = this.header.getFileSize() - this.header.getSize();
            // For example a file size of 1000 words and a header size of 9 words leave 991 words,
            // which is 1982 bytes of records.
            this.remainingBytes *= 2L;
        } catch (IOException e) {
            throw new ImageException2("IOException occured during metafile reading", e);
        }
    }

    /**
     * Returns a new array holding source from offset to its end, topped up from the stream to at
     * least length bytes; if more than length is already buffered, all of it is returned and
     * nothing is read.
     */
    private byte[] fillBuffer(byte[] source, int offset, int length) throws IOException {
        byte[] result;
        int count;
        // Too few buffered bytes: the result is exactly length long, with the buffered bytes first
        // and the rest read from the stream.
        if (source.length - offset < length) {
            result = new byte[length];
            int available = source.length - offset;
            // A negative count means a header's read claimed more bytes than were buffered, so the
            // excess is skipped in the stream to land after that header.
            if (available < 0) {
                this.stream.skip((long)(-available));
            }

            count = 0;

            // Does nothing when offset is at or past the end of source, so count stays 0 and all
            // length bytes are read.
            while(offset < source.length) {
                result[count++] = source[offset++];
            }

            this.readFully(result, count, length - count);
            return result;
        } else {
            // Here the buffered remainder already covers length, so readFully below gets a count
            // of zero or less and reads nothing.
            result = new byte[source.length - offset];
            count = 0;

            while(offset < source.length) {
                result[count++] = source[offset++];
            }

            this.readFully(result, count, length - count);
            return result;
        }
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked; a return of -1 before
     * count bytes arrive becomes an IOException.
     */
    private void readFully(byte[] target, int offset, int count) throws IOException {
        int end = offset + count;
        // A count of zero or less leaves target unchanged.
        if (count > 0) {
            while(offset < end) {
                int read = this.stream.read(target, offset, end - offset);
                if (read < 0) {
                    throw new IOException("Unexpected end of file.");
                }

                offset += read;
            }
        }

    }

    /**
     * Reads exactly size bytes of one record body, or throws IOException if the stream ends first.
     */
    private byte[] readRecordData(int size) throws IOException {
        // Starts at no more than 64 KiB so a large declared size does not allocate all its memory
        // before the bytes actually arrive.
        byte[] result = new byte[Math.min(size, 65536)];
        int offset = 0;
        while(offset < size) {
            // Doubling, capped at size, when the array is full: for size 200000 the array goes
            // 65536, 131072, then 200000.
            if (offset == result.length) {
                result = Arrays.copyOf(result, (int)Math.min((long)result.length * 2L, (long)size));
            }

            // A size of 0 skips the loop and yields an empty array.
            int read = this.stream.read(result, offset, result.length - offset);
            if (read < 0) {
                throw new IOException("Unexpected end of file.");
            }

            offset += read;
        }

        return result;
    }

    /**
     * Returns the next record, or null at the end: when under six budget bytes remain, when the
     * stream ends before four header bytes, or when a record declares size 0. Being synchronized,
     * concurrent callers each take whole records in turn.
     */
    public synchronized WmfRecord nextRecord() throws ImageException2 {
        // Queued records are returned without touching the stream or the budget.
        if (!this.pendingRecords.isEmpty()) {
            WmfRecord pending = (WmfRecord)this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return pending;
        } else {
            byte[] recordData = null;
            // Three bytes or fewer cannot hold a record header, so reading stops.
            if (this.remainingBytes <= 3L) {
                return null;
            } else {
                try {
                    // Four or five budget bytes also end reading here, since a full header needs
                    // six.
                    if (this.remainingBytes < 6L) {
                        return null;
                    } else {
                        int headerLength = 0;

                        int read;
                        // Reads until the header array is full or the stream ends; once full, a
                        // request of zero bytes returns 0, which ends the loop.
                        do {
                            read = this.stream.read(this.recordHeader, headerLength, this.recordHeader.length - headerLength);
                            if (read > 0) {
                                headerLength += read;
                            }
                        } while(read > 0);

                        // The budget drops by a full header even when fewer bytes arrived; those
                        // cases return or throw just below.
                        this.remainingBytes -= 6L;
                        // Fewer than four bytes is taken as a clean end of data, while four or
                        // five bytes mean a cut-off header and an error.
                        if (headerLength < 4) {
                            return null;
                        } else if (headerLength != 6) {
                            throw new ImageException2("Unexpected end of file.");
                        } else {
                            int recordSize = ByteConverter.toInt32(this.recordHeader, 0);
                            // A record declaring zero words ends reading, as no valid record can
                            // be that short.
                            if (recordSize == 0) {
                                return null;
                            } else {
                                short recordType = ByteConverter.toInt16(this.recordHeader, 4);
                                // size is in 16-bit words and includes the 6-byte record header
                                long recordLength = (long)recordSize * 2L - 6L;
                                // For example size 5 gives 10 bytes less the 6-byte header, so 4
                                // body bytes; size 3 gives an empty body, and sizes 1, 2 or a
                                // negative int give a negative length and fail. The long
                                // arithmetic keeps a huge size from overflowing before this check.
                                if (recordLength < 0L || recordLength > (long)Integer.MAX_VALUE) {
                                    throw new ImageException2("File broken.");
                                } else {
                                    recordSize = (int)recordLength;
                                    // The whole body is read before the type is examined, so the
                                    // stream stays aligned on the next header even for unknown
                                    // types.
                                    recordData = this.readRecordData(recordSize);
                                    // The budget can go below zero if records run past the
                                    // header's file size; the next call then returns null at the
                                    // first check.
                                    this.remainingBytes -= (long)recordSize;
                                    WmfRecord record;
                                    // Each type code maps to one record class; every class parses
                                    // its fields from the body array passed to it below.
                                    switch(recordType) {
                                        case 0:
                                            record = new WmfEmptyHeader();
                                            break;
                                        case 30:
                                            record = new EndRecord();
                                            break;
                                        case 53:
                                            record = new RealizePaletteRecord();
                                            break;
                                        case 247:
                                            record = new BinaryDataRecord();
                                            break;
                                        case 258:
                                            record = new ShortValueRecord();
                                            break;
                                        case 259:
                                            record = new StyleIndexRecord();
                                            break;
                                        case 260:
                                            record = new ShortIndexRecord();
                                            break;
                                        case 262:
                                            record = new ShortMarkRecord();
                                            break;
                                        case 263:
                                            record = new EndMarkRecord();
                                            break;
                                        case 264:
                                            record = new ShortLengthRecord();
                                            break;
                                        case 295:
                                            record = new ShortRecord();
                                            break;
                                        case 298:
                                            record = new WmfEmptyRecord();
                                            break;
                                        case 299:
                                            record = new WmfMetafileImageRecord();
                                            break;
                                        case 300:
                                            record = new IndexedRecord();
                                            break;
                                        case 301:
                                            record = new WordRecord();
                                            break;
                                        case 302:
                                            record = new FlagsRecord();
                                            break;
                                        case 322:
                                            record = new BoolCellRecord();
                                            break;
                                        case 496:
                                            record = new IntegerRecord();
                                            break;
                                        case 505:
                                            record = new FormulaCellRecord();
                                            break;
                                        case 513:
                                            record = new SolidFillRecord();
                                            break;
                                        case 521:
                                            record = new ColorRecord();
                                            break;
                                        case 523:
                                            record = new TypeRecord();
                                            break;
                                        case 524:
                                            record = new SizeRecord();
                                            break;
                                        case 525:
                                            record = new PointRecord();
                                            break;
                                        case 526:
                                            record = new ColorIndexRecord();
                                            break;
                                        case 527:
                                            record = new OffsetWindowOriginRecord();
                                            break;
                                        case 529:
                                            record = new OffsetViewportOriginRecord();
                                            break;
                                        case 531:
                                            record = new WmfSetWindowOrigin();
                                            break;
                                        case 532:
                                            record = new MoveToRecord();
                                            break;
                                        case 544:
                                            record = new OffsetClipRegionRecord();
                                            break;
                                        case 552:
                                            record = new WmfMetafileRecord();
                                            break;
                                        case 762:
                                            record = new FillPatternRecord();
                                            break;
                                        case 763:
                                            record = new StringRecord();
                                            break;
                                        case 764:
                                            record = new ShapeBorderRecord();
                                            break;
                                        case 804:
                                            record = new PolygonRecord();
                                            break;
                                        case 805:
                                            record = new PolylineRecord();
                                            break;
                                        case 1040:
                                            record = new RectRecord();
                                            break;
                                        case 1042:
                                            record = new ScaledRectRecord();
                                            break;
                                        case 1045:
                                            record = new ExcludeClipRectRecord();
                                            break;
                                        case 1046:
                                            record = new IntersectClipRectRecord();
                                            break;
                                        case 1048:
                                            record = new WmfEllipse();
                                            break;
                                        case 1051:
                                            record = new RectangleRecord();
                                            break;
                                        case 1065:
                                            record = new WmfStrokedFrameRecord();
                                            break;
                                        case 1313:
                                            record = new DrawTextRecord();
                                            break;
                                        case 1336:
                                            record = new WmfPolyPolygonRecord();
                                            break;
                                        case 1564:
                                            record = new RoundRectRecord();
                                            break;
                                        case 1565:
                                            record = new WmfBitBltRecord();
                                            break;
                                        case 1574:
                                            record = new EscapeRecord();
                                            break;
                                        case 1791:
                                            record = new NestedDataRecord();
                                            break;
                                        case 2071:
                                            record = new WmfArc();
                                            break;
                                        case 2074:
                                            record = new WmfPieRecord();
                                            break;
                                        case 2096:
                                            record = new WmfChord();
                                            break;
                                        case 2338:
                                            record = new PaintRegionRecord();
                                            break;
                                        case 2368:
                                            record = new PaintRectRecord();
                                            break;
                                        case 2610:
                                            record = new WmfDibRecord();
                                            break;
                                        case 2851:
                                            record = new ClipRectRecord();
                                            break;
                                        case 2881:
                                            record = new ClipRegionRecord();
                                            break;
                                        case 3907:
                                            record = new PaintBoundsRecord();
                                            break;
                                        default:
                                            // Unknown type codes keep their code in GenericRecord,
                                            // so such records are returned instead of dropped.
                                            record = new GenericRecord(recordType);
                                    }

                                    // Each record parses only its own body, so reading past it
                                    // surfaces as IndexOutOfBoundsException, which is caught
                                    // below.
                                    record.read(recordData, 0, recordData.length);
                                    // Counted only after a successful parse, so an error message
                                    // gives the number of records returned from the stream before
                                    // the failing one.
                                    ++this.recordNumber;
                                    return record;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Stream failures here include a body cut short by end of file.
                    throw new ImageException2("Error reading Wmf record number " + this.recordNumber, e);
                } catch (ImageException2 e) {
                    // Errors raised in the try, such as the truncated header or a broken size, are
                    // wrapped again with the record number.
                    throw new ImageException2("Error reading Wmf record number " + this.recordNumber, e);
                } catch (IndexOutOfBoundsException e) {
                    // A record reading beyond its body is reported as an ImageException2 like the
                    // other failures.
                    throw new ImageException2("Error reading Wmf record number " + this.recordNumber, e);
                }
            }
        }
    }

    /**
     * Null when no placeable header was present or every one had zero width or height.
     */
    public WmfPlaceableHeader getPlaceableHeader() {
        return this.placeableHeader;
    }

    /**
     * Null before open, and also when the header read in open failed.
     */
    public WmfHeader getMetaHeader() {
        return this.header;
    }
}
