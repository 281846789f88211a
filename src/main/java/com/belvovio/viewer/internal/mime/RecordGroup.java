/*
 * Holds a named group of DaylightRule entries that is parsed from or written to a binary block, or
 * built from a single 48-byte rule through fromSingleItem. Only the first rule is used, both to
 * attach a time zone component to a section and to shift DateTime values by the rule's minute
 * biases.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.net.mime.array.DateTime;
import com.belvovio.viewer.internal.libs.net.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.libs.net.mime.system.lang.TypeHelper;

public final class RecordGroup 
{
    private String name;

    public final String getName() 
    {
        return name;
    }

    public final void setName(String value) 
    {
        name = value;
    }

    private RuleList items = new RuleList();

    public final RuleList getItems() 
    {
        return items;
    }

    
    static RecordGroup fromSingleItem( byte[] data )
    {
        RecordGroup result = new RecordGroup();
        result.items.addItem( DaylightRule.fromBytes( data ) );
        return result;
    }

    /**
     * Returns null for null input or input of 8 bytes or fewer. After 2 skipped bytes a 16-bit
     * size is read and 4 is added to it, and the name is numbChars * 2 bytes decoded with the
     * Unicode encoding. The rule count sits 2 bytes before that size offset: a size field of 20
     * gives 24, so the count is read at offset 22 and that many 66-byte rules follow.
     */
    static RecordGroup parse( byte[] data )
    {
        if ( data != null && data.length > 8 )
        {
            RecordGroup group = new RecordGroup();
            BinaryReader reader = new BinaryReader( new MemoryStream2( data ) );
            try
            {
                reader.readBytes( 2 );
                int dataSize = ( int ) ( reader.readUInt16() & 0xFFFF ) + 4;

                reader.readBytes( 2 );
                int numbChars = ( int ) ( reader.readUInt16() & 0xFFFF );

                group.name = Encoding2.getUnicodeEncoding().getString( reader.readBytes( numbChars * 2 ) );

                group.name = StringHelper.isNullOrEmpty( group.name ) ? StringDecoder2.decode(new byte[] {  }) : group.name;
                reader.getStream().setPosition( ( long ) ( dataSize - 2 ) );
                int count = ( int ) ( reader.readUInt16() & 0xFFFF );
                while ( count > 0 )
                {
                    group.items.addItem( DaylightRule.read( reader ) );
                    count--;
                }

            }
            finally
            {
                if ( reader != null )
                {
                    reader.dispose();
                }
            }
            return group;
        }

        return null;
    }
    
    /**
     * Returns without change when there are no rules, or when a TableSettings among the section's
     * TOKEN_KEY_C nodes has text matching this group's name under comparison mode 5. Otherwise
     * only the first rule is converted, given the name, or a fixed fallback when the name is
     * empty, as a parameter, and appended to the section's frames.
     */
    final void attachTo( ComponentPair section ) 
    {
        if ( items == null || items.size() < 1 )
        {
            return;
        }

        NodeList2 frames = section.getNodes( PropertyBase.TOKEN_KEY_C );
        if ( frames != null && frames.size() > 0 )
        {
            for ( PropertyBase item : frames )
            {
                TableSettings tz = TypeHelper.cast( item, TableSettings.class );
                if ( tz != null )
                {
                    if ( StringHelper.equalsWithComparison( tz.getTextValue().getText(), name, ( short ) 5 ) )
                    {
                        return;
                    }
                }
            }
        }

        TableSettings timeZone = items.get_Item( 0 ).toTimeZoneItem();
        String tzName = StringHelper.isNullOrEmpty( name ) ? StringDecoder2.decode(new byte[] {  }) : name;
        timeZone.getParameters().add( new ShapeCollection( tzName ) );
        section.getFrames().add( timeZone );
    }
    
    final byte[] toBytes() 
    {
        MemoryStream2 stream = new MemoryStream2();
        try
        {
            BinaryWriter writer = new BinaryWriter( stream );
            writer.writeByte( ( byte ) 2 );
            writer.writeByte( ( byte ) 1 );

            byte[] nameBytes = Encoding2.getUnicodeEncoding().getBytes( getName() );

            // parse finds the count at this value + 4 - 2 from the start, so this number has to
            // track the bytes written before the count.
            writer.writeInt( nameBytes.length + 6 );
            writer.writeInt( 2 );
            writer.writeInt( getName().length() ); //name length as char;
            writer.writeBytes( nameBytes );
            writer.writeInt( getItems().size() );

            for ( DaylightRule item : getItems() )
            {
                writer.writeBytes( item.toBytes() );
            }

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
     * Works from value.getDate().getUtcValue(), retagged with kind 2. If the first rule reports
     * DST, base plus standard bias is subtracted; otherwise a local-kind value has base plus
     * daylight bias subtracted, and any other value is returned as is. For example, base 300 with
     * standard 0 gives addMinutes(-300).
     */
    final DateTime shiftStart( DateTime value )
    {
        if ( items == null || items.size() < 1 )
        {
            return value;
        }

        DaylightRule rule = items.get_Item( 0 );
        DateTime targetDate = value.getDate().getUtcValue();
        DateTime check = new DateTime( targetDate.getTicks(), 2L );
        if ( rule.isInDst( check.getUtcValue() ) )
        {
            check = check.addMinutes( -rule.getBaseBias() - rule.getStandardBias() );
        }
        else if ( DateTime.hasSameKind( value, DateTime.KIND_LOCAL ) )
        {
            check = check.addMinutes( -rule.getBaseBias() - rule.getDaylightBias() );
        }
        else
        {
            return value;
        }

        return check;
    }

    /**
     * Unlike shiftStart, this works in place: the biases are added back, the result is copied into
     * the argument, which is then set to kind 1 and returned. Values already of kind 1, or a group
     * with no rules, pass through unchanged.
     */
    final DateTime shiftEnd( DateTime value )
    {
        if ( value.getKind() != 1L && items != null && items.size() >= 1 )
        {
            DaylightRule rule = items.get_Item( 0 );
            if ( rule.isInDst( value.getUtcValue() ) )
            {
                value.addMinutes( rule.getBaseBias() + rule.getStandardBias() ).copyTo( value );
            }
            else if ( DateTime.hasSameKind( value, DateTime.KIND_LOCAL ) )
            {
                value.addMinutes( rule.getBaseBias() + rule.getDaylightBias() ).copyTo( value );
            }
            DateTime.withKind( value.getUtcValue(), 1L ).copyTo( value );
            return value;
        }

        return value;
    }
}
