/*
 * A placed object with its own type code; the buffer constructor unwraps the Disposables buffer
 * and passes it with both flags to the base.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;

public class ResourceCollection extends PlacedObject
{
    public ResourceCollection(Disposables buffer, boolean firstOption, boolean secondOption)
    {
        super(buffer.getBuffer(), firstOption, secondOption);
    }

    public ResourceCollection()
    {
        super();
    }

    @Override
    public int getType()
    {
        return 0x536F4C64; //'SoLd'
    }
}
