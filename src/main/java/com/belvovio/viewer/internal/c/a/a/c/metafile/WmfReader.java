/*
 * Reads a Windows metafile from an InputStream record by record. open stores the stream and at
 * once parses any leading placeable and clipboard headers and then the fixed 18-byte standard
 * header, from which it derives how many record bytes follow. Each readRecord call then takes a
 * 6-byte record header (a 32-bit size in words and a 16-bit function number), reads the body,
 * builds the record class chosen by the function number and lets it parse the body. bytesRemaining
 * and recordCount are shared across calls, so open must precede readRecord and records come back
 * in file order.
 */
package com.belvovio.viewer.internal.c.a.a.c.metafile;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.engine.core.formats.bitmaprecords.BitBltRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.bitmaps.DibBitBltRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.bitmaps.DibStretchBltRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.bitmaps.StretchBltRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.bitmaps.StretchDibRecord;
import com.belvovio.viewer.internal.c.a.a.c.drawing.BytesOp247;
import com.belvovio.viewer.internal.c.a.a.c.drawing.ColorOp764;
import com.belvovio.viewer.internal.c.a.a.c.drawing.ColorShadeOp762;
import com.belvovio.viewer.internal.imaging.engine.core.common.drawing.CreateRegionRecord;
import com.belvovio.viewer.internal.c.a.a.c.drawing.IntOperandOp496;
import com.belvovio.viewer.internal.c.a.a.c.drawing.Op505;
import com.belvovio.viewer.internal.c.a.a.c.drawing.PairOp322;
import com.belvovio.viewer.internal.c.a.a.c.drawing.RefOp300;
import com.belvovio.viewer.internal.c.a.a.c.drawing.ShortValueOp301;
import com.belvovio.viewer.internal.c.a.a.c.drawing.StreamOp763;
import com.belvovio.viewer.internal.c.a.a.c.escape.EscapeRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.graphics.wmf.Clipboard16Header;
import com.belvovio.viewer.internal.graphics.wmf.Clipboard32Header;
import com.belvovio.viewer.internal.imaging.engine.core.common.headers.EndOfFileRecord;
import com.belvovio.viewer.internal.graphics.wmf.MetafileHeader;
import com.belvovio.viewer.internal.graphics.wmf.PlaceableHeader;
import com.belvovio.viewer.internal.graphics.wmf.WmfHeader;
import com.belvovio.viewer.internal.c.a.a.c.bytes.ByteBlock;
import com.belvovio.viewer.internal.imaging.engine.core.common.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.records2.BkColorRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.records2.BkModeRecord;
import com.belvovio.viewer.internal.metafile.records2.EmptyRecord;
import com.belvovio.viewer.internal.metafile.records2.EndDocRecord;
import com.belvovio.viewer.internal.metafile.records2.EndPathRecord;
import com.belvovio.viewer.internal.metafile.records2.FlagsRecord;
import com.belvovio.viewer.internal.metafile.records2.FrameRecord;
import com.belvovio.viewer.internal.metafile.records2.MapModeRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.records2.MoveToRecord;
import com.belvovio.viewer.internal.metafile.records2.PointPairRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.records2.RectRecord;
import com.belvovio.viewer.internal.metafile.records2.ScaleRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.records2.ScaleViewportExtRecord;
import com.belvovio.viewer.internal.metafile.records2.SelectRecord;
import com.belvovio.viewer.internal.metafile.records2.ShortIndexRecord;
import com.belvovio.viewer.internal.metafile.records2.ShortRecord;
import com.belvovio.viewer.internal.metafile.records2.StretchRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.records2.TextCharExtraRecord;
import com.belvovio.viewer.internal.metafile.records2.TextColorRecord;
import com.belvovio.viewer.internal.metafile.records2.ViewportExtRecord;
import com.belvovio.viewer.internal.metafile.records2.ViewportOrgRecord;
import com.belvovio.viewer.internal.metafile.records2.ViewportScaleRecord;
import com.belvovio.viewer.internal.metafile.records2.WindowExtRecord;
import com.belvovio.viewer.internal.metafile.records2.WindowScaleRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.ArcRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.ChordRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.EllipseRecord;
import com.belvovio.viewer.internal.imaging.core.common.drawing.drawrecords.FillRegionRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.FrameRegionRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.LineToRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.PaintRegionRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.PatBltRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.PieRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.PolyPolygonRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.PolygonRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.PolylineRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.RectangleRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.RegionFillRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.RoundRectRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.TextAlignRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.TextOutRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class WmfReader {
    /**
     * Null until open; readHeader and readRecord pull from this stream directly.
     */
    private InputStream stream;
    //Records not yet returned to the caller.
    private ArrayList pendingRecords = new ArrayList();
    byte[] extraBytes = null;
    /**
     * Record bytes not yet consumed; readHeader sets it, readRecord subtracts 6 per record header
     * plus the body length and ends the sequence once 3 or fewer remain.
     */
    long bytesRemaining = 0;

    /**
     * Number of records fully parsed since open; error messages report it, which makes it the
     * zero-based index of the record that failed.
     */
    private int recordCount;

    public WmfReader() {
        stream = null;
    }

    /**
     * Rejects null with InvalidParameterException before touching any state, then resets the count
     * and reads all headers, so after a normal return the stream sits at the first record.
     */
    public void open(InputStream stream2) throws StreamException {
        if (stream2 == null) {
            throw new InvalidParameterException("Stream cannot be null.");
        }
        this.stream = stream2;
        recordCount = 0;
        readHeader();
    }

    /**
     * Stays null unless a placeable header with non-zero width and height was found.
     */
    PlaceableHeader placeableHeader;
    /**
     * Holds the last clipboard header read, whether the 16- or 32-byte form.
     */
    MetafileHeader fileHeader;
    WmfHeader wmfHeader;
    /**
     * Reused for every record header: bytes 0 to 3 hold the size in words, bytes 4 and 5 the
     * function number.
     */
    private byte[] headerBuffer = new byte[6];

    /**
     * ahead holds bytes read but not yet parsed and offset marks the first unparsed one; each step
     * asks readAhead for just enough to parse the next structure, carrying leftovers into the next
     * round.
     */
    private void readHeader() throws StreamException {
        try {
            byte[] ahead = new byte[0];
            int offset = 0;
            try {
                while (true) {
                    // Asks for four bytes, with any bytes a previous header left unparsed placed
                    // first, and tests them as two 16-bit words.
                    ahead = readAhead(ahead, offset, 4);
                    offset = 0;
                    short firstWord = ByteReader.readShort(ahead, 0);
                    short secondWord = ByteReader.readShort(ahead, 2);
                    // A match with this fixed pair of words parses 22 bytes, the four already read
                    // included, as a PlaceableHeader, then loops to look for more headers.
                    if (firstWord == -12841 && secondWord == -25914) {
                        ahead = readAhead(ahead, offset, 22);
                        offset = 0;
                        PlaceableHeader result = new PlaceableHeader();
                        offset += result.read(ahead, offset);
                        // A header with zero width or height is consumed but not kept, leaving
                        // placeableHeader as it was.
                        if (result.bounds.getWidth() != 0.0
                                && result.bounds.getHeight() != 0.0) {
                            placeableHeader = result;
                        }
                        continue;
                    }
                    // Stops when the first word is 0 to 2 with a second word of 9, or when the
                    // first word is outside 1 to 8; only the remaining pairs are read as clipboard
                    // headers.
                    if (firstWord >= 0 && firstWord <= 2 && secondWord == 9
                            || (firstWord <= 0 || firstWord > 8)) {
                        break;
                    }
                    MetafileHeader hdr;
                    // A second word of 0 selects a 16-byte Clipboard32Header, anything else an
                    // 8-byte Clipboard16Header; both counts include the four bytes already tested,
                    // which are reused rather than read again.
                    if (secondWord == 0) {
                        ahead = readAhead(ahead, offset, 16);
                        hdr = new Clipboard32Header();
                    } else {
                        ahead = readAhead(ahead, offset, 8);
                        hdr = new Clipboard16Header();
                    }
                    offset = 0;
                    // The header's read returns how many bytes it used; any unused tail stays in
                    // ahead for the next round.
                    offset += hdr.read(ahead, offset);
                    fileHeader = hdr;
                }
            } catch (StreamException e) {
                // Stop looking for optional headers and read the standard one.
            }
            // The bytes that ended the loop belong to the standard header: with four tested bytes
            // left, readAhead returns them plus 14 newly read ones to make 18.
            WmfHeader header = new WmfHeader();
            header.read(readAhead(ahead, offset, 18), 0);
            wmfHeader = header;
            // Both sizes count 16-bit words, so a file size of 100 and a header size of 9 leave 91
            // words, which the next line turns into 182 bytes.
            bytesRemaining = wmfHeader.getFileSize()
                    - wmfHeader.getHeaderSize();
            bytesRemaining = bytesRemaining * 2; // to bytes.
        } catch (IOException e) {
            throw new StreamException(
                    "IOException occured during metafile reading", e);
        }
    }

    //Converts bytes already read from file, and additional number of bytes to
    //byte array.
    private byte[] readAhead(byte[] ahead, int offset, int additional)
            throws IOException {
        // Getting bytes left from ahead array.
        int left = ahead.length - offset;
        // Returns a new array that starts with ahead's unparsed bytes and then reads from the
        // stream until it holds at least additional bytes.
        byte[] result = null;
        int idx = 0;
        if (left < additional) {
            result = new byte[additional];
            //Skip forward when the offset lies beyond the buffered bytes.
            int padback = (ahead.length - offset);
            // Example: with ahead of length 4 and offset 10, six stream bytes are skipped and then
            // additional bytes are read fresh.
            if (padback < 0) {
                stream.skip(-padback);
            }
            while (offset < ahead.length) {
                result[idx++] = ahead[offset++];
            }
            //readFully() throws on EOF instead of returning -1 like stream.read().
            readFully(result, idx, additional - idx);
        } else {
            // Enough bytes are buffered, so the leftovers are returned as they are, possibly
            // longer than asked: length 22, offset 10 and additional 4 give 12 bytes, and the read
            // below asks for none.
            result = new byte[ahead.length - offset];
            idx = 0;
            while (offset < ahead.length) {
                result[idx++] = ahead[offset++];
            }
            //readFully() throws on EOF instead of returning -1 like stream.read().
            readFully(result, idx, additional - idx);
        }
        return result;
    }

    //Reads a record body in pieces so that the buffer only grows with the data
    //actually present in the stream.
    private byte[] readBlock(int length) throws IOException {
        // Example: a length of 200000 is read as 65536, 65536, 65536 and 3392 bytes, so a stream
        // that ends early fails holding only what actually arrived plus one buffer.
        final int chunk = 65536;
        if (length <= chunk) {
            byte[] data = new byte[length];
            readFully(data, 0, length);
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buffer = new byte[chunk];
        int left = length;
        while (left > 0) {
            int n = Math.min(chunk, left);
            readFully(buffer, 0, n);
            out.write(buffer, 0, n);
            left -= n;
        }
        return out.toByteArray();
    }

    private void readFully(byte[] b, int idx, int length) throws IOException {
        // End position in b; the loop keeps reading because one read call may return fewer bytes
        // than asked, and a length of zero or below reads nothing.
        int magicLength = idx + length;
        int bytesRead = idx;
        if (length > 0) {
            do {
                int iterationBytesRead = stream.read(b, bytesRead, magicLength
                        - bytesRead);
                // A negative result means end of stream, so a truncated file surfaces as
                // IOException rather than a partly filled array.
                if (iterationBytesRead < 0) {
                    throw new IOException("Unexpected end of file.");
                }
                bytesRead += iterationBytesRead;
            } while (bytesRead < magicLength);
        }
    }


    /**
     * Synchronized on the reader, so two readRecord calls never run at once. Returns queued
     * records first, then the next record from the stream, or null once bytesRemaining is 3 or
     * less, on a zero-size record, or when fewer than 4 header bytes arrive.
     */
    public synchronized MetafileRecord readRecord() throws StreamException {
        if (!(pendingRecords.isEmpty())) {
            MetafileRecord result = (MetafileRecord) pendingRecords.get(0);
            pendingRecords.remove(0);
            return result;
        }
        MetafileRecord result = null;
        if (bytesRemaining <= 3) {
            return null;
        }
        try {
            // With 4 or 5 bytes remaining nothing is read and result stays null, so those trailing
            // bytes are ignored.
            if (bytesRemaining >= 6) {

                //Record has at least header.
                //
                int bytesRead = 0;
                int iterationBytesRead = 0;
                // Stops at end of stream or once the buffer is full, because InputStream.read with
                // a zero length returns 0.
                do {
                    iterationBytesRead = stream.read(headerBuffer, bytesRead, headerBuffer.length
                            - bytesRead);
                    if (iterationBytesRead > 0) {
                        bytesRead += iterationBytesRead;
                    }
                } while (iterationBytesRead > 0);
                // Subtracted before the byte count is checked, so the 6 bytes count as consumed
                // even when this call returns null or throws.
                bytesRemaining -= 6;
                // 0 to 3 bytes mean the stream ended and null is returned; 4 or 5 mean a header
                // was cut off, which is an error.
                if (bytesRead >= 4) {
                    if (bytesRead != 6) {
                        throw new StreamException("Unexpected end of file.");
                    }
                    //Header buffer contains correct header.
                    //
                    int words = ByteReader.readInt(headerBuffer, 0);
                    // A zero size ends reading with null without advancing recordCount.
                    if (words == 0) {
                        return null;
                    }
                    short function = ByteReader
                            .readShort(headerBuffer, 4);
                    // Convert word count to byte count.
                    long byteLength = (long) words * 2;
                    //Exclude the record header.
                    byteLength -= 6;
                    // Example: 5 words give 10 bytes and a 4-byte body; 2 words give -2 and fail
                    // here, as does a body longer than the bytes left. The int bound lets the cast
                    // below keep the value.
                    if (byteLength < 0 || byteLength > bytesRemaining
                            || byteLength > Integer.MAX_VALUE) {
                        throw new StreamException("File broken.");
                    }
                    int length = (int) byteLength;
                    //Trying to read all the data. If we reached end of stream method will fail.
                    byte[] data = readBlock(length);
                    // The whole body has been consumed before the record parses it, so the next
                    // call starts at the next header however many bytes the record itself uses.
                    bytesRemaining -= (long) length;
                    // Chooses the record class from the function number; each class parses its own
                    // body in the read call below.
                    switch (function) {
                        case 0:
                            result = new EndOfFileRecord();
                            break;
                        case 30:
                            result = new EndPathRecord();
                            break;
                        case 53:
                            result = new EndDocRecord();
                            break;
                        case 247:
                            result = new BytesOp247();
                            break;
                        case 258:
                            result = new BkModeRecord();
                            break;
                        case 259:
                            result = new SelectRecord();
                            break;
                        case 260:
                            result = new ShortIndexRecord();
                            break;
                        case 262:
                            result = new MapModeRecord();
                            break;
                        case 263:
                            result = new EmptyRecord();
                            break;
                        case 264:
                            result = new TextCharExtraRecord();
                            break;
                        case 295:
                            result = new ShortRecord();
                            break;
                        case 298:
                            result = new TextAlignRecord();
                            break;
                        case 299:
                            result = new PaintRegionRecord();
                            break;
                        case 300:
                            result = new RefOp300();
                            break;
                        case 301:
                            result = new ShortValueOp301();
                            break;
                        case 302:
                            result = new FlagsRecord();
                            break;
                        case 322:
                            result = new PairOp322();
                            break;
                        case 496:
                            result = new IntOperandOp496();
                            break;
                        case 505:
                            result = new Op505();
                            break;
                        case 513:
                            result = new BkColorRecord();
                            break;
                        case 521:
                            result = new TextColorRecord();
                            break;
                        case 523:
                            result = new WindowScaleRecord();
                            break;
                        case 524:
                            result = new WindowExtRecord();
                            break;
                        case 525:
                            result = new ScaleRecord();
                            break;
                        case 526:
                            result = new ViewportExtRecord();
                            break;
                        case 527:
                            result = new PointPairRecord();
                            break;
                        case 529:
                            result = new ViewportOrgRecord();
                            break;
                        case 531:
                            result = new LineToRecord();
                            break;
                        case 532:
                            result = new MoveToRecord();
                            break;
                        case 544:
                            result = new ViewportScaleRecord();
                            break;
                        case 552:
                            result = new RegionFillRecord();
                            break;
                        case 762:
                            result = new ColorShadeOp762();
                            break;
                        case 763:
                            result = new StreamOp763();
                            break;
                        case 764:
                            result = new ColorOp764();
                            break;
                        case 804:
                            result = new PolygonRecord();
                            break;
                        case 805:
                            result = new PolylineRecord();
                            break;
                        case 1040:
                            result = new RectRecord();
                            break;
                        case 1042:
                            result = new ScaleViewportExtRecord();
                            break;
                        case 1045:
                            result = new FrameRecord();
                            break;
                        case 1046:
                            result = new StretchRecord();
                            break;
                        case 1048:
                            result = new EllipseRecord();
                            break;
                        case 1051:
                            result = new RectangleRecord();
                            break;
                        case 1065:
                            result = new FrameRegionRecord();
                            break;
                        case 1313:
                            result = new TextOutRecord();
                            break;
                        case 1336:
                            result = new PolyPolygonRecord();
                            break;
                        case 1564:
                            result = new RoundRectRecord();
                            break;
                        case 1565:
                            result = new PatBltRecord();
                            break;
                        case 1574:
                            result = new EscapeRecord();
                            break;
                        case 1791:
                            result = new CreateRegionRecord();
                            break;
                        case 2071:
                            result = new ArcRecord();
                            break;
                        case 2074:
                            result = new PieRecord();
                            break;
                        case 2096:
                            result = new ChordRecord();
                            break;
                        case 2338:
                            result = new BitBltRecord();
                            break;
                        case 2368:
                            result = new DibBitBltRecord();
                            break;
                        case 2610:
                            result = new FillRegionRecord();
                            break;
                        case 2851:
                            result = new StretchBltRecord();
                            break;
                        case 2881:
                            result = new DibStretchBltRecord();
                            break;
                        case 3907:
                            result = new StretchDibRecord();
                            break;
                        default:
                            // Unknown function numbers still yield a record that keeps the number,
                            // so reading continues past records without a dedicated class.
                            result = new ByteBlock(function);
                            break;
                    }

                    // A failure here leaves recordCount unchanged, and the handlers below rethrow
                    // it with that count.
                    result.read(data, 0, data.length);

                    recordCount++;
                }
            }
        } catch (IOException ex) {
            // All three handlers wrap the cause in a StreamException naming the record number, so
            // callers deal with a single exception type.
            throw new StreamException("Error reading Wmf record number " + recordCount, ex);
        } catch (StreamException ex) {
            throw new StreamException("Error reading Wmf record number " + recordCount, ex);
        } catch (IndexOutOfBoundsException ex) {
            throw new StreamException("Error reading Wmf record number " + recordCount, ex);
        }
        return result;
    }

    /**
     * Null when no placeable header was found or its bounds had zero width or height.
     */
    public PlaceableHeader getPlaceableHeader() {
        return placeableHeader;
    }

    /**
     * Null until open has read the standard header.
     */
    public WmfHeader getWmfHeader() {
        return wmfHeader;
    }
}
