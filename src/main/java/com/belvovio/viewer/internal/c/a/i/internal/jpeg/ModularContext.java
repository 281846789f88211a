/*
 * Sample arithmetic for a scan with bitsPerSample bits per sample. Differences wrap modulo
 * 2^bitsPerSample, a reconstructed value must equal the input exactly, and predictions are clamped
 * into the sample range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ModularContext
    extends FrameParameters
{
    public ModularContext( int bitsPerSample )
    {
        setSelectionStart( 0 );
        setComponentCount( bitsPerSample );
        setSelectionEnd( bitsPerSample );
        // With 8 bits per sample: height 256, precision (mask) 255, successive high 2*(8+8)=32,
        // and successive low 64.
        setHeight( 1 << getComponentCount() );
        setPrecision( getHeight() - 1 );
        setSuccessiveHigh( 2 * ( bitsPerSample + MathHelper.Max( 8, bitsPerSample ) ) );
        setSuccessiveLow( 64 );
    }

    @Override
    public int decodeSymbol( int symbol )
    {
        return getCodeLength( symbol );
    }

    @Override
    public boolean hasRange( int x, int y )
    {
        return x == y;
    }

    @Override
    public int getCodeLength( int value )
    {
        // Sign-extends the low componentCount bits. With 8 bits, 200 becomes -56 and 50 stays 50.
        return ( value << ( 32 - getComponentCount() ) ) >> ( 32 - getComponentCount() );
    }

    @Override
    public int decodeBits( int left, int right )
    {
        // Adds and wraps: with mask 255, 250 + 10 gives 4.
        return getPrecision() & ( left + right );
    }

    @Override
    public int getBitLength( int value )
    {
        // Clamps to [0, mask]. Values in range pass unchanged. For a negative value ~(value >> 31)
        // is 0, giving 0; above the range it is all ones, giving the mask.
        return ( ( value & getPrecision() ) == value ) ? value : ( ~( value >> 31 ) & getPrecision() );
    }
}
