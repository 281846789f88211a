/*
 * Parses a metafile stream into record objects. open stores the stream and calls readHeaders,
 * which consumes any optional leading headers and then an 18-byte end header. From that end header
 * it sets remaining, the byte budget for the record body. Callers then call readRecord repeatedly;
 * each call reads a 6-byte size-and-type prefix, reads the rest of the record into a new array and
 * passes it to a record class chosen by the type code. readRecord returns null once the budget,
 * the stream or a zero size signals the end, and I/O, parse and index errors surface as
 * MetafileException carrying the current record count.
 */
package com.belvovio.viewer.internal.components.graphics.ps.internal.reader;

import com.belvovio.viewer.internal.components.graphics.ps.internal.exceptions.MetafileException;
import com.belvovio.viewer.internal.components.graphics.ps.internal.records.BaseRecord;
import com.belvovio.viewer.internal.components.graphics.ps.internal.util.ByteConverter2;
import com.belvovio.viewer.internal.components.graphics.ps.internal.generic.UnknownRecord;
import com.belvovio.viewer.internal.components.graphics.ps.internal.bitmap.Record2338;
import com.belvovio.viewer.internal.components.graphics.ps.internal.bitmap.Record2368;
import com.belvovio.viewer.internal.components.graphics.ps.internal.bitmap.Record2851;
import com.belvovio.viewer.internal.components.graphics.ps.internal.bitmap.Record2881;
import com.belvovio.viewer.internal.components.graphics.ps.internal.bitmap.Record3907;
import com.belvovio.viewer.internal.components.graphics.ps.internal.control.EndRecord;
import com.belvovio.viewer.internal.components.graphics.ps.internal.control.LongRecordHeader;
import com.belvovio.viewer.internal.components.graphics.ps.internal.control.PlaceableHeader;
import com.belvovio.viewer.internal.components.graphics.ps.internal.control.Record0;
import com.belvovio.viewer.internal.components.graphics.ps.internal.control.RecordEntry;
import com.belvovio.viewer.internal.components.graphics.ps.internal.control.ShortRecordHeader;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record298;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record299;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record531;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record552;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record804;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record805;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1048;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1051;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1065;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1313;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1336;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1564;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record1565;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record2071;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record2074;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record2096;
import com.belvovio.viewer.internal.components.graphics.ps.internal.drawing.Record2610;
import com.belvovio.viewer.internal.components.graphics.ps.internal.escape.EscapeRecord;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record247;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record300;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record301;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record322;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record496;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record505;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record762;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record763;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record764;
import com.belvovio.viewer.internal.components.graphics.ps.internal.objects.Record1791;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record30;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record53;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record258;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record259;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record260;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record262;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record263;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record264;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record295;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record302;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record513;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record521;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record523;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record524;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record525;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record526;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record527;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record529;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record532;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record544;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record1040;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record1042;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record1045;
import com.belvovio.viewer.internal.components.graphics.ps.internal.state.Record1046;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

public final class WmfReader
{
    /**
     * Source of all bytes and null until open; calling readRecord before open still returns null,
     * because remaining is 0 and the method returns before touching the stream.
     */
    private InputStream stream;
    /**
     * Number of records parsed since open; error messages report it, so it gives the zero-based
     * position of the record that failed.
     */
    private int recordIndex;
    /**
     * Records here are handed out, oldest first, before anything new is read from the stream.
     */
    private ArrayList queuedRecords = new ArrayList();
    /**
     * Reused prefix buffer holding a 4-byte size and then a 2-byte type; it is shared across
     * calls, which is one reason readRecord is synchronized.
     */
    private byte[] recordHeader = new byte[6];
    byte[] buffer = null;
    /**
     * Bytes of record body still expected; readHeaders sets it to twice the span the end header
     * reports, and each record lowers it by 6 plus its data length.
     */
    long remaining = 0L;
    /**
     * Optional leading header, kept only when its bounds have nonzero width and height.
     */
    PlaceableHeader placeable;
    /**
     * Extra header found before the end header; if several appear, each later one replaces the
     * earlier.
     */
    RecordEntry extraHeader;
    /**
     * Header read after the optional ones; its start and end give the record budget.
     */
    EndRecord metaHeader;

    public WmfReader()
    {
        stream = null;
    }

    /**
     * The stream must be positioned at the start of the metafile, since all headers are consumed
     * here. A null stream throws the unchecked InvalidParameterException rather than
     * MetafileException. placeable and extraHeader are assigned only when a new one is found, so
     * values from an earlier open can remain.
     */
    public void open(InputStream inputStream) throws MetafileException
    {
        if ( inputStream == null )
        {
            throw new InvalidParameterException( "Stream cannot be null." );
        }
        stream = inputStream;
        recordIndex = 0;
        readHeaders();
    }

