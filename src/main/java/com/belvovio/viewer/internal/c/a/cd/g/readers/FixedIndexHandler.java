/*
 * Supplies a ShapeEntry to the inherited index reader and turns off the long form, so each index
 * is one byte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ShapeEntry;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class FixedIndexHandler extends IndexedReaderBase
{
    @Override
    protected boolean isLongIndex()
    {
        return false;
    }

    @Override
    public StyleElement createElement()
    {
        return new ShapeEntry();
    }
}
