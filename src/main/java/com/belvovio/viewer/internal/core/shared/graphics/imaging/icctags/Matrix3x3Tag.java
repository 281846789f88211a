/*
 * Reads a tag holding nine fixed-point matrix values: the signature, which must be 'sf32', and the
 * offset word come first, then the nine values, which replace the zero-filled default array.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Matrix3x3Tag extends TagData
{
    private float[] matrixValues = new float[9];

    @Override
    public void readFrom( IccDataReader reader )
    {
        signature = TypeHelper.toInt( Long.valueOf( reader.readUInt32( ) ), 10 );
        checkSignature( );
        offset = reader.readUInt32( );

        matrixValues = reader.readFixed16Array( 9 );
    }

    @Override
    protected void checkSignature( )
    {
        // 'sf32'
        if ( signature != 1936077618 )
        {
            throw new InvalidSignatureException( );
        }
    }
}
