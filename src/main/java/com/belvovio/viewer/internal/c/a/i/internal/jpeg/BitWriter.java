/*
 * Packs variable-length codes into a 32-bit accumulator, most significant bit first, and passes
 * each finished byte to a DecodeContext. A byte that follows 0xFF holds only seven bits, the
 * JPEG-LS bit-stuffing rule, which keeps the output free of marker bytes. Row calls from a scan
 * codec go straight to the RowSink set for that channel. An encoder calls writeBits or writeOnes
 * for each code, then calls flush once at the end of the scan to empty the accumulator.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class BitWriter
    implements BlockWriter
{
    private final DecodeContext output;
    /**
     * Kept in a long but masked to 32 bits after every update. Pending bits sit at the top and new
     * bits go just below them.
     */
    private long bitBuffer;
    /**
     * Count of unused low bits in bitBuffer. 32 means empty. Inside writeBits a negative value
     * counts the bits that do not fit yet.
     */
    private int freeBits;
    private RowSink[] writers;
    /**
     * True when the last emitted byte was 0xFF, so the next byte takes seven bits and freeBits
     * rises by 7 instead of 8.
     */
    private boolean afterFF;
    private int bytesWritten;

    public BitWriter( DecodeContext output )
    {
        this.output = output;
        this.freeBits = Integer.SIZE;
        this.bitBuffer = 0;
        this.afterFF = false;
        this.bytesWritten = 0;
    }

    @Override
    public void setChannels( RowSink[] writers )
    {
        this.writers = writers;
    }

    @Override
    public void writeRow( int channel, byte[] data, int startIndex, int segmentLength, int stride )
    {
        writers[ channel ].writeRow( data, startIndex, segmentLength, stride );
    }

    @Override
    public void readRow( int channel, byte[] data, int startIndex, int segmentLength, int stride )
    {

    }

    @Override
    public void flush()
    {
        // Emits whatever is pending, adds zero bits to bring the free-bit counter back to 32 (one
        // bit fewer after a 0xFF byte), and emits again. The assertion checks that nothing is left
        // in the accumulator.
        emitByte();

        if ( afterFF )
        {
            writeBits( 0, ( freeBits - 1 ) % 8 );
        }
        else
        {
            writeBits( 0, freeBits % 8 );
        }

        emitByte();
        Debug2.assertTrue( freeBits == Integer.SIZE, "The number of free bits must be equal to 32 after all bits in the scan has been encoded." );
    }

    public void writeOnes( int count )
    {
        // A count of 3 writes 0b111. count must stay below 32, as writeBits requires.
        writeBits( ( 1 << count ) - 1, count );
    }

    public void writeBits( int data, int count )
    {
        Debug2.assertTrue( count < 32 && count >= 0, "The number of bits must be in range [0, 32)." );

        int mask = ( 1 << count ) - 1;
        Debug2.assertTrue( ( data | mask ) == mask, "Not used bits must be set to zero." );

        freeBits -= count;

        // The code fits: shifting it left by freeBits places it just under the pending bits.
        if ( freeBits >= 0 )
        {
            bitBuffer = ( bitBuffer & 0xffffffffL | ( data & 0xffffffffL & 0xffffffffL ) << ( freeBits & 0x1f ) & 0xffffffffL ) & 0xffffffffL;
        }
        else
        {
            // Overflow. The top bits of data that still fit fill the free low bits, then emitByte
            // drains whole bytes. Bits already placed stay aligned with data shifted by the
            // current freeBits, so OR-ing data again after a drain changes nothing, and the 32-bit
            // mask drops bits that were already written.
            bitBuffer = ( bitBuffer & 0xffffffffL | ( data & 0xffffffffL & 0xffffffffL ) >> -freeBits & 0xffffffffL ) & 0xffffffffL;
            emitByte();

            // A second drain is needed when the drained bytes followed 0xFF and carried only seven
            // bits. For example, freeBits 0 and count 31 leave -31, and four 7-bit bytes bring
            // that only to -3.
            if ( freeBits < 0 )
            {
                bitBuffer = ( bitBuffer & 0xffffffffL | ( data & 0xffffffffL & 0xffffffffL ) >> -freeBits & 0xffffffffL ) & 0xffffffffL;
                emitByte();
            }

            Debug2.assertTrue( freeBits >= 0, "The number of free bits must be equal to or greater than zero." );
            bitBuffer = ( bitBuffer & 0xffffffffL | ( data & 0xffffffffL & 0xffffffffL ) << ( freeBits & 0x1f ) & 0xffffffffL ) & 0xffffffffL;
        }
    }

    public void emitByte()
    {
        // Writes at most four bytes and stops once the accumulator is empty. A partly filled last
        // byte is written with zero low bits.
        for ( int i = 0; i < Integer.SIZE / 8 && freeBits < Integer.SIZE; i++ )
        {
            byte value;
            // A byte following 0xFF carries only seven bits.
            if ( afterFF )
            {
                // Bits 31 to 25 form the byte, so its top bit is always zero.
                value = (byte) (int) ( ( bitBuffer & 0xffffffffL ) >> 25 & 0xffffffffL & 0xffL & 0xffffffffL );
                output.writeByte( value );

                bitBuffer = ( bitBuffer & 0xffffffffL ) << 7 & 0xffffffffL;
                freeBits += 7;
            }
            else
            {
                value = (byte) (int) ( ( bitBuffer & 0xffffffffL ) >> 24 & 0xffffffffL & 0xffL & 0xffffffffL );
                output.writeByte( value );

                bitBuffer = ( bitBuffer & 0xffffffffL ) << 8 & 0xffffffffL;
                freeBits += 8;
            }

            afterFF = ( ( value & 0xff ) == 0xff );
            bytesWritten++;
        }
    }

    public int getBytesWritten()
    {
        // Also counts whole bytes still pending. For example, 10 bytes written with freeBits 15
        // (17 bits pending) gives 12.
        return bytesWritten + ( Integer.SIZE - freeBits ) / 8;
    }
}
