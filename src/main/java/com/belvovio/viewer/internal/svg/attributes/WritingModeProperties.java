/*
 * On construction, appends the single writing-mode attribute name to the inherited names list.
 */
package com.belvovio.viewer.internal.svg.attributes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class WritingModeProperties extends PairOperandsB {

    public WritingModeProperties() {
        names.addRange(ArrayUtils2.toList(new String[]{"writing-mode"}));
    }
}
