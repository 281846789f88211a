/*
 * Produces an EmptyLeaf and tells AbstractRecordReader that a trailing byte is present, leaving
 * the actual reading to that base class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.EmptyLeaf;

public class PassThroughOperator extends AbstractRecordReader
{
    @Override
    protected boolean hasTrailingByte()
    {
        return true;
    }

    @Override
    public StyleElement createElement()
    {

        return new EmptyLeaf();
    }
}
