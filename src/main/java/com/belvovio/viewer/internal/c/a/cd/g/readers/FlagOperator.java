/*
 * Handles a FlagElement record by reading one 32-bit integer from the stream and discarding it, so
 * nothing is stored on the record. Finishing is left to the base reader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.converters.drawing.formats.hoops.elements.FlagElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class FlagOperator extends BaseReader
{
    @Override
    public StyleElement createElement()
    {
        return new FlagElement();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            return false;
        }
        FlagElement f = TypeHelper.castAs(record, FlagElement.class);
        if (f == null) {
            return false;
        }
        if (parser.getReader() == null) {
            return false;
        }
        try {
            // The value is dropped, but the read still advances the stream past this record's
            // payload.
            parser.getReader().readInt32();
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}
