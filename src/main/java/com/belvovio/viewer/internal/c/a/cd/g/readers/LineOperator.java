package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.WhiteStyle;

public class LineOperator extends FlagsOperator2 {
    /**
     * Create the internal hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new WhiteStyle();
    }
}
