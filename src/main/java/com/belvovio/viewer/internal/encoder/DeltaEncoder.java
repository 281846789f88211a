/*
 * Encodes a sequence of values as bytes held in memory for toByteArray: a 16-bit big-endian count,
 * then each value's difference from the previous one (the first from zero) in a variable-length
 * form.
 */
package com.belvovio.viewer.internal.encoder;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.core.rendering.fonts.internal.glyphs.ValueSequence;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.io6.StreamWriter2;

public class DeltaEncoder
{
    /**
     * The derived constants are positiveBase 248, positiveLimit 247, negativeBase 240,
     * negativeLimit 239 and escapeCode 238; groupSize 238 keeps each remainder byte in 0..237,
     * below every prefix code.
     */
    private static int byteMask = 0xFF;

    private static int positiveBase = byteMask - 7;
    private static int positiveLimit = positiveBase - 1;

    private static int negativeBase = positiveLimit - 7;
    private static int negativeLimit = negativeBase - 1;

    private static int escapeCode = negativeLimit - 1;
    private static int groupSize = escapeCode;

    private StreamWriter2 output;

    public DeltaEncoder()
    {
        this.output = new StreamWriter2( new MemoryStream2() );
        output.setBigEndian( true );
    }

    public void encode( ValueSequence values )
    {
        int count = values.getCount();

        // Write element count
        output.getBaseStream().writeByte( (byte)( count >> 8 ) );
        output.getBaseStream().writeByte( (byte)( count & 0xFF ) );

        int previous = 0, current;
        short delta;
        int absDelta, group;

        for( int i = 0; i < count; i++ )
        {
            current = values.readValue( i * 2 );
            delta = (short)( current - previous );
            absDelta = MathUtils.abs( delta );
            group = absDelta / groupSize;

            // Deltas up to 8*238+237 = 2141 in magnitude are written as a group prefix plus a
            // remainder: -100 writes 239, 100; 500 has group 2 and writes 249, 24; a positive
            // delta in group 0 writes only the remainder byte.
            if( group <= 8 )
            {
                if( delta < 0 )
                {
                    output.getBaseStream().writeByte( (byte)( negativeLimit + group ) );
                    output.getBaseStream().writeByte( (byte)( absDelta - ( group * groupSize ) ) );
                }
                else
                {
                    if( group > 0 ) output.getBaseStream().writeByte( (byte)( positiveBase + group - 1 ) );
                    output.getBaseStream().writeByte( (byte)( absDelta - ( group * groupSize ) ) );
                }
            }
            else
            {
                // Larger deltas write 238 and then the delta as two big-endian bytes; for example,
                // 3000 gives 238, 0x0B, 0xB8.
                output.getBaseStream().writeByte( (byte)escapeCode );
                output.getBaseStream().writeByte( (byte)( delta >> 8 ) );
                output.getBaseStream().writeByte( (byte)( delta & 0xFF ) );
            }

            previous = current;
        }
    }

    public byte[] toByteArray()
    {
        return ( (MemoryStream2)output.getBaseStream() ).toArray();
    }
}
