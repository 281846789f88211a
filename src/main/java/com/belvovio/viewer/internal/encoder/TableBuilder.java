/*
 * Produces one sized byte block for a font: a header of lengths, version, feature flags, HEAD
 * values and the METRICS table length, then four length-prefixed NAME strings separated by zero
 * shorts, extra version fields, and finally the font's serialized or compressed content. build
 * computes the total size before allocating the OffsetWriter, then writes every field at a running
 * offset that each helper advances by the bytes it reports written. It also copies each header
 * value into tableData[0], so the caller gets the same fields without reading the block back.
 */
package com.belvovio.viewer.internal.encoder;

import com.belvovio.viewer.internal.core.rendering.fonts.internal.data.OffsetWriter;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.io6.StreamWriter2;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.model.FontData;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.model.Serializer;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.model.TableKeys;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.tables.HeadTable;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.tables.MetricsTable;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.tables.NameTable;

public class TableBuilder
{
    private Serializer serializer;
    private boolean compressed;

    private static long paddingLong = 0;
    private static short zeroShort = 0;
    /**
     * Written as the format version and compared with 0x00020001 in both build and computeSize;
     * with this value, the 20 bytes of extra fields are both sized and written.
     */
    private static long version = 0x00020002;
    private static short headerCode = 0x504C;
    private static long baseFlags = 0;
    /**
     * Bit 2, value 4, is ORed into featureFlags only when the builder was created with compress
     * set to true; the no-argument constructor leaves it off.
     */
    private static long compressedFlag = 1 << 2;
    private static byte defaultFlag = 1;
    private static long magicNumber = 0x50475342L;

    public TableBuilder()
    {
        serializer = Serializer.getInstance();
        compressed = false;
    }

    public TableBuilder( boolean compress )
    {
        serializer = Serializer.getInstance();
        this.compressed = compress;
    }

    /**
     * The caller supplies an array of at least one element; slot 0 is replaced with a fresh
     * TableData and filled as fields are written, and the returned writer holds the whole block.
     */
    public OffsetWriter build( FontData f, TableData[] tableData )
    {
        tableData[0] = new TableData();

        // Collect NAME strings
        byte[] str1, str2, str3, str4;

        // Serialize table content
        StreamWriter2 dataWriter = new StreamWriter2( new MemoryStream2() );
        dataWriter.setBigEndian( true );

        // Serialization always runs, and its bytes are the content unless compression replaces
        // them below.
        serializer.serialize( f, dataWriter );
        byte[] input = ( (MemoryStream2)dataWriter.getBaseStream() ).toArray();

        //Grab NAME table strings
        NameTable nameTable = (NameTable)f.getTable( TableKeys.NAME );
        // Names are fetched with last argument 1, 2, 5 and 4 and written in that order as blocks 1
        // to 4; a null result becomes an empty block.
        str1 = swapBytes( nameTable.getNameBytes( 3, 1, 1033, 1 ) );
        str2 = swapBytes( nameTable.getNameBytes( 3, 1, 1033, 2 ) );
        str3 = swapBytes( nameTable.getNameBytes( 3, 1, 1033, 5 ) );
        str4 = swapBytes( nameTable.getNameBytes( 3, 1, 1033, 4 ) );

        long featureFlags = baseFlags;
        if( compressed )
        {
            featureFlags |= compressedFlag;
            // Compression works from the font itself, not from the serialized bytes, so the
            // content size written and recorded is the compressed length.
            input = new Compressor().compress( f );
        }

        // Must run after input is final, since the content length is part of the allocated size.
        long tableLength = computeSize( str1.length, str2.length, str3.length, str4.length, input.length );

        OffsetWriter result = createWriter( (int)tableLength );
        int offset = 0;

        HeadTable head = (HeadTable)f.getTable( TableKeys.HEAD );
        // The first two UInt32 fields are the full block size and the content size.
        offset += result.writeUInt32( offset, tableLength );
        tableData[0].totalSize = tableLength;

        offset += result.writeUInt32( offset, input.length ); // Table content size
        tableData[0].dataSize = input.length;
        offset += result.writeUInt32( offset, version ); // Version
        tableData[0].formatVersion = version;
        offset += result.writeUInt32( offset, featureFlags ); // Feature Flags
        tableData[0].featureFlags = featureFlags;

        // HEAD's extra data is copied byte for byte, at whatever length HEAD returns.
        offset += writeInstructions( offset, head, result );
        tableData[0].extraData = head.getExtraData();

        offset += result.writeByte( offset, defaultFlag ); // Default flag
        tableData[0].flagByte = defaultFlag;
        // Only the lowest bit of the style flags is kept, both in the block and in tableData.
        offset += result.writeByte( offset, (byte)( head.getStyleFlags() & 1 ) );
        tableData[0].styleFlags = (byte)( head.getStyleFlags() & 1 );
        offset += result.writeUInt32( offset, head.getMetricValue() );
        tableData[0].metricValue = head.getMetricValue();
        offset += result.writeInt16( offset, (short)head.getEntryCount() );
        tableData[0].entryCount = head.getEntryCount();
        offset += result.writeInt16( offset, headerCode ); // Header Code

        offset += writeMetrics( offset, head, result );
        tableData[0].bounds = new long[]{ head.getFirstBound(), head.getSecondBound(), head.getThirdBound(), head.getFourthBound() };

        offset += writeExtents( offset, head, result );
        tableData[0].extents = new long[]{ head.getFirstExtent(), head.getSecondExtent() };

        MetricsTable metricsTable = (MetricsTable)f.getTable( TableKeys.METRICS );
        offset += result.writeUInt32( offset, metricsTable.getTableLength() );
        tableData[0].tableLength = metricsTable.getTableLength();

        // Sixteen zero bytes of padding follow the METRICS length and are not recorded in
        // tableData.
        offset += writePadding( offset, result );

        // Each NAME block is preceded by a zero UInt16 and written by writeBlock as a 16-bit
        // length plus the bytes; tableData records the pad, the length and the array.
        offset += writeZeroShort( offset, result ); // header pad (UInt16)
        tableData[0].reserved1 = zeroShort;
        offset += writeBlock( offset, str1, result ); // NAME 1
        tableData[0].block1Length = str1.length;
        tableData[0].block1 = str1;

        offset += writeZeroShort( offset, result ); // header pad (UInt16)
        tableData[0].reserved2 = zeroShort;
        offset += writeBlock( offset, str2, result ); // NAME 2
        tableData[0].block2Length = str2.length;
        tableData[0].block2 = str2;

        offset += writeZeroShort( offset, result ); // header pad (UInt16)
        tableData[0].reserved3 = zeroShort;
        offset += writeBlock( offset, str3, result ); // NAME 3
        tableData[0].block3Length = str3.length;
        tableData[0].block3 = str3;

        offset += writeZeroShort( offset, result ); // header pad (UInt16)
        tableData[0].reserved4 = zeroShort;
        offset += writeBlock( offset, str4, result ); // NAME 4
        tableData[0].block4Length = str4.length;
        tableData[0].block4 = str4;

        // Two more zero UInt16 values close the NAME section.
        offset += writeZeroShort( offset, result ); // header pad (UInt16)
        tableData[0].reserved5 = zeroShort;
        offset += writeZeroShort( offset, result ); // header pad (UInt16)
        tableData[0].reserved6 = zeroShort;

        // Fields written only for versions above 0x00020001
        if( version > 0x00020001 )
        {
            // These six fields total 20 bytes, matching what computeSize adds for this version.
            offset += result.writeUInt32( offset, magicNumber ); // Magic Number
            offset += result.writeUInt32( offset, (long)0 );
            offset += writeZeroShort( offset, result );
            offset += writeZeroShort( offset, result );
            offset += result.writeUInt32( offset, 0L );
            offset += result.writeUInt32( offset, 0L );
        }

        offset += result.writeBytes( offset, input, 0, input.length );
        return result;
    }

