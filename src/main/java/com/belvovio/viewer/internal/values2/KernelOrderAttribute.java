/*
 * Exposes the "order" attribute, whose default is "3 3", as a list of animated integers parsed by
 * the AnimatedIntegerItemList base.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

public class KernelOrderAttribute  extends com.belvovio.viewer.internal.properties.AnimatedIntegerItemList {
    public KernelOrderAttribute(SVGElement owner) {
        super(owner, "order", "3 3");
    }

    public Enumerable<SVGAnimatedInteger> parseList(String newValue) {
        // parseList only casts the base result to the list type. parseValue routes through it, so
        // both return the same object.
        return (Enumerable<SVGAnimatedInteger>) super.parseValue(newValue);
    }


    @Override
    public Object parseValue(String newValue) {
        return parseList(newValue);
    }
}
