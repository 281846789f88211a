/*
 * Holds one daylight-saving rule, made of three minute biases and a start and end transition given
 * as SystemTime, and converts it between two binary layouts: a 48-byte form handled by fromBytes
 * and toHeaderBytes, and a 66-byte record handled by read and toBytes. toTimeZoneItem turns the
 * rule into a TableSettings with a daylight and a standard sub-component. isInDst tests a date
 * against the two transitions resolved in that date's year, which RecordGroup relies on when it
 * shifts values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.net.mime.array.DateTime;
import com.belvovio.viewer.internal.libs.net.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.libs.net.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.net.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public final class DaylightRule 
{    
    private SystemTime startRule;

    public final SystemTime getStartRule() 
    {
        return startRule;
    }

    public final void setStartRule(SystemTime value) 
    {
        startRule = value;
    }

    private SystemTime endRule;

    public final SystemTime getEndRule() 
    {
        return endRule;
    }

    public final void setEndRule(SystemTime value) 
    {
        endRule = value;
    }

    private int recordSize;

    public final int getRecordSize() 
    {
        return recordSize;
    }

    public final void setRecordSize(int value) 
    {
        recordSize = value;
    }

    private int flags;

    public final int getFlags() 
    {
        return flags;
    }

    public final void setFlags(int value) 
    {
        flags = value;
    }

    private int baseBias;

    public final int getBaseBias() 
    {
        return baseBias;
    }

    public final void setBaseBias(int value) 
    {
        baseBias = value;
    }

    private int daylightBias;

    public final int getDaylightBias() 
    {
        return daylightBias;
    }

    public final void setDaylightBias(int value) 
    {
        daylightBias = value;
    }

    private int standardBias;

    public final int getStandardBias() 
    {
        return standardBias;
    }

    public final void setStandardBias(int value) 
    {
        standardBias = value;
    }
    
    
    /**
     * Reads three int32 biases (12 bytes), then for each rule a 2-byte field that is skipped and a
     * 16-byte SystemTime: 12 + 2 + 16 + 2 + 16 = 48. Shorter arrays are rejected before any read,
     * and recordSize and flags stay 0.
     */
    static DaylightRule fromBytes( byte[] rawData ) 
    {
        if ( rawData == null )
        {
            throw new ArgumentNullException2( StringDecoder2.decode(new byte[] {  }) );
        }

        if ( rawData.length < 48 )
        {
            throw new ArgumentException2( StringDecoder2.decode(new byte[] {  }), StringDecoder2.decode(new byte[] {  }) );
        }

        DaylightRule rule = new DaylightRule();
        BinaryReader reader = new BinaryReader( new MemoryStream2( rawData ) );
        try
        {
            rule.baseBias = reader.readInt32();
            rule.daylightBias = reader.readInt32();
            rule.standardBias = reader.readInt32();
            reader.readUInt16();
            rule.startRule = SystemTime.read( reader );
            reader.readUInt16();
            rule.endRule = SystemTime.read( reader );

        }
        finally
        {
            if ( reader != null )
            {
                reader.dispose();
            }
        }
        return rule;
    }

    static DaylightRule read( BinaryReader reader )
    {
        if ( reader == null )
        {
            throw new ArgumentNullException2( StringDecoder2.decode(new byte[] {  }) );
        }

        // A full record is 4 skipped bytes, size and flags (2 + 2), 14 skipped bytes, three biases
        // (12) and two 16-byte SystemTimes: 4 + 4 + 14 + 12 + 32 = 66. The check uses what remains
        // from the current position, so a short stream throws before anything is consumed.
        if ( reader.getStream().getLength() - reader.getStream().getPosition() < 66 )
        {
            throw new ArgumentException2( StringDecoder2.decode(new byte[] {  }), StringDecoder2.decode(new byte[] {  }) );
        }

        DaylightRule data = new DaylightRule();
        reader.readBytes( 4 );
        data.recordSize = ( int ) ( reader.readUInt16() & 0xFFFF );
        data.flags = reader.readUInt16();
        reader.readBytes( 14 );
        data.baseBias = ( int ) ( reader.readInt32() );
        data.daylightBias = ( int ) ( reader.readInt32() );
        data.standardBias = ( int ) ( reader.readInt32() );
        data.startRule = SystemTime.read( reader );
        data.endRule = SystemTime.read( reader );

        return data;
    }
    
    /**
     * The biases are minutes, so each offset is -60000 times a summed bias; for example, baseBias
     * 300 with standardBias 0 gives -18000000. The standard-named list is built from startRule and
     * the daylight one from endRule, and the daylight record is added to the frames first.
     */
    final TableSettings toTimeZoneItem()
    {
        ContentLineList standardFrameData = new ContentLineList();
        standardFrameData.addLine( new DateTimeOffsetValue( startRule.toDateTime().toString( StringDecoder2.decode(new byte[] {  }) ) ) );
        standardFrameData.addLine( new TextValueProperty( StringDecoder2.decode(new byte[] {  }) ) );
        standardFrameData.addLine( new NameRefProperty( new TimeOffset( -60000 * ( baseBias + standardBias ) ) ) );
        standardFrameData.addLine( new SecondaryNameRefProperty( new TimeOffset( -60000 * ( baseBias + daylightBias ) ) ) );
        standardFrameData.addLine( startRule.toDescription() );

        SchemaObject standardItem = new SchemaObject( standardFrameData );

        ContentLineList daylightFrameData = new ContentLineList();
        daylightFrameData.addLine( new DateTimeOffsetValue( endRule.toDateTime().toString( StringDecoder2.decode(new byte[] {  }) ) ) );
        daylightFrameData.addLine( new TextValueProperty( StringDecoder2.decode(new byte[] {  }) ) );
        daylightFrameData.addLine( new NameRefProperty( new TimeOffset( -60000 * ( baseBias + daylightBias ) ) ) );
        daylightFrameData.addLine( new SecondaryNameRefProperty( new TimeOffset( -60000 * ( baseBias + standardBias ) ) ) );
        daylightFrameData.addLine( endRule.toDescription() );

        DefaultRecord ds = new DefaultRecord( daylightFrameData );
        NodeList2 frames = new NodeList2();

        frames.add( ds );
        frames.add( standardItem );

        return new TableSettings( frames );
    }
    
    /**
     * Both transitions are resolved in the value's own year and converted to UTC. A value that
     * lies between them returns the isOrdered flag, and one before both, or before neither,
     * returns its negation, so the answer flips when the two transitions come in the other order.
     */
    final boolean isInDst( DateTime value )
    {
        DateTime daylightTime = getStartRule().resolveDate( value.getYear() ).getUtcValue();
        DateTime standardTime = getEndRule().resolveDate( value.getYear() ).getUtcValue();

        boolean northernHemisphere = DateTime.isOrdered( daylightTime, standardTime ) ? true : false;
        return ( DateTime.isBefore( value, standardTime ) && DateTime.isBefore( value, daylightTime ) ) || !( DateTime.isBefore( value, standardTime ) || DateTime.isBefore( value, daylightTime ) ) ? !northernHemisphere : northernHemisphere;
    }

    /**
     * Writes the layout that read parses: the bytes 2 and 1 and the value 62 (the 66 bytes read
     * requires less the 4 it skips) lead the record, followed by size, flags, 14 zero bytes, the
     * three biases and the two rules. A null rule is written as 16 zero bytes, the length
     * SystemTime.read consumes.
     */
    final byte[] toBytes()
    {
        MemoryStream2 stream = new MemoryStream2();
        try
        {
            BinaryWriter writer = new BinaryWriter( stream );
            writer.writeByte( ( byte ) 2 );
            writer.writeByte( ( byte ) 1 );
            writer.writeInt( 62 );
            writer.writeInt( getRecordSize() );
            writer.writeInt( getFlags() );
            writer.writeBytes( new byte[14]);
            writer.writeInt32( getBaseBias() );
            writer.writeInt32( getDaylightBias() );
            writer.writeInt32( getStandardBias() );

            writer.writeBytes( getStartRule() != null ? getStartRule().toBytes() : new byte[16] );
            writer.writeBytes( getEndRule() != null ? getEndRule().toBytes() : new byte[16] );
            writer.flush();
            return stream.toArray();
        }
        finally
        {
            if ( stream != null )
            {
                stream.dispose();
            }
        }
    }

    /**
     * Fills a fixed 48-byte array in the order fromBytes reads it, putting each rule's year into
     * the 2-byte field that fromBytes skips. Both rules are dereferenced here, so a null rule
     * throws NullPointerException, unlike toBytes.
     */
    final byte[] toHeaderBytes() 
    {
        byte[] dataResult = new byte[48];
        MemoryStream2 stream = new MemoryStream2( dataResult );
        try
        {
            BinaryWriter writer = new BinaryWriter( stream );
            try
            {
                writer.writeInt32( getBaseBias() );
                writer.writeInt32( getDaylightBias() );
                writer.writeInt32( getStandardBias() );
                writer.writeInt( getStartRule().getYear() );
                writer.writeBytes( getStartRule().toBytes() );
                writer.writeInt( getEndRule().getYear() );
                writer.writeBytes( getEndRule().toBytes() );
            }
            finally
            {
                if ( writer != null )
                {
                    writer.dispose();
                }
            }

        }
        finally
        {
            if ( stream != null )
            {
                stream.dispose();
            }
        }
        return dataResult;
    }
    
}
