/*
 * Packs single bits into bytes, most significant bit first, holding them in buffer and appending
 * each completed byte to an in-memory big-endian stream. toByteArray returns only completed bytes,
 * so call flush first to include a trailing partial byte, whose unused low bits are zero.
 */
package com.belvovio.viewer.internal.encoder;

import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.io6.StreamWriter2;

public class BitWriter
{
    private StreamWriter2 output;
    private byte buffer;
    private int bitCount;

    public BitWriter()
    {
        this.output = new StreamWriter2( new MemoryStream2() );
        output.setBigEndian( true );
        bitCount = 0;
        buffer = 0;
    }

    public void writeBit( int bit )
    {
        buffer |= (byte)( bit << ( 7 - bitCount ) );
        bitCount++;

        if( bitCount == 8 )
        {
            output.getBaseStream().writeByte( buffer );
            buffer = 0;
            bitCount = 0;
        }
    }

    public void writeFlag( boolean value )
    {
        writeBit( value ? 1 : 0 );
    }

    /**
     * Emits the low count bits of value, highest first; for example, value 5 with count 3 writes
     * 1, 0, 1.
     */
    public void writeBits( int value, int count )
    {
        for( int i = count - 1; i >= 0; i-- )
        {
            writeBit( ( value >> i ) & 1 );
        }
    }

    public void flush()
    {
        if( bitCount > 0 )
        {
            this.output.getBaseStream().writeByte( buffer );
            buffer = 0;
            bitCount = 0;
        }
    }

    public byte[] toByteArray()
    {
        return ( (MemoryStream2)output.getBaseStream() ).toArray();
    }
}