    /**
     * Reads 4 bytes at a time and classifies each leading block by two shorts, then reads the rest
     * of that block. Bytes already buffered but not consumed by a header parser are carried into
     * the next read through additional and offset.
     */
    private void readHeaders() throws MetafileException
    {
        try
        {
            // additional holds bytes fetched but not yet parsed, and offset marks how many of them
            // the last parser used; both start empty or zero, so the first read takes 4 fresh
            // bytes.
            byte[] additional = new byte[0];
            int offset = 0;
            try
            {
                // The loop ends either by break or when a header parser throws MetafileException;
                // in both cases the end header is then read from whatever additional and offset
                // hold.
                while ( true )
                {
                    // Returns the unused tail of additional topped up to at least 4 bytes, so
                    // leftovers from the previous header are examined before new bytes are read.
                    additional = readBytes( additional, offset, 4 );
                    offset = 0;
                    short type = ByteConverter2.readShort( additional, 0 );
                    short subType = ByteConverter2.readShort( additional, 2 );
                    // Only this exact pair selects a PlaceableHeader; the 4 bytes just read are
                    // kept and 18 more are fetched to make the 22 it is parsed from.
                    if ( type == -12841 && subType == -25914 )
                    {
                        additional = readBytes( additional, offset, 22 );
                        offset = 0;
                        PlaceableHeader p = new PlaceableHeader();

                        // readFrom returns the number of bytes it used, and that becomes offset,
                        // so any unused tail of the 22 bytes is reused by the next 4-byte read.
                        offset += p.readFrom( additional, offset );
                        // A header with zero width or zero height is parsed but discarded, leaving
                        // placeable as it was.
                        if ( p.bounds.getWidth() != 0 && p.bounds.getHeight() != 0 )
                        {
                            placeable = p;
                        }
                        // Another optional header may follow, so the loop returns for the next 4
                        // bytes.
                        continue; //reading metafile header
                    }
                    // The loop stops on a type of zero or below, a type above 8, or a type of 1 or
                    // 2 paired with subType 9; other types from 1 to 8 are read as extra headers.
                    // For example, type 1 with subType 9 stops here, while type 3 with subType 9
                    // is read as an extra header. On a stop, the 4 bytes just read stay in
                    // additional and become the first bytes of the end header.
                    if ( ( type >= 0 && type <= 2 && subType == 9 ) || ( type <= 0 || type > 8 ) )
                    {
                        break;
                    }
                    //header contained in metafile
                    RecordEntry e;
                    // subType 0 selects the 16-byte long form and any other subType the 8-byte
                    // short form; both sizes include the 4 bytes already read.
                    if ( subType == 0 )
                    {
                        additional = readBytes( additional, offset, 16 );
                        e = new LongRecordHeader();
                    }
                    else
                    {
                        additional = readBytes( additional, offset, 8 );
                        e = new ShortRecordHeader();
                    }
                    // Reset before parsing so that offset ends as the number of bytes this header
                    // consumed.
                    offset = 0;
                    offset += e.readFrom( additional, offset );
                    extraHeader = e;
                }
            }
            catch ( MetafileException ex )
            {
                // stop reading extra headers
            }
            // This header is read even when the loop stopped on an exception. Its 18 bytes start
            // at offset in additional, with new bytes read as needed; after a normal break they
            // are the 4 classified bytes plus 14 more.
            EndRecord eh = new EndRecord();
            offset += eh.readFrom( readBytes( additional, offset, 18 ), 0 );
            metaHeader = eh;
            // The span is doubled, the same as readRecord doubles each size field; for example, a
            // start of 10 and an end of 110 give a budget of 200 bytes.
            remaining = metaHeader.getEnd() - metaHeader.getStart();
            remaining *= 2;
        }
        catch ( IOException ex )
        {
            // Only I/O failures are wrapped here; a MetafileException from the end header parser
            // passes out unchanged.
            throw new MetafileException( "IOException occured during metafile reading", ex );
        }

    }

    /**
     * Returns the bytes of array from offset onward, extended from the stream to len bytes when
     * fewer remain; when enough remain, it returns the whole tail, which may be longer than len,
     * and reads nothing. An offset past the array end means a parser claimed more bytes than were
     * buffered, so the difference is skipped in the stream first. Example: an array of 22, offset
     * 20 and len 4 give the last 2 bytes followed by 2 newly read bytes.
     */
    private byte[] readBytes( final byte[] array, final int offset, final int len ) throws IOException
    {
        if ( array.length - offset < len )
        {
            byte[] resultArrray = new byte[len];
            int index = 0;
            int countNotZero = array.length - offset;
            if ( countNotZero < 0 )
            {
                stream.skip( -countNotZero );
            }
            for ( int i = offset; i < array.length; i++ )
            {
                resultArrray[index++] = array[i];
            }
            fillBuffer( resultArrray, index, len - index );
            return resultArrray;
        }
        else
        {
            byte[] resultArrray = new byte[array.length - offset];
            int index = 0;
            for ( int i = offset; i < array.length; i++ )
            {
                resultArrray[index++] = array[i];
            }
            // On this branch len - index is zero or negative, so fillBuffer reads nothing.
            fillBuffer( resultArrray, index, len - index );
            return resultArrray;
        }
    }

