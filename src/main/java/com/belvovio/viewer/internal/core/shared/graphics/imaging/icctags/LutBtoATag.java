package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctransforms.AdaptiveResampler;

//////////////////////////////////////////////////////////////////////
/// <summary>
/// LutBtoATag Class
/// </summary>
//////////////////////////////////////////////////////////////////////
class LutBtoATag
        extends TagBase
{
    /// <summary>
    /// Read the tag from the data reader
    /// </summary>
    /// <param name="reader">IccDataReader to read from</param>
    @Override
    public void readFrom( IccDataReader reader )
    {
        // Element offsets are relative to the tag start, so the position is captured before the
        // signature is read.
        long baseOffset = reader.getPosition4( );
        signature = (int) reader.readUInt32( );
        checkSignature( );
        offset = reader.readUInt32( );
        inputChannels = reader.readByte( );
        outputChannels = reader.readByte( );
        // Skips two pad bytes.
        reader.readUInt16( );
        // Offsets in the order B curves, matrix, output curves, CLUT, input curves. Zero means the
        // element is absent. Masking treats each offset as unsigned.
        long[] offsets = reader.readUInt32Array( 5 );


        // B curves
        if ( ( offsets[0] & 0xFFFFFFFFL ) != 0 )
        {
            // Every present element seeks to its own absolute position, so the order of blocks in
            // the stream does not matter.
            reader.setPosition3( baseOffset + ( offsets[0] & 0xFFFFFFFFL ) );
            readCurveArray( getOrCreateBCurves( ), reader );
        }

        // matrix
        if ( ( offsets[1] & 0xFFFFFFFFL ) != 0 )
        {
            reader.setPosition3( baseOffset + ( offsets[1] & 0xFFFFFFFFL ) );
            // Reads twelve fixed-point values here, compared with nine in Lut8Tag.
            getOrCreateMatrix( reader.readFixed16Array( 12 ) );
        }

        // output curves
        if ( ( offsets[2] & 0xFFFFFFFFL ) != 0 )
        {
            reader.setPosition3( baseOffset + ( offsets[2] & 0xFFFFFFFFL ) );
            readCurveArray( getOrCreateOutputCurves( ), reader );
        }

        // CLUT
        if ( ( offsets[3] & 0xFFFFFFFFL ) != 0 )
        {
            reader.setPosition3( baseOffset + ( offsets[3] & 0xFFFFFFFFL ) );
            // Grid size and entry width are passed as 0 here; the table itself is read by
            // clut.readFrom.
            AdaptiveResampler clut = getOrCreateClut( (byte) 0, (byte) 0 );
            clut.readFrom( reader );
        }

        // input curves
        if ( ( offsets[4] & 0xFFFFFFFFL ) != 0 )
        {
            reader.setPosition3( baseOffset + ( offsets[4] & 0xFFFFFFFFL ) );
            readCurveArray( getOrCreateInputCurves( ), reader );
        }
    }

    /// <summary>
    /// Throws InvalidSignatureException if signature of the tag is not LutBtoA
    /// </summary>
    /// <exception cref="InvalidSignatureException">Signature of stream is invalid</exception>
    @Override
    protected void checkSignature( )
    {
        if ( signature != 1833058592 )
        {
            throw new InvalidSignatureException( );
        }
    }

    /**
     * Curves are read from the current position, each padded to a 4-byte boundary.
     */
    private static void readCurveArray( ToneCurve[] newCurves, IccDataReader reader )
    {
        long base = reader.getPosition( );
        for ( int i = 0; i < newCurves.length; i++ )
        {
            // peek at the type signature, then rewind so the curve reads it itself
            long begin = reader.getPosition4( );
            int type = (int) reader.readUInt32( );
            reader.setPosition3( begin );
            if ( type == 1668641398 || type == 1885434465 )
            {
                newCurves[i] = (ToneCurve) LutBtoATag.createForType( type );
                newCurves[i].readFrom( reader );
                // Each curve is padded to a 4-byte boundary.
                long pad = ( reader.getPosition( ) - base ) % 4;
                if ( pad != 0 )
                {
                    reader.setPosition( reader.getPosition( ) + 4 - pad );
                }
            }
            else
            {
                // Any other curve type aborts reading the whole tag.
                throw new NotSupportedException2( "Only CurveType and ParametricCurveType tags can be here" );
            }
        }
    }
}
