/*
 * Has no payload: parse reads nothing, and when the record finishes the flags of the parser's
 * current path are set to the fixed flagValue.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.converters.drawing.formats.hoops.elements.StyleFlagElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.converters.drawing.formats.hoops.paths.PathBuilder;

public class StyleFlagOperator extends BaseReader
{

    /**
     * This fixed value is written to the path flags and is never read from the stream.
     */
    private final int flagValue = 17;

    @Override
    public StyleElement createElement()
    {
        return new StyleFlagElement();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        return true;
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        // With no current path the flags cannot be set, so the record is reported as unhandled
        // instead of raising an error.
        if (parser.getPath() == null) {
            return false;
        }
        PathBuilder path = parser.getPath();
        path.setFlags(flagValue);
        return true;
    }
}
