/*
 * Supplies an EmptyPrimitive; all parsing and finishing come from AbstractRecordReader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.EmptyPrimitive;

public class ShortArrayHandler extends AbstractRecordReader
{
    @Override
    public StyleElement createElement()
    {
        return new EmptyPrimitive();
    }
}
