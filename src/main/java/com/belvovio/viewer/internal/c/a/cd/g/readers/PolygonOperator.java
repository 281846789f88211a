package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.BlackStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class PolygonOperator extends FlagsOperator2 {
    /**
     * Create the internal hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new BlackStyle();
    }
}
