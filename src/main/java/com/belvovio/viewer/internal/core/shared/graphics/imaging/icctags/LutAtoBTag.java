package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;

//////////////////////////////////////////////////////////////////////
/// <summary>
/// LutAtoBTag Class
/// </summary>
//////////////////////////////////////////////////////////////////////
class LutAtoBTag
        extends LutBtoATag
{
    //////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Constructor
    /// </summary>
    //////////////////////////////////////////////////////////////////////
    public LutAtoBTag( )
    {
        // Not uniform: input curves are sized by inputChannels, and output and B curves by
        // outputChannels. This is the reverse of LutBtoATag.
        uniform = false;
    }

    /// <summary>
    /// Throws InvalidSignatureException if signature of the tag is not LutAtoB
    /// </summary>
    /// <exception cref="InvalidSignatureException">Signature of stream is invalid</exception>
    @Override
    protected void checkSignature( )
    {
        if ( signature != 1832993312 )
        {
            throw new InvalidSignatureException( );
        }
    }
}