    /**
     * Reads exactly len bytes into array starting at offset. It loops because read may return
     * fewer bytes than asked, and end of stream before completion throws IOException; a len of
     * zero or less reads nothing.
     */
    private void fillBuffer( final byte[] array, int offset, final int len ) throws IOException
    {
        int ln = offset + len;
        if ( len > 0 )
        {
            while ( offset < ln )
            {
                int bytesRead = stream.read( array, offset, ln - offset );
                if ( bytesRead < 0 )
                {
                    throw new IOException( "Unexpected end of file." );
                }
                offset += bytesRead;
            }
        }
    }

    /**
     * Reads exactly len bytes into a new array. The first allocation is capped at 65536 and the
     * array doubles only as data arrives, so memory follows the bytes actually read; for len
     * 200000 it grows from 65536 to 131072 to 200000. A len of 0 returns an empty array.
     */
    private byte[] readRecordData( final int len ) throws IOException
    {
        byte[] data = new byte[Math.min( len, 65536 )];
        int filled = 0;
        while ( filled < len )
        {
            if ( filled == data.length )
            {
                // The long cast keeps the doubled length from overflowing int before Math.min
                // clamps it to len.
                data = Arrays.copyOf( data, ( int ) Math.min( len, ( long ) data.length * 2 ) );
            }
            int bytesRead = stream.read( data, filled, data.length - filled );
            if ( bytesRead < 0 )
            {
                throw new IOException( "Unexpected end of file." );
            }
            filled += bytesRead;
        }
        return data;
    }

