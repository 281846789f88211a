/*
 * Has no payload: parse reads nothing, and the only effect is that the parser's current path is
 * closed when the record finishes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.converters.drawing.formats.hoops.elements.ClosePathElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class ClosePathOperator extends BaseReader
{
    @Override
    public StyleElement createElement()
    {
        return new ClosePathElement();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        return true;
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null)
            throw new BaseException("Null hoops parser.");
        // With no current path there is nothing to close, so the record is reported as not handled
        // instead of raising an error.
        if (parser.getPath() == null)
            return false;
        parser.getPath().closePath();
        return true;
    }
}
