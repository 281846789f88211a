package com.belvovio.viewer.internal.svg.attributes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class BaselineProperties extends PairOperandsB {

    /**
     * Appends alignment-baseline and baseline-shift to the inherited names list when constructed.
     */
    public BaselineProperties() {
        names.addRange(ArrayUtils2.toList(new String[]{"alignment-baseline", "baseline-shift"}));
    }
}
