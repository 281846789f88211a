/*
 * Supplies an ImageEntry to the inherited index reader and keeps the default two-byte index form.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ImageEntry;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class SurfaceHandler extends IndexedReaderBase
{
    @Override
    public StyleElement createElement()
    {
        return new ImageEntry();
    }
}
