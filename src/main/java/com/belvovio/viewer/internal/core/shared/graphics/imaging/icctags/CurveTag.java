/*
 * Reads a curve tag whose entry table holds 16-bit values, and evaluates it as a tone curve. An
 * empty table acts as identity, a single entry is a gamma exponent, and longer tables are samples
 * at equal steps over [0, 1] joined by linear interpolation. Lut8Tag also creates these objects
 * through the factory and fills them with setValues instead of readFrom.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidProfileException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////
/// <summary>
/// CurveTag Class
/// </summary>
//////////////////////////////////////////////////////////////////////
public class CurveTag
        extends ToneCurve
{
    /**
     * Upper bound on entries read per call, which also sets the first allocation in readEntries.
     */
    private static final int READ_CHUNK_SIZE = 4096;

    /// <summary>
    /// Read the tag from the data reader
    /// </summary>
    /// <param name="reader">IccDataReader to read from</param>
    @Override
    public void readFrom( IccDataReader reader )
    {
        signature = (int) reader.readUInt32( );
        checkSignature( );
        offset = reader.readUInt32( );

        // Masked to read the count as unsigned; counts above Integer.MAX_VALUE - 8 are refused
        // before the int cast, which would otherwise turn them negative.
        long count = reader.readUInt32( ) & 0xFFFFFFFFL;
        if ( count > Integer.MAX_VALUE - 8 )
        {
            throw new InvalidProfileException( "Invalid curve entry count" );
        }
        values = readEntries( reader, (int) count );
    }

    /**
     * Reads in chunks of at most 4096 and grows the result as data arrives, so a large declared
     * count does not allocate its full array up front; a count of 0 returns an empty array.
     */
    private static float[] readEntries( IccDataReader reader, int count )
    {
        float[] result = new float[Math.min( count, READ_CHUNK_SIZE )];
        int read = 0;
        while ( read < count )
        {
            int n = Math.min( READ_CHUNK_SIZE, count - read );
            float[] chunk = reader.readNormalizedShorts( n );
            if ( read + n > result.length )
            {
                // Doubles the size, at least enough for this chunk and never past count. Example,
                // count 10000: 4096, then 8192, then 10000.
                result = Arrays.copyOf( result, (int) Math.min( (long) count, Math.max( (long) result.length * 2, (long) read + n ) ) );
            }
            System.arraycopy( chunk, 0, result, read, n );
            read += n;
        }
        return result;
    }

    @Override
    public float evaluate( float value )
    {
        // Clamping first makes NaN and out-of-range inputs act as 0 or 1; an empty table returns
        // that clamped value.
        float retVal = IccUtils.clampUnit( value );
        if ( values.length == 0 )
        {
            return retVal;
        }
        else if ( values.length == 1 )
        {
            // Example: values[0] = 0.0078125 gives exponent 0.0078125 * 65535 / 256, about 2.0, so
            // 0.5 maps to 0.25.
            retVal = (float) MathOps.pow( retVal, (float) ( values[0] * 65535.0 / 256.0 ) );
        }
        else
        {
            int num = values.length - 1;
            // Entry i sits at input i / num. Example, table {0, 0.5, 1} and input 0.75: retVal *
            // num is 1.5, and with index 1 xval is 0.5, giving 0.5 + 0.5 * 0.5 = 0.75.
            int index = TypeHelper.floatToInt( retVal * num );
            if ( index != num )
            {
                float xval = retVal * num - index;
                retVal = values[index] + ( values[index + 1] - values[index] ) * xval;
                if ( retVal > 1 )
                {
                    return 1;
                }
            }
            else
            {
                // Input 1 lands on the last entry; returning it directly avoids reading
                // values[index + 1] past the table.
                return values[index];
            }
        }
        return retVal;
    }

    @Override
    public boolean isIdentity( )
    {
        float[] table = getValues( );
        if ( table.length == 0 )
        {
            return true;
        }
        else if ( table.length == 1 )
        {
            // One entry is identity when its gamma exponent, worked out as in evaluate, is within
            // 1e-7 of 1.
            return IccUtils.isOne( values[0] * 65535f / 256f );
        }
        else
        {
            int num = values.length - 1;

            // A longer table is identity only when every entry is within 1e-7 of the line i / num.
            for ( int i = 0; i < values.length; ++i )
                if ( MathOps.abs( values[i] - (float) i / num ) > 1e-07f )
                {
                    return false;
                }
        }
        return true;
    }

    /// <summary>
    /// Throws InvalidSignatureException if signature of the tag is not Curve
    /// </summary>
    @Override
    protected void checkSignature( )
    {
        if ( signature != 1668641398 )
        {
            throw new InvalidSignatureException( );
        }
    }
}
