/*
 * Reads the 16-bit lookup table tag by reusing the Lut8Tag reading sequence and changing only the
 * hooks: curve entry counts come from the stream, tables are read as 16-bit normalised values,
 * CLUT entries are two bytes wide, and usesWideEntries reports true.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

//////////////////////////////////////////////////////////////////////
/// <summary>
/// Lut16Tag Class
/// </summary>
//////////////////////////////////////////////////////////////////////
public class Lut16Tag
        extends Lut8Tag
{
    @Override
    protected int readInputEntryCount( IccDataReader reader )
    {
        // Unlike the fixed 256 in Lut8Tag, the count is a 16-bit field read from the stream.
        return reader.readUInt16( );
    }

    @Override
    protected float[] readTable( IccDataReader reader, int count )
    {
        return reader.readNormalizedShorts( TypeHelper.toInt( Integer.valueOf( count ), 8 ) );
    }

    /// <summary>
    /// Throws InvalidSignatureException if signature of the tag is not Lut16
    /// </summary>
    /// <exception cref="InvalidSignatureException">Signature of stream is invalid</exception>
    @Override
    protected void checkSignature( )
    {
        if ( signature != 1835430962 )
        {
            throw new InvalidSignatureException( );
        }
    }

    @Override
    protected byte getBytesPerEntry( )
    {
        return 2;
    }

    @Override
    public boolean usesWideEntries( )
    {
        return true;
    }
}
