/*
 * Yields a PageFactory built from a given EvaluationWatermark, or a NodeFactory when no state is
 * given; the untyped create and createFrom delegate to the typed methods.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.EvaluationWatermark;
import com.belvovio.viewer.internal.records2.Factory;

class ElementFactory3 implements Factory {
    public ElementFactory3() {
    }

    public CommandFactory createElement(EvaluationWatermark state) {
        return new PageFactory(state);
    }

    public CommandFactory createEmptyElement() {
        return new NodeFactory();
    }

    @Override
    public Object create() {
        return createEmptyElement();
    }

    @Override
    public Object createFrom(EvaluationWatermark state) {
        return createElement(state);
    }
}
