/*
 * Reads the 8-bit lookup table tag: a header with channel counts and CLUT grid size, a 3x3
 * fixed-point matrix, then curve tables and the CLUT, stored in the stages TagBase creates lazily.
 * Subclasses change the format through readInputEntryCount, readTable and getBytesPerEntry, which
 * readFrom calls. The matrix is kept aside until setDomain turns it into a matrix stage.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctransforms.AdaptiveResampler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

//////////////////////////////////////////////////////////////////////
/// <summary>
/// Lut8Tag Class
/// </summary>
//////////////////////////////////////////////////////////////////////
public class Lut8Tag
        extends TagBase
{

    /**
     * Null until readFrom runs; setDomain builds the matrix stage from it.
     */
    private float[] matrixValues;

    /// <summary>
    /// Read the tag from the data reader
    /// </summary>
    /// <param name="reader">IccDataReader to read from</param>
    @Override
    public void readFrom( IccDataReader reader )
    {
        signature = TypeHelper.toInt( Long.valueOf( reader.readUInt32( ) ), 10 );
        checkSignature( );
        offset = reader.readUInt32( );
        // Channel counts must be set before the getOrCreate calls below, which size the curve
        // arrays and CLUT from them.
        inputChannels = reader.readByte( );
        outputChannels = reader.readByte( );
        byte clutGridPoints = reader.readByte( );
        // Read only to advance the stream to the matrix.
        byte reserved = reader.readByte( );

        matrixValues = reader.readFixed16Array( 9 );
        int inputEntryCount = readInputEntryCount( reader );
        int outputEntryCount = readInputEntryCount( reader );
        readCurves( getOrCreateBCurves( ), reader, inputEntryCount );
        AdaptiveResampler clut = getOrCreateClut( clutGridPoints, getBytesPerEntry( ) );
        clut.readTable( reader );
        readCurves( getOrCreateInputCurves( ), reader, outputEntryCount );
    }

    /**
     * The matrix stage is built only here; getOrCreateMatrix keeps the first stage, so later calls
     * do not pick up new values.
     */
    @Override
    public void setDomain( long min, long max )
    {
        getOrCreateMatrix( matrixValues );
        super.setDomain( min, max );
    }

    /// <summary>
    /// Throws InvalidSignatureException if signature of the tag is not Lut8
    /// </summary>
    /// <exception cref="InvalidSignatureException">Signature of stream is invalid</exception>
    @Override
    protected void checkSignature( )
    {
        if ( signature != 1835430961 )
        {
            throw new InvalidSignatureException( );
        }
    }

    protected int readInputEntryCount( IccDataReader reader )
    {
        return 256;
    }

    protected float[] readTable( IccDataReader reader, int count )
    {
        return reader.readNormalizedBytes( TypeHelper.toInt( Integer.valueOf( count ), 8 ) );
    }

    private void readCurves( ToneCurve[] curves, IccDataReader reader, int entryCount )
    {
        for ( int i = 0; i < curves.length; i++ )
        {
            // Each slot gets a new curve from the factory, filled directly with setValues, since
            // this stream holds bare tables without a curve header.
            curves[i] = (ToneCurve) Lut8Tag.createForType( 1668641398 );
            curves[i].setValues( readTable( reader, entryCount ) );
        }
    }


    protected byte getBytesPerEntry( )
    {
        return 1;
    }
}
