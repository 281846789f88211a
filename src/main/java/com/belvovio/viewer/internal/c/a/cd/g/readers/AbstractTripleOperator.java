/*
 * Fills a VertexSet from the reader and, when the record finishes, adds it to the vertex sets of
 * the top layer. It first creates a two-element Y array seeded with 0 and 1, then reads three
 * floats each for W, X and Z, in that order. Subclasses pick the concrete VertexSet through
 * createElement and may read more data after calling this parse.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.VertexSet;

public abstract class AbstractTripleOperator extends BaseReader
{
    final int tripleCount()
    {
        return 3;
    }

    final int pairCount()
    {
        return 2;
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null)
        {
            return false;
        }
        VertexSet pair = TypeHelper.castAs(record, VertexSet.class);
        if (pair == null)
        {
            return false;
        }
        if (parser.getReader() == null)
        {
            return false;
        }
        try
        {
            // The Y array is created before any read, so a subclass that calls super.parse can
            // then overwrite its two slots.
            pair.setYCoords(new float[pairCount()]);
            if (pairCount() > 1)
            {
                pair.getYCoords()[0] = 0.0F;
                pair.getYCoords()[1] = 1.0F;
            }

            // The reading order W, X, Z is fixed, and each read consumes three floats. Swapping
            // them would put data in the wrong arrays.
            pair.setWCoords(parser.getReader().readFloats(tripleCount()));
            pair.setXCoords(parser.getReader().readFloats(tripleCount()));
            pair.setZCoords(parser.getReader().readFloats(tripleCount()));
        }
        catch (RuntimeException x)
        {
            // A failed read returns false, and arrays set before the failure stay on the record.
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
        VertexSet pair = TypeHelper.castAs(record, VertexSet.class);
        if (pair == null)
        {
            return false;
        }
        if (parser.getLayerStack().size() > 0)
        {
            ((LayerNode) parser.getLayerStack().peek()).getVertexSets().addItem(pair);
        }
        return super.finishRecord(parser, record);
    }
}
