/*
 * Parses a metafile from an InputStream into header objects and a series of typed records. open
 * stores the stream and calls readHeaders, which scans optional placeable and short or long
 * headers and then reads the 18-byte metafile header, whose offsets set the byte budget
 * bytesRemaining. Each later readRecord call consumes one 6-byte record header plus its data,
 * picks a record class by the 16-bit record number, and lets that class parse the data. It returns
 * null once the budget, the stream or a zero size field ends the series, and before open it
 * returns null at once because the budget is still zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p694;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p690.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p693.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records4.RawRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p698.RecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.DibBitBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.DibStretchBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.StretchBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.StretchDibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p700.EndOfFileRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p700.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p700.LongHeaderRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p700.MetafileRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p700.ObjectTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p700.ShortHeaderRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.ArcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.ChordRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.EllipseRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.ExtTextOutRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.FillRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.FrameRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.InvertRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.LineToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PaintRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PatBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PieRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolyPolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.RoundRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.TextOutRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p702.EscapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CreateBrushIndirectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CreateFontIndirectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CreatePaletteRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CreatePatternBrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CreatePenIndirectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CreateRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.DeleteObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.DibCreatePatternBrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.SelectClipRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.SelectObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.ExcludeClipRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.IntersectClipRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.MoveToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.OffsetClipRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.OffsetViewportOrgRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.OffsetWindowOrgRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.RealizePaletteRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.RestoreDcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SaveDcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.ScaleViewportExtRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.ScaleWindowExtRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetBkColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetBkModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetMapModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetPolyFillModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetRop2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetStretchBltModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetTextAlignRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetTextCharExtraRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetTextColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetViewportExtRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetViewportOrgRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetWindowExtRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p704.SetWindowOrgRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class WmfReader {
    /**
     * Set only when a placeable block's bounds have nonzero width and height; a later valid block
     * replaces an earlier one.
     */
    GraphicsState placeableHeader;
    /**
     * The last short or long header found during the scan, or null if the scan met none.
     */
    MetafileRecord fileHeader;
    /**
     * The 18-byte header read at the end of readHeaders; the difference of its offsets fixes
     * bytesRemaining.
     */
    ObjectTable metafileHeader;

    /**
     * Records queued here are returned by readRecord, oldest first, before any bytes are read from
     * the stream.
     */
    private ArrayList pendingRecords = new ArrayList();
    /**
     * Counts records parsed since open and rises only after a record parses, so error messages
     * carry the zero-based position of the record that failed.
     */
    private int recordIndex;
    private InputStream stream;
    /**
     * Reused by each readRecord call for the 6-byte record header: a 32-bit size at offset 0
     * followed by a 16-bit record number at offset 4.
     */
    private byte[] headerBuffer = new byte[6];

    public WmfReader() {
        this.stream = null;
    }

    /**
     * Resets the record count and parses all headers at once, so afterwards the stream sits at the
     * first record. A null stream throws InvalidParameterException, which is unchecked, before any
     * state changes.
     */
    public void open( InputStream inputStream ) throws ImageException2 {
        if ( inputStream == null ) {
            throw new InvalidParameterException( "Stream cannot be null." );
        }
        this.stream = inputStream;
        this.recordIndex = 0;
        this.readHeaders();
    }

    /**
     * Scans 4-byte prefixes. A placeable key uses up a 22-byte block. A prefix whose first value
     * is 1 to 8, except the pairs (1, 9) and (2, 9), uses up a short or long header. Anything else
     * ends the scan. The 18-byte metafile header is then read, starting with the bytes that ended
     * the scan.
     */
    private void readHeaders() throws ImageException2 {
        try {
            // data holds the bytes read so far and num how many of them the last parser consumed;
            // readBytes keeps data from num onward, so unconsumed bytes are reused and not read
            // again.
            byte[] data = new byte[0];
            int num = 0;

            try {
                int r5, r6;
                while ( true ) {
                    // Takes the prefix from whatever the previous header left unconsumed and tops
                    // it up from the stream; e.g. after a 22-byte block whose parser consumed all
                    // 22, nothing is left and 4 new bytes are read.
                    data = readBytes( data, num, 4 );
                    num = 0;
                    // The key halves are compared as short casts because these 16-bit values are
                    // signed: 0xcdd7 read as a short is negative and would never equal the int
                    // literal 0xcdd7.
                    r5 = ByteConverter2.readInt16( data, 0 );
                    r6 = ByteConverter2.readInt16( data, 2 );
                    // placeable metafile key
                    if ( r5 == (short) 0xcdd7 && r6 == (short) 0x9ac6 ) {
                        // The 22-byte block starts with the 4 key bytes already in data, so only
                        // 18 more come from the stream.
                        data = readBytes( data, num, 22 );
                        num = 0;
                        GraphicsState record = new GraphicsState();
                        // num now holds how many of the 22 bytes the parser used; any rest becomes
                        // the start of the next prefix.
                        num += record.read( data, num );
                        // A block with zero width or height is read and dropped, leaving any
                        // earlier placeableHeader in place.
                        if ( record.bounds.getWidth() != 0.0 && record.bounds.getHeight() != 0.0 ) {
                            placeableHeader = record;
                        }
                        else {
                            record = null;
                        }
                        continue;
                    }
                    // Breaks on the pair (1, 9) or (2, 9) or when r5 is outside 1..8. num is 0
                    // here, so the 4 bytes just read become the first bytes of the metafile header.
                    if ( r5 >= 0 && r5 <= 2 && r6 == 9 ||
                            ( r5 <= 0 || r5 > 8 ) )
                        break;
                    // This local shadows the field, which is only assigned after the header's read
                    // returns without throwing.
                    MetafileRecord fileHeader;
                    // A zero second value selects the long form: the 4 prefix bytes plus 12 read
                    // give 16. Otherwise the short form gets the 4 prefix bytes plus 4 read, 8 in
                    // all.
                    if ( r6 == 0 ) {
                        data = readBytes( data, num, 16 );
                        fileHeader = new LongHeaderRecord();
                    }
                    else {
                        data = readBytes( data, num, 8 );
                        fileHeader = new ShortHeaderRecord();
                    }
                    num = 0;
                    num += fileHeader.read( data, num );
                    // Each new header replaces the previous one, and whatever its parser left
                    // unconsumed feeds the next loop's prefix.
                    this.fileHeader = fileHeader;
                }
            }
            catch ( ImageException2 exception ) {

            }

            // An ImageException2 during the scan ends it without error. num is 0 on every path
            // that reaches here, so the 18 bytes start at the start of data; if the throw came
            // from parsing a 22-byte block, readBytes returns those 22 bytes and nothing is read
            // from the stream.
            ObjectTable metafileHeader = new ObjectTable();
            num += metafileHeader.read( readBytes( data, num, 18 ), 0 );
            this.metafileHeader = metafileHeader;
            // Doubling the offset difference gives the budget in bytes, matching the doubling of
            // record sizes in readRecord; e.g. offsets 9 and 109 give 200.
            bytesRemaining = this.metafileHeader.getEndOffset() - this.metafileHeader.getStartOffset();
            bytesRemaining *= 2;
        }
        catch ( IOException exception ) {
            // An IOException from readBytes, including end of stream inside a header, surfaces as
            // ImageException2 with the cause kept.
            throw new ImageException2( "IOException occured during metafile reading", exception );
        }
    }

    byte[] buffer = null;
    /**
     * The number of record bytes still allowed. readRecord subtracts 6 per record header plus each
     * data length and returns null once fewer than 6 remain; a record larger than the rest drives
     * it negative, after which every call returns null.
     */
    long bytesRemaining = 0;

    /**
     * Returns a new array that starts with beginBytes from startIndex on and holds at least count
     * bytes, reading only the shortfall from the stream; callers replace their data reference with
     * the result.
     */
    private byte[] readBytes( byte[] beginBytes, int startIndex, int count ) throws IOException {
        byte[] endBytes;
        int bytesInBegin;
        int bytesOffset;

        // Too few bytes are buffered: e.g. beginBytes of 4, startIndex 0 and count 22 give a
        // 22-byte array with the 4 copied and 18 read.
        if ( ( beginBytes.length - startIndex ) < count ) {
            endBytes = new byte[count];
            // start lies past the buffered bytes: skip the difference in the stream
            bytesOffset = beginBytes.length - startIndex;
            // e.g. length 22 and startIndex 24 skip 2 stream bytes, copy nothing and then read all
            // count bytes fresh.
            if ( bytesOffset < 0 )
                stream.skip( -bytesOffset );
            bytesInBegin = 0;
            while ( startIndex < beginBytes.length )
                endBytes[bytesInBegin++] = beginBytes[startIndex++];
            bytesOffset = bytesInBegin;
            this.readFully( endBytes, bytesOffset, count - bytesOffset );
            return endBytes;
        }

        // Enough bytes are buffered: the whole tail is returned, possibly longer than count, and
        // readFully then sees a zero or negative length and reads nothing; e.g. length 22,
        // startIndex 0 and count 18 return all 22 bytes.
        endBytes = new byte[beginBytes.length - startIndex];
        bytesInBegin = 0;
        while ( startIndex < beginBytes.length )
            endBytes[bytesInBegin++] = beginBytes[startIndex++];
        bytesOffset = bytesInBegin;
        this.readFully( endBytes, bytesOffset, count - bytesOffset );
        return endBytes;
    }

    /**
     * Loops until exactly length bytes land in data from startIndex, since one stream read may
     * return fewer. Reaching end of stream first throws IOException, and a zero or negative length
     * reads nothing.
     */
    private void readFully( byte[] data, int startIndex, int length ) throws IOException {
        int expectedEndIndex = startIndex + length;
        if ( length > 0 ) {
            while ( startIndex < expectedEndIndex ) {
                int read = stream.read( data, startIndex, expectedEndIndex - startIndex );
                if ( read < 0 ) {
                    throw new IOException( "Unexpected end of file." );
                }
                startIndex += read;
            }
        }
    }

    /**
     * Reads exactly length bytes in reads of at most 8192 each, so memory grows only with bytes
     * actually delivered, and a size larger than the stream holds ends in IOException; e.g. 20000
     * bytes take three or more reads. A length of 0 returns an empty array without reading.
     */
    private byte[] readRecordData( int length ) throws IOException {
        int chunkSize = Math.min( length, 8192 );
        ByteArrayOutputStream out = new ByteArrayOutputStream( chunkSize );
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while ( remaining > 0 ) {
            int read = stream.read( chunk, 0, Math.min( remaining, chunk.length ) );
            if ( read < 0 ) {
                throw new IOException( "Unexpected end of file." );
            }
            out.write( chunk, 0, read );
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Returns the next record, or null when the budget is spent, fewer than 4 header bytes arrive,
     * or the size field is 0. Cut-off input, bad sizes and record data shorter than the parser
     * expects all surface as ImageException2 naming recordIndex. The method is synchronized, so
     * concurrent callers each get whole records in stream order.
     */
    public synchronized RecordBase readRecord() throws ImageException2 {
        RecordBase result;
        int readed;


        if ( !pendingRecords.isEmpty() ) {
            result = (RecordBase) pendingRecords.get( 0 );
            pendingRecords.remove( 0 );
            return result;
        }

        result = null;

        // With 3 or fewer bytes of budget nothing is read; together with the next check, any
        // budget under 6 ends the series.
        if ( bytesRemaining <= 3 )
            return result;

        try {
            if ( bytesRemaining < 6 )
                return result;

            int len = 0;
            // Fills the 6-byte header in as many reads as needed; once it is full, the read asks
            // for 0 bytes, gets 0 and the loop ends, just as it does at end of stream.
            do {
                readed = stream.read( headerBuffer, len, headerBuffer.length - len );
                if ( readed > 0 )
                    len += readed;
            } while ( readed > 0 );

            // The budget is charged before the length checks, so even a truncated header uses up 6
            // bytes of it.
            bytesRemaining -= 6;
            // Fewer than 4 bytes counts as a clean end, while 4 or 5 bytes is a cut header that
            // throws here and is rewrapped below with the record number.
            if ( len < 4 )
                return result;

            if ( len != 6 ) {
                throw new ImageException2( "Unexpected end of file." );
            }

            // A zero size ends the series with null before the record number is looked at.
            int structLen = ByteConverter2.readInt32( headerBuffer, 0 );
            if ( structLen == 0 )
                return result;

            short recordNumber = ByteConverter2.readInt16( headerBuffer, 4 );
            // The size counts 2-byte units including the 6-byte header; e.g. 3 gives 0 data bytes
            // and 5 gives 4, while sizes 1, 2 or negative give a negative length and throw.
            int dataLength = structLen * 2 - 6;
            if ( dataLength < 0 ) {
                throw new ImageException2( "File broken." );
            }

            // All the data is read before the type is chosen, so a record with an unknown number
            // still moves the stream past its data.
            byte[] data = readRecordData( dataLength );
            bytesRemaining -= dataLength;

            RecordBase record;
            // Each listed 16-bit record number maps to one record class; that class, not this
            // switch, parses the data.
            switch (recordNumber) {
                case 0: {
                    record = new EndOfFileRecord();
                    break;
                }
                case 30: {
                    record = new SaveDcRecord();
                    break;
                }
                case 53: {
                    record = new RealizePaletteRecord();
                    break;
                }
                case 247: {
                    record = new CreatePaletteRecord();
                    break;
                }
                case 258: {
                    record = new SetBkModeRecord();
                    break;
                }
                case 259: {
                    record = new SetMapModeRecord();
                    break;
                }
                case 260: {
                    record = new SetRop2Record();
                    break;
                }
                case 262: {
                    record = new SetPolyFillModeRecord();
                    break;
                }
                case 263: {
                    record = new SetStretchBltModeRecord();
                    break;
                }
                case 264: {
                    record = new SetTextCharExtraRecord();
                    break;
                }
                case 295: {
                    record = new RestoreDcRecord();
                    break;
                }
                case 298: {
                    record = new InvertRegionRecord();
                    break;
                }
                case 299: {
                    record = new PaintRegionRecord();
                    break;
                }
                case 300: {
                    record = new SelectClipRegionRecord();
                    break;
                }
                case 301: {
                    record = new SelectObjectRecord();
                    break;
                }
                case 302: {
                    record = new SetTextAlignRecord();
                    break;
                }
                case 322: {
                    record = new DibCreatePatternBrushRecord();
                    break;
                }
                case 496: {
                    record = new DeleteObjectRecord();
                    break;
                }
                case 505: {
                    record = new CreatePatternBrushRecord();
                    break;
                }
                case 513: {
                    record = new SetBkColorRecord();
                    break;
                }
                case 521: {
                    record = new SetTextColorRecord();
                    break;
                }
                case 523: {
                    record = new SetWindowOrgRecord();
                    break;
                }
                case 524: {
                    record = new SetWindowExtRecord();
                    break;
                }
                case 525: {
                    record = new SetViewportOrgRecord();
                    break;
                }
                case 526: {
                    record = new SetViewportExtRecord();
                    break;
                }
                case 527: {
                    record = new OffsetWindowOrgRecord();
                    break;
                }
                case 529: {
                    record = new OffsetViewportOrgRecord();
                    break;
                }
                case 531: {
                    record = new LineToRecord();
                    break;
                }
                case 532: {
                    record = new MoveToRecord();
                    break;
                }
                case 544: {
                    record = new OffsetClipRegionRecord();
                    break;
                }
                case 552: {
                    record = new FillRegionRecord();
                    break;
                }
                case 762: {
                    record = new CreatePenIndirectRecord();
                    break;
                }
                case 763: {
                    record = new CreateFontIndirectRecord();
                    break;
                }
                case 764: {
                    record = new CreateBrushIndirectRecord();
                    break;
                }
                case 804: {
                    record = new PolygonRecord();
                    break;
                }
                case 805: {
                    record = new PolylineRecord();
                    break;
                }
                case 1040: {
                    record = new ScaleWindowExtRecord();
                    break;
                }
                case 1042: {
                    record = new ScaleViewportExtRecord();
                    break;
                }
                case 1045: {
                    record = new ExcludeClipRectRecord();
                    break;
                }
                case 1046: {
                    record = new IntersectClipRectRecord();
                    break;
                }
                case 1048: {
                    record = new EllipseRecord();
                    break;
                }
                case 1051: {
                    record = new RectangleRecord();
                    break;
                }
                case 1065: {
                    record = new FrameRegionRecord();
                    break;
                }
                case 1313: {
                    record = new TextOutRecord();
                    break;
                }
                case 1336: {
                    record = new PolyPolygonRecord();
                    break;
                }
                case 1564: {
                    record = new RoundRectRecord();
                    break;
                }
                case 1565: {
                    record = new PatBltRecord();
                    break;
                }
                case 1574: {
                    record = new EscapeRecord();
                    break;
                }
                case 1791: {
                    record = new CreateRegionRecord();
                    break;
                }
                case 2071: {
                    record = new ArcRecord();
                    break;
                }
                case 2074: {
                    record = new PieRecord();
                    break;
                }
                case 2096: {
                    record = new ChordRecord();
                    break;
                }
                case 2338: {
                    record = new BitBltRecord();
                    break;
                }
                case 2368: {
                    record = new DibBitBltRecord();
                    break;
                }
                case 2610: {
                    record = new ExtTextOutRecord();
                    break;
                }
                case 2851: {
                    record = new StretchBltRecord();
                    break;
                }
                case 2881: {
                    record = new DibStretchBltRecord();
                    break;
                }
                case 3907: {
                    record = new StretchDibRecord();
                    break;
                }
                // Unknown numbers become RawRecord, built with the number, so no record in the
                // stream is skipped.
                default:
                    record = new RawRecord(recordNumber);
                    break;
            }

            // The record parses from offset 0 over the whole data array; an
            // IndexOutOfBoundsException from data shorter than the record expects is caught below.
            record.readData(data, 0, data.length);
            ++recordIndex;
            return record;
        } catch (IOException e) {
            throw new ImageException2( "Error reading Wmf record number " + recordIndex, e);
        } catch (ImageException2 ex) {
            throw new ImageException2("Error reading Wmf record number " + recordIndex, ex);
        } catch (IndexOutOfBoundsException ex) {
            throw new ImageException2("Error reading Wmf record number " + recordIndex, ex);
        }
    }

    /**
     * Null unless open found a placeable block with nonzero width and height.
     */
    public GraphicsState getPlaceableHeader() {
        return this.placeableHeader;
    }

    /**
     * Null unless the scan met a short or long header; when it met several, this is the last one.
     */
    public MetafileRecord getFileHeader() {
        return this.fileHeader;
    }

    /**
     * Set by every open that completes; null before open.
     */
    public ObjectTable getMetafileHeader() {
        return this.metafileHeader;
    }
}
