/*
 * Supplies a TextEntry to the inherited index reader and keeps the default two-byte index form.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.TextEntry;

public class PolylineHandler extends IndexedReaderBase
{
    @Override
    public StyleElement createElement()
    {
        return new TextEntry();
    }
}