    /**
     * Returns the next record, or null at the end, signalled by a budget below 6, fewer than 4
     * prefix bytes or a size field of 0. It is synchronized because the stream position, prefix
     * buffer, budget and record count change on each call.
     */
    public synchronized BaseRecord readRecord() throws MetafileException
    {
        // Queued records are returned without touching the stream, remaining or recordIndex.
        if ( !queuedRecords.isEmpty() )
        {
            BaseRecord result = ( BaseRecord ) ( queuedRecords.get( 0 ) );
            queuedRecords.remove( 0 );
            return result;
        }

        byte[] buff = null;
        int seekOffset;
        // A budget below 6 cannot hold a prefix, so budgets of 0 to 3 here and 4 to 5 below both
        // return null.
        if ( remaining <= 3 )
        {
            return null;
        }
        try
        {
            if ( remaining < 6 )
            {
                return null;
            }
            int count = 0;
            int len;
            // Loops until the 6-byte buffer is full or read returns -1; once the buffer is full,
            // read is asked for 0 bytes and returns 0, which ends the loop.
            do
            {
                len = stream.read( recordHeader, count, recordHeader.length - count );
                if ( len > 0 )
                {
                    count += len;
                }
            }
            while ( len > 0 );
            // The budget drops by 6 even when fewer bytes arrived, since in that case the method
            // then returns or throws.
            remaining -= 6;
            // Fewer than 4 bytes counts as the end of data; 4 or 5 bytes throw, and that exception
            // is rewrapped below with the record count.
            if ( count < 4 )
            {
                return null;
            }
            if ( count != 6 )
            {
                throw new MetafileException( "Unexpected end of file." );
            }
            // The size covers the whole record including this prefix, in units that are doubled
            // below; a size of 5 means 10 bytes, which leaves 4 bytes of data.
            int recSize = ByteConverter2.readInt( recordHeader, 0 );
            short recType = 0;
            if ( recSize == 0 )
            {
                return null;
            }
            recType = ByteConverter2.readShort( recordHeader, 4 );
            // A size of 1 or 2 gives a negative length, and so does a size above 2^30 whose
            // doubling overflows int; both are rejected as broken. A size of 3 gives an empty data
            // array.
            seekOffset = recSize * 2 - 6;
            if ( seekOffset < 0 )
            {
                throw new MetafileException( "File broken." );
            }
            // The budget is lowered by the data length but is not used to cap it, so a record can
            // read past the span the end header gave.
            buff = readRecordData( seekOffset );
            remaining -= seekOffset;
            BaseRecord rec;
            // Each listed type code picks its own record class; any other code becomes an
            // UnknownRecord that keeps the code.
            switch ( recType )
            {
            case 0x000:
                rec = new Record0();
                break;
            case 0x001E:
                rec = new Record30();
                break;
            case 0x0035:
                rec = new Record53();
                break;
            case 0x00F7:
                rec = new Record247();
                break;
            case 0x0102:
                rec = new Record258();
                break;
            case 0x0103:
                rec = new Record259();
                break;
            case 0x0104:
                rec = new Record260();
                break;
            case 0x0106:
                rec = new Record262();
                break;
            case 0x0107:
                rec = new Record263();
                break;
            case 0x0108:
                rec = new Record264();
                break;
            case 0x0127:
                rec = new Record295();
                break;
            case 0x012A:
                rec = new Record298();
                break;
            case 0x012B:
                rec = new Record299();
                break;
            case 0x012C:
                rec = new Record300();
                break;
            case 0x012D:
                rec = new Record301();
                break;
            case 0x012E:
                rec = new Record302();
                break;
            case 0x0142:
                rec = new Record322();
                break;
            case 0x01F0:
                rec = new Record496();
                break;
            case 0x01F9:
                rec = new Record505();
                break;
            case 0x0201:
                rec = new Record513();
                break;
            case 0x0209:
                rec = new Record521();
                break;
            case 0x020B:
                rec = new Record523();
                break;
            case 0x020C:
                rec = new Record524();
                break;
            case 0x020D:
                rec = new Record525();
                break;
            case 0x020E:
                rec = new Record526();
                break;
            case 0x020F:
                rec = new Record527();
                break;
            case 0x0211:
                rec = new Record529();
                break;
            case 0x0213:
                rec = new Record531();
                break;
            case 0x0214:
                rec = new Record532();
                break;
            case 0x0220:
                rec = new Record544();
                break;
            case 0x0228:
                rec = new Record552();
                break;
            case 0x02FA:
                rec = new Record762();
                break;
            case 0x02FB:
                rec = new Record763();
                break;
            case 0x02FC:
                rec = new Record764();
                break;
            case 0x0324:
                rec = new Record804();
                break;
            case 0x0325:
                rec = new Record805();
                break;
            case 0x0410:
                rec = new Record1040();
                break;
            case 0x0412:
                rec = new Record1042();
                break;
            case 0x0415:
                rec = new Record1045();
                break;
            case 0x0416:
                rec = new Record1046();
                break;
            case 0x0418:
                rec = new Record1048();
                break;
            case 0x041B:
                rec = new Record1051();
                break;
            case 0x0429:
                rec = new Record1065();
                break;
            case 0x0521:
                rec = new Record1313();
                break;
            case 0x0538:
                rec = new Record1336();
                break;
            case 0x061C:
                rec = new Record1564();
                break;
            case 0x061D:
                rec = new Record1565();
                break;
            case 0x0626:
                rec = new EscapeRecord();
                break;
            case 0x06FF:
                rec = new Record1791();
                break;
            case 0x0817:
                rec = new Record2071();
                break;
            case 0x081A:
                rec = new Record2074();
                break;
            case 0x0830:
                rec = new Record2096();
                break;
            case 0x0922:
                rec = new Record2338();
                break;
            case 0x0940:
                rec = new Record2368();
                break;
            case 0x0A32:
                rec = new Record2610();
                break;
            case 0x0B23:
                rec = new Record2851();
                break;
            case 0x0B41:
                rec = new Record2881();
                break;
            case 0x0F43:
                rec = new Record3907();
                break;
            default:
                rec = new UnknownRecord( recType );
                break;
            }
            // The record parses only the data after the prefix, from index 0 through the whole
            // array.
            rec.readFrom( buff, 0, buff.length );
            // Counted only after a successful parse, so the number in an error message is the
            // count of records read before the failing one.
            recordIndex++;
            return rec;
        }
        catch ( IOException ex )
        {
            throw new MetafileException( "Error reading Wmf record number " + recordIndex, ex );
        }
        catch ( MetafileException ex )
        {
            throw new MetafileException( "Error reading Wmf record number " + recordIndex, ex );
        }
        catch ( IndexOutOfBoundsException ex )
        {
            // An index error from a record parser reading past short data is turned into
            // MetafileException as well.
            throw new MetafileException( "Error reading Wmf record number " + recordIndex, ex );
        }
    }

    /**
     * Null until a placeable header with nonzero width and height has been read.
     */
    public PlaceableHeader getPlaceable()
    {
        return placeable;
    }

    /**
     * Null if no extra header has been read; otherwise it is the last one read.
     */
    public RecordEntry getExtraHeader()
    {
        return extraHeader;
    }

    /**
     * Null until open has read the end header.
     */
    public EndRecord getMetaHeader()
    {
        return metaHeader;
    }
}
