package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.errors.ContextException;
import com.belvovio.viewer.internal.c.a.s.c.errors.Filter;
import com.belvovio.viewer.internal.c.a.s.c.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;

/**
 * Reports a warning when data of a particular brush cannot be rendered.
 */
class BrushErrorHandler implements Filter {
    private final ShapeNamedBase brushData;

    /**
     * Creates a handler bound to the given brush data.
     *
     * @param data the brush data
     */
    public BrushErrorHandler(ShapeNamedBase data) {
        this.brushData = data;
    }

    /**
     * Invoked when an error occurs during rendering.
     *
     * @param e the error
     * @return always {@code true}
     */
    @Override
    public boolean accept(FormatException2 e) {
        // Every error is accepted, because true is always returned. Only a ContextException raised
        // with brush data that has a name table also reports a warning there.
        if (!(e instanceof ContextException)) {
            return true;
        }
        else if (brushData == null || brushData.getNameTable() == null) {
            return true;
        }
        else {
            // The warning goes to the brush data's own name table with level 1.
            new ParseException2("Brush data cannot be rendered", 1).report(brushData.getNameTable());
            return true;
        }
    }
}
