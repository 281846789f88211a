/*
 * Reads a Spacing record made of two 32-bit integers, start then end. When the record finishes
 * they are copied into the parser, with end becoming the padding and start becoming the offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.Spacing;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class MatrixOperator extends BaseReader
{
    @Override
    public StyleElement createElement()
    {
        return new Spacing();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null)
        {
            return false;
        }
        Spacing matrix = TypeHelper.castAs(record, Spacing.class);
        if (matrix == null)
        {
            return false;
        }
        if (parser.getReader() == null)
        {
            return false;
        }

        try
        {
            // Start is read before end, and swapping these reads would swap the two parser values
            // set at finish.
            matrix.setStart(parser.getReader().readInt32());
            matrix.setEnd(parser.getReader().readInt32());
        }
        catch (RuntimeException x)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null)
        {
            return false;
        }
        Spacing matrix = TypeHelper.castAs(record, Spacing.class);
        if (matrix == null)
        {
            return false;
        }
        // End goes to padding and start goes to offset, the reverse of the order in which they
        // were read.
        parser.setPadding(matrix.getEnd());
        parser.setOffset(matrix.getStart());
        return true;
    }
}
