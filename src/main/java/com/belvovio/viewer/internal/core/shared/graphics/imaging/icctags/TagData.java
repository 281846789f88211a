/*
 * Root of all tag types, holding the read signature and offset words; createForType hands a
 * signature to TagFactory for the matching subclass.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;

public abstract class TagData
{
    public static TagData createForType( int signature )
    {
        return TagFactory.createForType( signature );
    }

    protected int signature;
    protected long offset;

    public abstract void readFrom( IccDataReader reader );

    protected abstract void checkSignature( );

}
