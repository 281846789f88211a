/*
 * Exposes an SVG component-transfer filter element to script with a single attribute, in1. Its
 * getter turns the element's input into a script value through DomBinding.getOrAttach, or null
 * when the input is not a DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class FEComponentTransferElementBinding
        extends ElementBinding2<SVGFEComponentTransferElement> {

    @Override
    public String getTypeName() {
        return "SVGFEComponentTransferElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    public FEComponentTransferElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    protected void registerAttributes(FunctionRegistry registry) {
        // Only in1 is registered. The anonymous AsyncFunc1 calls getIn1Value on this binding
        // instance so that the binding's context is used.
        registry.registerUnary("in1", 1, new AsyncFunc1<SVGFEComponentTransferElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(SVGFEComponentTransferElement element) {
                return FEComponentTransferElementBinding.this.getIn1Value(element);
            }
        }, null);
    }

    private PropertyValue getIn1Value(SVGFEComponentTransferElement element) {
        // A null DOMObject view short-circuits to null; otherwise the result is the member of the
        // wrapper DomBinding.getOrAttach returns for that object under getContext().
        DOMObject member = TypeHelper.<DOMObject>as(element.getIn1(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }
}
