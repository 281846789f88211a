/*
 * Reads a TexturedVertexSet. The inherited parse fills the W, X and Z triples and the default 0
 * and 1 Y pair, and this parse then reads two more floats that replace those defaults. Finishing
 * is inherited, so the set is added to the top layer's vertex sets.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.TexturedVertexSet;

public class CoordinateArrayOperator extends AbstractTripleOperator
{

    @Override
    public StyleElement createElement()
    {
        return new TexturedVertexSet();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        // This must run first because it allocates the two-slot Y array that the loop below writes
        // into.
        if (!super.parse(parser, record))
        {
            return false;
        }
        if (parser == null)
        {
            return false;
        }
        TexturedVertexSet coords = TypeHelper.castAs(record, TexturedVertexSet.class);
        if (coords == null)
        {
            return false;
        }
        if (parser.getReader() == null)
        {
            return false;
        }
        try
        {
            for (int index = 0; index < pairCount(); index++)
            {
                coords.getYCoords()[index] = parser.getReader().readFloat();
            }
        }
        catch (RuntimeException x)
        {
            return false;
        }
        return true;
    }
}