    /**
     * Adds the four string lengths and the content length to a base of 100, plus 20 when version
     * exceeds 0x00020001; for strings of 10, 8, 12 and 20 bytes and 1000 content bytes, it returns
     * 100 + 50 + 1000 + 20 = 1170.
     */
    private static long computeSize( int str1Length, int str2Length, int str3Length, int str4Length, int inputLength )
    {
        return 100
                + ( 1 * str1Length )
                + ( 1 * str2Length )
                + ( 1 * str3Length )
                + ( 1 * str4Length )
                + ( 1 * inputLength )
                + ( version > 0x00020001 ? 20 : 0 );
    }

    private static int writeInstructions( int offset, HeadTable head, OffsetWriter result )
    {
        byte[] data = head.getExtraData();
        return result.writeBytes( offset, data, 0, data.length );
    }

    /**
     * Writes four zero UInt32 values and returns the bytes written, taken from how far the offset
     * advanced.
     */
    private static int writePadding( int offset, OffsetWriter result )
    {
        int workingOffset = offset;
        for( int n = 0; n < 4; n++ )
        {
            workingOffset += result.writeUInt32( workingOffset, paddingLong ); // zero padding (UInt32)
        }
        return workingOffset - offset;
    }

    private static int writeMetrics( int offset, HeadTable head, OffsetWriter result )
    {
        int workingOffset = offset;
        workingOffset += result.writeUInt32( workingOffset, head.getFirstBound() );
        workingOffset += result.writeUInt32( workingOffset, head.getSecondBound() );
        workingOffset += result.writeUInt32( workingOffset, head.getThirdBound() );
        workingOffset += result.writeUInt32( workingOffset, head.getFourthBound() );
        return workingOffset - offset;
    }

    private static int writeExtents( int offset, HeadTable head, OffsetWriter result )
    {
        int workingOffset = offset;
        workingOffset += result.writeUInt32( workingOffset, head.getFirstExtent() );
        workingOffset += result.writeUInt32( workingOffset, head.getSecondExtent() );
        return workingOffset - offset;
    }

    private static int writeZeroShort( int offset, OffsetWriter result )
    {
        return result.writeInt16( offset, zeroShort ); // header pad (UInt16)
    }

    /**
     * Writes the block length as a 16-bit value and then the bytes, so a 10-byte string occupies 2
     * + 10 = 12 bytes.
     */
    private static int writeBlock( int offset, byte[] block, OffsetWriter table )
    {
        int workingOffset = offset;
        workingOffset += table.writeInt16( workingOffset, (short)block.length );
        workingOffset += table.writeBytes( workingOffset, block, 0, block.length );
        return workingOffset - offset;
    }

    // Swaps the bytes of each 16-bit unit in place.
    private static byte[] swapBytes( byte[] data )
    {
        // A null name yields an empty array, which writeBlock stores with a zero length.
        if( data == null ) return new byte[0];

        // Exchanges each pair in place, changing the caller's array: bytes 0x00 0x41 become 0x41
        // 0x00.
        for( int i = 0; i < data.length; i += 2 )
        {
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }

        return data;
    }

    private static OffsetWriter createWriter( int size )
    {
        return OffsetWriter.allocate( size );
    }
}
